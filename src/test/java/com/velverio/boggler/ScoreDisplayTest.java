/*
 * Opens ScoreDisplay after a level ended as the game screen leaves the shared Score, then follows
 * the counting animation, the OK button and the dialogs behind it: continuing, game over, the end
 * of the game, saving to the score table and the two submit overlays. The table is read through a
 * separately opened DatabaseAdapter.
 */
package com.velverio.boggler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.scoreloop.client.android.ui.PostScoreOverlayActivity;
import com.scoreloop.client.android.ui.ShowResultOverlayActivity;
import com.velverio.boggler.db.DatabaseAdapter;
import com.velverio.boggler.game.Score;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The score screen as the game screen's dialogs open it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreDisplayTest {

	private ScoreDisplay screen;

	/** A level of 100 points ended as the game screen ends it, on top of 40 from earlier levels. */
	private void endLevel(boolean passed) {
		// Banks 40 as the game score, then starts a 100-point level; finishing at 0 s and on the
		// exact target result gives both bonuses 100, and only a passed level adds the 300 to make
		// 340.
		Score score = BogglerApplication.score;
		score.incrementLevelScore(40);
		score.calculateGameScore();
		score.resetLevelScore();
		score.incrementLevelScore(100);
		score.setGameSuccess(passed);
		score.calculateTimeBonus(0, BogglerApplication.level.getTargetTime());
		score.calculateResultBonus(5, 5);
		if (passed) {
			score.calculateGameScore();
		}
		screen = Robolectric.buildActivity(ScoreDisplay.class).setup().get();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private AlertDialog pressOK() {
		// Ten seconds let the counting finish, so the OK button is visible before it is clicked.
		Play.idle(10000);
		screen.findViewById(R.id.ok_score).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private DatabaseAdapter table() {
		return new DatabaseAdapter(RuntimeEnvironment.getApplication()).open();
	}

	@Test
	public void bonusesCountUpToTheGameTotalThenRankAndOK() {
		endLevel(true);
		// Before counting, the game score shows the 40 banked earlier.
		assertEquals("40", text(R.id.game_score));
		while (text(R.id.time_bonus).isEmpty()) {
			Play.idle(10);
		}
		assertEquals("50", text(R.id.time_bonus));
		// The OK button stays hidden while the bonuses are still counting.
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.ok_score).getVisibility());

		while (!text(R.id.level_total).equals("300")) {
			Play.idle(10);
		}
		assertEquals("100", text(R.id.time_bonus));
		assertEquals("100", text(R.id.result_bonus));
		assertEquals("90", text(R.id.game_score));

		Play.idle(1000);
		// After the count the game score reaches 340, the highest in an empty table, so rank 1.
		assertEquals("340", text(R.id.game_score));
		assertEquals("1", text(R.id.rank_val));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ok_score).getVisibility());
	}

	@Test
	public void continuingStartsTheNextLevel() {
		endLevel(true);
		// Continuing a passed level moves to level 2 and opens its help screen first.
		Play.press(pressOK(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, BogglerApplication.level.getGameLevel());
		assertTrue(screen.isFinishing());
		assertEquals(Instructions.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void endingSavesTheScoreAndSubmitsItThroughBothOverlays() {
		endLevel(true);
		AlertDialog question = pressOK();
		assertEquals("Do you want to continue?", shadowOf(question).getMessage().toString());
		// Declining to continue saves the 340 game score to the table.
		Play.press(question, AlertDialog.BUTTON_NEGATIVE);
		Cursor scores = table().fetchAllScores();
		assertTrue(scores.moveToFirst());
		assertEquals(340, scores.getInt(scores.getColumnIndex(DatabaseAdapter.COL_SCORE)));

		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running one queued task shows the progress dialog and clears the game score; the next
		// idle closes it and starts the first overlay for a result.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(0, BogglerApplication.score.getGameScore());
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());

		Play.idle(0);
		assertFalse(progress.isShowing());
		Intent overlay = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(ShowResultOverlayActivity.class.getName(), overlay.getComponent().getClassName());
		// Each OK result leads on: the first opens the second overlay, the second finishes the
		// screen.
		shadowOf(screen).receiveResult(overlay, Activity.RESULT_OK, null);
		overlay = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(PostScoreOverlayActivity.class.getName(), overlay.getComponent().getClassName());
		shadowOf(screen).receiveResult(overlay, Activity.RESULT_OK, null);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aFailedLevelIsGameOverAndDeclinedSubmitLeaves() {
		endLevel(false);
		AlertDialog gameOver = pressOK();
		assertEquals("GAME OVER", shadowOf(gameOver).getMessage().toString());
		Play.press(gameOver, AlertDialog.BUTTON_POSITIVE);
		// Declining to submit after game over finishes the screen without starting another.
		Play.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void afterTheLastLevelTheEndOfGameDialogSavesAndAsksToSubmit() {
		// Level 23 is the last, so continuing shows the game completed dialog, whose OK saves one
		// row and asks to submit.
		BogglerApplication.level.setLevel(23);
		endLevel(true);
		Play.press(pressOK(), AlertDialog.BUTTON_POSITIVE);
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GAME COMPLETED", shadowOf(end).getTitle().toString());
		Play.press(end, AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, table().getNumScores().getCount());
		assertEquals("SUBIT SCORE", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void aFullTableKeepsItsTenBestScores() {
		DatabaseAdapter table = table();
		// Fills the table with ten rows scoring 100 to 1000.
		for (int i = 1; i <= 10; i++) {
			table.createScore(i * 100, 1, "E", "P" + i, "d", "0%", "0%");
		}
		// 340 beats the lowest, 100
		endLevel(true);
		Play.press(pressOK(), AlertDialog.BUTTON_NEGATIVE);
		Cursor lowest = table.fetchMinScore();
		// The 340 replaced the 100 row, so the lowest is now 200, and seven higher scores put 340
		// at rank 8.
		assertEquals(200, lowest.getInt(1));
		assertEquals("8", text(R.id.rank_val));

		// 200 does not beat the lowest, now 200
		BogglerApplication.score.destroy();
		BogglerApplication.level.setLevel(1);
		endLevel(false);
		Play.press(pressOK(), AlertDialog.BUTTON_POSITIVE);
		Cursor count = table.getNumScores();
		count.moveToFirst();
		// After the failed game the table still holds ten rows and its lowest is still 200.
		assertEquals(10, count.getInt(0));
		assertEquals(200, table.fetchMinScore().getInt(1));
	}
}
