/*
 * Renders a level and turns touches into game actions. The constructor resets tool counts and the
 * texture-refresh countdown, creates every game object in Gmd for BunnyMania.currlevel, and starts
 * the world's music. onSurfaceCreated sets flat 2D GL state and uploads textures; onSurfaceChanged
 * records the screen size. Each onDrawFrame clears Gmd.frameshuffle and Input.gameinit so the
 * update thread may step. It then routes touch to the HUD, a camera drag or a rabbit selection,
 * clamps the camera and draws the layers back to front. Once GameActivity.softclose is set, it
 * only clears the screen and sets Input.renderend.
 */
package com.evvator.BunnyMania.game;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Input;
import com.evvator.BunnyMania.engine.SoundManager;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer {
	/**
	 * This becomes true once a press in the play area moves more than 30 px on either axis; a
	 * release after a drag does not select a rabbit.
	 */
	private boolean trymove;
	
	public GameRenderer(final Context context)
	{
		Gmd.texreftimer = 0;
		// Tools 1 to 6 start each level at 24; entries 0 and 7 keep whatever value they had.
		Gmd.tools[1] = 24;
		Gmd.tools[2] = 24;
		Gmd.tools[3] = 24;
		Gmd.tools[4] = 24;
		Gmd.tools[5] = 24;
		Gmd.tools[6] = 24;
		Gmd.mGradient = null;
		Gmd.mWaters = new Waters();
		Gmd.mFlattens = new Flattens();
		Gmd.mButtons = new Buttons();
		Gmd.mEggs = new Eggs();
		Gmd.mZappers = new Zappers();
		Gmd.mLevel = new Level(BunnyMania.currlevel);
		Gmd.mRabbits = new Rabbits();
		Gmd.mHud = new Hud();
		Gmd.mDust = new Dust();
		Gmd.mBombs = new Bombs();
		Gmd.mBg = new Bg();

		Gmd.mSoundMg.stopAll();
		
		// Worlds 1 and 4 share a track; a world number with no case plays nothing after stopAll.
		switch (BunnyMania.currworld)
		{
		case 1:
		case 4:
			SoundManager.playMusic(R.raw.lvlmus1, true);
			break;

		case 2:
			SoundManager.playMusic(R.raw.darkforest, true);
			break;
			
		case 3:
			SoundManager.playMusic(R.raw.desert, true);
			break;
			
		case 5:
			SoundManager.playMusic(R.raw.steelempire, true);
			break;
		}
		// The first collision-texture refresh check comes after 7 frames.
		Gmd.texreftimer = 7;
	}
    public void onDrawFrame(final GL10 gl) {
    	gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		Gmd.frameshuffle = 0;
		Input.gameinit = false;
    	gl.glClearColor(0, 0, 0, 1.0f);
        // After softclose, no game objects are drawn, and renderend releases the waiting update
        // thread.
        if (GameActivity.softclose) {
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			Input.renderend = true; return; }
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        GLU.gluLookAt(gl, 0, 0, -2.5f, 0, 0, 0, 0, -1.0f, 0.0f);
		
		// The level texture is uploaded again at most once every 8 frames (the count runs from 7
		// down to 0), and only when the collision data has changed.
		if (Gmd.texreftimer > 0) Gmd.texreftimer--;
		else {
			if (Gmd.mLevel.mCollision.needupdate) Gmd.mTexManager.RefreshTexture(Gmd.mLevel.mTexture,false);
			Gmd.mLevel.mCollision.needupdate = false;
			Gmd.texreftimer = 7;
		}

		// tracky is clamped to [-2, 0], so scale runs from 0.6 to 1.0; for example, tracky -1
		// gives 0.8.
		if (Input.tracky > 0) Input.tracky = 0;
		if (Input.tracky < -2) Input.tracky = -2;
		Gmd.scale = (Input.tracky/5)+1.0f;

		// A new press (lpress false) below screen y 270 goes to the HUD; rows above 270 are the
		// play area.
		if (Input.touchy > 270 && !Input.lpress && Input.press) {
			trymove = false;
			Gmd.mHud.Control();
		} else {
			if (Input.press && Input.stouchy < 270) {
				if (Math.abs(Input.stouchx-Input.touchx) > 30) trymove = true;
				if (Math.abs(Input.stouchy-Input.touchy) > 30) trymove = true;
			}
			
			if (trymove && Input.press) {
				// A drag moves the camera one GL unit per 120 px horizontally and per 80 px
				// vertically, divided by scale. Moving the start point each frame makes the next
				// frame add only the new movement.
				Gmd.cx += ((Input.touchx/120)-(Input.stouchx/120))/Gmd.scale;	
				Gmd.cy += ((Input.touchy/80)-(Input.stouchy/80))/Gmd.scale;				
				Input.stouchx = Input.touchx;
				Input.stouchy = Input.touchy;
			}
			
			// A release (press false, lpress true) that was not a drag selects using the current
			// HUD tool.
			if (!Input.press && Input.lpress && Input.stouchy < 270) {
				if (!trymove) {
					Gmd.mRabbits.select(Hud.select);
				} else {
					trymove = false;
				}
			}	
		}
			
		// Keeping the previous frame's press makes press and release edges detectable.
		Input.lpress = Input.press;
		Gmd.LimitScreen();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		gl.glPushMatrix();
		
		//BACKGROUND
		Gmd.mBg.draw(gl);

		/*
		 * SCALING
		 */
		gl.glScalef(Gmd.scale,Gmd.scale,1.0f);
		gl.glTranslatef(Gmd.cx, Gmd.cy, 0);
		
		if(BunnyMania.currworld == 4 || BunnyMania.currworld == 1) 
			Gmd.mWaters.draw(gl);

		//Level
		Gmd.mLevel.draw(gl);
		Gmd.mRabbits.draw(gl);
		Gmd.mBombs.draw(gl);	
		Gmd.mEggs.draw(gl);
		Gmd.mFlattens.draw(gl);
		Gmd.mButtons.draw(gl);	
		Gmd.mZappers.draw(gl);
		
		if(BunnyMania.currworld != 4 && BunnyMania.currworld != 1) 
			Gmd.mWaters.draw(gl);

		/*
		 * PARTICLES
		 */
		Gmd.mDust.Step();
		Gmd.mDust.draw(gl);

		// Popping here draws the HUD without the camera scale and offset.
		gl.glPopMatrix();
		Gmd.mHud.draw(gl);

		/**
		 * INGAME PAUSE
		 */
		if (Gmd.pause) {
			Gmd.mGradient.drawFlatBlock(gl, 0,0,0, 0.2f, -5, -4, 10, 8);
		}
		gl.glFlush();
    }

    public void onSurfaceChanged(final GL10 gl, final int w, final int h) {
    	Gmd.mWf = w;
    	Gmd.mW = w;
    	Gmd.mHf = h;
    	Gmd.mH = h;
        gl.glViewport(0, 0, w, h);
		Input.sW = w;
		Input.sH = h;
        
        // The frustum uses a fixed 1.5 aspect ratio whatever the actual w and h.
        float ratio = 1.5f;
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glFrustumf(-ratio, ratio, -1, 1, 1, 10);
    }

    public int[] getConfigSpec() {
    	// This is an EGL attribute list asking for a 16-bit depth buffer, ended by EGL_NONE.
    	int[] configSpec = {EGL10.EGL_DEPTH_SIZE,16, EGL10.EGL_NONE};
    	return configSpec;
    }

    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
    	// Textures are uploaded here because each new surface brings a fresh GL context.
    	Gmd.mGl = gl;
    	gl.glDisable(GL10.GL_DITHER);
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
        gl.glDisable(GL10.GL_CULL_FACE);
        gl.glShadeModel(GL10.GL_FLAT);
        gl.glDisable(GL10.GL_DEPTH_TEST);

		Gmd.mTexManager.SurfaceInit(gl);
		Gmd.mLevel.TexInit();
		Rabbits.mTexture.Upload(Input.texfilter);
		Gmd.mWaters.mTexture.Upload(Input.texfilter); //WATER
		Gmd.mBg.TexInit();
		android.os.Process.setThreadPriority(-5);
    }
}
