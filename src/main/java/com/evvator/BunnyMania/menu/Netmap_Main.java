/*
 * Runs the network maps menu, whose buttons lead to the gallery warning, the map editor, or a
 * FileBrowser over /sdcard/BunnyMania/my/ filtered to .bmm files. The chosen file comes back
 * through FileSelected. It uses lastclicked to tell Edit from My maps: Edit opens the editor with
 * the file, and My maps starts GameActivity on it.
 */
package com.evvator.BunnyMania.menu;

import android.os.Bundle;
import android.view.View;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Fade;
import com.evvator.BunnyMania.engine.FileBrowser;
import com.evvator.BunnyMania.game.GameActivity;

import java.io.File;

public class Netmap_Main extends Menu {

	/**
	 * Static, because FileSelected runs only after the FileBrowser round trip and must still know
	 * which button started it.
	 */
	public static int lastclicked;
	
	@Override
	public void FileSelected(String fn) {
		// A null name means no file was picked, so the menu comes back as it was.
		if (fn == null) {
			SetState(MENU_NETMAP_MAIN);
				return;
		}
		BunnyMania.xmlname = fn;
		BunnyMania.currlevel = -1;
		if (lastclicked == R.id.edit) {
			SetState(MENU_MAPEDITOR);
		} else {
			AdTimer.run = false;
			BunnyMania.sndmgr.playSound(R.raw.menu_click3, 0, 1.0f);
			BunnyMania.custommenustate = MENUID_NETMAP_MAIN;
			Fade.startJump(GameActivity.class, act);
		}
	}

	@Override
	public void Clicked(View v) {
		lastclicked = v.getId();
		// Cleared on each click, so a file from an earlier pick isn't carried into Create new or a
		// new browse.
		BunnyMania.xmlname = null;
		switch (v.getId()) {
		case R.id.back:
			SetState(MENU_MAIN);
			break;
		case R.id.netgal:
			SetState(MENU_NETWARNING);
			break;
		case R.id.mymaps:
			act.setContentView(R.layout.loading);
			FileBrowser.filter = ".bmm";
			FileBrowser.root = "/sdcard/BunnyMania/my/";
			Fade.startJump(FileBrowser.class, act);
			break;
		case R.id.createnew:
			SetState(MENU_MAPEDITOR);
			break;
		case R.id.edit:
			act.setContentView(R.layout.loading);
			FileBrowser.filter = ".bmm";
			FileBrowser.root = "/sdcard/BunnyMania/my/";
			Fade.startJump(FileBrowser.class, act);
			break;
		}
	}

	@Override
	public void Create(Bundle savedInstanceState) {
		System.gc();
		// make sure dir is existing
		new File("/sdcard/BunnyMania/my/").mkdirs();
		new File("/sdcard/BunnyMania/downloads/").mkdirs();		
		
		act.setContentView(R.layout.netmap_main);
		SetHandler(R.id.netgal);
		SetHandler(R.id.mymaps);
		SetHandler(R.id.createnew);
		SetHandler(R.id.edit);
		SetHandler(R.id.back);
		// Each later button gets a larger value, so the buttons slide in one after another.
		Fade.startSlideIn(act, R.id.netgal, 800);
		Fade.startSlideIn(act, R.id.mymaps, 1000);
		Fade.startSlideIn(act, R.id.edit, 1200);
		Fade.startSlideIn(act, R.id.createnew, 1400);
		Fade.startSlideIn(act, R.id.back, 1400 + 200);
		super.Create(savedInstanceState);
	}

	@Override
	public void Back() {
		SetState(MENU_MAIN);
	}

	@Override
	public void SaveState(Bundle savedInstanceState) {
		savedInstanceState.putInt(BUNDLE_STATE, MENUID_NETMAP_MAIN);
	}

}
