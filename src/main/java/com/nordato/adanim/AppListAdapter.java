/*
 * Backs a ListView of ad rows stored as AdBody items, each showing an app icon, app details and
 * one action button whose look follows the row's flags. getView shows an icon cached on external
 * storage, or starts a one-time background fetch for it, and binds an ItemClickListener that calls
 * startItemDownload to uninstall, install or download. The flags installed, marked and loaded are
 * set from the package manager, running DownloadManager tasks, files on disk, download status
 * callbacks and AdvertMessageHandler. Every change is redrawn through notifyDataSetChanged or a
 * runnable posted to mainHandler, and the static instance points at the most recently constructed
 * adapter.
 */
package com.nordato.adanim;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.nordato.appkz.download.DownloadManager;
import com.nordato.appkz.download.DownloadTask;
import com.nordato.appkz.util.BitmapLoader;
import com.nordato.appkz.util.Logger;
import com.nordato.appkz.util.ResourceLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter implements AdListener {
    /**
     * Overwritten by every constructor call, so it refers to the last adapter built.
     */
    public static AppListAdapter instance = null;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the adapter; each DownloadListener created in startItemDownload receives it.
     */
    private Handler advertHandler = new AdvertMessageHandler(this);
    Context context;
    /**
     * Moves flag updates and refreshes onto the constructing thread's looper; both AdListener
     * callbacks and onDownloadStatus post through it.
     */
    private Handler mainHandler = new Handler();
    List<AdBody> items;
    ListView listView;
    DownloadListener listener;
    /**
     * Holds row urls whose icon fetch has already been started; isIconPending checks it so that a
     * url already listed is not fetched again.
     */
    ArrayList<String> pendingIcons = new ArrayList<String>();

    public void onDataChanged() {
    }

    public AppListAdapter(Context context, List<AdBody> ads, int len, ListView listView) {
        this.context = context;
        this.items = ads;
        DownloadManager.init(context);
        // The refresh is only posted, so when the adapter is built on its handler's thread it runs
        // after the rest of this constructor, when listView and instance are already assigned.
        refreshAsync();
        KR.addListener(this);
        this.listView = listView;
        instance = this;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position at or past the end returns null instead of throwing; a negative position
        // still reaches items.get.
        if (position < this.items.size()) {
            return this.items.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        AppItemView itemView;
        // Views are recycled: a non-null convertView is cast to AppItemView and reused, so every
        // field it shows is set again below.
        if (convertView == null) {
            itemView = new AppItemView(this.context);
        } else {
            itemView = (AppItemView) convertView;
        }
        AdBody rowBody = this.items.get(index);
        int id = rowBody.advertId;
        itemView.setIndex(id);
        itemView.setTag(id);
        itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

        // icon
        String iconName = rowBody.iconUrl.substring(rowBody.iconUrl.lastIndexOf("/") + 1) + ".dat";
        Logger.log("devlog", "icon in adapter 0 file is " + iconName);
        String savePath = "download/ads/" + id;
        File saveFile = new File(Environment.getExternalStorageDirectory(), savePath + "/" + iconName);
        // A cached icon is decoded from disk; if decoding returns null, setIcon is not called and
        // the row keeps whatever icon the reused view already had.
        if (saveFile.exists()) {
            Drawable drawable = BitmapLoader.loadDrawable(this.context, saveFile.getAbsolutePath());
            if (drawable != null) {
                itemView.setIcon(drawable);
            }
        } else {
            // With no cached file, the bundled placeholder shows while a new thread runs
            // IconDownloadTask with an ImageLoadHandler that holds this row view; the pending
            // check is keyed by rowBody.url.
            itemView.setIcon(ResourceLoader.loadAsset(this.context, "k_res/icon.png"));
            if (!isIconPending(rowBody.url)) {
                this.pendingIcons.add(rowBody.url);
                loadIcon(rowBody, new ImageLoadHandler(this, itemView));
            }
        }

        itemView.setName(rowBody.apkName);
        itemView.setType(rowBody.appType);
        itemView.setVersion(rowBody.appVersion);
        itemView.setSize(rowBody.appSize);
        // Reset first, because a recycled view may still carry the installed state of an earlier
        // row.
        itemView.setInstalled(false);
        // Priority order: installed beats downloaded (marked), which beats downloading (loaded);
        // with none of them set, the download button shows.
        if (rowBody.installed) {
            itemView.setInstalled(true);
            itemView.showInstalled();
        } else if (rowBody.marked) {
            itemView.showDownloaded();
        } else if (rowBody.loaded) {
            itemView.showDownloading();
        } else {
            itemView.showDownloadButton();
        }

        // The listener keeps the position, so startItemDownload uses whatever item sits at that
        // index when the click happens.
        itemView.setActionListener(new ItemClickListener(this, index));

        // Pressed is added before enabled because a StateListDrawable uses the first matching
        // entry, and a pressed row is also enabled.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0xff92c63a));
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, new ColorDrawable(Color.WHITE));
        itemView.setBackgroundDrawable(stateListDrawable);

        return itemView;
    }

    /**
     * Checks the flags in the same order as getView: an installed app is uninstalled, a downloaded
     * (marked) one is installed from its download file, and anything else starts a new download.
     */
    void startItemDownload(int position) {
        AdBody appBody = this.items.get(position);
        if (appBody.installed) {
            DisplayUtil.uninstallApp(this.context, appBody.apkPackage);
        } else if (appBody.marked) {
            DisplayUtil.installApk(this.context, DisplayUtil.getDownloadFile(this.context, appBody.apkPackage + ".apk", appBody.advertId).getPath(), appBody.apkPackage);
        } else {
            File file;
            // appSize is divided by 1024 with truncation, so 20480 gives 20. If the int-truncated
            // SD free size is larger, the SD download file is used. Otherwise, if the total SD
            // size is larger, a file under the app's private data directory is used and its parent
            // is created. Failing both, a long toast is shown and no download starts.
            int sizeMb = appBody.appSize / 1024;
            if (((int) DisplayUtil.getSdFreeSize()) > sizeMb) {
                file = DisplayUtil.getDownloadFile(this.context, appBody.apkPackage + ".apk", appBody.advertId);
            } else if (DisplayUtil.getSdTotalSize() > sizeMb) {
                file = new File("/data/data/" + this.context.getPackageName() + "/" + appBody.apkPackage + ".apk");
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
            } else {
                Toast.makeText(this.context, "您手机SD卡存储空间不足，或者没有挂载SDcard，没法保存下载内容！\n如果您手机正在连接着USB，可以试试断开USB连接，然后重新下载！", Toast.LENGTH_LONG).show();
                return;
            }
            DownloadTask downloadTask = new DownloadTask(appBody.url, file, 1);
            // AppInfoHelper extras are attached only when the ad's downloadMode is set.
            if (appBody.downloadMode) {
                downloadTask.setExtra(AppInfoHelper.createExtras(this.context));
            }
            downloadTask.setTag(-2);
            AppInfoHelper.showNotification(this.context, android.R.drawable.stat_sys_download, "正在下载...", appBody.advertId, Notification.FLAG_AUTO_CANCEL, new Intent(), appBody.apkName, 0);
            AppInfoHelper.startDownload(this.context, downloadTask, new DownloadListener(this.context, appBody, this.advertHandler));
            // loaded is set as soon as the download is queued, so the refresh below shows the row
            // as downloading before any status callback arrives.
            appBody.loaded = true;
            notifyDataSetChanged();
            DisplayUtil.reportStatus(DisplayUtil.getDownloadHost(this.context), appBody.advertId, 3, true);
        }
    }

    /**
     * Linear scan using equals; the size check only skips the loop when the list is empty. A null
     * iconUrl throws once the list has entries.
     */
    public boolean isIconPending(String iconUrl) {
        if (this.pendingIcons.size() > 0) {
            for (int i = 0; i < this.pendingIcons.size(); i++) {
                if (iconUrl.equals(this.pendingIcons.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private void loadIcon(AdBody adBody, Handler callback) {
        // Each icon fetch runs on a new thread.
        new Thread(new IconDownloadTask(this, adBody, callback)).start();
    }

    private void refreshAsync() {
        this.mainHandler.post(new AdapterRefreshTask(this));
    }

    /**
     * For each ad, loaded is set from running DownloadManager tasks, marked from an existing
     * download file, and installed when its package name is among the installed packages. These
     * flags are only ever set to true here, never cleared.
     */
    void markInstalled(List<AdBody> list) {
        List<PackageInfo> installedPackages = this.context.getPackageManager().getInstalledPackages(0);
        for (AdBody next : list) {
            markCached(next);
            markDownloaded(next);
            for (PackageInfo installed : installedPackages) {
                if (next.apkPackage.equals(installed.packageName)) {
                    next.installed = true;
                    break;
                }
            }
        }
    }

    private void markCached(AdBody appInfo) {
        DownloadManager downloadManager = DownloadManager.getInstance();
        if (downloadManager != null) {
            for (DownloadTask downloadTask : downloadManager.getTasks()) {
                // Only running tasks whose file path ends in apk count, and each is matched to the
                // ad by the advert id parsed from the parent directory name of its file.
                if (downloadTask.getState() == DownloadTask.STATE_RUNNING && downloadTask.getFile().getAbsolutePath().endsWith("apk")) {
                    int parseAdvertId = parseAdvertId(downloadTask);
                    if (appInfo.advertId == parseAdvertId) {
                        appInfo.loaded = true;
                    }
                }
            }
        }
    }

    // 下载文件的上级目录名即广告ID
    private int parseAdvertId(DownloadTask task) {
        // For example, /sdcard/x/123/app.apk splits into [..., 123, app.apk] and gives 123. A
        // non-numeric parent, or a path too short to have one, ends in the catch and returns -1.
        String[] split = task.getFile().getAbsolutePath().split("/");
        try {
            return Integer.parseInt(split[split.length - 2]);
        } catch (Exception e) {
            return -1;
        }
    }

    private void markDownloaded(AdBody appInfo) {
        File downloadFile = DisplayUtil.getDownloadFile(this.context, appInfo.apkPackage + ".apk", appInfo.advertId);
        // A null file from getDownloadFile counts as not downloaded.
        if (downloadFile != null && downloadFile.exists()) {
            appInfo.marked = true;
        }
    }

    @Override
    public void onAdAdded(AdBody appInfo) {
        // Both AdListener callbacks hand their work to mainHandler, so the item updates run on the
        // adapter's looper thread.
        this.mainHandler.post(new AdCheckedTask(this, appInfo));
    }

    @Override
    public void onAdRemoved(AdBody appInfo) {
        this.mainHandler.post(new MarkAdRunnable(this, appInfo));
    }

    /**
     * Waiting, running and status 5 mark the first item whose url equals the task's url as loaded,
     * and STATE_DONE marks it as downloaded (marked). Only that first match changes, a task that
     * matches no item changes nothing, and the refresh is posted rather than run directly.
     */
    public void onDownloadStatus(DownloadTask downloadTask, int status) {
        switch (status) {
            case DownloadTask.STATE_WAITING:
            case DownloadTask.STATE_RUNNING:
            case 5:
                for (AdBody appInfo : this.items) {
                    if (appInfo.url.equals(downloadTask.getUrl())) {
                        appInfo.loaded = true;
                        this.mainHandler.post(new AdapterRefreshRunnable(this));
                        return;
                    }
                }
                break;
            case DownloadTask.STATE_DONE:
                for (AdBody appInfo2 : this.items) {
                    if (appInfo2.url.equals(downloadTask.getUrl())) {
                        appInfo2.marked = true;
                        this.mainHandler.post(new AdapterRefreshRunnable(this));
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }
}
