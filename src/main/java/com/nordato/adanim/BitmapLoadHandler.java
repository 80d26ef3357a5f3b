/*
 * Decodes the bitmap file named in a message and puts it on the host presenter's view: tag -1
 * selects the icon, and tags from 0 up to screenshotCount minus one select that screenshot slot.
 * Messages without filePath, failed decodes, a null view and any other tag are ignored, and a
 * missing tag reads as 0.
 */
package com.nordato.adanim;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nordato.appkz.util.BitmapLoader;

class BitmapLoadHandler extends Handler {
    final AppListPresenter host;

    BitmapLoadHandler(AppListPresenter appListPresenter) {
        this.host = appListPresenter;
    }

    public void handleMessage(Message message) {
        Bundle data = message.getData();
        int i = data.getInt("tag");
        String string = data.getString("filePath");
        if (string != null) {
            Bitmap loadBitmap = BitmapLoader.loadBitmap(this.host.activity, string);
            if (loadBitmap != null && this.host.view != null) {
                if (i == -1) {
                    this.host.view.setIcon(loadBitmap);
                } else if (i > -1 && i < this.host.screenshotCount) {
                    this.host.view.setScreenshot(loadBitmap, i);
                }
            }
        }
    }
}
