/*
 * A single row of an app list, built in code. It holds an icon with a corner badge, a text column
 * (name, type, then version and size) and an action button with a caption on the right. The
 * setters fill the texts with fixed Chinese prefixes for type, version and size. The show methods
 * switch the button among download, downloading, install and open states. Each one builds a fresh
 * StateListDrawable and sets a matching caption. Every image is loaded from the k_res asset folder
 * through ResourceLoader.
 */
package com.nordato.adanim;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.appkz.util.ResourceLoader;

public class AppItemView extends LinearLayout {

	private Context context;
	private ImageView iconView;

	private TextView nameView;
	private TextView typeView;
	private TextView sizeView;
	private TextView versionView;

	private ImageButton actionButton;
	private TextView actionLabel;

	/**
	 * Replaced rather than changed on each state switch, so the button always gets a new drawable.
	 */
	private StateListDrawable buttonBackground;

	/**
	 * Default icon from assets, shown until setIcon supplies another.
	 */
	private Drawable iconDrawable;

	private ImageView installedBadge;

	private int index;

	@SuppressWarnings("deprecation")
	public AppItemView(Context context) {
		super(context);
		this.context = context;
		this.setOrientation(LinearLayout.HORIZONTAL);

		// 6dp of padding on every side, converted to pixels for this density.
		int padding = DisplayUtil.dipToPx(context, 6);
		this.setPadding(padding, padding, padding, padding);
		iconDrawable = ResourceLoader.loadDrawable(context, "k_res/icon.png");

		// icon
		FrameLayout iconFrame = new FrameLayout(context);
		iconView = new ImageView(context);
		iconView.setImageDrawable(iconDrawable);
		// A 46dp icon centred in a FrameLayout. The 18dp badge added next is stacked over its
		// top-right corner, because FrameLayout draws later children on top.
		FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(DisplayUtil.dipToPx(context, 46), DisplayUtil.dipToPx(context, 46));
		iconLp.gravity = Gravity.CENTER;
		iconFrame.addView(iconView, iconLp);

		// installed badge
		installedBadge = new ImageView(context);
		installedBadge.setImageDrawable(ResourceLoader.loadDrawable(context, "k_res/installed.png"));
		FrameLayout.LayoutParams badgeLp = new FrameLayout.LayoutParams(DisplayUtil.dipToPx(context, 18), DisplayUtil.dipToPx(context, 18));
		badgeLp.gravity = Gravity.RIGHT | Gravity.TOP;
		iconFrame.addView(installedBadge, badgeLp);
		// INVISIBLE rather than GONE keeps the badge's space, so setInstalled never changes the
		// frame's size.
		installedBadge.setVisibility(View.INVISIBLE);

		LinearLayout.LayoutParams iconFrameLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iconFrameLp.gravity = Gravity.CENTER;
		this.addView(iconFrame, iconFrameLp);

		// text
		LinearLayout textContainer = new LinearLayout(context);
		// The 10 here is in raw pixels, not dip, so this gap shrinks on denser screens.
		textContainer.setPadding(10, 0, 0, 0);
		textContainer.setOrientation(LinearLayout.VERTICAL);

		// name
		nameView = new TextView(context);
		nameView.setTextColor(0xff1b80b9);
		nameView.setTextSize(16);
		LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textContainer.addView(nameView, nameLp);

		// type
		typeView = new TextView(context);
		typeView.setTextColor(Color.GRAY);
		LinearLayout.LayoutParams typeLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textContainer.addView(typeView, typeLp);

		LinearLayout sizeVersionContainer = new LinearLayout(context);
		sizeVersionContainer.setOrientation(LinearLayout.HORIZONTAL);

		// version
		versionView = new TextView(context);
		versionView.setTextColor(Color.GRAY);
		versionView.setTextSize(14);
		// The version is capped at 100dp on one line, so a long version string cannot push the
		// size text off the row.
		versionView.setMaxWidth(DisplayUtil.dipToPx(context, 100));
		versionView.setSingleLine(true);
		LinearLayout.LayoutParams versionLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		sizeVersionContainer.addView(versionView, versionLp);
		// size
		sizeView = new TextView(context);
		sizeView.setTextColor(Color.GRAY);
		sizeView.setTextSize(14);
		LinearLayout.LayoutParams sizeLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		sizeLp.leftMargin = 10;
		sizeVersionContainer.addView(sizeView, sizeLp);

		textContainer.addView(sizeVersionContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 gives the text column all leftover width, which pushes the action column to the
		// right edge.
		textLp.weight = 1;
		this.addView(textContainer, textLp);

		// actions
		LinearLayout actionContainer = new LinearLayout(context);
		actionContainer.setOrientation(LinearLayout.VERTICAL);
		actionButton = new ImageButton(context);
		buttonBackground = new StateListDrawable();
		// StateListDrawable uses the first state that matches. Pressed must come before enabled,
		// because a pressed button is also enabled and would otherwise always show the normal
		// image.
		buttonBackground.addState(new int[] { android.R.attr.state_pressed, }, ResourceLoader.loadDrawable(context, "k_res/download_btn_pressed.png"));
		buttonBackground.addState(new int[] { android.R.attr.state_enabled, }, ResourceLoader.loadDrawable(context, "k_res/download_btn.png"));
		actionButton.setBackgroundDrawable(buttonBackground);

		// Keeps the button from taking focus away from the row that holds it.
		actionButton.setFocusable(false);
		LinearLayout.LayoutParams actionButtonLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		actionButtonLp.gravity = Gravity.CENTER;
		actionContainer.addView(actionButton, actionButtonLp);

		actionLabel = new TextView(context);
		// The initial caption means "download", matching showDownloadButton.
		actionLabel.setText("下载");
		actionLabel.setTextColor(Color.GRAY);
		LinearLayout.LayoutParams actionLabelLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		actionLabelLp.gravity = Gravity.CENTER;
		actionContainer.addView(actionLabel, actionLabelLp);
		this.addView(actionContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	protected void setIcon(Drawable bitmap) {
		iconView.setImageDrawable(bitmap);
	}

	protected void setName(String text) {
		nameView.setText(text);
	}

	protected void setType(String text) {
		// The prefix means "Type:"; setVersion uses "Version:" and setSize uses "Size:".
		typeView.setText("类型：" + text);
	}

	protected void setVersion(String text) {
		versionView.setText("版本：" + text);
	}

	protected void setSize(int size) {
		sizeView.setText("大小：" + formatSize(size));
	}

	/**
	 * The size is taken as kilobytes. Above 1024 it is divided by 1024 and cut, not rounded, to
	 * two decimals: 3000 gives 2.9296875, then 292, then "2.92M". At 1024 or below it is rounded
	 * up: 500 gives "500K" and 1024 gives "1024K".
	 */
	private String formatSize(float size) {
		if (size > 1024) {
			float mSize = size / 1024;
			mSize = (int) (mSize * 100) / 100.0f;
			return mSize + "M";
		}
		return (int) Math.ceil(size) + "K";
	}

	protected void setInstalled(boolean installed) {
		if (installed) {
			installedBadge.setVisibility(View.VISIBLE);
		}
		else {
			installedBadge.setVisibility(View.INVISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	protected void showDownloading() {
		buttonBackground = new StateListDrawable();
		buttonBackground.addState(new int[] { android.R.attr.state_enabled, }, ResourceLoader.loadDrawable(context, "k_res/downloading.png"));
		actionButton.setBackgroundDrawable(buttonBackground);
		actionButton.setClickable(false);
		actionLabel.setText("下载中");
	}

	@SuppressWarnings("deprecation")
	protected void showDownloaded() {
		buttonBackground = new StateListDrawable();
		buttonBackground.addState(new int[] { android.R.attr.state_pressed, }, ResourceLoader.loadDrawable(context, "k_res/downloaded_btn_pressed.png"));
		buttonBackground.addState(new int[] { android.R.attr.state_enabled, }, ResourceLoader.loadDrawable(context, "k_res/downloaded_btn.png"));

		actionButton.setBackgroundDrawable(buttonBackground);
		actionButton.setClickable(true);
		actionLabel.setText("安装");
	}

	@SuppressWarnings("deprecation")
	protected void showInstalled() {
		buttonBackground = new StateListDrawable();
		buttonBackground.addState(new int[] { android.R.attr.state_pressed, }, ResourceLoader.loadDrawable(context, "k_res/installed_btn_pressed.png"));
		buttonBackground.addState(new int[] { android.R.attr.state_enabled, }, ResourceLoader.loadDrawable(context, "k_res/installed_btn.png"));
		actionButton.setBackgroundDrawable(buttonBackground);

		actionButton.setClickable(true);
		actionLabel.setText("打开");
	}

	protected void setActionListener(OnClickListener onClickListener) {
		actionButton.setOnClickListener(onClickListener);
	}

	@SuppressWarnings("deprecation")
	public void showDownloadButton() {
		buttonBackground = new StateListDrawable();
		buttonBackground.addState(new int[] { android.R.attr.state_pressed, }, ResourceLoader.loadDrawable(context, "k_res/download_btn_pressed.png"));
		buttonBackground.addState(new int[] { android.R.attr.state_enabled, }, ResourceLoader.loadDrawable(context, "k_res/download_btn.png"));
		actionButton.setBackgroundDrawable(buttonBackground);

		actionButton.setClickable(true);
		actionLabel.setText("下载");
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
