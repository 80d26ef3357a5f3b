/*
 * A full-screen in-app browser. A toolbar with back, forward, refresh and open-externally buttons
 * sits above an indeterminate progress bar and a WebView, all placed in a RelativeLayout by fixed
 * view ids. onClick dispatches on those ids. The WebView's chrome client and page client are both
 * given this view, and enableButton, disableButton and openUrl change the buttons and start
 * external views. Back and forward start disabled.
 */
package com.nordato.adanim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nordato.appkz.util.ResourceLoader;

import java.util.List;

@SuppressWarnings("deprecation")
public class BrowserView extends LinearLayout implements View.OnClickListener {
	private Activity activity;
	private LinearLayout toolbar;
	/**
	 * Package-private, like the buttons and callback, so other classes in this package can reach
	 * it directly.
	 */
	ProgressBar progressBar;

	ImageButton backButton;
	ImageButton forwardButton;
	private WebView webView;
	private Drawable backDrawable;
	private Drawable forwardDrawable;
	private Drawable backDisabledDrawable;
	private Drawable forwardDisabledDrawable;

	ResultCallback callback = null;

	@SuppressWarnings("deprecation")
	public BrowserView(Activity activity) {
		super(activity);
		this.activity = activity;
		setOrientation(LinearLayout.VERTICAL);
		// Fills both dimensions of its parent.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		setLayoutParams(layoutParams);
		buildLayout(activity);
	}

	public void buildLayout(Context context) {
		RelativeLayout relativeLayout = new RelativeLayout(context);

		RelativeLayout.LayoutParams relativeParams;
		relativeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		toolbar = new LinearLayout(context);
		toolbar.setBackgroundColor(0xff5297be);
		toolbar.setGravity(Gravity.CENTER_VERTICAL);

		backButton = new ImageButton(context);
		// The hard-coded ids 20001 to 20007 are matched in onClick, enableButton and
		// disableButton, and the RelativeLayout rules use 20003 and 20004. Changing an id means
		// changing every place that uses it.
		backButton.setId(20001);
		StateListDrawable background = new StateListDrawable();
		// Gray while pressed and transparent otherwise; pressed comes first because the first
		// matching state wins.
		background.addState(new int[] { android.R.attr.state_pressed, }, new ColorDrawable(0xff777777));
		background.addState(new int[] { android.R.attr.state_enabled, }, new ColorDrawable(0x00000000));
		backButton.setBackgroundDrawable(background);

		// The disabled image is made from a separate load of the same asset, so backDrawable stays
		// a distinct object.
		backDisabledDrawable = DisplayUtil.toDisabledDrawable(ResourceLoader.loadDrawable(activity, "k_res/go_back.png"), 0.0f);
		backDrawable = ResourceLoader.loadDrawable(activity, "k_res/go_back.png");
		backButton.setImageDrawable(backDrawable);

		LinearLayout.LayoutParams backParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each toolbar button has weight 1, so the four share the toolbar width equally.
		backParams.weight = 1.0f;
		backParams.gravity = Gravity.CENTER;
		toolbar.addView(backButton, backParams);
		backButton.setOnClickListener(this);

		forwardButton = new ImageButton(activity);
		forwardButton.setId(20002);
		StateListDrawable background2 = new StateListDrawable();
		background2.addState(new int[] { android.R.attr.state_pressed, }, new ColorDrawable(0xff777777));
		background2.addState(new int[] { android.R.attr.state_enabled, }, new ColorDrawable(0x00000000));
		forwardButton.setBackgroundDrawable(background2);

		forwardDisabledDrawable = DisplayUtil.toDisabledDrawable(ResourceLoader.loadDrawable(activity, "k_res/go_forward.png"), 0.0f);
		forwardDrawable = ResourceLoader.loadDrawable(activity, "k_res/go_forward.png");

		// Forward starts with its disabled image; disableButton at the end of buildLayout sets the
		// disabled state for both buttons.
		forwardButton.setImageDrawable(forwardDisabledDrawable);
		forwardButton.setOnClickListener(this);
		LinearLayout.LayoutParams forwardParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		forwardParams.weight = 1.0f;
		forwardParams.gravity = Gravity.CENTER;
		toolbar.addView(forwardButton, forwardParams);

		ImageButton refreshbutton = new ImageButton(context);
		refreshbutton.setId(20006);
		refreshbutton.setImageDrawable(ResourceLoader.loadDrawable(context, "k_res/refresh.png"));
		StateListDrawable background4 = new StateListDrawable();
		background4.addState(new int[] { android.R.attr.state_pressed, }, new ColorDrawable(0xff777777));
		background4.addState(new int[] { android.R.attr.state_enabled, }, new ColorDrawable(0x00000000));
		refreshbutton.setBackgroundDrawable(background4);

		LinearLayout.LayoutParams refreshParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		refreshParams.weight = 1.0f;
		refreshParams.gravity = Gravity.CENTER;
		toolbar.addView(refreshbutton, refreshParams);
		refreshbutton.setOnClickListener(this);

		ImageButton jumpbutton = new ImageButton(context);
		jumpbutton.setId(20007);
		jumpbutton.setImageDrawable(ResourceLoader.loadDrawable(context, "k_res/jump.png"));
		StateListDrawable background5 = new StateListDrawable();
		background5.addState(new int[] { android.R.attr.state_pressed, }, new ColorDrawable(0xff777777));
		background5.addState(new int[] { android.R.attr.state_enabled, }, new ColorDrawable(0x00000000));
		jumpbutton.setBackgroundDrawable(background5);

		LinearLayout.LayoutParams jumpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		jumpParams.weight = 1.0f;
		jumpParams.gravity = Gravity.CENTER;
		toolbar.addView(jumpbutton, jumpParams);
		jumpbutton.setOnClickListener(this);

		toolbar.setId(20003);
		relativeParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		relativeLayout.addView(toolbar, relativeParams);

		progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		// An 8-pixel-high bar placed below the toolbar (id 20003).
		relativeParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 8);
		relativeParams.addRule(RelativeLayout.BELOW, 20003);
		progressBar.setId(20004);
		// Indeterminate, so the bar animates without progress values.
		progressBar.setIndeterminate(true);
		relativeLayout.addView(progressBar, relativeParams);

		webView = new WebView(context);
		webView.setPadding(0, 0, 0, 0);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.setBackgroundColor(Color.WHITE);
		webView.requestFocus();

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);
		settings.setSaveFormData(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);

		// Both clients receive this view.
		webView.setWebChromeClient(new ProgressChromeClient(this));
		webView.setWebViewClient(new ApkLinkWebViewClient(this));

		RelativeLayout.LayoutParams relativeParams2 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Constrained below the progress bar (id 20004) and to the parent's bottom, so the WebView
		// fills the remaining height despite WRAP_CONTENT.
		relativeParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relativeParams2.addRule(RelativeLayout.BELOW, 20004);
		relativeLayout.addView(webView, relativeParams2);

		disableButton(forwardButton);
		disableButton(backButton);

		addView(relativeLayout);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case 20001:
				// canGoBack and canGoForward are checked first, so a tap with no history does
				// nothing.
				if (webView.canGoBack()) {
					webView.goBack();
				}
				break;
			case 20002:
				if (webView.canGoForward()) {
					webView.goForward();
				}
				break;
			case 20005:
				activity.finish();
				break;
			case 20006:
				reload();
				break;
			case 20007:
				openInBrowser();
				break;
			default:
				break;
		}
	}

	private void reload() {
		webView.reload();
	}

	/**
	 * The view intent is started only when a page is loaded and at least one activity resolves
	 * it, so no ActivityNotFoundException is raised.
	 */
	private void openInBrowser() {
		if (webView.getUrl() == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(webView.getUrl()));
		final List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);

		if (list != null && list.size() != 0) {
			activity.startActivity(intent);
		}
	}

	/**
	 * Same resolve-then-start check as openInBrowser, for any URL; when no activity handles it,
	 * the call does nothing.
	 */
	void openUrl(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		final List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);

		if (list != null && list.size() != 0) {
			activity.startActivity(intent);
		}
	}

	/**
	 * Only the back and forward ids get their normal image back; other buttons just become enabled
	 * and clickable.
	 */
	void enableButton(ImageButton button) {
		button.setEnabled(true);
		button.setClickable(true);
		switch (button.getId()) {
			case 20001:
				button.setImageDrawable(backDrawable);
				break;
			case 20002:
				button.setImageDrawable(forwardDrawable);
				break;
			default:
				break;
		}
	}

	final void disableButton(ImageButton button) {
		button.setEnabled(false);
		button.setClickable(false);
		switch (button.getId()) {
			case 20001:
				button.setImageDrawable(backDisabledDrawable);
				break;
			case 20002:
				button.setImageDrawable(forwardDisabledDrawable);
				break;
			default:
				break;
		}
	}

	/**
	 * Delegates to WebView.postUrl, which loads the URL with postData as the POST body.
	 */
	public void postUrl(String url, byte[] postData) {
		webView.postUrl(url, postData);
	}
}
