/*
 * Stand-in for the Scoreloop SDK (an online leaderboard service that no registry serves): the
 * overlay screen closes at once with RESULT_OK.
 */
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;

public class PostScoreOverlayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK);
		finish();
	}
}
