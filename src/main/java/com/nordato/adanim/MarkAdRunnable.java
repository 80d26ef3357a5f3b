/*
 * All behaviour lives in AdCheckedTask; this class only fixes its third argument to false.
 */
package com.nordato.adanim;

/**
 * A package was removed: its row is no longer installed, and the list is refreshed.
 */
class MarkAdRunnable extends AdCheckedTask {

	MarkAdRunnable(AppListAdapter adapter, AdBody ad) {
		super(adapter, ad, false);
	}
}
