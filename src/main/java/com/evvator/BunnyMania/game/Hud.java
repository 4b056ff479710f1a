/*
 * Draws the in-game toolbar and status line with OpenGL ES 1.0, and turns toolbar touches into a
 * tool selection. The constructor fills direct float buffers of texture coordinates once. After
 * that, Set rebuilds the selection highlight, setNum rebuilds a tool count's number image, and
 * draw renders everything each frame from shared static state. The counters bincap, bingame,
 * binhouse and blost are public statics that draw only reads; each is shown as two digit glyphs
 * beside a clock taken from Gmd.gametime. The constructor calls Set, which uses Gmd.pause and
 * Gmd.mSoundMg, so those must exist before a Hud is built.
 */
package com.evvator.BunnyMania.game;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Input;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Hud {
	/**
	 * Size of one tool-count cell in the 1024px texture: 24px high and 48px wide, with the cells
	 * starting 768px down.
	 */
	private final static float numHeight = 24.0f / 1024.0f;
	private final static float numWidth = 48.0f / 1024.0f;
	
	private final static float numsy = 768.0f / 1024.0f;
	
	private static final short[] numCoords = { 
		0, 0,      1, 0,      0, 1,      1, 1
	};

    public static int bincap;
    public static int binhouse;
    public static int bingame;
    public static int blost;    
    
	/**
	 * Holds the tool counts already turned into texture coordinates; draw rebuilds a slot only
	 * when Gmd.tools differs from this cache.
	 */
	private static int[] tools = {99, 99, 99, 99, 99, 99, 99, 99};

	private static FloatBuffer[] mUpBuffer;

	private static FloatBuffer mTexBuffer;
	private static FloatBuffer mTexSel;
	public static int select;

	private static FloatBuffer mUpVBuffer;
	private static FloatBuffer[] mTexNum;
	
	/**
	 * Texture rectangle for the whole toolbar: rows 60 to 64 of 64, and 60/64 of the width.
	 */
	private static final float[] tCoords = { 0.0f, 60.0f/64.0f,60.0f/64.0f, 60.0f/64.0f, 0.0f, 1.0f, 60.0f/64.0f, 1.0f };
	/**
	 * Rows 56 to 60 hold the highlight strip; Set replaces these x values for each selected slot.
	 */
	private static final float[] stCoords = { 0.0f, 56.0f/64.0f, 60.0f/64.0f, 56.0f/64.0f, 0.0f, 60.0f/64.0f, 60.0f/64.0f, 60.0f/64.0f};

	public Hud() {
		// Reset because the fields are static and outlive any earlier Hud, so the first draw
		// rebuilds every count that is not 99.
		for(int i = 0; i < 8; i++) tools[i] = 99;

		ByteBuffer tbb = ByteBuffer.allocateDirect(4 * 8 * 4);
		tbb.order(ByteOrder.nativeOrder());
		mTexBuffer = tbb.asFloatBuffer();
    	for(int i = 0; i < 4; i++)
			for(int j = 0; j < 2; j++)
				mTexBuffer.put(tCoords[i * 2 + j]);
        mTexBuffer.position(0);
        
        tbb = ByteBuffer.allocateDirect(4 * 8 * 4);
		tbb.order(ByteOrder.nativeOrder());
		mTexSel = tbb.asFloatBuffer();
		
        mTexNum = new FloatBuffer[16];
		for(int i = 0; i < 16; i++) {
			tbb = ByteBuffer.allocateDirect(4 * 8 * 4);
			tbb.order(ByteOrder.nativeOrder());
			mTexNum[i] = tbb.asFloatBuffer();
		}

		mUpBuffer = new FloatBuffer[16];
		for(int i = 0; i < 16; i++) {
			tbb = ByteBuffer.allocateDirect(4 * 8 * 4);
			tbb.order(ByteOrder.nativeOrder());
			mUpBuffer[i] = tbb.asFloatBuffer();
		}
		
		// Texture coordinates of the 16 status bar glyphs, a 4x4 grid of 16px cells
		final float ps = 1.0f/512.0f;
		// Cell p sits at column p%4, row p/4 of a grid starting 192px right and 384px down,
		// shifted 1px right; for example, p=5 starts at x 209px, y 400px.
		for(int p = 0; p < 16; p++) {
			mUpBuffer[p].position(0);
			for(int i = 0; i < 4; i++) {
				int jx = p % 4;
				int jy = p / 4;
				
				float x = 64.0f*ps*3.0f + jx * ps * 16.0f + ps;
				mUpBuffer[p].put(numCoords[i*2] * 16.0f * ps + x);
				float y = 64.0f*ps*6.0f + jy * ps * 16.0f;
				mUpBuffer[p].put(numCoords[i*2+1] * 16.0f * ps + y);
			}
			mUpBuffer[p].position(0);
		}

		// One quad 0.25 units wide, centred on the origin, is shared by every status glyph;
		// drawupitem moves it into place.
		final float[] upVCoords = {
			-0.125f, -0.125f, 0,
			0.125f, -0.125f, 0,
			-0.125f,  0.125f, 0,
			0.125f,  0.125f, 0
		};

		ByteBuffer vbb = ByteBuffer.allocateDirect(4 * 12 * 4);
		vbb.order(ByteOrder.nativeOrder());
		mUpVBuffer = vbb.asFloatBuffer();
		for(int i = 0; i < 12; i++) mUpVBuffer.put(upVCoords[i]);
		mUpVBuffer.position(0);
        
		select = 0;
		// Fills mTexSel for slot 0 and clears the pause flag.
		Set(0);
	}
	
	/**
	 * Slot 6 does nothing, and slots 1 to 5 with no tools left only give the refusal click; slot 7
	 * pauses, and any other accepted slot unpauses.
	 */
	public void Set(int newsel) {
		if(newsel == 6) return;
		if(newsel > 0 && newsel < 6) {
			if(Gmd.tools[newsel] <= 0) {
				Gmd.mSoundMg.playSound(R.raw.menu_click2, 0, 1.0f);
				return;
			}
		}
		if(newsel == 7) Gmd.pause = true;
		else Gmd.pause = false;
		if(select != newsel) Gmd.mSoundMg.playSound(R.raw.menu_click1, 0, 1.0f);
		select = newsel;
		float sel = newsel;
    	// Each slot is 60px of a 640px-wide strip, so slot 3 spans u 0.28125 to 0.375. Writing
    	// starts at position 0 because every fill ends with a rewind.
    	for(int i = 0; i < 4; i++)
			for(int j = 0; j < 2; j++)
				if(j == 0) {
					if(stCoords[i * 2 + j] > 0)
						mTexSel.put((sel + 1.0f) * 60.0f/640.0f);
					else mTexSel.put((sel) * 60.0f/640.0f);
				}
				else mTexSel.put(stCoords[i * 2 + j]);
		mTexSel.position(0);
		// Selecting BUNNY_SPEEDUP passes the generator timer's own elapsed time to its Decrease.
		if(select == Rabbit.BUNNY_SPEEDUP) Rabbits.gentimer.Decrease(Rabbits.gentimer.getElapsed());
	}
	
	public void Control() {
		// Touches are ignored while a rocket target is awaited; otherwise touch x picks a
		// 48px-wide slot, so touchx 150 selects slot 3.
		if(Rabbits.needrockettarget == false) {
        	int slot = (int) (Input.touchx / (32.0f + 16.0f));
    		this.Set(slot);
		}
	}
	
	/**
	 * Count v selects cell v%8, v/8 of an 8-column grid of number images; for example, v=10 maps
	 * to column 2, row 1, with u starting at 96/1024.
	 */
	public static final void setNum(int n, FloatBuffer in) {
		in.position(0);
		float xpos = tools[n] % 8;
		float ypos = tools[n] / 8;
		for(int i = 0; i < 4; i++) {
			in.put(numCoords[i*2]*numWidth + xpos*numWidth);
			in.put(numCoords[i*2+1]*numHeight + numsy + ypos*numHeight);
		}
		in.position(0);
	}

	private static final void drawupitem(GL10 gl, float x, float y, int frame) {
		// Frames outside 0 to 15 draw nothing, and the translation is undone afterwards so the
		// caller's matrix is unchanged.
		if(frame < 0 || frame >= mUpBuffer.length) return;
		gl.glTranslatef(x, y, 0.0f);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mUpBuffer[frame]);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glTranslatef(-x, -y, 0.0f);
	}

	public void draw(GL10 gl) {
		
		// Texture coordinates are rebuilt only for counts that changed since the last frame.
		for(int i = 0; i < 6; i++) {
			if(tools[i] != Gmd.tools[i]) {
				tools[i] = Gmd.tools[i];
				setNum(i, mTexNum[i]);
			}
		}
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, Rabbits.mTexture.id);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		gl.glPushMatrix();
		gl.glTranslatef(0.0f, 3.0f*0.75f, 0.0f);
		gl.glScalef(0.9f + 0.8f + 2.05f, 0.2f*5.0f/4.0f, 0.5f);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, Level.mFVertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
		gl.glFlush();
		
		// Slot i is centred at x = 0.75*i - 3.375; counts are shown only for slots 1 to 5, and
		// only while above zero.
		for(int i = 1; i < 6; i++) {
			if(Gmd.tools[i] > 0) {
				gl.glPushMatrix();
				gl.glTranslatef(0.09375f*i*8.0f + 0.375f - 3.75f, 1.9f, 0.0f);
				gl.glScalef(1.5f/8.0f, 0.75f/8.0f, 1.0f);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexNum[i]);
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
				gl.glPopMatrix();
			}
		}

		if(select >= 0) {
			gl.glPushMatrix();
			gl.glTranslatef(0.09375f*select*8.0f + 0.375f - 3.75f, 3.0f*0.75f, 0.0f);
			gl.glScalef(0.375f, 0.25f, 0.5f);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexSel);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			gl.glPopMatrix();
		}

		// Draws a dark translucent band behind the status line.
		Gmd.mGradient.drawFlatBlock(Gmd.mGl,  0.0f, 0.0f, 0.0f,  0.6f, -4.5f, -2.5f, 9.0f, 0.275f);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, Rabbits.mTexture.id);
		// The glyphs use their own small quad, so the texture and vertex pointer are set again
		// after the band.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mUpVBuffer);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		final float ypos = -2.375f;
		final float iw = 1.0f/8.0f;
		float sx = -2.4f;
		
		// Each counter is shown as two glyphs, tens first, then units.
		int up = bincap / 10;
		int down = bincap % 10;
		
		gl.glPushMatrix();
		drawupitem(gl, 0.0f*iw + sx, ypos, 13);
		drawupitem(gl, 2.0f*iw + sx, ypos, up);
		drawupitem(gl, 3.0f*iw + sx, ypos, down);
		
		up = bingame / 10;
		down = bingame % 10;
		
		drawupitem(gl, 9.0f*iw + sx, ypos, 14);
		drawupitem(gl, 11.0f*iw + sx, ypos, up);
		drawupitem(gl, 12.0f*iw + sx, ypos, down);

		up = binhouse / 10;
		down = binhouse % 10;
		drawupitem(gl, 17.0f*iw + sx, ypos, 12);
		drawupitem(gl, 19.0f*iw + sx, ypos, up);
		drawupitem(gl, 20.0f*iw + sx, ypos, down);

		drawupitem(gl, 21.0f*iw + sx, ypos, 11);

		// Level -1 takes its target from customreq instead of the required table.
		if(BunnyMania.currlevel == -1) {
			up = BunnyMania.customreq / 10;
			down = BunnyMania.customreq % 10;
		}
		else {
			up = BunnyMania.required[BunnyMania.currlevel] / 10;
			down = BunnyMania.required[BunnyMania.currlevel] % 10;
		}

		drawupitem(gl, 22.0f*iw + sx, ypos, up);
		drawupitem(gl, 23.0f*iw + sx, ypos, down);
		

		up = blost / 10;
		down = blost % 10;
		drawupitem(gl, 28.0f*iw + sx, ypos, 15);
		drawupitem(gl, 30.0f*iw + sx, ypos, up);
		drawupitem(gl, 31.0f*iw + sx, ypos, down);
		
		Gmd.gametime.update();
		long secs = Gmd.gametime.getElapsed() / 1000L;
		// Capped at nine hours so the hours fit in one glyph.
		if(secs > 9 * 3600) secs = 9 * 3600;
		
		int ds, us, dm, um, h;
		// Splits the seconds into h:mm:ss digits; for example, 3725 s gives h 1, um 0, dm 2, us 0,
		// ds 5.
		ds = (int) ((secs % 60L) % 10L);
		us = (int) ((secs % 60L) / 10L % 10L);

		secs = secs / 60L;

		dm = (int) ((secs % 60L) % 10L);
		um = (int) ((secs % 60L) / 10L  % 10L);

		secs = secs / 60L;

		h = (int) ((secs % 60L) % 10L);
		
		
		drawupitem(gl, 40.0f*iw + sx, ypos, h);
		// Frame 10 separates the clock fields and is nudged a third of a cell to the right.
		drawupitem(gl, 41.0f*iw + sx + iw/3.0f, ypos, 10);
		drawupitem(gl, 42.0f*iw + sx, ypos, um);
		drawupitem(gl, 43.0f*iw + sx, ypos, dm);
		drawupitem(gl, 44.0f*iw + sx + iw/3.0f, ypos, 10);
		drawupitem(gl, 45.0f*iw + sx, ypos, us);
		drawupitem(gl, 46.0f*iw + sx, ypos, ds);
		
		
		gl.glPopMatrix();
		
		// While a rocket target is awaited, slots 0 to 5 and 8 to 9 are dimmed; otherwise only
		// tool slots with a count of zero are dimmed.
		if(Rabbits.needrockettarget) {
			for(int i = 0; i < 6; i++)
				Gmd.mGradient.drawFlatBlock(gl,  0.0f, 0.0f, 0.0f,  0.4f, 0.09375f*i*8.0f - 3.75f, 2.0f,  0.75f, 0.5f);
			for(int i = 8; i < 10; i++)
				Gmd.mGradient.drawFlatBlock(gl,  0.0f, 0.0f, 0.0f,  0.4f, 0.09375f*i*8.0f - 3.75f, 2.0f,  0.75f, 0.5f);
		}
		else {
			for(int i = 1; i < 6; i++)
				if(Gmd.tools[i] == 0)
					Gmd.mGradient.drawFlatBlock(gl,  0.0f, 0.0f, 0.0f,  0.4f, 0.09375f*i*8.0f - 3.75f, 2.0f,  0.75f, 0.5f);
		}

	}
}
