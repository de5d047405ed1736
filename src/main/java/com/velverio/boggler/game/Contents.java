/*
 * Models the card board as a slot-occupancy array plus a parallel value array, where each filled
 * slot holds a number from 1 to maxNum or an operator code. initPositions, then initContent, set
 * up the board; fillPosition and removeCard later add or drop cards and keep the number and
 * operator counts in step. getCard picks the card for a move and, through validateOperation,
 * computes gameResult, possibly rewriting gameNumber1. setTargetResult derives the level's target
 * from random operations on the cards.
 */
package com.velverio.boggler.game;

import com.velverio.boggler.BogglerApplication;

import java.util.ArrayList;

public class Contents
{
	private int gameOperator, gameNumber1, gameNumber2;
	
	private int targetResult;
	private int gameResult;
	/**
	 * generateElement raises these counts and removeCard lowers them; fillPosition treats their
	 * sum reaching dimension as a full board.
	 */
	private int numOperators = 0; 
	private int numNumbers = 0;
	private int dimension;
	private int[] content;
	private int maxNum;
	
	private boolean[] positions;

	public Contents(int t_dimension) {
		dimension = t_dimension;
	}
	
	public  int getNumOperators()
	{
		return numOperators;
	}
	
	public int getNumNumbers()
	{
		return numNumbers;
	}
	
	public void setGameNumber1(int t_number1) {
		gameNumber1 = t_number1;
	}
	
	public int getGameNumber1() {
		return gameNumber1;
	}
	
	public void setGameNumber2(int t_number2) {
		gameNumber2 = t_number2;
	}
	
	public int getGameNumber2() {
		return gameNumber2;
	}
	
	public int getGameResult() {
		return gameResult;
	}
	
	public void setGameOperator(int t_operator) {
		gameOperator = t_operator;
	}
	
	public int getGameOperator() {
		return gameOperator;
	}
	
	public int getMaxNum() {
		return maxNum;
	}
	
	public int getTargetResult() {
		return targetResult;
	}
	
	public boolean getPosition(int index)	{
		return positions[index];
	}
	
	public int getContent(int index)	{
		return content[index];
	}
	
	/**
	 * (int)(1 + random * n) yields 1..n inclusive because Math.random is below 1; an n of 0 yields
	 * 1.
	 */
	public int generateNumber() {
		return (int)(1 + Math.random() * maxNum);
	}
	
	public int generateNumber(int t_maxNum) {
		return(int)(1 + Math.random() * t_maxNum);
	}

	public int generateNumber(int t_minNum, int t_maxNum) {
		int t_delta =  t_maxNum - t_minNum;
		return (int)(t_minNum + Math.random() * t_delta);
	}
	
	/**
	 * Returns add or multiply with equal odds; generateOperator2 does the same for subtract and
	 * divide.
	 */
	public int generateOperator1() {
		int index = generateNumber(Constants.RATIO_NUM_TO_OP);
		int operator;
		switch (index)	{
			case 1:
				operator = Constants.OP_ADD;
				break;
			case 2:
			default:
				operator = Constants.OP_MULTIPLY;
				break;
		}
		return operator;
	}
	
	public int generateOperator2() {
		int index = generateNumber(Constants.RATIO_NUM_TO_OP);
		int operator;
		switch (index)	{
			case 1:
				operator = Constants.OP_SUBTRACT;
				break;
			case 2:
			default:
				operator = Constants.OP_DIVIDE;
				break;
		}
		return operator;
	}
	/**
	 * Retries occupied picks until numStartingCards distinct slots are set, so that count must not
	 * exceed dimension. This must run before initContent, which reads positions.
	 */
	public  void initPositions() 	{
		positions = new boolean[dimension];
		int numFilled = 0;
		while (numFilled < BogglerApplication.level.getNumStartingCards()) 
		{
			int index = (int)(dimension * Math.random());
			if (!positions[index])
			{
				positions[index] = true;
				numFilled ++;
			}	
		}
	}
	
	public int fillPosition()
	{
		ArrayList<Integer> emptyList = new ArrayList<Integer>(); 
		int emptyItems = 0;
		if (numOperators + numNumbers == dimension)
		{
			return Constants.NO_ELEMENT;
		}

		for (int index = 0; index < dimension; index ++)
		{
			if (!positions[index])
			{
				emptyList.add(Integer.valueOf(index));
				emptyItems ++;
			}
		}
		// Picks uniformly among the empty slots and needs content already created by initContent.
		int rand = (int)(emptyItems * Math.random());
		int index = emptyList.get(rand);
		positions[index] = true;
		content[index] = generateElement();
		return index;
	}
	
	public void initContent(int maxNum, float difficultyFactor) 	{
		
		content = new int[dimension];
		// The counts restart here because generateElement recounts every filled slot below.
		numNumbers = 0; numOperators = 0;
		this.maxNum = (int)(maxNum * difficultyFactor);
		for (int index = 0; index < dimension; index ++)
		{
			if (positions[index])
			{
				content[index] = generateElement();
			} else {
				content[index] = Constants.NO_ELEMENT;
			}
		}
	}
	
	// Operators are stored as OP_BASE_NUM plus an offset, numbers as their plain value
	private int generateElement()	{
		int element;
		if (generateNumber(Constants.RATIO_NUM_TO_OP) == Constants.TYPE_OPERATOR)	{
			element = Constants.OP_BASE_NUM + generateNumber(Constants.OP_DIVIDE - Constants.OP_BASE_NUM);
			numOperators ++;
		}	else {
			element = generateNumber();
			numNumbers ++;
		}
		
		return element;
	}
	
	/**
	 * Stores a random number card as gameNumber2, or an operator card as gameOperator, and returns
	 * its slot; at least one card of that kind must be on the board. It redraws while
	 * validateOperation rejects the pair unless there is only one candidate. Because a rejection
	 * also rewrites gameNumber1, the next check can pass even with the same card.
	 */
	public int getCard(boolean isNum)	{
		int rand = 0; 
		int activeElements = 0;
		ArrayList<Integer> activeList = new ArrayList<Integer>(); 
		for (int index = 0; index < dimension; index ++)
		{
			if (positions[index])
			{
				if (isNum && (content[index] < Constants.OP_ADD))
				{
					activeList.add(Integer.valueOf(index));
					activeElements ++;
				} else if (!isNum && (content[index] > Constants.OP_BASE_NUM))
				{
					activeList.add(Integer.valueOf(index));
					activeElements ++;
				} 
			}
		}
		do {
			rand = (int)(activeElements * Math.random());
			if (isNum)
			{
				gameNumber2 = content[activeList.get(rand)];
			} else {
				gameOperator = content[activeList.get(rand)];
			}
		} while (!validateOperation() && activeElements != 1);
		
		return activeList.get(rand);
	}
	
	// Computes the result; when the operands are unsuitable, adjusts gameNumber1 and returns false
	private boolean validateOperation()	{
		boolean result = true;
		switch (gameOperator)	{
			case Constants.OP_ADD:
				gameResult = gameNumber1 + gameNumber2;
				break;
			case Constants.OP_SUBTRACT:
				gameResult = gameNumber1 - gameNumber2;
				break;
			case Constants.OP_MULTIPLY:
				// If both factors are 12 or more, gameNumber1 becomes 1..11 and false is returned;
				// for example, 15 x 13 may become 7 x 13 = 91.
				if ((gameNumber1 < 12) || (gameNumber2 < 12))	{
					gameResult = gameNumber1 * gameNumber2;
				} else {
					gameNumber1 = generateNumber(11);
					gameResult = gameNumber1 * gameNumber2;
					result = false;
				}
				break;
			case Constants.OP_DIVIDE:
			// Any other operator value is treated as divide. An uneven quotient turns gameNumber1
			// into a multiple of gameNumber2: 17 / 5 picks a result from 1..3, say 2, so
			// gameNumber1 becomes 10, while 3 / 5 gives result 1 and gameNumber1 5.
			default:
				if (gameNumber1 % gameNumber2 == 0)	{
					gameResult = gameNumber1 / gameNumber2;
				}	else {
					int rand = gameNumber1 / gameNumber2;
					gameResult = generateNumber(rand);
					gameNumber1 = gameNumber2 * gameResult;
					result = false;
				}
				break;
		}
		return result;
	}
	
	/**
	 * Only the flag is cleared; the old value stays in content and decides which count drops.
	 */
	public void removeCard(int position) {
		positions[position] = false;
		if (content[position] > Constants.OP_BASE_NUM)	{
			numOperators --;
		}	else {
			numNumbers --;
		}
	}
	
	/**
	 * Averages one random operation per filled card: an operator card is applied to two random
	 * numbers, and a number card to a random operator and second operand. For example, a 4 with
	 * subtract 6 gives -2 and '+' on 3 and 5 gives 8, so the target is |round(6 / 2)| = 3. With no
	 * filled slot, 0/0 is NaN and the target is 0.
	 */
	public void setTargetResult()	{
		int validPositions = 0;
		float result = 0;
		for (int index = 0; index < dimension; index ++)	{
			if (positions[index]) {
				validPositions ++;
				if (content[index] > Constants.OP_BASE_NUM)	{
					int val1 = generateNumber();
					int val2 = generateNumber();
					result = result + operate(val1, content[index], val2);
				}  else	{
					int operator = 0;
					int rand = generateNumber(Constants.RATIO_NUM_TO_OP);
					if (rand == Constants.TYPE_OPERATOR)	{
						operator = generateOperator1();
					}  else {
						operator = generateOperator2();
					}
	
					int val2 = generateNumber();
					result = result + operate(content[index], operator, val2);
				}
			}
		}
		targetResult = Math.abs(Math.round(result / validPositions));
	}
	
	/**
	 * The division is on ints, so 7 / 2 gives 3, and an unknown operator yields 1.
	 */
	private float operate(int val1, int operator, int val2) {
		float t_result = 1;
		switch(operator){
			case Constants.OP_ADD:
				t_result = val1 + val2;
				break;
			case Constants.OP_SUBTRACT:
				t_result = val1 - val2;
				break;
			case Constants.OP_MULTIPLY:
				t_result = val1 * val2;
				break;
			case Constants.OP_DIVIDE:
				t_result = val1 / val2;
				break;
		}
		return t_result;
	}
}
