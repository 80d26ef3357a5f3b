package com.nordato.adanim;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordato.appkz.download.DownloadManager;
import com.nordato.appkz.download.DownloadTask;
import com.nordato.appkz.util.BitmapLoader;
import com.nordato.appkz.util.Logger;
import com.nordato.appkz.util.ResourceLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NaviBar2 extends LinearLayout implements View.OnTouchListener {
    private Context context;
    private Map savedButtons;
    private List arrows = new ArrayList();
    private List buttonIds = new ArrayList();
    private List buttons = new ArrayList();
    private LinearLayout arrowRow; // 箭头所在的容器：线性布局
    private LinearLayout buttonRow = null; // 按钮所在的容器
    private NaviBar listener = null;
    private int selectedIndex; // 当前选中的箭头位置

    public NaviBar2(Context paramContext) {
        super(paramContext);
        this.context = paramContext; // 上下文
        this.arrowRow = new LinearLayout(this.context); // 箭头行
        this.buttonRow = new LinearLayout(this.context); // 按钮行
        // 选中和非选中状态shape
        StateListDrawable localStateListDrawable = new StateListDrawable();
        localStateListDrawable.addState(new int[] { 16842919 }, ResourceLoader.loadAsset(paramContext, "k_res/app_type_pressed_btn.png"));
        localStateListDrawable.addState(new int[] { 16842913 }, ResourceLoader.loadAsset(paramContext, "k_res/app_type_pressed_btn.png"));
        localStateListDrawable.addState(new int[] { 16842910 }, ResourceLoader.loadAsset(paramContext, "k_res/app_type_default_btn.png"));
        addButton(0, localStateListDrawable);
        StateListDrawable localStateListDrawable2 = new StateListDrawable();
        localStateListDrawable2.addState(new int[] { 16842919 }, ResourceLoader.loadAsset(paramContext, "k_res/game_type_pressed_btn.png"));
        localStateListDrawable2.addState(new int[] { 16842913 }, ResourceLoader.loadAsset(paramContext, "k_res/game_type_pressed_btn.png"));
        localStateListDrawable2.addState(new int[] { 16842910 }, ResourceLoader.loadAsset(paramContext, "k_res/game_type_default_btn.png"));
        addButton(1, localStateListDrawable2);
        // 初始化下载管理器
        DownloadManager.init(this.context);
        // 载入缓存过的图片按钮
        loadSavedButtons();
        setOrientation(1);
        // 设置箭头
        setupArrows(DisplayUtil.getInitialIndex(this.context));

        addView(this.arrowRow, -1, -2);
        this.arrowRow.setBackgroundColor(-1);
        this.buttonRow.setBackgroundColor(-14777334);
        addView(this.buttonRow, -1, -1);
        this.buttonRow.setPadding(0, 5, 0, 0);
    }

    public NaviBar2(Context paramContext, NaviBar paramNaviBar) {
        this(paramContext);
        this.listener = paramNaviBar;
    }

    // 从存储卡中加载保存的图片导航按钮
    private void loadSavedButtons() {
        SharedPreferences localSharedPreferences = this.context.getSharedPreferences("kuzai_navi_buttons_pref", 0);
        this.savedButtons = localSharedPreferences.getAll();
        Logger.log(Integer.valueOf(this.savedButtons.size()));
        if (this.savedButtons.size() < 1)
            return;
        Iterator localIterator = this.savedButtons.keySet().iterator();
        while (localIterator.hasNext()) {
            String str = (String) localIterator.next();
            int n = Integer.valueOf(str).intValue();
            StateListDrawable localStateListDrawable = makeButtonDrawable(str, (String) this.savedButtons.get(str));
            if (localStateListDrawable != null)
                addButton(n, localStateListDrawable);
        }
    }

    // 按钮图片组装，图片未缓存时在后台下载
    private StateListDrawable makeButtonDrawable(final String paramString1, final String paramString2) {
        StateListDrawable localStateListDrawable = null;
        String str = "download/ads/tabpic";
        File localFile1 = new File(Environment.getExternalStorageDirectory(), str + "/" + paramString1 + "_n" + ".png.dat");
        File localFile2 = new File(Environment.getExternalStorageDirectory(), str + "/" + paramString1 + "_p" + ".png.dat");
        if ((localFile1.exists()) && (localFile2.exists())) {
            localStateListDrawable = new StateListDrawable();
            localStateListDrawable.addState(new int[] { 16842919 }, BitmapLoader.loadDrawable(this.context, localFile2.getAbsolutePath()));
            localStateListDrawable.addState(new int[] { 16842913 }, BitmapLoader.loadDrawable(this.context, localFile2.getAbsolutePath()));
            localStateListDrawable.addState(new int[] { 16842910 }, BitmapLoader.loadDrawable(this.context, localFile1.getAbsolutePath()));
        } else {
            new Thread() {
                public void run() {
                    NaviBar2.this.downloadButtonImages(paramString1, paramString2);
                }
            }.start();
        }
        return localStateListDrawable;
    }

    final void downloadButtonImages(String paramString1, String paramString2) {
        String[] arrayOfString = paramString2.split(",");
        if ((arrayOfString == null) || (arrayOfString.length != 2))
            return;
        String str = "download/ads/tabpic";
        File localFile1 = new File(Environment.getExternalStorageDirectory(), str + "/" + paramString1 + "_n" + ".png.dat");
        if (!localFile1.getParentFile().exists())
            localFile1.getParentFile().mkdirs();
        new DownloadTask(arrayOfString[0], localFile1, 0).start();
        File localFile2 = new File(Environment.getExternalStorageDirectory(), str + "/" + paramString1 + "_p" + ".png.dat");
        if (!localFile2.getParentFile().exists())
            localFile2.getParentFile().mkdirs();
        new DownloadTask(arrayOfString[1], localFile2, 0).start();
    }

    public void addButton(int paramInt, StateListDrawable paramStateListDrawable) {
        FrameLayout localFrameLayout = new FrameLayout(this.context);
        Button localButton = new Button(this.context);
        FrameLayout.LayoutParams localLayoutParams1 = new FrameLayout.LayoutParams(-2, -2);
        localLayoutParams1.gravity = 17;
        localButton.setBackgroundDrawable(paramStateListDrawable);
        localButton.setText(paramInt == 0 ? "应用" : paramInt == 1 ? "游戏" : "");
        localFrameLayout.addView(localButton, localLayoutParams1);
        localButton.setOnTouchListener(this);
        ImageView localImageView = new ImageView(this.context);
        FrameLayout.LayoutParams localLayoutParams2 = new FrameLayout.LayoutParams(-2, -2);
        localLayoutParams2.gravity = 17;
        localImageView.setBackgroundDrawable(ResourceLoader.loadAsset(this.context, "k_res/btn_highlight.png"));
        localImageView.setVisibility(8);
        localFrameLayout.addView(localImageView, localLayoutParams2);
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-2, -2);
        localLayoutParams.weight = 1.0F;
        localLayoutParams.gravity = 17;
        this.buttonRow.addView(localFrameLayout, localLayoutParams);
        localFrameLayout.setTag(Integer.valueOf(paramInt));
        this.buttons.add(localFrameLayout);
        this.buttonIds.add(Integer.valueOf(paramInt));
    }

    public void selectButton(int paramInt) {
        Iterator localIterator = this.buttons.iterator();
        while (localIterator.hasNext()) {
            FrameLayout localFrameLayout = (FrameLayout) localIterator.next();
            if (((Integer) localFrameLayout.getTag()).intValue() == paramInt)
                localFrameLayout.getChildAt(0).setSelected(true);
            else
                localFrameLayout.getChildAt(0).setSelected(false);
        }
    }

    /*
     * onTouch事件监听
     */
    public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        Iterator localIterator = null;
        int i = ((Integer) ((View) paramView.getParent()).getTag()).intValue();
        switch (paramMotionEvent.getAction()) {
        case MotionEvent.ACTION_DOWN:
            localIterator = this.buttons.iterator();
            while (localIterator.hasNext()) {
                FrameLayout localFrameLayout1 = (FrameLayout) localIterator.next();
                if (((Integer) localFrameLayout1.getTag()).intValue() == i)
                    localFrameLayout1.getChildAt(1).setVisibility(0);
                else
                    localFrameLayout1.getChildAt(1).setVisibility(4);
            }
            break;
        case MotionEvent.ACTION_UP:
            localIterator = this.buttons.iterator();
            while (localIterator.hasNext()) {
                FrameLayout localFrameLayout1 = (FrameLayout) localIterator.next();
                localFrameLayout1.getChildAt(1).setVisibility(4);
            }
            localIterator = this.buttons.iterator();
            while (localIterator.hasNext()) {
                FrameLayout localFrameLayout1 = (FrameLayout) localIterator.next();
                if (((Integer) localFrameLayout1.getTag()).intValue() == i)
                    localFrameLayout1.getChildAt(0).setSelected(true);
                else
                    localFrameLayout1.getChildAt(0).setSelected(false);
            }
            this.listener.selectIndex(i);
            // 继续执行下面的分支，再次隐藏高亮
        case MotionEvent.ACTION_CANCEL:
            localIterator = this.buttons.iterator();
            while (localIterator.hasNext()) {
                FrameLayout localFrameLayout1 = (FrameLayout) localIterator.next();
                localFrameLayout1.getChildAt(1).setVisibility(4);
            }
            break;
        default:
            break;
        }
        return false;
    }

    // 设置箭头
    public void setupArrows(int paramInt) {
        for (int i = 0; i < this.buttonIds.size(); i++) {
            LinearLayout localLinearLayout = new LinearLayout(this.context);
            ImageView localImageView = new ImageView(this.context);
            localImageView.setBackgroundDrawable(ResourceLoader.loadAsset(this.context, "k_res/fling_arrow.png"));
            localLinearLayout.setGravity(1);
            localLinearLayout.addView(localImageView, 15, 8);
            LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-2, -2, 1.0F);
            this.arrowRow.addView(localLinearLayout, localLayoutParams);
            if (i != paramInt)
                localLinearLayout.setVisibility(4);
            this.arrows.add(localLinearLayout);
        }
        this.selectedIndex = paramInt;
    }

    public void animateToButton(int paramInt) {
        int i = 0;
        Iterator localIterator = this.buttons.iterator();
        while (localIterator.hasNext()) {
            FrameLayout localFrameLayout1 = (FrameLayout) localIterator.next();
            if (((Integer) localFrameLayout1.getTag()).intValue() == paramInt)
                localFrameLayout1.getChildAt(0).setSelected(true);
            else
                localFrameLayout1.getChildAt(0).setSelected(false);
        }
        LinearLayout localLinearLayout1 = (LinearLayout) this.arrows.get(this.selectedIndex);
        this.selectedIndex = this.buttonIds.indexOf(paramInt);
        int[] arrayOfInt1 = new int[2];
        localLinearLayout1.getLocationOnScreen(arrayOfInt1);
        int j = arrayOfInt1[i];
        LinearLayout localLinearLayout2 = (LinearLayout) this.arrows.get(this.selectedIndex);
        int[] arrayOfInt2 = new int[2];
        localLinearLayout2.getLocationOnScreen(arrayOfInt2);
        i = arrayOfInt2[i];
        TranslateAnimation localTranslateAnimation = new TranslateAnimation(0.0F, i - j, 0.0F, 0.0F);
        localTranslateAnimation.setDuration(200L);
        localTranslateAnimation.setAnimationListener(new SwapAnimationListener(this, localLinearLayout1, localLinearLayout2));
        localLinearLayout1.startAnimation(localTranslateAnimation);
    }
}
