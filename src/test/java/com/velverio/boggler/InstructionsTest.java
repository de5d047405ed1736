/*
 * Opens the help screen for a chosen level and checks the page counter, text, arrow states and the
 * dismiss button. Each open sets the start flag first, since Levels returns instruction pages only
 * at the start of a level.
 */
package com.velverio.boggler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstructionsTest {

	private Instructions open(int level) {
		BogglerApplication.level.setLevel(level);
		BogglerApplication.level.setStartLevel(true);
		// setup runs the activity through creation and resume, so onCreate has drawn page 1.
		return Robolectric.buildActivity(Instructions.class).setup().get();
	}

	private static String text(Instructions screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void levelOnePagesBothWaysThenDismissStartsTheLevel() {
		Instructions screen = open(1);
		// Level 1 has five pages, and the left arrow is disabled on the first.
		assertEquals("1 / 5", text(screen, R.id.in_no));
		assertEquals(screen.getString(R.string.help1), text(screen, R.id.in_txt));
		assertFalse(screen.findViewById(R.id.in_left).isEnabled());

		// Four forward clicks move from page 1 to page 5, where the right arrow is disabled.
		for (int i = 0; i < 4; i++) {
			screen.findViewById(R.id.in_right).performClick();
		}
		assertEquals("5 / 5", text(screen, R.id.in_no));
		assertEquals(screen.getString(R.string.help5), text(screen, R.id.in_txt));
		assertFalse(screen.findViewById(R.id.in_right).isEnabled());
		screen.findViewById(R.id.in_left).performClick();
		assertEquals(screen.getString(R.string.help4), text(screen, R.id.in_txt));

		// Dismiss finishes the help screen and starts the game screen.
		screen.findViewById(R.id.in_dismiss).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Boggler.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterLevelsShowTheirOwnPages() {
		Instructions screen = open(2);
		assertEquals("1 / 4", text(screen, R.id.in_no));
		// Level 2's array starts at index 5, so its first page shows help6.
		assertEquals(screen.getString(R.string.help6), text(screen, R.id.in_txt));

		screen = open(3);
		// Level 3's pages are indexes 9 and 10, so its second and last page shows help11.
		screen.findViewById(R.id.in_right).performClick();
		assertEquals("2 / 2", text(screen, R.id.in_no));
		assertEquals(screen.getString(R.string.help11), text(screen, R.id.in_txt));
	}
}
