package com.nordato.adanim;

/**
 * Hides the glass view 900 ms after a drop on it. Despite the name, it does not move the sprite.
 */
class ResetPositionTask implements Runnable {
    final FloatingSpriteView sprite;

    ResetPositionTask(FloatingSpriteView sprite) {
        this.sprite = sprite;
    }

    @Override
    public void run() {
        AdFloatView.getInstance(FloatingSpriteView.appContext).hide();
    }
}
