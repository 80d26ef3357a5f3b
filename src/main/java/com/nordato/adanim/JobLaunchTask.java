/*
 * Starts a list request for an AppListLayout from a posted Runnable. List type 0 maps to job type
 * 2 and any other type to 3, and the layout is set as the request's listener.
 */
package com.nordato.adanim;

class JobLaunchTask implements Runnable {
    final int requestType;
    final AppListLayout layout;

    JobLaunchTask(AppListLayout layout, int reqType) {
        this.layout = layout;
        requestType = reqType;
    }

    @Override
    public void run() {
        int jobType;
        if (layout.listType == 0) {
            jobType = 2;
        } else {
            jobType = 3;
        }

        ListRequestTask task = new ListRequestTask(layout.context, jobType, requestType);
        task.setListener(layout);
        task.start();
    }
}
