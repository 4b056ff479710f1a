/*
 * Plays background music through one shared MediaPlayer and short effects through a SoundPool of
 * 16 streams. Effects must be loaded by resource id before playSound, which maps them to pool ids;
 * played stream ids are kept in a ring so pause, resume and stop can reach every stream that may
 * still be playing. The music player, context and volumes are static, so the constructor must run
 * before playMusic, and volumes are read from Prefs at class load and afterwards only via the
 * reload methods.
 */
package com.evvator.BunnyMania.engine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager
{
	private static final int MAX_CHANNEL_NUM = 16;

	private SoundPool mSoundPool;
	private HashMap<Integer, Integer> mSoundPoolMap;
	/**
	 * Stream ids of the last MAX_CHANNEL_NUM effects played, all that the pool can still be
	 * playing. The pool counts its stream ids on from 1, so they are no channel numbers.
	 */
	private int[] mStreams = new int[MAX_CHANNEL_NUM];
	private int mNextStream;
	private static Context mContext;

	private static MediaPlayer sStream;
	/**
	 * Read when the class first loads, so Prefs.Init must have run before then.
	 */
	private static float sStreamVolume = Prefs.getMusicVolume();
	private static float sSoundVolume = Prefs.getSFXVolume();

	public SoundManager(Context c)
	{
		mContext = c;
		mSoundPool = new SoundPool(MAX_CHANNEL_NUM, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
	}

	public void release()
	{
		stopAll();
		mSoundPool.release();
	}

	public static void playMusic(int music, boolean loop)
	{
		stopMusic();
		// With music volume at 0 no player is created at all.
		if (sStreamVolume <= 0)
		{
			return;
		}

		sStream = MediaPlayer.create(mContext, music);
		sStream.setLooping(loop);
		sStream.setVolume(sStreamVolume, sStreamVolume);
		sStream.start();
	}
        
	public static void stopMusic()
	{
		if (sStream == null)
		{
			return;
		}
		sStream.stop();
		sStream.release();
		sStream = null;

		System.gc();
	}

	public void loadSound(int id)
	{
		mSoundPoolMap.put(id, mSoundPool.load(mContext, id, 1));
	}
        
	public void unloadSound(int id)
	{
		// The pool knows sounds by the id it returned on load, not by resource id
		Integer poolId = mSoundPoolMap.get(id);
		if (poolId != null)
		{
			mSoundPool.unload(poolId);
		}
		mSoundPoolMap.remove(id);
	}

	public int playSound(int rid, int loop, float speed)
	{
		if (sSoundVolume <= 0)
		{
			// -1 signals that nothing was played because effects are muted.
			return -1;
		}
		int streamId = mSoundPool.play(mSoundPoolMap.get(rid), sSoundVolume, sSoundVolume, 1, loop, speed);
		mStreams[mNextStream] = streamId;
		// Slots wrap round, e.g. the 17th effect overwrites the id from the 1st.
		mNextStream = (mNextStream + 1) % MAX_CHANNEL_NUM;
		return streamId;
	}

	public void stopSound(int streamId)
	{
		mSoundPool.stop(streamId);
	}
	
	public void stopSoundAll()
	{
		for(int i=0;i<MAX_CHANNEL_NUM;i++){mSoundPool.stop(mStreams[i]);}
	}

	public void Pause()
	{
		for(int i=0;i<MAX_CHANNEL_NUM;i++)mSoundPool.pause(mStreams[i]);
		if (sStream != null){sStream.pause();}
	}

	public void Continue()
	{
		for(int i=0;i<MAX_CHANNEL_NUM;i++){mSoundPool.resume(mStreams[i]);}
		// Music muted in the options stays paused.
		if (sStream != null && sStreamVolume > 0){sStream.start();}
	}

	public void stopAll()
	{
		stopMusic();
		stopSoundAll();
	}

	public static void reloadStreamVolume()
	{
		sStreamVolume = Prefs.getMusicVolume();
		// Any volume above 0 restarts the player, resuming music paused by Pause or by an earlier
		// zero volume.
		if (sStreamVolume == 0 && sStream != null)
		{
			sStream.pause();
		}
		else if (sStream != null)
		{
			sStream.start();
			sStream.setVolume(sStreamVolume, sStreamVolume);
		}
	}

	/**
	 * Current music volume 0.0 - 1.0
	 */
	public float getStreamVolume()
	{
		return sStreamVolume;
	}

	public static void reloadSoundVolume()
	{
		sSoundVolume = Prefs.getSFXVolume();
	}

	/**
	 * Current sfx volume 0.0 - 1.0
	 */
	public float getSoundVolume()
	{
		return sSoundVolume;
	}

}
