/*
 * Single activity hosting every menu screen. onCreate sets up a fullscreen, keep-awake window,
 * loads the game, and picks the first screen: the saved screen ID if a bundle exists, otherwise
 * the sound launcher. It hands that screen to Menu.SetStateFirst. Clicks, the back key and state
 * saving then go to whatever screen is in mMenu, while pause, resume and destroy drive the sound
 * manager and stop the ad timer.
 */
package com.evvator.BunnyMania.menu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Prefs;
import com.evvator.BunnyMania.engine.SoundManager;

public class MenuActivity extends Activity
{
	/**
	 * Current screen, shared statically with Menu; every forwarded event dereferences it without a
	 * null check.
	 */
	public static Menu mMenu=null;
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The screen writes its own ID under BUNDLE_STATE; the shared game fields follow so
        // onCreate can restore them.
        MenuActivity.mMenu.SaveState(outState);
        outState.putBoolean(Menu.BUNDLE_ISFULL, BunnyMania.isFull);
        
        outState.putInt(Menu.BUNDLE_CURRWORLD, BunnyMania.currworld);
        outState.putInt(Menu.BUNDLE_CURRLEVEL,BunnyMania.currlevel);
        outState.putBoolean(Menu.BUNDLE_NOADVERTS, BunnyMania.noadverts);
    }
    
    /**
     * One listener for all screens, attached through Menu.SetHandler, that dispatches to whichever
     * screen is current at click time.
     */
    public View.OnClickListener mHandler=new View.OnClickListener()
    {
    	public void onClick(View v)
    	{
    		MenuActivity.mMenu.Clicked(v);
    	}
    };
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
    	BunnyMania.sndmgr=null;
    	Menu.act=this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        System.gc();
        Prefs.Init(this);
        BunnyMania.currlevel=1;
        BunnyMania.InitGame(this);
        BunnyMania.LoadGame();
		BunnyMania.imei=Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if(savedInstanceState!=null)
        {
        	// Bundle.getInt returns 0 when no ID was saved, which maps to the intro screen.
        	int currentstate=savedInstanceState.getInt(Menu.BUNDLE_STATE);
        	BunnyMania.isFull=savedInstanceState.getBoolean(Menu.BUNDLE_ISFULL);
        	BunnyMania.noadverts=savedInstanceState.getBoolean(Menu.BUNDLE_NOADVERTS);
        	BunnyMania.currlevel=savedInstanceState.getInt(Menu.BUNDLE_CURRLEVEL);
        	BunnyMania.currworld=savedInstanceState.getInt(Menu.BUNDLE_CURRWORLD);
        	BunnyMania.mMenu=Menu.GetMenuFromID(currentstate);
        	BunnyMania.initialized=true;
        	SoundManager.playMusic(R.raw.menu, true);
        }
        else
        {
        	BunnyMania.mMenu=Menu.MENU_SNDLAUNCHER;
        }
        // Clears static state left from an earlier instance, so a stale screen is not destroyed
        // and Create starts a new ad timer.
        Menu.adcurrent=null;
        MenuActivity.mMenu=null;
        BunnyMania.cpart1();
        Menu.SetStateFirst(BunnyMania.mMenu,savedInstanceState);
    }
	
	@Override
	protected void onPause()
	{
		BunnyMania.sndmgr.Pause();
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		BunnyMania.sndmgr.Continue();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onDestroy()
	{
		// Stops the timer loop only if this run started one.
		if(Menu.adcurrent!=null)
			AdTimer.run=false;
		BunnyMania.sndmgr.release();
		super.onDestroy();
	}
	
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		// Back is consumed and handled by the current screen, and the menu key is consumed and
		// ignored; other keys return false without calling the default Activity handling.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			MenuActivity.mMenu.Back();
			return true;
		}
		else
		if(keyCode==KeyEvent.KEYCODE_MENU)
		{
			return true;
		}
		return false;
	}
}
