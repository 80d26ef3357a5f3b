/*
 * Starts the SDK: onCreate hands the activity to KAM.showSprite, which puts up the sprites; the
 * activity sets no layout of its own.
 */
package com.nordato.host;

import android.app.Activity;
import android.os.Bundle;

import com.nordato.adanim.KAM;

/**
 * An example host app's activity: its part is only to show the SDK's sprite.
 */
public class HostActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		KAM.getInstance().showSprite(this);
	}
}
