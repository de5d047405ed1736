/*
 * Shows one help text and picture for each entry of the current level's instruction array, paged
 * with left and right buttons, and starts the game screen on dismiss. Both arrow buttons share
 * pageAction, which moves the page index; showPage then redraws the counter, text, image and arrow
 * states from that index. Dismissing starts Boggler and finishes this screen, so Back from the
 * game does not return here.
 */
package com.velverio.boggler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the help pages of the level, then starts it
 */
public class Instructions extends Activity {

	// Page i of the instruction array shows help(i+1) and ins(i+1)
	private static final int[] HELP = { R.string.help1, R.string.help2,
			R.string.help3, R.string.help4, R.string.help5, R.string.help6,
			R.string.help7, R.string.help8, R.string.help9, R.string.help10,
			R.string.help11 };
	private static final int[] IMAGES = { R.drawable.ins1, R.drawable.ins2,
			R.drawable.ins3, R.drawable.ins4, R.drawable.ins5, R.drawable.ins6,
			R.drawable.ins7, R.drawable.ins8, R.drawable.ins9, R.drawable.ins10,
			R.drawable.ins11 };

	/**
	 * Holds indexes into HELP and IMAGES, not help numbers: level 3 gives {9, 10}, so its second
	 * page shows HELP[10], help11.
	 */
	private int[] pages;
	/**
	 * Position within pages, kept in 0..pages.length-1 because showPage disables the arrow that
	 * would leave that range.
	 */
	private int page = 0;

	private View.OnClickListener pageAction = new View.OnClickListener() {

		public void onClick(View v) {

			// Only in_left and in_right use this listener, so any other id counts as forward.
			if (v.getId() == R.id.in_left) {

				page--;
			} else {

				page++;
			}
			showPage();
		}
	};

	private View.OnClickListener dismissAction = new View.OnClickListener() {

		public void onClick(View v) {

			startActivity(new Intent(Instructions.this, Boggler.class));
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.instructions);

		// MainMenu opens this screen only when this array is non-null; showPage reads its length,
		// so a null or empty array would fail there.
		pages = BogglerApplication.level.getInstructionArray();

		findViewById(R.id.in_left).setOnClickListener(pageAction);
		findViewById(R.id.in_right).setOnClickListener(pageAction);
		findViewById(R.id.in_dismiss).setOnClickListener(dismissAction);

		showPage();
	}

	private void showPage() {

		TextView tv = (TextView) findViewById(R.id.in_no);
		// The counter is 1-based: page 0 of five pages reads "1 / 5".
		tv.setText((page + 1) + " / " + pages.length);

		tv = (TextView) findViewById(R.id.in_txt);
		tv.setText(HELP[pages[page]]);

		ImageView img = (ImageView) findViewById(R.id.in_image2);
		img.setImageResource(IMAGES[pages[page]]);

		findViewById(R.id.in_left).setEnabled(page > 0);
		findViewById(R.id.in_right).setEnabled(page < pages.length - 1);
	}
}
