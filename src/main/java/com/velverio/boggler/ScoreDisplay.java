/*
 * Shows the end-of-level score screen, counts the bonuses and totals up in stages, then lets the
 * player continue, save a local high score, or submit to Scoreloop. onCreate fills the fixed
 * fields and posts mScoreAnimation, which re-posts itself every 10 ms until the rank is shown and
 * the OK button appears. OK opens a chain of managed dialogs: go on to the next level, or save the
 * score and ask about submission. A submission ends in onScoreSubmit, which opens the result
 * overlay and then, through onActivityResult, the post-score overlay before the screen exits.
 * Score, level and settings data all come from the shared static objects on BogglerApplication.
 */
package com.velverio.boggler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velverio.boggler.db.DatabaseAdapter;
import com.velverio.boggler.game.Constants;
import com.velverio.boggler.sound.SoundManager;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.PostScoreOverlayActivity;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;
import com.scoreloop.client.android.ui.ShowResultOverlayActivity;

import java.text.DateFormat;
import java.util.Date;

/**
 * Displays Score for current game
 */
public class ScoreDisplay extends Activity implements OnScoreSubmitObserver {

	/**
	 * Request codes for the two overlays, told apart in onActivityResult.
	 */
	private static final int SHOW_RESULT = 0;
	private static final int POST_SCORE = 1;

	/**
	 * Opened in onCreate and closed in onDestroy, together with the last cursor.
	 */
	private DatabaseAdapter dbHelper;
	/**
	 * Holds whichever cursor was opened last, by displayRank or saveScore, so that onDestroy can
	 * close it.
	 */
	private Cursor cursor;
	private Handler mHandler = new Handler();
	private SoundManager mSoundManager;

	/**
	 * Built by createSLScore just before it is handed to onGamePlayEnded.
	 */
	private Score complexScore;
	/**
	 * Set after displayContent in onCreate; the animation measures whole elapsed seconds from it.
	 */
	private long startTime;
	
	// Animation progress control
	private boolean timeAnimation = false;
	/**
	 * Each stage clears its own flag and sets the next one, in the order time, result, score,
	 * total, rank.
	 */
	private boolean resultAnimation = false;
	private boolean scoreAnimation = false;
	private boolean totalAnimation = false;
	private boolean showRank = false;
	/**
	 * Stays false until the rank is shown, so onBackPressed does nothing while the animation runs.
	 */
	private boolean allowExit = false;
	
	// Counters for the animation
	private long timeCount = 0;
	private long resultCount = 0;
	private long scoreCount = 0;
	/**
	 * Has no initializer because onCreate seeds it with the previous score before the first tick.
	 */
	private long totalCount;
	
	/**
	 * Status passed to onScoreSubmit, kept so onActivityResult can decide whether to show the
	 * post-score overlay.
	 */
	private int _submitStatus;

	/**
	 * Plays the confirm sound, then opens the success or fail dialog; the button only becomes
	 * visible once the animation has finished.
	 */
	private View.OnClickListener okAction = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			mSoundManager.playSound(1, BogglerApplication.settings.allowSound());
			
			if(BogglerApplication.score.isGameSuccess()) { 
				
				showDialog(Constants.GAME_SUCCESS_INDICATOR);
			} else {
				
				showDialog(Constants.GAME_FAIL_INDICATOR);
			}
		}
	};

	/**
	 * Runs on the main-thread handler every 10 ms. Nothing counts until two whole seconds have
	 * passed since startTime, and then the time bonus starts. Each stage steps its counter by 50.
	 * When the next step would reach or pass the target, the counter snaps to the target and the
	 * next stage starts in the same tick. Example: a time bonus of 120 shows 50, then 100, then
	 * 120.
	 */
	private Runnable mScoreAnimation = new Runnable() {

		public void run() {

			int increment = 50;
			long endTime = System.currentTimeMillis();
			int dispTime = (int) ((endTime - startTime) / 1000);
			TextView tv;

			// Integer division makes this true on every tick from 2000 to 2999 ms after startTime.
			if (dispTime == 2) {

				timeAnimation = true;
			}

			if (timeAnimation) {

				if ((timeCount + increment) < BogglerApplication.score.getTimeBonus()) {

					timeCount += increment;
				} else {

					timeAnimation = false;
					timeCount = BogglerApplication.score.getTimeBonus();
					resultAnimation = true;
				}

				tv = (TextView) findViewById(R.id.time_bonus);
				tv.setText("" + timeCount);
			}

			if (resultAnimation) {

				if ((resultCount + increment) < BogglerApplication.score.getResultBonus()) {

					resultCount += increment;
				} else {

					resultAnimation = false;
					resultCount = BogglerApplication.score.getResultBonus();
					scoreAnimation = true;
				}

				tv = (TextView) findViewById(R.id.result_bonus);
				tv.setText("" + resultCount);
			}

			if (scoreAnimation) {

				// Built from the counted values, which by this stage equal the final time and
				// result bonuses.
				long totalScore = BogglerApplication.score.getLevelScore()
						+ resultCount + timeCount;

				if ((scoreCount + increment) < totalScore) {

					scoreCount += increment;
				} else {

					scoreAnimation = false;
					scoreCount = totalScore;
					totalAnimation = true;
				}

				tv = (TextView) findViewById(R.id.level_total);
				tv.setText("" + scoreCount);
			}

			if (totalAnimation) {
				
				// Update the game score before animating the total
				BogglerApplication.score.calculateGameScore();

				// calculateGameScore is called on every tick of this stage before the comparison.
				// The count starts at the previous score, for example 300, and climbs in steps of
				// 50 to getGameScore.
				if ((totalCount + increment) < BogglerApplication.score.getGameScore()) {

					totalCount += increment;
				} else {

					totalAnimation = false;
					showRank = true;
					totalCount = BogglerApplication.score.getGameScore();
				}

				tv = (TextView) findViewById(R.id.game_score);
				tv.setText("" + totalCount);
			}

			// Final tick: show the rank, allow exit, enable OK, and stop the loop.
			if (showRank) {

				showRank = false;
				allowExit = true;
				displayRank();
				showOKButton();
				mHandler.removeCallbacks(this);
			} else {

				// This is the only place the runnable re-posts itself, so the loop ends on the
				// rank tick.
				mHandler.postDelayed(this, 10);
			}
		}
	};

	/**
	 * The observer is registered and totalCount is seeded before the first animation tick, which
	 * is posted 200 ms later.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_score);
		
		mSoundManager = new SoundManager();
		initSounds();

		dbHelper = new DatabaseAdapter(this);
		// Must be open before displayRank or saveScore run their queries.
		dbHelper.open();
		
		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);

		// Seeds the final stage with the score of the earlier levels, so the total counts up from
		// there.
		totalCount = BogglerApplication.score.getPrevScore();

		// Puts the previous score in the game total field, matching the value totalCount starts
		// counting from.
		displayContent();
		startTime = System.currentTimeMillis();

		Button bt = (Button) findViewById(R.id.ok_score);
		bt.setOnClickListener(okAction);

		mHandler.postDelayed(mScoreAnimation, 200);
	}
	
	@Override
	protected void onDestroy() {
		
		// Close errors are swallowed so that super.onDestroy still runs.
		try {
			
			if (cursor != null) {

				cursor.close();
			}

			if (dbHelper != null) {

				dbHelper.close();
			}
			
		} catch (Exception e) {
			
			// No Implementation
		}
		
		super.onDestroy();

	}

	/**
	 * Ignored until allowExit is set. After that it plays the cancel sound, releases the sounds,
	 * calls destroy on the shared score and closes the screen. It is also called directly from the
	 * submit dialog and after the post-score overlay returns.
	 */
	public void onBackPressed() {

		if (allowExit) {

			mSoundManager.playSound(7, BogglerApplication.settings.allowSound());
			mSoundManager.clearSounds();
			BogglerApplication.score.destroy();
			finish();
			onDestroy();
			super.onBackPressed();
		}
	}
	
	/**
     * This method is invoked once a score was posted.
     * 
     * @see com.scoreloop.client.android.ui.OnScoreSubmitObserver#onScoreSubmit(int, java.lang.Exception)
     * Once the score is posted an overlay will appear which displays the result.
     */
    public void onScoreSubmit(final int status, final Exception error) {
        
    	// Set the game play session status to NONE once the score has been submitted
        BogglerApplication.setGamePlaySessionStatus(BogglerApplication.GamePlaySessionStatus.NONE);
        
    	// Read by onActivityResult once the result overlay returns.
    	_submitStatus = status;
        
    	//Dismiss the Processing Dialog
    	dismissDialog(Constants.SCORE_SUBMISSION_PROGRESS_INDICATOR);
        
        // Its result comes back to onActivityResult under SHOW_RESULT.
        startActivityForResult(new Intent(this, ShowResultOverlayActivity.class), SHOW_RESULT);
    }

    /*
     * The score submit observer is un-registered in onPause and registered again in onResume.
     */
    @Override
    protected void onPause() {
        // Paired with onResume, so callbacks reach this activity only while it is in the
        // foreground.
        super.onPause();
        // Unregister Ourselves
        ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(null);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Register Ourselves as a OnScoreSubmitObserver
        ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
    }
	/**
     * Chains the Scoreloop result and post score overlays, then leaves the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // SHOW_RESULT leads on to POST_SCORE unless the stored submit status is 4. When POST_SCORE
        // returns, the screen exits through onBackPressed, where allowExit is already true.
        switch (requestCode) {
            case SHOW_RESULT:
                // Evaluate whether we need to show the score overlay and send
                // an intent to start the score poster activity provided by the Scoreloop UI library
                if (_submitStatus != 4) {
                    startActivityForResult(new Intent(this, PostScoreOverlayActivity.class), POST_SCORE);
                }
                break;
            case POST_SCORE:
            	onBackPressed();
            	break;
        }
    }
	
	/**
	 * Keys 1 and 7 are the ones playSound uses in this class: 1 for the confirm clip and 7 for the
	 * cancel clip.
	 */
	private void initSounds(){
		
		mSoundManager.initSounds(getBaseContext(), 2);
		mSoundManager.addSound(1, R.raw.confirm);
		mSoundManager.addSound(7, R.raw.cancel);
	}
	
	/**
	 * Managed dialogs are built once per id, and the OK button is hidden and disabled whenever one
	 * is built. The fail path, the end-of-game path and the NO answer on success all save locally
	 * before asking about submission. YES on success skips saving and moves to the next level.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog dialog = null;
		hideOKButton();

		switch (id) {

		case Constants.GAME_FAIL_INDICATOR:
			dialog = new AlertDialog.Builder(this).setCancelable(false)
					.setIcon(R.drawable.alert_icon).setTitle(Constants.GAME_FAIL_GREETING)
					.setMessage(Constants.GAME_FAIL_MESSAGE).setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {

									saveScore();
									dialog.dismiss();
									showDialog(Constants.SCORE_SUBMIT_INDICATOR);
								}
							}).create();
			break;

		case Constants.GAME_SUCCESS_INDICATOR:
			dialog = new AlertDialog.Builder(this).setCancelable(false)
					.setIcon(R.drawable.alert_icon).setTitle(Constants.GAME_SUCCESS_GREETING)
					.setMessage("Do you want to continue?")
					.setPositiveButton("YES",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {

									startNextLevel();
								}
							})
					.setNegativeButton("NO",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {

									saveScore();
									dialog.dismiss();
									showDialog(Constants.SCORE_SUBMIT_INDICATOR);
								}
							}).create();
			break;
			
		case Constants.GAME_END_INDICATOR:
			dialog = new AlertDialog.Builder(this).setCancelable(false)
					.setIcon(R.drawable.alert_icon)
					.setTitle(Constants.GAME_SUCCESS_MESSAGE)
					.setMessage("Congratulations! You Have Reached End Of Game\nPress OK to continue")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									
									saveScore();
									dialog.dismiss();
									showDialog(Constants.SCORE_SUBMIT_INDICATOR);
								}
							}).create();
			break;
			
		case Constants.SCORE_SUBMIT_INDICATOR:
			dialog = new AlertDialog.Builder(this).setCancelable(false)
			.setIcon(R.drawable.alert_icon).setTitle("SUBIT SCORE")
			.setMessage("Do you want to submit your score to Scoreloop ?")
			.setNegativeButton("NO",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog,
								int whichButton) {
							
							BogglerApplication.score.destroy();
							onBackPressed();
						}
					})
			.setPositiveButton("YES",
					new DialogInterface.OnClickListener() {

						// createSLScore must run first because onGamePlayEnded receives
						// complexScore. The progress dialog shown afterwards stays up until
						// onScoreSubmit dismisses it.
						public void onClick(DialogInterface dialog,
								int whichButton) {
							
							// Create the gameplay for scoreloop
							createSLScore();
							// Send the prepared score to Scoreloop
					        ScoreloopManagerSingleton.get().onGamePlayEnded(complexScore,false); //the 'false' means 'this was not a multiplayer match'
							
							BogglerApplication.score.destroy();
							dialog.dismiss();
							showDialog(Constants.SCORE_SUBMISSION_PROGRESS_INDICATOR);
						}
					}).create();
			break;
			
		// Not cancelable, so it closes only when onScoreSubmit dismisses it.
		case Constants.SCORE_SUBMISSION_PROGRESS_INDICATOR:
			dialog = createProgressDialog();
			break;
		}

		return dialog;
	}
	
	private Dialog createProgressDialog(){
		
		ProgressDialog pd = new ProgressDialog(this);
		
		pd.setCancelable(false);
		pd.setMessage("Submitting Score...");
		
		return pd;
	}

	private void displayContent() {

		TextView tv;

		tv = (TextView) findViewById(R.id.game_level);
		tv.setText("" + BogglerApplication.level.getGameLevel());

		tv = (TextView) findViewById(R.id.level_score);
		tv.setText("" + BogglerApplication.score.getLevelScore());

		tv = (TextView) findViewById(R.id.previous_score);
		tv.setText("" + BogglerApplication.score.getPrevScore());

		tv = (TextView) findViewById(R.id.game_score);
		tv.setText("" + BogglerApplication.score.getPrevScore());
	}

	/**
	 * Queries the rank for the current game score; the first column plus one gives the position,
	 * so 3 means rank 4. A rank above NUM_SCORES, or an empty cursor, shows "10+". A score of zero
	 * or less shows "NA".
	 */
	private void displayRank() {

		int rank = -1;
		String message;

		TextView tv;

		if (BogglerApplication.score.getGameScore() > 0) {

			cursor = dbHelper.getRank(BogglerApplication.score.getGameScore());
			startManagingCursor(cursor);
			message = "10+";
			
			if (cursor.moveToFirst()) {

				rank = cursor.getInt(0) + 1;
			}

			if (rank != -1 && rank <= Constants.NUM_SCORES) {

				message = "" + rank;
			}

		} else {

			message = "NA";
		}

		tv = (TextView) findViewById(R.id.rank_val);
		tv.setText(message);
	}
	
	/**
	 * Keeps at most NUM_SCORES rows. It inserts while fewer are stored; otherwise it overwrites
	 * the lowest row, but only when the new score is strictly higher, so a tie is not saved. If
	 * the count query returns no row, nothing is written.
	 */
	private void saveScore() {

		long finalScore = BogglerApplication.score.getGameScore();
		
		// Save only if the score is not zero
		if (finalScore != 0) {

			int numScores = -1;

			cursor = dbHelper.getNumScores();
			startManagingCursor(cursor);

			if (cursor.moveToFirst()) {

				numScores = cursor.getInt(0);
			}

			if (numScores != -1) {

				String curDate = DateFormat.getDateInstance().format(
						new Date());

				if (numScores < Constants.NUM_SCORES) {

					dbHelper.createScore(finalScore,
							BogglerApplication.level.getGameLevel(), BogglerApplication.settings
									.getDiff(), BogglerApplication.settings.getPlayer(), 
									 curDate, BogglerApplication.score.getCorrectPercentage(),
									 BogglerApplication.score.getHintPercentage());

				} else {

					long min_score;
					long minId;
					cursor = dbHelper.fetchMinScore();
					
					if (cursor.moveToFirst()) {

						min_score = cursor.getInt(cursor
								.getColumnIndex(DatabaseAdapter.COL_SCORE));
						
						if (finalScore > min_score) {

							minId = cursor.getInt(cursor
									.getColumnIndex(DatabaseAdapter.COL_ID));

							dbHelper.updateScore(minId, finalScore,
									BogglerApplication.level.getGameLevel(),
									BogglerApplication.settings.getDiff(),
									BogglerApplication.settings.getPlayer(),
									curDate, BogglerApplication.score.getCorrectPercentage(),
									BogglerApplication.score.getHintPercentage());
						}
					}
				}
			}
		}
	}
	
    /* Creates a Scoreloop Score Object */
    private void createSLScore() {

        // Game score is the main result, the correct percentage is the minor result, and the level
        // and difficulty become the level and mode.
        this.complexScore = new Score(Double.valueOf(BogglerApplication.score.getGameScore()), null); // attach a null context here....
        this.complexScore.setMinorResult((double) BogglerApplication.score.getPercentageCorrect());
        this.complexScore.setLevel(BogglerApplication.level.getGameLevel());
        this.complexScore.setMode(BogglerApplication.settings.getDifficulty());
    }

	private void showOKButton() {

		Button bt = (Button) findViewById(R.id.ok_score);
		bt.setVisibility(View.VISIBLE);
		bt.setEnabled(true);
	}

	private void hideOKButton() {

		Button bt = (Button) findViewById(R.id.ok_score);
		bt.setVisibility(View.INVISIBLE);
		bt.setEnabled(false);
	}

	/**
	 * When incrementLevel returns false there is no next level, and the end-of-game dialog appears
	 * instead. Otherwise this screen closes, and Instructions starts when the new level has an
	 * instruction array, else Boggler.
	 */
	private void startNextLevel() {

		// Increment the level
		boolean continueGame = BogglerApplication.level.incrementLevel();

		if (continueGame) {
			
            finish();
            onDestroy();
			
			// As we are calculating instruction here when starting game, we
			// hack the design
			BogglerApplication.level.setStartLevel(true);
			
			// Go to next level
			if(BogglerApplication.level.getInstructionArray() != null) {
				
				startActivity(new Intent(this, Instructions.class));
			} else {
				
				startActivity(new Intent(this, Boggler.class));
			}
			
			mSoundManager.clearSounds();
			
		} else {

			showDialog(Constants.GAME_END_INDICATOR);
		}
	}
}
