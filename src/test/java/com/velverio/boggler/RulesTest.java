/*
 * Tests the rules of Levels, Score and Contents without any screen: level tuning by level and
 * difficulty, instruction pages, action balances, streaks and trophies, bonuses, and the board's
 * sums and filling. Before each test fresh Settings, Levels and Score go into the static
 * BogglerApplication fields, which the tests also reach through local fields.
 */
package com.velverio.boggler;

import static org.junit.Assert.*;

import com.velverio.boggler.game.Constants;
import com.velverio.boggler.game.Contents;
import com.velverio.boggler.game.Levels;
import com.velverio.boggler.game.Score;
import com.velverio.boggler.game.Settings;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules the game screen rests on: level tuning, action balances, scoring and the board's sums.
 */
public class RulesTest {

	private Levels level;
	private Score score;

	@Before
	public void newGame() {
		// Settings is assigned before new Levels(), and replaced in each test, so a difficulty or
		// instructions change cannot carry into the next test.
		BogglerApplication.settings = new Settings();
		level = BogglerApplication.level = new Levels();
		score = BogglerApplication.score = new Score();
	}

	@Test
	public void levelTuningFollowsTheLevelAndTheDifficulty() {
		// Level 7 on the default difficulty gives a 4 x 4 board with 8 starting cards and the
		// tuning values asserted below.
		level.setLevel(7);
		assertEquals(4, level.getDimension());
		assertEquals(8, level.getNumStartingCards());
		assertEquals(24, level.getMemorizeTime());
		assertEquals(32, level.getScoreIncrement());
		assertEquals(72, level.getTargetTime());
		assertEquals(141, level.getTimePenalty());
		assertEquals(12, level.getBullsEyeThreshold());
		// Once set to the repeat penalty, the same level reports 25 instead of 141.
		level.setRepeatTimePenalty();
		assertEquals(25, level.getTimePenalty());

		// Changing difficulty changes what later setLevel calls report: level 5 on hard memorizes
		// for 14 and scores 56 per pick.
		BogglerApplication.settings.setDifficulty(Settings.DIFFICULTY_HARD);
		level.setLevel(5);
		assertEquals(3, level.getDimension());
		assertEquals(14, level.getMemorizeTime());
		assertEquals(56, level.getScoreIncrement());
		level.setLevel(23);
		assertEquals(5, level.getDimension());
		assertEquals(23, level.getNumStartingCards());
		// Level 23 is the last: incrementLevel returns false and leaves the level unchanged.
		assertFalse(level.incrementLevel());
		assertEquals(23, level.getGameLevel());
	}

	@Test
	public void instructionsComeOnlyAtTheStartOfTheFirstThreeLevels() {
		// Without the start flag no pages are returned, even for level 1.
		assertNull(level.getInstructionArray());
		level.setStartLevel(true);
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4 }, level.getInstructionArray());
		level.incrementLevel();
		level.incrementLevel();
		// Two increments reach level 3, whose pages are indexes 9 and 10.
		assertArrayEquals(new int[] { 9, 10 }, level.getInstructionArray());
		level.incrementLevel();
		assertNull(level.getInstructionArray());
		level.setLevel(1);
		// Switching instructions off removes even level 1's pages.
		BogglerApplication.settings.enableInstructions(false);
		assertNull(level.getInstructionArray());
	}

	@Test
	public void actionBalancesGrowFromTheBoardAndNeverShrinkOnTopUp() {
		// From 5 and 7, the first number button gets a balance of 2, the second operator 3 and the
		// wild card none.
		level.setActionBalance(5, 7);
		assertEquals(2, level.getNumRemainingAction(Constants.ACTION_Q1));
		assertEquals(3, level.getNumRemainingAction(Constants.ACTION_OP2));
		assertFalse(level.allowAction(Constants.ACTION_WILDCARD));

		level.decrementAction(Constants.ACTION_Q1);
		level.decrementAction(Constants.ACTION_Q1);
		assertFalse(level.allowAction(Constants.ACTION_Q1));
		// The top-up restores the first number button from 0 to 2 while the second number button
		// and the first operator keep theirs.
		level.incrementActionCount(0, 4);
		assertEquals(2, level.getNumRemainingAction(Constants.ACTION_Q1));
		assertEquals(2, level.getNumRemainingAction(Constants.ACTION_Q2));
		assertEquals(3, level.getNumRemainingAction(Constants.ACTION_OP1));
	}

	@Test
	public void quickStreaksMultiplyPointsAndEveryFourthEarnsATrophyUpToThree() {
		// With no streak, the increment returns the raw points.
		assertEquals(20, score.incrementLevelScore(20));
		for (int i = 1; i <= 15; i++) {
			// Every fourth streak step up to the twelfth earns a trophy, so fifteen steps give
			// three.
			assertEquals(i % 4 == 0 && i <= 12, score.incrementSequence());
		}
		assertEquals(3, score.getNumTrophies());
		// After fifteen steps a 20-point pick is worth 320; resetting the streak brings it back to
		// 20.
		assertEquals(20 * 16, score.incrementLevelScore(20));
		score.destroySequence();
		assertEquals(20, score.incrementLevelScore(20));

		// With one trophy gone, four bulls eyes in a row earn it back on the fourth.
		score.decrementTrophies();
		for (int i = 1; i <= 4; i++) {
			assertEquals(i == 4, score.updateBullsEye());
		}
		assertEquals(3, score.getNumTrophies());
	}

	@Test
	public void bonusesShrinkWithTimeOverTargetAndDistanceFromTheTargetResult() {
		level.setLevel(7);
		score.incrementLevelScore(100);
		// Without a successful level the time bonus stays 0 even under the target time.
		score.calculateTimeBonus(50, 72);
		assertEquals(0, score.getTimeBonus());

		score.setGameSuccess(true);
		score.calculateTimeBonus(90, 72);
		// Against a 72 s target with 100 level points: 90 s gives 40, 500 s gives 0 and 10 s gives
		// the full 100.
		assertEquals(40, score.getTimeBonus());
		score.calculateTimeBonus(500, 72);
		assertEquals(0, score.getTimeBonus());
		score.calculateTimeBonus(10, 72);
		assertEquals(100, score.getTimeBonus());

		score.calculateResultBonus(15f, 20);
		// A result of 15 for a target of 20 gives 60; an exact result gives 100.
		assertEquals(60, score.getResultBonus());
		score.calculateResultBonus(20f, 20);
		assertEquals(100, score.getResultBonus());
		score.calculateGameScore();
		// 300 is the level's 100 points plus both 100-point bonuses.
		assertEquals(300, score.getGameScore());
		score.resetLevelScore();
		// Resetting keeps the game score as the previous score and zeroes the level score.
		assertEquals(300, score.getPrevScore());
		assertEquals(0, score.getLevelScore());
	}

	@Test
	public void theBoardDealsSumsThatAddUpAndFillsUntilFull() {
		level.setLevel(13);
		// Boards are random, so 200 rounds exercise many layouts on level 13's 4 x 4 board, which
		// starts with 14 cards.
		for (int round = 0; round < 200; round++) {
			Contents board = new Contents(16);
			board.initPositions();
			board.initContent(level.getMaxNum(), 2);
			assertEquals(14, board.getNumNumbers() + board.getNumOperators());
			// Two numbers are set and getCard(false) settles the rest of the sum, which must then
			// add up.
			if (board.getNumOperators() > 0) {
				board.setGameNumber1(board.generateNumber(1, board.getMaxNum()));
				board.setGameNumber2(board.generateNumber());
				board.getCard(false);
				assertSumAddsUp(board);
			}
			if (board.getNumNumbers() > 0) {
				// Even rounds use generateOperator1 and odd rounds generateOperator2.
				board.setGameOperator(round % 2 == 0 ? board.generateOperator1() : board.generateOperator2());
				board.setGameNumber1(board.generateNumber());
				// The number card chosen for the sum is taken off the board.
				board.removeCard(board.getCard(true));
				assertSumAddsUp(board);
			}
			// Each empty slot must fill, after which a full board returns NO_ELEMENT.
			int empty = 16 - board.getNumNumbers() - board.getNumOperators();
			for (int i = 0; i < empty; i++) {
				assertTrue(board.fillPosition() >= 0);
			}
			assertEquals(Constants.NO_ELEMENT, board.fillPosition());
		}
	}

	private static void assertSumAddsUp(Contents board) {
		int a = board.getGameNumber1();
		int b = board.getGameNumber2();
		int result = board.getGameResult();
		switch (board.getGameOperator()) {
		case Constants.OP_ADD:
			assertEquals(a + b, result);
			break;
		case Constants.OP_SUBTRACT:
			assertEquals(a - b, result);
			break;
		case Constants.OP_MULTIPLY:
			assertEquals(a * b, result);
			break;
		default:
			// Division is checked as a = b * result, so it must come out exact in integers.
			assertEquals(a, b * result);
			break;
		}
	}
}
