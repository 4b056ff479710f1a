/*
 * Tests of the advert timer on the options screen: the delay the screen sets, the advert that
 * shows when the count runs out, and that none shows once the full version switches adverts off.
 */
package com.evvator.BunnyMania.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.engine.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Launch;

@RunWith(RobolectricTestRunner.class)
public class AdvertTest
{
	private final Launch phone = new Launch();

	@Test
	public void advertShowsWhenTheDelayOfAScreenHasPassed()
	{
		MenuTest.mainMenu(phone);
		phone.tap("options");
		// Allowed to be within 1 of 30, since the timer thread may already have counted down a
		// second.
		assertEquals(30, AdTimer.delay, 1);
		assertFalse(phone.shows("ad"));
		// With 2 left, the count reaches zero within the 3 waited.
		AdTimer.delay = 2; // instead of waiting the whole 30 s
		phone.waitFor(3);
		assertTrue(phone.shows("ad"));
		phone.tap("menu");
		assertFalse(phone.shows("ad"));
	}

	@Test
	public void noAdvertShowsOnceTheFullVersionSwitchesThemOff()
	{
		MenuTest.mainMenu(phone);
		BunnyMania.isFull = true;
		phone.tap("options");
		phone.tap("adverts");
		assertFalse(Prefs.isAdvertsEnabled());
		phone.tap("menu");
		AdTimer.delay = 2;
		phone.waitFor(3);
		assertFalse(phone.shows("ad"));
	}
}
