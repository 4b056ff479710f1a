/*
 * World map that also applies pending unlocks. Create reads each world's lock pref and clears it
 * when the previous world's unlock condition holds. It fades in the green highlight of any world
 * unlocked on this visit, then commits. Only worlds whose lock is now clear get click handlers;
 * locked ones have their highlight hidden. Worlds 3 to 5 are handled only in the full version. A
 * tap sets BunnyMania.currworld and opens level select.
 */
package com.evvator.BunnyMania.menu;

import android.os.Bundle;
import android.view.View;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Fade;
import com.evvator.BunnyMania.engine.Prefs;

public class WorldSelect extends Menu
{
    /* Button handling */
    @Override
    public void Clicked(View button)
    {
        switch (button.getId())
        {
            case R.id.back:
                Menu.SetState(Menu.MENU_MAIN);
                break;
			
            // Create registers world areas only for worlds whose lock pref is clear.
            case R.id.w1_detect:
                BunnyMania.currworld = 1;
                Menu.SetState(Menu.MENU_LEVELSEL);
                break;
				
            case R.id.w2_detect: /* World 2 has two touch areas */
            case R.id.w2_detect2:
                BunnyMania.currworld = 2;
                Menu.SetState(Menu.MENU_LEVELSEL);
                break;
            case R.id.w3_detect:
                BunnyMania.currworld = 3;
                Menu.SetState(Menu.MENU_LEVELSEL);
                break;
			
            case R.id.w4_detect:
                BunnyMania.currworld = 4;
                Menu.SetState(Menu.MENU_LEVELSEL);
                break;
				
            case R.id.w5_detect:
                BunnyMania.currworld = 5;
                Menu.SetState(Menu.MENU_LEVELSEL);
                break;
        }
    }
	
    /* Menu stuff */
    @Override
    public void Create(Bundle savedInstanceState)
    {
        boolean w2l = false, w3l = false, w4l = false, w5l = false;
        /*
		 * These booleans mark worlds that get unlocked right now.
		 *
		 * They take value from the lock prefs, which are then put to false, and are used later to fade in the world.
		 */
		
        act.setContentView(R.layout.worldselect);
		
        Fade.startSlideIn(act,R.id.back,800);
        Menu.SetHandler(R.id.back);
        // World 1 is always open, so its area is registered without any lock check.
        Menu.SetHandler(R.id.w1_detect);
		
        if (BunnyMania.GetWorldUnlock(1)) /* World 2 */
        {
            // The lock is read before it is cleared, so the fade runs only on the first visit
            // after the unlock; later visits find it already false.
            if (Prefs.getWorldLock(2))
                w2l = true;
			
            Prefs.setWorldLock(2,false);
        }
		
		
        // Non-full builds never clear the locks of worlds 3 to 5 here.
        if (BunnyMania.isFull) /* Other worlds are only for full version users */
        {
            if (BunnyMania.GetWorldUnlock(2)) /* World 3 and 4 */
            {
                if (Prefs.getWorldLock(3))
                {
                    w3l = true;
                }
				
                if (Prefs.getWorldLock(4))
                {
                    w4l = true;
                }
				
                // One condition, world 2 unlocked, opens worlds 3 and 4 together.
                Prefs.setWorldLock(3,false);
                Prefs.setWorldLock(4,false);
            }
			
            // World 5 needs either world 3 or world 4 unlocked, not both.
            if (BunnyMania.GetWorldUnlock(3) || BunnyMania.GetWorldUnlock(4)) /* World 5 */
            {
                if (Prefs.getWorldLock(5))
                {
                    w5l = true;
                }
				
                Prefs.setWorldLock(5,false);
            }
			
            if (w3l)
            {
                Fade.startFadeIn(act,R.id.w3_green,2000);
            }
			
            if (w4l)
            {
                Fade.startFadeIn(act,R.id.w4_green,2000);
            }
			
            if (w5l)
            {
                Fade.startFadeIn(act,R.id.w5_green,2000);
            }
        }
		
        if (w2l)
        {
            Fade.startFadeIn(act,R.id.w2_green,2000);
        }
		
        // One commit saves every lock write made above.
        Prefs.commit();
		
        // Handlers follow the lock state after clearing, so a world unlocked on this visit can be
        // tapped at once.
        if (!Prefs.getWorldLock(2))
        {
			
            Menu.SetHandler(R.id.w2_detect);
            Menu.SetHandler(R.id.w2_detect2);
        }
		
        else
        {
            // A still-locked world gets no handler and its green highlight is hidden.
            Fade.Hide(act,R.id.w2_green);
        }
		
        if (BunnyMania.isFull)
        {
            if (!Prefs.getWorldLock(3))
            {
                Menu.SetHandler(R.id.w3_detect);
            }
			
            else
            {
                Fade.Hide(act,R.id.w3_green);
            }
			
            if (!Prefs.getWorldLock(4))
            {
                Menu.SetHandler(R.id.w4_detect);
            }
			
            else
            {
                Fade.Hide(act,R.id.w4_green);
            }
			
            if (!Prefs.getWorldLock(5))
            {
                Menu.SetHandler(R.id.w5_detect);
            }
			
            else
            {
                Fade.Hide(act,R.id.w5_green);
            }
        }
		
        else
        {
            // Non-full builds hide these highlights and register no handlers, whatever the lock
            // prefs hold.
            Fade.Hide(act,R.id.w3_green);
            Fade.Hide(act,R.id.w4_green);
            Fade.Hide(act,R.id.w5_green);
        }
		
        super.Create(savedInstanceState);
    }
	
    /* Back button behavior */
    @Override
    public void Back()
    {
        Menu.SetState(Menu.MENU_MAIN);
    }


    @Override
    public void SaveState(Bundle b)
    {
        b.putInt(BUNDLE_STATE, MENUID_WORLDSEL);
    }
}
