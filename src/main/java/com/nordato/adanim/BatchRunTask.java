/*
 * Hands the outcome of a batch ad load back to an AppListLayout from a posted Runnable. A null
 * array is reported as a load error for the stored index; otherwise the ads are passed on.
 */
package com.nordato.adanim;

class BatchRunTask implements Runnable {
    final AdBody[] ads;
    final int index;
    final AppListLayout layout;

    BatchRunTask(AppListLayout layout, AdBody[] ads, int idx) {
        this.layout = layout;
        this.ads = ads;
        index = idx;
    }

    @Override
    public void run() {
        if (ads == null) {
            layout.showLoadError(index);
        } else {
            layout.onAdsLoaded(ads);
        }
    }
}
