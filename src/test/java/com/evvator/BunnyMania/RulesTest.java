/*
 * Robolectric tests of the progress rules: which level result SetLvlStat keeps, how far into a
 * world the player has got, and which screen the Win screen's continue button opens. Each test
 * first prepares the game, either by initialising it directly or by launching the app. The helpers
 * below write results straight into BunnyMania.save and put the Win screen up by hand, so no level
 * is actually played.
 */
package com.evvator.BunnyMania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvator.BunnyMania.engine.Prefs;
import com.evvator.BunnyMania.menu.Demo;
import com.evvator.BunnyMania.menu.LevelSelect;
import com.evvator.BunnyMania.menu.Menu;
import com.evvator.BunnyMania.menu.MenuActivity;
import com.evvator.BunnyMania.menu.WinFinal;
import com.evvator.BunnyMania.menu.WorldSelect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Launch;

@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
	/**
	 * Prepares Prefs and the game state on the test application without starting any activity.
	 */
	private static void game()
	{
		Prefs.Init(RuntimeEnvironment.getApplication());
		BunnyMania.InitGame(RuntimeEnvironment.getApplication());
	}

	/**
	 * Marks each listed level as played at the given percent, bypassing SetLvlStat and Prefs.
	 */
	private static void done(int percent, int... levels)
	{
		for (int level : levels)
			BunnyMania.save[level].percent = percent;
	}

	@Test
	public void setLvlStatKeepsOnlyABetterPercentThenTime()
	{
		game();
		BunnyMania.currlevel = 3;
		// Level 3 with arguments percent, hours, minutes and a finer part, as the asserts at the
		// end show. 0:02:30 is kept. 48% loses. 0:02:10 and then 0:01:59 beat it. 1:00:00 and an
		// equal 0:01:59 are refused. 52% wins even at 2:00:00.
		assertTrue(BunnyMania.SetLvlStat(50, 0, 2, 30));
		assertFalse(BunnyMania.SetLvlStat(48, 0, 0, 1));
		assertTrue(BunnyMania.SetLvlStat(50, 0, 2, 10));
		assertTrue(BunnyMania.SetLvlStat(50, 0, 1, 59));
		assertFalse(BunnyMania.SetLvlStat(50, 1, 0, 0));
		assertFalse(BunnyMania.SetLvlStat(50, 0, 1, 59));
		assertTrue(BunnyMania.SetLvlStat(52, 2, 0, 0));
		assertEquals(52, Prefs.getLevelPercent(3));
		assertEquals(2, Prefs.getLevelHour(3));
		assertEquals(0, Prefs.getLevelMin(3));
	}

	@Test
	public void worldProgressCountsOnlyTheLeadingLevelsDone()
	{
		game();
		// No level done gives map position 0. Levels 1 and 3 give 1, because level 2 is still
		// missing. Adding 2, 4, 5 and 6 gives 5 and unlocks the world. World 6 is expected to
		// answer -1.
		assertEquals(0, BunnyMania.GetWorldLast(1));
		assertFalse(BunnyMania.GetWorldUnlock(1));
		done(10, 1, 3);
		assertEquals(1, BunnyMania.GetWorldLast(1));
		assertFalse(BunnyMania.GetWorldUnlock(1));
		done(10, 2, 4, 5, 6);
		assertEquals(5, BunnyMania.GetWorldLast(1));
		assertTrue(BunnyMania.GetWorldUnlock(1));
		assertEquals(-1, BunnyMania.GetWorldLast(6));
	}

	/** Shows the Win screen of a level in the given world, as the end of a game does. */
	private static void win(Launch phone, int world, int level)
	{
		BunnyMania.currworld = world;
		BunnyMania.currlevel = level;
		// Win reads currworld and currlevel, so both are set before it shows.
		Menu.SetState(Menu.MENU_WIN);
		phone.tap("cont");
	}

	@Test
	public void winContinuesToTheDemoWorldMapFinalScreenOrLevelSelect()
	{
		Launch phone = new Launch().start();
		phone.tap("dontmodify");
		done(30, 1, 2, 3, 4, 5, 6);
		// Winning level 6, the last of world 1, leads to Demo in the trial. In the full version it
		// leads first to world select, and on the next win to level select.
		win(phone, 1, 6);
		assertEquals(Demo.class, MenuActivity.mMenu.getClass());

		BunnyMania.isFull = true;
		win(phone, 1, 6);
		assertEquals(WorldSelect.class, MenuActivity.mMenu.getClass());
		win(phone, 1, 6);
		assertEquals(LevelSelect.class, MenuActivity.mMenu.getClass());

		// Marks the listed levels done and unlocks worlds 3 to 5. Winning level 25 while 30 is
		// still open then returns to level select. Once 30 is done, winning it shows the final
		// screen, whose continue button also leads to level select.
		done(30, 7, 15, 11, 12, 14, 9, 24, 21, 22, 28, 23, 13, 17, 18, 25);
		Prefs.setWorldLock(3, false);
		Prefs.setWorldLock(4, false);
		Prefs.setWorldLock(5, false);
		Prefs.commit();
		win(phone, 5, 25);
		assertEquals(LevelSelect.class, MenuActivity.mMenu.getClass());
		done(30, 30);
		win(phone, 5, 30);
		assertEquals(WinFinal.class, MenuActivity.mMenu.getClass());
		phone.tap("cont");
		assertEquals(LevelSelect.class, MenuActivity.mMenu.getClass());
	}
}
