/*
 * One tab of the boutique, showing apps (listType 0) or games (1) in a LoadMoreListView. refresh
 * and loadMore start a JobLaunchTask for page 0 or for the next page. The results come back
 * through onAdsLoaded or showLoadError, which switch between the list and a full-screen error view
 * and set the footer. Each load stores how many rows are held, and the footer stays visible while
 * that count is below the server total kept in DisplayUtil. The adapter is created on the first
 * successful load and shares the items list.
 */
package com.nordato.adanim;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One list of the boutique: apps (listType 0) or games (1), loaded page by page from the ad
 * server. A failed first load shows an error to tap for another try; a tap on a row opens its
 * detail.
 */
class AppListLayout extends FrameLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String LOAD_ERROR = "加载失败，点击重试";

	final Context context;
	final int listType;
	final LoadMoreListView listView;
	final TextView errorView;
	final List<AdBody> items = new ArrayList<AdBody>();
	AppListAdapter adapter;
	/**
	 * Guards refresh only; an error-view tap or loadMore starts loads without checking it.
	 */
	private boolean started = false;

	AppListLayout(Context context, int listType) {
		super(context);
		this.context = context;
		this.listType = listType;
		listView = new LoadMoreListView(context, this, listType);
		listView.setOnItemClickListener(this);
		addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		errorView = new TextView(context);
		errorView.setText(LOAD_ERROR);
		errorView.setGravity(Gravity.CENTER);
		errorView.setOnClickListener(this);
		errorView.setVisibility(View.GONE);
		addView(errorView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Writes the current row count, which is 0 here, so a new layout resets the stored count
		// for its type.
		saveHeldCount();
	}

	/** Loads the first page, once. */
	void refresh() {
		if (!started) {
			started = true;
			// Index 0 asks for the first page; loadMore passes 1 for a following page.
			new JobLaunchTask(this, 0).run();
		}
	}

	void loadMore() {
		new JobLaunchTask(this, 1).run();
	}

	void onAdsLoaded(AdBody[] ads) {
		items.addAll(Arrays.asList(ads));
		saveHeldCount();
		// Clears the flag that LoadMoreListView set while fetching, so the next scroll can ask for
		// another page.
		listView.loading = false;
		errorView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		int total = listType == 0 ? DisplayUtil.getAppTotal(context) : DisplayUtil.getGameTotal(context);
		listView.footerText.setText("正在加载");
		// Shows the footer while pages remain; for example, a total of 45 with 40 rows shows it,
		// and 45 rows hides it. A total still at its default of 0 always hides it.
		listView.footerText.setVisibility(items.size() < total ? View.VISIBLE : View.GONE);
		if (adapter == null) {
			// The adapter gets the same items list, so later appends reach it through the refresh
			// below rather than through a new adapter.
			adapter = new AppListAdapter(context, items, items.size(), listView);
			listView.setAdapter(adapter);
		}
		else {
			// Runs on the calling thread, re-marking installed and downloaded rows before the list
			// is redrawn.
			new AdapterRefreshTask(adapter).run();
		}
	}

	/** index 0: the first load failed; 1: a next page failed. */
	void showLoadError(int index) {
		listView.loading = false;
		if (index == 0) {
			listView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
		}
		else {
			listView.footerText.setText(LOAD_ERROR);
			listView.footerText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Records how many rows this type holds, under the app or game key, on every change of items.
	 */
	private void saveHeldCount() {
		if (listType == 0) {
			DisplayUtil.setAppCount(context, items.size());
		}
		else {
			DisplayUtil.setGameCount(context, items.size());
		}
	}

	/** The error view was tapped: the first load is tried again. */
	@Override
	public void onClick(View view) {
		// Shows the list again before retrying, so its loading footer is what the user sees while
		// page 0 loads.
		errorView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		new JobLaunchTask(this, 0).run();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps beyond the data, such as on the footer row, are ignored.
		if (position < items.size()) {
			DisplayUtil.openAdDetail(context, null, position, items.get(position), DisplayUtil.defaultMode, false, false);
		}
	}
}
