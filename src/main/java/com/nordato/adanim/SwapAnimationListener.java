/*
 * Animation listener that, once the animation ends, hides one layout as INVISIBLE, keeping its
 * space, and shows the other; start and repeat events are ignored.
 */
package com.nordato.adanim;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

class SwapAnimationListener implements Animation.AnimationListener {
	final LinearLayout hideView;
	final LinearLayout showView;
	final NaviTabBar owner;

	SwapAnimationListener(NaviTabBar bar, LinearLayout hide, LinearLayout show) {
		owner = bar;
		hideView = hide;
		showView = show;
	}

	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
		hideView.setVisibility(View.INVISIBLE);
		showView.setVisibility(View.VISIBLE);
	}
}
