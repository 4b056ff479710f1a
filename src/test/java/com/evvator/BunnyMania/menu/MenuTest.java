/*
 * Drives the menu activity through the Launch phone, tapping views by id name and checking which
 * Menu subclass MenuActivity.mMenu holds afterwards, along with stored Prefs, the music player and
 * BunnyMania's static world, level and full-version flags. mainMenu is the shared way in, also
 * used by NetMapsTest, and done writes level results before a test reaches the menus so the world
 * map and level select see that progress. Tests set BunnyMania.isFull directly to switch between
 * the trial and the full version partway through.
 */
package com.evvator.BunnyMania.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.engine.Fade;
import com.evvator.BunnyMania.engine.Prefs;
import com.evvator.BunnyMania.engine.SoundManager;
import com.evvator.BunnyMania.game.GameActivity;
import com.evvator.BunnyMania.game.GameTest;
import com.evvator.BunnyMania.game.Levdat;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import stubs.Launch;

@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
	/**
	 * One launcher per test; its stack holds the started activities with the top one last, and the
	 * options test pauses and resumes the bottom one.
	 */
	private final Launch phone = new Launch();

	public static void mainMenu(Launch phone)
	{
		// Taps dontmodify on the first screen and then the logo, and the assertion makes sure
		// every caller goes on from the main menu.
		phone.start().tap("dontmodify");
		phone.tap("logo");
		assertEquals(MenuMain.class, MenuActivity.mMenu.getClass());
	}

	/** Stores results for the given levels, as earlier games would have. */
	static void done(int... levels)
	{
		// Tests call this before mainMenu, so the launch finds these results already stored; the
		// 50 is the score level select later shows as "Your best: 50%".
		Prefs.Init(RuntimeEnvironment.getApplication());
		for (int level : levels)
			Prefs.setLevelStates(level, 50, 0, 1, 0);
		Prefs.commit();
	}

	private void assertScreen(Class<? extends Menu> screen)
	{
		assertEquals(screen, MenuActivity.mMenu.getClass());
	}

	@Test
	public void silentStoresBothVolumesZeroAndPassesTheIntroToTheMainMenu()
	{
		// Both volumes are stored as zero at once, yet the Intro screen stays until its fade has
		// run.
		phone.start().tap("silent");
		assertEquals(0f, Prefs.getMusicVolume(), 0f);
		assertEquals(0f, Prefs.getSFXVolume(), 0f);
		assertScreen(Intro.class);
		// Fade.delay is divided by 1000 because waitFor takes seconds; the extra half second
		// leaves room for the intro to hand over to the main menu.
		phone.waitFor(Fade.delay / 1000.0 + 0.5);
		assertScreen(MenuMain.class);
	}

	@Test
	public void normalStartsTheLoopingMenuMusic()
	{
		phone.start().tap("dontmodify");
		// sStream is a private static of SoundManager, so it is read by reflection; the shadow
		// reports STARTED once playback has begun.
		MediaPlayer music = ReflectionHelpers.getStaticField(SoundManager.class, "sStream");
		assertEquals(ShadowMediaPlayer.State.STARTED, org.robolectric.Shadows.shadowOf(music).getState());
		assertTrue(music.isLooping());
		assertScreen(Intro.class);
	}

	@Test
	public void mainMenuButtonsReachTheWorldMapOptionsAndHelp()
	{
		mainMenu(phone);
		phone.tap("start");
		assertScreen(WorldSelect.class);
		phone.back();
		phone.tap("options");
		assertScreen(Options.class);
		phone.tap("menu");
		phone.tap("buy");
		assertScreen(HelpMain.class);
	}

	@Test
	public void netMapsNeedFreeSpaceAndTheFullVersion()
	{
		mainMenu(phone);
		// Launch counts free space in 4 KB blocks, so 1000 blocks is about 3.9 MB, and 1 << 18
		// blocks gives back the 1 GB that start sets.
		Launch.sdCard(1000); // under 4 MB
		phone.tap("netgal");
		assertScreen(SaveError.class);
		phone.back();
		Launch.sdCard(1 << 18);
		phone.tap("netgal");
		// With room but no full version, the gallery leads to Demo, whose cont returns to the main
		// menu.
		assertScreen(Demo.class);
		phone.tap("cont");
		assertScreen(MenuMain.class);
		BunnyMania.isFull = true;
		phone.tap("netgal");
		assertScreen(Netmap_Main.class);
	}

	@Test
	public void optionsSnapLowVolumesToZeroLockAdvertsInTheTrialAndStoreVibration()
	{
		mainMenu(phone);
		phone.tap("options");
		// A 6 on the music bar is stored as 0, while a 7 on the sound bar is stored as 0.07, that
		// is 7/100.
		phone.type("musvol", "6");
		assertEquals(0f, Prefs.getMusicVolume(), 0f);
		MediaPlayer music = ReflectionHelpers.getStaticField(SoundManager.class, "sStream");
		phone.stack.get(0).pause().resume(); // the phone sleeps and wakes
		// With the music volume at zero, waking the phone leaves the player paused instead of
		// starting it again.
		assertEquals(ShadowMediaPlayer.State.PAUSED, org.robolectric.Shadows.shadowOf(music).getState());
		phone.type("sndvol", "7");
		assertEquals(0.07f, Prefs.getSFXVolume(), 0f);
		// Launch.tap skips disabled views, so in the trial the tap below changes nothing and
		// adverts stay enabled.
		assertFalse(phone.view("adverts").isEnabled());
		phone.tap("adverts");
		assertTrue(Prefs.isAdvertsEnabled());
		// Read first because this test does not fix the stored default; one tap must flip it.
		boolean vibration = Prefs.isVibrationEnabled();
		phone.tap("vibrate");
		assertEquals(!vibration, Prefs.isVibrationEnabled());
		phone.tap("menu");
		assertScreen(MenuMain.class);
	}

	@Test
	public void helpScreensLeadWhereTheirButtonsSay()
	{
		mainMenu(phone);
		phone.tap("buy");
		phone.tap("helpinfo");
		assertScreen(HelpInfo.class);
		phone.tap("back");
		phone.tap("helpbuypaypal");
		assertScreen(HelpBuyPaypal.class);
		phone.back();
		assertScreen(HelpMain.class);
		phone.tap("back");
		assertScreen(MenuMain.class);
	}

	@Test
	public void worldMapOpensWorldsByProgressAndTheFullVersionOnly()
	{
		// Twelve finished levels, given out of order; with them the trial opens world 2 only, and
		// the full version also opens worlds 3 and 4 but not 5.
		done(1, 2, 3, 4, 5, 6, 7, 15, 11, 12, 14, 9);
		mainMenu(phone);
		phone.tap("start");
		assertTrue(phone.shows("w2_green"));
		assertFalse(phone.shows("w3_green"));
		// Tapping the detect area of a closed world leaves the map showing.
		phone.tap("w3_detect");
		assertScreen(WorldSelect.class);
		phone.tap("w2_detect2");
		assertScreen(LevelSelect.class);
		assertEquals(2, BunnyMania.currworld);

		BunnyMania.isFull = true;
		phone.tap("map");
		assertTrue(phone.shows("w3_green") && phone.shows("w4_green"));
		assertFalse(phone.shows("w5_green"));
		phone.tap("w5_detect");
		assertScreen(WorldSelect.class);
		phone.tap("w4_detect");
		// assertSame, since level select is the single Menu.MENU_LEVELSEL instance rather than a
		// new screen each time.
		assertSame(Menu.MENU_LEVELSEL, MenuActivity.mMenu);
		assertEquals(4, BunnyMania.currworld);
	}

	@Test
	public void levelSelectOpensAtTheNextLevelToPlayAndStartsTheShownOne()
	{
		done(1, 2);
		mainMenu(phone);
		phone.tap("start");
		phone.tap("w1_detect");
		// With levels 1 and 2 done, level select opens on level 3 and next cannot go past it;
		// three prevs go 3, 2, 1 and then stop at level 1.
		assertEquals(Levdat.mapnames[3], phone.text("mapname"));
		assertEquals("Required: 30%", phone.text("required"));
		phone.tap("next");
		assertEquals(Levdat.mapnames[3], phone.text("mapname"));
		phone.tap("prev");
		phone.tap("prev");
		phone.tap("prev");
		assertEquals(Levdat.mapnames[1], phone.text("mapname"));
		assertEquals("Your best: 50%", phone.text("saved"));
		phone.tap("next");
		// One next from level 1 shows level 2, so start plays level 2.
		phone.tap("start");
		assertTrue(phone.top() instanceof GameActivity);
		assertEquals(2, BunnyMania.currlevel);
		// button1 is the id Android gives a dialog button; Launch searches a showing dialog before
		// the activity.
		phone.tap("button1");
		GameTest.leaveGame(phone);
		// Leaving finishes GameActivity, and the menu that comes back must still be on level
		// select.
		phone.until(() -> phone.top() instanceof MenuActivity, 10);
		assertScreen(LevelSelect.class);
	}

	@Test
	public void recreatedActivityComesBackToItsScreenLevelWorldAndMapPosition()
	{
		done(1, 2);
		mainMenu(phone);
		phone.tap("start");
		phone.tap("w1_detect");
		phone.tap("prev");
		// One prev from level 3 shows level 2; currlevel and isFull are set by hand so the
		// recreate can be checked to keep them.
		BunnyMania.currlevel = 2;
		BunnyMania.isFull = true;
		phone.recreate();
		assertScreen(LevelSelect.class);
		assertEquals("Stop the bunny!", phone.text("mapname"));
		assertEquals(1, BunnyMania.currworld);
		assertEquals(2, BunnyMania.currlevel);
		assertTrue(BunnyMania.isFull);
	}
}
