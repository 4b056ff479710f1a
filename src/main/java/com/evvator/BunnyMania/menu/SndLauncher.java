/*
 * First menu of a run: it asks the player to start silent or with sound. Create forces the advert
 * preference on in non-full builds and mirrors it into BunnyMania.noadverts before showing two
 * sliding buttons. Either button marks the game initialized and moves to the intro menu. The
 * silent button first saves and reloads zero volumes; the other starts the menu music. Back ends
 * the app.
 */
package com.evvator.BunnyMania.menu;

import android.os.Bundle;
import android.view.View;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Fade;
import com.evvator.BunnyMania.engine.Prefs;
import com.evvator.BunnyMania.engine.SoundManager;

public class SndLauncher extends Menu
{
    /* Menu functions */
    @Override
    public void Create(Bundle savedInstanceState)
    {
        if (BunnyMania.isFull == false && !Prefs.isAdvertsEnabled())
        {
            /* The non-full version always has adverts enabled */
            Prefs.setAdvertsEnabled(true);
            Prefs.commit();
        }
		
        // Read after the forced write above, so a non-full build always gets false here.
        BunnyMania.noadverts = !Prefs.isAdvertsEnabled();
		
        /* Do the menu */
        act.setContentView(R.layout.sndlauncher);
        Menu.SetHandler(R.id.silent);
        Menu.SetHandler(R.id.dontmodify);
        Fade.startSlideIn(act,R.id.silent,1000);
        Fade.startSlideIn(act,R.id.dontmodify,1200);
    }

    @Override
    public void SaveState(Bundle b)
    {
        b.putInt(BUNDLE_STATE, MENUID_SNDLAUNCHER);
    }
	
    /* Back button behavior */
    @Override
    public void Back()
    {
        BunnyMania.sndmgr.release();
        act.finish();
        // Sound resources are released before the activity finishes and the process exits.
        System.exit(0);
    }
	
    /* Button handling */
    @Override
    public void Clicked(View button)
    {
        switch (button.getId())
        {
            case R.id.silent: /* Silent mode */
                Prefs.setMusicVolume(0);
                Prefs.setSFXVolume(0);
                Prefs.commit();
                SoundManager.reloadStreamVolume();
                SoundManager.reloadSoundVolume();
                BunnyMania.initialized = true;
                Menu.SetState(Menu.MENU_INTRO);
                break;

            case R.id.dontmodify: /* Normal mode */
                // Normal mode leaves the saved volumes untouched and only starts the menu track,
                // with the looping flag set; silent mode starts no music.
                SoundManager.playMusic(R.raw.menu,true);
                BunnyMania.initialized = true;
                Menu.SetState(Menu.MENU_INTRO);
                break;
        }
    }
}
