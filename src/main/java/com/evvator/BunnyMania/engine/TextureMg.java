/*
 * Hands out GL texture names from a block of 16 and uploads bitmaps into them. SurfaceInit must
 * run with the current GL object before any upload: it stores that object, generates the names and
 * restarts the count. UploadTexture binds the next unused name, sets its sampling and wrapping,
 * and copies the bitmap in; RefreshTexture does the same for a name a Texture already holds.
 */
package com.evvator.BunnyMania.engine;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.evvator.BunnyMania.game.Gmd;

import javax.microedition.khronos.opengles.GL10;

public class TextureMg {

	private int MAX_TEXTURES; // Maximum number of textures
    private int[] textures;
    /**
     * Index of the next name in textures to hand out; names below it are in use.
     */
    private int texcnt;
                    
                    public TextureMg(Gmd gmd)
                    {
                            MAX_TEXTURES=16;
                            texcnt=0;
                            textures=new int[MAX_TEXTURES];
                    }
                   
                    private GL10 mGl;

                    
                    public void SurfaceInit(GL10 mgl)
                    {
                            mGl=mgl;
                            mGl.glGenTextures(MAX_TEXTURES, textures, 0);
                            // A new surface means a new set of names, so counting restarts at the
                            // first of them.
                            texcnt=0;
                    }
                    public int UploadTexture(Bitmap bitmap,boolean filter)
                    {
                    	int textureId=textures[texcnt];
                        mGl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
                        
                        //Config Texture
                        
                        mGl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
                        // filter picks linear blending for smooth scaling, or nearest-pixel
                        // sampling that keeps hard pixel edges.
                        if(filter)
                        {
                        	mGl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                        	mGl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                        }
                        else
                        {
                        	mGl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
                        	mGl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);	
                        }
                        
                        // Repeat wrapping tiles the image when texture coordinates go outside 0 to
                        // 1, e.g. 2.5 samples like 0.5.
                        mGl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT); //Free Texturing
                        mGl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);       
                        
                        // REPLACE draws texel colors as they are, ignoring the current vertex or
                        // glColor color.
                        mGl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
        
                    	
                        // Uploads as mip level 0 with format and type taken from the bitmap.
                        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
                    	
                    	//increment texturecount
                    	texcnt++;
                    	
                    	return textureId;
                    }
                    //Refresh texture
                    public void RefreshTexture(Texture tex,boolean filter)
                    {
                    	// No new name is used: tex.id must already come from Upload, and the
                    	// bitmap's current pixels replace the old ones, e.g. after drawing into a
                    	// gen_bitmap texture.
                    	int textureId=tex.id;
                        mGl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
                        
                        //Config Texture
                        
                        mGl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
                        if(filter)
                        {
                        mGl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
                        mGl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
                        }
                        else
                        {
                        mGl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
                        mGl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);	
                        }
                        
                        mGl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT); //Free Texturing
                        mGl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);       
                        
                        mGl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
        
                    	
                        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, tex.bitmap, 0);
                    }
}
