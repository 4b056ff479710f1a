/*
 * Static helpers that play the platform's stock fade and slide view animations, show or hide a
 * view at once, and open another activity. Every view method looks its view up by id in the given
 * activity, so the id must belong to that activity's current layout.
 */
package com.evvator.BunnyMania.engine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * This Class handles quick shows/hides of repeated widgets
 */
public class Fade
{
	public static int delay=2000;
	//***************  FADE - IN **************************
	public static void startFadeIn(Activity prev, int layoutid, int fadetime)
	{
		// Each animation method loads the stock platform animation and overrides only its
		// duration, given in milliseconds by fadetime; e.g. 500 gives a half-second fade.
		Animation anim= AnimationUtils.loadAnimation(prev, android.R.anim.fade_in);
		// View animations change only how the view is drawn, not its visibility, so a view faded
		// or slid out draws again when the animation ends unless Hide is also called.
		anim.setFillEnabled(false);
		anim.setDuration(fadetime);
		prev.findViewById(layoutid).startAnimation(anim);
	}
	//****************  FADE - OUT *******************************
	public static void startFadeOut(Activity prev, int layoutid, int fadetime)
	{
		Animation anim= AnimationUtils.loadAnimation(prev, android.R.anim.fade_out);
		anim.setFillEnabled(false);
		anim.setDuration(fadetime);
		prev.findViewById(layoutid).startAnimation(anim);
	}
	
	//***************** Instant Hide ******************************
	public static void Hide(Activity prev,int layoutid)
	{
		// GONE also frees the view's layout space, unlike INVISIBLE.
		prev.findViewById(layoutid).setVisibility(View.GONE);			
	}
	//****************** Instant Show *******************************
	public static void Show(Activity prev,int layoutid)
	{
		prev.findViewById(layoutid).setVisibility(View.VISIBLE);			
	}
	//**************** SLIDE - IN ******************************
	public static void startSlideIn(Activity prev,int layoutid, int fadetime)
	{
		Animation anim= AnimationUtils.loadAnimation(prev, android.R.anim.slide_in_left);
		anim.setFillEnabled(false);
		anim.setDuration(fadetime);
		prev.findViewById(layoutid).startAnimation(anim);
	}
	//***************  SLIDE - OUT ***********************
	public static void startSlideOut(Activity prev, int layoutid, int fadetime)
	{
		Animation anim= AnimationUtils.loadAnimation(prev, android.R.anim.slide_out_right);
		anim.setFillEnabled(false);
		anim.setDuration(fadetime);
		prev.findViewById(layoutid).startAnimation(anim);
	}
	//******************************************************
	public static void startJump(Class<?> _newActivity,Activity prev)
	{
		 // prev is not finished, so it stays on the back stack and Back returns to it.
		 Intent NewIntent = new Intent(prev, _newActivity);
		 
		 prev.startActivity(NewIntent);
        
	}


	//******************** ACTIVITY SWITCH ********************************
	
	public static void start(Class<?> _newActivity,Activity prev)
	{
		 // Unlike startJump, the new activity replaces prev.
		 Intent NewIntent = new Intent(prev, _newActivity);
		 
		 prev.startActivity(NewIntent);
		 prev.finish();
        
	}

}
