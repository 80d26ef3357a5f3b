/*
 * Runnable that hides the glass overlay through its singleton. Removal happens only while the
 * overlay is showing, so a run after it is hidden does nothing.
 */
package com.nordato.adanim;

/**
 * Hides the glass view 900 ms after a drop on it.
 */
class HideGlassTask implements Runnable {
    final FloatingSpriteView sprite;

    HideGlassTask(FloatingSpriteView sprite) {
        this.sprite = sprite;
    }

    @Override
    public void run() {
        AdFloatView.getInstance(FloatingSpriteView.appContext).hide();
    }
}
