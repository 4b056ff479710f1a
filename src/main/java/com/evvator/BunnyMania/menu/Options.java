/*
 * Runs the options screen for music and sound volume, adverts and vibration, and writes each
 * change to Prefs and commits it at once. Both seek bars share one listener, which tells them
 * apart by view id. Create loads the current Prefs values into the widgets before the listener and
 * click handlers are attached.
 */
package com.evvator.BunnyMania.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.evvator.BunnyMania.BunnyMania;
import com.evvator.BunnyMania.R;
import com.evvator.BunnyMania.engine.Fade;
import com.evvator.BunnyMania.engine.Prefs;
import com.evvator.BunnyMania.engine.SoundManager;
import com.evvator.BunnyMania.engine.Vibrate;

public class Options extends Menu {

	private SeekBar.OnSeekBarChangeListener mSeek = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Only the sound bar plays a test sound, and only once the drag ends.
			if (seekBar.getId() == R.id.sndvol) {
				SoundManager.reloadSoundVolume();
				BunnyMania.sndmgr.playSound(R.raw.jipii1, 0, 1.0f);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags write back, so the setProgress calls in Create don't change Prefs.
			if (!fromUser) {
				return;
			}
			int id = seekBar.getId();
			boolean reinitmusic = false;
			float prevmusvol = Prefs.getMusicVolume();
			// Example: 5 snaps to 0 and mutes, while 50 stores 0.5f.
			if (progress < 7) {
				progress = 0;
			}
			if (progress > 100) {
				progress = 100;
			}
			if (id == R.id.sndvol) {
				Prefs.setSFXVolume(progress / 100f);
			}
			if (id == R.id.musvol) {
				// Raising music from zero restarts the looping menu track.
				if (prevmusvol == 0 && progress > 0) {
					reinitmusic = true;
				}
				Prefs.setMusicVolume(progress / 100f);
			}

			Prefs.commit();
			SoundManager.reloadStreamVolume();

			if (reinitmusic) {
				SoundManager.playMusic(R.raw.menu, true);
			}
		}
	};

	@Override
	public void Clicked(View v) {
		if (v.getId() == R.id.adverts) {
			BunnyMania.sndmgr.playSound(R.raw.menu_click3, 0, 1.0f);
			// A checked box means adverts are off, so Prefs stores the opposite value.
			BunnyMania.noadverts = ((CheckBox) v).isChecked();
			Prefs.setAdvertsEnabled(!BunnyMania.noadverts);
			Prefs.commit();
		}
		if (v.getId() == R.id.vibrate) {
			BunnyMania.sndmgr.playSound(R.raw.menu_click3, 0, 1.0f);
			Prefs.setVibrationEnabled(((CheckBox) v).isChecked());
			Prefs.commit();
			// The context is set first so the 100 ms test buzz can run; unchecking clears it
			// again.
			Vibrate.setContext(act);
			if (((CheckBox) v).isChecked()) {
				Vibrate.vibrate(100L);
			} else {
				Vibrate.setContext(null);
			}

		}

		if (v.getId() == R.id.menu) {
			// The game is saved before leaving to the main menu.
			BunnyMania.SaveGame();
			SetState(MENU_MAIN);
		}
	}

	@Override
	public void Create(Bundle savedInstanceState) {
		act.setContentView(R.layout.options);
		SetHandler(R.id.menu);
		((SeekBar) act.findViewById(R.id.musvol))
				.setProgress((int) (Prefs.getMusicVolume() * 100.0f));
		((SeekBar) act.findViewById(R.id.sndvol))
				.setProgress((int) (Prefs.getSFXVolume() * 100.0f));

		((SeekBar) act.findViewById(R.id.musvol))
				.setOnSeekBarChangeListener(mSeek);
		((SeekBar) act.findViewById(R.id.sndvol))
				.setOnSeekBarChangeListener(mSeek);

		((CheckBox) act.findViewById(R.id.adverts))
				.setChecked(BunnyMania.noadverts);
		// Outside the full version, the adverts box is shown but can't be changed.
		if (!BunnyMania.isFull) {
			((CheckBox) act.findViewById(R.id.adverts)).setEnabled(false);
			((CheckBox) act.findViewById(R.id.adverts)).setFocusable(false);
		}

		((CheckBox) act.findViewById(R.id.vibrate))
				.setChecked(Prefs.isVibrationEnabled());

		SetHandler(R.id.adverts);
		SetHandler(R.id.vibrate);

		Fade.startSlideIn(act, R.id.music, 800);
		Fade.startSlideIn(act, R.id.musvol, 1000);
		Fade.startSlideIn(act, R.id.sfx, 1200);
		Fade.startSlideIn(act, R.id.sndvol, 1400);
		Fade.startSlideIn(act, R.id.adverts, 1600);
		Fade.startSlideIn(act, R.id.vibrate, 1800);
		Fade.startSlideIn(act, R.id.menu, 2000);

		super.Create(savedInstanceState);
	}

	@Override
	public void SaveState(Bundle savedInstanceState) {
		savedInstanceState.putInt(BUNDLE_STATE, MENUID_OPTIONS);
	}

	@Override
	public void Back() {
		SetState(MENU_MAIN);
	}
}
