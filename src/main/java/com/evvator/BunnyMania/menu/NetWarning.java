/*
 * Shows the network warning screen: Continue opens the gallery, and Back returns to the network
 * maps menu. The saved state restores this same screen.
 */
package com.evvator.BunnyMania.menu;

import android.os.Bundle;
import android.view.View;

import com.evvator.BunnyMania.R;

public class NetWarning extends Menu {

	@Override
	public void Clicked(View v) {
		switch (v.getId()) {
		case R.id.cont:
			SetState(MENU_NETGAL);
			break;
		case R.id.back:
			Back();
			break;
		}
	}

	@Override
	public void Back() {
		SetState(MENU_NETMAP_MAIN);
	}

	@Override
	public void Create(Bundle savedInstanceState) {
		act.setContentView(R.layout.netwarnings);
		SetHandler(R.id.cont);
		SetHandler(R.id.back);
		super.Create(savedInstanceState);
	}

	@Override
	public void SaveState(Bundle savedInstanceState) {
		savedInstanceState.putInt(BUNDLE_STATE, MENUID_NETWARNING);
	}

}
