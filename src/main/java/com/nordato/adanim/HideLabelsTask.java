/*
 * Runs two seconds after checkEdge: it hides both labels and, if the sprite is docked right of
 * centre, moves the window x back to the full screen width so it sits at the right edge.
 */
package com.nordato.adanim;

import android.view.View;

class HideLabelsTask implements Runnable {
    final FloatingSpriteView sprite;

    HideLabelsTask(FloatingSpriteView sprite) {
        this.sprite = sprite;
    }

    @Override
    public void run() {
        sprite.leftLabel.setVisibility(View.GONE);
        sprite.rightLabel.setVisibility(View.GONE);
        if (sprite.docked && sprite.layoutParams.x > sprite.screenWidth / 2) {
            sprite.layoutParams.x = sprite.screenWidth;
            try {
                FloatingSpriteView.windowManager.updateViewLayout(sprite, sprite.layoutParams);
            } catch (Exception e) {}
        }
    }
}
