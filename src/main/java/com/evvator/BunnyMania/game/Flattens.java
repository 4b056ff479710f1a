/*
 * Keeps a pool of ten flattens created in FLATTEN_OFF, which step ignores and draw skips. Each
 * AddFlatten takes the next slot in turn, so an eleventh flatten reuses the first slot.
 */
package com.evvator.BunnyMania.game;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Flattens {
	private static List<Flatten> flattens;
	public static int mTexture=0;
	private static final int MAX_FLATTEN=10;
	
	private static int bcnt;

	public Flattens() {
		flattens = new ArrayList<Flatten>();
		bcnt=0;
		for (int i=0;i<MAX_FLATTEN;i++) {
			Flatten o=new Flatten();
			
			flattens.add(o);
		}
	
	}
	
	public void AddFlatten(int px,int py)
	{
		Flatten o=flattens.get(bcnt);
		o.state=0; //first init
		o.px=px;
		// Stored 30 pixels above the given point; state 0 is FLATTEN_FIRSTINIT.
		o.py=py-30;
		o.oy=0;
		o.vy=0;
		bcnt++;
		if (bcnt >= flattens.size()) bcnt=0;
	}

	public void AddFlatten(int px,int py,Button b)
	{
		Flatten o=flattens.get(bcnt);
		o.state=0; //first init
		o.px=px;
		o.py=py-30;
		o.oy=0;
		o.vy=0;
		o.b=b;
		bcnt++;
		if (bcnt >= flattens.size()) bcnt=0;
	}

	public void step() {
		for (int i=0;i<flattens.size();i++) {
			flattens.get(i).step();
		}
	}
	
	public void draw(GL10 gl) {

		for (int i=0;i<flattens.size();i++) {
			flattens.get(i).draw(gl);
		}
	}
}
