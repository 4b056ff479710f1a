/*
 * Draws one water rectangle as a unit quad scaled to w by h, animating it by cycling through 30
 * precomputed texture-coordinate sets, one per step. The constructor fills the vertex buffer and
 * every frame's coordinates, step advances offset and tests spawned rabbits, and draw uses the set
 * that offset picks.
 */
package com.evvator.BunnyMania.game;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A rectangle of scrolling water; any rabbit strictly inside it is switched to BUNNY_DROWN.
 */
public class Water {

	private static final int VERTS = 4;
	private static final float sCoords[] = {
			0.0f, 0.0f, 0.0f,
			1f, 0.0f, 0.0f,
			0.0f, 1f, 0.0f,
			1f, 1f, 0.0f
	};

	public float x, y, w, h, speed;

	private FloatBuffer mVertexBuffer;
	private FloatBuffer mTexBuffer[];
	public int offset;

	// Setup our object members
	public Water(float x, float y, float w, float h) {

		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
		ByteBuffer vbb = ByteBuffer.allocateDirect(VERTS * 3 * 4 * 2);

		vbb.order(ByteOrder.nativeOrder());

		mVertexBuffer = vbb.asFloatBuffer();

		mTexBuffer = new FloatBuffer[30];
		for (int i = 0; i < 30; i++) {

			ByteBuffer tbb = ByteBuffer.allocateDirect(VERTS * 2 * 4 * 2);
			tbb.order(ByteOrder.nativeOrder());

			mTexBuffer[i] = tbb.asFloatBuffer();
		}

		for (int i = 0; i < VERTS; i++)
			for (int j = 0; j < 3; j++)
				mVertexBuffer.put(sCoords[i * 3 + j]);

		// One texture coordinate set per animation frame, scrolled horizontally
		for (int i = 0; i < 30; i++) {
			for (int j = 0; j < VERTS; j++) {
				// u is stretched by w * 2 so the texture repeats twice per unit of width, then
				// shifted by i / 30; e.g. frame 15 is shifted half a texture.
				mTexBuffer[i].put(Gmd.tCoords[j * 2] * this.w * 2 + (i / 30f));
				mTexBuffer[i].put(Gmd.tCoords[j * 2 + 1]);
			}
			mTexBuffer[i].position(0);
		}
		mVertexBuffer.position(0);

		offset = 0;
	}

	public void step() {
		// offset runs 0 to 29 and wraps, choosing the frame draw uses.
		offset++;
		if (offset >= 30)
			offset = 0;

        for (int i = 0; i < Rabbits.rabbitcnt; i++) {
            Rabbit r = Rabbits.rabbits[i];

			// Rabbits already lost or drowning are left alone.
			if (r.state != Rabbit.BUNNY_LOST && r.state != Rabbit.BUNNY_DROWN) {
                if (r.y > y && r.y < (y + h))
                    if (r.x > x && r.x < (x + w))
						r.setState(Rabbit.BUNNY_DROWN);
            }
        }
    }

	public void draw(GL10 gl) {
		gl.glPushMatrix();

		gl.glTranslatef(x, y, 0);
		gl.glScalef(w, h, 1.0f);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer[offset]);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, VERTS);
		gl.glPopMatrix();
	}
}
