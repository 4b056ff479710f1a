package com.evvator.BunnyMania.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Prefs;

/**
 * Licence key entry. It shows the source key that cpart1 made from the device id, and a right
 * key switches on the full version and is stored for the next start.
 */
public class HelpBuyPaypal extends Menu
{
	/**
	 * True, and isFull set, when key fits this device. A device without id is refused. cpart2
	 * changes srcclc, so cpart1 runs again after the check.
	 */
	static boolean CheckKey(int key)
	{
		if (BunnyMania.imei == null)
			return false;
		BunnyMania.cpart2(key);
		boolean full = BunnyMania.GetFullVersion(BunnyMania.cprim, BunnyMania.srcclc);
		BunnyMania.cpart1();
		if (full)
			BunnyMania.isFull = true;
		return full;
	}

	public void Clicked(View v)
	{
		String txt = ((EditText) act.findViewById(R.id.key)).getText().toString();
		boolean full = false;
		try
		{
			int key = Integer.parseInt(txt);
			full = CheckKey(key);
			if (full)
			{
				Prefs.setGameKey(key);
				Prefs.commit();
			}
		}
		catch (NumberFormatException e)
		{
		}
		if (full)
			SetState(MENU_MAIN);
		else
			((TextView) act.findViewById(R.id.answer)).setText(R.string.key_wrong);
	}

	public void Create(Bundle savedInstanceState)
	{
		act.setContentView(R.layout.help_paypal);
		((TextView) act.findViewById(R.id.sourcekey)).setText("" + BunnyMania.srcclc);
		SetHandler(R.id.setcode);
		super.Create(savedInstanceState);
	}

	public void SaveState(Bundle data)
	{
		data.putInt(BUNDLE_STATE, MENUID_HELPBUYPAYPAL);
	}

	public void Back()
	{
		SetState(MENU_HELPMAIN);
	}
}
