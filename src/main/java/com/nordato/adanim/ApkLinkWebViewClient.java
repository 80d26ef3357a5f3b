/*
 * WebView client for BrowserView that routes apk links to openUrl and updates the browser's
 * navigation buttons after each page.
 */
package com.nordato.adanim;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands links to .apk files to the system instead of loading them, and enables the back and
 * forward buttons after each page as the WebView can go that way.
 */
class ApkLinkWebViewClient extends WebViewClient {
	final BrowserView browser;

	ApkLinkWebViewClient(BrowserView browser) {
		this.browser = browser;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The suffix test ignores case, so ".APK" matches, but a link such as "a.apk?v=2" does
		// not. Returning true stops the WebView from loading the link itself.
		if (url != null && url.toLowerCase().endsWith(".apk")) {
			browser.openUrl(url);
			return true;
		}
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// Recomputed after every finished page, because a navigation can change both directions of
		// the history.
		if (view.canGoBack()) {
			browser.enableButton(browser.backButton);
		}
		else {
			browser.disableButton(browser.backButton);
		}
		if (view.canGoForward()) {
			browser.enableButton(browser.forwardButton);
		}
		else {
			browser.disableButton(browser.forwardButton);
		}
	}
}
