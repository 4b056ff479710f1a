package com.evvator.BunnyMania.menu;

import com.evvator.BunnyMania.BunnyMania;

/**
 * The advert timer thread that Menu.Create starts. While run holds it counts delay down once a
 * second, and at zero it sends Menu.adhandler a message to show the advert view.
 */
public class AdTimer implements Runnable
{
	public static volatile boolean run;
	public static volatile int delay;

	public void run()
	{
		// A timer that is no longer Menu.adcurrent ends, so only one thread counts down.
		while (run && Menu.adcurrent == this)
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException e)
			{
			}
			// With adverts switched off the count goes on, but nothing is shown.
			if (delay > 0 && --delay == 0 && !BunnyMania.noadverts)
				Menu.adhandler.sendEmptyMessage(0);
		}
	}
}
