/*
 * setCurrentIndex passes getChildAt(index), which is null when the index lies outside the pages
 * held.
 */
package com.nordato.appkz.pager;

import android.view.View;

/**
 * Told by a PageSwitcher when a page is shown (onViewSelected) and when a sideways fling asks
 * for the page next to it (onPageSelected, which may lie outside the pages held).
 */
public interface PageListener {
	void onViewSelected(View view, int index);

	void onPageSelected(int index);
}
