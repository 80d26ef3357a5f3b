/*
 * Reads the description's line count after layout and sends it to the owner's handler as message
 * 2, which decides whether the expand arrow shows.
 */
package com.nordato.adanim;

import android.os.Message;

class LineCountRunnable implements Runnable {
	final AppDetailView owner;

	LineCountRunnable(AppDetailView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		int lineCount = owner.descriptionView.getLineCount();
		Message msg = Message.obtain();
		msg.arg1 = lineCount;
		msg.what = 2;
		owner.handler.sendMessage(msg);
	}
}
