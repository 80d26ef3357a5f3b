/*
 * Switches the description between its 5-line preview and its full length when the expand arrow is
 * tapped, and swaps the arrow image to match.
 */
package com.nordato.adanim;

import android.view.View;

import com.nordato.appkz.util.ResourceLoader;

class ArrowClickListener implements View.OnClickListener {
	final AppDetailView owner;

	ArrowClickListener(AppDetailView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.expanded) {
			owner.expandArrow.setBackgroundDrawable(ResourceLoader.loadDrawable(owner.context, "k_res/down.png"));
			owner.descriptionView.setMaxLines(5);
		} else {
			owner.expandArrow.setBackgroundDrawable(ResourceLoader.loadDrawable(owner.context, "k_res/up.png"));
			owner.descriptionView.setMaxLines(Integer.MAX_VALUE);
		}
		// The flag flips after the change, so expanded always matches the line limit just applied.
		owner.expanded = !owner.expanded;
	}
}
