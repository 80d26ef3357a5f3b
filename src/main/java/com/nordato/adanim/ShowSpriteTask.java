/*
 * Runnable that asks the KAM singleton to show its sprite using the host task's context.
 */
package com.nordato.adanim;

class ShowSpriteTask implements Runnable {
	final ListRequestTask host;

	ShowSpriteTask(ListRequestTask listRequestTask) {
		this.host = listRequestTask;
	}

	@Override
	public void run() {
		KAM.getInstance().showSprite(host.context);
	}
}
