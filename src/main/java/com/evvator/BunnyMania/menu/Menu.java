/*
 * Base class and static registry for the menu screens. InitAll creates one instance of each screen
 * subclass, and GetMenuFromID maps a numeric ID back to that instance. SetState and SetStateFirst
 * switch screens by calling Destroy on MenuActivity.mMenu and then Create on the new screen.
 * Subclasses override the empty hooks, and the base Create keeps one ad timer thread going while
 * adverts are on.
 */
package com.evvator.BunnyMania.menu;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.View;

import com.admob.android.ads.AdView;
import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.FileBrowser;

public class Menu
{
	/**
	 * Screen IDs: a screen's SaveState stores its ID under BUNDLE_STATE and GetMenuFromID maps it
	 * back, so the values must stay distinct.
	 */
	public final static int MENUID_INTRO=0;
	public final static int MENUID_MAIN=1;
	public final static int MENUID_WORLDSEL=2;
	public final static int MENUID_LEVELSEL=3;
	public final static int MENUID_OPTIONS=4;
	public final static int MENUID_NETGAL=5;
	public final static int MENUID_HELPMAIN=6;
	public final static int MENUID_HELPINFO=7;
	public final static int MENUID_HELPBUYPAYPAL=8;
	public final static int MENUID_WIN=9;
	public final static int MENUID_LOST=10;
	public final static int MENUID_DEMO=11;
	public final static int MENUID_MAPEDITOR=12;
	public final static int MENUID_NETMAP_MAIN=13;
	public final static int MENUID_SAVEERROR=14;
	public final static int MENUID_NETWARNING=15;
	public final static int MENUID_SNDLAUNCHER=16;
	public final static int MENUID_WINFINAL=17;
	
	// BUNDLE STATES
	public final static String BUNDLE_STATE="BUNNYMANIA_MENUSTATE";
	/**
	 * Bundle keys MenuActivity uses to save and restore the screen ID and shared game fields when
	 * the activity is recreated.
	 */
	public final static String BUNDLE_MAPPOS="BUNNYMANIA_MAPPOS";
	public final static String BUNDLE_ISFULL="BUNNYMANIA_DATA1";
	public final static String BUNDLE_NOADVERTS="BUNNYMANIA_DATA2";
	public final static String BUNDLE_CURRWORLD="BUNNYMANIA_CURRWORLD";
	public final static String BUNDLE_CURRLEVEL="BUNNYMANIA_CURRLEVEL";
	
	/**
	 * Activity that screens set layouts on and look views up in; MenuActivity.onCreate sets it
	 * before any screen is created.
	 */
	public static MenuActivity act=null;
	
	/**
	 * One shared instance per screen, null until InitAll runs; switching screens reuses these.
	 */
	public static Menu MENU_INTRO=null;
	public static Menu MENU_MAIN=null;
	public static Menu MENU_WORLDSEL=null;
	public static Menu MENU_LEVELSEL=null;
	public static Menu MENU_OPTIONS=null;
	public static Menu MENU_NETGAL=null;
	public static Menu MENU_HELPMAIN=null;
	public static Menu MENU_HELPINFO=null;
	public static Menu MENU_HELPBUYPAYPAL=null;
	public static Menu MENU_WIN=null;
	public static Menu MENU_LOST=null;
	public static Menu MENU_DEMO=null;
	public static Menu MENU_MAPEDITOR=null;
	public static Menu MENU_NETMAP_MAIN=null;
	public static Menu MENU_SAVEERROR=null;
	public static Menu MENU_NETWARNING=null;
	public static Menu MENU_SNDLAUNCHER=null;
	public static Menu MENU_WINFINAL=null;
	
	/**
	 * Non-null means an ad timer thread already exists, so a later Create only resets its delay.
	 */
	public static AdTimer adcurrent=null;
	private static AdView PepAdView=null;
	
	/**
	 * Created without a Looper argument, so messages run on the thread that first loaded this
	 * class; any message re-enters BunnyMania.mMenu unless that field is null.
	 */
	public static Handler reinit=new Handler() {
        public void handleMessage(Message msg) {
        	if(BunnyMania.mMenu!=null)
        		SetState(BunnyMania.mMenu);
        }
    };
    
	public static Handler fileselectedHandler=new Handler() {
        public void handleMessage(Message msg) 
        {
        	// Forwards the path left in FileBrowser.selected to the current screen; the message
        	// content is not read.
        	MenuActivity.mMenu.FileSelected(FileBrowser.selected);
        }
    };
    
    /**
     * Any exception, such as act being null or the R.id.ad view not being an AdView, is swallowed,
     * so a screen without that view keeps running.
     */
    public static Handler adhandler=new Handler() {
        public void handleMessage(Message msg) {
        	try
        	{
	        	PepAdView = (AdView)act.findViewById(R.id.ad);
	        	if(PepAdView!=null)
	        		PepAdView.setVisibility(View.VISIBLE);
        	}
        	catch(Exception e)
        	{
        		
        	}
        }
    };
    
	/**
	 * Null for an unknown ID or before InitAll has filled the fields.
	 */
	public static Menu GetMenuFromID(int menuid)
	{
		Menu out=null;
		switch(menuid)
		{
			case MENUID_INTRO:
				out=MENU_INTRO;
				break;
			case MENUID_MAIN:
				out=MENU_MAIN;
				break;
			case MENUID_WORLDSEL:
				out=MENU_WORLDSEL;
				break;
			case MENUID_LEVELSEL:
				out=MENU_LEVELSEL;
				break;
			case MENUID_OPTIONS:
				out=MENU_OPTIONS;
				break;
			case MENUID_NETGAL:
				out=MENU_NETGAL;
				break;
			case MENUID_HELPMAIN:
				out=MENU_HELPMAIN;
				break;
			case MENUID_HELPINFO:
				out=MENU_HELPINFO;
				break;
			case MENUID_HELPBUYPAYPAL:
				out=MENU_HELPBUYPAYPAL;
				break;
			case MENUID_WIN:
				out=MENU_WIN;
				break;
			case MENUID_LOST:
				out=MENU_LOST;
				break;
			case MENUID_DEMO:
				out=MENU_DEMO;
				break;
			case MENUID_MAPEDITOR:
				out=MENU_MAPEDITOR;
				break;
			case MENUID_NETMAP_MAIN:
				out=MENU_NETMAP_MAIN;
				break;
			case MENUID_SAVEERROR:
				out=MENU_SAVEERROR;
				break;
			case MENUID_NETWARNING:
				out=MENU_NETWARNING;
				break;
			case MENUID_SNDLAUNCHER:
				out=MENU_SNDLAUNCHER;
				break;
			case MENUID_WINFINAL:
				out=MENU_WINFINAL;
				break;
		}
		return out;
	}
    
	/**
	 * Returns free external space in KB minus one; the long cast stops the multiply overflowing
	 * int, e.g. 4096-byte blocks × 1000 available = 4096000 bytes = 4000 KB, returning 3999.
	 */
	public static int getSDCardFreeSpace(){
    	StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (int)(((long)stat.getBlockSize()*stat.getAvailableBlocks()/1024)-1);
	}
	
	public static void InitAll()
	{
		MENU_INTRO=new Intro();
		MENU_MAIN=new MenuMain();
		MENU_OPTIONS=new Options();
		MENU_WORLDSEL=new WorldSelect();
		MENU_LEVELSEL=new LevelSelect();
		MENU_NETGAL=new NetMaps();
		MENU_HELPMAIN=new HelpMain();
		MENU_HELPINFO=new HelpInfo();
		MENU_HELPBUYPAYPAL=new HelpBuyPaypal();
		MENU_WIN=new Win();
		MENU_LOST=new Lost();
		MENU_DEMO=new Demo();
		MENU_NETMAP_MAIN=new Netmap_Main();
		MENU_MAPEDITOR=new MapEditor();
		MENU_SAVEERROR=new SaveError();
		MENU_NETWARNING=new NetWarning();
		MENU_SNDLAUNCHER=new SndLauncher();
		MENU_WINFINAL=new WinFinal();
		
		// Cleared so the next Create starts a fresh ad timer.
		adcurrent=null;
	}
	
	
	public static void SetState(Menu state)
	{
		
		// Plays through BunnyMania.sndmgr, so that must be set before any normal switch.
		BunnyMania.sndmgr.playSound(R.raw.menu_click3, 0, 1.0f);
		if(MenuActivity.mMenu!=null)
			MenuActivity.mMenu.Destroy();
		MenuActivity.mMenu=state;
		state.Create(null);
	}
	
	/**
	 * Same switch without the click sound, passing the restored bundle to Create; MenuActivity
	 * uses it for its first screen.
	 */
	public static void SetStateFirst(Menu state,Bundle savedInstanceState)
	{
		if(MenuActivity.mMenu!=null)
			MenuActivity.mMenu.Destroy();
		MenuActivity.mMenu=state;
		state.Create(savedInstanceState);
	}
	
	/**
	 * Attaches the shared listener, which forwards the click to the current screen's Clicked.
	 */
	public static void SetHandler(int id)
	{
		act.findViewById(id).setOnClickListener(act.mHandler);
	}
	
	public static void SetHandlerExt(View view,int id)
	{
		view.findViewById(id).setOnClickListener(Menu.act.mHandler);
	}
	
	/**
	 * Default hooks do nothing; screens override only what they need.
	 */
	public void Clicked(View v)
	{
		
	}
	public void Back()
	{
		
	}
	public void SaveState(Bundle data)
	{
		
	}
	public void FileSelected(String file)
	{
		
	}
	public void Create(Bundle savedInstanceState)
	{
		if(!BunnyMania.noadverts)
		{
			if(adcurrent!=null)
			{
				// Existing timer: only its delay is reset to 30, so repeated screen switches never
				// start a second thread.
				AdTimer.delay=30;
			}
			else
			{
				adcurrent=new AdTimer();
				AdTimer.delay=30;
				AdTimer.run=true;
				new Thread(adcurrent).start();
			}
		}
	}
	public void Update()
	{
		
	}
	public void Destroy()
	{
		
	}
}
