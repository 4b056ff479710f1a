/*
 * Result screen after a finished level or custom map. Create fills the map name, the required and
 * reached percent, the play time and the best score, taking them either from the custom-map fields
 * or from the current-level getters. It then slides in the result and continue button and plays a
 * sound. Both the continue click and the back key go through Back, which uses isUnlock to choose
 * the demo, final-win, world-select or level-select menu. Custom maps instead return to the menu
 * stored in custommenustate.
 */
package com.evvator.BunnyMania.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Fade;
import com.evvator.BunnyMania.engine.Prefs;
import com.evvator.BunnyMania.game.Levdat;

public class Win extends Menu
{	
    /**
     * Returns 1, 2 or 3 when a world's unlock condition holds and the next world is still locked,
     * and 3 for a win in world 5 once it is done, otherwise 0. The first match wins. WorldSelect
     * clears these locks, so a pending unlock is seen here only until world select opens.
     */
    private int isUnlock()
    {
        if (BunnyMania.GetWorldUnlock(1) && Prefs.getWorldLock(2))
            return 1;
		
        else if (BunnyMania.GetWorldUnlock(2) && (Prefs.getWorldLock(3) || Prefs.getWorldLock(4)))
        {
            return 2;
        }
		
        else if ((BunnyMania.GetWorldUnlock(3) || BunnyMania.GetWorldUnlock(4)) && Prefs.getWorldLock(5))
            return 3;

        // World 5 is played only once unlocked, so its end has no lock to wait on.
        else if (BunnyMania.currworld == 5 && BunnyMania.GetWorldUnlock(5))
            return 3;
		
        else
            return 0;
    }
    /* Button handling */
    @Override
    public void Clicked(View button)
    {
        // Create registers only the continue button, so a click leads to the same next screen as
        // the back key.
        Win.this.Back();
    }
	
    /* Back button behavior */
    @Override
    public void Back()
    {
        // A current level of -1 marks a custom map, which skips the unlock check.
        if (BunnyMania.currlevel == -1)
        {
            Menu.SetState(Menu.GetMenuFromID(BunnyMania.custommenustate));
        }
        else
        {
            int ret = isUnlock();
            if (ret > 0)
            {
                if (!BunnyMania.isFull)
                    Menu.SetState(Menu.MENU_DEMO);

                else
                    if (ret == 3 && BunnyMania.currworld == 5)
                    {
                        Menu.SetState(Menu.MENU_WINFINAL);
                    }

                    else
                        Menu.SetState(Menu.MENU_WORLDSEL);
            }

            else
                Menu.SetState(Menu.MENU_LEVELSEL);
        }
    }

    /* Menu functions */
    @Override
    public void Create(Bundle savedInstanceState)
    {
        System.gc();
		
        act.setContentView(R.layout.win);
		
        // Levels 0 and below use the custom-map fields. Required is shown as twice the stored
        // value: customreq 40 prints Required: 80%.
        if (BunnyMania.currlevel <= 0)
        {
            ((TextView)act.findViewById(R.id.mapname)).setText("Custom Map");
            ((TextView)act.findViewById(R.id.required)).setText("Required: " + (BunnyMania.customreq * 2) + "%");
            ((TextView)act.findViewById(R.id.current)).setText("Current: " + BunnyMania.custompercent + "%");
            // Minutes and seconds are padded to two digits, hours are not: 1, 5 and 9 give Time:
            // 1:05:09.
            String txt = "Time: " + BunnyMania.customhour + ":";
            if (BunnyMania.custommin < 10)
                txt = txt + "0";
            txt = txt + BunnyMania.custommin + ":";
            if (BunnyMania.customsec < 10)
                txt = txt + "0";
            txt = txt + BunnyMania.customsec;
            ((TextView)act.findViewById(R.id.time)).setText(txt);
            ((TextView)act.findViewById(R.id.saved)).setText(" ");
        }

        else
        {
            ((TextView)act.findViewById(R.id.mapname)).setText(Levdat.mapnames[BunnyMania.currlevel]);
            ((TextView)act.findViewById(R.id.required)).setText("Required: " + (BunnyMania.required[BunnyMania.currlevel] * 2) + "%");
            ((TextView)act.findViewById(R.id.current)).setText("Current: " + BunnyMania.GetCurrentLvlPercent() + "%");
            String txt = "Time: " + BunnyMania.GetCurrentLvlHour() + ":";
            if (BunnyMania.GetCurrentLvlMin() < 10)
                txt = txt + "0";
            txt = txt + BunnyMania.GetCurrentLvlMin() + ":";
            if (BunnyMania.GetCurrentLvlSec() < 10)
                txt = txt + "0";
			
            txt = txt + BunnyMania.GetCurrentLvlSec();
            ((TextView)act.findViewById(R.id.time)).setText(txt);
            ((TextView)act.findViewById(R.id.saved)).setText("Your best: " + BunnyMania.GetLvlPercent() + "%");
        }
		
        // The longer delay on the continue button makes it appear after the result block.
        Fade.startSlideIn(act,R.id.result,4000);
        Fade.startSlideIn(act,R.id.cont,5000);
        Menu.SetHandler(R.id.cont);
        BunnyMania.sndmgr.playSound(R.raw.csingling,0,1.0f);
        super.Create(savedInstanceState);
    }

    @Override
    public void SaveState(Bundle b)
    {
        b.putInt(BUNDLE_STATE, MENUID_WIN);
    }
}
