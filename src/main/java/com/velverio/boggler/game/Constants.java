/*
 * Shared constants for timing, action-button and alert indices, result indicators, level limits,
 * card codes and display strings, plus encodeValue, which turns a card value into its label.
 * Contents, Levels and Score all read these, so codes such as the operator values and NO_ELEMENT
 * must stay consistent across them.
 */
package com.velverio.boggler.game;

public class Constants {
	/**
	 * Marks an empty board slot in Contents and shows as "?" in encodeValue, so it must not equal
	 * any number or operator code.
	 */
	public static final int NO_ELEMENT				= -1;
	
	public static final int CARD_MEMORIZE_TIME  	= 4000;
	public static final int MSG_ANIM_DURATION		= 1000; 
	public static final int SHOW_RESULT_TIME		= 2000;
	public static final int RESULT_ANIM_TIME		= 400;
	public static final int MAX_NAME_LENGTH			= 20;
	public static final int VIBRATE_TIME			= 250;
	
	public static final int INSTRUCTION_DURATION	= 100;
	public static final int WILD_CARD_DISP_TIME		= 800;
	public static final int WILD_CARD_ACTION_TIME	= 5000;
	/**
	 * Indices into the Levels balance array, which has ACTION_WILDCARD + 1 entries;
	 * ACTION_Q1..ACTION_Q4 and ACTION_OP1..ACTION_OP2 are walked as ranges, so each group must
	 * stay contiguous.
	 */
	public static final int ACTION_Q1				= 0;
	public static final int ACTION_Q2				= 1;
	public static final int ACTION_Q3				= 2;
	public static final int ACTION_Q4				= 3;
	public static final int ACTION_TIME				= 4;
	public static final int ACTION_OP1				= 4;
	public static final int ACTION_OP2				= 5;
	public static final int ACTION_WILDCARD			= 6;
	/**
	 * Score awards a trophy on every fourth consecutive correct answer, and Levels divides the
	 * operator count by this value when sizing question-button budgets.
	 */
	public static final int TROPHY_SEQUENCE			= 4;
	
	public static final int NUM_INSTRUCTIONS		= 11;
	
	/**
	 * The ALERT_* values below are positions in this array, so reordering the messages means
	 * renumbering them.
	 */
	public static final String[] ALERT_MESSAGES		= {"CORRECT", "WRONG", "QUICK", "BULLS EYE TURN", "SLOW", "MEMORIZE NOW", "YOU ARE THE BEST"};
	public static final int ALERT_CORRECT			= 0;
	public static final int ALERT_WRONG				= 1;
	public static final int ALERT_TIME_BONUS		= 2;
	public static final int ALERT_BULLS_EYE			= 3;
	public static final int ALERT_TIME_PENALTY		= 4;
	public static final int ALERT_MEMORIZE			= 5;
	public static final int ALERT_TROPHY			= 6;
	
	public static final float BULLSEYE_FACTOR		= 0.4f; 
	
	public static final int TIME_BONUS_TIME			= 3;
	public static final int TARGET_RESULT_INDICATOR = 3;
	public static final int GAME_SUCCESS_INDICATOR 	= 1;
	public static final int GAME_FAIL_INDICATOR 	= 0;
	public static final int GAME_END_INDICATOR 	= 2;
	public static final int SCORE_SUBMIT_INDICATOR = 4;
	public static final int SCORE_SUBMISSION_PROGRESS_INDICATOR = 5;
	
	public static final int MAX_ALLOWED_LEVEL = 23;
	public static final int MAX_LEVEL	= MAX_ALLOWED_LEVEL;
	
	/**
	 * Operators are coded as OP_BASE_NUM plus 1..4, so any value above OP_BASE_NUM is an operator.
	 * RATIO_NUM_TO_OP is the range of a 1-or-2 draw in Contents.
	 */
	public static final int OP_BASE_NUM 	= 100;
	public static final int RATIO_NUM_TO_OP	= 2;
	public static final int NUM_SCORES 		= 10;
	
	public static final int OP_ADD			= OP_BASE_NUM + 1;
	public static final int OP_MULTIPLY		= OP_BASE_NUM + 2;
	public static final int OP_SUBTRACT		= OP_BASE_NUM + 3;
	public static final int OP_DIVIDE		= OP_BASE_NUM + 4;
	
	/**
	 * Compared against that 1-or-2 draw in Contents: a 1 makes the new card an operator.
	 */
	public static final int TYPE_OPERATOR	= 1;
	public static final int TYPE_NUMBER		= 2;
	
	public static final String GAME_FAIL_GREETING			= "SORRY";
	public static final String GAME_FAIL_MESSAGE			= "GAME OVER";
	public static final String TRY_MESSAGE					= "Try Again";
	public static final String LEVEL_SUCCESS_MESSAGE		= "Level Completed";
	public static final String LEVEL_FAILED_MESSAGE			= "Level Failed";
	public static final String GAME_SUCCESS_GREETING		= "CONGRATULATIONS";
	public static final String GAME_SUCCESS_MESSAGE			= "GAME COMPLETED";
	public static final String GAME_RESTART_MESSAGE			= "Start New Game";
	public static final String NO_OP_MESSAGE				= "You Cannot Select An Operator Any More";
	public static final String NO_NUM_MESSAGE				= "You Cannot Select A Number Any More";
	public static final String ZERO_BALANCE_MESSAGE			= "Zero Balance! Action Not Permitted";
	public static final String WIN_MESSAGE					= "You Have Won";
	public static final String SHARE_BODY					= "Check out this fun-filled way of testing your memory, strategy & math skills:\nhttps://market.android.com/details?id=com.velverio.boggler";
	public static final String SHARE_SUBJECT				= "bBoggled! The Ultimate Brain Test";
	public static final String SHARE_TITLE					= "Share";
	public static final String URL_RATE					= "https://market.android.com/details?id=com.velverio.boggler";
	public static final String URL_TWITTER					= "http://social.example/app-page";
	public static final String URL_FB						= "http://pages.example/app-page";
	
	/**
	 * Maps the four operator codes to symbols, NO_ELEMENT to "?" and anything else to its decimal
	 * text; for example, 102 gives "x" and 7 gives "7".
	 */
	public static String encodeValue(int value) {
		String result = "";
		switch (value)	{
			case OP_ADD:
				result += "+";
				break;
			case OP_SUBTRACT:
				result += "-";
				break;
			case OP_MULTIPLY:
				result += "x";
				break;
			case OP_DIVIDE:
				result += "/";
				break;
			case NO_ELEMENT:
				result += "?";
				break;
			default:
				result += value;
				break;
		}
		return result;
	}
}
