/*
 * Runs the online map gallery against a local Maps.Server that serves a map list, one minimap and
 * two map files, checking the rows NetMaps builds, the files it keeps in the downloads folder and
 * how its background worker ends. serve fills the server before each test. stop clears
 * NetMaps.run, joins the worker, stops the server and empties the folder, so no worker or file
 * carries into the next test. gallery reaches the screen through MenuTest.mainMenu with the full
 * version on, and waits for the worker's finished state and one list row per item.
 */
package com.evvator.BunnyMania.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.ListView;
import android.widget.TextView;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.Maps;
import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.game.GameActivity;
import com.evvator.BunnyMania.game.GameTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Launch;

@RunWith(RobolectricTestRunner.class)
public class NetMapsTest
{
	/**
	 * The folder the gallery writes to; the tests read kept files from it and clear it around each
	 * run.
	 */
	private static final File DOWNLOADS = new File("/sdcard/BunnyMania/downloads");
	/**
	 * Lines of id#creator#name# ending in CRLF; the two ids holding a path, ../up and sub/x, are
	 * left out, so the gallery lists only m1 and m2.
	 */
	private static final String LIST = "m1#ann#Ledge#\r\nm2#bob#Cave#\r\n../up#eve#Out#\r\nsub/x#eve#Deep#\r\n";
	private final Launch phone = new Launch();
	private Maps.Server server;

	@Before
	public void serve() throws Exception
	{
		Maps.clear(DOWNLOADS);
		server = new Maps.Server();
		// Only m1 gets a minimap, so m2's row has none; m2.bmm is 50000 zero bytes, used by the
		// stop test's slow download.
		server.files.put("maplist.txt", LIST.getBytes());
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		// A blank 128x64 bitmap compressed as a JPEG at quality 90, so the minimap decodes to a
		// real picture.
		Bitmap.createBitmap(128, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpg);
		server.files.put("m1_mini.jpg", jpg.toByteArray());
		server.files.put("m1.bmm", Maps.ledgeMap());
		server.files.put("m2.bmm", new byte[50000]);
	}

	@After
	public void stop() throws InterruptedException
	{
		// Clearing run only signals the worker, so it is joined before the server it may still be
		// reading from is stopped.
		NetMaps.run = false;
		untilWorkerEnds();
		server.http.stop(0);
		Maps.clear(DOWNLOADS);
	}

	/**
	 * Waits for the gallery's worker to end. Back only signals it, so one still asleep when
	 * Create sets run again would go on beside the new one.
	 */
	private static void untilWorkerEnds() throws InterruptedException
	{
		for (Thread worker : Launch.threadsIn(NetMaps.class))
			worker.join(10000);
	}

	private void gallery()
	{
		MenuTest.mainMenu(phone);
		BunnyMania.isFull = true;
		phone.tap("netgal");
		// The first netgal tap reaches Netmap_Main as in MenuTest; the second tap and cont open
		// the gallery itself.
		phone.tap("netgal");
		phone.tap("cont");
		assertEquals(NetMaps.class, MenuActivity.mMenu.getClass());
		// Row count is compared with items so the wait ends only once the list has drawn every
		// item, not merely when the worker reports finished.
		phone.until(() -> NetMaps.runstate == NetMaps.NETMAP_FINISH && rows().getChildCount() == NetMaps.items.size(), 20);
	}

	private ListView rows()
	{
		return (ListView) phone.view("maplist");
	}

	private TextView button(int row)
	{
		// DownNPlay is the row's action button, whose label reads Download, Play, something ending
		// in Stop, or No internet.
		return (TextView) rows().getChildAt(row).findViewById(R.id.DownNPlay);
	}

	@Test
	public void listFromTheServerShowsItsPlainEntriesWithMinimapsAndIsKept() throws Exception
	{
		gallery();
		assertEquals(2, NetMaps.items.size());
		assertEquals("Ledge", ((TextView) rows().getChildAt(0).findViewById(R.id.mapname)).getText().toString());
		assertEquals("ID: m2    Creator: bob", ((TextView) rows().getChildAt(1).findViewById(R.id.author)).getText().toString());
		assertNotNull(NetMaps.items.get(0).minimap);
		// No m2_mini.jpg is served, so m2 keeps a null minimap and the list still loads.
		assertNull(NetMaps.items.get(1).minimap);
		assertEquals("Download", button(0).getText().toString());
		// The list is kept byte for byte, left-out entries and CRLFs included, and is read back
		// when the server cannot be reached.
		assertEquals(LIST, new String(Files.readAllBytes(new File(DOWNLOADS, "maplist.txt").toPath())));
		assertTrue(new File(DOWNLOADS, "m1_mini.jpg").length() > 10);
		assertFalse(phone.shows("neterror"));
	}

	@Test
	public void downloadedMapPlaysAndItsEndReturnsToTheGallery() throws Exception
	{
		gallery();
		button(0).performClick();
		// The first click downloads, and the label turns to Play once the file matches the served
		// bytes; the second click starts the map.
		phone.until(() -> button(0).getText().toString().equals("Play"), 20);
		assertArrayEquals(server.files.get("m1.bmm"), Files.readAllBytes(new File(DOWNLOADS, "m1.bmm").toPath()));
		button(0).performClick();
		phone.settle();
		assertTrue(phone.top() instanceof GameActivity);
		// A downloaded map plays as level -1, from its file path, in world 2.
		assertEquals(-1, BunnyMania.currlevel);
		assertEquals("/sdcard/BunnyMania/downloads/m1.bmm", BunnyMania.xmlname);
		assertEquals(2, BunnyMania.currworld);
		GameTest.tool(phone, 8);
		// The game ends lost, needing 100% with 50% reached, and back leads to the gallery rather
		// than level select.
		phone.until(() -> phone.top() instanceof MenuActivity, 60);
		assertEquals(Lost.class, MenuActivity.mMenu.getClass());
		assertEquals("Required: 100%", phone.text("required"));
		assertEquals("Current: 50%", phone.text("current"));
		phone.tap("back");
		assertEquals(NetMaps.class, MenuActivity.mMenu.getClass());
	}

	@Test
	public void stopDuringADownloadReturnsTheRowToDownload()
	{
		// Served slowly so there is time to click again while the label ends in Stop; the stopped
		// download must leave no partial m2.bmm.
		server.slow.put("m2.bmm", true);
		gallery();
		button(1).performClick();
		phone.until(() -> button(1).getText().toString().endsWith("Stop"), 10);
		button(1).performClick();
		phone.waitFor(1.5);
		assertEquals("Download", button(1).getText().toString());
		assertFalse(new File(DOWNLOADS, "m2.bmm").exists());
	}

	@Test
	public void withoutTheServerTheKeptListShowsAndWithoutEitherTheErrorLine() throws InterruptedException
	{
		gallery();
		// Stopping the server after the first load leaves maplist.txt kept, so the reopened
		// gallery still lists both maps but m2's button reads No internet.
		server.http.stop(0);
		Thread.sleep(1500); // the worker's update of the list waits in the queue when Back comes
		phone.tap("back");
		// Back only signals the worker; joining it keeps the old worker from running beside the
		// one the reopened gallery starts.
		untilWorkerEnds();
		phone.tap("netgal");
		phone.tap("cont");
		phone.until(() -> NetMaps.runstate == NetMaps.NETMAP_FINISH && rows().getChildCount() == 2, 20);
		assertEquals("No internet", button(1).getText().toString());
		assertFalse(phone.shows("neterror"));

		// With neither the server nor a kept list, the error line shows and items stays empty.
		new File(DOWNLOADS, "maplist.txt").delete();
		phone.tap("back");
		untilWorkerEnds();
		phone.tap("netgal");
		phone.tap("cont");
		phone.until(() -> phone.shows("neterror"), 20);
		assertEquals(0, NetMaps.items.size());
	}

	@Test
	public void leavingAndReopeningTheGalleryDuringADownloadLeavesOneWorker()
	{
		// A slow 20000-byte minimap keeps the worker inside downloadBitmap, found by its stack
		// frames, when Back comes.
		server.files.put("m2_mini.jpg", new byte[20000]);
		server.slow.put("m2_mini.jpg", true);
		MenuTest.mainMenu(phone);
		BunnyMania.isFull = true;
		phone.tap("netgal");
		phone.tap("netgal");
		phone.tap("cont");
		phone.until(() -> NetMaps.items.size() == 2 && NetMaps.items.get(0).minimap != null && Launch.threadsIn(NetMaps.class).stream()
				.anyMatch(worker -> Arrays.stream(worker.getStackTrace()).anyMatch(frame -> frame.getMethodName().equals("downloadBitmap"))), 10);
		phone.tap("back");
		phone.tap("netgal");
		phone.tap("cont");
		// After reopening during that download, exactly one thread must run NetMaps code within 15
		// s, so the old worker has ended.
		phone.until(() -> Launch.threadsIn(NetMaps.class).size() == 1, 15);
	}
}
