package com.velverio.boggler;

import android.app.Application;

import com.velverio.boggler.game.Levels;
import com.velverio.boggler.game.Score;
import com.velverio.boggler.game.Settings;

/**
 * Holds the game state shared by every screen
 */
public class BogglerApplication extends Application {

	public enum GamePlaySessionStatus {
		NONE
	}

	public static Settings settings;
	public static Levels level;
	public static Score score;

	private static GamePlaySessionStatus gamePlaySessionStatus;

	@Override
	public void onCreate() {

		super.onCreate();
		// Levels() reads the settings, so they come first
		settings = new Settings();
		level = new Levels();
		score = new Score();
	}

	public static void setGamePlaySessionStatus(GamePlaySessionStatus status) {

		gamePlaySessionStatus = status;
	}
}
