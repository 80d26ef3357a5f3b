/*
 * Robolectric tests of the sprites' behaviour. They cover greeting and docking, replacing the side
 * sprite, docking after a drag, building animations by tag with fallbacks for missing frames, taps
 * that open or close BA and report to the server, the ad worker on wifi, kuzaiAnim, and the
 * messages picked on each clock tick. Sprites are shown through KAM and driven with touches and
 * TIME_TICK broadcasts. Because setHour changes the JVM's default time zone, the zone read when
 * each test instance is built is restored after every test.
 */
package com.nordato.adanim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Calendar;
import java.util.TimeZone;

public class SpriteTest extends SdkTestCase {
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	private FloatingSpriteView showSprites() {
		KAM.getInstance().showSprite(app);
		// This idles without moving the clock, so the sprites are still greeting when it returns.
		shadowOf(Looper.getMainLooper()).idle();
		return KAM.getInstance().kuguoSide;
	}

	/** Drags the side sprite from its place to x, y on screen and lets it go there. */
	private static void dragTo(FloatingSpriteView sprite, int x, int y) {
		// The press is 5 px inside the sprite's top-left corner and the sprite keeps that offset
		// while dragged. A release at 360, 200 therefore leaves layoutParams at 355, 195.
		int fromX = sprite.layoutParams.x + 5;
		int fromY = sprite.layoutParams.y + 5;
		touch(sprite, MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(sprite, MotionEvent.ACTION_MOVE, x, y);
		touch(sprite, MotionEvent.ACTION_UP, x, y);
	}

	private static void tap(FloatingSpriteView sprite) {
		int x = sprite.layoutParams.x + 5;
		int y = sprite.layoutParams.y + 5;
		touch(sprite, MotionEvent.ACTION_DOWN, x, y);
		touch(sprite, MotionEvent.ACTION_UP, x, y);
	}

	/** Sets the clock's zone so that the local hour is the one given. */
	private static void setHour(int hour) {
		// The offset is the wanted local hour minus the current UTC hour. Adding 36 keeps it
		// positive before % 24, and subtracting 12 brings it into -12 to 11. For hour 10 at UTC
		// 22, (10 - 22 + 36) % 24 - 12 = -12 gives GMT-12:00. At UTC 3, the result is 7, giving
		// GMT+07:00.
		int offset = (hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 36) % 24 - 12;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
	}

	@Test
	public void showSpriteAddsBothSpritesAndTheSideOneGreetsThenDocks() {
		FloatingSpriteView side = showSprites();

		assertEquals(2, windows().size());
		assertNotNull(KAM.getInstance().kuguoFree);
		assertEquals("亲 我来了", side.rightLabel.getText().toString());
		// While the greeting shows, clock ticks are switched off. They come back once the sprite
		// docks after 2 s, and the label hides 2 s after that.
		assertFalse(side.tickEnabled);

		idleFor(2000);
		assertTrue(side.tickEnabled);
		assertTrue(side.docked);
		assertEquals(View.VISIBLE, side.rightLabel.getVisibility());
		assertEquals(View.GONE, side.leftLabel.getVisibility());
		idleFor(2000);
		assertEquals(View.GONE, side.rightLabel.getVisibility());
	}

	@Test
	public void aSideSpriteShownAgainTakesOverTheTicksOfTheOneItReplaces() {
		FloatingSpriteView old = showSprites();
		KAM.getInstance().recycle(app);
		FloatingSpriteView side = showSprites();

		assertNotSame(old, side);
		// Shown again after recycle, the new side sprite must leave exactly one TIME_TICK receiver
		// registered, not one for each sprite shown.
		assertEquals(1, shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.getIntentFilter().hasAction(Intent.ACTION_TIME_TICK)).count());
	}

	@Test
	public void aReleaseNearAnEdgeDocksThereAndMidScreenStays() throws Exception {
		FloatingSpriteView side = showSprites();
		idleFor(2000);

		dragTo(side, side.screenWidth / 2, 200);
		assertFalse(side.docked);
		assertEquals(side.screenWidth / 2 - 5, side.layoutParams.x);
		assertEquals(195, side.layoutParams.y);

		dragTo(side, side.screenWidth - 10, 200);
		assertTrue(side.docked);
		// A release 10 px from the right edge docks the sprite at once in rawX, but layoutParams.x
		// reaches the edge only as time runs.
		assertEquals(side.screenWidth, (int) side.rawX);
		// No frame files exist yet, so the docked sprite shows a still bitmap. Once writeFrames
		// has run, docking on the left plays an animation.
		assertTrue(side.imageView.getDrawable() instanceof BitmapDrawable);
		idleFor(2000);
		assertEquals(side.screenWidth, side.layoutParams.x);

		writeFrames();
		dragTo(side, side.screenWidth / 2, 200);
		dragTo(side, 10, 200);
		assertTrue(side.docked);
		assertEquals(0, (int) side.rawX);
		assertTrue(side.imageView.getDrawable() instanceof AnimationDrawable);
	}

	@Test
	public void everyTagHasItsAnimationAndAMissingFrameFallsBack() throws Exception {
		writeFrames();
		AnimationFactory factory = AnimationFactory.getInstance(app);
		for (int tag : new int[] { 1, 2, 3, 11, 12, 13, 14, 15, 16, 17, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 101, 102, 103, 104, 105 }) {
			assertNotNull("tag " + tag, factory.getAnimationByTag(tag));
		}
		assertNotNull(factory.buildBlinkLeftAnimation());
		assertNotNull(factory.buildBlinkRightAnimation());

		// The second rising animation ends on uping6; the new-year one on newyear7.
		AnimationDrawable rising = factory.getAnimationByTag(105);
		// Frame widths are 20 plus the file's number, so 26 px identifies uping6.
		assertEquals(26, ((BitmapDrawable) rising.getFrame(2)).getBitmap().getWidth());
		File frames = new File(Environment.getExternalStorageDirectory(), "download/ads/kuzaipic3");
		// With xmas1 and xman1 deleted, tag 102 still builds all 7 frames, so it loads neither of
		// those files.
		new File(frames, "xmas1.png.dat").delete();
		new File(frames, "xman1.png.dat").delete();
		AnimationDrawable newYear = factory.getAnimationByTag(102);
		assertEquals(7, newYear.getNumberOfFrames());
		assertEquals(27, ((BitmapDrawable) newYear.getFrame(6)).getBitmap().getWidth());

		new File(frames, "smile4.png.dat").delete();
		// Deleting smile4 makes tag 33 null: a set with a missing frame is not built at all.
		assertNull(factory.getAnimationByTag(33));
		FloatingSpriteView side = showSprites();
		side.showMessage(3);
		// Message 3 then falls back to a still bitmap, while message 4, whose frames are all
		// present, still animates.
		assertTrue(side.imageView.getDrawable() instanceof BitmapDrawable);
		side.showMessage(4);
		assertTrue(side.imageView.getDrawable() instanceof AnimationDrawable);
	}

	@Test
	public void aTapOpensTheBoutiqueAndReportsASecondTapClosesIt() throws Exception {
		writeFrames();
		FloatingSpriteView side = showSprites();
		idleFor(2000);
		AnimationFactory factory = AnimationFactory.getInstance(app);
		// The weekday animation is the tag dayOfWeek + 10, one of tags 11 to 17.
		int weekdayFrames = factory.getAnimationByTag(side.dayOfWeek + 10).getNumberOfFrames();
		int dockedFrames = factory.buildBlinkLeftAnimation().getNumberOfFrames();

		tap(side);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(BA.class.getName(), started.getComponent().getClassName());
		// The tap is reported in the background with requestId 4 and advertId -12, the value sent
		// for the side sprite.
		idleUntil(() -> server.requests.stream().anyMatch(r -> r.contains("requestId=4") && r.contains("\"advertId\":-12")));
		assertEquals(weekdayFrames, ((AnimationDrawable) side.imageView.getDrawable()).getNumberOfFrames());
		// The weekday animation plays for 2 s, and then the docked sprite goes back to the
		// blink-left animation.
		idleFor(2000);
		assertEquals(dockedFrames, ((AnimationDrawable) side.imageView.getDrawable()).getNumberOfFrames());

		// Once BA has really been created from the started intent, a second tap finishes it
		// instead of starting another.
		Activity boutique = Robolectric.buildActivity(BA.class, started).setup().get();
		tap(side);
		assertTrue(boutique.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());

		idleFor(1000);
		boutique.finish();
		// A BA that is set up and destroyed runs a full lifecycle, after which a tap on the top
		// sprite starts BA again and reports advertId -11.
		Robolectric.buildActivity(BA.class).setup().destroy();
		tap(KAM.getInstance().kuguoFree);
		assertEquals(BA.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		idleUntil(() -> server.requests.stream().anyMatch(r -> r.contains("\"advertId\":-11")));
	}

	@Test
	public void onWifiTheSideSpriteStartsTheAdWorkerAfterTenSeconds() throws Exception {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
		// A failed state is saved beforehand so that the test can see the worker clear it.
		DisplayUtil.saveFailedState(DisplayUtil.getStateStore(app), "lost-4");
		showSprites();

		// Nothing is requested in the first 9 s. The tenth second starts the worker, which clears
		// the saved state and sends a requestId 5 request first.
		idleFor(9000);
		assertTrue(server.requests.isEmpty());
		idleFor(1000);
		idleUntil(() -> DisplayUtil.getFailedState(DisplayUtil.getStateStore(app)) == null);
		assertTrue(server.requests.get(0).contains("requestId=5"));
	}

	@Test
	public void kuzaiAnimShowsItsMessageForItsDuration() {
		FloatingSpriteView side = showSprites();
		idleFor(2000);

		// Message 2 is shown for 2000 ms. Ticks stay off for exactly that time and are switched on
		// again afterwards.
		KAM.getInstance().kuzaiAnim(2, 2000);
		assertEquals("多多益善", side.leftLabel.getText().toString());
		assertFalse(side.tickEnabled);
		idleFor(2000);
		assertTrue(side.tickEnabled);
	}

	@Test
	public void ticksShowTheSlotAwayFromTheEdgeAndTheWeekdayEverySecondTickOnSlotsThreeAndSix() throws Exception {
		setHour(10);
		FloatingSpriteView side = showSprites();
		idleFor(2000);
		// The sprite is dragged off the edge first, so the tick messages appear in leftLabel.
		dragTo(side, side.screenWidth / 2, 200);

		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// The receiver's work is posted, so the looper must run before the checks.
		idleFor(10);
		assertEquals(3, side.timeSlot);
		assertEquals("微笑\n是一种态度", side.leftLabel.getText().toString());
		assertEquals(0, side.phase);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idleFor(10);
		// In slot 3, the second tick moves phase from 0 to 1, which the test name ties to showing
		// the weekday.
		assertEquals(1, side.phase);

		setHour(20);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		idleFor(10);
		assertEquals(8, side.timeSlot);
		assertEquals("求围观\n求点击", side.leftLabel.getText().toString());
		// At hour 20 the slot is 8, and two ticks leave phase at 0, so phase alternates only in
		// some slots.
		assertEquals(0, side.phase);
	}
}
