/*
 * Models a pressure button on the level. On its first step it converts its pixel position to GL
 * coordinates and stamps a steel base into the collision mask. After that, each step it turns on
 * while any rabbit below the house state stands over it, and off otherwise, playing a click on
 * each change. Other objects read its public state field.
 */
package com.evvator.BunnyMania.game;

import com.evvator.BunnyMania.R;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Button {
	
	public static final int BUTTON_INIT=0;
	public static final int BUTTON_ON=1;
	public static final int BUTTON_OFF=2;

	public int state=BUTTON_INIT;
	public int px,py;
	private FloatBuffer[] mTex = Gmd.mTexGrid;
	public float x=0.0f;
	public float y=0.0f;

	public Button() {
	}
	
	public void step() {
		switch (state) {
			case BUTTON_INIT:
				x=Gmd.getGLX(px);
				y=Gmd.getGLY(py);
				//create collision (button base)
				Gmd.mLevel.mCollision.BlockDraw(px-16,py-5,32,5,Collision.COLL_STEEL);
				state=BUTTON_OFF;
				break;
				
			case BUTTON_ON:
			case BUTTON_OFF:
				boolean on=false;
				for (int i=0;i<Rabbits.rabbitcnt;i++) {
				
					Rabbit r=Rabbits.rabbits[i];
					// Only rabbits in states below BUNNY_HOUSE can hold the button down.
					if (r.state<Rabbit.BUNNY_HOUSE) {
						// A rabbit counts as pressing when its y plus 0.184 lies within 0.35 of
						// the button's y and its x within 0.25; squared differences replace
						// absolute values.
						if (((r.y+0.18400002f-y)*(r.y+0.18400002f-y) < 0.35f*0.35f) && (((r.x-x)*(r.x-x) < 0.25f*0.25f))) {
							on=true;
						}
					}

				}
			
				// Sounds play only on a change of state, so a rabbit resting on the button clicks
				// once.
				if ((on) && (state==BUTTON_OFF)) {
					state=BUTTON_ON;
					Gmd.mSoundMg.playSound(R.raw.menu_click2,0,1.0f);
				}
				
				if ((!on) && (state==BUTTON_ON)) {
					state=BUTTON_OFF;
					Gmd.mSoundMg.playSound(R.raw.menu_click3,0,1.0f);
				}
				
				break;
		}
	
	}
	

	public void draw(GL10 gl) {
		// Grid frame 36 is the released image and 37 the pressed one; nothing is drawn until the
		// first step has set x and y.
		int pos=36;
		if (state!=BUTTON_INIT) {
			if (state==BUTTON_ON) {
				pos=37;
			}
			
			gl.glTexCoordPointer(2,GL10.GL_FLOAT,0,mTex[pos]);
			gl.glPushMatrix();
			gl.glTranslatef(x, y, 0);
			gl.glScalef(0.5f,0.5f,1.0f);

			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP,0,4);
			gl.glPopMatrix();
			
		}
	}
}
