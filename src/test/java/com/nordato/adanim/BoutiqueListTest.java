/*
 * Drives the boutique screen from SdkTestCase.openBoutique through list paging, load errors and
 * tab switching. Each test waits with idleUntil for the background loads against the test server,
 * then reads the views and the items of the apps or games tab. Touches are built as MotionEvents
 * and dispatched straight to views, and scrolling is simulated by calling a ListScrollListener by
 * hand.
 */
package com.nordato.adanim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

public class BoutiqueListTest extends SdkTestCase {

	private static void scrollToEnd(LoadMoreListView list) {
		// A fresh listener is first told a touch scroll is under way, then that the list's last
		// item is visible, as a drag to the bottom would report.
		ListScrollListener listener = new ListScrollListener(list);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		listener.onScroll(list, 0, list.getCount(), list.getCount());
	}

	private static void press(View view, float x, float y, long time, int action) {
		MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// Obtained events come from a shared pool and must be recycled after dispatch.
		event.recycle();
	}

	@Test
	public void theBoutiqueListsTheFirstPageOfAppsWithTheirIcons() throws Exception {
		AppListLayout apps = openBoutique().topTab;
		idleUntil(() -> apps.items.size() == 10);

		View row = apps.adapter.getView(0, null, apps.listView);
		assertEquals(Arrays.asList("天气预报", "类型：生活", "版本：2.1.0", "大小：2.5M", "下载"), texts(row));
		// Sizes are in KB: 2560 shows as 2.5M, while row 5 shows a size under 1024 in K.
		assertEquals("大小：900K", texts(apps.adapter.getView(5, null, apps.listView)).get(3));
		File icon = new File(Environment.getExternalStorageDirectory(), "download/ads/1000/icon1.png.dat");
		idleUntil(icon::exists);
		FloatingSpriteView side = KAM.getInstance().kuguoSide;
		assertNotNull(side);
		assertNotNull(KAM.getInstance().kuguoFree);
		apps.listView.footerText.performClick();
		idleUntil(() -> apps.items.size() == 12);
		// Loading the next page keeps the same side sprite instead of building a new one.
		assertSame(side, KAM.getInstance().kuguoSide);
	}

	@Test
	public void scrollingOrTheFooterPagesOnUntilTheTotal() throws Exception {
		AppListLayout apps = openBoutique().topTab;
		idleUntil(() -> apps.items.size() == 10);
		assertEquals(View.VISIBLE, apps.listView.footerText.getVisibility());

		scrollToEnd(apps.listView);
		idleUntil(() -> apps.items.size() == 12);
		// Once all 12 items are in, the footer hides and a further scroll to the end sends no
		// request.
		assertEquals(View.GONE, apps.listView.footerText.getVisibility());
		int requests = server.requests.size();
		scrollToEnd(apps.listView);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(requests, server.requests.size());

		// Raising the stored total to 20 makes more pages due, but the server still has 12, so the
		// footer load adds nothing and the footer hides again.
		DisplayUtil.saveAppCount(app, 20);
		apps.listView.footerText.performClick();
		idleUntil(() -> apps.listView.footerText.getVisibility() == View.GONE);
		assertEquals(12, apps.items.size());
	}

	@Test
	public void aFailedLoadShowsAnErrorToTapAndAFailedPageShowsOnTheFooter() throws Exception {
		server.stop();
		AppListLayout apps = openBoutique().topTab;
		idleUntil(() -> apps.errorView.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, apps.listView.getVisibility());

		server = startServer(DATA);
		// The error view retries the first load and, on success, the list replaces it.
		apps.errorView.performClick();
		idleUntil(() -> apps.items.size() == 10);
		assertEquals(View.VISIBLE, apps.listView.getVisibility());

		server.stop();
		apps.listView.footerText.performClick();
		idleUntil(() -> !apps.listView.loading);
		assertEquals("加载失败，点击重试", apps.listView.footerText.getText().toString());
	}

	@Test
	public void theGamesTabShowsGamesAFlingTurnsThePageAndTheLastTabIsTheStart() throws Exception {
		// Stores two image URLs under navi button key 5; they end up on storage as 5_n.png.dat and
		// 5_p.png.dat.
		app.getSharedPreferences("kuzai_navi_buttons_pref", 0).edit().putString("5", server.address().replace("/ad", "/files/icon1.png") + "," + server.address().replace("/ad", "/files/icon2.png")).commit();
		NaviBar bar = openBoutique();
		ViewGroup arrows = (ViewGroup) bar.tabBar.getChildAt(0);
		ViewGroup buttons = (ViewGroup) bar.tabBar.getChildAt(1);
		assertEquals(2, buttons.getChildCount());
		assertEquals(Arrays.asList("应用", "游戏"), texts(buttons));
		View gamesButton = ((ViewGroup) buttons.getChildAt(1)).getChildAt(0);
		press(gamesButton, 1, 1, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN);
		// A DOWN then an UP at the same spot is the tap that switches the pager to the games page.
		press(gamesButton, 1, 1, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP);

		assertEquals(1, bar.pager.getCurrentIndex());
		idleUntil(() -> bar.bottomTab.items.size() == 3);
		idleFor(300);
		assertEquals(View.VISIBLE, arrows.getChildAt(1).getVisibility());
		assertEquals(View.INVISIBLE, arrows.getChildAt(0).getVisibility());

		long time = SystemClock.uptimeMillis();
		press(bar.pager, 20, 50, time, MotionEvent.ACTION_DOWN);
		press(bar.pager, 120, 52, time + 20, MotionEvent.ACTION_MOVE);
		// A 200 px rightward move within 40 ms is a fling back to the first page.
		press(bar.pager, 220, 54, time + 40, MotionEvent.ACTION_UP);
		assertEquals(0, bar.pager.getCurrentIndex());

		File tabImages = new File(Environment.getExternalStorageDirectory(), "download/ads/tabpic");
		idleUntil(() -> new File(tabImages, "5_n.png.dat").exists() && new File(tabImages, "5_p.png.dat").exists());
		NaviBar next = openBoutique();
		// With both images stored, a reopened boutique shows a third tab button and starts on
		// index 1, though the previous one ended on index 0.
		assertEquals(1, next.startIndex);
		assertEquals(1, next.pager.getCurrentIndex());
		assertEquals(3, ((ViewGroup) next.tabBar.getChildAt(1)).getChildCount());
		idleUntil(() -> next.bottomTab.items.size() == 3);
	}
}
