package com.evvator.BunnyMania.menu;

import android.os.Bundle;
import android.view.View;

import com.evvator.BunnyMania.R;

/**
 * How to play: the help text and a button back to the help menu.
 */
public class HelpInfo extends Menu
{
	public void Clicked(View v)
	{
		Back();
	}

	public void Create(Bundle savedInstanceState)
	{
		act.setContentView(R.layout.help);
		SetHandler(R.id.back);
		super.Create(savedInstanceState);
	}

	public void SaveState(Bundle data)
	{
		data.putInt(BUNDLE_STATE, MENUID_HELPINFO);
	}

	public void Back()
	{
		SetState(MENU_HELPMAIN);
	}
}
