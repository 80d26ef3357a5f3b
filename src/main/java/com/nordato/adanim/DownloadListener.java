/*
 * Handler given to a DownloadTask through AppInfoHelper.startDownload; it turns each status
 * message into notification work keyed by advertId. Running shows progress from arg1; done marks
 * the ad downloaded, shows 100% and sends advertHandler a message whose Bundle holds "advertId";
 * failed cancels the notification. Every message is then passed to the list adapter's
 * onDownloadStatus, with msg.obj taken as the DownloadTask.
 */
package com.nordato.adanim;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nordato.appkz.download.DownloadTask;

/**
 * Follows an apk download: its progress goes to a notification; once done the ad is marked
 * downloaded and advertHandler, when given, is told its advertId. The list hears every status.
 */
class DownloadListener extends Handler {
	final Context context;
	final AdBody ad;
	final Handler advertHandler;

	DownloadListener(Context context, AdBody ad, Handler advertHandler) {
		this.context = context;
		this.ad = ad;
		this.advertHandler = advertHandler;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DownloadTask.STATE_RUNNING:
			// The same id each time replaces the notification, so progress updates in place rather
			// than stacking.
			AppInfoHelper.showNotification(context, android.R.drawable.stat_sys_download, "正在下载...", ad.advertId, Notification.FLAG_AUTO_CANCEL, new Intent(), ad.apkName, msg.arg1);
			break;
		case DownloadTask.STATE_DONE:
			// Sets marked on this listener's own AdBody object only; the list learns of the
			// finished download through onDownloadStatus below.
			ad.marked = true;
			AppInfoHelper.showNotification(context, android.R.drawable.stat_sys_download_done, "下载完成", ad.advertId, Notification.FLAG_AUTO_CANCEL, new Intent(), ad.apkName, 100);
			if (advertHandler != null) {
				Message done = advertHandler.obtainMessage();
				Bundle data = new Bundle();
				data.putInt("advertId", ad.advertId);
				done.setData(data);
				advertHandler.sendMessage(done);
			}
			break;
		case DownloadTask.STATE_FAILED:
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(ad.advertId);
			break;
		default:
			break;
		}
		// Runs for every status, including those not handled above, and only while a list adapter
		// exists.
		if (AppListAdapter.instance != null) {
			AppListAdapter.instance.onDownloadStatus((DownloadTask) msg.obj, msg.what);
		}
	}
}
