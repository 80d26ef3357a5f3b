/*
 * Static helpers used across the SDK. They convert dip to pixels and keep settings and counts in
 * the "kuzai_prefs" preferences, and keep a failed advert state in a separate store. They read the
 * server address from a system property, post status and click reports on background threads,
 * place downloads and images under download/ads/ADVERTID on external storage, measure storage, and
 * start the system's installer, uninstaller or the detail screen. Totals come from the server,
 * while counts are the rows a list holds; AppListLayout compares the two to decide on its footer.
 */
package com.nordato.adanim;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.android.kode_k.Kode;
import com.nordato.appkz.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's shared helpers: sizes, its preferences, the ad server's address, reports, files on
 * external storage and the system's installer.
 */
public class DisplayUtil {
	/** The setting (a system property) that holds the ad server's address. */
	public static final String SERVER_SETTING = "adanim.server";
	/**
	 * Passed by AppListLayout as the mode when opening a detail.
	 */
	public static int defaultMode = 0;

	private static final String PREFS = "kuzai_prefs";
	private static final String FAILED_STATE = "failed_state";

	public static int dipToPx(Context context, int dip) {
		// Adds 0.5 before truncation to round: 10 dip at density 1.5 is 15.5, which gives 15; at
		// 2.75 it is 27.5, which gives 28.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp(Context context, int dip) {
		return dipToPx(context, dip);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static int getInt(Context context, String key, int def) {
		return prefs(context).getInt(key, def);
	}

	private static void putInt(Context context, String key, int value) {
		// commit writes synchronously, so the value is on disk when this returns.
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void setAdEnabled(Context context, boolean enabled) {
		prefs(context).edit().putBoolean("ad_enabled", enabled).commit();
	}

	public static boolean isAdEnabled(Context context) {
		// Defaults to true, so ads are on until something stores false.
		return prefs(context).getBoolean("ad_enabled", true);
	}

	/** Keeps the server's total of apps. */
	public static void saveAppCount(Context context, int total) {
		putInt(context, "app_total", total);
	}

	public static void saveGameCount(Context context, int total) {
		putInt(context, "game_total", total);
	}

	public static int getAppTotal(Context context) {
		return getInt(context, "app_total", 0);
	}

	public static int getAllAppCount(Context context) {
		return getAppTotal(context);
	}

	public static int getGameTotal(Context context) {
		return getInt(context, "game_total", 0);
	}

	public static int getAllGameCount(Context context) {
		return getGameTotal(context);
	}

	/** How many apps the list holds. */
	public static int getAppCount(Context context) {
		return getInt(context, "app_count", 0);
	}

	public static void setAppCount(Context context, int count) {
		putInt(context, "app_count", count);
	}

	public static int getGameCount(Context context) {
		return getInt(context, "game_count", 0);
	}

	public static void setGameCount(Context context, int count) {
		putInt(context, "game_count", count);
	}

	/** The last tab chosen. */
	public static int getInitialIndex(Context context) {
		return getInt(context, "initial_index", 0);
	}

	public static void setInitialIndex(Context context, int index) {
		putInt(context, "initial_index", index);
	}

	/**
	 * A separate preferences file, so the failed state is kept apart from the counts and settings.
	 */
	public static SharedPreferences getStateStore(Context context) {
		return context.getSharedPreferences("kuzai_state", Context.MODE_PRIVATE);
	}

	public static void saveFailedState(SharedPreferences store, String state) {
		store.edit().putString(FAILED_STATE, state).commit();
	}

	/** The advert state of the last request that failed, or null. */
	public static String getFailedState(SharedPreferences store) {
		return store.getString(FAILED_STATE, null);
	}

	public static void clearFailedState(SharedPreferences store) {
		store.edit().remove(FAILED_STATE).commit();
	}

	/**
	 * Gives the ad server's address from the adanim.server setting; the argument is not read.
	 */
	public static String decodeString(String hidden) {
		// Null when the property is not set.
		return System.getProperty(SERVER_SETTING);
	}

	public static String getDownloadHost(Context context) {
		return decodeString(null);
	}

	public static String getReportData(Context context) {
		return decodeString(null);
	}

	/**
	 * The status and click reports differ only in the key under which the value is sent.
	 */
	public static void reportStatus(String host, int advertId, int status, boolean flag) {
		report(host, "status", advertId, status, flag);
	}

	public static void reportClick(String data, int advertId, int count, boolean flag) {
		report(data, "count", advertId, count, flag);
	}

	/**
	 * Posts a requestId 4 report to the server on a background thread; the answer is only logged.
	 */
	private static void report(final String host, String name, int advertId, int value, boolean flag) {
		// Builds, for example, {"advertId":7,"status":2,"flag":false}; puts with a fixed name and
		// int or boolean values do not fail, so the empty catch never changes the body.
		final JSONObject body = new JSONObject();
		try {
			body.put("advertId", advertId).put(name, value).put("flag", flag);
		}
		catch (JSONException e) {
		}
		// Each report gets its own thread and is sent once, with no retry; the caller never waits
		// for it.
		new Thread() {
			@Override
			public void run() {
				try {
					// The request id travels in the query string, appended to whatever host the
					// caller passed.
					HttpURLConnection connection = (HttpURLConnection) new URL(host + "?requestId=4").openConnection();
					connection.setDoOutput(true);
					OutputStream out = connection.getOutputStream();
					out.write(Kode.a(body.toString()).getBytes());
					out.close();
					Logger.log("report " + body + " --> " + connection.getResponseCode());
					connection.disconnect();
				}
				catch (Exception e) {
					Logger.log("report failed " + e.getMessage());
				}
			}
		}.start();
	}

	/**
	 * download/ads/ADVERTID/NAME on external storage; its folder is made. A file that went to
	 * internal storage for lack of room there, and is not on external storage, is given instead.
	 */
	public static File getDownloadFile(Context context, String name, int advertId) {
		// For advertId 7 and "com.x.apk" the path is <external>/download/ads/7/com.x.apk.
		File file = new File(Environment.getExternalStorageDirectory(), "download/ads/" + advertId + "/" + name);
		File internal = new File("/data/data/" + context.getPackageName() + "/" + name);
		// The internal copy wins only when the external file is absent.
		if (!file.exists() && internal.exists()) {
			return internal;
		}
		// The folder is made even when the file already exists, so a caller can write to the
		// returned file straight away.
		file.getParentFile().mkdirs();
		return file;
	}

	/** The file that an image fetched from url is kept in: its last path segment + ".dat". */
	static File getImageFile(Context context, String url, int advertId) {
		return getDownloadFile(context, url.substring(url.lastIndexOf("/") + 1) + ".dat", advertId);
	}

	/** In MB. */
	public static long getSdFreeSize() {
		// Unmounted storage reports 0 rather than throwing.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		// Integer division truncates, so 1.9 MB free reports as 1.
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes() / (1024 * 1024);
	}

	/** In MB. */
	public static long getSdTotalSize() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return 0;
		}
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes() / (1024 * 1024);
	}

	public static void installApk(Context context, String path, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A file: URI with the apk MIME type hands the install to the system's package installer.
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// NEW_TASK lets a non-activity context, such as the application context, start the
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void uninstallApp(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The drawable with its colours' saturation set (0 gives grey). */
	public static Drawable toDisabledDrawable(Drawable drawable, float saturation) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(saturation);
		// mutate keeps the filter off other drawables loaded from the same resource; a saturation
		// of 1 leaves the colours as they are.
		drawable.mutate().setColorFilter(new ColorMatrixColorFilter(matrix));
		return drawable;
	}

	/** Opens the detail screen (KA) of the ad. */
	public static void openAdDetail(Context context, String url, int index, AdBody ad, int mode, boolean b1, boolean b2) {
		Intent intent = new Intent(context, KA.class);
		// The ad is serialized into the intent, so KA receives a copy.
		intent.putExtra(KA.EXTRA_AD, ad);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
