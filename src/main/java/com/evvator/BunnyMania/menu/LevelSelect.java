package com.evvator.BunnyMania.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Fade;
import com.evvator.BunnyMania.engine.Prefs;
import com.evvator.BunnyMania.game.GameActivity;
import com.evvator.BunnyMania.game.Levdat;

/**
 * Shows one level of the current world at a time, from map position 0 up to the next level to
 * play, and starts it.
 */
public class LevelSelect extends Menu
{
	private int mappos;

	private void Show()
	{
		int id = BunnyMania.GetWorldLevel(mappos);
		((TextView) act.findViewById(R.id.mapname)).setText(Levdat.mapnames[id]);
		// The minimap is looked up by name, e.g. lvl7_mini for level 7.
		((ImageView) act.findViewById(R.id.minimap)).setImageResource(
				act.getResources().getIdentifier("lvl" + id + "_mini", "drawable", act.getPackageName()));
		((TextView) act.findViewById(R.id.required)).setText("Required: " + BunnyMania.required[id] * 2 + "%");
		((TextView) act.findViewById(R.id.saved)).setText("Your best: " + Prefs.getLevelPercent(id) + "%");
	}

	public void Clicked(View v)
	{
		switch(v.getId())
		{
			case R.id.prev:
				if (mappos > 0)
					mappos--;
				Show();
				break;
			case R.id.next:
				if (mappos < BunnyMania.GetWorldLast(BunnyMania.currworld))
					mappos++;
				Show();
				break;
			case R.id.start:
				BunnyMania.currlevel = BunnyMania.GetWorldLevel(mappos);
				AdTimer.run = false;
				Fade.startJump(GameActivity.class, act);
				break;
			case R.id.map:
				Back();
				break;
		}
	}

	public void Create(Bundle savedInstanceState)
	{
		// Opens at the next level to play, or where the saved state left it.
		mappos = BunnyMania.GetWorldLast(BunnyMania.currworld);
		if (savedInstanceState != null)
			mappos = savedInstanceState.getInt(BUNDLE_MAPPOS, mappos);
		act.setContentView(R.layout.lvlselect);
		SetHandler(R.id.prev);
		SetHandler(R.id.next);
		SetHandler(R.id.start);
		SetHandler(R.id.map);
		Show();
		Fade.startSlideIn(act, R.id.start, 1000);
		super.Create(savedInstanceState);
	}

	public void SaveState(Bundle data)
	{
		data.putInt(BUNDLE_STATE, MENUID_LEVELSEL);
		data.putInt(BUNDLE_MAPPOS, mappos);
	}

	public void Back()
	{
		SetState(MENU_WORLDSEL);
	}
}
