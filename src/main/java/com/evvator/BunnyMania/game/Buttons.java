/*
 * Owns the level's buttons and steps and draws them in the order they were added.
 */
package com.evvator.BunnyMania.game;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Buttons {
	public int mTexture=0;
	private List<Button> buttons = new ArrayList<Button>();
	
	public Buttons() {
	}
	
	/**
	 * Returns the new button so a caller can link it to an object, such as a flatten, that reads
	 * its state.
	 */
	public Button AddButton(int px,int py) {
		Button o=new Button();
		o.px=px;
		o.py=py;
		buttons.add(o);
		return o;
		
	}
	
	public void step() {
		int buttonz=buttons.size();
		
		for (int i=0;i<buttonz;i++) {
			buttons.get(i).step();
		}
	}
	
	public void draw(GL10 gl) {
		int buttonz=buttons.size();
		
		gl.glVertexPointer(3,GL10.GL_FLOAT,0,Level.mFVertexBuffer);

		for (int i=0;i<buttonz;i++) {
			buttons.get(i).draw(gl);
		}
	}
}
