/*
 * Builds the detail screen for one ad. It sets the ad's state from its install flag, any running
 * download and any apk on disk, then fills an AppDetailView in the screen's colour, with
 * NaviButtonListener handling its buttons. It starts one DownloadTask per image, tagged -1 for the
 * icon and 0..n-1 for screenshots, all reporting to one BitmapLoadHandler that uses the tag to
 * choose the slot. A DelayedRefreshTask is posted to run after construction.
 */
package com.nordato.adanim;

import android.app.Activity;
import android.os.Handler;

import com.nordato.appkz.download.DownloadManager;
import com.nordato.appkz.download.DownloadTask;

/**
 * Builds the detail screen of an ad: its texts, its download state, and its icon (tag -1) and
 * screenshots (tags 0..n-1), fetched from the server to BitmapLoadHandler.
 */
class AppListPresenter {
	final Activity activity;
	final AdBody appInfo;
	final AppDetailView view;
	int screenshotCount;

	AppListPresenter(Activity activity, AdBody ad) {
		this.activity = activity;
		this.appInfo = ad;
		// The state is set before the view is built, so the buttons wired below see it on their
		// first use.
		appInfo.state = stateOf(ad);
		view = new AppDetailView(activity, 0xff5297be);
		view.setOnButtonClickListener(new NaviButtonListener(this));
		view.setTitle(ad.apkName);
		view.setIntro(ad.intro);
		view.setType(ad.appType);
		view.setVersion(ad.appVersion);
		view.setSize(ad.appSize);
		view.setTime(ad.time);
		view.setLanguage(ad.language);
		view.setDescription(ad.description);

		// A null or empty list gives no screenshots; "a.png,b.png" gives two, tagged 0 and 1.
		String[] screenshots = ad.screenshots == null || ad.screenshots.length() == 0 ? new String[0] : ad.screenshots.split(",");
		screenshotCount = screenshots.length;
		view.showPlaceholders(screenshotCount);
		Handler handler = new BitmapLoadHandler(this);
		fetch(ad.iconUrl, -1, handler);
		for (int i = 0; i < screenshots.length; i++) {
			fetch(screenshots[i], i, handler);
		}
		// Posted, not run, so it runs after the constructor returns and the presenter is fully
		// built.
		new Handler().post(new DelayedRefreshTask(this));
	}

	/** 4 installed, 1 downloading, 2 downloaded, else 0. */
	private int stateOf(AdBody ad) {
		if (ad.installed) {
			return 4;
		}
		DownloadManager manager = DownloadManager.getInstance();
		if (manager != null) {
			for (DownloadTask task : manager.getTasks()) {
				if (task.getUrl().equals(ad.url) && task.getState() <= DownloadTask.STATE_RUNNING) {
					return 1;
				}
			}
		}
		// Looks where downloads are saved, falling back to internal storage as getDownloadFile
		// does.
		if (DisplayUtil.getDownloadFile(activity, ad.apkPackage + ".apk", ad.advertId).exists()) {
			return 2;
		}
		return 0;
	}

	private void fetch(String url, int tag, Handler handler) {
		// Each image goes to its own ".dat" file under the ad's folder; see getImageFile.
		DownloadTask task = new DownloadTask(url, DisplayUtil.getImageFile(activity, url, appInfo.advertId), 0);
		task.setTag(tag);
		task.setHandler(handler);
		task.start();
	}
}
