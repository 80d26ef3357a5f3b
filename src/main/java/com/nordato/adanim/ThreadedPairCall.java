/*
 * Thread whose run calls the owner's downloadButtonImages with the two strings given at
 * construction, off the calling thread.
 */
package com.nordato.adanim;

class ThreadedPairCall extends Thread {
	final NaviTabBar owner;
	final String first;
	final String second;

	ThreadedPairCall(NaviTabBar bar, String firstValue, String secondValue) {
		super();
		owner = bar;
		first = firstValue;
		second = secondValue;
	}

	public void run() {
		owner.downloadButtonImages(first, second);
	}
}
