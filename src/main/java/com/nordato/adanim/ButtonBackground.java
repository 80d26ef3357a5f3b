/*
 * Makes the two flat backgrounds for the detail screen's bar from one colour.
 */
package com.nordato.adanim;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * The detail screen's bar backgrounds in its colour: normal, and a darker pressed one.
 */
class ButtonBackground {
	final Drawable normalBackground;
	final Drawable pressedBackground;

	ButtonBackground(AppDetailView owner, int color) {
		normalBackground = new ColorDrawable(color);
		// Each channel is multiplied by 3/4 with integer division; 0xff5297be gives red 82→61,
		// green 151→113 and blue 190→142, fully opaque.
		pressedBackground = new ColorDrawable(Color.rgb(Color.red(color) * 3 / 4, Color.green(color) * 3 / 4, Color.blue(color) * 3 / 4));
	}
}
