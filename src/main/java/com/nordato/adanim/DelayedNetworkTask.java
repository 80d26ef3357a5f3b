/*
 * Runs the network start-up that the side sprite posts ten seconds after it is created: it
 * initialises the download manager with the shared static context and then starts the AdManager
 * worker.
 */
package com.nordato.adanim;

import com.nordato.appkz.download.DownloadManager;

class DelayedNetworkTask implements Runnable {
    final FloatingSpriteView sprite;

    DelayedNetworkTask(FloatingSpriteView sprite) {
        this.sprite = sprite;
    }

    @Override
    public void run() {
        DownloadManager.init(FloatingSpriteView.appContext);
        AdManager.getInstance().startWorker();
    }
}
