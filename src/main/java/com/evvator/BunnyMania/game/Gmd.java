/*
 * Static state shared by the activity, the renderer and the update thread: screen size, camera
 * offset and scale, the game-object managers, tool counts and frame flags. It converts between
 * level pixels and GL units at 64 pixels per unit, centred on the level, and builds texture
 * coordinates for a 512-pixel atlas. It also compares squared distances and clamps the camera. The
 * constructor prebuilds 128 texture-coordinate buffers; Destroy drops the references between
 * levels.
 */
package com.evvator.BunnyMania.game;

import android.content.Context;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.engine.Input;
import com.evvator.BunnyMania.engine.SoundManager;
import com.evvator.BunnyMania.engine.TextureMg;
import com.evvator.BunnyMania.engine.Timer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Gmd {
	public static final float tCoords[] = {
		0.0f, 0.0f,
		1.0f, 0.0f,
		0.0f, 1.0f,
		1.0f, 1.0f
	};
	public static int txtlist[];
	public static Timer gametime;
	public static int mW, mH;
	public static float mWf, mHf, cx, cy;
	public static int mWorld;
	public static SoundManager mSoundMg;
	public static TextureMg mTexManager;
	public static GL10 mGl;
	public static Waters mWaters;
	public static Flattens mFlattens;
	public static Buttons mButtons;
	public static Eggs mEggs;
	public static Zappers mZappers;
	public static Level mLevel;
	public static Rabbits mRabbits;
	public static Hud mHud;
	public static Bombs mBombs;
	public static Dust mDust;
	public static Bg mBg;
	public static Context mContext;
	public static Input mInput;
	public static Rabbit selrabbit;
	public static Gradient mGradient;
	public static int[] tools = {20,10,10,10,10,0,0,0};	
	public static FloatBuffer mTexGrid[];
	public static float scale;
	public static boolean pause;
	public static int frameshuffle, texreftimer;

	/**
	 * For a 512-wide level, pixel 320 maps to (320-256)/64 = 1.0; any other width is centred on
	 * pixel 512.
	 */
	public static final float getGLX(final int x) {
		
		if (Level.mW == 512)
			return (((float)(x - 256)) / 64);
		else
			return (((float)(x - 512)) / 64);
	}

	public static final float getGLY(final int y) {
		if (Level.mH == 512)
			return (((float)(y - 256)) / 64);
		else
			return (((float)(y - 512)) / 64);
	}

	/**
	 * This is the inverse of getGLX: with width 512, 1.0 maps to (4+1)*64 = 320, and the int cast
	 * truncates toward zero.
	 */
	public static final int getPX(final float x) {
		if (Level.mW == 512)
			return (int) ((4+x) * 64);
		else
			return (int) ((8+x) * 64);
	}

	public static final int getPY(final float y) {
		if (Level.mH == 512)
			return (int) ((4+y) * 64);
		else
			return (int) ((8+y) * 64);
	}

	/**
	 * Valid pixels are 0 to mW-1 and 0 to mH-1.
	 */
	public static final boolean isOut(final int px, final int py) {
		return (px < 0 || px >= Level.mW || py < 0 || py >= Level.mH);
	}

	/**
	 * The atlas is an 8x8 grid of 64 px cells (0.125 each), inset by one texel on each side. Frame
	 * 10 is column 2, row 1, with u from 0.25+1/512 to 0.375-1/512. flipped mirrors u, the buffer
	 * gets 8 floats and is rewound.
	 */
	public static final void setTexCoords64(final int frame, final FloatBuffer mTexBuffer, final boolean flipped) {
		final float blocksize = 0.125f;
		final float texel = 1.0f/512.0f;
		final float f_x = texel;
		final float f_y = texel;

		int i = 0;
		final int frame_x = frame%8;
		final int frame_y = frame/8;
		for (i=0; i<4; i++){

			if (flipped)
				mTexBuffer.put(((1-tCoords[i*2])*(blocksize-(2*f_x))) + f_x + (frame_x * blocksize));
			else
				mTexBuffer.put(((tCoords[i*2])*(blocksize-(2*f_x))) + f_x + (frame_x * blocksize));

			mTexBuffer.put(((tCoords[(i*2)+1])*(blocksize-(2*f_y)))+f_y+(frame_y * blocksize));
		}
		mTexBuffer.position(0);
	}

	/**
	 * This maps a pixel rectangle of the 512 atlas with no inset; for example, x 64 and width 32
	 * give u from 0.125 to 0.1875.
	 */
	public static final void setTexCoordsPX(final int frameX, final int frameY, final int frameW, final int frameH, final FloatBuffer mTexBuffer) {
		final float texel = 1.0f/512.0f;
		final float f_x = frameX*texel;
		final float f_y = frameY*texel;
		final float f_w = frameW*texel;
		final float f_h = frameH*texel;
		int i = 0;
		for (i=0; i<4; i++){
				mTexBuffer.put(((tCoords[i*2])*f_w)+f_x);
				mTexBuffer.put(((tCoords[(i*2)+1])*f_h)+f_y);
		}
		mTexBuffer.position(0);
	}

    public Gmd(final Context context) { /// SETUP
    	/*
    	 * OBJECTS ...
    	 */
		mContext = context;
		mGl = null;
		mTexManager = new TextureMg(this);
		mSoundMg = BunnyMania.sndmgr;
		txtlist = new int[80];
		gametime = new Timer();

		mTexGrid = new FloatBuffer[128];

		int i = 0;
		// Each 64-byte buffer holds 16 floats, of which 8 are written; entries 0 to 63 hold the
		// plain frames.
		for (i=0; i<64; i++) {
			final ByteBuffer tbb = ByteBuffer.allocateDirect(64);
			tbb.order(ByteOrder.nativeOrder());
			mTexGrid[i] = tbb.asFloatBuffer();
			mTexGrid[i].position(0);
			setTexCoords64(i,mTexGrid[i],false);
			mTexGrid[i].position(0);
		}

		// Entry frame+64 holds the mirrored version of the same frame.
		for (i=0; i<64; i++) {
			final ByteBuffer tbb = ByteBuffer.allocateDirect(64);
			tbb.order(ByteOrder.nativeOrder());
			mTexGrid[i+64] = tbb.asFloatBuffer();
			mTexGrid[i+64].position(0);
			setTexCoords64(i,mTexGrid[i+64],true);
			mTexGrid[i+64].position(0);
		}
		scale = 1.0f;
    }

    /**
     * This compares squared lengths, so no square root is needed.
     */
    public static final boolean checkDistf(final float x1, final float y1, final float x2, final float y2, final float len) {
    	final float df = ((x2 - x1)*(x2 - x1)  +   (y2 - y1)*(y2 - y1));
    	return df <= (len*len);
    }
    
    /**
     * The result is the squared distance.
     */
    public static final float Distf(final float x1, final float y1, final float x2, final float y2) {
    	return ((x2 - x1)*(x2 - x1)  +   (y2 - y1)*(y2 - y1));
    }

    public static final void LimitScreen() {
		// wx is the largest horizontal offset; for width 512 at scale 1, getGLX(272) gives 0.25,
		// so cx stays in [-0.25, 0.25].
		final float wx = getGLX(Level.mW-(int)(240/scale));
		final float hyt = getGLY(Level.mH-(int)(160/scale));
		final float hyb = getGLY(Level.mH-(int)(128/scale));
    	int wb = 0;
		
    	/*
    	 * DRAGGING LIMITS
    	 */
		if (cx > wx) {
			cx = wx;
			wb++;
		}
		if (cx < -wx) {
			cx = -wx;
			wb++;
		}
		
    	/*
    	 * CENTER VIEW IF LEVEL IS SMALLER THAN SCREEN
    	 */
		if (wb == 2)
			cx = 0;

		// The vertical limits are uneven: the top allows 160/scale px of margin and the bottom
		// 128/scale.
		if (cy > hyt) {
			cy = hyt;
		}

		if (cy < -hyb) {
			cy = -hyb;
		}
	}

	/**
	 * Clearing these references lets the previous level's objects be collected. tools, scale, cx
	 * and cy are not reset here.
	 */
	public static void Destroy() {
		Rabbits.rabbits = null;
		Rabbits.inrabbits = null;
		gametime = null;
		mInput = null;
		mLevel = null;
		mRabbits = null;
		mGradient = null;
		mHud = null;
		mDust = null;
		mBombs = null;
		mFlattens = null;
		mZappers = null;
		mButtons = null;
		mBg = null;
		mEggs = null;
		mWaters = null;
		mContext = null;
		mSoundMg = null;
		mTexManager = null;
		mGl = null;
		txtlist = null;
		selrabbit = null;
		mTexGrid = null;
		pause = false;
		frameshuffle = 0;
		System.gc();
	}
}
