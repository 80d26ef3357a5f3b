/*
 * Static helpers for the SDK's downloads. createHttpClient and getNetworkType read the active
 * connection. showNotification posts a progress notification keyed by an id, which callers pass as
 * advertId. startDownload registers a DownloadTask with DownloadManager, attaches the listener and
 * starts it, so that DownloadListener can turn progress into those notifications.
 */
package com.nordato.adanim;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nordato.appkz.download.DownloadManager;
import com.nordato.appkz.download.DownloadTask;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The network, the notifications and the downloads of the SDK.
 */
@SuppressWarnings("deprecation")
public class AppInfoHelper {
	private static final String CHANNEL = "adanim_downloads";

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is handled the same as having no network.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/** Null without a connection. */
	public static HttpClient createHttpClient(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			// Callers must handle null, which means there is no connected network.
			return null;
		}
		HttpParams params = new BasicHttpParams();
		// The connection times out after 15 s, and a read that stalls for more than 30 s fails.
		HttpConnectionParams.setConnectionTimeout(params, 15000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		return new DefaultHttpClient(params);
	}

	/** "wifi", else the mobile network's APN name (such as "3gnet"), or null without a network. */
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null) {
			return null;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		return info.getExtraInfo();
	}

	public static String createExtras(Context context) {
		return new RequestProperties(context).toJson().toString();
	}

	public static void showNotification(Context context, int icon, String ticker, int id, int flags, Intent intent, String title, int progress) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Registering a channel with the same id again each time does not create a second one;
		// this and Notification.Builder(context, channel) need API 26.
		manager.createNotificationChannel(new NotificationChannel(CHANNEL, "下载", NotificationManager.IMPORTANCE_LOW));
		// The id is both the notification id and the PendingIntent request code, so each ad has
		// one notification that is replaced in place. The text shows the percentage, for example
		// "42%", against a bar whose maximum is 100.
		Notification notification = new Notification.Builder(context, CHANNEL)
				.setSmallIcon(icon)
				.setTicker(ticker)
				.setContentTitle(title)
				.setContentText(progress + "%")
				.setProgress(100, progress, false)
				.setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE))
				.build();
		// The extra flags, such as FLAG_AUTO_CANCEL, are ORed in after building, keeping whatever
		// the builder set.
		notification.flags |= flags;
		manager.notify(id, notification);
	}

	public static void startDownload(Context context, DownloadTask task, DownloadListener listener) {
		// init must run before getInstance. The task is registered, so AppListPresenter.stateOf
		// can find it, before it starts.
		DownloadManager.init(context);
		DownloadManager.getInstance().addTask(task);
		// The handler is attached before start, so the first status message has a receiver.
		task.setHandler(listener);
		task.start();
	}
}
