/*
 * Manages one overlay window across the bottom of the screen that never takes focus or touches, so
 * the sprite's window and the apps below still get them. show adds the window once and replays the
 * glass; updateSprite and hideSprite toggle the light while a drag hovers; updateGlass kills other
 * packages' background processes and plays the clean-up animation; hide removes the window.
 * getGlassBounds and play use the same size conversion and bottom-centred placement, so the hit
 * area the sprite tests matches what is drawn.
 */
package com.nordato.adanim;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nordato.appkz.util.Logger;

/**
 * The glass at the bottom of the screen that the side sprite is dropped on to free memory: an
 * overlay window that lets touches through. It shows the glass animation (tag 103), the light
 * (104) while the sprite is over it, and the clean-up animation (102) after a drop.
 */
public class AdFloatView extends FrameLayout {
	/** Whether the glass's frames were there the last time it was shown. */
	static boolean glassLoaded = false;
	/**
	 * Built from the application context, so the singleton can outlive the activity that first
	 * asked for it.
	 */
	private static AdFloatView instance;

	private final WindowManager windowManager;
	private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	private final ImageView glassView;
	private final ImageView effectView;
	private boolean showing;

	public static synchronized AdFloatView getInstance(Context context) {
		if (instance == null) {
			instance = new AdFloatView(context.getApplicationContext());
		}
		return instance;
	}

	private AdFloatView(Context context) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		glassView = new ImageView(context);
		addView(glassView);
		effectView = new ImageView(context);
		addView(effectView);
		effectView.setVisibility(View.GONE);

		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		// Not focusable and not touchable: the overlay only draws, and a drag stays with the
		// sprite's own window underneath.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		// Tall enough for the largest animation, 102.
		params.height = size(AnimationFactory.getInstance(context).getHeight(102));
		params.x = 0;
		// Anchors the window to the screen bottom; for example a 1920 px display and a 300 px
		// window give y = 1620.
		params.y = windowManager.getDefaultDisplay().getHeight() - params.height;
	}

	private int size(int frameSize) {
		// Treats animation frame pixels divided by 1.5 as dip; a 150 px frame becomes 100 dip,
		// which is 200 px at density 2.
		return DisplayUtil.dipToPx(getContext(), (int) (frameSize / 1.5f));
	}

	/**
	 * Replays the glass every time, but adds the window only when it is not already showing,
	 * because adding the same view to the WindowManager twice throws.
	 */
	public void show() {
		glassLoaded = play(glassView, 103);
		effectView.setVisibility(View.GONE);
		if (!showing) {
			windowManager.addView(this, params);
			showing = true;
		}
	}

	/** Where the glass is on screen, in the coordinates of the sprite's window. */
	public Rect getGlassBounds() {
		// Horizontally centred and bottom-aligned with the window. For example, a 1080 px screen
		// and a 300 px glass give left 390 and right 690; with y 1620 and height 300, the bottom
		// is 1920.
		int width = size(AnimationFactory.getInstance(getContext()).getWidth(103));
		int height = size(AnimationFactory.getInstance(getContext()).getHeight(103));
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int bottom = params.y + params.height;
		return new Rect((screenWidth - width) / 2, bottom - height, (screenWidth + width) / 2, bottom);
	}

	/** The sprite is over the glass: the light shows. */
	public void updateSprite() {
		play(effectView, 104);
	}

	public void hideSprite() {
		effectView.setVisibility(View.GONE);
	}

	/** The sprite was dropped: other apps' background processes are killed. */
	public void updateGlass() {
		ActivityManager manager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
		String own = getContext().getPackageName();
		// Every package of every running process is killed except this app's own, so a process
		// that shares this app's package is kept.
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pkgList == null) {
				continue;
			}
			for (String name : process.pkgList) {
				if (!own.equals(name)) {
					Logger.log("kill background " + name);
					manager.killBackgroundProcesses(name);
				}
			}
		}
		// The clean-up animation plays on the effect view, replacing the light that updateSprite
		// may have shown.
		play(effectView, 102);
	}

	public void hide() {
		effectView.setVisibility(View.GONE);
		if (showing) {
			windowManager.removeView(this);
			showing = false;
		}
	}

	/**
	 * Returns false, and hides the view, when the factory has no animation for the tag; show
	 * records that result in glassLoaded. Otherwise the view is sized to the tag's frames, placed
	 * bottom-centre like getGlassBounds, and started.
	 */
	private boolean play(ImageView view, int tag) {
		AnimationFactory factory = AnimationFactory.getInstance(getContext());
		AnimationDrawable anim = factory.getAnimationByTag(tag);
		if (anim == null) {
			view.setVisibility(View.GONE);
			return false;
		}
		view.setLayoutParams(new FrameLayout.LayoutParams(size(factory.getWidth(tag)), size(factory.getHeight(tag)), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		view.setImageDrawable(anim);
		view.setVisibility(View.VISIBLE);
		anim.start();
		return true;
	}
}
