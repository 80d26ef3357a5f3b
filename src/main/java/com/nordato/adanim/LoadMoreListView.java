/*
 * Both triggers meet in loadMore, which raises loading, shows the footer as loading and asks the
 * owning AppListLayout for the next page. Nothing in this class clears loading.
 */
package com.nordato.adanim;

import android.content.Context;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that loads its next page when scrolled to its end or when its footer is tapped.
 * type 0 pages apps and 1 games; ListScrollListener keeps scrollState up to date.
 */
class LoadMoreListView extends ListView {
	final Context context;
	final TextView footerText;
	final int type;
	final AppListLayout owner;
	boolean loading = false;
	int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

	LoadMoreListView(Context context, AppListLayout owner, int type) {
		super(context);
		this.context = context;
		this.owner = owner;
		this.type = type;
		footerText = new TextView(context);
		footerText.setText("正在加载");
		footerText.setGravity(Gravity.CENTER);
		int padding = DisplayUtil.dipToPx(context, 12);
		footerText.setPadding(padding, padding, padding, padding);
		footerText.setOnClickListener(new LoadMoreClickListener(this));
		// The footer is added in the constructor, before any adapter, since older ListView
		// versions reject addFooterView after setAdapter.
		addFooterView(footerText);
		setOnScrollListener(new ListScrollListener(this));
	}

	void loadMore() {
		loading = true;
		footerText.setText("正在加载");
		footerText.setVisibility(VISIBLE);
		owner.loadMore();
	}
}
