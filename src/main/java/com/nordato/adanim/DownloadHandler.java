/*
 * Handler for messages carrying a tag and a file path in their data bundle; host holds the owning
 * ListRequestTask.
 */
package com.nordato.adanim;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class DownloadHandler extends Handler {
	final ListRequestTask host;

	DownloadHandler(ListRequestTask listRequestTask) {
		// The no-argument Handler constructor binds to the constructing thread's Looper, so that
		// thread must have one.
		super();
		this.host = listRequestTask;
	}

	public synchronized void handleMessage(Message msg) {
		Bundle data = msg.getData();
		data.getInt("tag");
		String path = data.getString("filePath");

		if (path != null) {
		}
	}
}
