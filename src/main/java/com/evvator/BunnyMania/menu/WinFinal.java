/*
 * Closing screen after the last world is won: it shows the final layout, slides in a continue
 * button and plays a sound. Both a click and the back key return to level select.
 */
package com.evvator.BunnyMania.menu;

import android.os.Bundle;
import android.view.View;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Fade;

public class WinFinal extends Menu
{
    /* Button handling */
    @Override
    public void Clicked(View button)
    {
        WinFinal.this.Back();
    }
	
    /* Back button behavior */
    @Override
    public void Back()
    {
        Menu.SetState(Menu.MENU_LEVELSEL);
    }
	
    /* Menu functions */
    @Override
    public void Create(Bundle savedInstanceState)
    {
        System.gc();
		
        act.setContentView(R.layout.finalwin);
		
        // Only the continue button slides in and gets a click handler.
        Fade.startSlideIn(act,R.id.cont,5000);
        Menu.SetHandler(R.id.cont);
        BunnyMania.sndmgr.playSound(R.raw.csingling,0,1.0f);
        super.Create(savedInstanceState);
    }

    @Override
    public void SaveState(Bundle b)
    {
        b.putInt(BUNDLE_STATE, MENUID_WINFINAL);
    }
}
