/*
 * Counts elapsed wall-clock milliseconds, and the count only grows when update() is called while
 * the timer runs. start() zeroes the count and adds the timer to a static registry, and stop()
 * takes it out again. setPause reaches every timer in that registry at once. On resume it resets
 * the reference time, so the paused span is not counted.
 */
package com.evvator.BunnyMania.engine;

import java.util.ArrayList;

public class Timer
{
	private long mPrev;
	private boolean mRun;
	private long mElapsed;
	/**
	 * Shared by all instances: only timers that were started and not yet stopped receive setPause.
	 */
	private static ArrayList<Timer> mTimers = new ArrayList<Timer>();

	private static void add(Timer aObj)
	{
		if (!mTimers.contains(aObj))
			mTimers.add(aObj);
	}

	private static void remove(Timer aObj)
	{
		if (mTimers.contains(aObj))
			mTimers.remove(aObj);
	}

	public static void setPause(boolean aPause)
	{
		for (int i = 0; i < mTimers.size(); i++)
		{
			mTimers.get(i).setPausePriv(aPause);
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		mTimers.remove(this);
		super.finalize();
	}
	
	public void start()
	{
		mElapsed = 0;
		mPrev = System.currentTimeMillis();
		mRun = true;
		add(this);
	}

	public void stop()
	{
		mRun = false;
		remove(this);
	}

	private void setPausePriv(boolean aPause)
	{
		if (aPause)
			mRun = false;
		else
		{
			// mPrev is reset before update(), so the update that follows adds about 0 ms and the
			// paused interval is dropped.
			mPrev = System.currentTimeMillis();
			mRun = true;
			update();
		}
	}

	public void update()
	{
		if (mRun)
		{
			// dt is the time since the last update or resume, e.g. updates at 1000 and 1016 add
			// 16.
			long dt = System.currentTimeMillis() - mPrev;
			mPrev = System.currentTimeMillis();
			mElapsed += dt;
		}
	}

	public boolean isRun()
	{
		return mRun;
	}

	public long getElapsed()
	{
		return mElapsed;
	}

	/**
	 * Subtracts from the running total, e.g. 1500 elapsed minus 1000 leaves 500; nothing stops it
	 * going below zero.
	 */
	public void Decrease(long aTime)
	{
		mElapsed -= aTime;
	}
}
