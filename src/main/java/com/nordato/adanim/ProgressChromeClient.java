/*
 * WebView reports progress from 0 to 100. Each report makes the bar determinate and sets its
 * value, so 45 shows the bar at 45 and 100 hides it.
 */
package com.nordato.adanim;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The browser's progress bar follows the page's progress and hides once it is loaded.
 */
class ProgressChromeClient extends WebChromeClient {
	final BrowserView browser;

	ProgressChromeClient(BrowserView browser) {
		this.browser = browser;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		browser.progressBar.setIndeterminate(false);
		browser.progressBar.setProgress(progress);
		browser.progressBar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
	}
}
