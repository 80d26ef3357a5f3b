/*
 * Draws the boutique's tab strip as two rows: arrow cells above button frames. The two built-in
 * buttons (ids 0 and 1) come from assets. More come from the kuzai_navi_buttons_pref preferences,
 * with images read from external storage or fetched in the background. A touch highlights the
 * pressed frame; lifting it selects the button and calls NaviBar.selectIndex, which calls back
 * animateToButton to slide the arrow. All buttons must exist before setupArrows runs, since it
 * makes one arrow cell per button and matches cells to buttons by position.
 */
package com.nordato.adanim;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.view.Gravity;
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
import java.util.List;
import java.util.Map;

public class NaviTabBar extends LinearLayout implements View.OnTouchListener {
    private Context context;
    /**
     * Each saved entry has a button id in decimal as its key, and the normal and pressed image
     * URLs joined by a comma as its value.
     */
    private Map<String, ?> savedButtons;
    /**
     * arrows, buttonIds and buttons share positions: entry i of each belongs to the i-th button
     * added.
     */
    private List<LinearLayout> arrows = new ArrayList<LinearLayout>();
    private List<Integer> buttonIds = new ArrayList<Integer>();
    /**
     * Each frame holds its Button as child 0 and its highlight image as child 1, and carries the
     * button id as its tag.
     */
    private List<FrameLayout> buttons = new ArrayList<FrameLayout>();
    private LinearLayout arrowRow; // 箭头所在的容器：线性布局
    private LinearLayout buttonRow = null; // 按钮所在的容器
    private NaviBar listener = null;
    /**
     * A position in arrows, not a button id; for the two built-in buttons the two coincide.
     */
    private int selectedIndex; // 当前选中的箭头位置

    public NaviTabBar(Context context) {
        super(context);
        this.context = context; // 上下文
        this.arrowRow = new LinearLayout(this.context); // 箭头行
        this.buttonRow = new LinearLayout(this.context); // 按钮行
        // 选中和非选中状态shape
        StateListDrawable appsDrawable = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, so pressed and selected must
        // come before enabled, which matches almost always.
        appsDrawable.addState(new int[] { android.R.attr.state_pressed }, ResourceLoader.loadAsset(context, "k_res/app_type_pressed_btn.png"));
        appsDrawable.addState(new int[] { android.R.attr.state_selected }, ResourceLoader.loadAsset(context, "k_res/app_type_pressed_btn.png"));
        appsDrawable.addState(new int[] { android.R.attr.state_enabled }, ResourceLoader.loadAsset(context, "k_res/app_type_default_btn.png"));
        addButton(0, appsDrawable);
        StateListDrawable gamesDrawable = new StateListDrawable();
        gamesDrawable.addState(new int[] { android.R.attr.state_pressed }, ResourceLoader.loadAsset(context, "k_res/game_type_pressed_btn.png"));
        gamesDrawable.addState(new int[] { android.R.attr.state_selected }, ResourceLoader.loadAsset(context, "k_res/game_type_pressed_btn.png"));
        gamesDrawable.addState(new int[] { android.R.attr.state_enabled }, ResourceLoader.loadAsset(context, "k_res/game_type_default_btn.png"));
        addButton(1, gamesDrawable);
        // 初始化下载管理器
        DownloadManager.init(this.context);
        // 载入缓存过的图片按钮
        loadSavedButtons();
        setOrientation(LinearLayout.VERTICAL);
        // 设置箭头
        setupArrows(DisplayUtil.getInitialIndex(this.context));

        addView(this.arrowRow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.arrowRow.setBackgroundColor(Color.WHITE);
        this.buttonRow.setBackgroundColor(0xff1e840a);
        addView(this.buttonRow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.buttonRow.setPadding(0, 5, 0, 0);
    }

    public NaviTabBar(Context context, NaviBar naviBar) {
        this(context);
        // listener is set only here; a bar built with the one-argument constructor has none for
        // onTouch to call on release.
        this.listener = naviBar;
    }

    // 从存储卡中加载保存的图片导航按钮
    private void loadSavedButtons() {
        // getAll returns every stored entry. A key that does not parse as an int, or a value that
        // is not a String, makes the constructor throw.
        SharedPreferences preferences = this.context.getSharedPreferences("kuzai_navi_buttons_pref", Context.MODE_PRIVATE);
        this.savedButtons = preferences.getAll();
        Logger.log(this.savedButtons.size());
        if (this.savedButtons.size() < 1)
            return;
        for (String key : this.savedButtons.keySet()) {
            int id = Integer.parseInt(key);
            StateListDrawable drawable = makeButtonDrawable(key, (String) this.savedButtons.get(key));
            // A null drawable means an image is still missing. No button is added now and the
            // download is started instead; the button appears when a later bar finds both files.
            if (drawable != null)
                addButton(id, drawable);
        }
    }

    // 按钮图片组装，图片未缓存时在后台下载
    private StateListDrawable makeButtonDrawable(final String id, final String urls) {
        StateListDrawable drawable = null;
        String folder = "download/ads/tabpic";
        // For key 7 the files are download/ads/tabpic/7_n.png.dat and 7_p.png.dat on external
        // storage. Both must exist; if either is missing, both are fetched again.
        File normalFile = new File(Environment.getExternalStorageDirectory(), folder + "/" + id + "_n" + ".png.dat");
        File pressedFile = new File(Environment.getExternalStorageDirectory(), folder + "/" + id + "_p" + ".png.dat");
        if ((normalFile.exists()) && (pressedFile.exists())) {
            drawable = new StateListDrawable();
            drawable.addState(new int[] { android.R.attr.state_pressed }, BitmapLoader.loadDrawable(this.context, pressedFile.getAbsolutePath()));
            drawable.addState(new int[] { android.R.attr.state_selected }, BitmapLoader.loadDrawable(this.context, pressedFile.getAbsolutePath()));
            drawable.addState(new int[] { android.R.attr.state_enabled }, BitmapLoader.loadDrawable(this.context, normalFile.getAbsolutePath()));
        } else {
            new Thread() {
                public void run() {
                    NaviTabBar.this.downloadButtonImages(id, urls);
                }
            }.start();
        }
        return drawable;
    }

    final void downloadButtonImages(String id, String urls) {
        String[] urlPair = urls.split(",");
        // The value must split into exactly two URLs: "a,b" gives normal image a and pressed image
        // b, while "a" or "a,b,c" downloads nothing.
        if ((urlPair == null) || (urlPair.length != 2))
            return;
        String folder = "download/ads/tabpic";
        File normalFile = new File(Environment.getExternalStorageDirectory(), folder + "/" + id + "_n" + ".png.dat");
        if (!normalFile.getParentFile().exists())
            normalFile.getParentFile().mkdirs();
        // Each DownloadTask runs on its own thread with no handler, so no messages come back; the
        // files are only read when a later bar is built.
        new DownloadTask(urlPair[0], normalFile, 0).start();
        File pressedFile = new File(Environment.getExternalStorageDirectory(), folder + "/" + id + "_p" + ".png.dat");
        if (!pressedFile.getParentFile().exists())
            pressedFile.getParentFile().mkdirs();
        new DownloadTask(urlPair[1], pressedFile, 0).start();
    }

    public void addButton(int id, StateListDrawable drawable) {
        // The frame lays the highlight over the button, both centred. onTouch and selectButton
        // reach them by child index, so the order of the two addView calls matters.
        FrameLayout frame = new FrameLayout(this.context);
        Button button = new Button(this.context);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.CENTER;
        button.setBackgroundDrawable(drawable);
        // Only the built-in ids get a label; saved buttons show just their images.
        button.setText(id == 0 ? "应用" : id == 1 ? "游戏" : "");
        frame.addView(button, buttonParams);
        button.setOnTouchListener(this);
        ImageView highlight = new ImageView(this.context);
        FrameLayout.LayoutParams highlightParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        highlightParams.gravity = Gravity.CENTER;
        highlight.setBackgroundDrawable(ResourceLoader.loadAsset(this.context, "k_res/btn_highlight.png"));
        highlight.setVisibility(View.GONE);
        frame.addView(highlight, highlightParams);
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Equal weights split the row evenly, so setupArrows' equally weighted cells line up under
        // the buttons.
        frameParams.weight = 1.0F;
        frameParams.gravity = Gravity.CENTER;
        this.buttonRow.addView(frame, frameParams);
        frame.setTag(id);
        this.buttons.add(frame);
        this.buttonIds.add(id);
    }

    public void selectButton(int id) {
        for (FrameLayout frame : this.buttons) {
            // setSelected switches the Button to its state_selected image, which is the pressed
            // one.
            if ((Integer) frame.getTag() == id)
                frame.getChildAt(0).setSelected(true);
            else
                frame.getChildAt(0).setSelected(false);
        }
    }

    /*
     * onTouch事件监听
     */
    public boolean onTouch(View view, MotionEvent event) {
        // The touched view is a Button, so its parent is the frame whose tag holds the id.
        int id = (Integer) ((View) view.getParent()).getTag();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            for (FrameLayout frame : this.buttons) {
                if ((Integer) frame.getTag() == id)
                    frame.getChildAt(1).setVisibility(View.VISIBLE);
                else
                    frame.getChildAt(1).setVisibility(View.INVISIBLE);
            }
            break;
        case MotionEvent.ACTION_UP:
            for (FrameLayout frame : this.buttons) {
                frame.getChildAt(1).setVisibility(View.INVISIBLE);
            }
            selectButton(id);
            // NaviBar.selectIndex stores the id as the start tab, calls animateToButton and moves
            // the pager.
            this.listener.selectIndex(id);
            // 继续执行下面的分支，再次隐藏高亮
        case MotionEvent.ACTION_CANCEL:
            for (FrameLayout frame : this.buttons) {
                frame.getChildAt(1).setVisibility(View.INVISIBLE);
            }
            break;
        default:
            break;
        }
        // Returning false lets the Button handle the touch as well, so its pressed state still
        // shows.
        return false;
    }

    // 设置箭头
    public void setupArrows(int selected) {
        // One cell per button added so far; a button added after this call gets no arrow.
        for (int i = 0; i < this.buttonIds.size(); i++) {
            LinearLayout arrowCell = new LinearLayout(this.context);
            ImageView arrow = new ImageView(this.context);
            arrow.setBackgroundDrawable(ResourceLoader.loadAsset(this.context, "k_res/fling_arrow.png"));
            arrowCell.setGravity(Gravity.CENTER_HORIZONTAL);
            // The arrow is fixed at 15 by 8 pixels and centred in its cell.
            arrowCell.addView(arrow, 15, 8);
            LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0F);
            this.arrowRow.addView(arrowCell, cellParams);
            if (i != selected)
                arrowCell.setVisibility(View.INVISIBLE);
            this.arrows.add(arrowCell);
        }
        this.selectedIndex = selected;
    }

    public void animateToButton(int id) {
        selectButton(id);
        LinearLayout fromArrow = this.arrows.get(this.selectedIndex);
        // indexOf turns the id into a position; an id not in buttonIds gives -1, and the get below
        // then throws.
        this.selectedIndex = this.buttonIds.indexOf(id);
        int[] fromLocation = new int[2];
        fromArrow.getLocationOnScreen(fromLocation);
        int fromX = fromLocation[0];
        LinearLayout toArrow = this.arrows.get(this.selectedIndex);
        int[] toLocation = new int[2];
        toArrow.getLocationOnScreen(toLocation);
        int toX = toLocation[0];
        // The old cell slides by the gap between the two cells' screen x. Cells at 0 and 240 give
        // a 240-pixel move over 200 ms, and the listener receives both cells for the end of the
        // slide.
        TranslateAnimation slide = new TranslateAnimation(0.0F, toX - fromX, 0.0F, 0.0F);
        slide.setDuration(200L);
        slide.setAnimationListener(new SwapAnimationListener(this, fromArrow, toArrow));
        fromArrow.startAnimation(slide);
    }
}
