/*
 * Holds up to 20 eggs in a fixed array and steps and draws the first eggcnt of them; eggcnt is
 * static and reset by each new Eggs.
 */
package com.evvator.BunnyMania.game;

import javax.microedition.khronos.opengles.GL10;

public class Eggs {
	public static int mTexture=0;
	public static int eggcnt=0;
	private static final int MAX_EGGS=20;

	private Egg[] eggs;
	
	public Eggs() {
		eggcnt=0;
		eggs=new Egg[MAX_EGGS];
	}
	
	public void AddEgg(int px,int py,int type,int num) {
		Egg o=new Egg(type,num);
		o.px=px;
		o.py=py;
		eggs[eggcnt]=o;
		eggcnt++;
	}
	
	public void step() {
		for (int i=0;i<eggcnt;i++) {
			eggs[i].step();
		}
	}
	
	public void draw(GL10 gl) {
		gl.glVertexPointer(3,GL10.GL_FLOAT,0,Level.mFVertexBuffer);

		for (int i=0;i<eggcnt;i++) {
			eggs[i].draw(gl);
		}
	}
}
