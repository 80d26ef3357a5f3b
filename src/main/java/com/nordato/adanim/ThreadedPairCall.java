package com.nordato.adanim;

/**
 * Runs downloadButtonImages on its own thread so the caller is not blocked.
 */
class ThreadedPairCall extends Thread {
	final NaviBar2 owner;
	final String first;
	final String second;

	ThreadedPairCall(NaviBar2 bar, String firstValue, String secondValue) {
		super();
		owner = bar;
		first = firstValue;
		second = secondValue;
	}

	public void run() {
		owner.downloadButtonImages(first, second);
	}
}
