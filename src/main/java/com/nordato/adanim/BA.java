/*
 * Activity that shows the boutique's NaviBar and keeps a static pointer to the live instance for
 * code that needs an activity.
 */
package com.nordato.adanim;

import android.app.Activity;
import android.os.Bundle;

/**
 * The boutique screen: the lists of apps and games. Declared in the host's manifest.
 */
public class BA extends Activity {
	private static Activity currentActivity;

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		setContentView(new NaviBar(this));
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points here, so an older instance's destroy can't undo a newer
		// one's onCreate.
		if (currentActivity == this) {
			currentActivity = null;
		}
		super.onDestroy();
	}
}
