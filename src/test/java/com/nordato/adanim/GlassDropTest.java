/*
 * Robolectric tests of dragging the side sprite onto the glass overlay that appears while it is
 * held. Setup writes every frame file and lists another app's process beside the host's own. It
 * shows the sprites and runs 2 s of the looper so that the side sprite has docked. Each test then
 * drives the sprite with SdkTestCase.touch at screen coordinates. The checks cover the number of
 * overlay windows, vibration, the visibility of the light view, the package killed in the
 * background and the sprite's layout params.
 */
package com.nordato.adanim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class GlassDropTest extends SdkTestCase {
	private ActivityManager activityManager;
	private FloatingSpriteView side;

	@Before
	public void showSpriteWithFramesAndAnotherApp() throws Exception {
		writeFrames();
		activityManager = app.getSystemService(ActivityManager.class);
		// Two running processes, with pids 43 for the host and 42 for the other app, give the
		// memory freeing something to act on; the drop test expects com.other.app as the package
		// last passed to killBackgroundProcesses.
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.other.app", 42, new String[] { "com.other.app" });
		ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 43, new String[] { app.getPackageName() });
		shadowOf(activityManager).setProcesses(Arrays.asList(own, other));
		KAM.getInstance().showSprite(app);
		// Two seconds let the greeting finish and the side sprite dock at x 0, so a touch at x 5
		// lands on it.
		idleFor(2000);
		side = KAM.getInstance().kuguoSide;
	}

	/**
	 * The tests treat child 1 of the AdFloatView as the light: it is shown while the sprite hovers
	 * over the glass and hidden when it leaves.
	 */
	private View light() {
		return AdFloatView.getInstance(app).getChildAt(1);
	}

	@Test
	public void aDropOnTheGlassFreesMemoryAndTheSpriteComesBackDocked() {
		// These bounds are read as screen coordinates, and the touches below pass them straight in
		// as raw x and y.
		Rect glass = AdFloatView.getInstance(app).getGlassBounds();
		// Pressing the side sprite adds a third window, the glass, to the two sprite windows, and
		// it shows the hint toast.
		touch(side, MotionEvent.ACTION_DOWN, 5, side.layoutParams.y + 5);
		assertEquals(3, windows().size());
		assertTrue(AdFloatView.glassLoaded);
		assertEquals("拖动酷仔到叶子上可优化手机内存", ShadowToast.getTextOfLatestToast());

		touch(side, MotionEvent.ACTION_MOVE, glass.centerX(), glass.centerY());
		assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
		assertEquals(View.VISIBLE, light().getVisibility());
		// A point 60 px above the glass top counts as off the glass, so hover detection follows
		// the glass rectangle rather than the nearness of the sprite.
		touch(side, MotionEvent.ACTION_MOVE, glass.centerX(), glass.top - 60);
		assertEquals(View.GONE, light().getVisibility());

		// The sprite must be over the glass again before the release, because the drop is judged
		// at the point of ACTION_UP.
		touch(side, MotionEvent.ACTION_MOVE, glass.centerX(), glass.centerY());
		touch(side, MotionEvent.ACTION_UP, glass.centerX(), glass.centerY());
		assertEquals("com.other.app", shadowOf(activityManager).getBackgroundPackage());
		// After the drop the sprite plays the tag 101 animation. It is centred horizontally: for a
		// screen 720 wide and a sprite 100 wide, x becomes 360 - 50 = 310. While it plays it
		// ignores touches.
		assertEquals(AnimationFactory.getInstance(app).getAnimationByTag(101).getNumberOfFrames(), ((AnimationDrawable) side.imageView.getDrawable()).getNumberOfFrames());
		assertEquals(side.screenWidth / 2 - side.spriteWidth / 2, side.layoutParams.x);
		assertEquals(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, side.layoutParams.flags);

		// After 900 ms the glass window is gone. After 5 s more the sprite is touchable again,
		// back at x 0 and docked.
		idleFor(900);
		assertEquals(2, windows().size());
		idleFor(5000);
		assertEquals(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, side.layoutParams.flags);
		assertEquals(0, side.layoutParams.x);
		assertTrue(side.docked);
	}

	@Test
	public void aReleaseOutsideTheGlassOnlyHidesIt() {
		touch(side, MotionEvent.ACTION_DOWN, 5, side.layoutParams.y + 5);
		// A release at mid-screen, well above the glass, removes the glass window but kills
		// nothing, and the sprite stays where it was let go.
		touch(side, MotionEvent.ACTION_MOVE, side.screenWidth / 2, 100);
		touch(side, MotionEvent.ACTION_UP, side.screenWidth / 2, 100);

		assertEquals(2, windows().size());
		assertNull(shadowOf(activityManager).getBackgroundPackage());
		assertFalse(side.docked);
	}

	@Test
	public void noGlassWithCloseClearRamNorForTheTopSprite() {
		FloatingSpriteView top = KAM.getInstance().kuguoFree;
		// The top sprite never brings up the glass, so the window count stays at 2 while it is
		// held.
		touch(top, MotionEvent.ACTION_DOWN, top.layoutParams.x + 5, top.layoutParams.y + 5);
		assertEquals(2, windows().size());
		touch(top, MotionEvent.ACTION_UP, top.layoutParams.x + 5, top.layoutParams.y + 5);

		// With closeClearRAM set, the side sprite gets no glass either, and a drop where the glass
		// would be neither vibrates nor kills anything.
		KAM.getInstance().closeClearRAM = true;
		Rect glass = AdFloatView.getInstance(app).getGlassBounds();
		touch(side, MotionEvent.ACTION_DOWN, 5, side.layoutParams.y + 5);
		assertEquals(2, windows().size());
		touch(side, MotionEvent.ACTION_MOVE, glass.centerX(), glass.centerY());
		touch(side, MotionEvent.ACTION_UP, glass.centerX(), glass.centerY());
		assertNull(shadowOf(activityManager).getBackgroundPackage());
		assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
	}
}
