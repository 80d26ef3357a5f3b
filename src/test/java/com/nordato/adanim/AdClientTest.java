/*
 * Runs AdClient's ad requests against the test server from SdkTestCase and checks what is parsed,
 * sent and stored. The cases cover parsing a page of apps and games with their saved totals, the
 * request body built from the manifest, saving a failed request's state for later feedback, and
 * switching ads off on a negative result code. Server replies are changed by stopping the server
 * and starting one with other data, or by pointing the server system property elsewhere.
 */
package com.nordato.adanim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nordato.adserver.AdServer;

import org.json.JSONObject;
import org.junit.Test;


public class AdClientTest extends SdkTestCase {

	@Test
	public void requestsPagesOfAppsAndGamesAndKeepsTheTotal() throws Exception {
		// The first argument picks apps (2) or games (3) and the second is the offset; with a
		// total of 12 apps, the page from offset 10 holds just the last 2, starting at advertId
		// 1010.
		AdBody[] apps = AdClient.getInstance(app).requestAds(2, 0, "s1");

		assertEquals(AdServer.PAGE_SIZE, apps.length);
		AdBody first = apps[0];
		assertEquals(1000, first.advertId);
		assertEquals("天气预报", first.apkName);
		assertEquals("com.example.weather", first.apkPackage);
		assertEquals("生活", first.appType);
		assertEquals("2.1.0", first.appVersion);
		assertEquals(2560, first.appSize);
		assertTrue(first.url.startsWith("http://127.0.0.1:") && first.url.contains("/files/app.apk"));
		assertTrue(first.iconUrl.endsWith("/files/icon1.png"));
		assertTrue(first.downloadMode);
		assertNotNull(first.intro);
		assertNotNull(first.description);
		assertEquals("2026-01-10", first.time);
		assertEquals("中文", first.language);
		assertEquals(2, first.screenshots.split(",").length);
		assertEquals(12, DisplayUtil.getAppTotal(app));

		AdBody[] next = AdClient.getInstance(app).requestAds(2, 10, "s1");
		assertEquals(2, next.length);
		assertEquals(1010, next[0].advertId);

		AdBody[] games = AdClient.getInstance(app).requestAds(3, 0, "s1");
		assertEquals(3, games.length);
		assertEquals(3, DisplayUtil.getGameTotal(app));
	}

	@Test
	public void theBodyCarriesTheRequestPropertiesFromTheManifest() throws Exception {
		AdClient.getInstance(app).requestAds(2, 0, "state-7");

		String line = server.requests.get(0);
		// The recorded request line holds the JSON body from its first brace on.
		JSONObject body = new JSONObject(line.substring(line.indexOf('{')));
		assertEquals("coo-4711", body.getString("cooId"));
		assertEquals("channel-demo", body.getString("channelId"));
		assertEquals(100061, body.getInt("projectId"));
		assertEquals(app.getPackageName(), body.getString("packageName"));
		assertEquals("state-7", body.getString("advertState"));
	}

	@Test
	public void aFailedRequestKeepsItsStateUntilFeedbackIsTaken() throws Exception {
		server.stop();
		assertNull(AdClient.getInstance(app).requestAds(2, 0, "lost-1"));
		assertEquals("lost-1", DisplayUtil.getFailedState(DisplayUtil.getStateStore(app)));

		// A server answering garbage (here an image) fails the same way.
		server = startServer(DATA);
		// Points requests at an image file, so a reply arrives but cannot be parsed.
		System.setProperty(DisplayUtil.SERVER_SETTING, server.address().replace("/ad", "/files/icon1.png"));
		assertNull(AdClient.getInstance(app).requestAds(2, 0, "lost-2"));
		assertEquals("lost-2", DisplayUtil.getFailedState(DisplayUtil.getStateStore(app)));

		System.setProperty(DisplayUtil.SERVER_SETTING, server.address());
		new AdLoader(app).startLoad();
		// Only the latest failed state is kept: lost-2 replaced lost-1, and the feedback sent once
		// the server works again carries it as request 1 on this server, request 0 being the
		// failed image request.
		idleUntil(() -> DisplayUtil.getFailedState(DisplayUtil.getStateStore(app)) == null);
		assertTrue(server.requests.get(1).contains("requestId=5"));
		assertTrue(server.requests.get(1).contains("lost-2"));
	}

	@Test
	public void feedbackRefusedKeepsTheStateAndNothingStoredSendsNothing() throws Exception {
		// run is called directly, so the feedback attempt finishes on the test thread before the
		// assertion.
		new StatusRequestThread(new AdLoader(app)).run();
		assertTrue(server.requests.isEmpty());

		server.stop();
		server = startServer(dataWithResultCode(-3));
		DisplayUtil.saveFailedState(DisplayUtil.getStateStore(app), "lost-3");
		new StatusRequestThread(new AdLoader(app)).run();
		assertEquals(1, server.requests.size());
		// A negative code in the feedback reply leaves the stored state in place for a later try.
		assertEquals("lost-3", DisplayUtil.getFailedState(DisplayUtil.getStateStore(app)));
	}

	@Test
	public void aNegativeResultCodeTurnsAdsOffUntilACodeOfZeroOrMore() throws Exception {
		KAM.getInstance().showSprite(app);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, windows().size());

		server.stop();
		server = startServer(dataWithResultCode(-1));
		AdClient.getInstance(app).requestAds(2, 0, null);
		shadowOf(Looper.getMainLooper()).idle();
		// The -1 reply removes both windows that showSprite added and blocks later calls until a
		// normal reply comes back.
		assertTrue(windows().isEmpty());
		assertFalse(DisplayUtil.isAdEnabled(app));
		KAM.getInstance().showSprite(app);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(windows().isEmpty());

		server.stop();
		server = startServer(DATA);
		AdClient.getInstance(app).requestAds(2, 0, null);
		KAM.getInstance().showSprite(app);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, windows().size());
	}
}
