/*
 * Wraps the platform vibrator behind static calls. setContext fetches the service only when Prefs
 * has vibration enabled and otherwise leaves it null, so every later call does nothing. Any
 * exception from a call also nulls the vibrator, which turns vibration off until setContext runs
 * again.
 */
package com.evvator.BunnyMania.engine;

import android.content.Context;
import android.os.Vibrator;

public class Vibrate
{

	private static Vibrator sVibrator;

	public static void setContext(Context aContext)
	{
		try
		{
			if (Prefs.isVibrationEnabled())
			{
				sVibrator = (Vibrator) aContext.getSystemService(Context.VIBRATOR_SERVICE);
			}
			else
			{
				sVibrator = null;
			}
		}
		catch (Exception e)
		{
			sVibrator = null;
		}
	}

	public static void vibrate(long aTime)
	{
		try
		{
			if (sVibrator != null)
				sVibrator.vibrate(aTime);
		}
		catch (Exception e)
		{
			sVibrator = null;
		}
	}

	/**
	 * aRepeats goes straight to the platform as the index in aPattern to repeat from.
	 */
	public static void vibrate(long[] aPattern, int aRepeats)
	{
		try
		{
			if (sVibrator != null)
				sVibrator.vibrate(aPattern, aRepeats);
		}
		catch (Exception e)
		{
			sVibrator = null;
		}
	}

	public static void cancel()
	{
		try
		{
			if (sVibrator != null)
				sVibrator.cancel();
		}
		catch (Exception e)
		{
			sVibrator = null;
		}
	}
}
