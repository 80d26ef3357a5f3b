/*
 * Shows one ad's detail. onCreate hands the intent's AdBody to an AppListPresenter and shows that
 * presenter's view, key presses reach that view first, and a static reference tracks the newest
 * live instance.
 */
package com.nordato.adanim;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * The detail screen of one ad, passed in the intent as EXTRA_AD. Declared in the host's
 * manifest.
 */
public class KA extends Activity {
	static final String EXTRA_AD = "ad";
	private static Activity currentActivity;
	private AppListPresenter presenter;

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentActivity = this;
		presenter = new AppListPresenter(this, (AdBody) getIntent().getSerializableExtra(EXTRA_AD));
		setContentView(presenter.view);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return presenter.view.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// The check keeps a newer instance registered when an older one is destroyed after it,
		// e.g. detail A, then detail B, with A's onDestroy coming last.
		if (currentActivity == this) {
			currentActivity = null;
		}
		super.onDestroy();
	}
}
