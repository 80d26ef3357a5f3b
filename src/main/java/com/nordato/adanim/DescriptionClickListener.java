/*
 * Applies the same toggle as ArrowClickListener when the description text itself is tapped, so
 * text and arrow stay in step through the shared expanded flag.
 */
package com.nordato.adanim;

import android.view.View;

import com.nordato.appkz.util.ResourceLoader;

class DescriptionClickListener implements View.OnClickListener {
	final AppDetailView owner;

	DescriptionClickListener(AppDetailView owner) {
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
		owner.expanded = !owner.expanded;
	}
}
