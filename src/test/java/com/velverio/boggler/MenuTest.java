/*
 * Taps main menu buttons, found by their label, and checks which screen each tap starts and what
 * Play resets first.
 */
package com.velverio.boggler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private final Activity menu = Robolectric.buildActivity(MainMenu.class).setup().get();

	/**
	 * Searches the view tree depth first for a Button whose text matches exactly, returning null
	 * when none does.
	 */
	static Button button(View view, String text) {
		if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private String tap(String text) {
		button(menu.getWindow().getDecorView(), text).performClick();
		// Returns the class name of the activity the tap asked to start.
		return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void playStartsANewGameAtLevelOneWithInstructionsFirst() {
		// Moves to level 5 and banks a game score, so the test shows Play resetting both to level
		// 1 and zero.
		BogglerApplication.level.setLevel(5);
		BogglerApplication.score.incrementLevelScore(100);
		BogglerApplication.score.calculateGameScore();

		assertEquals(Instructions.class.getName(), tap("Play"));
		assertEquals(1, BogglerApplication.level.getGameLevel());
		assertEquals(0, BogglerApplication.score.getGameScore());
	}

	@Test
	public void playGoesStraightToTheGameWithInstructionsOff() {
		// With instructions off getInstructionArray returns null, so Play skips the help screen.
		BogglerApplication.settings.enableInstructions(false);
		assertEquals(Boggler.class.getName(), tap("Play"));
	}

	@Test
	public void settingsOpensTheSettings() {
		assertEquals(SettingsDisplay.class.getName(), tap("Settings"));
	}
}
