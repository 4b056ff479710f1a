/*
 * Shows the save error screen. Back leads to the main menu, and the saved state records the main
 * menu, so a restore doesn't return here.
 */
package com.evvator.BunnyMania.menu;

import android.os.Bundle;

import com.evvator.BunnyMania.R;

public class SaveError extends Menu {

	@Override
	public void SaveState(Bundle savedInstanceState) {
		savedInstanceState.putInt(BUNDLE_STATE, MENUID_MAIN);
	}

	@Override
	public void Create(Bundle savedInstanceState) {
		act.setContentView(R.layout.saveerror);
		super.Create(savedInstanceState);
	}

	@Override
	public void Back() {
		SetState(MENU_MAIN);
	}

}
