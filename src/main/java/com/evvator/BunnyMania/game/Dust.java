/*
 * Keeps a ring of 32 coloured particles. AddDust overwrites the oldest slot, Step moves every slot
 * under gravity, and draw renders each one as a 2-pixel point by translating one vertex at the
 * origin.
 */
package com.evvator.BunnyMania.game;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Dust {
	private float[] x;
	private float[] y;
	private float[] vx;
	private float[] vy;
	private float[] red;
	private float[] green;
	private float[] blue;
	private float[] alpha;
	private static final float DUST_GRAVITY=0.001f;
	private static final int MAX_VERTS=32;
	/**
	 * Static write index into the ring, which wraps to 0 after slot 31.
	 */
	private static int vcnt;
	
	private static FloatBuffer mVertexBuffer;		


	public Dust() {

		x=new float[MAX_VERTS];
		y=new float[MAX_VERTS];
		vx=new float[MAX_VERTS];
		vy=new float[MAX_VERTS];
		red=new float[MAX_VERTS];
		green=new float[MAX_VERTS];
		blue=new float[MAX_VERTS];
		alpha=new float[MAX_VERTS];
		
		vcnt=0;
		
		// Slots start at x=10 with zero velocity and colour until AddDust fills them.
		for (int i=0;i<MAX_VERTS;i++) {
			x[i]=10.0f;
		}
		
        // 48 bytes give room for 12 floats, but only the one origin vertex is written.
        ByteBuffer vbb = ByteBuffer.allocateDirect(16*3);
        vbb.order(ByteOrder.nativeOrder());
        mVertexBuffer = vbb.asFloatBuffer();

		mVertexBuffer.put(0.0f);
		mVertexBuffer.put(0.0f);
		mVertexBuffer.put(0.0f);
		
		mVertexBuffer.position(0);
	}

	
	public void AddDust(float inAlpha,float inRed,float inGreen,float inBlue,float inX,float inY,float inVx,float inVy )  {
		red[vcnt]=inRed;
		green[vcnt]=inGreen;
		blue[vcnt]=inBlue;
		alpha[vcnt]=inAlpha;
		
		x[vcnt]=inX;
		y[vcnt]=inY;
		vx[vcnt]=inVx;
		vy[vcnt]=inVy;
		vcnt++;
		if (vcnt>=MAX_VERTS) vcnt=0;
	}
	
	
	public void Step() {
		for (int i=0;i<MAX_VERTS;i++) {
			// Gravity adds to vy every step, so particles curve towards larger y.
			vy[i]+=DUST_GRAVITY;
			x[i]+=vx[i];
			y[i]+=vy[i];
		}
		
		
	}
	public void draw(GL10 gl) {
		// Points are drawn untextured and unblended; only the texture coordinate array is
		// re-enabled afterwards.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    	gl.glDisable(GL10.GL_BLEND);
    	gl.glDisable(GL10.GL_TEXTURE_2D);
    	gl.glDisable(GL10.GL_POINT_SMOOTH);
    	
    	gl.glPointSize(2);
		gl.glVertexPointer(3,GL10.GL_FLOAT,0,mVertexBuffer);
		gl.glPushMatrix();
		
		for (int i=0;i<MAX_VERTS;i++) {
			gl.glColor4f(red[i],green[i],blue[i],alpha[i]);
			gl.glTranslatef(x[i], y[i], 0);
    		gl.glDrawArrays(GL10.GL_POINTS,0,1);
    		gl.glTranslatef(-x[i], -y[i], 0);
		}
		gl.glPopMatrix();
		
    	gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
	
}
