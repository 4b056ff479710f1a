package com.evvator.BunnyMania.menu;

import android.os.Bundle;
import android.view.View;

import com.evvator.BunnyMania.R;

/**
 * End of the trial: says what the full version adds, then returns to the main menu.
 */
public class Demo extends Menu
{
	public void Clicked(View v)
	{
		Back();
	}

	public void Create(Bundle savedInstanceState)
	{
		act.setContentView(R.layout.demoend);
		SetHandler(R.id.cont);
		super.Create(savedInstanceState);
	}

	public void SaveState(Bundle data)
	{
		data.putInt(BUNDLE_STATE, MENUID_DEMO);
	}

	public void Back()
	{
		SetState(MENU_MAIN);
	}
}
