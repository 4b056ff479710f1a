/*
 * Models a pickup on the level. On its first step it moves to GL coordinates. It then scans
 * rabbits a few per step until one overlaps it. At that point it bursts into six coloured dust
 * particles, adds num to the tool count for its type, and stops drawing.
 */
package com.evvator.BunnyMania.game;

import com.evvator.BunnyMania.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Egg {
	private static final int EGG_INIT=0;
	private static final int EGG_WAIT=1;
	private static final int EGG_PICKUP=2;
	private static final int EGG_OFF=3;

	public float x,y;
	public int px,py;
	public int state=EGG_INIT;
	private FloatBuffer mTex;
	public int type;
	public int num;
	
	public int rcnt;
	public boolean wallhit;
	
	public Egg(int itype,int inum) {
		type=itype;
		num=inum;
	    // 64 bytes hold 16 floats, more than one quad's 8 texture coordinates. Types 1 and 5 share
	    // an image, and any other type leaves the coordinates zero.
	    ByteBuffer tbb = ByteBuffer.allocateDirect(8*8);
	    tbb.order(ByteOrder.nativeOrder());
	    mTex = tbb.asFloatBuffer();
	    mTex.position(0);
	    
		switch (type) {
			case 1:
			case 5:
				Gmd.setTexCoordsPX(288,385,31,30,mTex);
				break;
				
			case 2:
				Gmd.setTexCoordsPX(256,417,31,30,mTex);
				break;
			
			case 3:
				Gmd.setTexCoordsPX(288,417,31,30,mTex);
				break;
			
			case 4:
				Gmd.setTexCoordsPX(256,385,31,30,mTex);
				break;
			
		}
	    mTex.position(0);

		
		x=0;y=0;
	}
	
	public void step() {
		switch (state) {

			case EGG_INIT:
				x=Gmd.getGLX(px);
				y=Gmd.getGLY(py);
				
				state=EGG_WAIT;
				break;
				
			case EGG_WAIT:
				// Checks up to 10 rabbits per step, resuming from rcnt, using the same overlap box
				// as Button.
				for (int i=0;i<10;i++) {
				
					if (Rabbits.rabbitcnt>rcnt) {
						Rabbit r=Rabbits.rabbits[rcnt];
						if (r.state<Rabbit.BUNNY_HOUSE) {
							if (((r.y+0.18400002f-y)*(r.y+0.18400002f-y) < 0.35f*0.35f) && (((r.x-x)*(r.x-x) < 0.25f*0.25f))) {
								state=EGG_PICKUP;
								Gmd.mSoundMg.playSound(R.raw.csingling,0,1.0f);
							}
						}
					}
					rcnt++;
					if (rcnt>Rabbits.rabbitcnt) {
						rcnt=0;
					}
					
				}
				break;
				
			case EGG_PICKUP:
				// Each particle gets a random speed per axis of (0.5 - random)/12, roughly -0.042
				// to 0.042.
				Gmd.mDust.AddDust(1.0f,1.0f,0.0f,0.0f,x,y,(float)(0.5-Math.random())/12.0f,(float)(0.5-Math.random())/12.0f);
				Gmd.mDust.AddDust(1.0f,0.0f,1.0f,0.0f,x,y,(float)(0.5-Math.random())/12.0f,(float)(0.5-Math.random())/12.0f);
				Gmd.mDust.AddDust(1.0f,0.0f,0.0f,1.0f,x,y,(float)(0.5-Math.random())/12.0f,(float)(0.5-Math.random())/12.0f);
				Gmd.mDust.AddDust(1.0f,1.0f,0.0f,1.0f,x,y,(float)(0.5-Math.random())/12.0f,(float)(0.5-Math.random())/12.0f);
				Gmd.mDust.AddDust(1.0f,0.0f,1.0f,1.0f,x,y,(float)(0.5-Math.random())/12.0f,(float)(0.5-Math.random())/12.0f);
				Gmd.mDust.AddDust(1.0f,1.0f,1.0f,0.0f,x,y,(float)(0.5-Math.random())/12.0f,(float)(0.5-Math.random())/12.0f);
				
				// Runs once, because EGG_OFF is ignored by step and skipped by draw.
				Gmd.tools[type]+=num;
				
				state=EGG_OFF;
				break;
		
		}
	
	}
	
	public void draw(GL10 gl) {
			if (state!=EGG_OFF) {
			
				gl.glTexCoordPointer(2,GL10.GL_FLOAT,0,mTex);
				gl.glPushMatrix();
				gl.glTranslatef(x,y, 0);
				gl.glScalef(0.25f,0.25f,1.0f);

				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,0,4);
				gl.glPopMatrix();
				
			}
	}
}
