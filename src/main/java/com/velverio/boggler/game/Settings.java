/*
 * Holds player preferences and maps the difficulty level to tuning factors and offsets, several of
 * which Levels reads when setting up a level. Every switch treats any value other than easy or
 * hard as medium.
 */
package com.velverio.boggler.game;

public class Settings {

  /**
   * Levels adds 2 to this value for its score multiplier, giving 2, 3 and 4.
   */
  public static final int DIFFICULTY_EASY = 0;
  public static final int DIFFICULTY_MEDIUM = 1;
  public static final int DIFFICULTY_HARD = 2;
  public static final String DEFAULT_PLAYER = "Anonymous";

  private int difficulty;
  private boolean sound, vibrate, instructions;
  private String player;

  public Settings() {
    difficulty = DIFFICULTY_EASY;
    sound = true;
    vibrate = true;
    instructions = true;
    player = Settings.DEFAULT_PLAYER;
  }

  public int getDifficulty() {
    return difficulty;
  }

  public boolean allowSound() {
    return sound;
  }

  public boolean allowVibrate() {
    return vibrate;
  }

  public boolean allowInstructions() {
    return instructions;
  }

  public String getPlayer() {
    return player;
  }

  public void setDifficulty(int difficulty) {
    this.difficulty = difficulty;
  }

  public void enableSound(boolean enable) {
    this.sound = enable;
  }

  public void enableVibrate(boolean enable) {
    this.vibrate = enable;
  }

  public void enableInstructions(boolean enable) {
    this.instructions = enable;
  }

  public String getDiff() {
    String diff;
    switch (difficulty) {
      case DIFFICULTY_EASY:
        diff = "E";
        break;
      case DIFFICULTY_HARD:
        diff = "H";
        break;
      case DIFFICULTY_MEDIUM:
      default:
        diff = "M";
        break;
    }
    return diff;
  }

  /**
   * Names longer than MAX_NAME_LENGTH are cut to their first 20 characters, and a null name throws
   * NullPointerException.
   */
  public synchronized void setPlayer(String player) {
    if (player.length() <= Constants.MAX_NAME_LENGTH) {
      this.player = player;
    } else {
      this.player = player.substring(0, Constants.MAX_NAME_LENGTH);
    }
  }

  /**
   * Easy, medium and hard give 1, 1.5 and 2.
   */
  public float getMaxNumFactor() {
    float factor;

    switch (difficulty) {
      case DIFFICULTY_EASY:
        factor = 1;
        break;
      case DIFFICULTY_HARD:
        factor = 2;
        break;
      case DIFFICULTY_MEDIUM:
      default:
        factor = 1.5f;
        break;
    }

    return factor;
  }

  /**
   * Added to the bull's-eye threshold in Levels, widening it by 4 on easy and narrowing it by 3 on
   * hard.
   */
  public int getBullseyeOffset() {
    int offset;
    switch (difficulty) {
      case DIFFICULTY_EASY:
        offset = 4;
        break;
      case DIFFICULTY_MEDIUM:
      default:
        offset = 0;
        break;
      case DIFFICULTY_HARD:
        offset = -3;
        break;
    }
    return offset;
  }

  /**
   * Shifts the memorize-time cap and the time-bonus threshold in Levels by +5, 0 or -5 for easy,
   * medium and hard.
   */
  public int getDifficultyOffset() {
    int offset;
    switch (difficulty) {
      case DIFFICULTY_EASY:
        offset = 5;
        break;
      case DIFFICULTY_MEDIUM:
      default:
        offset = 0;
        break;
      case DIFFICULTY_HARD:
        offset = -5;
        break;
    }
    return offset;
  }

  /**
   * Multiplied by the starting card count in Levels before the memorize-time cap: 3, 2.5 or 2.
   */
  public float getMemorizeTimeFactor() {
    float factor;
    switch (difficulty) {
      case DIFFICULTY_EASY:
        factor = 3;
        break;
      case DIFFICULTY_MEDIUM:
      default:
        factor = 2.5f;
        break;
      case DIFFICULTY_HARD:
        factor = 2;
        break;
    }
    return factor;
  }

  /**
   * Added to the per-card base of 7 in targetTime, so easy allows 9 per card and hard 5.
   */
  public int getTargetTimeOffset() {
    int offset;

    switch (difficulty) {
      case DIFFICULTY_EASY:
        offset = 2;
        break;
      case DIFFICULTY_MEDIUM:
      default:
        offset = 0;
        break;
      case DIFFICULTY_HARD:
        offset = -2;
        break;
    }

    return offset;
  }
}
