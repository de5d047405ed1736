package com.velverio.boggler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: starts a new game or opens the settings
 */
public class MainMenu extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
	}

	/**
	 * A new game from level 1, with the difficulty chosen in the settings
	 */
	public void onPlay(View v) {

		BogglerApplication.score.destroy();
		BogglerApplication.level.setLevel(1);
		BogglerApplication.level.setStartLevel(true);

		if (BogglerApplication.level.getInstructionArray() != null) {

			startActivity(new Intent(this, Instructions.class));
		} else {

			startActivity(new Intent(this, Boggler.class));
		}
	}

	public void onSettings(View v) {

		startActivity(new Intent(this, SettingsDisplay.class));
	}
}
