/*
 * init creates the one instance and does not keep its context; before init, getInstance returns
 * null. getTasks hands out the live copy-on-write list, so callers can iterate it while other
 * threads add tasks.
 */
package com.nordato.appkz.download;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the download tasks of the process, so that screens can tell which files are still
 * being fetched. Exists once init has been called.
 */
public class DownloadManager {
	private static DownloadManager instance;

	private final List<DownloadTask> tasks = new CopyOnWriteArrayList<DownloadTask>();

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new DownloadManager();
		}
	}

	public static DownloadManager getInstance() {
		return instance;
	}

	public List<DownloadTask> getTasks() {
		return tasks;
	}

	public void addTask(DownloadTask task) {
		tasks.add(task);
	}
}
