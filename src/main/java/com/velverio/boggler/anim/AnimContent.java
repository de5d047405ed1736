/*
 * Shows one popup with an image and a caption for a game alert, and swaps the image's frames while
 * the alert runs. A three-value indicator, read and written under this object's lock, drives
 * animateContent: START_ANIM shows the popup and records the start time, CONTINUE_ANIM blocks in
 * wait, and TERMINATE_ANIM dismisses the popup and returns to START_ANIM. The set...Graphic
 * methods are called repeatedly with elapsed and total milliseconds and change the image only when
 * the computed index differs from lastIndex. The popup, its content view and the resources are
 * built once in the constructor and reused by every alert.
 */
package com.velverio.boggler.anim;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.TransitionDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velverio.boggler.R;
import com.velverio.boggler.game.Constants;

public class AnimContent {
	
	/**
	 * Values held in animationIndicator; the constructor starts in START_ANIM.
	 */
	public final static int TERMINATE_ANIM = 0;
	public final static int START_ANIM = 1;
	public final static int CONTINUE_ANIM = 2;
	public final static int TRANSITION_DURATION = 800; // milliseconds
	private Activity screen;
	private Resources res;
	private int popupHeight;
	/**
	 * Read by Animator to compute elapsed time; reset to 0 when an alert terminates.
	 */
	public long animStartTime; // will contain System clock time at which animation starts.
	private int animationIndicator; // {START_ANIM, CONTINUE_ANIM, TERMINATE_ANIM}
	
	private PopupWindow pw;
	
	private View popupContent;
	
	/**
	 * Last value drawn by a frame setter: whole seconds remaining for the memorize countdown,
	 * otherwise a frame index from 0 to 3; showAnimationMessage resets it to 0.
	 */
	private int lastIndex;

	public AnimContent(Activity activity){
		screen = activity;
		setAnimIndicator(START_ANIM);
		animStartTime = 0;
		
		// popup takes 40% of the screen height, at least 200 pixels
		popupHeight = Math.max((int)(activity.getWindowManager().getDefaultDisplay().getHeight() * .4), 200) ;
		LayoutInflater inflater = (LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupContent = inflater.inflate(R.layout.popup_content, null, false);

		// Square popup of side popupHeight, e.g. a 1000 px display gives 400 by 400, while a 400
		// px display gives 160, raised to 200; the fourth argument makes it focusable.
		pw = new PopupWindow(popupContent, popupHeight, popupHeight, true); 
		res = screen.getResources();
	}
	/*
	 * This method calls method corresponding to current state of animation
	 * common to all indicators is that: if called from sync method it has to keep track of animation state and do neccessary cleanup.
	 * Another subthread calls this method for refreshing animation state. 
	 */
	public synchronized void animateContent(int message, String addOnMsg){
		// Each call moves the alert one step, according to the current state.
		switch(getAnimIndicator()) {
		case TERMINATE_ANIM:
			pw.dismiss();
			// The memorize alert shows a countdown text and a minimize button on the shared
			// content view; hiding them here keeps them off later alerts.
			if (message == Constants.ALERT_MEMORIZE){
				TextView tv = (TextView) popupContent.findViewById(R.id.popup_time_img);
				tv.setVisibility(View.GONE);				
				ImageView img = (ImageView) popupContent.findViewById(R.id.popup_minimize);
				img.setVisibility(View.INVISIBLE);				
			}
			
			animStartTime = 0;
			setAnimIndicator(START_ANIM);
			// Wakes a thread blocked in the CONTINUE_ANIM wait below; the lock is held because the
			// method is synchronized.
			notify(); // notify sync thread so that it can renter for another message.
			break;
		case START_ANIM:
			 // Start time is taken before the popup is shown, so elapsed time counts from this
			 // call.
			 animStartTime = System.currentTimeMillis(); // Set animation start time to now.
			 setAnimIndicator(CONTINUE_ANIM);
			 showAnimationMessage(message, addOnMsg);
			 break;
		case CONTINUE_ANIM:
			try {
				// Releases the lock until the notify in the TERMINATE_ANIM branch; an interruption
				// is only printed.
				wait();
			} catch(InterruptedException e) {
				System.out.println("InterruptedException caught: " + e);
			}
		break;
	}
	}
	
	
	/**
	 * Attached only to the memorize alert's minimize button; it hides the popup and sets
	 * TERMINATE_ANIM so the state is reset on a later animateContent call.
	 */
	private View.OnClickListener dismissPopup = new View.OnClickListener() {

		public void onClick(View v) {
			TextView img = (TextView) popupContent.findViewById(R.id.popup_time_img);
			pw.dismiss();
			if (img != null){				
				img.setVisibility(View.GONE);
			}
			setAnimIndicator(TERMINATE_ANIM);
		}
	};

	
	private void showAnimationMessage(int message, String addOnMsg) {
		// With lastIndex at 0, a frame setter that computes index 0 changes nothing, so the image
		// chosen below stays in place.
		lastIndex = 0;
		int posY;
		
		ImageView img = (ImageView) popupContent.findViewById(R.id.popup_anim_img);
		TextView tv = (TextView) popupContent.findViewById(R.id.popup_anim_text);
		
		
		switch(message){
		case Constants.ALERT_CORRECT:
			 // Offset is 10% of the popup size, e.g. 40 px for a 400 px popup, passed negated with
			 // bottom gravity.
			 posY = (int)(popupHeight * .1);
			 pw.setAnimationStyle(R.style.Animation_PopupFade);
			 pw.showAtLocation((View) screen.findViewById(R.id.cardbase), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -posY);
			 img.setImageResource(R.drawable.tick_transition);
			 break;
		case Constants.ALERT_WRONG:
			 posY = (int)(popupHeight * .15);
			 pw.setAnimationStyle(R.style.Animation_PopupFade);
			 pw.showAtLocation((View) screen.findViewById(R.id.cardbase), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, -posY);
			 img.setImageResource(R.drawable.cross_transition);
			 break;
		case Constants.ALERT_TIME_BONUS:
			 pw.setAnimationStyle(R.style.Animation_PopupTop);
			 pw.showAtLocation((View) screen.findViewById(R.id.cardbase), Gravity.CENTER, 0, 0);
			 img.setImageResource(R.drawable.quick);
			 break;
		case Constants.ALERT_BULLS_EYE:
			 pw.setAnimationStyle(R.style.Animation_PopupFade);
			 pw.showAtLocation((View) screen.findViewById(R.id.cardbase), Gravity.CENTER, 0, 0);
			 img.setImageResource(R.drawable.sharp_transition);
			 break;
		case Constants.ALERT_TIME_PENALTY:
			 pw.setAnimationStyle(R.style.Animation_PopupRight);
			 pw.showAtLocation((View) screen.findViewById(R.id.cardbase), Gravity.CENTER, 0, 0);
			 img.setImageResource(R.drawable.slow);
			 break;
		case Constants.ALERT_MEMORIZE:
			 ImageView minimize = (ImageView) popupContent.findViewById(R.id.popup_minimize);
			 minimize.setOnClickListener(dismissPopup);
			 minimize.setVisibility(View.VISIBLE);
			 // Countdown text and minimize button are made visible here and hidden again in the
			 // TERMINATE_ANIM branch.
			 popupContent.findViewById(R.id.popup_time_img).setVisibility(View.VISIBLE);

			 posY = (int)(popupHeight * .1);
			 pw.setAnimationStyle(R.style.Animation_PopupFade);
			 pw.showAtLocation((View) screen.findViewById(R.id.cardbase), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, posY );
			 img.setImageResource(R.drawable.book);
			 break;
		case Constants.ALERT_TROPHY:
			 pw.setAnimationStyle(R.style.Animation_PopupTop);
			 pw.showAtLocation((View) screen.findViewById(R.id.cardbase), Gravity.CENTER, 0, 0);
			 img.setImageResource(R.drawable.trophy);
			 break;
		}
		// Caption comes from ALERT_MESSAGES indexed by the message code; addOnMsg is appended
		// after " : " only when it is non-empty.
		if (addOnMsg != null && addOnMsg.length() > 0){
			tv.setText(Constants.ALERT_MESSAGES[message] + " : " + addOnMsg);
		} else {
			tv.setText(Constants.ALERT_MESSAGES[message]);
		}
		
	}

	public synchronized void setMemorizeTimeGraphic(int time, int totalTime){
		// Scales elapsed time to 0..10, e.g. 3000 of 10000 ms gives round(3.0) = 3; capped at 10
		// once time exceeds totalTime.
		int time_index = Math.min(Math.round(10.0f*time/totalTime), 10);
		TextView img = (TextView) popupContent.findViewById(R.id.popup_time_img);
		// Whole seconds remaining; integer division truncates before Math.round, e.g. 7400 ms left
		// gives 7, and the text changes only when that number does.
		int xTime = Math.round((totalTime - time) / 1000);
		if( lastIndex != xTime ){
			lastIndex = xTime;
			img.setText(lastIndex+"s");
		}
        // Loads the transition drawable on every call and uses its layer time_index as the text's
        // background when the index differs from the drawable's level.
        TransitionDrawable td = (TransitionDrawable) res.getDrawable(R.drawable.time_transition);
        if (time_index !=  td.getLevel()){
        	td.setLevel(time_index);
        	img.setBackgroundDrawable(td.getDrawable(time_index));
        }
	}
	public synchronized void setBullsEyeGraphic(int time, int totalTime){
		// Four frames by integer division, e.g. 1200 of 2000 ms gives 4800 / 2000 = 2; capped at 3
		// past the end.
		int index = Math.min(time*4/totalTime, 3);
		if (index != lastIndex){
			lastIndex =index; 
			ImageView img = (ImageView) popupContent.findViewById(R.id.popup_anim_img);	    	
			TransitionDrawable td = (TransitionDrawable) res.getDrawable(R.drawable.sharp_transition);
	    	img.setImageDrawable(td.getDrawable(index));
		}
	}
	public synchronized void setCorrectGraphic(int time, int totalTime){
		int index = Math.min(time*4/totalTime, 3);
		if (index != lastIndex){
			lastIndex =index; 		
    		ImageView img = (ImageView) popupContent.findViewById(R.id.popup_anim_img);
	    	TransitionDrawable td = (TransitionDrawable) res.getDrawable(R.drawable.tick_transition);
	    	img.setImageDrawable(td.getDrawable(index));
		}
	}
	public synchronized void setWrongGraphic(int time, int totalTime){
		int index = Math.min(time*4/totalTime, 3);
		if (index != lastIndex){
			lastIndex =index; 
			ImageView img = (ImageView) popupContent.findViewById(R.id.popup_anim_img);	    	
	    	TransitionDrawable td = (TransitionDrawable) res.getDrawable(R.drawable.cross_transition);
	    	img.setImageDrawable(td.getDrawable(index));
		}
	}
	/**
	 * Synchronized so the Animator ticks and the click listener see one consistent state.
	 */
	public synchronized void setAnimIndicator(int value){
		animationIndicator = value;
	}
	public synchronized int getAnimIndicator(){
		return animationIndicator;
	}
	/**
	 * Only changes the state; the popup is dismissed on the next animateContent call.
	 */
	public void disable(){
		setAnimIndicator(TERMINATE_ANIM);
	}
}
