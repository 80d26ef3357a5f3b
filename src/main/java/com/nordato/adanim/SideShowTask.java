/*
 * Creates each of the two floating sprite views kept on KAM when its show flag is set and none
 * exists yet. Both are built from the application context, with types 0 and 1.
 */
package com.nordato.adanim;

import android.content.Context;

import com.nordato.appkz.util.Logger;

class SideShowTask implements Runnable {
	final Context context;
	final KAM manager;

	SideShowTask(KAM kuzaiManager, Context ct) {
		this.manager = kuzaiManager;
		this.context = ct;
	}

	@Override
	public void run() {
		Context applicationContext = context.getApplicationContext();

		if (manager.showKuguoSide) {
			if (manager.kuguoSide == null) {
				Logger.logTagged("kuzai__log", "show kuguo side");
				manager.kuguoSide = FloatingSpriteView.create(applicationContext, 0);
				// Edge placement is skipped only when kuzaiSide is true and kuzaiY is -1.
				if (!manager.kuzaiSide || manager.kuzaiY != -1) {
					manager.kuguoSide.snapToEdge(manager.kuzaiSide, manager.kuzaiY);
				}
			}
		}

		if (manager.showKuguoFree) {
			if (manager.kuguoFree == null) {
				Logger.logTagged("kuzai__log", "show kuguo free");
				manager.kuguoFree = FloatingSpriteView.create(applicationContext, 1);
				if (manager.kuxuanX != -1 || manager.kuxuanY != -1) {
					manager.kuguoFree.setPosition(manager.kuxuanX, manager.kuxuanY);
				}
			}
		}
	}
}
