/*
 * Starts loading the next page when the user scrolls the list to its last row, but only if the
 * count loaded so far is below the total for the list's type.
 */
package com.nordato.adanim;

import android.view.View;
import android.widget.AbsListView;

import com.nordato.appkz.util.Logger;

class ListScrollListener implements AbsListView.OnScrollListener {

	final LoadMoreListView owner;
	

	ListScrollListener(LoadMoreListView owner) {
		this.owner = owner;
	}

	/**
	 * Keeps the scroll state for onScroll.
	 */
	public void onScrollStateChanged(AbsListView view, int state) {
		owner.scrollState = state;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Idle scroll states are skipped, so onScroll calls made without the user scrolling never
		// start a load; the loading flag blocks repeat calls while a page is loading.
		if (!owner.loading && owner.scrollState != SCROLL_STATE_IDLE) {
			// True when the last visible row is the last item; for example, first row 10, 5
			// visible and 15 in total gives 14 == 14.
			if ((firstVisibleItem + visibleItemCount - 1) == totalItemCount - 1) {
				owner.footerText.setVisibility(View.GONE);
				// Type 0 checks app counts and type 1 checks game counts; other types never load
				// on scroll.
				switch (owner.type) {
				case 0:
					Logger.log("app got " + DisplayUtil.getAppCount(owner.context) + " app all " + DisplayUtil.getAppTotal(owner.context));
					if (DisplayUtil.getAppCount(owner.context) < DisplayUtil.getAppTotal(owner.context)) {
						owner.loadMore();
					}
					break;
				case 1:
					Logger.log("game got " + DisplayUtil.getGameCount(owner.context) + " game all " + DisplayUtil.getGameTotal(owner.context));
					if (DisplayUtil.getGameCount(owner.context) < DisplayUtil.getGameTotal(owner.context)) {
						owner.loadMore();
					}
					break;
				default:
					break;
				}

			}
		}
		Logger.log("on scroll ----------  ");
	}
}
