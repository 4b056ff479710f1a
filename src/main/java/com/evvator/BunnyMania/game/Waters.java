/*
 * Holds the level's water areas, which share one texture. step and draw forward to every Water in
 * the order added, and draw binds the texture and sets alpha blending once before drawing all of
 * them.
 */
package com.evvator.BunnyMania.game;

import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Texture;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Waters {
	private List<Water> waters;
	private int wcnt = 0;
	public Texture mTexture;
	
	public Waters()
	{
		this.waters = new ArrayList<Water>();	
		mTexture = new Texture(R.drawable.viz,false);
	}
	public void AddWater(float x,float y,float w,float h,float v)
	{
		Water ww = new Water(x,y,w,h);
		// Stored on the Water.
		ww.speed = v;
		waters.add(ww);
		wcnt++;
		if (wcnt >= waters.size())
			wcnt = 0;
	}
	public void step()
	{
		 for (int i = 0;i < waters.size();i++){
			 waters.get(i).step();
		}
	}
	public void draw(GL10 gl)
	{
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTexture.id);	
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		
		for (int i = 0;i < waters.size();i++){
			waters.get(i).draw(gl);
		}
	}
}
