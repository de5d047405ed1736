/*
 * Drives the settings screen under Robolectric and checks it against the shared state in
 * BogglerApplication. It checks the defaults the screen shows, that toggling choices updates
 * BogglerApplication.settings at once and changes the level a game started from MainMenu gets, and
 * that the player name is trimmed and capped when leaving with back. JUnit builds a new instance
 * per test, so each test gets a fresh screen from the field initializers.
 */
package com.velverio.boggler;

import static org.junit.Assert.*;

import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * setup() takes the activity through create, start and resume, so its views exist before any
	 * test reads them.
	 */
	private final ActivityController<SettingsDisplay> screen = Robolectric.buildActivity(SettingsDisplay.class).setup();
	private final SettingsDisplay settings = screen.get();

	@Test
	public void showsTheCurrentSettings() {
		assertTrue(((RadioButton) settings.findViewById(R.id.settings_easy)).isChecked());
		CheckBox sound = (CheckBox) settings.findViewById(R.id.settings_sound_sel);
		assertTrue(sound.isChecked());
		assertEquals("Enabled", sound.getText().toString());
		assertEquals("Anonymous", ((TextView) settings.findViewById(R.id.settings_player_name)).getText().toString());
	}

	@Test
	public void changesTakeEffectInTheNextGame() {
		settings.findViewById(R.id.settings_hard).performClick();
		// Each click flips one box, and its label must follow to "Disabled"; only sound and
		// vibration are then checked in the shared settings.
		for (int id : new int[] { R.id.settings_sound_sel, R.id.settings_vibr_sel, R.id.settings_ins_sel }) {
			settings.findViewById(id).performClick();
			assertEquals("Disabled", ((CheckBox) settings.findViewById(id)).getText().toString());
		}
		assertFalse(BogglerApplication.settings.allowSound());
		assertFalse(BogglerApplication.settings.allowVibrate());

		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		// Starting a game from a real main menu is what builds the new level from the changed
		// settings.
		MenuTest.button(menu.getWindow().getDecorView(), "Play").performClick();
		// hard: (level 1 + 9) x (difficulty 2 + 2)
		assertEquals(40, BogglerApplication.level.getScoreIncrement());
		// With instructions switched off, the new level is expected to carry no instruction array.
		assertNull(BogglerApplication.level.getInstructionArray());
	}

	@Test
	public void thePlayerNameIsSavedTrimmedToTwentyCharactersOnBack() {
		((TextView) settings.findViewById(R.id.settings_player_name)).setText("  Ada Lovelace, Countess  ");
		settings.onBackPressed();
		// The text trims to "Ada Lovelace, Countess" (22 characters), and keeping the first 20
		// gives "Ada Lovelace, Counte".
		assertEquals("Ada Lovelace, Counte", BogglerApplication.settings.getPlayer());
		assertTrue(settings.isFinishing());
	}
}
