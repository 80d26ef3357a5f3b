/*
 * Closes the fullscreen gallery when one of its images is tapped and moves the screenshot strip to
 * that position, so the strip shows the last image viewed.
 */
package com.nordato.adanim;

import android.view.View;
import android.widget.AdapterView;

class ThumbnailClickListener implements AdapterView.OnItemClickListener {
	final AppDetailView owner;

	ThumbnailClickListener(AppDetailView owner) {
		this.owner = owner;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (owner.fullscreenGallery.getVisibility() == View.VISIBLE) {
			owner.fullscreenGallery.setVisibility(View.GONE);
			owner.screenshotGallery.setSelection(position);
		}
	}
}
