/*
 * Runnable that calls start on an AnimationDrawable when it runs.
 */
package com.nordato.adanim;

import android.graphics.drawable.AnimationDrawable;

/**
 * Starts the given animation. It is posted so that it runs after the drawable has been attached to
 * the image view.
 */
class DrawableStartTask implements Runnable {
    final AnimationDrawable drawable;
    final FloatingSpriteView sprite;

    DrawableStartTask(FloatingSpriteView sprite, AnimationDrawable drawable) {
        this.sprite = sprite;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        drawable.start();
    }
}
