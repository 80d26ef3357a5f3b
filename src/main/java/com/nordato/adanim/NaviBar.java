/*
 * Builds the layout in order: the stored start index goes to both the tab bar and the pager before
 * the first refresh is posted. A tab choice runs selectIndex, which stores the index, slides the
 * arrow, moves the pager and refreshes the list now shown.
 */
package com.nordato.adanim;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;

import com.nordato.appkz.pager.PageSwitcher;

/**
 * The boutique's content: the tab bar (NaviTabBar) above a pager holding the apps list (topTab)
 * and the games list (bottomTab). It opens on the last tab chosen.
 */
class NaviBar extends LinearLayout {
	final NaviTabBar tabBar;
	final PageSwitcher pager;
	final AppListLayout topTab;
	final AppListLayout bottomTab;
	final int startIndex;

	NaviBar(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		startIndex = DisplayUtil.getInitialIndex(context);
		tabBar = new NaviTabBar(context, this);
		tabBar.selectButton(startIndex);
		addView(tabBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		pager = new PageSwitcher(context);
		topTab = new AppListLayout(context, 0);
		bottomTab = new AppListLayout(context, 1);
		pager.addView(topTab);
		pager.addView(bottomTab);
		pager.setPageListener(new ListItemListener(this));
		pager.setCurrentIndex(startIndex);
		// Height 0 with weight 1 gives the pager all the height the tab bar leaves.
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		// new Handler() uses the constructing thread's looper, so the first refresh runs after
		// construction, once the views are in place.
		new Handler().post(new RefreshListTask(this));
	}

	/** A tab button was chosen: it becomes the start tab, and its list shows. */
	void selectIndex(int index) {
		DisplayUtil.setInitialIndex(getContext(), index);
		tabBar.animateToButton(index);
		pager.setCurrentIndex(adapterToBottomIndex(index));
		(pager.getCurrentIndex() == 1 ? bottomTab : topTab).refresh();
	}

	/** The page for an index the pager asks for: the nearest page it holds. */
	int adapterToBottomIndex(int index) {
		// Clamps into the pages held: with two pages, 5 gives 1 and -1 gives 0.
		return Math.max(0, Math.min(index, pager.getChildCount() - 1));
	}
}
