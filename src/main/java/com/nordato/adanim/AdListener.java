/*
 * Callback pair for a package being installed or removed; the ad carries the package.
 */
package com.nordato.adanim;

/**
 * Hears packages being installed and removed; the AdBody holds the package.
 */
public interface AdListener {
	void onAdAdded(AdBody ad);

	void onAdRemoved(AdBody ad);
}
