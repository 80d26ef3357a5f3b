/*
 * Starts loading the next page when the footer is tapped, unless a load is already running.
 */
package com.nordato.adanim;

import android.view.View;
import android.widget.TextView;

class LoadMoreClickListener implements View.OnClickListener {
	final LoadMoreListView owner;
	

	LoadMoreClickListener(LoadMoreListView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		if (!owner.loading) {
			// The clicked view must be a TextView; its text changes to 正在加载 (loading) before
			// loadMore runs.
			TextView text = (TextView) view;
			text.setText("正在加载");
			owner.loadMore();
		}
	}
}
