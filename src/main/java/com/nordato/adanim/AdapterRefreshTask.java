/*
 * Runnable that re-marks every row's install and download flags through markInstalled before
 * notifying the adapter, so the redraw shows current state.
 */
package com.nordato.adanim;

/**
 * Marks the rows whose package is installed, or whose apk is downloaded or downloading, then
 * refreshes the list.
 */
class AdapterRefreshTask implements Runnable {
	final AppListAdapter adapter;

	AdapterRefreshTask(AppListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.markInstalled(adapter.items);
		adapter.notifyDataSetChanged();
	}
}
