/*
 * Keeps one listener list for the process. For each package broadcast it builds a single AdBody
 * from the data URI and calls onAdAdded or onAdRemoved on every listener.
 */
package com.nordato.adanim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Declared in the host's manifest for package added and removed broadcasts; hands each listener
 * an AdBody holding the package.
 */
public class KR extends BroadcastReceiver {
	/**
	 * Copy-on-write lets onReceive iterate while addListener runs on another thread; the contains
	 * check keeps one entry per equal listener.
	 */
	private static final List<AdListener> listeners = new CopyOnWriteArrayList<AdListener>();

	public static void addListener(AdListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getData() == null) {
			return;
		}
		AdBody ad = new AdBody();
		// A data URI of package:com.example.app gives com.example.app. Actions other than added or
		// removed reach no listener.
		ad.apkPackage = intent.getData().getSchemeSpecificPart();
		boolean added = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
		for (AdListener listener : listeners) {
			if (added) {
				listener.onAdAdded(ad);
			}
			else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
				listener.onAdRemoved(ad);
			}
		}
	}
}
