/*
 * Draws untextured rectangles from one unit quad stored as a four-vertex triangle strip. The
 * constructor copies the 12 coordinates of sCoords2 into a direct float buffer. drawFlatBlock
 * translates and scales that quad to x, y, w, h in the current colour. It turns off texturing and
 * the texture-coordinate array while drawing and turns both back on afterwards. draw issues the
 * strip scaled by 4.
 */
package com.evvator.BunnyMania.game;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

class Gradient  {

    private FloatBuffer mVertexBuffer;

    private static final int VERTS = 4;

    // X, Y, Z
    private static final short[] sCoords2 = {
            0,0,0, 1,0,0, 0,1,0, 1,1,0
    };

    public Gradient() {
        // 96 bytes holds 24 floats; 12 are used.
        ByteBuffer vbb = ByteBuffer.allocateDirect(96);
        vbb.order(ByteOrder.nativeOrder());
        mVertexBuffer = vbb.asFloatBuffer();

        for (int i = 0; i < VERTS; i++) {
        	for(int j = 0; j < 3; j++) {
        		mVertexBuffer.put(sCoords2[i*3+j]);
        	}
        }

        mVertexBuffer.position(0);
    }
    public void draw(GL10 gl) {
    	gl.glPushMatrix();
        gl.glScalef(4.0f,4.0f,1.0f);
    	
    	Log.d("********** GRADIENT ","GL_DRAW_ARRAY");
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, VERTS);
        gl.glPopMatrix();
    }

    public void drawFlatBlock(GL10 gl, final float r, final float g, final float b, final float a, final float x, final float y, final float w, final float h) {
    	gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    	gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    	// Blending is enabled only for partly transparent colours and is left in that state
    	// afterwards.
    	if (a < 1.0f) gl.glEnable(GL10.GL_BLEND);
    	else  gl.glDisable(GL10.GL_BLEND);
    	gl.glDisable(GL10.GL_TEXTURE_2D);
    	gl.glPushMatrix();
    		gl.glTranslatef(x,y,0);
            gl.glScalef(w,h,0);
            gl.glColor4f(r,g,b,a);
            gl.glShadeModel(GL10.GL_FLAT);
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertexBuffer);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, VERTS);
        gl.glPopMatrix();
        // Restoring texture state here lets later textured draws work without setting it again.
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }
}
