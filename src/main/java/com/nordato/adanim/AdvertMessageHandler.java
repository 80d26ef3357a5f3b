/*
 * Marks the first adapter item whose advertId equals the message's advertId as downloaded (marked)
 * and redraws the list; an id that matches no item changes nothing.
 */
package com.nordato.adanim;

import android.os.Handler;
import android.os.Message;

class AdvertMessageHandler extends Handler {
    final AppListAdapter adapter;

    AdvertMessageHandler(AppListAdapter appListAdapter) {
        this.adapter = appListAdapter;
    }

    public void handleMessage(Message message) {
        // A message without the advertId key reads as 0.
        int i = message.getData().getInt("advertId");
        for (AdBody appInfo : this.adapter.items) {
            if (appInfo.advertId == i) {
                appInfo.marked = true;
                this.adapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
