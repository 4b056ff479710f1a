/*
 * Simulates one bomb: it falls under gravity with horizontal drag and steps through atlas frames
 * 40 to 44. When it reaches frame 3 it explodes: it vibrates, spawns dust, removes collision
 * blocks, plays a sound and pushes nearby rabbits away. BOMB_WAIT marks it idle. It returns to
 * BOMB_WAIT after the sequence's -1 entry or on falling below y 8.
 */
package com.evvator.BunnyMania.game;

import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Vibrate;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Bomb
{

	/**
	 * Offset from the centre to the feet, used for the ground and wall probes and for where the
	 * blast cuts the map.
	 */
	private static final float LEGLEN = 0.080000006f;
	private static final float GRAVITY = 0.0025f;
	private static final int VERTS = 4;
	/**
	 * Frame sequence; the -1 ends it.
	 */
	private static final short bomb[] = { 40, 41, 42, 43, 44, -1 };
	private static final short[] sCoords =
		{ -1, -1, 0, 1, -1, 0, -1, 1, 0, 1, 1, 0 };
	private FloatBuffer mVertexBuffer;
	private FloatBuffer mTexBuffer;
	public float x;
	public float y;
	public float vx;
	public float vy;
	public int frame;
	private int subframe;
	public boolean flip;
	public int state;
	public static final int BOMB_WAIT = 0;
	public boolean wallhit;

	public Bomb()
	{
		ByteBuffer vbb = ByteBuffer.allocateDirect(12 * 4);
		vbb.order(ByteOrder.nativeOrder());
		mVertexBuffer = vbb.asFloatBuffer();
		ByteBuffer tbb = ByteBuffer.allocateDirect(2 * VERTS * 4);
		tbb.order(ByteOrder.nativeOrder());
		mTexBuffer = tbb.asFloatBuffer();
		for (int i = 0; i < VERTS; i++)
		{
			for (int j = 0; j < 3; j++)
				mVertexBuffer.put(sCoords[i * 3 + j]);
		}
		mVertexBuffer.position(0);
		mTexBuffer.position(0);
		state = BOMB_WAIT;
		// subframe runs 15 down past 0, so each of frames 0 to 2 holds for 16 steps. After a reset
		// it is 20, so the next throw's first frame holds for 21 steps.
		subframe = 15;
		setframe(bomb[0]);
	}

	public void setframe(int n)
	{
		Gmd.setTexCoords64(n, mTexBuffer, flip);
	}

	public void step()
	{
		if (!wallhit)
		{
			vy += GRAVITY;
			y += vy;
			x += vx;
			// Drag takes 1/16 of vx each step, e.g. 0.032 becomes 0.03.
			vx -= vx / 16.0f;
		}

		subframe--;
		if (subframe < 0)
		{
			// From frame 2 on, subframe is 0, so frames 3 and 4 last one step each; the step after
			// the blast shows 44 and the next hits -1.
			if (frame > 1)
				subframe = 0;
			else
				subframe = 15;
			frame++;
			if (frame == 3)
			{
				Vibrate.vibrate(100);
				for (int i = 0; i < 5; i++)
				{
					float rr = 0.7f - (float) (Math.random() / 4);
					float rg = 0.6f - (float) (Math.random() / 6);
					float rb = 0.3f - (float) (Math.random() / 10);
					Gmd.mDust.AddDust(1, rr, rg, rb, x, y, (float) (0.5 - Math.random()) / 10.0f,
						(float) (0.5 - Math.random()) / 10.0f);
				}
				Gmd.texreftimer = 0;
				// Removes a block at y - 0.16, off the centre on the side opposite the feet probe.
				Gmd.mLevel.mCollision.RemoveBlock(x, y - LEGLEN * 2f, 1);
				Gmd.mSoundMg.playSound(R.raw.bomb_exp, 0, 1.0f);

				for (int i = 0; i < Rabbits.rabbitcnt; i++)
				{
					Rabbit r = Rabbits.rabbits[i];
					// dist is square-rooted before use as a length, so 0.25 here caps that root
					// below 0.5.
					float dist = Gmd.Distf(r.x, r.y, x, y);
					if (dist < 0.25f)
					{
						dist = (float) Math.sqrt(dist);
						r.vx = (r.x - x) / dist;
						r.vy = (r.y - y) / dist;
						// Push speed is (0.5 - d)/2 along the unit direction away from the bomb,
						// e.g. d = 0.1 gives 0.2.
						r.vx *= (0.5f - dist) / 2.0f;
						r.vy *= (0.5f - dist) / 2.0f;
						r.setState(Rabbit.BUNNY_WALK);
					}
				}
			}
			if (bomb[frame] < 0)
			{
				state = BOMB_WAIT;
				frame = 0;
				subframe = 20;
				setframe(bomb[0]);
			}
			else
				setframe(bomb[frame]);
		}

		// collisions
		if (Collision.TestPixel(x, y + LEGLEN, 2))
		{
			// Undoes the last fall plus 0.005 and stops; if the feet are still inside, it lifts
			// another 0.005.
			y -= vy + 0.005f;
			vy = 0.0f;
			if (Collision.TestPixel(x, y + LEGLEN, 2))
				y -= 0.005f;
		}

		// Probes half a LEGLEN ahead on the facing side; once wallhit is set, step stops all
		// movement until AddBomb clears it.
		if (flip && Collision.TestPixel(x + LEGLEN / 2f, y - LEGLEN, 0))
			wallhit = true;
		if (!flip && Collision.TestPixel(x - LEGLEN / 2f, y - LEGLEN, 0))
			wallhit = true;

		// Falling below y=8 retires the bomb, ready to be thrown again as at its end above.
		if (y > 8.0f)
		{
			state = BOMB_WAIT;
			frame = 0;
			subframe = 20;
			setframe(bomb[0]);
		}
	}

	public void draw(GL10 gl)
	{
		// Scaled by 0.5 the -1..1 quad becomes one unit wide; it uses the vertex pointer the
		// caller set.
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0);
		gl.glScalef(0.5f, 0.5f, 0.5f);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
	}
}
