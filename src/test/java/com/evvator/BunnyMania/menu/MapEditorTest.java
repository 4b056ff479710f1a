/*
 * Robolectric tests of the map editor and its file browser. Before each test, two PNGs and a text
 * file are written to a folder on the SD card and the user map folder is emptied. The tests pick
 * an image, fill in the editor's fields, test-play, save and reload a map, write XML back to disk,
 * and play a map from My maps. Afterwards both folders are emptied and the image folder is
 * removed.
 */
package com.evvator.BunnyMania.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ListActivity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.Maps;
import com.evvator.BunnyMania.engine.FileBrowser;
import com.evvator.BunnyMania.engine.MyXML;
import com.evvator.BunnyMania.game.GameActivity;
import com.evvator.BunnyMania.game.GameTest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import stubs.Launch;

@RunWith(RobolectricTestRunner.class)
public class MapEditorTest
{
	/**
	 * PICS holds the test images. MY is the folder where the editor saves and which Edit and My
	 * maps list.
	 */
	private static final File PICS = new File("/sdcard/bmtest"), MY = new File("/sdcard/BunnyMania/my");
	private static final String[] FIELDS = {"author", "title", "startx", "starty", "endx", "endy", "delay", "stopper",
		"picker", "builder", "bomber", "rocket", "required"};
	/**
	 * VALUES pairs with FIELDS by index; required 20 is expected to become customreq 10.
	 */
	private static final String[] VALUES = {"ann", "hill", "512", "100", "900", "400", "1", "3", "4", "5", "6", "7", "20"};
	private final Launch phone = new Launch();

	@Before
	public void files() throws Exception
	{
		PICS.mkdirs();
		MY.mkdirs();
		// level.png is 1024x512 with black sky and ground from row 300. small.png is 64x32 and
		// must be refused. notes.txt has another extension, so the browser leaves it out.
		Files.write(new File(PICS, "level.png").toPath(), Maps.png(1024, 512, 0xFF000000, 300, 0, 1024));
		Files.write(new File(PICS, "small.png").toPath(), Maps.png(64, 32, 0xFF000000, 16, 0, 64));
		Files.write(new File(PICS, "notes.txt").toPath(), new byte[] {1});
		Maps.clear(MY);
	}

	@After
	public void clear()
	{
		Maps.clear(PICS);
		PICS.delete();
		Maps.clear(MY);
	}

	/** The network menu of the full version. */
	private void netMenu()
	{
		MenuTest.mainMenu(phone);
		BunnyMania.isFull = true;
		phone.tap("netgal");
	}

	private List<String> rows()
	{
		// The browser is a ListActivity, so its rows are the adapter's string items.
		ListAdapter list = ((ListActivity) phone.top()).getListAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			rows.add((String) list.getItem(i));
		return rows;
	}

	/** Taps the browser's row of that name. */
	private void open(String name)
	{
		assertTrue(phone.top() instanceof FileBrowser);
		phone.row(rows().indexOf(name));
	}

	private void pick(String png)
	{
		phone.tap("pickpng");
		open("/bmtest");
		open(png);
		// Waits up to 10 for MapEditor.pd to become null before the picked image is checked.
		phone.until(() -> MapEditor.pd == null, 10);
	}

	@Test
	public void browserListsFoldersAndFilesOfItsExtensionAndGoesUpOneLevel()
	{
		netMenu();
		phone.tap("createnew");
		phone.tap("pickpng");
		assertTrue(rows().contains("/bmtest"));
		open("/bmtest");
		// Four rows: . and .. plus the two PNGs, with notes.txt left out.
		assertEquals(4, rows().size());
		assertTrue(rows().containsAll(List.of(".", "..", "/level.png", "/small.png")));
		open("..");
		assertTrue(rows().contains("/bmtest"));
		phone.back();
		assertEquals(MapEditor.class, MenuActivity.mMenu.getClass());
		// Back from the browser returns to the editor with no image.
		assertNull(MapEditor.bmap);
	}

	@Test
	public void onlyA1024x512PngBecomesTheEditorsImageWithItsBlackMadeTransparent()
	{
		netMenu();
		phone.tap("createnew");
		assertEquals("", phone.text("author"));
		// small.png is not 1024x512, so the editor keeps no image and its image view stays empty.
		pick("/small.png");
		assertNull(MapEditor.bmap);
		assertNull(((ImageView) phone.view("levelimg")).getDrawable());
		pick("/level.png");
		assertEquals(1024, MapEditor.bmap.getWidth());
		// Pixel 700,100 was black sky and reads 0, fully clear; 700,400 lies below row 300 and
		// keeps the ground colour.
		assertEquals(0, MapEditor.bmap.getPixel(700, 100));
		assertEquals(Maps.GROUND, MapEditor.bmap.getPixel(700, 400));
		assertTrue(((ImageView) phone.view("levelimg")).getDrawable() != null);
	}

	@Test
	public void testedMapIsSavedPlayedAndLoadedBackByEdit()
	{
		netMenu();
		phone.tap("createnew");
		pick("/level.png");
		for (int i = 0; i < FIELDS.length; i++)
			phone.type(FIELDS[i], VALUES[i]);
		phone.type("worldstyle", "2");
		phone.tap("test");
		// The test play runs as custom level -1. Worldstyle 2 is expected to give currworld 3, and
		// required 20 gives customreq 10.
		phone.until(() -> phone.top() instanceof GameActivity, 20);
		assertEquals(-1, BunnyMania.currlevel);
		assertEquals(3, BunnyMania.currworld);
		assertEquals(10, BunnyMania.customreq);
		GameTest.leaveGame(phone);
		phone.until(() -> phone.top() instanceof MenuActivity, 10);
		assertFields();

		// bmap is cleared so that the image checked after Edit can only come from the saved file.
		MapEditor.bmap = null;
		phone.tap("back");
		phone.tap("edit");
		// The map was saved as author_title.bmm, here ann_hill.bmm.
		assertEquals(List.of(".", "..", "/ann_hill.bmm"), rows());
		open("/ann_hill.bmm");
		assertEquals(MapEditor.class, MenuActivity.mMenu.getClass());
		assertFields();
		assertEquals(0, MapEditor.bmap.getPixel(700, 100));
		assertEquals(Maps.GROUND, MapEditor.bmap.getPixel(700, 400));

		phone.tap("create");
		phone.until(() -> MenuActivity.mMenu instanceof Netmap_Main, 10);
		// The first intent handed on carries a send intent in EXTRA_INTENT, with the map name as
		// its subject.
		Intent mail = phone.handedOn.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("ann_hill", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void anOpenedMapIsWrittenBackWholeAndAFailedWriteSaysSo() throws Exception
	{
		File map = new File(MY, "tree.bmm");
		Files.write(map.toPath(), "<root name=\"tree\">\n  <part size=\"2\"/>\n</root>".getBytes());
		// Write takes a path under /sdcard, so reopening the absolute path reads the same file. A
		// folder that doesn't exist makes Write return false.
		assertTrue(MyXML.Write(MyXML.Open(map.getPath()), "BunnyMania/my/tree.bmm"));
		Document again = MyXML.Open(map.getPath());
		assertEquals("tree", again.getDocumentElement().getAttribute("name"));
		assertEquals("2", ((Element) again.getElementsByTagName("part").item(0)).getAttribute("size"));
		assertFalse(MyXML.Write(again, "BunnyMania/no folder/tree.bmm"));
	}

	private void assertFields()
	{
		assertEquals(MapEditor.class, MenuActivity.mMenu.getClass());
		for (int i = 0; i < FIELDS.length; i++)
			assertEquals(VALUES[i], phone.text(FIELDS[i]));
		// Worldstyle 2 is shown as Desert in text1.
		assertEquals("Desert", phone.text("text1"));
	}

	@Test
	public void myMapsPlaysThePickedMapAndLostsBackReturnsToTheNetworkMenu() throws Exception
	{
		// In the ledge map half the rabbits get home against 100% required, so the level is lost
		// at 50%.
		Files.write(new File(MY, "ledge.bmm").toPath(), Maps.ledgeMap());
		netMenu();
		phone.tap("mymaps");
		open("/ledge.bmm");
		assertTrue(phone.top() instanceof GameActivity);
		assertEquals("/sdcard/BunnyMania/my/ledge.bmm", BunnyMania.xmlname);
		GameTest.tool(phone, 8);
		phone.until(() -> phone.top() instanceof MenuActivity, 60);
		assertEquals(Lost.class, MenuActivity.mMenu.getClass());
		assertEquals("Current: 50%", phone.text("current"));
		// Back from Lost returns to the network menu. Back in the My maps browser also returns
		// there, with the browser closed.
		phone.tap("back");
		assertEquals(Netmap_Main.class, MenuActivity.mMenu.getClass());
		phone.tap("mymaps");
		phone.back();
		assertEquals(Netmap_Main.class, MenuActivity.mMenu.getClass());
		assertFalse(phone.top() instanceof FileBrowser);
	}
}
