/*
 * Plays the Boggler screen through Robolectric with the Play helper: memorizing, dealing sums,
 * right and wrong picks, the wild card, trophies, pausing, idle penalties and both level endings.
 * Time passes only through Play.idle, which runs the main looper's tasks due within the given
 * delay, so the waits decide which delayed steps have run. Score, level and timer state is read
 * from the static BogglerApplication fields.
 */
package com.velverio.boggler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velverio.boggler.anim.AnimContent;
import com.velverio.boggler.anim.Animator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the game screen as a user would, on level 1 (easy) unless a test sets another level.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Test
	public void cardsHideAfterMemorizeAndACorrectPickScores() throws Exception {
		Play play = new Play();
		// Before the memorize time ends, occupied cards show their values.
		assertFalse(play.card(firstCard(play)).getText().toString().equals("?"));

		play.memorize();
		assertEquals("?", play.card(firstCard(play)).getText().toString());

		int cards = play.cardsOnBoard();
		play.deal();
		assertFalse(play.text(R.id.rb_result).equals("?"));
		play.pick(true);

		// A right pick takes the picked card off the board.
		assertEquals(cards - 1, play.cardsOnBoard());
		assertEquals("" + BogglerApplication.score.getLevelScore(), play.text(R.id.hbscore));
		assertTrue(BogglerApplication.score.getLevelScore() > 0);
		// About two seconds after a pick the result field resets; the loops below wait the same
		// 2100 ms before the next deal.
		Play.idle(2100);
		assertEquals("?", play.text(R.id.rb_result));
	}

	@Test
	public void aWrongPickDealsTwoNewCardsToMemorize() throws Exception {
		Play play = new Play();
		play.memorize();
		int cards = play.cardsOnBoard();
		play.deal();
		play.pick(false);
		assertEquals(0, BogglerApplication.score.getLevelScore());

		Play.idle(2100);
		// After the delay the board holds one card more than before the wrong pick.
		assertEquals(cards + 1, play.cardsOnBoard());
		// The clock stands still while the new cards are shown, and runs again once a further 4100
		// ms pass.
		assertTrue(BogglerApplication.level.isTimerPaused());
		Play.idle(4100);
		assertFalse(BogglerApplication.level.isTimerPaused());
		// Nine positions cover the whole level 1 board; every occupied one must be hidden again.
		for (int i = 0; i < 9; i++) {
			if (play.contents().getPosition(i)) {
				assertEquals("?", play.card(i).getText().toString());
			}
		}
	}

	@Test
	public void theWildCardPeeksAtOneCardOnlyWithABalance() throws Exception {
		Play play = new Play();
		play.memorize();
		play.deal();
		play.game.findViewById(R.id.gen_wildcard).performClick();
		// Without a balance the wild card only shows a toast.
		assertEquals("Zero Balance! Action Not Permitted", ShadowToast.getTextOfLatestToast());

		// Grants one wild card directly, so the next press is allowed.
		BogglerApplication.level.incrementWildCardAction();
		play.game.findViewById(R.id.gen_wildcard).performClick();
		assertEquals("0", play.text(R.id.acWild));
		int index = play.find(true);
		play.card(index).performClick();
		assertFalse(play.card(index).getText().toString().equals("?"));

		// The peeked card hides again after a second.
		Play.idle(1000);
		assertEquals("?", play.card(index).getText().toString());
		// the peek used the turn's wild card, not its pick: the right card still scores
		play.pick(true);
		assertTrue(BogglerApplication.score.getLevelScore() > 0);
	}

	@Test
	public void numberButtonsStopWhenNoOperatorIsLeft() throws Exception {
		Play play = new Play();
		play.memorize();
		// Right picks remove operators until none is left; Play.deal keeps choosing number buttons
		// while any remain.
		while (play.contents().getNumOperators() > 0) {
			play.deal();
			play.pick(true);
			Play.idle(2100);
		}
		play.game.findViewById(R.id.gen_num1).performClick();
		assertEquals("You Cannot Select A Number Any More", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fourQuickPicksEarnATrophyThatReloadsTheLevel() throws Exception {
		// Level 5 is set before the screen opens so the board is built for it.
		BogglerApplication.level.setLevel(5);
		Play play = new Play();
		// The reload button is refused while the trophy count is zero.
		play.game.findViewById(R.id.rb_reload).performClick();
		assertEquals("You need a trophy to activate this feature", ShadowToast.getTextOfLatestToast());

		play.memorize();
		for (int i = 0; i < 4; i++) {
			play.deal();
			play.pick(true);
			Play.idle(2100);
		}
		// a bulls eye streak may have earned another one
		int trophies = BogglerApplication.score.getNumTrophies();
		assertTrue(trophies >= 1);

		play.game.findViewById(R.id.rb_reload).performClick();
		assertEquals("Restarting Level", ShadowToast.getTextOfLatestToast());
		// Reloading costs one trophy, finishes this screen and starts Boggler again on the same
		// level.
		assertEquals(trophies - 1, BogglerApplication.score.getNumTrophies());
		assertTrue(play.game.isFinishing());
		Intent next = shadowOf(play.game).getNextStartedActivity();
		assertEquals(Boggler.class.getName(), next.getComponent().getClassName());
		assertEquals(5, BogglerApplication.level.getGameLevel());
	}

	@Test
	public void aSlowPickEndsTheStreak() throws Exception {
		Play play = new Play();
		play.memorize();
		play.deal();
		// A six second wait makes the pick slow, so the score equals one plain increment with no
		// streak multiplier.
		Play.idle(6000);
		play.pick(true);
		assertEquals(BogglerApplication.level.getScoreIncrement(), BogglerApplication.score.getLevelScore());
	}

	@Test
	public void theClockStandsStillWhilePaused() throws Exception {
		Play play = new Play();
		play.memorize();
		String before = play.text(R.id.hbtime);
		play.screen.pause();
		Play.idle(30000);
		play.screen.resume();
		Play.idle(300);
		// The short idle after resume lets the clock redraw; 30 s of pause must not change its
		// first four characters.
		assertEquals(before.substring(0, 4), play.text(R.id.hbtime).substring(0, 4));
	}

	@Test
	public void idlingDealsPenaltyCardsUntilTheBoardIsFullAndTheLevelFails() throws Exception {
		Play play = new Play();
		int cards = play.cardsOnBoard();
		// Without memorize or picks, one penalty interval after the start deals one card.
		Play.idle(BogglerApplication.level.getTimePenalty() * 1000L + 100);
		assertEquals(cards + 1, play.cardsOnBoard());

		// Five minutes of idling is enough for penalties to fill the board and fail the level.
		Play.idle(300000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Level Failed", shadowOf(dialog).getMessage().toString());
		Play.press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertFalse(BogglerApplication.score.isGameSuccess());
		assertTrue(play.game.isFinishing());
		assertEquals(ScoreDisplay.class.getName(),
				shadowOf(play.game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void idlePenaltiesGoOnAfterAWrongPickPausesThroughTheInterval() throws Exception {
		Play play = new Play();
		int penalty = BogglerApplication.level.getTimePenalty();
		play.memorize();
		// Stops one second short of the first penalty, counted from the start, so the wrong pick's
		// pause overlaps the penalty interval.
		Play.idle((penalty - BogglerApplication.level.getMemorizeTime() - 1) * 1000L);
		play.deal();
		play.pick(false);
		Play.idle(2100);
		int cards = play.cardsOnBoard();
		// Covers the 4100 ms pause of the new cards plus one full penalty interval, so another
		// card must arrive.
		Play.idle(4100 + penalty * 1000L);
		assertTrue(play.cardsOnBoard() > cards);
	}

	@Test
	public void theMemorizeTimerShowsAgainWhenItsPopupReturns() throws Exception {
		Play play = new Play();
		play.memorize();
		// Reflection reaches the popup view held by the controller's AnimContent.
		Object controller = Play.field(Boggler.class, "controller").get(play.game);
		AnimContent anim = (AnimContent) Play.field(GameController.class, "anim").get(controller);
		View popup = (View) Play.field(AnimContent.class, "popupContent").get(anim);
		// Another Animator on the same AnimContent stands for the popup returning; it must show
		// the timer image and minimize control again.
		new Animator(anim, new Handler(Looper.getMainLooper()), 5, "", 1000);
		assertEquals(View.VISIBLE, popup.findViewById(R.id.popup_time_img).getVisibility());
		assertEquals(View.VISIBLE, popup.findViewById(R.id.popup_minimize).getVisibility());
	}

	@Test
	public void clearingTheBoardCompletesTheLevel() throws Exception {
		Play play = new Play();
		play.memorize();
		// Right picks until no card is left; the last pick brings up the completion dialog.
		while (play.cardsOnBoard() > 0) {
			play.deal();
			play.pick(true);
			Play.idle(2100);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Level Completed", shadowOf(dialog).getMessage().toString());
		assertTrue(BogglerApplication.score.isGameSuccess());
		assertTrue(BogglerApplication.score.getTimeBonus() > 0);
		Play.press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(ScoreDisplay.class.getName(),
				shadowOf(play.game).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Returns the first occupied index; the loop has no bound, so the board needs a card, which
	 * the Play constructor ensures.
	 */
	private static int firstCard(Play play) throws Exception {
		int i = 0;
		while (!play.contents().getPosition(i)) {
			i++;
		}
		return i;
	}
}
