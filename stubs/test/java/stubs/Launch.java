/*
 * Stand-in for the phone that runs BunnyMania: the launcher, run under Robolectric, which is the
 * app's host here. It starts the manifest's launcher activity on a device with an id, free space
 * on the SD card and media playback, runs the main looper, starts each activity of the app that
 * the app starts and destroys each that finishes, so control comes back as on a phone. It takes
 * the user's input from the system property "input", words apart:
 *   ID            tap the shown view with that id name (in a dialog too, e.g. button1)
 *   back          the Back key
 *   type:ID=TEXT  type TEXT into an edit field (a number sets a seek bar or picks a spinner row)
 *   row:N         tap row N of the shown list
 *   touch:X,Y     touch the screen (the game view) at X,Y and let go
 *   wait:S        let S seconds pass
 * After each step it prints the screen: the activity, the current menu screen, and the id and
 * text of each shown view, with a check box's tick ([x], "off" when disabled), a seek bar's
 * position and the size of an image view's picture. Tests drive the app through the same methods.
 *   mvn -q test -Dtest=Launch -Dinput="dontmodify logo start"
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evvator.BunnyMania.engine.SoundManager;
import com.evvator.BunnyMania.game.GameActivity;
import com.evvator.BunnyMania.game.Gmd;
import com.evvator.BunnyMania.game.Hud;
import com.evvator.BunnyMania.menu.MenuActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class Launch
{
	/** The device id; null for a device without one. */
	public String androidId = "5fd3a92c0b1e4d77";
	/** Started activities, the top one last. */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Intents the app hands on to other apps, such as an e-mail chooser. */
	public final List<Intent> handedOn = new ArrayList<>();

	@Test
	public void run()
	{
		start();
		print();
		for (String word : System.getProperty("input", "").trim().split("\\s+"))
			if (!word.isEmpty())
			{
				System.out.println("> " + word);
				try
				{
					step(word);
				}
				catch (AssertionError | RuntimeException e)
				{
					System.out.println("(" + e.getMessage() + ")");
				}
				print();
			}
	}

	public Launch start()
	{
		Context c = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(c.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		sdCard(1 << 18); // 1 GB in 4 KB blocks
		// Every sound lasts an hour: Robolectric's player doubles its pending events at each loop.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		open(c.getPackageManager().getLaunchIntentForPackage(c.getPackageName()));
		// A new process reads the stored volumes afresh.
		SoundManager.reloadStreamVolume();
		SoundManager.reloadSoundVolume();
		settle();
		return this;
	}

	/** The threads running code of this class, found by their stack, such as a screen's worker. */
	public static List<Thread> threadsIn(Class<?> type)
	{
		return Thread.getAllStackTraces().keySet().stream().filter(thread -> Arrays.stream(thread.getStackTrace())
				.anyMatch(frame -> frame.getClassName().equals(type.getName()))).collect(Collectors.toList());
	}

	public static void sdCard(int freeBlocks)
	{
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), freeBlocks, freeBlocks, freeBlocks);
	}

	public Activity top()
	{
		return stack.get(stack.size() - 1).get();
	}

	private void open(Intent intent)
	{
		try
		{
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
			if (below != null)
				below.pause();
			stack.add(Robolectric.buildActivity(type, intent).setup());
			if (below != null)
				below.stop();
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until no activity starts or finishes any more. */
	public void settle()
	{
		for (boolean busy = true; busy;)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			busy = false;
			Intent next = shadowOf(top()).getNextStartedActivity();
			if (next != null && next.getComponent() != null)
			{
				open(next);
				busy = true;
			}
			else if (next != null)
			{
				handedOn.add(next);
				System.out.println("(handed on to another app: " + next + ")");
			}
			if (top().isFinishing() && stack.size() > 1)
			{
				ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
				done.pause();
				stack.get(stack.size() - 1).restart().resume();
				done.stop().destroy();
				busy = true;
			}
		}
	}

	/** Lets the given seconds pass in real time on the main looper. */
	public void waitFor(double seconds)
	{
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end)
		{
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new IllegalStateException(e);
			}
			settle();
		}
	}

	/** Waits until the condition holds, at most the given seconds. */
	public void until(BooleanSupplier condition, double seconds)
	{
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new AssertionError("still waiting after " + seconds + " s on " + describe());
			waitFor(0.05);
		}
	}

	public void step(String word)
	{
		String[] arg = word.split("[:=,]", 3);
		switch (arg[0])
		{
			case "back":
				back();
				break;
			case "type":
				type(arg[1], arg[2]);
				break;
			case "row":
				row(Integer.parseInt(arg[1]));
				break;
			case "touch":
				touch(Float.parseFloat(arg[1]), Float.parseFloat(arg[2]));
				break;
			case "wait":
				waitFor(Double.parseDouble(arg[1]));
				break;
			default:
				tap(word);
		}
	}

	/** Taps the view, unless it is disabled, as a finger would. */
	public void tap(String id)
	{
		View v = view(id);
		if (v.isEnabled())
			v.performClick();
		settle();
	}

	public void back()
	{
		key(KeyEvent.KEYCODE_BACK);
	}

	/** Recreates the top activity, as a phone does on a configuration change. */
	public void recreate()
	{
		stack.get(stack.size() - 1).recreate();
		settle();
	}

	public void key(int code)
	{
		Dialog dialog = dialog();
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
			if (dialog != null)
				dialog.dispatchKeyEvent(new KeyEvent(action, code));
			else
				top().dispatchKeyEvent(new KeyEvent(action, code));
		settle();
	}

	public void type(String id, String text)
	{
		View v = view(id);
		if (v instanceof SeekBar)
		{
			SeekBar bar = (SeekBar) v;
			SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
			bar.setProgress(Integer.parseInt(text));
			listener.onProgressChanged(bar, Integer.parseInt(text), true);
			listener.onStopTrackingTouch(bar);
		}
		else if (v instanceof AdapterView)
			((AdapterView<?>) v).setSelection(Integer.parseInt(text));
		else
			((TextView) v).setText(text);
		settle();
	}

	public void row(int n)
	{
		ListView list = (ListView) shown(top().getWindow().getDecorView(), new ArrayList<>()).stream()
				.filter(v -> v instanceof ListView).findFirst().orElseThrow();
		list.performItemClick(list.getAdapter().getView(n, null, list), n, list.getAdapter().getItemId(n));
		settle();
	}

	/** Presses at x,y, lets the game see it for 200 ms, then lets go. */
	public void touch(float x, float y)
	{
		View screen = top().getWindow().getDecorView();
		long down = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		waitFor(0.2);
		screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		waitFor(0.1);
	}

	private Dialog dialog()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The shown views of the top window, a showing dialog's first. */
	private List<View> shown()
	{
		List<View> views = new ArrayList<>();
		if (dialog() != null)
			shown(dialog().getWindow().getDecorView(), views);
		return shown(top().getWindow().getDecorView(), views);
	}

	private static List<View> shown(View v, List<View> views)
	{
		if (!v.isShown())
			return views;
		views.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				shown(((ViewGroup) v).getChildAt(i), views);
		return views;
	}

	/** The first shown view with this id name, of the app or of Android (button1 of a dialog). */
	public View view(String id)
	{
		Context c = top();
		int app = c.getResources().getIdentifier(id, "id", c.getPackageName());
		int android = c.getResources().getIdentifier(id, "id", "android");
		return shown().stream().filter(v -> v.getId() != View.NO_ID && (v.getId() == app || v.getId() == android))
				.findFirst().orElseThrow(() -> new AssertionError("no shown view " + id + " on " + describe()));
	}

	public boolean shows(String id)
	{
		try
		{
			return view(id) != null;
		}
		catch (AssertionError e)
		{
			return false;
		}
	}

	public String text(String id)
	{
		return ((TextView) view(id)).getText().toString();
	}

	public String describe()
	{
		Activity top = top();
		if (top instanceof GameActivity)
			return "GameActivity: rabbits to come " + Hud.bincap + ", out " + Hud.bingame + ", home " + Hud.binhouse
					+ ", lost " + Hud.blost + "; tool " + Hud.select + "; tools left " + Arrays.toString(Gmd.tools);
		String screen = top instanceof MenuActivity && MenuActivity.mMenu != null ? ", screen " + MenuActivity.mMenu.getClass().getSimpleName() : "";
		return top.getClass().getSimpleName() + screen;
	}

	public void print()
	{
		System.out.println("[" + describe() + "]");
		for (View v : shown())
		{
			String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "-";
			String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
			boolean app = v.getId() > 0 && v.getResources().getResourcePackageName(v.getId()).equals(top().getPackageName());
			Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable() : null;
			String state = v instanceof CompoundButton ? (((CompoundButton) v).isChecked() ? " [x]" : " [ ]") + (v.isEnabled() ? "" : " off")
					: v instanceof SeekBar ? " at " + ((SeekBar) v).getProgress()
					: v instanceof ImageView ? (d == null ? " holding none" : " holding " + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight()) : "";
			if (app || !text.isEmpty())
				System.out.println("  " + id + (text.isEmpty() ? "" : " \"" + text.replace("\n", " / ") + "\"") + state);
		}
	}
}
