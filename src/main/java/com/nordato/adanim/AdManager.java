/*
 * Process-wide singleton that starts one AdLoader at most once. The synchronized check-and-set
 * keeps concurrent callers from starting two loaders.
 */
package com.nordato.adanim;

/**
 * Starts the ad worker once per process: the feedback of a failed state, through AdLoader.
 */
class AdManager {
	private static AdManager instance;
	private boolean started;

	static synchronized AdManager getInstance() {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	synchronized void startWorker() {
		if (!started) {
			started = true;
			// Reads FloatingSpriteView.appContext, so that static must already be set when the
			// worker is started.
			new AdLoader(FloatingSpriteView.appContext).startLoad();
		}
	}
}
