/*
 * Runnable that fetches an ad's icon to the same file, from getImageFile, that AppListAdapter
 * reads for the row. The given handler receives the DownloadTask's status messages.
 */
package com.nordato.adanim;

import android.os.Handler;

import com.nordato.appkz.download.DownloadTask;

/**
 * Fetches an ad's icon to the file that AppListAdapter.getView reads; the handler hears when it
 * is there.
 */
class IconDownloadTask implements Runnable {
	final AppListAdapter adapter;
	final AdBody ad;
	final Handler handler;

	IconDownloadTask(AppListAdapter adapter, AdBody ad, Handler handler) {
		this.adapter = adapter;
		this.ad = ad;
		this.handler = handler;
	}

	@Override
	public void run() {
		DownloadTask task = new DownloadTask(ad.iconUrl, DisplayUtil.getImageFile(adapter.context, ad.iconUrl, ad.advertId), 0);
		task.setHandler(handler);
		// Calls run directly, unlike AppListPresenter.fetch, which calls start.
		task.run();
	}
}
