/*
 * Follows the boutique's app rows through download, install, open and uninstall, reading each
 * row's last text as its state label and its first ImageButton as its action. Downloads run
 * through the shared DownloadManager against the test server and land under
 * download/ads/<advertId>/ on external storage, or in the app's internal directory when external
 * storage has no free blocks. Installs and removals come from ShadowPackageManager and from
 * broadcasts handed to the registered receivers by deliver.
 */
package com.nordato.adanim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.nordato.appkz.download.DownloadManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

public class DownloadTest extends SdkTestCase {

	private AppListLayout openApps() throws Exception {
		AppListLayout apps = openBoutique().topTab;
		idleUntil(() -> apps.items.size() == 10);
		return apps;
	}

	private static View row(AppListLayout apps, int position) {
		// Builds a fresh row from the adapter each time, so it reflects the current state even
		// when the visible row was not redrawn.
		return apps.adapter.getView(position, null, apps.listView);
	}

	private static ImageButton actionButton(View view) {
		// Depth-first search: returns the first ImageButton in child order, or null when there is
		// none.
		if (view instanceof ImageButton) {
			return (ImageButton) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ImageButton found = actionButton(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static String label(View row) {
		List<String> texts = texts(row);
		return texts.get(texts.size() - 1);
	}

	private File apk(String name, int advertId) {
		return new File(Environment.getExternalStorageDirectory(), "download/ads/" + advertId + "/" + name + ".apk");
	}

	/**
	 * Hands a package broadcast to the receivers the manifest registered, as the system does
	 * (Robolectric's own matching leaves out the filter's data scheme).
	 */
	private void deliver(String action, String packageName) {
		Intent intent = new Intent(action, Uri.parse("package:" + packageName));
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			if (wrapper.getIntentFilter().hasAction(action)) {
				wrapper.getBroadcastReceiver().onReceive(app, intent);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aRowsButtonDownloadsTheApkThenInstallsIt() throws Exception {
		AppListLayout apps = openApps();
		shadowOf(Looper.getMainLooper()).idle();
		// Takes the row actually laid out in the list, since isShown needs a view that is attached
		// and visible.
		View shownRow = apps.listView.getChildAt(0);
		assertEquals("下载", label(shownRow));
		assertTrue(actionButton(shownRow).isShown());

		actionButton(shownRow).performClick();
		assertEquals("下载中", label(row(apps, 0)));
		idleUntil(() -> "安装".equals(label(row(apps, 0))));
		assertTrue(apk("com.example.weather", 1000).length() > 0);
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		// Notification ids are advertIds: 1000 for the first row.
		assertEquals("天气预报", shadowOf(notifications).getNotification(1000).extras.getString("android.title"));
		// The download-done report goes out as requestId=4 with status 3 for advertId 1000.
		idleUntil(() -> server.requests.stream().anyMatch(r -> r.contains("requestId=4") && r.contains("\"advertId\":1000") && r.contains("\"status\":3")));
		// Its downloadMode is set: the request properties go with the download.
		assertTrue(server.requests.stream().anyMatch(r -> r.contains("app.apk") && r.contains("\"cooId\":\"coo-4711\"")));

		actionButton(row(apps, 0)).performClick();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// Install uses a VIEW intent with the APK MIME type, pointing at the downloaded file.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk("com.example.weather", 1000).getPath(), install.getData().getPath());
	}

	@Test
	public void anApkThatWentToInternalStorageForLackOfRoomInstallsFromThere() throws Exception {
		AppListLayout apps = openApps();
		// With 100000 blocks and none free, the camera APK still downloads, to internal storage,
		// whereas withoutRoomOnStorageNothingDownloads registers 100 blocks and is refused.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 0);
		File internal = new File("/data/data/" + app.getPackageName() + "/com.example.camera.apk");
		try {
			actionButton(row(apps, 2)).performClick();
			idleUntil(() -> "安装".equals(label(row(apps, 2))));
			assertTrue(internal.length() > 0);

			actionButton(row(apps, 2)).performClick();
			assertEquals(internal.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
		}
		finally {
			internal.delete();
		}
	}

	@Test
	public void rowsFollowPackagesAddedAndRemovedAndStartMarked() throws Exception {
		PackageInfo notes = new PackageInfo();
		notes.packageName = "com.example.notes";
		shadowOf(app.getPackageManager()).installPackage(notes);
		apk("com.example.reader", 1005).getParentFile().mkdirs();
		// An empty APK file at the expected path is enough for row 5, advertId 1005, to show the
		// install label.
		apk("com.example.reader", 1005).createNewFile();
		AppListLayout apps = openApps();

		assertEquals("打开", label(row(apps, 6)));
		assertEquals("安装", label(row(apps, 5)));

		// The added broadcast for a package in the list switches its row, row 1 here, to the open
		// label; its button then starts an ACTION_DELETE uninstall intent.
		deliver(Intent.ACTION_PACKAGE_ADDED, "com.example.ledger");
		View ledger = row(apps, 1);
		assertEquals("打开", label(ledger));
		actionButton(ledger).performClick();
		Intent uninstall = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.ledger", uninstall.getDataString());

		deliver(Intent.ACTION_PACKAGE_REMOVED, "com.example.ledger");
		assertEquals("下载", label(row(apps, 1)));
	}

	@Test
	public void withoutRoomOnStorageNothingDownloads() throws Exception {
		AppListLayout apps = openApps();
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);

		actionButton(row(apps, 2)).performClick();
		// The refusal leaves everything as it was: no task, no file and no started activity.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您手机SD卡存储空间不足"));
		assertEquals("下载", label(row(apps, 2)));
		assertTrue(DownloadManager.getInstance().getTasks().isEmpty());
		assertFalse(apk("com.example.camera", 1002).exists());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
