/*
 * Lets screens other than the list, such as the detail screen, mark the list's rows as downloading
 * through the adapter's static instance.
 */
package com.nordato.adanim;

/**
 * Tells the list about downloads started elsewhere, such as on the detail screen. Called on the
 * main thread.
 */
class AppListenerHub {

	/** The list's row of the same ad shows downloading. */
	static void notifyDownloading(AdBody ad) {
		AppListAdapter adapter = AppListAdapter.instance;
		// There is nothing to update when no list adapter exists.
		if (adapter == null) {
			return;
		}
		for (AdBody item : adapter.items) {
			// Matched by advertId because the detail screen holds a copy of the ad, not the row's
			// object.
			if (item.advertId == ad.advertId) {
				item.loaded = true;
				adapter.notifyDataSetChanged();
			}
		}
	}
}
