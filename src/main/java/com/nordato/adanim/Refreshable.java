/*
 * A single no-argument callback; each implementer decides what refresh does.
 */
package com.nordato.adanim;

/**
 * Something to refresh, such as a sprite's click callback.
 */
interface Refreshable {
	void refresh();
}
