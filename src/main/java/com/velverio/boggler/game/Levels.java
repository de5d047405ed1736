/*
 * Holds per-level tuning and the action-button balances. setLevel derives board size, starting
 * cards, memorize time, score step, target time and the bonus and penalty thresholds from the
 * level and from difficulty offsets in BogglerApplication.settings, so those settings must exist
 * before construction. incrementLevel and resetLevel rerun setLevel. setActionBalance must run
 * before any action-count method because it creates the balance array.
 */
package com.velverio.boggler.game;

import com.velverio.boggler.BogglerApplication;

public class Levels {
  private static final int ACTION_BUFFER_COUNT = 1;

  private int timePenalty, scoreIncrement, targetTime, bullsEyeThreshold, timeBonusThreshold;
  private int memorizeTime;

  private boolean pauseTimer;
  private boolean mStartLevel;

  private int gameLevel;
  private int dimension, numStartingCards;
  /**
   * Indexed by the Constants.ACTION_* values and null until setActionBalance runs.
   */
  private int[] numRemainingAction;

  public Levels() {
    setLevel(1);
  }

  public int getNumStartingCards() {
    return numStartingCards;
  }

  public int getDimension() {
    return dimension;
  }

  public int getTimePenalty() {
    return this.timePenalty;
  }

  public int getGameLevel() {
    return gameLevel;
  }

  public int getMemorizeTime() {
    return memorizeTime;
  }

  public int getNumRemainingAction(int actionIndex) {
    return numRemainingAction[actionIndex];
  }

  public int getScoreIncrement() {
    return scoreIncrement;
  }

  public int getTargetTime() {
    return targetTime;
  }

  public int getBullsEyeThreshold() {
    return bullsEyeThreshold;
  }

  public int getTimeBonusThreshold() {
    return timeBonusThreshold;
  }

  public boolean isTimerPaused() {
    return pauseTimer;
  }

  // Indices of the instructions shown at the start of the first levels
  public int[] getInstructionArray() {
    int[] tmpInstructions = null;
    // Returns null when the level isn't starting, instructions are off, or the level is above 3;
    // levels 1 to 3 together cover indices 0..10.
    if (mStartLevel && (BogglerApplication.settings.allowInstructions() == true))
      switch (gameLevel) {
        case 1:
          tmpInstructions = new int[5];
          tmpInstructions[0] = 0;
          tmpInstructions[1] = 1;
          tmpInstructions[2] = 2;
          tmpInstructions[3] = 3;
          tmpInstructions[4] = 4;
          break;
        case 2:
          tmpInstructions = new int[4];
          tmpInstructions[0] = 5;
          tmpInstructions[1] = 6;
          tmpInstructions[2] = 7;
          tmpInstructions[3] = 8;
          break;
        case 3:
          tmpInstructions = new int[2];
          tmpInstructions[0] = 9;
          tmpInstructions[1] = 10;
      }
      else {
        tmpInstructions = null;
      }
    return tmpInstructions;
  }

  public boolean allowStartLevel() {
    return mStartLevel;
  }

  public void setStartLevel(boolean startLevel) {
    mStartLevel = startLevel;
  }

  public synchronized void setTimerPause(boolean pause) {
    pauseTimer = pause;
  }

  public boolean allowAction(int buttonIndex) {
    return this.numRemainingAction[buttonIndex] != 0;
  }

  public void decrementAction(int buttonIndex) {
    this.numRemainingAction[buttonIndex]--;
  }

  /**
   * Raises each balance to at least the fresh budget and never lowers one, so unused uses carry
   * over.
   */
  public void incrementActionCount(int numNumbers, int numOperators) {
    int buffer = 0;
    // Integer division truncates before the rounding: 7 operators give 7 / 4 = 1, plus 1 makes 2.
    buffer = Math.round(numOperators / Constants.TROPHY_SEQUENCE) + ACTION_BUFFER_COUNT;
    for (int index = Constants.ACTION_Q1; index <= Constants.ACTION_Q4; index++) {
      if (numRemainingAction[index] < buffer)
        numRemainingAction[index] = buffer;
    }

    buffer = Math.round(numNumbers / 2) + ACTION_BUFFER_COUNT;
    for (int index = Constants.ACTION_OP1; index <= Constants.ACTION_OP2; index++) {
      if (numRemainingAction[index] < buffer)
        numRemainingAction[index] = buffer;
    }
  }

  public void incrementWildCardAction() {
    this.numRemainingAction[Constants.ACTION_WILDCARD] += 1;
  }

  public void setLevel(int level) {
    gameLevel = level;
    pauseTimer = false;

    // For example, level 7 on easy gives dimension 4, 8 cards, memorizeTime min(24, 25 + 5) = 24,
    // scoreIncrement 16 x 2 = 32, targetTime 8 x 9 = 72, timeBonusThreshold 30, timePenalty 24 +
    // 72 + 45 = 141 and bullsEyeThreshold 8 + 4 = 12.
    if (gameLevel < 6) {
      this.dimension = 3;
      this.numStartingCards = gameLevel + 2;
    } else if (gameLevel < 14) {
      this.dimension = 4;
      this.numStartingCards = gameLevel + 1;
    } else {
      this.dimension = 5;
      this.numStartingCards = Math.min(Constants.MAX_LEVEL, gameLevel);
    }

    memorizeTime = (int) Math.min(numStartingCards * BogglerApplication.settings.getMemorizeTimeFactor(), getMaxMemorizeTime()
        + BogglerApplication.settings.getDifficultyOffset());

    // getDifficulty() + 2 makes the multiplier 2, 3 or 4 for easy, medium and hard.
    scoreIncrement = (gameLevel + 9) * (BogglerApplication.settings.getDifficulty() + 2);
    targetTime = this.numStartingCards * (BogglerApplication.settings.getTargetTimeOffset() + 7);

    timeBonusThreshold = (this.dimension + 1) * 5 + BogglerApplication.settings.getDifficultyOffset();
    timePenalty = memorizeTime
        + targetTime + (int) (1.5 * timeBonusThreshold);

    bullsEyeThreshold = (this.dimension - 2) * 4 + BogglerApplication.settings.getBullseyeOffset();
  }

  /**
   * Creates a fresh array, so the wildcard count restarts at zero; 9 numbers and 6 operators give
   * each question button 6 / 4 + 1 = 2 uses and each operator button 9 / 2 + 1 = 5.
   */
  public void setActionBalance(int numNumbers, int numOperators) {
    numRemainingAction = new int[Constants.ACTION_WILDCARD + 1];
    int buffer = Math.round(numOperators / Constants.TROPHY_SEQUENCE)
        + ACTION_BUFFER_COUNT;
    for (int index = Constants.ACTION_Q1; index <= Constants.ACTION_Q4; index++) {
      numRemainingAction[index] = buffer;
    }

    buffer = Math.round(numNumbers / 2) + ACTION_BUFFER_COUNT;
    for (int index = Constants.ACTION_OP1; index <= Constants.ACTION_OP2; index++) {
      numRemainingAction[index] = buffer;
    }

  }

  public boolean incrementLevel() {
    boolean success = false;
    // At the last level nothing changes and false is returned.
    if (gameLevel == Constants.MAX_LEVEL) {
      success = false;
    } else {
      this.setLevel(gameLevel + 1);
      success = true;
    }
    return success;
  }

  public void resetLevel() {
    this.setLevel(gameLevel);
  }

  public int getRepeatTimePenalty() {
    return (this.dimension + 1) * 5;
  }

  /**
   * Replaces the penalty with (dimension + 1) x 5, e.g. 20 for dimension 3, until setLevel runs
   * again.
   */
  public void setRepeatTimePenalty() {
    timePenalty = getRepeatTimePenalty();
  }

  public int getMaxMemorizeTime() {
    return (dimension + 1) * 5;
  }

  public int getMaxNum() {
    return gameLevel + 3;
  }
}
