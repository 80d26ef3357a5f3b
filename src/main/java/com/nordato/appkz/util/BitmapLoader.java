/*
 * Decodes an image file on storage into a Bitmap, or wraps it as a Drawable through
 * ResourceLoader.toDrawable, returning null for a null path, an unreadable file, undecodable data
 * or a failed decode.
 */
package com.nordato.appkz.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Loads images saved on storage, such as the downloaded .png.dat frames, which are plain image
 * files. Gives null when the file cannot be read or decoded.
 */
public class BitmapLoader {

	public static Bitmap loadBitmap(Context context, String path) {
		if (path == null || !new File(path).canRead()) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(path);
		}
		catch (OutOfMemoryError e) {
			// Running out of memory while decoding is logged and turned into null, so callers
			// handle it like a missing file.
			Logger.log(e.getMessage());
			return null;
		}
	}

	public static Drawable loadDrawable(Context context, String path) {
		return ResourceLoader.toDrawable(context, loadBitmap(context, path));
	}
}
