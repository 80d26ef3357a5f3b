package com.nordato.adanim;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import java.util.Iterator;
import java.util.List;

public class AppListAdapter extends BaseAdapter implements AdListener {
    public static AppListAdapter instance = null;
    private Handler advertHandler = new AdvertMessageHandler(this);
    Context context;
    private Handler mainHandler = new Handler();
    List<AdBody> items;
    ListView listView;
    DownloadListener listener;
    ArrayList pendingIcons = new ArrayList();

    public void onDataChanged() {
    }

    public AppListAdapter(Context context2, List<AdBody> adBodys, int len, ListView listView2) {
        this.context = context2;
        this.items = adBodys;
        DownloadManager.init(context2);
        refreshAsync();
        KR.addListener(this);
        this.listView = listView2;
        instance = this;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        if (position < this.items.size()) {
            return this.items.get(position);
        }
        return null;
    }

    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        AppItemView itemView;
        if (convertView == null) {
            itemView = new AppItemView(this.context);
        } else {
            itemView = (AppItemView) convertView;
        }
        AdBody rowBody = this.items.get(index);
        int id = rowBody.advertId;
        itemView.setIndex(id);
        itemView.setTag(id);
        itemView.setLayoutParams(new AbsListView.LayoutParams(-1, -1));

        // icon
        String iconName = rowBody.iconUrl.substring(rowBody.iconUrl.lastIndexOf("/") + 1) + ".dat";
        Logger.log("devlog", "icon in adapter 0 file is " + iconName);
        String savePath = "download/ads/" + id;
        File saveFile = new File(Environment.getExternalStorageDirectory(), savePath + "/" + iconName);
        if (saveFile.exists()) {
            Drawable drawable = BitmapLoader.loadDrawable(this.context, saveFile.getAbsolutePath());
            if (drawable != null) {
                itemView.setIcon(drawable);
            }
        } else {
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
        itemView.setInstalled(false);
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

        itemView.setActionListener(new ItemClickListener(this, index));

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{16842919}, new ColorDrawable(-7158214));
        stateListDrawable.addState(new int[]{16842910}, new ColorDrawable(-1));
        itemView.setBackgroundDrawable(stateListDrawable);

        return itemView;
    }

    void startItemDownload(int i) {
        AdBody appBody = this.items.get(i);
        if (appBody.installed) {
            DisplayUtil.uninstallApp(this.context, appBody.apkPackage);
        } else if (appBody.marked) {
            DisplayUtil.installApk(this.context, DisplayUtil.getDownloadFile(this.context, appBody.apkPackage + ".apk", appBody.advertId).getPath(), appBody.apkPackage);
        } else {
            File file;
            int i2 = appBody.appSize / 1024;
            if (((int) DisplayUtil.getSdFreeSize()) > i2) {
                file = DisplayUtil.getDownloadFile(this.context, appBody.apkPackage + ".apk", appBody.advertId);
            } else if (DisplayUtil.getSdTotalSize() > i2) {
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
            if (appBody.downloadMode) {
                downloadTask.setExtra(AppInfoHelper.createExtras(this.context));
            }
            downloadTask.setTag(Integer.valueOf(-2));
            AppInfoHelper.showNotification(this.context, 17301633, "正在下载...", appBody.advertId, 16, new Intent(), appBody.apkName, 0);
            AppInfoHelper.startDownload(this.context, downloadTask, new DownloadListener(this.context, appBody, this.advertHandler));
            appBody.loaded = true;
            notifyDataSetChanged();
            DisplayUtil.reportStatus(DisplayUtil.getDownloadHost(this.context), appBody.advertId, 3, true);
        }
    }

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
        new Thread(new IconDownloadTask(this, adBody, callback)).start();
    }

    private void refreshAsync() {
        this.mainHandler.post(new AdapterRefreshTask(this));
    }

    void markInstalled(List list) {
        List installedPackages = this.context.getPackageManager().getInstalledPackages(0);
        for (Object next : list) {
            markCached((AdBody) next);
            markDownloaded((AdBody) next);
            Iterator it = installedPackages.iterator();
            while (true) {
                if (it.hasNext()) {
                    if (((AdBody) next).apkPackage.equals(((PackageInfo) it.next()).packageName)) {
                        ((AdBody) next).installed = true;
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    private void markCached(AdBody appInfo) {
        DownloadManager downloadManager = DownloadManager.getInstance();
        if (downloadManager != null) {
            Iterator it = downloadManager.getTasks().iterator();
            while (it.hasNext()) {
                DownloadTask downloadTask = (DownloadTask) it.next();
                if (downloadTask.getState() == 2 && downloadTask.getFile().getAbsolutePath().endsWith("apk")) {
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
        String[] split = task.getFile().getAbsolutePath().split("/");
        int i = -1;
        try {
            return Integer.valueOf(split[split.length - 2]).intValue();
        } catch (Exception e) {
            return i;
        }
    }

    private void markDownloaded(AdBody appInfo) {
        File downloadFile = DisplayUtil.getDownloadFile(this.context, appInfo.apkPackage + ".apk", appInfo.advertId);
        if (downloadFile != null && downloadFile.exists()) {
            appInfo.marked = true;
        }
    }

    @Override
    public void onAdAdded(AdBody appInfo) {
        this.mainHandler.post(new AdCheckedTask(this, appInfo));
    }

    @Override
    public void onAdRemoved(AdBody appInfo) {
        this.mainHandler.post(new MarkAdRunnable(this, appInfo));
    }

    public void onDownloadStatus(DownloadTask downloadTask, int status) {
        switch (status) {
            case 1:
            case 2:
            case 5:
                for (AdBody appInfo : this.items) {
                    if (appInfo.url.equals(downloadTask.getUrl())) {
                        appInfo.loaded = true;
                        this.mainHandler.post(new AdapterRefreshRunnable(this));
                        return;
                    }
                }
                break;
            case 4:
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
