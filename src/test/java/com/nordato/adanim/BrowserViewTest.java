/*
 * Checks BrowserView's toolbar and web clients inside a Robolectric activity, using ShadowWebView
 * to fire progress and page-finished callbacks and to count back, forward and reload calls.
 * Buttons 20006 and 20007 are found by id. The jump button and APK links start an activity only
 * when the package manager resolves a VIEW intent for the URL, which addBrowserFor arranges.
 */
package com.nordato.adanim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class BrowserViewTest extends SdkTestCase {
	private Activity host;
	private BrowserView browser;
	private WebView webView;

	@Before
	public void putTheBrowserOnScreen() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		browser = new BrowserView(host);
		host.setContentView(browser);
		// The WebView is the third child of the browser's first child; a layout change there
		// breaks every test here.
		webView = (WebView) ((ViewGroup) browser.getChildAt(0)).getChildAt(2);
	}

	/** Lets a browser app answer view intents for the address. */
	private void addBrowserFor(String url) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.browser";
		info.activityInfo.name = "Browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
	}

	private void pageFinished() {
		// The buttons update on page finish, so tests call this after changing the history.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
	}

	@Test
	public void thePageLoadsWithProgressAndTheButtonsFollowItsHistory() {
		browser.postUrl("http://127.0.0.1/page", "a=1".getBytes());
		ShadowWebView shadow = shadowOf(webView);
		assertFalse(browser.backButton.isEnabled());
		assertFalse(browser.forwardButton.isEnabled());
		// A disabled button is greyed with a color filter, which is removed once it becomes
		// enabled.
		assertNotNull(browser.backButton.getDrawable().getColorFilter());

		shadow.getWebChromeClient().onProgressChanged(webView, 40);
		assertEquals(View.VISIBLE, browser.progressBar.getVisibility());
		assertEquals(40, browser.progressBar.getProgress());
		shadow.getWebChromeClient().onProgressChanged(webView, 100);
		assertEquals(View.GONE, browser.progressBar.getVisibility());

		shadow.pushEntryToHistory("http://127.0.0.1/page");
		shadow.pushEntryToHistory("http://127.0.0.1/next");
		// With two history entries the view can go back but not forward.
		pageFinished();
		assertTrue(browser.backButton.isEnabled());
		assertNull(browser.backButton.getDrawable().getColorFilter());
		assertFalse(browser.forwardButton.isEnabled());

		browser.backButton.performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		// After goBack the history sits on its first entry, so the two button states swap.
		pageFinished();
		assertFalse(browser.backButton.isEnabled());
		assertTrue(browser.forwardButton.isEnabled());
		browser.forwardButton.performClick();
		assertEquals(1, shadow.getGoForwardInvocations());

		browser.findViewById(20006).performClick();
		assertEquals(1, shadow.getReloadInvocations());
	}

	@Test
	public void theJumpButtonOpensTheUrlOnlyWhenABrowserAnswers() {
		browser.findViewById(20007).performClick();
		assertNull(shadowOf(host).getNextStartedActivity());

		webView.loadUrl("http://127.0.0.1/page");
		browser.findViewById(20007).performClick();
		// A loaded URL alone starts nothing while no app answers the VIEW intent.
		assertNull(shadowOf(host).getNextStartedActivity());

		addBrowserFor("http://127.0.0.1/page");
		browser.findViewById(20007).performClick();
		assertEquals(Uri.parse("http://127.0.0.1/page"), shadowOf(host).getNextStartedActivity().getData());
	}

	@Test
	public void anApkLinkGoesToTheSystemInsteadOfTheView() {
		addBrowserFor("http://127.0.0.1/files/app.apk");
		// Returning true keeps the .apk link out of the WebView and hands it to the system as a
		// VIEW intent; a page link returns false and starts nothing.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/files/app.apk"));
		Intent view = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/files/app.apk", view.getDataString());

		assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/page.html"));
		assertNull(shadowOf(host).getNextStartedActivity());
	}
}
