/*
 * Decodes an image from a raw resource or a byte array into a Bitmap and later hands it to the
 * texture manager for GL upload. id stays -1 until Upload stores the GL texture name; with
 * gen_bitmap the bitmap is a mutable ARGB_8888 copy that can be drawn on.
 */
package com.evvator.BunnyMania.engine;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;

import com.evvator.BunnyMania.game.Gmd;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

//Low Level Texture
public class Texture
{
	public int id;
	public int resid;
	
	public Bitmap bitmap;
		
	public Texture(int iresid,boolean gen_bitmap)
	{
		id=-1;
	
		resid=iresid;
		
		// Gmd.mContext must be set before any resource texture is built.
		InputStream is = Gmd.mContext.getResources().openRawResource(resid);
        Bitmap rbitmap=null;
        try
        {
            // Read in the resource
            rbitmap = BitmapFactory.decodeStream(is, null, null);
        }
        finally
        {
            try
            {
                is.close();
            }
            catch(IOException e)
            {
                // Ignore.
            }
        }
        
        if(gen_bitmap)
        {
          bitmap=rbitmap.copy(Config.ARGB_8888, true);//To allow drawing on it
          // The decoded original is freed once copied, leaving bitmap as the only live copy.
          rbitmap.recycle();
        }
        else bitmap=rbitmap;
        
	}
	
	public Texture(byte[] data,boolean gen_bitmap)
	{
		ByteArrayInputStream is = new ByteArrayInputStream(data);

        Bitmap rbitmap=null;
        try
        {
            // Read in the data
            rbitmap = BitmapFactory.decodeStream(is, null, null);
        }
        finally
        {
            try
            {
                is.close();
            }
            catch(IOException e)
            {
                // Ignore.
            }
        }
        
        if(gen_bitmap)
        {
        bitmap=rbitmap.copy(Config.ARGB_8888, true);//To allow drawing on it
        rbitmap.recycle();
        }
        else bitmap=rbitmap;
	}
	
	//Upload The Texture
	public void Upload(boolean filter)	
	{
		// The texture manager's surface must be initialized first; each call takes a new GL name,
		// so RefreshTexture, not Upload, re-sends changed pixels.
		id=Gmd.mTexManager.UploadTexture(bitmap,filter);
	}
}
