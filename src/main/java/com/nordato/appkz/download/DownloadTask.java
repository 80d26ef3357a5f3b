/*
 * start runs the task on a new thread named after the URL. The order of steps is: RUNNING, connect
 * with 15 s and 30 s timeouts, send the optional body, check the status, copy with progress, then
 * DONE. Any failure gives FAILED and deletes the partial file. Each message also carries the
 * constructor's type as arg2.
 */
package com.nordato.appkz.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nordato.appkz.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one URL into a file on its own thread. Its state is 1 waiting, 2 running, 3 failed or
 * 4 done; it is a Runnable rather than a Thread, since Thread.getState() stands for the thread's
 * own state. Each state change, and each step of progress while running (arg1, in percent), is
 * sent to the handler as a Message: what = state, obj = this task, data "tag" and "filePath".
 */
public class DownloadTask implements Runnable {
	public static final int STATE_WAITING = 1;
	public static final int STATE_RUNNING = 2;
	public static final int STATE_FAILED = 3;
	public static final int STATE_DONE = 4;

	private final String url;
	private final File file;
	private final int type;
	private String extra;
	private Object tag;
	private Handler handler;
	/**
	 * volatile so that getState on another thread sees the download thread's latest write.
	 */
	private volatile int state = STATE_WAITING;

	public DownloadTask(String url, File file, int type) {
		this.url = url;
		this.file = file;
		this.type = type;
	}

	/**
	 * When set, the text is sent as the request body (a POST) instead of a plain GET.
	 */
	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public int getState() {
		return state;
	}

	public File getFile() {
		return file;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * extra, tag and handler are read on the new thread, so set them before start; start's
	 * happens-before edge makes those writes visible there.
	 */
	public void start() {
		new Thread(this, "download " + url).start();
	}

	@Override
	public void run() {
		setState(STATE_RUNNING, 0);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			if (extra != null) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(extra.getBytes("UTF-8"));
				out.close();
			}
			// Integer division keeps only 200 to 299: 404 / 100 is 4, so a 404 fails with "status
			// 404", and so does a 304.
			if (connection.getResponseCode() / 100 != 2) {
				throw new IOException("status " + connection.getResponseCode());
			}
			// getContentLength is -1 when the length is unknown; copy then sends no progress
			// steps, and only DONE reports 100.
			copy(connection.getInputStream(), connection.getContentLength());
			setState(STATE_DONE, 100);
		}
		catch (IOException | RuntimeException e) {
			Logger.log("download failed " + url + " : " + e.getMessage());
			// Deleting does no harm when nothing was written yet; the state still changes even
			// with no handler set.
			file.delete();
			setState(STATE_FAILED, 0);
		}
		finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void copy(InputStream in, int length) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int total = 0;
			int progress = 0;
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				out.write(buffer, 0, n);
				total += n;
				// Multiplying as long avoids int overflow past about 21 MB. A message goes out
				// only when the whole percent rises: with a length of 1,000,000, 8192 bytes give 0
				// and nothing is sent, while 16384 bytes give 1 and one message is sent.
				if (length > 0 && total * 100L / length > progress) {
					progress = (int) (total * 100L / length);
					send(STATE_RUNNING, progress);
				}
			}
		}
		finally {
			out.close();
			in.close();
		}
	}

	private void setState(int newState, int progress) {
		// The state is stored before sending, so a handler that calls getState already sees it.
		state = newState;
		send(newState, progress);
	}

	private void send(int what, int progress) {
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage(what, progress, type, this);
		Bundle data = new Bundle();
		// A tag of any other type is left out of the data.
		if (tag instanceof Integer) {
			data.putInt("tag", (Integer) tag);
		}
		data.putString("filePath", file.getAbsolutePath());
		msg.setData(data);
		handler.sendMessage(msg);
	}
}
