/*
 * Copies the host's appInfo.state into its view's download state; host.view must be non-null when
 * this runs.
 */
package com.nordato.adanim;

class DelayedRefreshTask implements Runnable {
    final AppListPresenter host;

    DelayedRefreshTask(AppListPresenter appListPresenter) {
        this.host = appListPresenter;
    }

    @Override
    public void run() {
        this.host.view.setDownloadState(this.host.appInfo.state);
    }
}
