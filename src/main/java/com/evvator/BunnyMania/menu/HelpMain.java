/*
 * A help menu of three buttons that slide in one after another: how to play, the licence key
 * screen and a way back to the main menu. The saved state names this screen.
 */
package com.evvator.BunnyMania.menu;

import android.os.Bundle;
import android.view.View;

import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Fade;

public class HelpMain extends Menu
{
	/**
	 * Each of the three buttons bound in Create arrives here and is told apart by its view id; any
	 * other id does nothing.
	 */
	public void Clicked(View v)
	{
		switch(v.getId())
		{
			case R.id.helpinfo:
				SetState(MENU_HELPINFO);
				break;
			case R.id.helpbuypaypal:
				SetState(MENU_HELPBUYPAYPAL);
				break;
			case R.id.back:
				Back();
				break;
		}
	}

	public void Create(Bundle savedInstanceState)
	{
		act.setContentView(R.layout.help_main);
		SetHandler(R.id.helpinfo);
		SetHandler(R.id.helpbuypaypal);
		SetHandler(R.id.back);
		Fade.startSlideIn(act, R.id.helpinfo, 1000);
		Fade.startSlideIn(act, R.id.helpbuypaypal, 1200);
		Fade.startSlideIn(act, R.id.back, 1400);
		super.Create(savedInstanceState);
	}

	public void SaveState(Bundle data)
	{
		data.putInt(BUNDLE_STATE, MENUID_HELPMAIN);
	}

	public void Back()
	{
		SetState(MENU_MAIN);
	}
}
