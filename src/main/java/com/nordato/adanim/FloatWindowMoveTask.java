/*
 * Runnable that moves the sprite up by 10 dip per run and reposts itself every 42 ms while the
 * next position is still above the top. Then it resets the sprite's window flags and hands off to
 * snapToEdge and checkEdge to dock it at the left.
 */
package com.nordato.adanim;

import android.view.WindowManager;

/**
 * After a drop on the glass: steps the sprite up every 42 ms; at the top its touch flags are
 * restored and it docks at the left edge.
 */
class FloatWindowMoveTask implements Runnable {
	final FloatingSpriteView sprite;

	FloatWindowMoveTask(FloatingSpriteView sprite) {
		this.sprite = sprite;
	}

	@Override
	public void run() {
		// For example, at density 2 a y of 500 becomes 480 and the task repeats; once the step
		// would reach 0 or below, the movement stops without that last move.
		int y = sprite.layoutParams.y - DisplayUtil.dipToPx(FloatingSpriteView.appContext, 10);
		if (y > 0) {
			sprite.moveTo(sprite.layoutParams.x, y);
			// The same object is reposted on the sprite's handler, so only one chain runs per
			// start.
			sprite.handler.postDelayed(this, 42);
			return;
		}
		// The flag set is replaced with not-touch-modal and not-focusable only, so the sprite
		// receives touches again while touches outside it go to the apps below.
		sprite.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		sprite.snapToEdge(true, 0);
		sprite.checkEdge(0);
	}
}
