/*
 * Holds one level's best completion percentage and time, starting zero.
 */
package com.evvator.BunnyMania;

class SaveItem
{
	public int percent = 0, sec = 0, min = 0, hour = 0;
	public SaveItem()
	{
		percent = sec = min = hour = 0;
	}
}
