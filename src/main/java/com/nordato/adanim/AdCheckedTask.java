/*
 * Runnable that sets installed on every list row sharing the ad's package and then refreshes the
 * adapter. The two-argument constructor means installed; the three-argument one lets a caller pass
 * false for a removal.
 */
package com.nordato.adanim;

/**
 * A package was installed: its row is marked installed and the list refreshed.
 */
class AdCheckedTask implements Runnable {
	final AppListAdapter adapter;
	final AdBody ad;
	final boolean installed;

	AdCheckedTask(AppListAdapter adapter, AdBody ad) {
		this(adapter, ad, true);
	}

	AdCheckedTask(AppListAdapter adapter, AdBody ad, boolean installed) {
		this.adapter = adapter;
		this.ad = ad;
		this.installed = installed;
	}

	@Override
	public void run() {
		for (AdBody item : adapter.items) {
			// Matches by package rather than by object, so a copy of the ad still reaches its row,
			// and every row with the same package is updated.
			if (item.apkPackage.equals(ad.apkPackage)) {
				item.installed = installed;
			}
		}
		adapter.notifyDataSetChanged();
	}
}
