/*
 * Drives a single alert on an Android Handler: the constructor runs the first tick at once, and
 * each tick posts the next one 200 ms later. A tick in START_ANIM shows the alert; later ticks
 * measure time since the start and either update the frame for the memorize, bulls-eye, correct or
 * wrong alerts or, after duration ms, force TERMINATE_ANIM, let AnimContent dismiss the popup and
 * stop reposting.
 */
package com.velverio.boggler.anim;

import android.os.Handler;

import com.velverio.boggler.game.Constants;

public class Animator implements Runnable {

	private AnimContent anim;
	private Handler mHandler;
	private int message;
	private static final int DELAY = 200; // time gap between successive tick updation.
	
	/* Duration of animation: to be used for bar motion with respect to time 
	 * to indicate time remaining to memorize words. 
	 */
	private int duration; // milliseconds
	private String addOnMessage;

	private long nowTime;
	
		
	public Animator(AnimContent content, Handler handler, int message, String addOnMessage, int duration){
		this.anim = content;
		this.mHandler = handler;
		this.message = message;
		this.addOnMessage = addOnMessage;
		this.duration = duration;
		// First tick runs on the constructing thread and not through the handler.
		this.run();
	}
	
	public void run(){
		if (anim.getAnimIndicator() == AnimContent.START_ANIM) {
			
			anim.animateContent(this.message, addOnMessage);
			mHandler.postDelayed(this, DELAY );
		} else {
			nowTime = System.currentTimeMillis();
			// Elapsed milliseconds since animateContent recorded the start, e.g. 2300 when the
			// start was 2300 ms ago.
			int runTime = (int) (nowTime - anim.animStartTime);

			if (runTime > this.duration) {
				// Forcing TERMINATE_ANIM before the call makes animateContent dismiss the popup
				// and reset the state to START_ANIM.
				anim.setAnimIndicator(AnimContent.TERMINATE_ANIM);
				anim.animateContent(this.message, addOnMessage);
				mHandler.removeCallbacks(this);
			} else {
				if (this.message == Constants.ALERT_MEMORIZE) {
					anim.setMemorizeTimeGraphic(runTime, this.duration);		
					mHandler.postDelayed(this, DELAY);
				} else if (this.message == Constants.ALERT_BULLS_EYE) {
					anim.setBullsEyeGraphic(runTime, this.duration);		
					mHandler.postDelayed(this, DELAY);
				}  else if (this.message == Constants.ALERT_CORRECT) {
					anim.setCorrectGraphic(runTime, this.duration);	
					mHandler.postDelayed(this, DELAY);
				}  else if (this.message == Constants.ALERT_WRONG) {
					anim.setWrongGraphic(runTime, this.duration);	
					mHandler.postDelayed(this, DELAY);
				} else {
					// Other alerts keep polling until the duration passes.
					mHandler.postDelayed(this, DELAY);
				}
			}
		}
	}
}
