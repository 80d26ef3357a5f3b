/*
 * Runnable that only notifies the adapter, so that a data change can be posted to the main thread.
 */
package com.nordato.adanim;

/**
 * Refreshes the list on the main thread.
 */
class AdapterRefreshRunnable implements Runnable {
	final AppListAdapter adapter;

	AdapterRefreshRunnable(AppListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}
}
