/*
 * Keeps the game's shared state in static fields of the Application class: per-level best results
 * in a save array indexed by level number, a scratch record for the attempt just played, the sound
 * manager, world-to-level tables ending in -1, and per-level thresholds. InitGame has to run
 * first, because it allocates save and current. LoadGame then fills the records from Prefs, and
 * SetLvlStat replaces a record when a result beats it, writing all played levels back through
 * SaveGame. The world helpers walk the level tables to report progress. cpart1 and cpart2 turn
 * imei into dstclc, which GetFullVersion tests.
 */
package com.evvator.BunnyMania;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.evvator.BunnyMania.engine.Prefs;
import com.evvator.BunnyMania.engine.SoundManager;
import com.evvator.BunnyMania.menu.Menu;

public class BunnyMania extends Application
{
	public static boolean initialized = false;
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	//main object
	static public Activity main;
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	//save
	public static SaveItem save[], current;
	public static SoundManager sndmgr;
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	//imei
	public static String imei = null;
	/**
	 * Set by cpart1 from imei, or to -1 when imei is null; cpart2 then divides it by 53 and
	 * reduces it modulo cprim.
	 */
	public static int srcclc;
	/**
	 * Taken from the code point sum before scaling. For a non-negative sum it lies in 0 to 4, so
	 * cpart2 can index w8_levels at both ctrick and 4-ctrick.
	 */
	public static int ctrick;
	public static int dstclc;
	// Are we on the Market or PayPal version
	public static boolean isFull = false;
	/**
	 * InitGame copies this into isFull.
	 */
	public static boolean isMarket = false;
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	//Constants
	public static int w1_levels[] = {1, 2, 3, 4, 5, 6, -1},
	w2_levels[] = {7, 15, 11, 12, 14, 9, -1},
	w8_levels[] = { 37,79,89,61,71, -1},
	w3_levels[] = {24, 21, 22, 28, 23, -1},
	w4_levels[] = {10, 16, 19, 20, 26, 27, -1},
	w5_levels[] = {13, 17, 18, 25, 30, -1} ;
	static public Menu mMenu;
	//current level string
	public static String xmlname;
	public static int currlevel, currworld;
	public static int saveversion = 2;
	/**
	 * Length of the save array; every level id in the world tables, at most 30, must stay below
	 * it.
	 */
	public static int savesize = 40;
	/**
	 * Sized 31 so level ids 1 to 30 index it directly; slot 0 is left at 0.
	 */
	public static int required[] = new int [31];
	public static boolean nosave = false;
	public static boolean noadverts = false;
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	//CUSTOM LEVEL HELP
	//window menu state
	public static int custommenustate;
	public static int customreq, custompercent, customhour, custommin, customsec;
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	public static int cprim = 51133;
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	public static int [] bunnynum = new int[6];
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	public static boolean quit = false;
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	static
	{
		required[1] = 10;
		required[2] = 10;
		required[3] = 15;
		required[4] = 15;
		required[5] = 20;
		required[6] = 30;
		required[7] = 30;
		required[8] = 35;
		required[9] = 35;
		required[10] = 40;
		required[11] = 40;
		required[12] = 40;
		required[13] = 40;
		required[14] = 40;
		required[15] = 40;
		required[16] = 40;
		required[17] = 40;
		required[18] = 40;
		required[19] = 40;
		required[20] = 40;
		required[21] = 42;
		required[22] = 42;
		required[23] = 42;
		required[24] = 42;
		required[25] = 42;
		required[26] = 46;
		required[27] = 46;
		required[28] = 46;
		required[29] = 46;
		required[30] = 46;
		
		
		// Slots 1 to 5 are filled; slot 0 stays 0.
		bunnynum[1] = 15;
		bunnynum[2] = 40;
		bunnynum[3] = 70;
		bunnynum[4] = 55;
		bunnynum[5] = 90;
	}
	/**
	 * Sums each code point of imei times the weight (i&6)+13i+7, so the first three characters
	 * weigh 7, 20 and 35, then adds 119. The three integer steps after ctrick is taken truncate at
	 * the division by 19.
	 */
	static public void cpart1()
	{
		int out = 0;
		if (imei != null )
		{
			int n, i = 0;
			String str = imei;
			//imei coding
			for (i=0;i < str.length();i++)
			{
				n = str.codePointAt(i);
				out +=  n*((i&6)+i*13+7);
			}
			out = out+119;
			srcclc = out;
			ctrick = (srcclc/23)%5;
			
			srcclc = srcclc*139;
			srcclc = srcclc/19;
			srcclc = srcclc*97;
		}
		else
			srcclc = -1;
	}
	/**
	 * Needs cpart1 to have set srcclc and ctrick first. With ctrick 0, dstclc becomes (val - 71) /
	 * 37 in integer division.
	 */
	static public void cpart2(int val)
	{
		srcclc = srcclc/53;
		srcclc = srcclc%cprim;
		dstclc = val -w8_levels[4-ctrick];
		dstclc = dstclc/w8_levels[ctrick];
	}
	/**
	 * Java's remainder keeps the sign of dstclc, so a negative dstclc never matches a positive
	 * value.
	 */
	static public boolean GetFullVersion(int mod, int value)
	{
		if (dstclc%mod == value)
			return true;
		return false;
	}
	/**
	 * Counts levels from the start of the world's table that have a percent above 0. It returns
	 * the count at the first unplayed level, but one less when the -1 end marker is reached. So
	 * world 1 fully played returns 5, world 1 with only levels 1 and 2 played returns 2, and an
	 * unknown world returns -1.
	 */
	static public int GetWorldLast(int worldnum)
	{
		int k = 0;
		for (int i = 0; i < 10; i++)
		{
			int r = GetWorldLevel(worldnum,i);
			if (r < 0)
			{
				k--;
				return k;
			}
			else if (save[r].percent > 0)
				k++;
			else
				return k;
		}
		return 0;
	}
	/**
	 * True only when every level before the -1 marker has a percent above 0, since k then equals
	 * the marker's position. An unknown world hits the marker at position 0 and so returns true.
	 */
	static public boolean GetWorldUnlock(int worldnum)
	{
		int k = 0;
		for (int i = 0; i < 10; i++)
		{
			int r = GetWorldLevel(worldnum,i);
			if (r < 0)
			{
				if (k == i)
					return true;
				else
					return false;	
			}

			if (save[r].percent > 0) 
				k++;
		}
		return false;
	}
	/**
	 * Same lookup as the two-argument form but uses currworld; a mappos past the table's end
	 * throws ArrayIndexOutOfBoundsException.
	 */
	static public int GetWorldLevel(int mappos)
	{
		return currworld == 1 ? w1_levels[mappos] :  
			currworld == 2 ? w2_levels[mappos] : 
				currworld == 3 ? w3_levels[mappos] :
					currworld == 4 ? w4_levels[mappos] :
						currworld == 5 ? w5_levels[mappos] :		
							-1;
	}
	/**
	 * Worlds outside 1 to 5 give -1, which the world helpers treat as the end of the table.
	 */
	static public int GetWorldLevel(int world, int mappos)
	{
		return world == 1 ? w1_levels[mappos] :  
			world == 2 ? w2_levels[mappos] : 
				world == 3 ? w3_levels[mappos] : 
					world == 4 ? w4_levels[mappos] : 
						world == 5 ? w5_levels[mappos] :
							-1;

	}

	/**
	 * These read the stored best for currlevel and need InitGame to have allocated save.
	 */
	static public int GetLvlPercent()
	{
		return save[currlevel].percent;
	}
	static public int GetLvlSec()
	{
		return save[currlevel].sec;
	}
	static public int GetLvlMin()
	{
		return save[currlevel].min;
	}
	static public int GetLvlHour()
	{
		return save[currlevel].hour;
	}
	/**
	 * Only the scratch record changes; nothing is stored or saved.
	 */
	static public void SetCurrentLvlStat(int percent, int h, int m, int s)
	{
		current.percent = percent;
		current.hour = h;
		current.min = m;
		current.sec = s;
	}
	static public int GetCurrentLvlPercent()
	{
		return current.percent;
	}
	static public int GetCurrentLvlSec()
	{
		return current.sec;
	}
	static public int GetCurrentLvlMin()
	{
		return current.min;
	}
	static public int GetCurrentLvlHour()
	{
		return current.hour;
	}
	/**
	 * A result wins when its percent is higher, or when the percent ties and its time is strictly
	 * shorter, compared by hour, then minute, then second. Stored 80% at 0:02:10 against new 80%
	 * at 0:01:59: minutes 2 > 1, so the record is replaced, saved and true returned; an equal time
	 * returns false.
	 */
	static public boolean SetLvlStat(int percent, int h, int m, int s)
	{
		if (percent > save[currlevel].percent)
		{
			save[currlevel].percent = percent;
			save[currlevel].hour = h;
			save[currlevel].min = m;
			save[currlevel].sec = s;
			SaveGame();
			return true;
		}
		else if (percent == save[currlevel].percent)
		{

			if (save[currlevel].hour > h)
			{
				save[currlevel].percent = percent;
				save[currlevel].hour = h;
				save[currlevel].min = m;
				save[currlevel].sec = s;
				SaveGame();
				return true;
			}
			else if (save[currlevel].hour == h)
			{
				if (save[currlevel].min > m)
				{
					save[currlevel].percent = percent;
					save[currlevel].hour = h;
					save[currlevel].min = m;
					save[currlevel].sec = s;
					SaveGame();
					return true;
				}
				else if (save[currlevel].min == m)
				{

					if (save[currlevel].sec > s)
					{
						save[currlevel].percent = percent;
						save[currlevel].hour = h;
						save[currlevel].min = m;
						save[currlevel].sec = s;
						SaveGame();
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Replaces every save record with a fresh zeroed one, so LoadGame must follow to restore
	 * progress.
	 */
	static public void InitGame(Context context)
	{
		if (isMarket)
			isFull = true;
		else
		{
			isFull = false;
		}

		nosave = false;
		save = new SaveItem[savesize];
		current = new SaveItem();
		for (int i =0; i < savesize; i++)
			save[i] = new SaveItem();
		
		sndmgr = new SoundManager(context);
		sndmgr.loadSound(R.raw.aaa);
		sndmgr.loadSound(R.raw.aaa2);
		sndmgr.loadSound(R.raw.aaa3);
		sndmgr.loadSound(R.raw.blugy);
		sndmgr.loadSound(R.raw.blugy1);
		sndmgr.loadSound(R.raw.blugy2);
		sndmgr.loadSound(R.raw.bomb_armed);
		sndmgr.loadSound(R.raw.bomb_exp);
		sndmgr.loadSound(R.raw.brickhigh);
		sndmgr.loadSound(R.raw.bricklow);
		sndmgr.loadSound(R.raw.csingling);
		sndmgr.loadSound(R.raw.dig);
		sndmgr.loadSound(R.raw.dig2);
		sndmgr.loadSound(R.raw.dig3);
		sndmgr.loadSound(R.raw.flatten);
		sndmgr.loadSound(R.raw.jipii1);
		sndmgr.loadSound(R.raw.laugh);
		sndmgr.loadSound(R.raw.letsgo);
		sndmgr.loadSound(R.raw.menu_click1);
		sndmgr.loadSound(R.raw.menu_click2);
		sndmgr.loadSound(R.raw.menu_click3);
		sndmgr.loadSound(R.raw.oe);
		sndmgr.loadSound(R.raw.oe2);
		sndmgr.loadSound(R.raw.rocket_armed);
		sndmgr.loadSound(R.raw.rocket_launch);
		sndmgr.loadSound(R.raw.stop);
		sndmgr.loadSound(R.raw.thunder);
		sndmgr.loadSound(R.raw.zapp);
		
		Menu.InitAll();
	}
	/**
	 * Only levels with a percent above 0 are written, then committed once.
	 */
	static public void SaveGame()
	{
		for (int i = 0; i < savesize; i++)
		{
			if (save[i].percent > 0)
			{
				Prefs.setLevelStates(i, save[i].percent, save[i].hour, save[i].min, save[i].sec);
			}
		}
		Prefs.commit();
	}
	/**
	 * Reads all savesize slots into the records InitGame allocated.
	 */
	static public void LoadGame()
	{
		for (int i = 0; i < savesize; i++)
		{
			save[i].percent = Prefs.getLevelPercent(i);
			save[i].hour = Prefs.getLevelHour(i);
			save[i].min = Prefs.getLevelMin(i);
			save[i].sec = Prefs.getLevelSec(i);
		}
	}
}
