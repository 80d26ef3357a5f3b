package com.nordato.adanim;

import android.graphics.drawable.AnimationDrawable;

/**
 * Starts the given animation. It is posted so that it runs after the drawable has been attached to
 * the image view.
 */
class DrawableStartTask2 implements Runnable {
    final AnimationDrawable drawable;
    final FloatingSpriteView sprite;

    DrawableStartTask2(FloatingSpriteView sprite, AnimationDrawable drawable) {
        this.sprite = sprite;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        drawable.start();
    }
}
