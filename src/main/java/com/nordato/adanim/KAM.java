/*
 * Holds one shared set of public flags and the two sprite views. showSprite posts SideShowTask to
 * the main looper, recycle posts the sprites' removal there, and kuzaiAnim drives the side sprite
 * while it exists. Posting lets callers use any thread while the window views are touched only on
 * the main one.
 */
package com.nordato.adanim;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's entry point: a host calls KAM.getInstance().showSprite(context). The public flags
 * choose which sprites show and where.
 */
public class KAM {
	private static KAM instance;

	public static Class<?> mBoutiqueActivity = BA.class;

	public boolean showKuguoSide = true;
	public boolean showKuguoFree = true;
	/** Side sprite docked at the left edge. */
	public boolean kuzaiSide = true;
	public int kuzaiY = -1;
	public int kuxuanX = -1;
	public int kuxuanY = -1;
	/** When set, the glass that frees memory is never shown. */
	public boolean closeClearRAM = false;

	FloatingSpriteView kuguoSide;
	FloatingSpriteView kuguoFree;

	/**
	 * synchronized so that two threads calling it for the first time together still get one
	 * instance.
	 */
	public static synchronized KAM getInstance() {
		if (instance == null) {
			instance = new KAM();
		}
		return instance;
	}

	public boolean getCloseClearRAM() {
		return closeClearRAM;
	}

	/** Shows the sprites on the main thread, unless the ad server turned ads off. */
	public void showSprite(Context context) {
		if (!DisplayUtil.isAdEnabled(context)) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new SideShowTask(this, context));
	}

	/** Removes both sprites, on the main thread. */
	public void recycle(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				remove(kuguoSide);
				remove(kuguoFree);
				// With the fields cleared, kuzaiAnim does nothing until the sprites are shown
				// again.
				kuguoSide = null;
				kuguoFree = null;
			}
		});
	}

	private static void remove(FloatingSpriteView sprite) {
		if (sprite != null) {
			try {
				// Errors from removing, such as a view that is not attached to the window, are
				// swallowed, so recycle may run twice.
				FloatingSpriteView.windowManager.removeView(sprite);
			}
			catch (Exception e) {
			}
		}
	}

	/** Plays an animation tag on the side sprite for ms milliseconds. */
	public void kuzaiAnim(int anim, int ms) {
		if (kuguoSide != null) {
			kuguoSide.showForDuration(anim, ms);
		}
	}
}
