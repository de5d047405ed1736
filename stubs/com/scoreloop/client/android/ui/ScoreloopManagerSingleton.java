/*
 * Stand-in for the Scoreloop SDK (an online leaderboard service that no registry serves): keeps
 * the submitted scores on the device, sends nothing, and tells the observer afterwards on the main
 * thread, as the service's answer would.
 */
package com.scoreloop.client.android.ui;

import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Score;

import java.util.ArrayList;
import java.util.List;

public class ScoreloopManagerSingleton {

	// status reported for a score that was taken
	private static final int STATUS_SUBMITTED = 0;

	private static final ScoreloopManagerSingleton INSTANCE = new ScoreloopManagerSingleton();

	private final List<Score> submittedScores = new ArrayList<Score>();
	private OnScoreSubmitObserver observer;

	public static ScoreloopManagerSingleton get() {
		return INSTANCE;
	}

	public void setOnScoreSubmitObserver(OnScoreSubmitObserver observer) {
		this.observer = observer;
	}

	public void onGamePlayEnded(Score score, Boolean challenge) {
		submittedScores.add(score);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (observer != null) {
					observer.onScoreSubmit(STATUS_SUBMITTED, null);
				}
			}
		});
	}
}
