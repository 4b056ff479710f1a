/*
 * Runs a crusher, a fixed case whose stone drops onto rabbits below it. The first step stamps the
 * case into the collision mask. The stone then measures its drop to the ground, waits for a rabbit
 * in its column, and falls with gravity, killing rabbits near the bottom. Finally it rises back. A
 * pressed linked button holds it and makes it shake.
 */
package com.evvator.BunnyMania.game;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Vibrate;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Flatten {

	private static final int FLATTEN_FIRSTINIT=0;
	private static final int FLATTEN_WAIT=1;
	private static final int FLATTEN_SMASH=2;
	private static final int FLATTEN_RELOAD=3;	
	private static final int FLATTEN_INIT=4;	
	private static final int FLATTEN_OFF=255;
	
	private static final float GRAVITY=0.0035f;
	private static final float MOVEBACK=0.01f;
	private static final int VERTS=4;
	
	public int state=FLATTEN_OFF;
	private FloatBuffer [] mTexCase = Gmd.mTexGrid;
	private FloatBuffer [] mTexBlock;

	public float maxoy;
	
	public float x,y;
	public float oy;
	public float vy;
	public int px,py;
	
	public boolean wallhit;
	private int caseframe;
	private int blockframe;
	private int rcnt=0; //for rabbith testing
	
	public Button b;
	
	public Flatten() {

		// World 3 uses grid frames 34 and 35 for case and stone; other worlds use 32 and 33.
		if (BunnyMania.currworld==3) {
			caseframe=34;
		}
		else {
			caseframe=32;
		}
		mTexBlock=Gmd.mTexGrid;
		if (BunnyMania.currworld==3) {
			blockframe=35;
		}
		else {
			blockframe=33;
		}

		maxoy=0.0f;
		x=0;
		y=0;
		rcnt=0;
	}

	
	
	public void step() {
		switch (state) {
		
			case FLATTEN_FIRSTINIT:
				x=Gmd.getGLX(px);
				y=Gmd.getGLY(py);
				// Stamps a steel top bar of 62 by 16 pixels and two 16-pixel side walls reaching
				// down to py+30.
				Gmd.mLevel.mCollision.BlockDraw(px-31,py-31,62,16,Collision.COLL_STEEL);
				Gmd.mLevel.mCollision.BlockDraw(px-31,py-31,16,62,Collision.COLL_STEEL);
				Gmd.mLevel.mCollision.BlockDraw(px+31-16,py-31,16,62,Collision.COLL_STEEL);
				state=FLATTEN_INIT;
				break;

			case FLATTEN_WAIT:
				if (b!=null) {
					if (b.state==Button.BUTTON_ON) {
						// While the button is on, the stone sits at a random offset below 1/15 and
						// sheds dust with a 7.5% chance per step; the break skips the rabbit scan.
						float jitter=(float)Math.random();
						if (jitter<0.075f) {
							float rnd=(float)Math.random();
							float rnd2=(float)Math.random()*0.25f;
							float rnd3=0.5f-(float)Math.random();
							float rnd4=0.5f-(float)Math.random();
							Gmd.mDust.AddDust(1.0f,1.0f,rnd,rnd,x-0.125f+rnd2,y-0.25f,rnd4/80.0f,rnd3/30.0f);
						}
						oy=jitter/15.0f;
						break;
					}
				}
				// Checks up to five rabbits per step; after each pass it probes 0.33 under the
				// drop, and if the ground is gone it re-measures.
				for (int i=0;i<5;i++) {
					if (Rabbits.rabbitcnt>rcnt) {
						//smash whenever rabbit is under flatten
						Rabbit r=Rabbits.rabbits[rcnt];
						if (r.state<Rabbit.BUNNY_HOUSE) {
							if (r.y>y && r.y<y+maxoy && ((r.x-x)*(r.x-x) < 0.3f*0.3f)) {
								state=FLATTEN_SMASH;
								vy=0.0f;
							}
						}
					}
					rcnt++;
					if (rcnt>Rabbits.rabbitcnt) {
						rcnt=0;
						//if no more ground, flatten should fall
						if (!Collision.TestPixel(x,y+maxoy+0.33f,Collision.COLL_DUST)) {
							state=FLATTEN_INIT;
						}
					}
				}
				break;
				
			// Speed grows by 0.0035 per step from 0, so after n steps oy is 0.0035*n*(n+1)/2, and
			// a 1.0 drop takes 24 steps.
			case FLATTEN_SMASH:
				//smash down
				vy+=GRAVITY;
				oy+=vy;
				if (oy>=maxoy) {
					state=FLATTEN_RELOAD;
					Gmd.mSoundMg.playSound(R.raw.flatten,0,1.0f);
					Vibrate.vibrate(300L);
				}
				// Rabbits are flattened only during the last 0.3 of the fall.
				if (oy>maxoy-0.3f) {
					//check killn stuff
					for (int i=0;i<Rabbits.rabbitcnt;i++) {
						Rabbit r=Rabbits.rabbits[i];
						if (r.state<Rabbit.BUNNY_HOUSE) {
							if (r.y>y && r.y<y+maxoy && ((r.x-x)*(r.x-x) < 0.3f*0.3f)) {
								r.setState(Rabbit.BUNNY_FLATTEN);
							}
						}
					}
				}
				
				break;			
			
			case FLATTEN_RELOAD:
				//move up
				if (oy>0) {
					oy-=MOVEBACK;
				}
				else {
					oy=0.0f;
					state=FLATTEN_WAIT;
				}
				break;
				
			case FLATTEN_INIT:
				//check for collisions
				float i=0.0f;
				// Scans down in 0.01 steps up to 2.0; passing COLL_DUST as the type makes any
				// solid pixel count. maxoy ends 0.33 above the hit, or keeps its value if none is
				// found.
				while (i<2.0f) {
					if (Collision.TestPixel(x,y+i,Collision.COLL_DUST)) {
						maxoy=i-0.33f;
						i=2.0f;
					}
					i+=0.01f;
				}
				
				state=FLATTEN_WAIT;
				break;
		}
	
	}
	
	public void draw(GL10 gl) {
		if (state!=FLATTEN_OFF) {

			//draw the case
			gl.glTexCoordPointer(2,GL10.GL_FLOAT,0,mTexCase[caseframe]);
			gl.glPushMatrix();
			gl.glTranslatef(x,y, 0);
			gl.glScalef(0.5f,0.5f,0.5f);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,0,VERTS);
			gl.glPopMatrix();

			//draw the stone
			gl.glTexCoordPointer(2,GL10.GL_FLOAT,0,mTexBlock[blockframe]);
			gl.glPushMatrix();
			gl.glTranslatef(x,y+oy, 0);
			gl.glScalef(0.5f,0.5f,0.5f);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,0,VERTS);
			gl.glPopMatrix();
		}
	}
}
