/*
 * Shows the screen for a failed level. Create fills in the map name, required and reached
 * percentage, elapsed time and best score. It reads these from the custom-map fields when
 * currlevel is zero or below, otherwise from the per-level arrays and getters, then slides in the
 * result and buttons and plays a laugh. Clicked sends the back button to Back and the try-again
 * button straight into GameActivity. SaveState stores this screen's id so the menu can be rebuilt.
 */
package com.evvator.BunnyMania.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Fade;
import com.evvator.BunnyMania.game.GameActivity;
import com.evvator.BunnyMania.game.Levdat;

public class Lost extends Menu {

	/**
	 * Only the two buttons registered with SetHandler in Create reach here; any other id falls
	 * through the switch and does nothing.
	 */
	public void Clicked(View view)
	{
		switch(view.getId())
		{
		case R.id.back: Back(); break;
		case R.id.tryagain: 
			Fade.startJump(GameActivity.class,act);				
		break;
		}
	}

	public void Back()
	{
		// -1 marks a custom map, so Back returns to the menu stored in custommenustate (MapEditor
		// sets its own id before testing).
		if(BunnyMania.currlevel==-1)
			SetState(Menu.GetMenuFromID(BunnyMania.custommenustate));
		else
			SetState(Menu.MENU_LEVELSEL);
	}

	public void Create(Bundle save)
	{    
		act.setContentView(R.layout.lost);


		// This test covers zero as well as -1, while Back checks only -1, so a level of zero shows
		// custom data but returns to level select.
		if(BunnyMania.currlevel<=0)
		{
			((TextView)act.findViewById(R.id.mapname)).setText("Custom Map");
			((TextView)act.findViewById(R.id.required)).setText("Required: "+BunnyMania.customreq*2+"%");
			((TextView)act.findViewById(R.id.current)).setText("Current: "+BunnyMania.custompercent+"%");
			// Minutes and seconds get a leading zero below 10 and hours do not, e.g. 1 h 5 min 9 s
			// gives "Time: 1:05:09".
			String txt;
			txt="Time: "+BunnyMania.customhour+":";
			if(BunnyMania.custommin<10) txt+="0";
			txt+=BunnyMania.custommin+":";
			if(BunnyMania.customsec<10) txt+="0";
			txt+=BunnyMania.customsec;				
			((TextView)act.findViewById(R.id.time)).setText(txt);	
			((TextView)act.findViewById(R.id.saved)).setText(" ");
		}
		else
		{
			((TextView)act.findViewById(R.id.mapname)).setText(Levdat.mapnames[BunnyMania.currlevel]);
			((TextView)act.findViewById(R.id.required)).setText("Required: "+BunnyMania.required[BunnyMania.currlevel]*2+"%");
			((TextView)act.findViewById(R.id.current)).setText("Current: "+BunnyMania.GetCurrentLvlPercent()+"%");
			String txt;
			txt="Time: "+BunnyMania.GetCurrentLvlHour()+":";
			if(BunnyMania.GetCurrentLvlMin()<10) txt+="0";
			txt+=BunnyMania.GetCurrentLvlMin()+":";
			if(BunnyMania.GetCurrentLvlSec()<10) txt+="0";
			txt+=BunnyMania.GetCurrentLvlSec();				
			((TextView)act.findViewById(R.id.time)).setText(txt);				
			((TextView)act.findViewById(R.id.saved)).setText("Your best: "+BunnyMania.GetLvlPercent()+"%");
		}

		// The staggered delays bring in the result first, then try again at 4 s, then back at 5 s.
		Fade.startSlideIn(act,R.id.result, 3000);				
		Fade.startSlideIn(act,R.id.back, 5000);			
		Fade.startSlideIn(act,R.id.tryagain, 4000);				
		SetHandler(R.id.tryagain);
		SetHandler(R.id.back);	
		BunnyMania.sndmgr.playSound(R.raw.laugh,0,1.0f);
		super.Create(save);
	}

	public void SaveState(Bundle savedInstanceState)
	{
		// Saves only the menu id; every shown value is read again from BunnyMania when Create
		// runs.
		savedInstanceState.putInt(BUNDLE_STATE, MENUID_LOST);
	}
}
