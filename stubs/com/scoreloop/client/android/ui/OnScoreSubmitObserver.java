/*
 * Stand-in for the Scoreloop SDK (an online leaderboard service that no registry serves): told
 * when a submitted score has been handled.
 */
package com.scoreloop.client.android.ui;

public interface OnScoreSubmitObserver {

	void onScoreSubmit(int status, Exception error);
}
