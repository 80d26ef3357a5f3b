/*
 * Builds an Android app-detail screen entirely in code: a title bar with icon, title and subtitle;
 * a scrolling body with intro, a screenshot strip, optional info rows and a collapsible
 * description; a bottom bar with like, download and share controls; and a fullscreen screenshot
 * gallery laid over everything. Callers fill it through the setters, and each info row stays
 * hidden until its setter gets a usable value. Screenshots go through showPlaceholders first,
 * which fills both galleries with one empty image repeated, and then setScreenshot swaps in real
 * bitmaps one index at a time. Taps on the three bottom-bar controls are handed unchanged to the
 * single listener set by setOnButtonClickListener. The helper listener, runnable and handler
 * classes reach into the package-private fields here to toggle the description and to move between
 * the strip and the fullscreen view.
 */
package com.nordato.adanim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nordato.appkz.util.ResourceLoader;
import com.nordato.appkz.widget.ImageGallery;

import java.util.ArrayList;
import java.util.List;

public class AppDetailView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Both galleries always receive the same image lists and the same per-index updates, so a
	 * position in one names the same picture in the other; the click listeners rely on this.
	 */
	ImageGallery screenshotGallery;
	ImageGallery fullscreenGallery;
	private TextView titleView;
	private TextView introView;
	private TextView subtitleView;
	private TextView versionView;
	private TextView sizeView;
	private TextView timeView;
	private TextView languageView;
	TextView descriptionView;

	/**
	 * True while the description shows all its lines. It starts false to match the 5-line limit
	 * and down arrow set in the constructor, and both ArrowClickListener and
	 * DescriptionClickListener flip it.
	 */
	boolean expanded = false;
	private ImageView iconView;
	private View.OnClickListener clickListener;
	private TextView typeView;
	private TextView downloadLabel;
	Context context;

	LinearLayout stepsLayout;
	private TextView stepsView;
	ImageView expandArrow;
	private LinearLayout contentLayout;
	private ImageView downloadIcon;
	private ButtonBackground drawables;
	/**
	 * Set only by showPlaceholders and read by setScreenshots to decide whether to preselect the
	 * second image, so it stays 0 until placeholders have been shown.
	 */
	private int imageCount;
	
	/**
	 * Created in a field initializer, so the Handler binds to the Looper of the thread that
	 * constructs the view; constructing on a thread without a Looper throws. It receives the
	 * description line counts sent by LineCountRunnable.
	 */
	Handler handler = new ArrowVisibilityHandler(this);

	/**
	 * color is used only by ButtonBackground, whose normal and pressed drawables dress the title
	 * bar and the bottom bar. Each LinearLayout stacks its children in the order they are added,
	 * so the order of the blocks below is the on-screen order.
	 */
	public AppDetailView(Context context, int color) {
		super(context);
		this.context = context;
		drawables = new ButtonBackground(this, color);
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.WHITE);
		// contentLayout fills this RelativeLayout, less a small inset on every side; the
		// fullscreen gallery added at the end sits above it.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.setMargins(DisplayUtil.dp(this.context, 2), DisplayUtil.dp(this.context, 2), DisplayUtil.dp(this.context, 2), DisplayUtil.dp(this.context, 2));
		addView(contentLayout, params);
		int titleColor = Color.parseColor("#5297be");
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setBackgroundColor(titleColor);
		titleLayout.setBackgroundDrawable(drawables.normalBackground);
		contentLayout.addView(titleLayout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		iconView = new ImageView(context);
		iconView.setImageDrawable(ResourceLoader.loadDrawable(context, "k_res/icon.png"));
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		iconParams.setMargins(DisplayUtil.dp(this.context, 5), DisplayUtil.dp(this.context, 5), DisplayUtil.dp(this.context, 3), DisplayUtil.dp(this.context, 5));
		titleLayout.addView(iconView, iconParams);

		LinearLayout titleContentLayout = new LinearLayout(context);
		titleContentLayout.setOrientation(LinearLayout.VERTICAL);
		// Weight 1 gives the title column all the width left beside the icon, so long single-line
		// titles are ellipsized instead of pushing the icon out.
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		textParams.gravity = Gravity.CENTER_VERTICAL;
		textParams.leftMargin = 5;
		titleLayout.addView(titleContentLayout, textParams);

		titleView = new TextView(context);
		titleView.setTextColor(0xff34424b);
		titleView.setTextSize(18);
		titleView.setSingleLine();
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextColor(Color.WHITE);
		titleContentLayout.addView(titleView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		subtitleView = new TextView(context);
		subtitleView.setTextColor(0xff34424b);
		subtitleView.setTextSize(16);
		subtitleView.setSingleLine();
		subtitleView.setEllipsize(TextUtils.TruncateAt.END);
		subtitleView.setTextColor(Color.WHITE);
		titleContentLayout.addView(subtitleView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		ImageView line = new ImageView(context);
		line.setBackgroundColor(0xffb9bcbd);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
		contentLayout.addView(line, lineParams);

		ScrollView scrollView = new ScrollView(context);
		// Weight 1 hands the scroll area all the height left over by the title bar, dividers and
		// bottom bar, which keeps the bottom bar pinned while only the body scrolls.
		LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
		contentLayout.addView(scrollView, scrollParams);

		LinearLayout scrollContentLayout = new LinearLayout(context);
		scrollContentLayout.setOrientation(LinearLayout.VERTICAL);
		scrollContentLayout.setPadding(0, 0, 0, DisplayUtil.dp(this.context, 10));
		scrollView.addView(scrollContentLayout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		introView = new TextView(context);
		introView.setTextSize(16);
		introView.setTextColor(0xff34424b);
		introView.setSingleLine(true);
		introView.setEllipsize(TextUtils.TruncateAt.END);
		LinearLayout.LayoutParams introParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		introParams.leftMargin = introParams.rightMargin = DisplayUtil.dp(this.context, 5);
		introParams.topMargin = DisplayUtil.dp(this.context, 10);
		scrollContentLayout.addView(introView, introParams);

		// The steps block (divider, heading and text) is added here but set GONE below, so it
		// takes no space until something makes it visible.
		stepsLayout = new LinearLayout(context);
		stepsLayout.setOrientation(LinearLayout.VERTICAL);
		scrollContentLayout.addView(stepsLayout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		stepsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView line1 = new ImageView(context);
		line1.setBackgroundColor(0xffb9bcbd);
		LinearLayout.LayoutParams params11 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
		params11.topMargin = DisplayUtil.dp(this.context, 5);
		stepsLayout.addView(line1, params11);

		LinearLayout.LayoutParams params13 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		TextView stepsTitle = new TextView(context);
		stepsTitle.setText("激活步骤：");
		stepsTitle.setTextSize(17);
		stepsTitle.setTextColor(0xff34424b);
		stepsTitle.setPadding(DisplayUtil.dp(this.context, 5), DisplayUtil.dp(this.context, 2), 0, 0);
		stepsLayout.addView(stepsTitle, params13);

		stepsView = new TextView(context);
		stepsView.setTextSize(15);
		stepsView.setLineSpacing(DisplayUtil.dp(this.context, 5), 1);
		stepsView.setTextColor(0xff666666);
		LinearLayout.LayoutParams params14 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params14.leftMargin = params14.rightMargin = DisplayUtil.dp(this.context, 5);
		stepsLayout.addView(stepsView, params14);
		stepsLayout.setVisibility(View.GONE);

		screenshotGallery = new ImageGallery(context);
		screenshotGallery.setBackgroundColor(Color.rgb(0xec, 0xec, 0xec));
		screenshotGallery.setPadding(0, 20, 0, 40);
		screenshotGallery.setSpacing(10);
		screenshotGallery.setFadingEdgeLength(0);
		Bitmap spotDefault = ResourceLoader.loadBitmap(context, "k_res/spot_default.png");
		Bitmap spotLight = ResourceLoader.loadBitmap(context, "k_res/spot_light.png");
		// The same two bitmaps are also passed to the fullscreen gallery further down, so both
		// galleries share them.
		screenshotGallery.setPlaceholders(spotDefault, spotLight);
		LinearLayout.LayoutParams params12 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params12.topMargin = DisplayUtil.dp(this.context, 10);
		scrollContentLayout.addView(screenshotGallery, params12);

		typeView = new TextView(context);
		typeView.setTextSize(15);
		typeView.setTextColor(0xff666666);
		LinearLayout.LayoutParams typeParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		typeParams.topMargin = DisplayUtil.dp(this.context, 10);
		typeParams.leftMargin = typeParams.rightMargin = DisplayUtil.dp(this.context, 5);
		scrollContentLayout.addView(typeView, typeParams);
		// The type, version, size, time and language views all start GONE; each setter below
		// reveals its view only for a usable value.
		typeView.setVisibility(View.GONE);

		LinearLayout popContentLayout = new LinearLayout(context);
		popContentLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams popContentLayoutParms = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		popContentLayoutParms.setMargins(DisplayUtil.dp(this.context, 5), DisplayUtil.dp(this.context, 5), 0, 0);
		scrollContentLayout.addView(popContentLayout, popContentLayoutParms);

		versionView = new TextView(context);
		versionView.setTextColor(0xff666666);
		versionView.setTextSize(14);
		LinearLayout.LayoutParams version = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Version and size each have weight 1 in one horizontal row: with both shown they split
		// the row in halves, and with one GONE the other takes the full width.
		version.weight = 1;
		popContentLayout.addView(versionView, version);
		versionView.setVisibility(View.GONE);

		sizeView = new TextView(context);
		sizeView.setTextColor(0xff666666);
		sizeView.setTextSize(14);
		LinearLayout.LayoutParams popParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		popParams.weight = 1;
		popContentLayout.addView(sizeView, popParams);
		sizeView.setVisibility(View.GONE);

		LinearLayout sdLayout = new LinearLayout(context);
		sdLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		llp.setMargins(DisplayUtil.dp(this.context, 5), DisplayUtil.dp(this.context, 5), 0, DisplayUtil.dp(this.context, 5));
		// The time and language row follows the same weight rule as the version and size row.
		scrollContentLayout.addView(sdLayout, llp);

		timeView = new TextView(context);
		timeView.setTextColor(0xff666666);
		timeView.setTextSize(14);
		LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		timeParams.weight = 1;
		sdLayout.addView(timeView, timeParams);
		timeView.setVisibility(View.GONE);

		languageView = new TextView(context);
		languageView.setTextColor(0xff666666);
		languageView.setTextSize(14);
		LinearLayout.LayoutParams languageParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		languageParams.weight = 1;
		sdLayout.addView(languageView, languageParams);
		languageView.setVisibility(View.GONE);

		LinearLayout descLayout = new LinearLayout(context);
		descLayout.setOrientation(LinearLayout.VERTICAL);
		scrollContentLayout.addView(descLayout, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		descLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView line2 = new ImageView(context);
		line2.setBackgroundColor(0xffb9bcbd);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
		descLayout.addView(line2, params3);

		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		TextView descTitle = new TextView(context);
		descTitle.setText("软件介绍：");
		descTitle.setTextSize(17);
		descTitle.setTextColor(0xff1e840a);
		descTitle.setPadding(DisplayUtil.dp(this.context, 5), DisplayUtil.dp(this.context, 2), 0, 0);
		descLayout.addView(descTitle, params4);

		descriptionView = new TextView(context);
		descriptionView.setTextSize(15);
		descriptionView.setLineSpacing(DisplayUtil.dp(this.context, 5), 1);
		descriptionView.setTextColor(0xff666666);
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params5.leftMargin = params5.rightMargin = DisplayUtil.dp(this.context, 5);
		descLayout.addView(descriptionView, params5);
		// Starts collapsed at 5 lines, the same threshold ArrowVisibilityHandler uses to decide
		// whether the expand arrow is needed at all.
		descriptionView.setMaxLines(5);
		// Tapping the text and tapping the arrow run the same toggle on the shared expanded flag,
		// so the two controls never disagree.
		descriptionView.setOnClickListener(new DescriptionClickListener(this));

		expandArrow = new ImageView(context);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.gravity = Gravity.RIGHT;
		params2.rightMargin = DisplayUtil.dp(this.context, 10);
		params2.topMargin = DisplayUtil.dp(this.context, 5);
		descLayout.addView(expandArrow, params2);
		expandArrow.setBackgroundDrawable(ResourceLoader.loadDrawable(this.context, "k_res/down.png"));
		expandArrow.setOnClickListener(new ArrowClickListener(this));
		ImageView line3 = new ImageView(context);
		line3.setBackgroundColor(0xffb9bcbd);
		LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
		contentLayout.addView(line3, params6);

		FrameLayout downloadLayout = new FrameLayout(context);
		downloadLayout.setBackgroundColor(titleColor);
		LinearLayout.LayoutParams downParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		downParams.gravity = Gravity.BOTTOM;
		// Added after the weighted scroll area and carries no weight itself, so this bar keeps its
		// natural height at the bottom of contentLayout.
		contentLayout.addView(downloadLayout, downParams);
		LinearLayout downLayout = new LinearLayout(context);
		downLayout.setOrientation(LinearLayout.VERTICAL);
		// l1 keeps LinearLayout's default horizontal orientation, which puts like, download and
		// share side by side.
		LinearLayout l1 = new LinearLayout(context);
		downLayout.addView(l1);

		FrameLayout.LayoutParams downLayoutParams = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		downLayoutParams.gravity = Gravity.CENTER;
		downloadLayout.addView(downLayout, downLayoutParams);
		downloadLayout.setBackgroundDrawable(drawables.pressedBackground);
		LinearLayout.LayoutParams loveParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loveParams.gravity = Gravity.CENTER;
		loveParams.setMargins(DisplayUtil.dp(this.context, 5), DisplayUtil.dp(this.context, 5), DisplayUtil.dp(this.context, 0), DisplayUtil.dp(this.context, 5));
		Button loveButton = new Button(context);
		StateListDrawable loveButtonDrawable = new StateListDrawable();
		// StateListDrawable uses the first entry whose states match, so the pressed image has to
		// be added before the enabled one; in the other order, a pressed button would still match
		// the enabled entry first.
		loveButtonDrawable.addState(new int[] { android.R.attr.state_pressed }, ResourceLoader.loadDrawable(context, "k_res/zan2.png"));
		loveButtonDrawable.addState(new int[] { android.R.attr.state_enabled }, ResourceLoader.loadDrawable(context, "k_res/zan1.png"));
		loveButton.setBackgroundDrawable(loveButtonDrawable);
		loveButton.setText("赞");
		l1.addView(loveButton, loveParams);
		// The Integer tags 21 (like), 1 (download area) and 22 (share) are the only way the
		// listener given to setOnButtonClickListener can tell the three controls apart, because
		// onClick passes the view through as is.
		loveButton.setTag(21);
		loveButton.setOnClickListener(this);
		LinearLayout downloadContent = new LinearLayout(context);
		downloadContent.setGravity(Gravity.CENTER);
		StateListDrawable downloadButtonDrawable = new StateListDrawable();
		downloadButtonDrawable.addState(new int[] { android.R.attr.state_pressed }, ResourceLoader.loadDrawableRaw(context, "k_res/xiazai2.9.png"));
		downloadButtonDrawable.addState(new int[] { android.R.attr.state_enabled }, ResourceLoader.loadDrawableRaw(context, "k_res/xiazai1.9.png"));
		downloadContent.setBackgroundDrawable(downloadButtonDrawable);
		downloadContent.setTag(1);
		downloadContent.setOnClickListener(this);
		LinearLayout.LayoutParams downloadContentParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		downloadContentParams.setMargins(DisplayUtil.dp(this.context, 5), DisplayUtil.dp(this.context, 5), DisplayUtil.dp(this.context, 0), DisplayUtil.dp(this.context, 5));
		// Weight 1 lets the download area stretch across whatever width the two wrap-content
		// buttons leave.
		downloadContentParams.weight = 1;
		downloadContentParams.gravity = Gravity.CENTER;
		l1.addView(downloadContent, downloadContentParams);
		downloadIcon = new ImageView(context);
		downloadIcon.setBackgroundDrawable(ResourceLoader.loadDrawable(context, "k_res/xiazai.png"));
		LinearLayout.LayoutParams downloadIconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		downloadIconParams.rightMargin = DisplayUtil.dp(this.context, 5);
		downloadContent.addView(downloadIcon, downloadIconParams);
		downloadLabel = new TextView(context);
		downloadLabel.setText("免费下载");
		downloadLabel.setTextColor(Color.WHITE);
		downloadLabel.setTextSize(20);
		downloadContent.addView(downloadLabel, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		LinearLayout shareContent = new LinearLayout(context);
		shareContent.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		shareParams.setMargins(DisplayUtil.dp(this.context, 5), DisplayUtil.dp(this.context, 5), DisplayUtil.dp(this.context, 5), DisplayUtil.dp(this.context, 5));
		shareParams.gravity = Gravity.CENTER;
		Button shareButton = new Button(context);
		StateListDrawable shareButtonDrawable = new StateListDrawable();
		shareButtonDrawable.addState(new int[] { android.R.attr.state_pressed }, ResourceLoader.loadDrawable(context, "k_res/fenxiang2.png"));
		shareButtonDrawable.addState(new int[] { android.R.attr.state_enabled }, ResourceLoader.loadDrawable(context, "k_res/fenxiang1.png"));
		shareButton.setBackgroundDrawable(shareButtonDrawable);
		shareButton.setText("分享");
		l1.addView(shareButton, shareParams);
		shareButton.setTag(22);
		shareButton.setOnClickListener(this);

		fullscreenGallery = new ImageGallery(context, LayoutParams.FILL_PARENT);
		fullscreenGallery.setSpacing(10);
		// An alpha of 0xd0 out of 0xff makes the background about 82% opaque black, so the detail
		// layout shows dimly behind the enlarged images.
		fullscreenGallery.setBackgroundColor(0xd0000000);
		fullscreenGallery.setPadding(0, 10, 0, 20);
		fullscreenGallery.setPlaceholders(spotDefault, spotLight);
		LayoutParams fullscreenParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		fullscreenParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		fullscreenParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		// Added after contentLayout, so when it is visible it draws over the whole detail layout;
		// it starts GONE.
		addView(fullscreenGallery, fullscreenParams);
		fullscreenGallery.setVisibility(View.GONE);
		fullscreenGallery.setUnselectedAlpha(1.1f);
		// Tapping an image in the fullscreen gallery closes it and syncs the strip; tapping a
		// strip image opens the fullscreen gallery at that position.
		fullscreenGallery.setOnItemClickListener(new ThumbnailClickListener(this));
		screenshotGallery.setOnItemClickListener(new ScreenshotItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps on the bottom-bar controls are dropped.
		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}

	public void setIcon(Bitmap image) {
		Drawable drawable = ResourceLoader.toDrawable(getContext(), image);
		// Replaces the default icon that the constructor loaded.
		iconView.setImageDrawable(drawable);
	}

	public void setIntro(String text) {
		introView.setText(text);

	}

	public void setTitle(String text) {
		titleView.setText(text);
	}

	public void setSubtitle(String text) {
		subtitleView.setText(text);
	}

	public void setType(String text) {
		// Null or empty input leaves the view untouched, so a row once shown is never hidden or
		// cleared by a later empty value; setVersion, setTime and setLanguage follow the same
		// rule.
		if ((text != null) && (!"".equals(text))) {
			typeView.setText("类型 : " + text);
			typeView.setVisibility(View.VISIBLE);
		}
	}

	public void setVersion(String text) {
		if ((text != null) && (!"".equals(text))) {
			versionView.setText("版本：" + text);
			versionView.setVisibility(View.VISIBLE);
		}
	}

	public void setSize(float size) {
		// Only exactly 0 counts as absent, so the row stays hidden; any other value, negative
		// included, is formatted and shown.
		if (size != 0) {
			sizeView.setText("大小：" + formatSize(size));
			sizeView.setVisibility(View.VISIBLE);
		}
	}

	public void setTime(String time) {
		if ((time != null) && (!"".equals(time))) {
			timeView.setText("时间：" + time);
			timeView.setVisibility(View.VISIBLE);
		}
	}

	public void setLanguage(String text) {
		if ((text != null) && (!"".equals(text))) {
			languageView.setText("语言：" + text);
			languageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The raw list is cast unchecked, so any element that is not a Bitmap fails with
	 * ClassCastException in this loop, and a null list throws NullPointerException. Each bitmap's
	 * density is changed in place before both galleries receive the same list.
	 */
	public void setScreenshots(List images) {
		for (Bitmap image : (List<Bitmap>) images) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			windowMgr.getDefaultDisplay().getMetrics(dm);
			// Density becomes the screen dpi divided by 0.8; for example, 240 dpi gives 300.
			// Wherever a bitmap is drawn scaled by target density over its own density, it then
			// renders at 240/300 = 0.8 of its pixel size.
			image.setDensity((int) (dm.densityDpi / 0.8f));
		}
		screenshotGallery.setImages(images);
		fullscreenGallery.setImages(images);
		// imageCount holds the last showPlaceholders count, not images.size(), so this
		// preselection depends on that earlier call. A count of 3 or more selects index 1; with 3
		// images, that is the middle one.
		if (imageCount > 2) {
			screenshotGallery.setSelection(1);
		}
	}

	public void showPlaceholders(int count) {
		// Set before setScreenshots is called below so that its preselection check sees the new
		// count.
		imageCount = count;
		Bitmap empty = ResourceLoader.loadBitmap(getContext(), "k_res/snapshot_empty.png");
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowMgr.getDefaultDisplay().getMetrics(dm);
		empty.setDensity((int) (dm.densityDpi / 0.8f));
		// The list holds the same empty bitmap count times. A count of 0 gives an empty list, and
		// a negative count makes the ArrayList constructor throw IllegalArgumentException.
		ArrayList<Bitmap> placeholders = new ArrayList<Bitmap>(count);
		for (int i = 0; i < count; i++) {
			placeholders.add(empty);
		}
		setScreenshots(placeholders);
	}

	public void setScreenshot(Bitmap image, int index) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowMgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowMgr.getDefaultDisplay().getMetrics(dm);
		// The bitmap gets the same density rule as in setScreenshots, then goes to the same index
		// in both galleries, so the strip and the fullscreen view keep showing the same picture at
		// each position.
		image.setDensity((int) (dm.densityDpi / 0.8f));
		screenshotGallery.setImage(image, index);
		fullscreenGallery.setImage(image, index);
	}

	private String formatSize(float size) {
		// Above 1024, the size is divided by 1024 and truncated, not rounded, to two decimals:
		// 1500 gives 1.4648… then 146 then "1.46M", and 2560 gives "2.5M". Up to and including
		// 1024 it rounds up: 300.2 gives "301K", and 1024 gives "1024K".
		if (size > 1024) {
			return (int) (size / 1024.0f * 100) / 100.0f + "M";
		} else {
			return (int) Math.ceil(size) + "K";
		}
	}

	public void setDescription(String text) {
		// The expanded state is not reset here, so new text keeps whatever line limit the last
		// toggle left.
		descriptionView.setText(text);
		// The line count is known only after layout, so it is read in a runnable posted to the
		// view's queue; the count then reaches ArrowVisibilityHandler, which shows the arrow only
		// for more than 5 lines.
		descriptionView.post(new LineCountRunnable(this));
	}

	public void setOnButtonClickListener(View.OnClickListener listener) {
		clickListener = listener;
	}

	public void setDownloadState(int state) {
		// 0 shows free download, 1 downloading, 2 tap to install and 4 tap to open. Any other
		// value, 3 included, leaves the label and icon unchanged.
		switch (state) {
		case 0:
			downloadLabel.setText("免费下载");
			downloadIcon.setBackgroundDrawable(ResourceLoader.loadDrawable(context, "k_res/xiazai.png"));
			break;
		case 1:
			downloadLabel.setText("正在下载");
			downloadIcon.setBackgroundDrawable(ResourceLoader.loadDrawable(context, "k_res/downloading.png"));
			break;
		case 2:
			downloadLabel.setText("点击安装");
			downloadIcon.setBackgroundDrawable(ResourceLoader.loadDrawable(context, "k_res/anzhuang.png"));
			break;
		case 4:
			downloadLabel.setText("点击打开");
			downloadIcon.setBackgroundDrawable(ResourceLoader.loadDrawable(context, "k_res/dakai.png"));
			break;
		default:
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the fullscreen gallery and returns true so the host does not act on it too;
		// with the gallery hidden, or for any other key, it returns false so normal handling goes
		// on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fullscreenGallery.getVisibility() == View.VISIBLE) {
				fullscreenGallery.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
}
