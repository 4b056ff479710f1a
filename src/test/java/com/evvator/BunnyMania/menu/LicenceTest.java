/*
 * Tests of the licence key screen. Keys that can't be parsed or don't fit leave the trial on, show
 * the wrong-key answer, keep the screen and store nothing. A wrong key stored earlier, and checked
 * again at a fresh start, doesn't switch on the full version either.
 */
package com.evvator.BunnyMania.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.engine.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Launch;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest
{
	private final Launch phone = new Launch();

	private void tryKeys(String... keys)
	{
		MenuTest.mainMenu(phone);
		phone.tap("buy");
		phone.tap("helpbuypaypal");
		// The screen shows srcclc as the number the key is made for.
		assertEquals("" + BunnyMania.srcclc, phone.text("sourcekey"));
		for (String key : keys)
		{
			phone.type("key", key);
			phone.tap("setcode");
			assertEquals("This key is wrong.", phone.text("answer"));
			assertEquals(HelpBuyPaypal.class, MenuActivity.mMenu.getClass());
		}
		assertFalse(BunnyMania.isFull);
		assertEquals(-1, Prefs.getGameKey());
	}

	@Test
	public void emptyNonNumberAndWrongKeysAreRefused()
	{
		// abc can't be parsed as a number; 12345 parses but fails the check.
		tryKeys("", "abc", "12345");
	}

	@Test
	public void anyKeyIsRefusedOnADeviceWithoutId()
	{
		// With no device id, CheckKey refuses every key, and the source key is expected to show
		// -1.
		phone.androidId = null;
		tryKeys("1", "0", "99999999");
		assertEquals("-1", phone.text("sourcekey"));
	}

	@Test
	public void aStoredWrongKeyLeavesAFreshStartATrial()
	{
		Prefs.Init(RuntimeEnvironment.getApplication());
		Prefs.setGameKey(12345);
		Prefs.commit();
		MenuTest.mainMenu(phone);
		assertFalse(BunnyMania.isFull);
	}
}
