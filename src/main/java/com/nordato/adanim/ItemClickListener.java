/*
 * Click handler tied to one list position: it logs the position and forwards it to the adapter's
 * startItemDownload, which chooses among uninstall, install and download.
 */
package com.nordato.adanim;

import android.view.View;

import com.nordato.appkz.util.Logger;

class ItemClickListener implements View.OnClickListener {
    final AppListAdapter adapter;
    final int position;

    ItemClickListener(AppListAdapter appListAdapter, int position) {
        this.adapter = appListAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Logger.log("download coicked ! pos is --- " + this.position);
        this.adapter.startItemDownload(this.position);
    }
}
