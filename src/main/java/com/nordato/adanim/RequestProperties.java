/*
 * The constructor reads the manifest meta-data once, and toJson writes the five values into a new
 * JSON object on each call. advertState is left for other code to set.
 */
package com.nordato.adanim;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What every request tells the ad server: the host app's cooId, channelId and projectId (its
 * manifest meta-data), its package and the advert state.
 */
public class RequestProperties {
	String cooId;
	String channelId;
	int projectId = 100061;
	String advertState;
	private String packageName;

	public RequestProperties(Context context) {
		packageName = context.getPackageName();
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null) {
				// String.valueOf keeps numeric meta-data as text, e.g. 123 becomes "123"; a
				// missing key stays null.
				cooId = metaData.containsKey("cooId") ? String.valueOf(metaData.get("cooId")) : null;
				channelId = metaData.containsKey("channelId") ? String.valueOf(metaData.get("channelId")) : null;
				// getInt falls back to the initial value when the key is absent or its value is
				// not an int.
				projectId = metaData.getInt("projectId", projectId);
			}
		}
		catch (PackageManager.NameNotFoundException e) {
		}
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// org.json drops a key put with a null value, so fields that were never set are left
			// out of the object.
			json.put("cooId", cooId);
			json.put("channelId", channelId);
			json.put("projectId", projectId);
			json.put("packageName", packageName);
			json.put("advertState", advertState);
		}
		catch (JSONException e) {
		}
		return json;
	}
}
