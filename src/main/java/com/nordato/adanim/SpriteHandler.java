/*
 * Handles the side sprite's timed messages on the looper of the thread that created it, reading
 * and writing the sprite's timeSlot, phase, tickEnabled and docked fields. Message 1 refreshes the
 * slot message, message 2 switches to the day animation in slots 3 and 6, and message 3 ends a
 * timed display started by showForDuration.
 */
package com.nordato.adanim;

import android.os.Handler;
import android.os.Message;

import java.util.Calendar;

class SpriteHandler extends Handler {
    final FloatingSpriteView sprite;

    SpriteHandler(FloatingSpriteView sprite) {
        this.sprite = sprite;
    }

    @Override
    public void handleMessage(Message msg) {
        int animIndex;
        switch (msg.what) {
            case 1:
                // The animation changes only when ticks are enabled and the sprite is undocked,
                // but the label text is always updated and phase goes back to 0.
                if (sprite.tickEnabled && !sprite.docked) {
                    sprite.showMessage(sprite.timeSlot);
                }
                animIndex = sprite.timeSlot + 30;
                sprite.setMessageText(animIndex);
                sprite.phase = 0;
                break;
            case 2:
                // Slots 3 and 6 cover 9 to 11 and 14 to 17 hours.
                if (sprite.timeSlot == 3 || sprite.timeSlot == 6) {
                    if (sprite.tickEnabled && !sprite.docked) {
                        Calendar cal = Calendar.getInstance();
                        sprite.dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
                        sprite.showDayAnimation(sprite.dayOfWeek);
                    }
                    sprite.phase = 1;
                }
                break;
            case 3:
                sprite.tickEnabled = true;
                // Re-runs the edge check with the last rawX. Only when the sprite is not docked
                // does it show the slot message for phase 0, or the day animation for phase 1 in
                // slots 3 and 6.
                if (!sprite.checkEdge(sprite.rawX)) {
                    if (sprite.phase == 0) {
                        sprite.showMessage(sprite.timeSlot);
                        sprite.phase = 0;
                    } else if (sprite.timeSlot == 3 || sprite.timeSlot == 6) {
                        int dayNum = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                        sprite.showDayAnimation(dayNum);
                        sprite.phase = 1;
                    }
                }
                break;
        }
    }
}
