package com.evvator.BunnyMania.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.engine.Input;
import com.evvator.BunnyMania.engine.Prefs;
import com.evvator.BunnyMania.menu.LevelSelect;
import com.evvator.BunnyMania.menu.Lost;
import com.evvator.BunnyMania.menu.Menu;
import com.evvator.BunnyMania.menu.MenuActivity;
import com.evvator.BunnyMania.menu.MenuTest;
import com.evvator.BunnyMania.menu.Win;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Launch;

/**
 * Levels played in real time under the GL thread stand-in. The placeholder levels are one block
 * of ground below the start, so the rabbits walk off its ends unless the exit is moved onto it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	private final Launch phone = new Launch();

	/** Opens level 1 from level select; its hint dialog holds the rabbits back. */
	private void levelOne()
	{
		MenuTest.mainMenu(phone);
		phone.tap("start");
		phone.tap("w1_detect");
		while (!phone.text("mapname").equals(Levdat.mapnames[1]))
			phone.tap("prev");
		phone.tap("start");
		assertTrue(phone.top() instanceof GameActivity);
		assertEquals(1, BunnyMania.currlevel);
		assertEquals("Tutorial 1.", phone.text("alertTitle"));
	}

	/** Touches the tool bar slot, once the game draws: 2 digger, 8 speed-up. */
	public static void tool(Launch phone, int slot)
	{
		phone.until(() -> !Input.gameinit, 10);
		phone.touch(slot * 48 + 24, 300);
		assertEquals(slot, Hud.select);
	}

	/** Presses Back once the game draws: while the level loads, Back is swallowed. */
	public static void leaveGame(Launch phone)
	{
		phone.until(() -> !Input.gameinit, 10);
		phone.back();
	}

	private void untilMenu(Class<? extends Menu> screen)
	{
		phone.until(() -> phone.top() instanceof MenuActivity && MenuActivity.mMenu.getClass() == screen, 90);
	}

	@Test
	public void rabbitsThatAllFallOutLoseTheLevelAndKeepTheBetterResult()
	{
		Prefs.Init(RuntimeEnvironment.getApplication());
		Prefs.setLevelStates(1, 40, 0, 5, 0);
		Prefs.commit();
		levelOne();
		phone.tap("button1");
		tool(phone, 8);
		untilMenu(Lost.class);
		assertEquals("Current: 0%", phone.text("current"));
		assertEquals("Your best: 40%", phone.text("saved"));
		assertEquals(40, Prefs.getLevelPercent(1));
		phone.tap("tryagain");
		assertTrue(phone.top() instanceof GameActivity);
		phone.tap("button1");
		leaveGame(phone);
		untilMenu(LevelSelect.class);
	}

	@Test
	public void rabbitsThatReachTheExitWinTheLevelAndStoreTheResult()
	{
		levelOne();
		// The exit stands where the rabbits land.
		Rabbits.endx = Rabbits.genx;
		Rabbits.endy = Rabbits.geny + 0.25f;
		phone.tap("button1");
		tool(phone, 8);
		untilMenu(Win.class);
		assertEquals("Current: 100%", phone.text("current"));
		assertEquals(100, Prefs.getLevelPercent(1));
		phone.tap("cont");
		assertEquals(LevelSelect.class, MenuActivity.mMenu.getClass());
		assertEquals(Levdat.mapnames[2], phone.text("mapname"));
	}

	@Test
	public void aToolTappedOntoARabbitChangesItsStateAndUsesOneUp()
	{
		levelOne();
		phone.tap("button1");
		// The first rabbit comes once the level's interval of 10 s has passed.
		phone.until(() -> Rabbits.rabbitcnt > 0 && Rabbits.rabbits[0].state == Rabbit.BUNNY_WALK, 15);
		tool(phone, 2);
		Rabbit r = Rabbits.rabbits[0];
		phone.touch((r.x + Gmd.cx) * 60 * Gmd.scale + 240, (r.y + 0.08f + Gmd.cy) * 60 * Gmd.scale + 160);
		assertEquals(Rabbit.BUNNY_DIG, r.state);
		assertEquals(9, Gmd.tools[Rabbit.BUNNY_DIG]);
		phone.back();
		untilMenu(LevelSelect.class);
		assertEquals(0, Prefs.getLevelPercent(1));
	}

	@Test
	public void aLevelDestroyedWithoutBackEndsItsUpdateThread()
	{
		levelOne();
		phone.tap("button1");
		phone.until(() -> !Input.gameinit, 10);
		assertFalse(Launch.threadsIn(GameActivity.class).isEmpty()); // its update thread
		// The system destroys a level left in the background.
		phone.stack.get(phone.stack.size() - 1).pause().stop().destroy();
		phone.until(() -> Launch.threadsIn(GameActivity.class).isEmpty(), 5);
	}
}
