/*
 * Runs the SDK inside Robolectric for one simulated minute beside a local AdServer. It starts the
 * server and gives the SDK its address through the adanim.server system property. It mounts
 * external storage and launches HostActivity. It then moves the main looper on one second at a
 * time for 60 seconds and sends one clock tick.
 */
package com.nordato.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.nordato.adserver.AdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

/**
 * The start: runs the SDK in its host, here Robolectric, beside the ad server stand-in for a
 * minute of the main looper's clock, with the SDK's log on stdout. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HostStart {

	@Test
	public void run() throws Exception {
		// Log calls made by the SDK print to stdout together with the server's request lines.
		ShadowLog.stream = System.out;
		AdServer server = new AdServer(new File("stubs/server/ads.json"));
		server.start();
		// The property is set before the activity is built, so it is in place whenever the SDK
		// reads it.
		System.setProperty("adanim.server", server.address());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		Robolectric.buildActivity(HostActivity.class).setup();
		for (int second = 1; second <= 60; second++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		// The system's clock tick at the end of the minute.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// Work posted by the tick's receivers runs here, before the server stops.
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}
}
