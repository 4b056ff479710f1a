/*
 * Runs one level of the game. onCreate resets the shared static state in Gmd, builds the Input GL
 * view with a GameRenderer, starts the timers and a separate update thread, and either shows a
 * tutorial dialog or starts rabbit spawning. The update thread (run) steps the game objects on a
 * fixed 40 ms tick while the GL thread draws. It idles while Input.gameinit is true; the lifecycle
 * methods set that flag and onDrawFrame clears it. Once softclose is set, the thread waits for the
 * renderer to set Input.renderend and then posts to the exit handler, which picks the next menu
 * and finishes the activity.
 */
package com.evvator.BunnyMania.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Input;
import com.evvator.BunnyMania.engine.SoundManager;
import com.evvator.BunnyMania.engine.Timer;
import com.evvator.BunnyMania.engine.Vibrate;
import com.evvator.BunnyMania.menu.Menu;

public class GameActivity extends Activity implements Runnable {
	private Gmd gmd;
	private Input mGLSurfaceView;
	public static Timer timer;
	public static volatile boolean softclose = false;
	private volatile boolean destroyed = false;

	@Override
	protected Dialog onCreateDialog(final int id)
	{
		// Only ids 1 to 6 pick a hint; any other id keeps hint_picker as the message.
		int value = R.string.hint_picker;
		String title = "Tutorial "+id+".";

		switch(id)
		{
		case 1:
			value = R.string.hint_picker;
			break;
		case 2:
			value = R.string.hint_stopper;
			break;
		case 3:
			value = R.string.hin_combine;
			break;
		case 4:
			value = R.string.hint_bomb;
			break;
		case 5:
			value = R.string.hint_build;
			break;
		case 6:
			value = R.string.hint_rocket;
			break;
		}

		// The OK button is the only way to close the dialog, because setCancelable(false) blocks
		// the back key, so rabbit spawning waits until the player reads the hint.
		return new AlertDialog.Builder(Gmd.mContext)
		.setIcon(R.drawable.icon)
		.setTitle(title)
		.setMessage(value)
		.setPositiveButton(R.string.cont, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				/* User clicked OK, start spawning rabbits */
				Rabbits.gentimer.start();
			}
		})
		.setCancelable(false)
		.create();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// While gameinit is true, run() loops without stepping; onDrawFrame sets it false on the
		// first drawn frame.
		Input.gameinit = true;

		if (!BunnyMania.initialized) { finish(); return; }

		/**
		 * INIT GAMEDATA
		 */
		Gmd.Destroy();
		// softclose is static, so a true value left over from the previous level would end this
		// level's update thread at once.
		softclose = false;
		// A null menu lets the exit handler choose where to go, unless something sets one during
		// play.
		BunnyMania.mMenu = null;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Gmd must be constructed before the GameRenderer, whose constructor calls
		// Gmd.mSoundMg.stopAll() and fills the Gmd object fields.
		mGLSurfaceView = new Input(this);
		gmd = new Gmd(this);
		Vibrate.setContext(this);
		Gmd.mInput = mGLSurfaceView;

		// This replaces the timer that the Gmd constructor has already made.
		Gmd.gametime = new Timer();
		timer = new Timer();

		/**
		 * INIT GLVIEW
		 */
		mGLSurfaceView.setRenderer(new GameRenderer(this));
		mGLSurfaceView.setRenderMode(Input.RENDERMODE_CONTINUOUSLY);
		mGLSurfaceView.setFocusable(true);
		mGLSurfaceView.setFocusableInTouchMode(true);
		setContentView(mGLSurfaceView);

		/**
		 * START UPDATE AND TIME
		 */
		timer.start();
		Gmd.gametime.start();
		// The update thread shares every game object with the GL thread through Gmd's static
		// fields.
		Thread thr = new Thread(this);
		thr.start();

		/*
		 * HINTS
		 */
		if (BunnyMania.currlevel <= 6 && BunnyMania.currlevel >0)
		{
			// The dialog id is the level number, so levels 1 to 6 each get their own tutorial; the
			// dialog's button starts Rabbits.gentimer instead.
			showDialog(BunnyMania.currlevel);
		} else {
			Rabbits.gentimer.start(); 
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Input.gameinit = true;
		BunnyMania.sndmgr.Continue();
		if (gmd != null) {
			Timer.setPause(false);
			if (mGLSurfaceView != null) mGLSurfaceView.onResume();
		}
	}

	@Override
	protected void onPause() {
		// This stops simulation steps until the renderer draws again after resume.
		Input.gameinit = true;
		// A level closing through softclose leaves the sound running.
		if (!softclose)
			BunnyMania.sndmgr.Pause();

		if (gmd != null) {
			Timer.setPause(true);
			if (mGLSurfaceView != null) {
				mGLSurfaceView.onPause();
				Gmd.mHud.Set(7);
			}
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the update thread of a level that was left without a softclose.
		destroyed = true;
		Gmd.Destroy();
		if (BunnyMania.mMenu != null)
			Menu.reinit.sendEmptyMessage(0);
	}

	/**
	 * Fixed 40 ms tick: if less than 40 ms has built up, it sleeps for the remainder minus 2,
	 * clamped to 2 to 100 ms (elapsed 25 gives 13 ms; elapsed 39 gives -1, raised to 2). Otherwise
	 * it takes 40 ms off the timer and either steps everything or drops the tick.
	 */
	public void run() {
		int displayrate = 40;
		while(softclose == false && !destroyed) {
			// This loops without sleeping until the renderer clears gameinit.
			if(Input.gameinit==true) { continue; }
			timer.update();
			if(timer.getElapsed()<displayrate) {
				int diffrate = (int) (displayrate - timer.getElapsed()) - 2;
				if(diffrate<=0) { diffrate = 2; }
				if(diffrate>=100) { diffrate = 100; }
				try {
					Thread.sleep(diffrate);
				} catch (InterruptedException e) {}
			} else if (Gmd.pause || Gmd.frameshuffle > 2) {
				timer.Decrease(displayrate);
				timer.update();
				Gmd.gametime.Decrease(displayrate);
				Rabbits.gentimer.Decrease(displayrate);
			} else {
				// tool 8 runs the simulation twice per frame
				if (Hud.select == Rabbit.BUNNY_SPEEDUP) {
					Gmd.mRabbits.step();
					// If softclose was set during the rabbit step, the loop stops before stepping
					// the other objects.
					if(softclose == true) { break;}
					Gmd.mBombs.step();
					Gmd.mFlattens.step();
					Gmd.mEggs.step();
					Gmd.mZappers.step();
					Gmd.mButtons.step();
					Gmd.mWaters.step();
				}
				Gmd.mRabbits.step();
				if(softclose == true) { break;}
				Gmd.mBombs.step();
				Gmd.mFlattens.step();
				Gmd.mEggs.step();
				Gmd.mZappers.step();
				Gmd.mButtons.step();
				Gmd.mWaters.step();
				Gmd.frameshuffle++;
				timer.Decrease(displayrate);
				timer.update();
			}
		}
		// A destroyed level has no renderer left to wait for, and nothing to finish.
		if (destroyed) return;
		// This polls every 30 ms until onDrawFrame sees softclose, clears the screen and sets
		// renderend.
		while (Input.renderend == false) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {}
		}
		// Finishing goes through the static Handler rather than being called from this worker
		// thread.
		exit.sendEmptyMessage(0);
	}
	
	/*
	 * EXIT HANDLER
	 */
	public static Handler exit = new Handler () {
		public void handleMessage(Message msg) {
			// Unless Rabbits.step has chosen a screen, level -1 returns to its stored custom menu and
			// other levels to level select.
			if (BunnyMania.mMenu == null && BunnyMania.currlevel == -1)
				BunnyMania.mMenu = Menu.GetMenuFromID(BunnyMania.custommenustate);
			else if (BunnyMania.mMenu == null)
				BunnyMania.mMenu = Menu.MENU_LEVELSEL;
			// This finishes the activity that Input.con refers to, after the menu music has
			// started.
			SoundManager.playMusic(R.raw.menu, true);
			((Activity) Input.con).finish();
		}
	};
}
