/*
 * Tracks a game's score and statistics: per-level points, time and result bonuses, the running
 * total, the streak, bull's-eye and trophy counts, and the turn counters behind the percentages.
 * The total is levelScore plus both bonuses plus prevScore. calculateGameScore must run before
 * resetLevelScore, which copies gameScore into prevScore and clears the level values. Both bonus
 * methods read their thresholds from BogglerApplication.level.
 */
package com.velverio.boggler.game;

import com.velverio.boggler.BogglerApplication;

public class Score {
  private int numCorrect, numHint, numTurns, numTrophies, numBullsEye;
  private int correctSequence;

  private long gameScore = 0, prevScore = 0, levelScore = 0;
  private long timeBonus = 0, resultBonus = 0;

  private boolean gameSuccess;

  public Score() {

    this.correctSequence = 0;

    this.gameScore = 0;
    this.prevScore = 0;
    this.levelScore = 0;
    this.timeBonus = 0;
    this.resultBonus = 0;

    resetGameConstants();
    this.gameSuccess = false;
  }

  public void destroy() {

    this.correctSequence = 0;

    this.gameScore = 0;
    this.prevScore = 0;
    this.levelScore = 0;
    this.timeBonus = 0;
    this.resultBonus = 0;

    resetGameConstants();
    this.gameSuccess = false;
  }

  public void resetGameConstants() {
    this.numCorrect = 0;
    this.numHint = 0;
    this.numTurns = 0;
    this.numTrophies = 0;
    this.numBullsEye = 0;
  }

  public long getLevelScore() {
    return levelScore;
  }

  public long getTimeBonus() {
    return this.timeBonus;
  }

  public long getResultBonus() {
    return this.resultBonus;
  }

  public long getPrevScore() {
    return prevScore;
  }

  public long getGameScore() {
    return gameScore;
  }

  public boolean isGameSuccess() {
    return gameSuccess;
  }

  public int getNumTrophies() {
    return this.numTrophies;
  }

  public int getNumBullsEye() {
    return this.numBullsEye;
  }

  public void decrementTrophies() {
    if (numTrophies > 0)
      numTrophies--;
  }

  // At most three trophies can be held at once
  public boolean incrementTrophies() {
    boolean success = false;
    if (numTrophies < 3) {
      numTrophies += 1;
      success = true;
    }
    return success;
  }

  public boolean updateBullsEye() {
    boolean success = false;
    this.numBullsEye++;
    // The counter clears only when a trophy is actually granted, so at the three-trophy cap each
    // further bull's eye tries again.
    if (this.numBullsEye >= 4) {
      success = this.incrementTrophies();
      if (success) {
        this.numBullsEye = 0;
      }
    }
    return success;
  }

  public void setGameSuccess(boolean success) {
    this.gameSuccess = success;
  }

  public String getCorrectPercentage() {
    int result = 0;
    // The percentage is truncated: 2 correct out of 3 turns gives 66, and no turns gives 0.
    if (numTurns != 0) {
      result = (numCorrect * 100 / numTurns);
    }
    return String.valueOf(result) + "%";
  }

  public int getPercentageCorrect() {
    int result = 0;
    if (numTurns != 0) {
      result = (numCorrect * 100 / numTurns);
    }
    return result;
  }

  public String getHintPercentage() {
    int result = 0;
    if (numTurns != 0) {
      result = (numHint * 100 / numTurns);
    }
    return String.valueOf(result) + "%";
  }

  public String getSequence() {
    return String.valueOf(correctSequence + 1) + "X";
  }

  public void resetLevelScore() {
    this.prevScore = this.gameScore;
    this.levelScore = 0;
    this.correctSequence = 0;
    this.timeBonus = 0;
    this.resultBonus = 0;
    this.gameSuccess = false;
  }

  public boolean incrementSequence() {
    this.correctSequence++;
    // Because of short-circuiting, a trophy is attempted only on every fourth consecutive correct
    // answer.
    return ((this.correctSequence % Constants.TROPHY_SEQUENCE == 0) && incrementTrophies());
  }

  public void destroySequence() {
    this.correctSequence = 0;
  }

  public void incrementCorrect() {
    this.numCorrect++;
  }

  public void incrementHint() {
    this.numHint++;
  }

  public void incrementTurns() {
    this.numTurns++;
  }

  public int incrementLevelScore(int scoreIncrement) {
    // Points scale with the streak: an increment of 32 after two correct answers in a row gives 32
    // x 3 = 96.
    int change = scoreIncrement * (correctSequence + 1);
    this.levelScore += change;
    return change;
  }

  public void calculateGameScore() {
    this.gameScore = levelScore + timeBonus + resultBonus + prevScore;
  }

  public void calculateTimeBonus(int actualTime, int targetTime) {
    float factor = 1;
    if (gameSuccess) {

      // Each index step removes 20% and index 5 leaves nothing. Without success the bonus keeps
      // the 0 set by resetLevelScore.
      factor = (float) (1.0 - 0.2 * getTimeBonusIndex(actualTime, targetTime));
      timeBonus = (long) (levelScore * factor);
    }
  }

  public int getTimeBonusIndex(int actualTime, int targetTime) {
    // Measures the time over target in fifths of the threshold, clamped to 0..5. For example, 90
    // against 72 with threshold 30 gives floor(18 x 5 / 30) = 3, a factor of 0.4; finishing at or
    // under target gives the full levelScore.
    int index = (int) Math.min(Math.floor((actualTime - targetTime) * 5.0
        / BogglerApplication.level.getTimeBonusThreshold()), 5.0);
    return Math.max(0, index);
  }

  public void calculateResultBonus(float actualResult, int targetResult) {
    float factor = 1;
    if (gameSuccess) {

      factor = (float) (1.0 - 0.2 * getResultBonusIndex(actualResult, targetResult));

      resultBonus = (long) (levelScore * factor);
    }
  }

  public int getResultBonusIndex(float actualResult, int targetResult) {
    int bullsEyeThreshold = BogglerApplication.level.getBullsEyeThreshold();
    // The distance is capped at the threshold, so the index runs 0..5; threshold 12 and distance 3
    // give floor(15 / 12) = 1, a factor of 0.8.
    int index = (int) Math.floor(5.0F * Math.min(Math.abs(targetResult - actualResult), bullsEyeThreshold) / bullsEyeThreshold);
    return index;
  }

}
