/*
 * Opens the KA detail activity, from a boutique row click or through DisplayUtil.openAdDetail, and
 * checks the AppDetailView it shows. The tests cover texts and lazily loaded screenshots, the like
 * and share buttons, folding of the description, the fullscreen gallery and its handling of back.
 * They also check the download bar's label and action when not downloaded, downloading, downloaded
 * to external or internal storage, and installed. Download tasks go through the shared
 * DownloadManager and finish against the test server.
 */
package com.nordato.adanim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.nordato.appkz.download.DownloadManager;
import com.nordato.appkz.download.DownloadTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

public class DetailTest extends SdkTestCase {

	private KA open(Intent intent) {
		KA detail = Robolectric.buildActivity(KA.class, intent).setup().get();
		// Idling the main looper runs the work posted during setup before the test reads the
		// views.
		shadowOf(Looper.getMainLooper()).idle();
		return detail;
	}

	private KA openDetail(AdBody ad) {
		DisplayUtil.openAdDetail(app, null, 0, ad, DisplayUtil.defaultMode, false, false);
		// openAdDetail only starts the activity; Robolectric records the intent, which open then
		// builds.
		return open(shadowOf(app).getNextStartedActivity());
	}

	private static AppDetailView view(KA detail) {
		return (AppDetailView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String downloadLabel(KA detail) {
		// The download bar is the view tagged 1; its first text is the label.
		return texts(view(detail).findViewWithTag(1)).get(0);
	}

	private static void pressBack(KA detail) {
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void aRowOpensTheDetailWithItsTextsImagesAndButtons() throws Exception {
		AppListLayout apps = openBoutique().topTab;
		idleUntil(() -> apps.items.size() == 10);
		apps.listView.performItemClick(apps.adapter.getView(0, null, apps.listView), 0, 0);
		KA detail = open(shadowOf(app).getNextStartedActivity());
		AppDetailView view = view(detail);

		assertTrue(texts(view).containsAll(Arrays.asList("天气预报", "天气预报，生活类应用。", "类型 : 生活", "版本：2.1.0", "大小：2.5M", "时间：2026-01-10", "语言：中文", "免费下载", "赞", "分享")));
		assertTrue(texts(view).contains(apps.items.get(0).description));
		Adapter shots = view.screenshotGallery.getAdapter();
		// Both gallery items start as the same object and differ once the screenshots have
		// arrived, so this waits on the download rather than a fixed time.
		idleUntil(() -> shots.getItem(0) != shots.getItem(1));
		idleUntil(() -> view.fullscreenGallery.getAdapter().getItem(0) != view.fullscreenGallery.getAdapter().getItem(1));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "download/ads/1000/icon1.png.dat").exists());

		// Tag 21 shows a toast naming the app; tag 22 starts a chooser whose text holds the app
		// name and its download URL.
		view.findViewWithTag(21).performClick();
		assertEquals("感谢您对天气预报的支持！", ShadowToast.getTextOfLatestToast());
		view.findViewWithTag(22).performClick();
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("天气预报") && text.contains(apps.items.get(0).url));
	}

	@Test
	public void theDescriptionFoldsAndTheScreenshotsOpenFullscreenUntilBack() throws Exception {
		AdBody[] ads = AdClient.getInstance(app).requestAds(2, 0, null);
		AppDetailView shortOne = view(openDetail(ads[1]));
		// The second ad's description is short enough that no expand arrow appears, while the
		// first one's folds to 5 lines.
		assertEquals(View.GONE, shortOne.expandArrow.getVisibility());

		KA detail = openDetail(ads[0]);
		AppDetailView view = view(detail);
		assertEquals(View.VISIBLE, view.expandArrow.getVisibility());
		assertEquals(5, view.descriptionView.getMaxLines());
		view.descriptionView.performClick();
		assertEquals(Integer.MAX_VALUE, view.descriptionView.getMaxLines());
		view.expandArrow.performClick();
		assertEquals(5, view.descriptionView.getMaxLines());

		// Clicking screenshot 1 opens the fullscreen gallery on the same position; a click there
		// closes it.
		view.screenshotGallery.performItemClick(null, 1, 1);
		assertEquals(View.VISIBLE, view.fullscreenGallery.getVisibility());
		assertEquals(1, view.fullscreenGallery.getSelectedItemPosition());
		view.fullscreenGallery.performItemClick(null, 1, 1);
		assertEquals(View.GONE, view.fullscreenGallery.getVisibility());

		view.screenshotGallery.performItemClick(null, 0, 0);
		pressBack(detail);
		// The first back closes the fullscreen gallery and is consumed; only the second finishes
		// the activity.
		assertEquals(View.GONE, view.fullscreenGallery.getVisibility());
		assertFalse(detail.isFinishing());
		pressBack(detail);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void theDownloadBarActsOnTheAppsState() throws Exception {
		// showSprite runs first so kuguoSide exists when the download starts and its label can be
		// checked.
		KAM.getInstance().showSprite(app);
		AppListLayout apps = openBoutique().topTab;
		idleUntil(() -> apps.items.size() == 10);
		AdBody ad = apps.items.get(2);

		KA detail = openDetail(ad);
		assertEquals("免费下载", downloadLabel(detail));
		view(detail).findViewWithTag(1).performClick();
		assertEquals("多多益善", KAM.getInstance().kuguoSide.leftLabel.getText().toString());
		// The notification id is the ad's advertId, 1002 for the third item.
		assertEquals("快速相机", shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1002).extras.getString("android.title"));
		assertTrue(ad.loaded);
		assertEquals(KA.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		DownloadTask task = DownloadManager.getInstance().getTasks().get(0);
		idleUntil(() -> task.getState() == DownloadTask.STATE_DONE);
		// Waits for the status 3 report for this ad so later steps see the finished state; started
		// activities are then cleared so the next read gets the install intent.
		idleUntil(() -> server.requests.stream().anyMatch(r -> r.contains("\"advertId\":1002") && r.contains("\"status\":3")));
		shadowOf(app).clearNextStartedActivities();

		KA downloaded = openDetail(ad);
		assertEquals("点击安装", downloadLabel(downloaded));
		view(downloaded).findViewWithTag(1).performClick();
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(task.getFile().getPath(), install.getData().getPath());

		ad.installed = true;
		KA installed = openDetail(ad);
		assertEquals("点击打开", downloadLabel(installed));
		view(installed).findViewWithTag(1).performClick();
		assertEquals("package:com.example.camera", shadowOf(app).getNextStartedActivity().getDataString());

		AdBody waiting = apps.items.get(3);
		// A task for the ad's URL in DownloadManager is enough to show the downloading label, and
		// a click then starts nothing.
		DownloadManager.getInstance().addTask(new DownloadTask(waiting.url, new File("unused"), 1));
		KA downloading = openDetail(waiting);
		assertEquals("正在下载", downloadLabel(downloading));
		view(downloading).findViewWithTag(1).performClick();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void anApkDownloadedToInternalStorageForLackOfRoomInstallsFromThere() throws Exception {
		AdBody ad = AdClient.getInstance(app).requestAds(2, 0, null)[2];
		// No free blocks on external storage send the APK to the app's internal directory, named
		// after apkPackage; the finally block deletes it so it does not outlast the test.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 0);
		File internal = new File("/data/data/" + app.getPackageName() + "/" + ad.apkPackage + ".apk");
		try {
			view(openDetail(ad)).findViewWithTag(1).performClick();
			idleUntil(() -> internal.length() > 0 && DownloadManager.getInstance().getTasks().get(0).getState() == DownloadTask.STATE_DONE);
			shadowOf(app).clearNextStartedActivities();

			KA downloaded = openDetail(ad);
			assertEquals("点击安装", downloadLabel(downloaded));
			view(downloaded).findViewWithTag(1).performClick();
			assertEquals(internal.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
		}
		finally {
			internal.delete();
		}
	}
}
