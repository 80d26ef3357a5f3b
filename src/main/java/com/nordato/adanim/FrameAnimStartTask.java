/*
 * Starts the frame animation that checkEdge set on the sprite's image view; the drawable must be
 * an AnimationDrawable when this runs, or the cast fails.
 */
package com.nordato.adanim;

import android.graphics.drawable.AnimationDrawable;

class FrameAnimStartTask implements Runnable {
    final FloatingSpriteView sprite;

    FrameAnimStartTask(FloatingSpriteView sprite) {
        this.sprite = sprite;
    }

    @Override
    public void run() {
        ((AnimationDrawable) sprite.imageView.getDrawable()).start();
    }
}
