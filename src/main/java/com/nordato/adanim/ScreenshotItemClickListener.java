/*
 * Opens the fullscreen gallery over the detail layout, moved to the tapped screenshot.
 */
package com.nordato.adanim;

import android.view.View;
import android.widget.AdapterView;

class ScreenshotItemClickListener implements AdapterView.OnItemClickListener {
	final AppDetailView owner;

	ScreenshotItemClickListener(AppDetailView owner) {
		this.owner = owner;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.fullscreenGallery.setVisibility(View.VISIBLE);
		// The position carries over because both galleries hold the same image list.
		owner.fullscreenGallery.setSelection(position);
	}
}
