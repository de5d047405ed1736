package com.velverio.boggler;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.velverio.boggler.game.Contents;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Test helper: plays the game screen as a user would, reading the hidden board to know which card
 * is right.
 */
class Play {

	final ActivityController<Boggler> screen;
	final Boggler game;

	/** Starts the game screen on the current level, on a board holding numbers and operators. */
	Play() throws Exception {
		ActivityController<Boggler> started = Robolectric.buildActivity(Boggler.class).setup();
		while (contentsOf(started.get()).getNumNumbers() == 0
				|| contentsOf(started.get()).getNumOperators() == 0) {
			started.pause().stop().destroy();
			started = Robolectric.buildActivity(Boggler.class).setup();
		}
		screen = started;
		game = started.get();
	}

	static Contents contentsOf(Boggler game) throws Exception {
		return (Contents) field(GameController.class, "contents").get(field(Boggler.class, "controller").get(game));
	}

	static Field field(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	Contents contents() throws Exception {
		return contentsOf(game);
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void memorize() {
		idle(BogglerApplication.level.getMemorizeTime() * 1000L + 300);
	}

	String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	Button card(int index) {
		return (Button) game.findViewById(GameController.BASE_NUM + index);
	}

	private static final int[] DEAL_BUTTONS = { R.id.gen_num1, R.id.gen_num2, R.id.gen_num3,
			R.id.gen_num4, R.id.gen_op1, R.id.gen_op2 };

	/**
	 * Presses a number button with balance left while operators are on the board, else an
	 * operator button with balance left.
	 */
	void deal() throws Exception {
		int first = contents().getNumOperators() > 0 ? 0 : 4;
		int last = first == 0 ? 3 : 5;
		int button = first;
		while (!BogglerApplication.level.allowAction(button) && button < last) {
			button++;
		}
		game.findViewById(DEAL_BUTTONS[button]).performClick();
	}

	/** The value the dealt sum misses: an operator after a number button, else a number. */
	int missing() throws Exception {
		return text(R.id.rb_op).equals("?") ? contents().getGameOperator() : contents().getGameNumber2();
	}

	int cardsOnBoard() throws Exception {
		return contents().getNumNumbers() + contents().getNumOperators();
	}

	/** Index of an occupied card whose value is (or, when wanted is false, is not) the missing one. */
	int find(boolean wanted) throws Exception {
		Contents c = contents();
		int missing = missing();
		for (int i = 0; i < BogglerApplication.level.getDimension() * BogglerApplication.level.getDimension(); i++) {
			if (c.getPosition(i) && (c.getContent(i) == missing) == wanted) {
				return i;
			}
		}
		return -1;
	}

	void pick(boolean right) throws Exception {
		card(find(right)).performClick();
	}

	/** Presses a dialog's button; the dialog hands the press on through the main looper. */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle(0);
	}
}
