/*
 * Hides or shows the expand arrow from the description line counts that LineCountRunnable sends.
 */
package com.nordato.adanim;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ArrowVisibilityHandler extends Handler {
	final AppDetailView owner;

	ArrowVisibilityHandler(AppDetailView owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only message 2 is handled; arg1 is the line count, so 5 hides the arrow and 6 shows it.
		if (msg.what == 2) {
			int count = msg.arg1;
			if (count <= 5) {
				owner.expandArrow.setVisibility(View.GONE);
			} else {
				owner.expandArrow.setVisibility(View.VISIBLE);
			}
		}
	}
}
