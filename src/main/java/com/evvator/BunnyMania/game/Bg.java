/*
 * Builds and draws the parallax background for the world chosen by BunnyMania.currworld. The
 * constructor picks atlas regions, random per-item state and textures for that world, and hands
 * the Gradient to Gmd. TexInit must run before draw so the textures have ids. Each draw paints the
 * gradient image as a large quad that follows the camera (Gmd.cx, Gmd.cy). It then paints the
 * world's layer: drifting clouds, fog with falling leaves, one quad fitted to the level, or
 * spinning wheels. The motion state advances every frame unless Gmd.pause is set.
 */
package com.evvator.BunnyMania.game;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Input;
import com.evvator.BunnyMania.engine.Texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

class Bg
{

	private static final int VERTS = 4;
	private static final int MAX_LEAF = 8;
	private static final int MAX_WHEEL = 12;
	/**
	 * Centred quad from -1 to 1 on x and y, stored as four 3-float vertices for a triangle strip.
	 */
	public static FloatBuffer mFVertexBuffer;
	/**
	 * Quad from 0 to 1, so scaling grows it from its origin corner instead of its centre.
	 */
	public static FloatBuffer mCornerVertexBuffer;
	/**
	 * Eight coordinate sets are allocated, but the constructor fills at most slots 0 to 3.
	 */
	private static FloatBuffer[] mTexBuffer;
	/**
	 * Duplicate of the level's texture coordinates: it shares their data but keeps its own
	 * position. The gradient quad uses it.
	 */
	private static FloatBuffer mLTexBuffer;
	public static Texture mTexture;
	public static Texture mGradTex;
	private static Gradient gradient;
	/**
	 * Four floats per item: x, y, then scale (angle for wheels) and per-frame speed (spin for
	 * wheels); world 3 uses only element 0, as a vertical offset.
	 */
	private float[] layerData;
	/**
	 * Four floats per leaf: x, y, scale and falling speed.
	 */
	private float[] leafData;
	private static final short[] sCoords =
		{ -1, -1, 0, 1, -1, 0, -1, 1, 0, 1, 1, 0 };
	private static final short[] sCoords2 =
		{ 0, 0, 0, 1, 0, 0, 0, 1, 0, 1, 1, 0 };
	private static final float[] tCoords =
		{ 0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f };
	private static final int MAX_CLOUDS = 4;
	private static final int MAX_FOG = 5;

	/**
	 * Turns a pixel rectangle on a 256-pixel atlas into UVs for the four strip corners and appends
	 * 8 floats at the buffer's position. For example, tx 128, ty 0 with a 128x64 tile gives u 0.5
	 * to 1.0 and v 0 to 0.25.
	 */
	public void CreateTexCoords(FloatBuffer aTexBuffer, float tx, float ty, float aTileX, float aTileY)
	{
		float uvscl = 1f / 256f;
		for (int i = 0; i < 4; i++)
		{
			aTexBuffer.put(tx * uvscl + tCoords[i * 2] * uvscl * (aTileX));
			aTexBuffer.put(ty * uvscl + tCoords[i * 2 + 1] * uvscl * (aTileY));
		}
	}

	public Bg()
	{
		ByteBuffer vbb = ByteBuffer.allocateDirect(12 * 4 * 2);
		vbb.order(ByteOrder.nativeOrder());
		mFVertexBuffer = vbb.asFloatBuffer();
		vbb = ByteBuffer.allocateDirect(12 * 4 * 2);
		vbb.order(ByteOrder.nativeOrder());
		mCornerVertexBuffer = vbb.asFloatBuffer();
		mTexBuffer = new FloatBuffer[8];
		for (int i = 0; i < 8; i++)
		{
			ByteBuffer tbb = ByteBuffer.allocateDirect(2 * VERTS * 2 * 4);
			tbb.order(ByteOrder.nativeOrder());
			mTexBuffer[i] = tbb.asFloatBuffer();
		}
		int j;
		for (int i = 0; i < VERTS; i++)
		{
			for (j = 0; j < 3; j++)
				mFVertexBuffer.put(sCoords[i * 3 + j]);
		}
		for (int i = 0; i < VERTS; i++)
		{
			for (j = 0; j < 3; j++)
				mCornerVertexBuffer.put(sCoords2[i * 3 + j]);
		}
		// Scales the random start positions to the level size, e.g. a level width of 1024 gives ws
		// 2, so clouds start with x in -20..20.
		float ws = Level.mW / 512.0f;
		float hs = Level.mH / 512.0f;
		if (BunnyMania.currworld == 1 || BunnyMania.currworld == 4)
		{
			gradient = new Gradient();
			CreateTexCoords(mTexBuffer[0], 0, 0, 128, 64);
			CreateTexCoords(mTexBuffer[1], 128, 0, 128, 64);
			CreateTexCoords(mTexBuffer[2], 0, 64, 128, 64);
			CreateTexCoords(mTexBuffer[3], 128, 64, 128, 64);
			layerData = new float[16];
			for (int i = 0; i < 4; i++)
			{
				// Clouds: x in -10..10 times ws, y in -4..1 times hs, scale 1..3, drift
				// 0.01..0.0225 per frame.
				layerData[i * 4] = (float) (-10 + Math.random() * 20.0) * ws;
				layerData[i * 4 + 1] = (float) (-4 + Math.random() * 5.0) * hs;
				layerData[i * 4 + 2] = (float) (1 + Math.random() * 2.0);
				layerData[i * 4 + 3] = (float) (0.01f + Math.random() / 80.0);
			}
			mTexture = new Texture(R.drawable.w1_hatter, false);
			// World 4 reuses world 1's clouds and layer texture and only swaps the gradient image.
			if (BunnyMania.currworld == 4)
				mGradTex = new Texture(R.drawable.ancientbg, false);
			else
				mGradTex = new Texture(R.drawable.w1_gradient, false);
		}
		else if (BunnyMania.currworld == 2)
		{
			gradient = new Gradient();
			CreateTexCoords(mTexBuffer[0], 0, 0, 256, 64);
			CreateTexCoords(mTexBuffer[1], 0, 64, 256, 64);
			// Slots 2 and 3 hold the two leaf images; drawLeaf adds 2 to its index to reach them.
			CreateTexCoords(mTexBuffer[2], 0, 128, 64, 64);
			CreateTexCoords(mTexBuffer[3], 64, 128, 64, 64);
			layerData = new float[20];
			for (int i = 0; i < MAX_FOG; i++)
			{
				layerData[i * 4] = (float) (-10 + Math.random() * 20.0) * ws;
				layerData[i * 4 + 1] = (float) (-4 + Math.random() * 5.0) * hs;
				layerData[i * 4 + 2] = (float) (1 + Math.random() * 3.0);
				layerData[i * 4 + 3] = (float) (0.01f + Math.random() / 80.0);
			}
			// Leaves: x in -3..3 times ws, y in -4..4 times hs, scale 0.2..0.53, fall speed
			// 0.01..0.0225.
			leafData = new float[32];
			for (int i = 0; i < MAX_LEAF; i++)
			{
				leafData[i * 4] = (float) (-3 + Math.random() * 6.0) * ws;
				leafData[i * 4 + 1] = (float) (-4 + Math.random() * 8.0) * hs;
				leafData[i * 4 + 2] = (float) (0.2f + Math.random() / 3.0f);
				leafData[i * 4 + 3] = (float) (0.01f + Math.random() / 80.0);
			}
			mTexture = new Texture(R.drawable.w2_hatter, false);
			mGradTex = new Texture(R.drawable.w2_gradient, false);
		}
		else if (BunnyMania.currworld == 3)
		{
			gradient = new Gradient();
			// The tile size is the level size times 4 in pixels, e.g. a width of 64 gives 256 px,
			// which is u 0 to 1.
			CreateTexCoords(mTexBuffer[0], 0, 0, Level.mW * 4, Level.mH * 4);
			layerData = new float[2];
			// The vertical offset is picked per level number, and levels not listed use getGLY(0).
			if (BunnyMania.currlevel == 21)
				layerData[0] = Gmd.getGLY(372);
			else if (BunnyMania.currlevel == 22)
				layerData[0] = Gmd.getGLY(98);
			else if (BunnyMania.currlevel == 23)
				layerData[0] = Gmd.getGLY(314);
			else if (BunnyMania.currlevel == 24)
				layerData[0] = Gmd.getGLY(1000);
			else
				layerData[0] = Gmd.getGLY(0);
			mTexture = new Texture(R.drawable.w3_hatter, false);
			mGradTex = new Texture(R.drawable.w1_gradient, false);
		}
		else if (BunnyMania.currworld == 5)
		{
			gradient = new Gradient();
			CreateTexCoords(mTexBuffer[0], 0, 0, 128, 128);
			CreateTexCoords(mTexBuffer[1], 128, 0, 64, 64);
			CreateTexCoords(mTexBuffer[2], 192, 0, 64, 64);
			CreateTexCoords(mTexBuffer[3], 128, 64, 64, 64);
			layerData = new float[4 * MAX_WHEEL];
			for (int i = 0; i < MAX_WHEEL; i++)
			{
				// Lays the wheels out in a rough grid: the column comes from i%3 and the row from
				// i/4, plus up to 1 of jitter. For example, i = 5 gives a base of (1, -1). Each
				// wheel starts at 0..90 degrees and spins 1..2 degrees per frame.
				layerData[i * 4] = (float) (Math.random() + (i % 3) * 2 - 3.0) * ws;
				layerData[i * 4 + 1] = (float) (Math.random() + (i / 4) * 2 - 3.0) * hs;
				layerData[i * 4 + 2] = (float) (Math.random() * 90.0);
				layerData[i * 4 + 3] = (float) (Math.random() + 1.0);
			}
			mTexture = new Texture(R.drawable.w5_hatter, false);
			mGradTex = new Texture(R.drawable.w5_gradient, false);
		}
		// Rewinds the filled buffers so GL reads them from the first vertex.
		mFVertexBuffer.position(0);
		mCornerVertexBuffer.position(0);
		for (int i = 0; i < 8; i++)
			mTexBuffer[i].position(0);
		Gmd.mGradient = gradient;
		// Needs Level.mTexBuffer to be built before Bg is constructed.
		mLTexBuffer = Level.mTexBuffer.duplicate();
	}

	/**
	 * Uploads both textures with the current filter setting; draw binds their ids, so this runs
	 * first.
	 */
	public void TexInit()
	{
		mGradTex.Upload(Input.texfilter);
		mTexture.Upload(Input.texfilter);
	}

	public void drawCloud(GL10 gl, int num, float x1, float y1, float scl)
	{
		gl.glPushMatrix();
		gl.glTranslatef(x1, y1, 0);
		// Simplifies to scl by scl/2: a 2:1 quad, matching the 128x64 cloud regions.
		gl.glScalef(0.5f * scl / 0.5f, 0.25f * scl / 0.5f, 1f);
		// Uses the vertex pointer the caller set beforehand (mFVertexBuffer).
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer[num]);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
		gl.glFlush();
	}

	public void drawfog(GL10 gl, int num, float x1, float y1, float scl)
	{
		gl.glPushMatrix();
		gl.glTranslatef(x1, y1, 0);
		// Fog is stretched to 1.5*scl wide and 0.3*scl tall.
		gl.glScalef(1.5f * scl, 0.3f * scl, 1f);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFVertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer[num]);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
	}

	public void drawLeaf(GL10 gl, int num, float x1, float y1, float scl)
	{
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glPushMatrix();
		// Sways by up to ±1 with the cosine of the leaf's stored y plus 3x, so the sway changes as
		// the leaf falls. It is skipped while paused, so the leaves hold still.
		if (Gmd.pause == false)
			x1 = (float) (x1 + Math.cos(leafData[num * 4 + 1] + leafData[num * 4] * 3.0f));
		gl.glTranslatef(x1, y1, 0);
		// The spin comes from the leaf's position, so it tumbles as it moves without keeping an
		// angle of its own.
		gl.glRotatef((y1 + x1) * 130, 0, 0, 1);
		gl.glRotatef((y1 + x1) * 93, 1f, 0f, 0f);
		gl.glScalef(1f * scl, 1f * scl, 1f);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFVertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer[num + 2]);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
	}

	public void drawWheel(GL10 gl, int num, float x1, float y1, float r1)
	{
		gl.glPushMatrix();
		gl.glColor4f(1.0f, .5f, .5f, 1f);
		gl.glTranslatef(x1, y1, 0);
		gl.glRotatef(r1, 0, 0, 1);
		// num is i%4 here, so only slot 0 (the 128x128 region) is drawn at 1.5, and the 64x64
		// slots at 0.75.
		if ((num & 3) == 0)
			gl.glScalef(1.5f, 1.5f, 1f);
		else
			gl.glScalef(0.75f, 0.75f, 1f);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer[num]);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
	}

	public void draw(GL10 gl)
	{
		// REPLACE ignores the current colour, and with blending off the gradient overwrites what
		// is behind it.
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_BLEND);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, mGradTex.id);

		gl.glPushMatrix();
		// Parallax: the gradient moves with about 1/16.8 of cx and 1/4 of cy, slower than any
		// layer.
		gl.glTranslatef(Gmd.cx * 0.059523813f, Gmd.cy / 4f, 0);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mLTexBuffer);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFVertexBuffer);
		gl.glFlush();
		gl.glPushMatrix();
		// The scale of 4 turns the -1..1 quad into -4..4.
		gl.glScalef(4.0f, 4.0f, 1.0f);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();

		gl.glPopMatrix();

		gl.glEnable(GL10.GL_TEXTURE_2D);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture.id);

		if (BunnyMania.currworld == 1 || BunnyMania.currworld == 4)
		{
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFVertexBuffer);
			gl.glColor4f(1.0f, 1.0f, 1.0f, .45f);
			gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			gl.glEnable(GL10.GL_BLEND);
			// Additive blending at alpha 0.45 only brightens, so clouds lighten the gradient.
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			for (int i = 0; i < MAX_CLOUDS; i++)
			{
				if (Gmd.pause == false)
					layerData[i * 4] += layerData[i * 4 + 3];
				// Once past 10, a cloud jumps back by 20 and drifts on from -10; drift goes only
				// toward +x.
				if (layerData[i * 4] > 10.0f)
					layerData[i * 4] -= 20.0f;
				drawCloud(gl, i % 4, layerData[i * 4] + Gmd.cx / 10f, layerData[i * 4 + 1] + Gmd.cy / 10f,
						layerData[i * 4 + 2]);
			}
		}
		else if (BunnyMania.currworld == 2)
		{
			gl.glColor4f(1.0f, 1.0f, 1.0f, .4f);
			gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
			for (int i = 0; i < MAX_FOG; i++)
			{
				if (Gmd.pause == false)
					layerData[i * 4] += layerData[i * 4 + 3];
				if (layerData[i * 4] > 10.0f)
					layerData[i * 4] -= 20.0f;
				// Fog uses slots 0 and 1 through i%2 and moves with 1/5 of the camera, faster than
				// clouds at 1/10.
				drawfog(gl, i % 2, layerData[i * 4] + Gmd.cx / 5f, layerData[i * 4 + 1] + Gmd.cy / 5f,
						layerData[i * 4 + 2]);
			}
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			// REPLACE with opaque white; drawLeaf enables its own alpha blending.
			gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
			for (int i = 0; i < MAX_LEAF; i++)
			{
				if (Gmd.pause == false)
					leafData[i * 4 + 1] += leafData[i * 4 + 3];
				// Leaf y wraps the same way clouds do on x: past 10 it moves back by 20.
				if (leafData[i * 4 + 1] > 10.0f)
					leafData[i * 4 + 1] -= 20.0f;
				drawLeaf(gl, i % 2, leafData[i * 4] + Gmd.cx / 2f, leafData[i * 4 + 1] + Gmd.cy / 2f,
						leafData[i * 4 + 2]);
			}
		}
		else if (BunnyMania.currworld == 3)
		{
			gl.glDisable(GL10.GL_BLEND);
			gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
			// The corner quad puts the level image's origin at the translated point.
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mCornerVertexBuffer);

			gl.glPushMatrix();
			// Shifts x left by scale*mW/64 and y by the per-level offset, both in Gmd.scale units.
			gl.glTranslatef(Gmd.cx * Gmd.scale - Gmd.scale * Level.mW / 128f * 2f,
					layerData[0] * Gmd.scale + Gmd.cy * Gmd.scale, 0f);
			gl.glScalef(Level.mW / 32 * Gmd.scale, Level.mH / 32 * Gmd.scale, 1f);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer[0]);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			gl.glPopMatrix();
		}
		else if (BunnyMania.currworld == 5)
		{
			gl.glEnable(GL10.GL_BLEND);
			gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFVertexBuffer);
			for (int i = 0; i < MAX_WHEEL; i++)
			{
				// Only the angle advances, and positions follow the camera at half speed.
				if (Gmd.pause == false)
					layerData[i * 4 + 2] += layerData[i * 4 + 3];
				drawWheel(gl, i % 4, layerData[i * 4] + Gmd.cx / 2f, layerData[i * 4 + 1] + Gmd.cy / 2f,
						layerData[i * 4 + 2]);
			}
		}
		// Resets the colour so later drawing is not left tinted.
		gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
	}
}
