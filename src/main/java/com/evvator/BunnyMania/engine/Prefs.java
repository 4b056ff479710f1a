/*
 * Static access to the game's saved settings and progress in one private SharedPreferences file.
 * Init must run first: it names the file from the bunnymaniapref string resource and opens the
 * single editor every setter shares. Setters only stage changes on that editor; nothing is stored,
 * and getters keep returning the old values, until commit. Getters fall back to defaults for keys
 * never committed.
 */
package com.evvator.BunnyMania.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

public class Prefs {

	protected static SharedPreferences mPreferences;
	protected static SharedPreferences.Editor mEditor;
	
	public static void Init(Context con) 
	{
		Resources appRes=con.getResources();
		// getIdentifier looks the resource up by name at run time, so the bunnymaniapref string
		// must exist in the app's package.
		String appName = (String) appRes.getText(appRes.getIdentifier("bunnymaniapref", "string", con.getPackageName()));
		mPreferences = con.getSharedPreferences(appName, Context.MODE_PRIVATE);
		mEditor = mPreferences.edit();
	}
	
	public static void commit()
	{
		mEditor.commit();
    }
	
	public static void clear()
	{
		// Stages removal of every key; on commit, clear is applied before the other staged puts,
		// so values set in the same batch survive.
		mEditor.clear();
    }
	
	private static final String sMusicValueName = "musicVolume";
	private static final float sMusicValueDefVal = 0.5F;
	/**
	 * setMusicVolume stores v as given without clamping to this max.
	 */
	private static final float sMusicValueMaxVal = 1;
	
	public static float getMusicVolumeMax()
	{
		return sMusicValueMaxVal;
	}
	
	public static float getMusicVolume()
	{
		// Returns 0.5 until a volume has been committed.
		return mPreferences.getFloat(sMusicValueName, sMusicValueDefVal);
    }

	public static void setMusicVolume(float v) 
	{
		mEditor.putFloat(sMusicValueName, v);
    }
	
	private static final String sSFXValueName = "sfxVolume";
	private static final float sSFXValueDefVal = 0.5F;
	private static final float sSFXValueMaxVal = 1;
	
	public static float getSFXVolumeMax()
	{
		return sSFXValueMaxVal;
	}
	
	public static float getSFXVolume()
	{
		return mPreferences.getFloat(sSFXValueName, sSFXValueDefVal);
    }

	public static void setSFXVolume(float v) 
	{
		mEditor.putFloat(sSFXValueName, v);
    }
	
	private static final String sVibrationName = "vibration";
	private static final boolean sVibrationDefVal = true;
	
	public static boolean isVibrationEnabled()
	{
		return mPreferences.getBoolean(sVibrationName, sVibrationDefVal);
    }
	
	public static void setVibrationEnabled(boolean val)
	{
		mEditor.putBoolean(sVibrationName, val);
    }
	
	//**************************ADVERTS************************************
	private static final String sAdvertsName = "adverts";
	private static final boolean sAdvertsDefVal = true;
	
	public static boolean isAdvertsEnabled()
	{
		return mPreferences.getBoolean(sAdvertsName, sAdvertsDefVal);
    }
	
	public static void setAdvertsEnabled(boolean val)
	{
		mEditor.putBoolean(sAdvertsName, val);
    }
	//********************GAME KEY*****************************
	private static final String sGameKeyName = "gamekey";
	/**
	 * -1 is returned until a key has been committed.
	 */
	private static final int sGameKeyDefVal = -1;
	
	public static int getGameKey()
	{
		return mPreferences.getInt(sGameKeyName, sGameKeyDefVal);
    }
	
	public static void setGameKey(int val)
	{
		mEditor.putInt(sGameKeyName, val);
    }
	
	//******************* Save GamePlay State **************************
	

	private static final String sLevelPreName ="lvl";
	private static final String sLevelPercentName ="percent";
	private static final String sLevelHourName ="hour";
	private static final String sLevelMinName ="min";
	private static final String sLevelSecName ="sec";
	
	public static void setLevelStates(int id,int percentage,int hour,int min, int sec)
	{
		// Each level's values live under keys built from its id, e.g. id 3 gives lvl3percent,
		// lvl3hour, lvl3min and lvl3sec; getters return 0 for a level never saved.
		mEditor.putInt(sLevelPreName+id+sLevelPercentName,percentage);
		mEditor.putInt(sLevelPreName+id+sLevelHourName,hour);
		mEditor.putInt(sLevelPreName+id+sLevelMinName,min);
		mEditor.putInt(sLevelPreName+id+sLevelSecName,sec);
    }
	
	public static int getLevelPercent(int id)
	{
		return mPreferences.getInt(sLevelPreName+id+sLevelPercentName,0);
    }
	
	public static int getLevelHour(int id)
	{
		return mPreferences.getInt(sLevelPreName+id+sLevelHourName,0);
    }	
	
	public static int getLevelMin(int id)
	{
			return mPreferences.getInt(sLevelPreName+id+sLevelMinName,0);
    }
	
	public static int getLevelSec(int id)
	{
		return mPreferences.getInt(sLevelPreName+id+sLevelSecName,0);
    }
	
	//*********************************************
	private static final String sWorldPreName ="world";
	private static final String sWorldLockName ="locked";
	/**
	 * Worlds count as locked until a false is committed, e.g. under world2locked for id 2.
	 */
	private static final boolean sWorldDefVal=true;
	
	public static void setWorldLock(int id,boolean locked)
	{
		mEditor.putBoolean(sWorldPreName+id+sWorldLockName,locked);
    }
	
	public static boolean getWorldLock(int id)
	{
		return mPreferences.getBoolean(sWorldPreName+id+sWorldLockName,sWorldDefVal);
    }
}
