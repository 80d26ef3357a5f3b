/*
 * Chooses by the sprite's docked flag: a docked sprite gets checkEdge with its last rawX, any
 * other gets showMessage with its current timeSlot.
 */
package com.nordato.adanim;

/**
 * Runs after the side sprite's click animation: a docked sprite takes its docked look again,
 * any other shows its time-slot message.
 */
class PostClickTask implements Runnable {
	final FloatingSpriteView sprite;

	PostClickTask(FloatingSpriteView sprite) {
		this.sprite = sprite;
	}

	@Override
	public void run() {
		if (sprite.docked) {
			sprite.checkEdge(sprite.rawX);
		}
		else {
			sprite.showMessage(sprite.timeSlot);
		}
	}
}
