package com.velverio.boggler;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.velverio.boggler.anim.AnimContent;
import com.velverio.boggler.anim.Animator;
import com.velverio.boggler.game.Constants;
import com.velverio.boggler.game.Contents;
import com.velverio.boggler.sound.SoundManager;

/**
 * controller class which handles all the game operations: user clicks, display
 * modifications, animations
 * 
 */
public class GameController {

	/**
	 * Card button view IDs are the card index plus BASE_NUM; with dim 4 they run from 10000 to
	 * 10015. They must not clash with any other ID looked up with findViewById.
	 */
	public final static int BASE_NUM = 10000;
	public final static int DEFAULT_COL_PADDING = 3;
	public final static int DEFAULT_ROW_PADDING = 1;
	public final static int MAX_TEXT_SIZE = 13;

	private Activity disp;
	private AnimContent anim;
	private Contents contents;
	private SoundManager mSoundManager;
	private Handler mHandler;

	private int textSize;
	private int dim;
	private boolean allowGameAction;
	private boolean allowCardAction;
	private boolean isOperator;
	private boolean isCorrectAnswer;
	private boolean isBullsEyeTurn;
	// turn off animations when app is paused
	private boolean allowAnimation;
	// set while the cards added by a time penalty are being shown
	private boolean isTimePenalty;
	// true until the initial memorize time of the board is over
	private boolean showMemorizeGraphic;

	/**
	 * -1 means no card has been selected yet.
	 */
	private int userSelection = -1;
	private int computerSelection = -1;
	private int remTimeIndex = 0;
	private int resIndicatorIndex = 5;

	private Vibrator vib;

	public long mStartTime; // starting time of the game
	private long mGamePauseTime; // pause time
	/**
	 * mNewDispTime, mCardSelectionTime and mWildCardTime use 0 to mean inactive; dealTime is
	 * always shifted.
	 */
	private long dealTime = 0; // time the latest set of cards is generated
	public long mNewDispTime;
	public long mCardSelectionTime;
	public long mWildCardTime;
	public long mLastPenaltyTime;

	// for wild card animation effect
	private AlphaAnimation wildCardAnim;
	private int wildCardStream; // stream ID for wildcard activation sound
	private int memorizeStream; // stream ID for countdown timer sound

	// variables for score keeping
	private int result;
	private int turns;
	private int points; // points for the current turn

	public GameController(Activity screen, Contents con, AnimContent anm,
			SoundManager sm) {
		disp = screen;
		anim = anm;
		contents = con;
		mSoundManager = sm;
		dim = BogglerApplication.level.getDimension();
		vib = (Vibrator) disp.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * initializes the gameboard and displays the contents
	 */
	public void startGame() {

		mHandler = new Handler();
		mStartTime = 0;
		mNewDispTime = 0;
		mCardSelectionTime = 0;
		mWildCardTime = 0;
		mLastPenaltyTime = 0;
		allowGameAction = false;
		allowCardAction = false;
		isOperator = false;
		isCorrectAnswer = false;
		isBullsEyeTurn = false;
		allowAnimation = true;
		isTimePenalty = false;
		showMemorizeGraphic = true;
		result = 0;
		turns = 0;
		points = 0;
		wildCardStream = 0; // reference to wild card activation sound

		BogglerApplication.score.resetLevelScore();
		// Action balances are sized from the board's current number and operator counts.
		BogglerApplication.level.setActionBalance(contents.getNumNumbers(),
				contents.getNumOperators());

		// make the initial display
		initDisplaySettings();
		activateGameActions();
		displayLevel();
		printContent();
		this.showTrophyGraphic();

		initTimeKeeper();

		this.initWildCardAnimation();
		// start the timer animation representing the memorization time
		new Animator(anim, mHandler, Constants.ALERT_MEMORIZE, "",
				BogglerApplication.level.getMemorizeTime() * 1000);
		memorizeStream = mSoundManager.playLoopedSound(5, true,
				BogglerApplication.settings.allowSound());
	}

	/**
	 * clean up after the game is over
	 */
	public void finishGame() {
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	/**
	 * called when game is paused
	 * 
	 */
	public void pauseGame() {

		try {
			mHandler.removeCallbacks(mUpdateTimeTask);
			mGamePauseTime = System.currentTimeMillis();
			// With this off, an update run that is already posted stops itself instead of
			// rescheduling.
			this.allowAnimation = false;
			mSoundManager.pauseSound(memorizeStream);
			mSoundManager.pauseSound(wildCardStream);
		} catch (Exception ex) {
		}
	}

	/**
	 * called when game is resumed after a pause
	 * 
	 */
	public void resumeGame() {

		this.allowAnimation = true;
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler.postDelayed(mUpdateTimeTask, 500L);

		// Every timestamp moves forward by the pause length, so elapsed-time checks ignore the
		// pause. Timestamps that are 0 mean "not running" and must stay 0, or the update loop
		// would treat them as active.
		int pauseTime = (int) (System.currentTimeMillis() - mGamePauseTime);
		mStartTime += pauseTime;
		mLastPenaltyTime += pauseTime;
		dealTime += pauseTime;
		mNewDispTime = (mNewDispTime > 0) ? mNewDispTime + pauseTime : 0;
		mCardSelectionTime = (mCardSelectionTime > 0) ? mCardSelectionTime
				+ pauseTime : 0;
		mWildCardTime = (mWildCardTime > 0) ? mWildCardTime + pauseTime : 0;
		mGamePauseTime = 0;

		mSoundManager.resumeSound(wildCardStream);
		mSoundManager.resumeSound(memorizeStream);
	}

	/**
	 * Activate the action buttons of the game (four number buttons, two
	 * operators and a wildcard action button)
	 */
	void activateGameActions() {
		Button b;
		b = (Button) disp.findViewById(R.id.gen_num1);
		b.setOnClickListener(genNum);
		b = (Button) disp.findViewById(R.id.gen_num2);
		b.setOnClickListener(genNum);
		b = (Button) disp.findViewById(R.id.gen_num3);
		b.setOnClickListener(genNum);
		b = (Button) disp.findViewById(R.id.gen_num4);
		b.setOnClickListener(genNum);
		b = (Button) disp.findViewById(R.id.gen_op1);
		b.setOnClickListener(genOperator1);
		b = (Button) disp.findViewById(R.id.gen_op2);
		b.setOnClickListener(genOperator2);
		b = (Button) disp.findViewById(R.id.gen_wildcard);
		b.setOnClickListener(wildCardAction);
	}

	/**
	 * Given an index flips and displays a single card
	 * 
	 * @param index
	 *            - index position of the card to be flipped
	 */
	public void flipCard(int index) {
		// a single card is flipped
		Button b = (Button) disp.findViewById(getCardDisplayId(index));
		b.setText(Constants.encodeValue(contents.getContent(index)));
		b.setBackgroundResource(R.drawable.orange_button);
	}

	/**
	 * Given an array of indices, display the cards of the corresponding values
	 * on the card board
	 * 
	 * @param index
	 *            - index positions of the cards to be displayed
	 */
	public void displayElements(int[] index) {
		// a group of cards are displayed
		Button b;
		int displayId[] = new int[index.length];
		Animation animation;
		for (int i = 0; i < index.length; i++) {
			displayId[i] = getCardDisplayId(index[i]);
			b = (Button) disp.findViewById(displayId[i]);
			b.setText(Constants.encodeValue(contents.getContent(index[i])));
			b.setTextSize(textSize);
			// A correct pick leaves its button faded and shifted (fillAfter true in
			// destroyElement). Resetting that animation makes a refilled slot visible in place
			// again.
			b.setTextColor(Color.BLACK);
			b.setEnabled(true);
			b.setVisibility(View.VISIBLE);
			animation = b.getAnimation();
			if (animation != null) {
				animation.reset();
				animation.setFillAfter(false);
			}
			b.setBackgroundResource(R.drawable.orange_grad);
		}
	}

	/**
	 * Given an index removes a card given at the index, this effectively
	 * creates an empty slot for a card on the board
	 * 
	 * @param index
	 *            - index position of the card to be removed
	 */
	public void destroyElement(int index) {
		Button b = null;
		// The only caller passes userSelection as index, so both refer to the same card.
		contents.removeCard(userSelection);
		b = (Button) disp.findViewById(getCardDisplayId(index));
		b.setEnabled(false);
		if (!isCorrectAnswer) {
			// believable destruction when wrong choice is made
			b.setText("");
			b.setBackgroundResource(R.drawable.button_dissolve);
			AnimationDrawable frameAnimation = (AnimationDrawable) b
					.getBackground();
			frameAnimation.start();
		} else {
			// a correct pick is animated by moving the earned points up and
			// away from the card while fading them out
			b.setText("" + this.points);
			b.setTextSize(15f);
			b.setBackgroundResource(R.drawable.transparent);
			b.setTextColor(Color.WHITE);
			TranslateAnimation tran = new TranslateAnimation(0f, 100f, 0f,
					-100f);
			tran.setDuration(1500);
			AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
			alpha.setDuration(1500);
			// lasting effect of the animation
			alpha.setFillAfter(true);
			AnimationSet aniset = new AnimationSet(false);
			aniset.addAnimation(tran);
			aniset.addAnimation(alpha);
			aniset.setFillAfter(true);
			b.startAnimation(aniset);

		}

	}

	/**
	 * Fill empty cards with new ones. The new cards are then displayed on the
	 * card board. The method will initiate game failing when no empty slot is
	 * left for a new card.
	 * 
	 * @param num
	 *            - number of new cards to be added on the card board
	 */
	public void showNewCards(int num) {
		// fillPosition returns -1 when no empty slot is left. Positions already filled in this
		// call are not displayed, and gameFailAction then reprints the whole board.
		int index[] = new int[num];
		// generate random positions
		for (int i = 0; i < num; i++) {
			index[i] = contents.fillPosition();
			if (index[i] == Constants.NO_ELEMENT) {
				// game over!
				gameFailAction();
				return;
			}
		}
		displayElements(index);
		memorizeStream = mSoundManager.playLoopedSound(5, true,
				BogglerApplication.settings.allowSound());
		// start the memorize delay for the new cards
		mNewDispTime = System.currentTimeMillis();
		BogglerApplication.level.setTimerPause(true);
	}

	/**
	 * using default setting for displaying the cards on the card board
	 */
	public void initDisplaySettings() {
		Button b = null;
		for (int i = 0; i < dim * dim; i++) {
			b = (Button) disp.findViewById(getCardDisplayId(i));
			// false from getPosition marks an empty slot.
			if (contents.getPosition(i) == false) {
				// hide empty slots
				b.setVisibility(View.INVISIBLE);
				b.setEnabled(false);
			} else {
				b.setEnabled(true);
			}
		}
		// display action counts on action buttons
		this.showActionCount(-1);
	}

	/**
	 * @return the cards ID on the card board based on its index
	 * @param index
	 *            : card index
	 */
	public int getCardDisplayId(int index) {
		return index + BASE_NUM;
	}

	/**
	 * 
	 * @param id
	 *            : card ID on the card board
	 * @return index of the card for key value access into the array containing
	 *         values of the cards on the card board
	 */
	public static int getCardIndex(int id) {
		return id - BASE_NUM;
	}

	/**
	 * Set up dimensions of GUI components based on phone's screen width and
	 * height
	 */
	public void setDimensions() {
		// adjust the gameboard dimensions so that the phone
		// screen can be utilized most effectively
		WindowManager mWinMgr = disp.getWindowManager();
		Display display = mWinMgr.getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		// Example for a 480x800 screen with dim 4: board width 384, group height 600, and
		// tileHeight (int)(0.95*600/4) = 142.
		int cardBoardWidth = (int) (0.8 * screenWidth);
		// 75% -> game layout height is 75% of device screen
		int grpheight = (int) (0.75 * screenHeight);
		// 95% for the height of the cardboard
		int tileHeight = (int) (0.95 * grpheight / dim);
		createViews(dim, cardBoardWidth, tileHeight);
	}

	/**
	 * Programmatically create the cardboard tiles (buttons)
	 * 
	 * @param dim
	 *            - cardboard dimension
	 * @param cardBoardWidth
	 *            - cardboard width in pixels
	 * @param tileHeight
	 *            - tile height in pixels
	 */
	public void createViews(int dim, int cardBoardWidth, int tileHeight) {
		TableLayout grp = (TableLayout) disp.findViewById(R.id.gridview);
		TableRow row;
		Button b;
		// IDs are given row by row, so a card at row r, column c has index r*dim + c and ID
		// BASE_NUM + that index.
		int count = BASE_NUM;

		// 90% for button height and width
		int tileWidth = (int) (0.9 * (cardBoardWidth / dim));
		int buttonHeight = (int) (0.9 * tileHeight);
		textSize = (int) (Math.min(buttonHeight, tileWidth) / 2.5);

		for (int i = 0; i < dim; i++) {
			row = new TableRow(disp);
			row.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, tileHeight));
			row.setPadding(DEFAULT_COL_PADDING, DEFAULT_ROW_PADDING,
					DEFAULT_COL_PADDING, DEFAULT_ROW_PADDING);

			for (int j = 0; j < dim; j++) {
				b = new Button(disp);
				b.setId(count);
				b.setBackgroundResource(R.drawable.yellow_button);
				b.setOnClickListener(cardAction);
				count++;
				b.setTextSize(textSize);
				b.setLayoutParams(new TableRow.LayoutParams(tileWidth,
						buttonHeight));
				row.addView(b);
			}
			grp.addView(row);
		}
		ImageView refresh = (ImageView) disp.findViewById(R.id.rb_reload);
		refresh.setOnClickListener(mReloadListener);

	}

	/**
	 * Vibration
	 * 
	 * @param pattern
	 *            - single pulse (0), double pulse (1) for a correct answer,
	 *            four pulses (2) for a correct sequence
	 */
	public synchronized void vibrate(int pattern) {
		if (!BogglerApplication.settings.allowVibrate())
			return;
		switch (pattern) {
		// Pattern arrays alternate off and on durations, starting with a delay; -1 plays the
		// pattern once without repeating.
		case 0:
			vib.vibrate(500L);
			break;
		case 1:
			long[] pattern1 = { Constants.VIBRATE_TIME, Constants.VIBRATE_TIME,
					Constants.VIBRATE_TIME, Constants.VIBRATE_TIME };
			vib.vibrate(pattern1, -1);
			break;
		case 2:
			long[] pattern2 = { Constants.VIBRATE_TIME, Constants.VIBRATE_TIME,
					Constants.VIBRATE_TIME, Constants.VIBRATE_TIME,
					Constants.VIBRATE_TIME, Constants.VIBRATE_TIME,
					Constants.VIBRATE_TIME, Constants.VIBRATE_TIME };
			vib.vibrate(pattern2, -1);
			break;
		}

	}

	/**
	 * Action to be performed when user has lost a game (and card board)
	 */
	public void gameFailAction() {
		this.printContent();
		this.allowGameAction = false;
		this.allowCardAction = false;
		this.allowAnimation = false;
		anim.disable();
		BogglerApplication.score.setGameSuccess(false);
		mHandler.removeCallbacks(mUpdateTimeTask);
		disp.showDialog(Constants.GAME_FAIL_INDICATOR);
	}

	/**
	 * Displays the values of the cards on the card board
	 */
	public void printContent() {
		Button b = null;
		for (int i = 0; i < dim * dim; i++) {
			b = (Button) disp.findViewById(getCardDisplayId(i));
			b.setText(Constants.encodeValue(contents.getContent(i)));
		}
	}

	/**
	 * Set the text displayed on the cards to "?" to hide their values once the
	 * memorize time is over
	 */
	public void hideContent() {
		Button b = null;
		for (int i = 0; i < dim * dim; i++) {
			b = (Button) disp.findViewById(getCardDisplayId(i));
			// hide content in non-empty slots only
			if (contents.getPosition(i) == true) {
				b.setText("?");
				b.setBackgroundResource(R.drawable.yellow_button);
			}
		}
	}

	/**
	 * Given the position of recently taken card, hide the content of that card
	 * @param index 
	 */
	public void hideContent(int index) {
		Button b = (Button) disp.findViewById(getCardDisplayId(index));
		// hide content only if the card is non-empty
		if (contents.getPosition(index) == true) {
			b.setText("?");
			b.setBackgroundResource(R.drawable.yellow_button);
		}
	}

	/**
	 * Display the level (two digits) and the target result
	 */
	public void displayLevel() {
		TextView mLevel = (TextView) disp.findViewById(R.id.tb_level_val);
		String glvl = "" + BogglerApplication.level.getGameLevel();
		// Single-digit levels are zero padded, so 7 is shown as "07".
		if (glvl.length() == 1)
			glvl = "0" + glvl;
		mLevel.setText(glvl);
		TextView tv = (TextView) disp.findViewById(R.id.result_ind_val);
		tv.setText("" + contents.getTargetResult());
	}

	/**
	 * initialize wild card animation
	 */
	private void initWildCardAnimation() {
		// This fades from 1.0 to 0.3 over 300 ms and reverses endlessly. The 5000 ms cap matches
		// the wild card window in the update loop.
		wildCardAnim = new AlphaAnimation(1.0f, 0.3f);
		wildCardAnim.setDuration(300L);
		wildCardAnim.setRepeatMode(Animation.REVERSE);
		wildCardAnim.setRepeatCount(Animation.INFINITE);
		wildCardAnim.restrictDuration(Constants.WILD_CARD_ACTION_TIME);
	}

	/**
	 * clear the game bar after a turn is over and check whether the board is
	 * solved
	 */
	public void clearGameBar() {

		int ide[] = { R.id.rb_num1, R.id.rb_op, R.id.rb_num2, R.id.rb_result };
		Button b;
		for (int i = 0; i < 4; i++) {
			b = (Button) disp.findViewById(ide[i]);
			b.setBackgroundResource(R.drawable.gray_grad);
			b.setText(Constants.encodeValue(Constants.NO_ELEMENT));
			b.setPadding(0, 0, 0, 0);
		}

		// The board is solved once no number cards and no operator cards remain.
		if ((contents.getNumNumbers() == 0) && (contents.getNumOperators() == 0))
			gameSuccessAction();
	}

	/**
	 * Game success action
	 * 
	 */
	public void gameSuccessAction() {

		BogglerApplication.score.setGameSuccess(true);
		mHandler.removeCallbacks(mUpdateTimeTask);
		int gameTime = (int) ((System.currentTimeMillis() - mStartTime) / 1000L);
		BogglerApplication.score.calculateTimeBonus(gameTime,
				BogglerApplication.level.getTargetTime());
		BogglerApplication.score.calculateResultBonus((float) (result * 1.0
				/ turns), contents.getTargetResult());
		BogglerApplication.score.calculateGameScore();
		this.allowAnimation = false;
		anim.disable();
		disp.showDialog(Constants.GAME_SUCCESS_INDICATOR);
	}

	/**
	 * Penalty action taken periodically at certain time interval spent idle
	 * 
	 */
	public void timePenalty() {
		// No penalty is applied once animations are off, that is while paused or after the game
		// ends.
		if (allowAnimation) {
			this.isTimePenalty = true;
			new Animator(anim, mHandler, Constants.ALERT_TIME_PENALTY, "",
					Constants.MSG_ANIM_DURATION);
			this.showNewCards(1);
			// repeated penalty increments the action count for
			// all action buttons
			BogglerApplication.level.incrementActionCount(
					contents.getNumNumbers(), contents.getNumOperators());
			showActionCount(-1);
		}
	}

	/**
	 * Shows the average result
	 */
	private void showAverageResult() {
		TextView tv = (TextView) disp.findViewById(R.id.hbresult);
		float val = (float) (result * 1.0 / turns);
		tv.setText(String.format("%.1f", val));
		changeResultImage(val);
	}

	/**
	 * Displays the score
	 */
	private void displayScore() {
		TextView tv = (TextView) disp.findViewById(R.id.hbscore);
		long val = BogglerApplication.score.getLevelScore();
		tv.setText("" + val);
	}

	/**
	 * Displays the remaining number of actions for each action button
	 * @param index : button ID or -1 if refresh display is required
	 */
	private void showActionCount(int index) {
		TextView tv;
		// -1 refreshes all seven counters. Indices 0-3 are the number buttons, 4-5 the operators
		// and 6 the wild card, matching the allowAction indices used by the listeners.
		if (index == -1 || index == Constants.ACTION_Q1) {
			tv = (TextView) disp.findViewById(R.id.acQ1);
			tv.setText("" + BogglerApplication.level.getNumRemainingAction(Constants.ACTION_Q1));
		}
		if (index == -1 || index == Constants.ACTION_Q2) {
			tv = (TextView) disp.findViewById(R.id.acQ2);
			tv.setText("" + BogglerApplication.level.getNumRemainingAction(Constants.ACTION_Q2));
		}
		if (index == -1 || index == Constants.ACTION_Q3) {
			tv = (TextView) disp.findViewById(R.id.acQ3);
			tv.setText("" + BogglerApplication.level.getNumRemainingAction(Constants.ACTION_Q3));
		}
		if (index == -1 || index == Constants.ACTION_Q4) {
			tv = (TextView) disp.findViewById(R.id.acQ4);
			tv.setText("" + BogglerApplication.level.getNumRemainingAction(Constants.ACTION_Q4));
		}
		if (index == -1 || index == Constants.ACTION_OP1) {
			tv = (TextView) disp.findViewById(R.id.acOp1);
			tv.setText("" + BogglerApplication.level.getNumRemainingAction(Constants.ACTION_OP1));
		}
		if (index == -1 || index == Constants.ACTION_OP2) {
			tv = (TextView) disp.findViewById(R.id.acOp2);
			tv.setText("" + BogglerApplication.level.getNumRemainingAction(Constants.ACTION_OP2));
		}
		if (index == -1 || index == Constants.ACTION_WILDCARD) {
			tv = (TextView) disp.findViewById(R.id.acWild);
			tv.setText("" + BogglerApplication.level.getNumRemainingAction(Constants.ACTION_WILDCARD));
		}
	}

	/**
	 * double flash animation on the result bar
	 */
	public void animateResultBar() {
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.5f);
		alpha.setDuration(Constants.RESULT_ANIM_TIME);
		// One repeat makes the 400 ms fade play twice, which gives the double flash.
		alpha.setRepeatCount(1);
		alpha.setFillAfter(false);
		LinearLayout result = (LinearLayout) disp.findViewById(R.id.resultbar);
		result.setAnimation(alpha);
		alpha.start();
	}

	/**
	 * Generate a new pair of random numbers based on quadrant of the selected
	 * action button, display the two numbers on the game bar, and enable all
	 * cards and allow user to pick the operator. Checks whether the turn is a
	 * bulls-eye turn.
	 * 
	 * @param quadrant
	 *            - quadrant of the selected number button (1 to 4)
	 */
	public void numberGenAction(int quadrant) {
		this.allowGameAction = false;
		this.isOperator = true;
		// With getMaxNum() of 100, quadrant 2 gives low 26 and mid 50, and quadrant 4 gives low 76
		// and mid 100.
		int mid = Math.round(contents.getMaxNum() * quadrant / 4);
		int low = Math.round((quadrant - 1) * contents.getMaxNum() / 4) + 1;
		contents.setGameNumber1(contents.generateNumber(low, mid));
		contents.setGameNumber2(contents.generateNumber());
		// This is the card index the player's pick is compared against in cardAction.
		this.computerSelection = contents.getCard(!isOperator);

		// num1 to the display
		Button b;
		b = (Button) disp.findViewById(R.id.rb_num1);
		b.setText(Constants.encodeValue(contents.getGameNumber1()));
		b.setBackgroundResource(R.drawable.blue_button);
		b.setPadding(0, 0, 0, 0);
		// rb_op awaits the player's pick
		b = (Button) disp.findViewById(R.id.rb_op);
		b.setBackgroundResource(R.drawable.yellow_button);
		b.setPadding(0, 0, 0, 0);
		// num2 to the display
		b = (Button) disp.findViewById(R.id.rb_num2);
		b.setText(Constants.encodeValue(contents.getGameNumber2()));
		b.setPadding(0, 0, 0, 0);
		// result to the display
		b = (Button) disp.findViewById(R.id.rb_result);
		b.setPadding(0, 0, 0, 0);
		b.setText("" + contents.getGameResult());

		// Check if it is a bulls-eye turn
		this.bullsEyeTurnCheck();

		this.allowCardAction = true;
		BogglerApplication.score.incrementTurns();
		this.resetDealTime();
	}

	/**
	 * Generate a new operator and a first number, show them on the game bar
	 * together with the result, and enable all cards so the user can pick the
	 * second number.
	 * 
	 * @param operator
	 *            - action index of the operator button (4 or 5)
	 */
	private void operatorAction(int operator) {
		this.isOperator = false;

		// generate the operator and a first number
		if (operator == Constants.ACTION_OP1)
			contents.setGameOperator(contents.generateOperator1());
		else
			contents.setGameOperator(contents.generateOperator2());
		contents.setGameNumber1(contents.generateNumber());
		this.computerSelection = contents.getCard(!isOperator);

		// operator to the display
		Button b;
		b = (Button) disp.findViewById(R.id.rb_op);
		b.setText(Constants.encodeValue(contents.getGameOperator()));
		b.setBackgroundResource(R.drawable.green_button);
		b.setPadding(0, 0, 0, 0);

		// num1 to the display
		b = (Button) disp.findViewById(R.id.rb_num1);
		b.setText(Constants.encodeValue(contents.getGameNumber1()));
		b.setPadding(0, 0, 0, 0);

		// rb_num2 awaits the player's pick
		b = (Button) disp.findViewById(R.id.rb_num2);
		b.setBackgroundResource(R.drawable.yellow_button);
		b.setPadding(0, 0, 0, 0);

		// result to the display
		b = (Button) disp.findViewById(R.id.rb_result);
		b.setText("" + contents.getGameResult());
		b.setPadding(0, 0, 0, 0);

		// Check if it is a bulls-eye turn
		this.bullsEyeTurnCheck();

		this.allowGameAction = false;
		this.allowCardAction = true;

		BogglerApplication.score.incrementTurns();
		this.resetDealTime();
	}

	/**
	 * Check if the result of the current turn is close enough to the target
	 * result to be a bulls-eye turn.
	 */
	private void bullsEyeTurnCheck() {
		// Example: a bulls-eye threshold of 10 makes a turn a bulls-eye when the result is within
		// less than 4 of the target.
		if (Math.abs(contents.getGameResult() - contents.getTargetResult()) < BogglerApplication.level
				.getBullsEyeThreshold()
				* Constants.BULLSEYE_FACTOR) {
			this.isBullsEyeTurn = true;
			new Animator(anim, mHandler, Constants.ALERT_BULLS_EYE, "",
					Constants.MSG_ANIM_DURATION);
		} else
			this.isBullsEyeTurn = false;
	}

	/**
	 * Sets the time stamp of the latest deal, used to measure how quickly the
	 * user picks a card.
	 */
	private void resetDealTime() {
		this.dealTime = System.currentTimeMillis();
	}

	/**
	 * Starts the game clock and the update loop.
	 */
	private void initTimeKeeper() {
		// This starts only once per game; startGame zeroes mStartTime before calling here.
		if (mStartTime == 0) {
			// the timer should start when the game is started
			mStartTime = System.currentTimeMillis();
			mLastPenaltyTime = mStartTime;
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask, 200L);
		}
	}

	/**
	 * Changes the image associated with remaining time depending on remaining
	 * target time in seconds. When user attempts to solve the board she will be
	 * awarded a time bonus based on how quickly the board was solved.
	 */
	private void changeRemTimeImage() {
		int gameTime = (int) ((System.currentTimeMillis() - mStartTime) / 1000L);
		// The remaining-time indicator is left alone until the longest memorize time has passed.
		if (gameTime >= BogglerApplication.level.getMaxMemorizeTime()) {
			int ind = BogglerApplication.score.getTimeBonusIndex(gameTime,
					BogglerApplication.level.getTargetTime());
			// The drawable is fetched again only when the bonus index changes.
			if (remTimeIndex != ind) {
				remTimeIndex = ind;
				ImageView remtime = (ImageView) disp
						.findViewById(R.id.remtime_graphic);
				TransitionDrawable transition = (TransitionDrawable) disp
						.getResources().getDrawable(R.drawable.indicator);
				remtime.setImageDrawable(transition.getDrawable(remTimeIndex));
			}
		}
	}

	/**
	 * Changes the result indicator image based on the average result
	 */
	private void changeResultImage(float actualResult) {
		int ind = BogglerApplication.score.getResultBonusIndex(actualResult,
				contents.getTargetResult());
		// Starting resIndicatorIndex at 5 means a first index of 5 does not replace the current
		// image.
		if (resIndicatorIndex != ind) {
			resIndicatorIndex = ind;
			ImageView resultind = (ImageView) disp
					.findViewById(R.id.result_ind_graphic);
			TransitionDrawable transition = (TransitionDrawable) disp
					.getResources().getDrawable(R.drawable.indicator);
			resultind.setImageDrawable(transition.getDrawable(resIndicatorIndex));
		}
	}

	/**
	 * Shows earned trophies.
	 */
	private void showTrophyGraphic() {
		ImageView trophy = (ImageView) disp.findViewById(R.id.trophy_graphic);
		Resources res = disp.getResources();
		TransitionDrawable transition = (TransitionDrawable) res
				.getDrawable(R.drawable.medal_transition);
		// The trophy count selects the layer of the medal drawable.
		trophy.setImageDrawable(transition.getDrawable(BogglerApplication.score
				.getNumTrophies()));

		ImageView reload = (ImageView) disp.findViewById(R.id.rb_reload);
		if (BogglerApplication.score.getNumTrophies() > 0)
			reload.setImageDrawable(res.getDrawable(R.drawable.reload_button));
		else
			reload.setImageDrawable(res.getDrawable(R.drawable.refresh));
	}

	/**
	 * Action to be performed when user presses on any number button.
	 */
	private View.OnClickListener genNum = new View.OnClickListener() {
		public void onClick(View v) {
			// A number button leaves the player to pick an operator card, so it needs operators
			// left on the board. The operator buttons likewise need numbers left.
			if (allowGameAction && !BogglerApplication.level.isTimerPaused()) {
				if (contents.getNumOperators() > 0) {
					boolean validAction = false;
					switch (v.getId()) {
					case R.id.gen_num1:
						if (BogglerApplication.level.allowAction(Constants.ACTION_Q1)) {
							numberGenAction(1);
							BogglerApplication.level.decrementAction(Constants.ACTION_Q1);
							showActionCount(Constants.ACTION_Q1);
							validAction = true;
						}
						break;
					case R.id.gen_num2:
						if (BogglerApplication.level.allowAction(Constants.ACTION_Q2)) {
							numberGenAction(2);
							BogglerApplication.level.decrementAction(Constants.ACTION_Q2);
							showActionCount(Constants.ACTION_Q2);
							validAction = true;
						}
						break;
					case R.id.gen_num3:
						if (BogglerApplication.level.allowAction(Constants.ACTION_Q3)) {
							numberGenAction(3);
							BogglerApplication.level.decrementAction(Constants.ACTION_Q3);
							showActionCount(Constants.ACTION_Q3);
							validAction = true;
						}
						break;
					case R.id.gen_num4:
						if (BogglerApplication.level.allowAction(Constants.ACTION_Q4)) {
							numberGenAction(4);
							BogglerApplication.level.decrementAction(Constants.ACTION_Q4);
							showActionCount(Constants.ACTION_Q4);
							validAction = true;
						}
						break;
					}
					if (validAction) {
						mSoundManager.playSound(1,
								BogglerApplication.settings.allowSound());
						vibrate(0);
					} else {
						Toast.makeText(disp,
								Constants.ZERO_BALANCE_MESSAGE,
								Toast.LENGTH_LONG).show();
						mSoundManager.playSound(7,
								BogglerApplication.settings.allowSound());
					}
				} else {
					Toast.makeText(disp,
							Constants.NO_NUM_MESSAGE,
							Toast.LENGTH_LONG).show();
					mSoundManager.playSound(7,
							BogglerApplication.settings.allowSound());
				}
			}
		}
	};

	/**
	 * Action to be performed when user presses on operator button 1.
	 */
	private View.OnClickListener genOperator1 = new View.OnClickListener() {
		public void onClick(View v) {
			if (allowGameAction && !BogglerApplication.level.isTimerPaused()) {
				if (contents.getNumNumbers() > 0) {
					if (BogglerApplication.level.allowAction(Constants.ACTION_OP1)) {
						operatorAction(Constants.ACTION_OP1);
						BogglerApplication.level.decrementAction(Constants.ACTION_OP1);
						showActionCount(Constants.ACTION_OP1);
						mSoundManager.playSound(1,
								BogglerApplication.settings.allowSound());
						vibrate(0);
					} else {
						Toast.makeText(disp,
								Constants.ZERO_BALANCE_MESSAGE,
								Toast.LENGTH_LONG).show();
						mSoundManager.playSound(7,
								BogglerApplication.settings.allowSound());
					}
				} else {
					Toast.makeText(disp,
							Constants.NO_OP_MESSAGE,
							Toast.LENGTH_LONG).show();
					mSoundManager.playSound(7,
							BogglerApplication.settings.allowSound());
				}
			}
		}
	};

	/**
	 * Action to be performed when user presses on operator button 2.
	 */
	private View.OnClickListener genOperator2 = new View.OnClickListener() {
		public void onClick(View v) {
			if (allowGameAction && !BogglerApplication.level.isTimerPaused()) {
				if (contents.getNumNumbers() > 0) {
					if (BogglerApplication.level.allowAction(Constants.ACTION_OP2)) {
						operatorAction(Constants.ACTION_OP2);
						BogglerApplication.level.decrementAction(Constants.ACTION_OP2);
						showActionCount(Constants.ACTION_OP2);
						mSoundManager.playSound(1,
								BogglerApplication.settings.allowSound());
						vibrate(0);
					} else {
						Toast.makeText(disp,
								Constants.ZERO_BALANCE_MESSAGE,
								Toast.LENGTH_LONG).show();
						mSoundManager.playSound(7,
								BogglerApplication.settings.allowSound());
					}
				} else {
					Toast.makeText(disp,
							Constants.NO_OP_MESSAGE,
							Toast.LENGTH_LONG).show();
					mSoundManager.playSound(7,
							BogglerApplication.settings.allowSound());
				}
			}
		}
	};

	/**
	 * Action to be performed when user presses on wild card button.
	 */
	private View.OnClickListener wildCardAction = new View.OnClickListener() {
		public void onClick(View v) {
			// The wild card works only while a turn is waiting for a card pick.
			if (allowCardAction && !BogglerApplication.level.isTimerPaused()) {
				if (BogglerApplication.level.allowAction(Constants.ACTION_WILDCARD)) {
					LinearLayout cardbase = (LinearLayout) disp
							.findViewById(R.id.cardbase);
					cardbase.setAnimation(wildCardAnim);
					wildCardAnim.start();
					
					wildCardStream = mSoundManager.playLoopedSound(6, false,
							BogglerApplication.settings.allowSound());

					vibrate(0);
					mWildCardTime = System.currentTimeMillis();
					isWildCardAction = true;
					BogglerApplication.score.incrementHint();
					BogglerApplication.level.decrementAction(Constants.ACTION_WILDCARD);
					showActionCount(Constants.ACTION_WILDCARD);
				} else {
					Toast.makeText(disp,
							Constants.ZERO_BALANCE_MESSAGE,
							Toast.LENGTH_LONG).show();
					mSoundManager.playSound(7,
							BogglerApplication.settings.allowSound());
				}
			}
		}
	};

	/**
	 * This is set by the wild card button and cleared by the update loop, either after the flipped
	 * card is hidden or after 5 s with no pick.
	 */
	private boolean isWildCardAction;

	/**
	 * Action to be performed when user presses on card board button.
	 */
	private View.OnClickListener cardAction = new View.OnClickListener() {
		public void onClick(View v) {
			if (allowCardAction && !BogglerApplication.level.isTimerPaused()) {
				Button b = (Button) v;
				if (!isWildCardAction) {
					userSelection = getCardIndex(b.getId());
					mCardSelectionTime = System.currentTimeMillis();
					// Milliseconds from the deal to the pick. With a target time offset of 2, a
					// pick within 5000 ms extends the sequence.
					int tt = (int) (mCardSelectionTime - dealTime);
					if (isOperator == false) {
						// num2 to the display
						b = (Button) disp.findViewById(R.id.rb_num2);
						b.setText(Constants.encodeValue(contents
								.getContent(userSelection)));
					} else {
						b = (Button) disp.findViewById(R.id.rb_op);
						b.setText(Constants.encodeValue(contents
								.getContent(userSelection)));
					}
					// Pausing the timer blocks all action buttons and card taps until the 2 s
					// result delay ends.
					BogglerApplication.level.setTimerPause(true);
					allowCardAction = false;
					animateResultBar();
					// determine if the player made a correct pick
					if (contents.getContent(userSelection) == contents.getContent(computerSelection)) {
						isCorrectAnswer = true;
						boolean updateSeqScore = false;
						boolean playCheer = false;
						BogglerApplication.score.incrementCorrect();
						if (tt <= (BogglerApplication.settings
								.getTargetTimeOffset() + Constants.TIME_BONUS_TIME) * 1000) {
							// sequence correct!
							updateSeqScore = BogglerApplication.score.incrementSequence();
							//image & text
							new Animator(anim, mHandler, Constants.ALERT_TIME_BONUS, BogglerApplication.score.getSequence(), Constants.MSG_ANIM_DURATION);
							//sound
							mSoundManager.playSound(3,
									BogglerApplication.settings.allowSound());
							//vibration
							vibrate(2);
							//sequence target accomplished!
							if (updateSeqScore){
								showTrophyGraphic();
								new Animator(anim, mHandler, Constants.ALERT_TROPHY, "", Constants.MSG_ANIM_DURATION);
								playCheer = true; //indicate trophy recently earned
								mSoundManager.playSound(9,
										BogglerApplication.settings
										.allowSound());
							}
						} else {
							BogglerApplication.score.destroySequence();
							//image
							new Animator(anim, mHandler, Constants.ALERT_CORRECT, "", Constants.MSG_ANIM_DURATION);
							//sound
							mSoundManager.playSound(2,
									BogglerApplication.settings.allowSound());
							//vibration
							vibrate(1);
						}
						//reward the player for a bullseye pick if earned for the target turn
						if (isBullsEyeTurn){
							BogglerApplication.level.incrementWildCardAction();
							showActionCount(Constants.ACTION_WILDCARD);
							//bullseye displayed along with sequence correct
							if (BogglerApplication.score.updateBullsEye()){
								showTrophyGraphic();
								new Animator(anim, mHandler, Constants.ALERT_TROPHY, "", Constants.MSG_ANIM_DURATION);
								// This avoids playing the cheer sound twice when a sequence trophy
								// and a bulls-eye trophy come from the same pick.
								if (!playCheer)
									mSoundManager.playSound(9,
											BogglerApplication.settings
													.allowSound());
							}
						}
						points = BogglerApplication.score
								.incrementLevelScore(BogglerApplication.level
										.getScoreIncrement());
						displayScore();
						// Only correct picks add to turns and result, so the average result covers
						// correct turns only.
						turns++;
						result += contents.getGameResult();
						showAverageResult();
					} else {
						//image
						new Animator(anim, mHandler, Constants.ALERT_WRONG, "", Constants.MSG_ANIM_DURATION);
						//sound
						mSoundManager.playSound(4,
								BogglerApplication.settings.allowSound());
						isCorrectAnswer = false;
						BogglerApplication.score.destroySequence();
						// A wrong pick adds to the counts of every action button.
						BogglerApplication.level.incrementActionCount(
								contents.getNumNumbers(),
								contents.getNumOperators());
						showActionCount(-1);
					}
					// destroyElement reads isCorrectAnswer and points, so both must be set before
					// this call.
					destroyElement(userSelection);
				} else {
					// Only the first card tapped during one wild card activation is flipped.
					// Further taps are ignored until the update loop zeroes mCardSelectionTime
					// again.
					if (mCardSelectionTime == 0) {
						userSelection = getCardIndex(b.getId());
						mCardSelectionTime = System.currentTimeMillis();
						flipCard(userSelection);
						// The blinking stops, and a new animation object is built for the next
						// activation.
						wildCardAnim.reset();
						wildCardAnim.setRepeatCount(0);
						initWildCardAnimation();
						mSoundManager.stopSound(wildCardStream, BogglerApplication.settings.allowSound());
						// A stream ID of 0 marks that no wild card sound is playing.
						wildCardStream = 0;
					}
				}
			}
		}
	};

	/**
	 * Action to be performed when user presses on the reload button
	 */
	private View.OnClickListener mReloadListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (BogglerApplication.score.getNumTrophies() > 0) {
				Toast.makeText(disp, "Restarting Level", Toast.LENGTH_LONG)
						.show();
				BogglerApplication.score.decrementTrophies();
				BogglerApplication.level.resetLevel();
				((Boggler) disp).activityRestart();
			} else {
				Toast.makeText(disp,
						"You need a trophy to activate this feature",
						Toast.LENGTH_LONG).show();
			}
		}
	};

	/***
	 * Runnable timer that updates the content display
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// Once animations are off the loop stops rescheduling itself; resumeGame posts it
			// again.
			if (!allowAnimation) {
				mHandler.removeCallbacks(this);
				return;
			}

			// The update loop ticks every 100 ms, matching the tenths shown on the clock.
			int delay = 100;
			int countTime = 0;
			int nd = 0;
			final long mCurrentTime = System.currentTimeMillis();
			if (mNewDispTime > 0) {
				// when new cards are shown the game restarts after a short
				// delay
				countTime = (int) (mCurrentTime - mNewDispTime);
			}
			// New cards stay face up for 4 s. Shifting mStartTime and mLastPenaltyTime by the
			// elapsed delay keeps it out of both the game clock and the idle penalty interval.
			if (countTime >= Constants.CARD_MEMORIZE_TIME) {
				hideContent();
				// exclude the memorize delay from the game time
				mStartTime += countTime;
				mLastPenaltyTime += countTime;
				mNewDispTime = 0;
				mSoundManager.stopSound(memorizeStream, BogglerApplication.settings.allowSound());
				memorizeStream = 0;
				BogglerApplication.level.setTimerPause(false);
				// A penalty deal leaves allowGameAction unchanged; only other deals turn game
				// actions back on here.
				if (isTimePenalty) {
					isTimePenalty = false;
				} else
					allowGameAction = true;
			}

			if (mCardSelectionTime > 0) {
				// when a guess card is flipped after a short delay
				// the game continues by showing right or wrong result
				nd = (int) (mCurrentTime - mCardSelectionTime);
			}
			// The result is shown for 2 s after a pick, and the delay is kept out of penalty time.
			// A correct pick resumes play at once and keeps the delay out of game time too. A
			// wrong pick deals two cards, which keeps the timer paused until the 4 s memorize
			// block re-enables actions.
			if (nd >= Constants.SHOW_RESULT_TIME) {
				mCardSelectionTime = 0;
				mLastPenaltyTime += nd;
				if (isCorrectAnswer) {
					allowGameAction = true;
					mStartTime += nd;
					BogglerApplication.level.setTimerPause(false);
				} else
					showNewCards(2);
				clearGameBar();
			}

			// mCardSelectionTime is shared with normal picks. In wild card mode it is set by the
			// flip and cleared here after 800 ms. Because the loop ticks every 100 ms, this
			// happens long before the 2000 ms result check above can fire for that flip.
			if (isWildCardAction) {
				// when wild card is used and the user has flipped a card
				if (mCardSelectionTime > 0) {
					if (mCurrentTime - mCardSelectionTime > Constants.WILD_CARD_DISP_TIME) {
						hideContent(userSelection);
						mCardSelectionTime = 0;
						isWildCardAction = false;
						mWildCardTime = 0;
					}
				} else {
					// when wild card is pressed and no card has been picked
					// within the wild card period
					if (mCurrentTime - mWildCardTime > Constants.WILD_CARD_ACTION_TIME) {
						isWildCardAction = false;
						mWildCardTime = 0;
						mSoundManager.stopSound(wildCardStream, BogglerApplication.settings.allowSound());
						wildCardStream = 0;
					}
				}
			}

			// game time in tenths of a second
			int count = (int) ((mCurrentTime - mStartTime) / 100);
			int time = count / 10;
			int param = BogglerApplication.level.getMemorizeTime();
			// The loop ticks about ten times within the matching second, and the flag makes this
			// block run only once.
			if (time == param && showMemorizeGraphic) {
				hideContent();
				showMemorizeGraphic = false;
				mSoundManager.stopSound(memorizeStream, BogglerApplication.settings.allowSound());
				memorizeStream = 0;
				allowGameAction = true;
			}
			int penaltyCount = (int) ((mCurrentTime - mLastPenaltyTime) / 1000);
			param = BogglerApplication.level.getTimePenalty();
			// Resetting mLastPenaltyTime to now restarts the idle interval, so equality is hit
			// only once per interval. No penalty counts while the timer is paused.
			if (penaltyCount == param && !BogglerApplication.level.isTimerPaused()) {
				timePenalty();
				BogglerApplication.level.setRepeatTimePenalty();
				mLastPenaltyTime = mCurrentTime;
			}
			count = count % 10;
			int min = (time / 60);
			int sec = time % 60;

			// While the timer is paused, the clock label and the time indicator stay frozen.
			if (!BogglerApplication.level.isTimerPaused()) {
				final TextView mTimeLabel = (TextView) disp
						.findViewById(R.id.hbtime);
				if (sec < 10)
					mTimeLabel.setText("" + min + ":0" + sec + "." + count);
				else
					mTimeLabel.setText("" + min + ":" + sec + "." + count);

				changeRemTimeImage();
			}

			// Add the loop again
			mHandler.postDelayed(this, delay);
		}
	};
}
