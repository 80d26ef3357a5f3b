/*
 * Opens images from the host app's assets and turns them into Bitmaps or Drawables, opening and
 * closing each asset stream within one call. loadBitmap decodes the stream and toDrawable wraps
 * the result, which loadDrawable and its two aliases chain together. loadDrawableRaw instead lets
 * Drawable.createFromStream build the Drawable directly.
 */
package com.nordato.appkz.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the SDK's images from the host app's assets (paths such as "k_res/icon.png"). Gives null
 * when the asset is missing.
 */
public class ResourceLoader {

	public static Bitmap loadBitmap(Context context, String path) {
		InputStream in = null;
		try {
			in = context.getAssets().open(path);
			// Undecodable data is not an IOException: decodeStream then gives null without a log
			// line.
			return BitmapFactory.decodeStream(in);
		}
		catch (IOException e) {
			Logger.log("no asset " + path);
			return null;
		}
		finally {
			// Runs on both the return and the failure path; in is still null when open itself
			// threw.
			close(in);
		}
	}

	public static Drawable loadDrawable(Context context, String path) {
		return toDrawable(context, loadBitmap(context, path));
	}

	public static Drawable loadAsset(Context context, String path) {
		return loadDrawable(context, path);
	}

	public static Drawable loadAssetDrawable(Context context, String path) {
		return loadDrawable(context, path);
	}

	/**
	 * Keeps the image at its pixel size: no density scaling is applied.
	 */
	public static Drawable loadDrawableRaw(Context context, String path) {
		InputStream in = null;
		try {
			in = context.getAssets().open(path);
			return Drawable.createFromStream(in, path);
		}
		catch (IOException e) {
			Logger.log("no asset " + path);
			return null;
		}
		finally {
			close(in);
		}
	}

	public static Drawable toDrawable(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Passing the Resources gives the drawable the display's density.
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			}
			catch (IOException e) {
			}
		}
	}
}
