package com.evvator.BunnyMania.menu;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Fade;
import com.evvator.BunnyMania.engine.Prefs;

/**
 * Title screen after the sound launcher. It goes on to the main menu after Fade.delay ms or on a
 * tap.
 */
public class Intro extends Menu
{
	private Handler timeout = new Handler() {
		public void handleMessage(Message msg) {
			SetState(MENU_MAIN);
		}
	};

	public void Clicked(View v)
	{
		SetState(MENU_MAIN);
	}

	public void Create(Bundle savedInstanceState)
	{
		// A key stored by the licence screen is checked again at every fresh start.
		if (Prefs.getGameKey() != -1)
			HelpBuyPaypal.CheckKey(Prefs.getGameKey());
		act.setContentView(R.layout.intro);
		SetHandler(R.id.logo);
		Fade.startFadeIn(act, R.id.logo, 1000);
		timeout.sendEmptyMessageDelayed(0, Fade.delay);
	}

	public void Destroy()
	{
		timeout.removeMessages(0);
	}

	public void SaveState(Bundle data)
	{
		data.putInt(BUNDLE_STATE, MENUID_INTRO);
	}

	public void Back()
	{
		// Ends the app as the main menu's Back does.
		MENU_MAIN.Back();
	}
}
