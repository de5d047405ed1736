/*
 * Stand-in for the Scoreloop SDK (an online leaderboard service that no registry serves): a score
 * as the game hands it to ScoreloopManagerSingleton.onGamePlayEnded.
 */
package com.scoreloop.client.android.core.model;

import java.util.Map;

public class Score {

	private final Double result;
	private Double minorResult;
	private Integer level;
	private Integer mode;

	public Score(Double result, Map<String, Object> context) {
		this.result = result;
	}

	public void setMinorResult(Double minorResult) {
		this.minorResult = minorResult;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}
}
