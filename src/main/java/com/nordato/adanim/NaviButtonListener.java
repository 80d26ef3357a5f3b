/*
 * Handles the presenter's buttons by their Integer view tag: 1 runs the action for appInfo.state,
 * 2 closes the activity and opens the ad detail, 21 shows a thank-you toast, and 22 opens a share
 * chooser with the app name and url. A download started here uses the same storage fallback as
 * AppListAdapter.startItemDownload, passes no Handler to its DownloadListener, and then starts an
 * AdLoader.
 */
package com.nordato.adanim;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.nordato.appkz.download.DownloadTask;
import com.nordato.appkz.util.Logger;

import java.io.File;

class NaviButtonListener implements View.OnClickListener {
    final AppListPresenter host;

    NaviButtonListener(AppListPresenter appListPresenter) {
        this.host = appListPresenter;
    }

    @Override
    public void onClick(View view) {
        // The tag is unboxed, so a view without an Integer tag throws here.
        switch ((Integer) view.getTag()) {
            case 1:
                runAction(this.host.appInfo.state);
                return;
            case 2:
                // finish only schedules the close, so openAdDetail still runs afterwards with this
                // activity as its context.
                this.host.activity.finish();
                DisplayUtil.openAdDetail(this.host.activity, null, -1, this.host.appInfo, DisplayUtil.defaultMode, false, true);
                return;
            case 21:
                Toast.makeText(this.host.activity, "感谢您对" + this.host.appInfo.apkName + "的支持！", 1500).show();
                return;
            case 22:
                this.host.activity.startActivity(createShareIntent("HI，我刚下载安装了" + this.host.appInfo.apkName + "，感觉不错，特意推荐给你！下载地址：" + this.host.appInfo.url));
                return;
            default:
                return;
        }
    }

    private void runAction(int state) {
        System.out.println(state);
        // State 0 starts a download, 2 installs the downloaded apk and 4 uninstalls; any other
        // state does nothing.
        switch (state) {
            case 0:
                KAM.getInstance().kuzaiAnim(2, 2000);
                // The status report is skipped when getDownloadHost returns null.
                if (DisplayUtil.getDownloadHost(this.host.activity) != null) {
                    DisplayUtil.reportStatus(DisplayUtil.getDownloadHost(this.host.activity), this.host.appInfo.advertId, 3, false);
                }
                DisplayUtil.openAdDetail(this.host.activity, null, -1, this.host.appInfo, DisplayUtil.defaultMode, false, true);
                startDownload();
                DisplayUtil.openAdDetail(this.host.activity, null, -1, this.host.appInfo, DisplayUtil.defaultMode, false, true);
                AppListenerHub.notifyDownloading(this.host.appInfo);
                return;
            case 2:
                DisplayUtil.installApk(this.host.activity, DisplayUtil.getDownloadFile(this.host.activity, this.host.appInfo.apkPackage + ".apk", this.host.appInfo.advertId).getPath(), this.host.appInfo.apkPackage);
                return;
            case 4:
                DisplayUtil.uninstallApp(this.host.activity, this.host.appInfo.apkPackage);
                return;
            default:
                return;
        }
    }

    private Intent createShareIntent(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Mobile Solution");
        return Intent.createChooser(intent, "分享给朋友");
    }

    private void startDownload() {
        File downloadFile;
        // Storage is chosen as in the adapter: appSize 20480 gives 20, which is compared first
        // with the int-truncated SD free size and then with the SD total size. When both are too
        // small, a toast is shown and nothing is queued, so no notification or AdLoader follows.
        int sizeMb = this.host.appInfo.appSize / 1024;
        if (((int) DisplayUtil.getSdFreeSize()) > sizeMb) {
            downloadFile = DisplayUtil.getDownloadFile(this.host.activity, this.host.appInfo.apkPackage + ".apk", this.host.appInfo.advertId);
        } else if (DisplayUtil.getSdTotalSize() > sizeMb) {
            downloadFile = new File("/data/data/" + this.host.activity.getPackageName() + "/" + this.host.appInfo.apkPackage + ".apk");
            File parentFile = downloadFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        } else {
            Toast.makeText(this.host.activity, "您手机SD卡存储空间不足，或者没有挂载SDcard，没法保存下载内容！\n如果您手机正在连接着USB，可以试试断开USB连接，然后重新下载！", Toast.LENGTH_LONG).show();
            return;
        }
        Logger.log("download url --> " + this.host.appInfo.url);
        DownloadTask downloadTask = new DownloadTask(this.host.appInfo.url, downloadFile, 1);
        if (this.host.appInfo.downloadMode) {
            downloadTask.setExtra(AppInfoHelper.createExtras(this.host.activity));
        }
        downloadTask.setTag(-2);
        AppInfoHelper.showNotification(this.host.activity, android.R.drawable.stat_sys_download, "正在下载...", this.host.appInfo.advertId, Notification.FLAG_AUTO_CANCEL, new Intent(), this.host.appInfo.apkName, 0);
        // Passes null where the adapter passes its AdvertMessageHandler.
        AppInfoHelper.startDownload(this.host.activity, downloadTask, new DownloadListener(this.host.activity, this.host.appInfo, null));
        // AdLoader starts only after the download task has been handed to AppInfoHelper.
        new AdLoader(this.host.activity).startLoad();
    }
}
