/*
 * A GL surface view that also records player input in static fields which other code polls: the
 * trackball and d-pad move trackx and tracky, touches set press and touch positions scaled to a
 * 480x320 space, and Back asks the game to close. The constructor resets the texture-filter, Back
 * and render-end flags and stores the context.
 */
package com.evvator.BunnyMania.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evvator.BunnyMania.game.GameActivity;

public class Input extends GLSurfaceView {
	public Input(Context context) {
		super(context);
		Input.texfilter=false; //Set texture filtering to nearest
		Input.con=context;
		Input.buttonback=false;
		Input.renderend=false;
	}
	
	    
	public static Context con;
	public static float trackx,tracky,touchx,touchy,sW,sH,stouchx,stouchy;
	/**
	 * Volatile so writes made on the input thread are seen at once by other threads.
	 */
	public static volatile boolean buttonback,press,lpress,texfilter,gameinit,renderend;
	
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        boolean bKeyWasHandled = false;

        switch(keyCode) 
        {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_UP:
                tracky -= 0.5f;               
                bKeyWasHandled = true;
                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                 tracky += 0.5f;              
                 bKeyWasHandled = true;
                 break;

            case KeyEvent.KEYCODE_ENDCALL:                
                bKeyWasHandled = true;
                break;
            // While gameinit is set Back is swallowed; otherwise it sets the close flags for the
            // game to act on.
            case KeyEvent.KEYCODE_BACK:
            	if(gameinit)
            		bKeyWasHandled = true;
            	else
            	{	
            		GameActivity.softclose=true;
               		buttonback=true;
               		bKeyWasHandled = true;
            	}	
            	break;
            case KeyEvent.KEYCODE_MENU:
            	   bKeyWasHandled = true;
            	break;
        }
        return bKeyWasHandled;
    }
    
    public boolean onTrackballEvent(MotionEvent e) 
    {
    	trackx+=e.getX();
		tracky+=e.getY();
	      return true;
	}
    
    public boolean onTouchEvent(MotionEvent e) 
    {
	      float x=e.getX();
	      float y=e.getY();
	      
	      //Scale to 480x320 screen space
	      x*=480f / sW;
	      // sW and sH must hold the real screen size before any touch; e.g. with sW 800, a touch
	      // at x 400 becomes 240.
	      y*=320f / sH;
	      switch (e.getAction()) {
	    	  case MotionEvent.ACTION_DOWN:
	              this.press=true;
	              
	              touchx=x;
	              touchy=y;  
		            
	              // stouchx and stouchy keep where the touch began, while touchx and touchy follow
	              // the finger.
	              stouchx=x;
	              stouchy=y;  
	            
	              break;
	    	  case MotionEvent.ACTION_UP:
	              this.press=false;
	          
	              touchx=x;
	              touchy=y;
	          
	              break;
	    	  case MotionEvent.ACTION_MOVE:
	          
	              touchx=x;
	              touchy=y;
	            
	              break;
	      }
	      
	    try {
			Thread.sleep(20);
		} catch (InterruptedException e1) {}
		
	    
	      return true;
	}
}
