/*
 * Lets the player edit the shared BogglerApplication.settings: difficulty, sound, vibration,
 * instructions and player name. loadSettings copies the current values into the widgets and
 * attaches the listeners, which write each change straight back when it is clicked. The player
 * name is the exception: it is read from its field and stored, trimmed, only when back is pressed.
 */
package com.velverio.boggler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velverio.boggler.game.Settings;
import com.velverio.boggler.sound.SoundManager;

/**
 * The purpose of the class is to update the Settings
 */
public class SettingsDisplay extends Activity {

	/**
	 * Labels shown on each check box so the text mirrors its checked state.
	 */
	public static final String TEXT_ENABLED = "Enabled";
	public static final String TEXT_DISABLED = "Disabled";

	private SoundManager mSoundManager;

	/**
	 * Plays the confirm sound, then maps the clicked radio button to its difficulty constant; any
	 * other id changes nothing.
	 */
	private View.OnClickListener radio_listener = new View.OnClickListener() {

		public void onClick(View v) {
			
			mSoundManager.playSound(1, BogglerApplication.settings.allowSound());
			
			RadioButton rb = (RadioButton) v;
			switch (rb.getId()) {

			case R.id.settings_easy:

				BogglerApplication.settings.setDifficulty(Settings.DIFFICULTY_EASY);
				break;

			case R.id.settings_medium:

				BogglerApplication.settings.setDifficulty(Settings.DIFFICULTY_MEDIUM);
				break;

			case R.id.settings_hard:

				BogglerApplication.settings.setDifficulty(Settings.DIFFICULTY_HARD);
				break;

			default:
				break;

			}
		}
	};

	private View.OnClickListener checkBox_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			CheckBox cb = (CheckBox) v;
			// This click sound uses the setting from before this click. Switching sound on is
			// therefore silent here and is heard from the forced playSound below, while switching
			// it off still plays once.
			mSoundManager.playSound(1, BogglerApplication.settings.allowSound());

			switch (cb.getId()) {

			case R.id.settings_sound_sel:

				if (cb.isChecked()) {

					mSoundManager.playSound(1, true);
					BogglerApplication.settings.enableSound(true);
					cb.setText(TEXT_ENABLED);
				} else {

					BogglerApplication.settings.enableSound(false);
					cb.setText(TEXT_DISABLED);
				}

				break;

			case R.id.settings_vibr_sel:

				if (cb.isChecked()) {
					
					BogglerApplication.settings.enableVibrate(true);
					cb.setText(TEXT_ENABLED);
					
					// A 500 ms vibration confirms that vibration was just enabled.
					Vibrator v1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

					v1.vibrate(500);
				} else {

					BogglerApplication.settings.enableVibrate(false);
					cb.setText(TEXT_DISABLED);
				}

				break;

			case R.id.settings_ins_sel:
				
				if(cb.isChecked()) {
					
					BogglerApplication.settings.enableInstructions(true);
					cb.setText(TEXT_ENABLED);
				} else {
					
					BogglerApplication.settings.enableInstructions(false);
					cb.setText(TEXT_DISABLED);
				}
				
				break;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
	
		mSoundManager = new SoundManager();
		initSounds();

		loadSettings();
	}

	/**
	 * updatePlayer runs first so the typed name is stored before the activity finishes.
	 */
	@Override
	public void onBackPressed() {

		updatePlayer();
		mSoundManager.playSound(7, BogglerApplication.settings.allowSound());
		mSoundManager.clearSounds();
		finish();
		super.onBackPressed();
	}

	private void loadSettings() {
		
		boolean sound = BogglerApplication.settings.allowSound();
		boolean vibrate = BogglerApplication.settings.allowVibrate();
		boolean instructions = BogglerApplication.settings.allowInstructions();

		/* Difficulty */
		RadioButton rb;
		// Any value other than easy or hard falls to the default case, which checks the medium
		// button.
		int difficulty = BogglerApplication.settings.getDifficulty();

		/* Check Boxes */
		CheckBox cb;

		cb = (CheckBox) findViewById(R.id.settings_sound_sel);
		cb.setChecked(sound);
		cb.setText(sound ? TEXT_ENABLED : TEXT_DISABLED);
		cb.setOnClickListener(checkBox_listener);

		rb = (RadioButton) findViewById(R.id.settings_easy);
		rb.setOnClickListener(radio_listener);
		rb = (RadioButton) findViewById(R.id.settings_medium);
		rb.setOnClickListener(radio_listener);
		rb = (RadioButton) findViewById(R.id.settings_hard);
		rb.setOnClickListener(radio_listener);

		switch (difficulty) {

		case Settings.DIFFICULTY_EASY:

			rb = (RadioButton) findViewById(R.id.settings_easy);
			rb.setChecked(true);
			break;

		case Settings.DIFFICULTY_HARD:

			rb = (RadioButton) findViewById(R.id.settings_hard);
			rb.setChecked(true);
			break;

		default:

			rb = (RadioButton) findViewById(R.id.settings_medium);
			rb.setChecked(true);
			break;
		}

		cb = (CheckBox) findViewById(R.id.settings_vibr_sel);
		cb.setChecked(vibrate);
		cb.setText(vibrate ? TEXT_ENABLED : TEXT_DISABLED);
		cb.setOnClickListener(checkBox_listener);

		String text = BogglerApplication.settings.getPlayer();
		TextView tv = (TextView) findViewById(R.id.settings_player_name);
		tv.setText(text);
		
		cb = (CheckBox) findViewById(R.id.settings_ins_sel);
		cb.setChecked(instructions);
		cb.setText(instructions ? TEXT_ENABLED : TEXT_DISABLED);
		cb.setOnClickListener(checkBox_listener);
	}
	
	/**
	 * Registers the confirm clip under key 1 and the cancel clip under key 7, the keys the
	 * listeners and onBackPressed play.
	 */
	private void initSounds(){
		
		mSoundManager.initSounds(getBaseContext(), 2);
		mSoundManager.addSound(1, R.raw.confirm);
		mSoundManager.addSound(7, R.raw.cancel);
	}

	/**
	 * Trimming stores a name typed as "  Player1 " as "Player1".
	 */
	private void updatePlayer() {

		TextView tv = (TextView) findViewById(R.id.settings_player_name);

		String text = tv.getText().toString();

		BogglerApplication.settings.setPlayer(text.trim());
	}
}
