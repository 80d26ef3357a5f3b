/*
 * start runs the request on a new thread. run picks the count for the job type, reads the stored
 * failed state, asks AdClient for ads and posts the outcome to the main looper. setListener must
 * be called before start.
 */
package com.nordato.adanim;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Requests one page of a list (job type 2 apps, 3 games) off the main thread and hands the
 * result to the listener there; requestType tells a first load (0) from a next page (1).
 */
class ListRequestTask implements Runnable {
	final Context context;
	final int jobType;
	final int requestType;
	private AppListLayout listener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	ListRequestTask(Context context, int jobType, int requestType) {
		this.context = context;
		this.jobType = jobType;
		this.requestType = requestType;
	}

	void setListener(AppListLayout listener) {
		this.listener = listener;
	}

	void start() {
		new Thread(this).start();
	}

	@Override
	public void run() {
		int held = jobType == 2 ? DisplayUtil.getAppCount(context) : DisplayUtil.getGameCount(context);
		String state = DisplayUtil.getFailedState(DisplayUtil.getStateStore(context));
		AdBody[] ads = AdClient.getInstance(context).requestAds(jobType, held, state);
		// Posted even when ads is null, so the listener also hears of a failed request.
		// ShowSpriteTask runs after it, and only on success, since the main queue keeps posting
		// order.
		mainHandler.post(new BatchRunTask(listener, ads, requestType));
		if (ads != null) {
			mainHandler.post(new ShowSpriteTask(this));
		}
	}
}
