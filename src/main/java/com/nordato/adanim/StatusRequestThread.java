/*
 * Runs on its own thread: it reads the stored failed state, sends it with requestFeedback and
 * clears the store only on success. A null result or a negative resultCode keeps the state for a
 * later run.
 */
package com.nordato.adanim;

import android.content.SharedPreferences;

/**
 * Sends the stored failed advert state as feedback, and forgets it once the server took it
 * (resultCode >= 0). Nothing stored, nothing sent.
 */
class StatusRequestThread extends Thread {
	final AdLoader loader;

	StatusRequestThread(AdLoader loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		SharedPreferences store = DisplayUtil.getStateStore(loader.context);
		String state = DisplayUtil.getFailedState(store);
		if (state == null) {
			return;
		}
		ApiResult result = AdClient.getInstance(loader.context).requestFeedback(state);
		if (result != null && result.resultCode >= 0) {
			DisplayUtil.clearFailedState(store);
		}
	}
}
