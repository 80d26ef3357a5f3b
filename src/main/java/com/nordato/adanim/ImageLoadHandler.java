/*
 * Handler for an icon download of one row. On the done message it loads the file named by the
 * "filePath" entry of the message data, sets it on the row's view and refreshes the list.
 */
package com.nordato.adanim;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.nordato.appkz.download.DownloadTask;
import com.nordato.appkz.util.BitmapLoader;

/**
 * Shows a row's icon once its file has arrived, then refreshes the list.
 */
class ImageLoadHandler extends Handler {
	final AppListAdapter adapter;
	final AppItemView itemView;

	ImageLoadHandler(AppListAdapter adapter, AppItemView itemView) {
		this.adapter = adapter;
		this.itemView = itemView;
	}

	@Override
	public void handleMessage(Message msg) {
		// Progress and failure messages are ignored; only a finished file is read.
		if (msg.what != DownloadTask.STATE_DONE) {
			return;
		}
		Drawable icon = BitmapLoader.loadDrawable(adapter.context, msg.getData().getString("filePath"));
		// If loading fails, the row keeps its current icon, but the list is still refreshed.
		if (icon != null) {
			itemView.setIcon(icon);
		}
		adapter.notifyDataSetChanged();
	}
}
