package com.velverio.boggler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.velverio.boggler.anim.AnimContent;
import com.velverio.boggler.game.Constants;
import com.velverio.boggler.game.Contents;
import com.velverio.boggler.game.Levels;
import com.velverio.boggler.sound.SoundManager;

/**
 * The game screen: builds the board of the current level and lets the
 * GameController play it
 */
public class Boggler extends Activity {

	private GameController controller;
	private SoundManager mSoundManager;
	private boolean paused = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);

		Levels level = BogglerApplication.level;
		int dim = level.getDimension();
		Contents contents = new Contents(dim * dim);
		contents.initPositions();
		contents.initContent(level.getMaxNum(),
				BogglerApplication.settings.getMaxNumFactor());
		contents.setTargetResult();

		mSoundManager = new SoundManager();
		initSounds();

		controller = new GameController(this, contents, new AnimContent(this),
				mSoundManager);
		controller.setDimensions();
	}

	/**
	 * The memorize popup needs the window of the screen, so the game starts
	 * once it is attached
	 */
	@Override
	public void onAttachedToWindow() {

		super.onAttachedToWindow();
		controller.startGame();
	}

	@Override
	protected void onPause() {

		super.onPause();
		controller.pauseGame();
		paused = true;
	}

	@Override
	protected void onResume() {

		super.onResume();
		if (paused) {

			paused = false;
			controller.resumeGame();
		}
	}

	@Override
	public void onBackPressed() {

		leaveGame();
		super.onBackPressed();
	}

	/**
	 * Restarts the level on a new board
	 */
	public void activityRestart() {

		leaveGame();
		startActivity(new Intent(this, Boggler.class));
	}

	/**
	 * Dialog 0: the board is full (level failed), dialog 1: the board is
	 * cleared (level completed); both lead to the score screen
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		String title = (id == Constants.GAME_FAIL_INDICATOR) ? Constants.GAME_FAIL_GREETING
				: Constants.GAME_SUCCESS_GREETING;
		String message = (id == Constants.GAME_FAIL_INDICATOR) ? Constants.LEVEL_FAILED_MESSAGE
				: Constants.LEVEL_SUCCESS_MESSAGE;

		return new AlertDialog.Builder(this).setCancelable(false)
				.setIcon(R.drawable.alert_icon).setTitle(title)
				.setMessage(message).setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {

								dialog.dismiss();
								leaveGame();
								startActivity(new Intent(Boggler.this,
										ScoreDisplay.class));
							}
						}).create();
	}

	/**
	 * Stops the update loop and the sounds and closes the screen
	 */
	private void leaveGame() {

		controller.finishGame();
		mSoundManager.clearSounds();
		finish();
	}

	private void initSounds() {

		mSoundManager.initSounds(getBaseContext(), 4);
		mSoundManager.addSound(1, R.raw.confirm);
		mSoundManager.addSound(2, R.raw.bloop);
		mSoundManager.addSound(3, R.raw.metal_hit);
		mSoundManager.addSound(4, R.raw.collision);
		mSoundManager.addSound(5, R.raw.tick_tock);
		mSoundManager.addSound(6, R.raw.airy_swish);
		mSoundManager.addSound(7, R.raw.cancel);
		mSoundManager.addSound(9, R.raw.genius);
	}
}
