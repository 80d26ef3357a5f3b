/*
 * Refreshes one of NaviBar's tab bars when run: the bottom tab when startIndex is 1, and the top
 * tab otherwise.
 */
package com.nordato.adanim;

class RefreshListTask implements Runnable {
    final NaviBar naviBar;

    RefreshListTask(NaviBar naviBar) {
        this.naviBar = naviBar;
    }

    @Override
    public void run() {
        if (naviBar.startIndex == 1) {
            naviBar.bottomTab.refresh();
        } else {
            naviBar.topTab.refresh();
        }
    }
}
