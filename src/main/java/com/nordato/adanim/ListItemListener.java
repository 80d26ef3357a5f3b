/*
 * Pager listener for NaviBar: when a page is selected, it refreshes both tab bars and then moves
 * the pager to the bottom index mapped from the adapter index. View selection events are ignored.
 */
package com.nordato.adanim;

import android.view.View;

import com.nordato.appkz.pager.PageListener;
import com.nordato.appkz.util.Logger;

class ListItemListener implements PageListener {
    final NaviBar naviBar;

    ListItemListener(NaviBar naviBar) {
        this.naviBar = naviBar;
    }

    @Override
    public void onViewSelected(View view, int what) {
    }

    @Override
    public void onPageSelected(int which) {
        naviBar.bottomTab.refresh();
        naviBar.topTab.refresh();
        Logger.log("adapterIndexToBottomIndex:" + naviBar.adapterToBottomIndex(which));
        naviBar.pager.setCurrentIndex(naviBar.adapterToBottomIndex(which));
    }
}
