package com.android.kode_k;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the ad server's wire codec, an outside library that is not to be had: a body is
 * gzipped UTF-8 text, then Base64. a() encodes, e() decodes; e() throws on text that is not such
 * a body.
 */
public class Kode {

	public static String a(String text) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			GZIPOutputStream zip = new GZIPOutputStream(bytes);
			zip.write(text.getBytes(StandardCharsets.UTF_8));
			zip.close();
			return Base64.getEncoder().encodeToString(bytes.toByteArray());
		}
		catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String e(String body) {
		try {
			InputStream zip = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(body.trim())));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = zip.read(buffer); n != -1; n = zip.read(buffer)) {
				bytes.write(buffer, 0, n);
			}
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		}
		catch (IOException e) {
			throw new IllegalArgumentException("not a Kode body", e);
		}
	}
}
