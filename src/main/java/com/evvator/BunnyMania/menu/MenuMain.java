/*
 * Main menu screen: it wires four buttons with staggered slide-ins and routes their clicks to
 * other screens. It also forces adverts on in the non-full build, and ends the process on back.
 */
package com.evvator.BunnyMania.menu;

import android.os.Bundle;
import android.view.View;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Fade;
import com.evvator.BunnyMania.engine.Prefs;

public class MenuMain extends Menu
{
	public void Clicked(View v)
	{
		switch(v.getId())
		{
			case R.id.start:
			{
				SetState(MENU_WORLDSEL);
				break;
			}
			case R.id.netgal:
			{
				// The helper returns KB minus one, so 4097 KB free passes while 4096 KB free shows
				// the save error.
				if(getSDCardFreeSpace()<(1024*4))
					SetState(MENU_SAVEERROR);
				else
				if(BunnyMania.isFull)
					SetState(MENU_NETMAP_MAIN);
				else
					SetState(MENU_DEMO);
				break;
			}
			case R.id.options:
			{
				SetState(MENU_OPTIONS);
				break;
			}
			case R.id.buy:
			{
				SetState(MENU_HELPMAIN);
				break;
			}	
		}
	}
	
	public void Create(Bundle savedInstanceState)
	{
		if(!BunnyMania.isFull)
		{
			if(!Prefs.isAdvertsEnabled())//single off for trial
			{
				Prefs.setAdvertsEnabled(true);
				Prefs.commit();
			}
		}
		// Set after the trial check, so in the non-full build this is always false.
		BunnyMania.noadverts=!Prefs.isAdvertsEnabled();
		act.setContentView(R.layout.main);
		SetHandler(R.id.start);
		SetHandler(R.id.netgal);
		SetHandler(R.id.options);
		SetHandler(R.id.buy);
		
		// Slide-ins start 200 ms apart, top button first.
		Fade.startSlideIn(act,R.id.start, 1000);
		Fade.startSlideIn(act,R.id.netgal, 1200);
		Fade.startSlideIn(act,R.id.options, 1400);
		Fade.startSlideIn(act,R.id.buy, 1600);
		
		super.Create(savedInstanceState);
	}
	
	public void SaveState(Bundle data)
	{
		data.putInt(BUNDLE_STATE, MENUID_MAIN);
	}
	
	public void Back()
	{
		// Releases sound and then ends the whole process, not just the activity.
		BunnyMania.sndmgr.release();
		act.finish();
		System.exit(0);
	}
}
