/*
 * Writes straight into the sprite's fields and sets timeSlot before sending, so the handler sees
 * the new slot. The parity test survives overflow: past Integer.MAX_VALUE the counter turns
 * negative, and even values still give remainder 0.
 */
package com.nordato.adanim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The side sprite's clock: each tick (and time change) recomputes its time slot and sends
 * message 1; every second tick also sends message 2.
 */
class TimeTickReceiver extends BroadcastReceiver {
	final FloatingSpriteView sprite;

	TimeTickReceiver(FloatingSpriteView sprite) {
		this.sprite = sprite;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		sprite.timeSlot = sprite.hourToSlot(sprite.currentHour());
		sprite.counter++;
		sprite.handler.sendEmptyMessage(1);
		if (sprite.counter % 2 == 0) {
			sprite.handler.sendEmptyMessage(2);
		}
	}
}
