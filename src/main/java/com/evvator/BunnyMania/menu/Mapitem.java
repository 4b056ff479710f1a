/*
 * Plain record for one listed map: file, names, download helper, thumbnail, size.
 */
package com.evvator.BunnyMania.menu;

import android.graphics.Bitmap;

class Mapitem 
{
	public int state;
	public String filename;
	public String mapname;
	public String author;
	public DowntoSD dlsd;
	public Bitmap minimap;
	public int size;
}
