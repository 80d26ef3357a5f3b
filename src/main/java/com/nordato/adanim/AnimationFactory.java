/*
 * Builds frame-by-frame AnimationDrawable objects from image files under download/ads/kuzaipic3/
 * on external storage, chosen by an integer tag, and gives a fixed width and height for each tag.
 * getAnimationByTag maps a tag to a private builder. Every builder first checks that external
 * storage is mounted, then checks that each numbered file it needs exists, and only then loads
 * drawables through BitmapLoader (the blink builders also use ResourceLoader for asset images) and
 * appends them with per-frame durations through addFrame. Any builder returns null when storage is
 * not mounted or a required file is missing, so callers must handle null. A shared instance
 * created by the first getInstance call keeps the Context used for all loading.
 */
package com.nordato.adanim;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.nordato.appkz.util.BitmapLoader;
import com.nordato.appkz.util.Logger;
import com.nordato.appkz.util.ResourceLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Each builder call creates a new AnimationDrawable and loads every frame again, so two calls with
 * the same tag return two separate objects.
 */
public class AnimationFactory {

	private AnimationDrawable leftAnimCache = null;
	private AnimationDrawable rightAnimCache = null;
	
	/**
	 * Set on the first getInstance call and not reset anywhere in this class.
	 */
	private static AnimationFactory instance;
	private Context context;
	/**
	 * Lazily creates the shared instance. Only the context from the first call is kept; later
	 * calls return the existing instance and ignore their argument. The constructor is public, so
	 * other code can also create separate instances that do not share this one.
	 */
	public static AnimationFactory getInstance(Context context) {
		if (instance == null) {
			instance = new AnimationFactory(context);
		}
		return instance;
	}
	
	public AnimationFactory (Context context) {
		// Kept for the life of the instance and passed to every BitmapLoader and ResourceLoader
		// call made by the builders.
		this.context = context;
	}
	
	/**
	 * Returns the animation for a tag, or null for an unlisted tag or when the chosen builder
	 * finds storage unmounted or a file missing. The tags fall into groups 1–3, 11–17 (builders
	 * named sun through sat), 31–40 and 101–105. Several tags share a builder: 32, 34 and 37 all
	 * build the eat animation, and 33 and 36 both build the smile one. The same tag values key
	 * getWidth and getHeight.
	 */
	public AnimationDrawable getAnimationByTag(int tag){
		// Logs every request, unlisted tags included, before dispatching.
		Logger.log("getAnimByTag --- "+tag);
		switch(tag){
		case 1:
			return buildStartAnimation();
		case 2:
			return buildDownloadAnimation();
		case 3:
			return buildExitAnimation();
		case 11:
			return buildSunAnimation();
		case 12:
			return buildMonAnimation();
		case 13:
			return buildTueAnimation();
			
		case 14:
			return buildWedAnimation();
		case 15:
			return buildThurAnimation();
		case 16:
			return buildFriAnimation();
		case 17:
			return buildSatAnimation();
		case 31:
			return buildBrushAnimation();
		case 32:
			return buildEatAnimation();
		case 33:
			return buildSmileAnimation();
		
		case 34:
			return buildEatAnimation();
		case 35:
			return buildTiredAnimation();
		case 36:
			return buildSmileAnimation();
			
		case 37:
			return buildEatAnimation();
		case 38:
			return buildPoorAnimation();
		case 39:
			return buildSleepAnimation();
		case 40:
			return buildEarlyAnimation();
		case 101:
			return buildUpingAnimation();
		case 102:
			// A new Random is made on each call. nextInt can return a negative value, so the
			// remainder below can be negative.
			int sum = new Random().nextInt();
			// An int remainder by 10 lies in -9..9, so its absolute value lies in 0..9. For
			// example, sum = -17 gives -7 and row 7, the third branch; sum = 42 gives row 2, the
			// first branch.
			int row = Math.abs(sum%10);
			AnimationDrawable anim = null;
			if (row < 3)
			{
				//第1 组比例30%
				anim = buildXmasAnimation();
				// Each of these builders returns null on unmounted storage or a missing file, so
				// this falls back to the other two sets in turn. If all three fail, null is
				// returned.
				if (anim == null)
				{
					anim = buildNewYearAnimation();
				}
				if (anim == null)
				{
					anim = buildXmanAnimation();
				}
				return anim;
			}
			else if (row >=3 && row < 6)
			{
				//第2 组比例30%
				anim = buildXmanAnimation();
				// Same fallback scheme as the first branch, starting from the xman set.
				if (anim == null)
				{
					anim = buildXmasAnimation();
				}
				if (anim == null)
				{
					anim = buildNewYearAnimation();
				}
				return anim;
			}else 
			{
				//第3组比例40%
				anim = buildNewYearAnimation();
				// Same fallback scheme, starting from the newyear set.
				if (anim == null)
				{
					anim = buildXmasAnimation();
				}
				if (anim == null)
				{
					anim = buildXmanAnimation();
				}
				return anim;
			}
		case 103:
			return buildGlassAnimation();
		case 104:
			return buildLightAnimation();
		case 105:
			return buildUpingSecondAnimation();
		}
		// Reached only for tags with no case above. Null results from the builders return from
		// inside the switch.
		return null;
	}
	
	/**
	 * Compares against the mounted external-storage state, Environment.MEDIA_MOUNTED. Read-only or
	 * any other state counts as not mounted.
	 */
	private boolean isSdCardMounted() {
		// Calling equals on the constant, not on the returned state, makes a null state compare
		// false instead of throwing.
		String status_mounted = Environment.MEDIA_MOUNTED;
		String status = Environment.getExternalStorageState();
		if (status_mounted.equals(status))
			return true;
		else
			return false;
	}

	/**
	 * 文件名数字 代表帧序列（默认最后一帧）
	 */
	private AnimationDrawable buildStartAnimation() {

		// Needs start1..start11 plus default.png.dat. Storage is checked first so that no file
		// paths are probed on an unmounted card.
		if (!isSdCardMounted()) {
			return null;
		}

		String imgBaseName = "start";
		// One-shot off means the sequence repeats from its first frame once the last frame's time
		// ends.
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);
		List<File> frameFiles = new ArrayList<File>();
		int limit = 11;
		// Checks start1..start11 in order and returns null at the first missing file. Because this
		// runs before any image is loaded, an incomplete set never produces a partial animation.
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ imgBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}
		// Appended after the numbered files, so its index equals limit: 11 here, read as the last
		// frame below.
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ "download/ads/" + "kuzaipic3/"
				+ "default.png.dat");
		if (!file.exists())
			return null;
		else
			frameFiles.add(file);

		// Timing per loop: indexes 0–8 at 100 ms, then 7 and 8 again at 100 ms, then 9, 10, 9, 10,
		// 10, 10 at 10 ms each, then the default at 2500 ms. That is 1100 + 60 + 2500 = 3660 ms
		// over 18 frames.
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context,frameFiles.get(0).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context,frameFiles.get(1).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context,frameFiles.get(2).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context,frameFiles.get(3).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context,frameFiles.get(4).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context,frameFiles.get(5).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context,frameFiles.get(6).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context,frameFiles.get(7).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context,frameFiles.get(8).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context,frameFiles.get(7).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context,frameFiles.get(8).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context,frameFiles.get(9).getAbsolutePath()), 10);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context,frameFiles.get(10).getAbsolutePath()), 10);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context,frameFiles.get(9).getAbsolutePath()), 10);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context,frameFiles.get(10).getAbsolutePath()), 10);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context,frameFiles.get(10).getAbsolutePath()), 10);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context,frameFiles.get(10).getAbsolutePath()), 10);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context,frameFiles.get(11).getAbsolutePath()), 2500);

		return anim;
	}

	/**
	 * 文件名数字 代表帧序列（默认最后一帧）
	 */
	private AnimationDrawable buildDownloadAnimation() {

		// Needs download1..download3 plus default.png.dat at index 3. The loop below makes three
		// passes of 0,1,2,1 at 150 ms (12 frames, 1800 ms), then holds the default for 2500 ms,
		// for 4300 ms per loop.
		if (!isSdCardMounted()) {
			return null;
		}

		String imgBaseName = "download";
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);
		List<File> frameFiles = new ArrayList<File>();
		int limit = 3;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ imgBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ "download/ads/" + "kuzaipic3/"
				+ "default.png.dat");
		if (!file.exists())
			return null;
		else
			frameFiles.add(file);

		for (int i = 0; i < 3; i++) {
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()), 150);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 150);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()), 150);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 150);
		}
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(3).getAbsolutePath()), 2500);

		return anim;
	}
	
	/**
	 * Uses the same file pattern and timing as the download animation with poor1..poor3: 12 frames
	 * at 150 ms, then the default for 2500 ms, 4300 ms in all.
	 */
	private AnimationDrawable buildPoorAnimation() {

		if (!isSdCardMounted()) {
			return null;
		}

		String imgBaseName = "poor";
		AnimationDrawable anim = new AnimationDrawable();
		// One-shot on, unlike the other builders, so this plays once and stays on the default
		// frame.
		anim.setOneShot(true);
		List<File> frameFiles = new ArrayList<File>();
		int limit = 3;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ imgBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ "download/ads/" + "kuzaipic3/"
				+ "default.png.dat");
		if (!file.exists())
			return null;
		else
			frameFiles.add(file);

		for (int i = 0; i < 3; i++) {
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()), 150);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 150);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()), 150);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 150);
		}
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(3).getAbsolutePath()), 2500);

		return anim;
	}

	/**
	 * Needs exit1..exit6 plus the default at index 6. Frames 0,1,2,1,3,4,5 run at 100 ms (700 ms),
	 * then the default holds 2500 ms, for 3200 ms per loop; index 1 appears twice.
	 */
	private AnimationDrawable buildExitAnimation() {

		if (!isSdCardMounted()) {
			return null;
		}

		String imgBaseName = "exit";
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);
		List<File> frameFiles = new ArrayList<File>();
		int limit = 6;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ imgBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ "download/ads/" + "kuzaipic3/"
				+ "default.png.dat");
		if (!file.exists())
			return null;
		else
			frameFiles.add(file);

		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(3).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(4).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(5).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(6).getAbsolutePath()), 2500);

		return anim;
	}

	/**
	 * Needs mon1..mon3 plus the default. Three passes of 0,1,2,1 at 100 ms take 1200 ms, then the
	 * default holds 2500 ms, for 3700 ms per loop.
	 */
	private AnimationDrawable buildMonAnimation() {

		if (!isSdCardMounted()) {
			return null;
		}

		String imgBaseName = "mon";
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);
		List<File> frameFiles = new ArrayList<File>();
		int limit = 3;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ imgBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ "download/ads/" + "kuzaipic3/"
				+ "default.png.dat");
		if (!file.exists())
			return null;
		else
			frameFiles.add(file);

		for (int i = 0; i < 3; i++) {
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()), 100);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 100);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()), 100);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 100);
		}
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(3).getAbsolutePath()), 2500);

		return anim;
	}

	/**
	 * Needs tue1..tue3 plus the default. Unlike mon, each pass is 0,1,2 with no return to 1, at
	 * 150 ms: 3 × 450 = 1350 ms, plus 2500 ms for the default, 3850 ms per loop.
	 */
	private AnimationDrawable buildTueAnimation() {

		if (!isSdCardMounted()) {
			return null;
		}

		String imgBaseName = "tue";
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);
		List<File> frameFiles = new ArrayList<File>();
		int limit = 3;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ imgBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ "download/ads/" + "kuzaipic3/"
				+ "default.png.dat");
		if (!file.exists())
			return null;
		else
			frameFiles.add(file);

		for (int i = 0; i < 3; i++) {
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()), 150);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 150);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()), 150);
		}
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(3).getAbsolutePath()), 2500);

		return anim;
	}

	/**
	 * Needs wed1..wed6 plus the default at index 6. Three passes through all six at 100 ms take
	 * 1800 ms, plus 2500 ms for the default, 4300 ms per loop.
	 */
	private AnimationDrawable buildWedAnimation() {

		if (!isSdCardMounted()) {
			return null;
		}

		String imgBaseName = "wed";
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);
		List<File> frameFiles = new ArrayList<File>();
		int limit = 6;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ imgBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ "download/ads/" + "kuzaipic3/"
				+ "default.png.dat");
		if (!file.exists())
			return null;
		else
			frameFiles.add(file);

		for (int i = 0; i < 3; i++) {
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()), 100);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 100);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()), 100);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(3).getAbsolutePath()), 100);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(4).getAbsolutePath()), 100);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(5).getAbsolutePath()), 100);
		}
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(6).getAbsolutePath()), 2500);

		return anim;
	}

	/**
	 * Same frame order and timing as mon, using thur1..thur3: 3700 ms per loop.
	 */
	private AnimationDrawable buildThurAnimation() {

		if (!isSdCardMounted()) {
			return null;
		}

		String imgBaseName = "thur";
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);
		List<File> frameFiles = new ArrayList<File>();
		int limit = 3;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ imgBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ "download/ads/" + "kuzaipic3/"
				+ "default.png.dat");
		if (!file.exists())
			return null;
		else
			frameFiles.add(file);

		for (int i = 0; i < 3; i++) {
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()), 100);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 100);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()), 100);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 100);
		}
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(3).getAbsolutePath()), 2500);

		return anim;
	}

	/**
	 * Needs fri1..fri3 plus the default. Three 0,1,2,1 passes at 100 ms take 1200 ms, and the
	 * default is held only 100 ms, so a loop lasts 1300 ms.
	 */
	private AnimationDrawable buildFriAnimation() {

		if (!isSdCardMounted()) {
			return null;
		}

		String imgBaseName = "fri";
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);
		List<File> frameFiles = new ArrayList<File>();
		int limit = 3;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ imgBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ "download/ads/" + "kuzaipic3/"
				+ "default.png.dat");
		if (!file.exists())
			return null;
		else
			frameFiles.add(file);

		for (int i = 0; i < 3; i++) {
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()), 100);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 100);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()), 100);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 100);
		}
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(3).getAbsolutePath()), 100);

		return anim;
	}

	/**
	 * Needs sat1..sat3 plus the default. Three 0,1,2 passes at 100 ms (900 ms), then 2500 ms for
	 * the default, 3400 ms per loop.
	 */
	private AnimationDrawable buildSatAnimation() {

		if (!isSdCardMounted()) {
			return null;
		}

		String imgBaseName = "sat";
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);
		List<File> frameFiles = new ArrayList<File>();
		int limit = 3;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ imgBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ "download/ads/" + "kuzaipic3/"
				+ "default.png.dat");
		if (!file.exists())
			return null;
		else
			frameFiles.add(file);

		for (int i = 0; i < 3; i++) {
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()), 100);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 100);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()), 100);
		}
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(3).getAbsolutePath()), 2500);

		return anim;
	}

	/**
	 * Same order and timing as sat, using sun1..sun3: 3400 ms per loop.
	 */
	private AnimationDrawable buildSunAnimation() {

		if (!isSdCardMounted()) {
			return null;
		}

		String imgBaseName = "sun";
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);
		List<File> frameFiles = new ArrayList<File>();
		int limit = 3;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ imgBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ "download/ads/" + "kuzaipic3/"
				+ "default.png.dat");
		if (!file.exists())
			return null;
		else
			frameFiles.add(file);

		for (int i = 0; i < 3; i++) {
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()), 100);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 100);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()), 100);
		}
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(3).getAbsolutePath()), 2500);

		return anim;
	}

	/**
	 * Needs smile1..smile4 only; no default file is checked or used. Frames at 5000, 50, 50 and
	 * 5000 ms give a 10100 ms loop in which the first and last images hold and the middle two
	 * flash briefly.
	 */
	private AnimationDrawable buildSmileAnimation() {

		if (!isSdCardMounted()) {
			return null;
		}

		String imgBaseName = "smile";
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);
		List<File> frameFiles = new ArrayList<File>();
		int limit = 4;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ imgBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()), 5000);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 50);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()), 50);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(3).getAbsolutePath()), 5000);

		return anim;
	}

	/**
	 * Needs eat1..eat3 plus the default. Each pass is 0 at 200, 1 at 100, 2 at 200 and 1 at 100
	 * ms, 600 ms in all. Three passes take 1800 ms, plus 30000 ms for the default, 31800 ms per
	 * loop. Tags 32, 34 and 37 all land here.
	 */
	private AnimationDrawable buildEatAnimation() {

		if (!isSdCardMounted()) {
			return null;
		}

		String imgBaseName = "eat";
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);
		List<File> frameFiles = new ArrayList<File>();
		int limit = 3;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ imgBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ "download/ads/" + "kuzaipic3/"
				+ "default.png.dat");
		if (!file.exists())
			return null;
		else
			frameFiles.add(file);

		for (int i = 0; i < 3; i++) {
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()), 200);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 100);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()), 200);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 100);
		}
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(3).getAbsolutePath()), 30000);

		return anim;
	}

	/**
	 * Needs brush1..brush3 plus the default, with no repeated passes: 200 + 100 + 100 ms, then the
	 * default for 30000 ms, 30400 ms per loop.
	 */
	private AnimationDrawable buildBrushAnimation() {

		if (!isSdCardMounted()) {
			return null;
		}

		String imgBaseName = "brush";
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);
		List<File> frameFiles = new ArrayList<File>();
		int limit = 3;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ imgBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ "download/ads/" + "kuzaipic3/"
				+ "default.png.dat");
		if (!file.exists())
			return null;
		else
			frameFiles.add(file);

		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()), 200);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(3).getAbsolutePath()), 30000);

		return anim;
	}

	/**
	 * Needs tired1..tired4 plus the default at index 4. Frames run 500 + 100 + 1000 + 100 ms, then
	 * the default holds 30000 ms, 31700 ms per loop.
	 */
	private AnimationDrawable buildTiredAnimation() {

		if (!isSdCardMounted()) {
			return null;
		}

		String imgBaseName = "tired";
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);
		List<File> frameFiles = new ArrayList<File>();
		int limit = 4;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ imgBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ "download/ads/" + "kuzaipic3/"
				+ "default.png.dat");
		if (!file.exists())
			return null;
		else
			frameFiles.add(file);

		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()), 500);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()), 1000);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(3).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(4).getAbsolutePath()), 30000);
		return anim;
	}

	/**
	 * Needs sleep1 and sleep2 plus the default at index 2. Frames run 100 + 100 ms, then 30000 ms,
	 * 30200 ms per loop.
	 */
	private AnimationDrawable buildSleepAnimation() {

		if (!isSdCardMounted()) {
			return null;
		}

		String imgBaseName = "sleep";
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);
		List<File> frameFiles = new ArrayList<File>();
		int limit = 2;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ imgBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ "download/ads/" + "kuzaipic3/"
				+ "default.png.dat");
		if (!file.exists())
			return null;
		else
			frameFiles.add(file);

		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()), 30000);

		return anim;
	}

	/**
	 * 文件名数字 代表帧序列（默认最后一帧）
	 */
	private AnimationDrawable buildEarlyAnimation() {

		// Needs early1..early3 plus the default. Frames 0 at 200, 1 at 10, 2 at 350 and 1 at 10
		// ms, then the default for 30000 ms, 30570 ms per loop.
		if (!isSdCardMounted()) {
			return null;
		}

		String imgBaseName = "early";
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);
		List<File> frameFiles = new ArrayList<File>();
		int limit = 3;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ imgBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ "download/ads/" + "kuzaipic3/"
				+ "default.png.dat");
		if (!file.exists())
			return null;
		else
			frameFiles.add(file);

		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()), 200);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 10);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()), 350);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 10);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(3).getAbsolutePath()), 30000);

		return anim;
	}

	/**
	 * Public and not reachable through any tag. The file list mixes two sets: index 0 is
	 * blink_left1, and indexes 1 and 2 are wave_left1 and wave_left2. default.png.dat is not
	 * required, and the side image is an asset, not an external file. Sequence: blink then side,
	 * twice (100 + 200 ms each, 600 ms), side held 30000 ms, wave1/wave2 three times at 100 ms
	 * (600 ms), side held 30000 ms. That is 12 frames and 61200 ms per loop.
	 */
	public AnimationDrawable buildBlinkLeftAnimation() {

		if (!isSdCardMounted()) {
			return null;
		}

		String blinkBaseName = "blink_left";
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);

		List<File> frameFiles = new ArrayList<File>();
		int limit = 1;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ blinkBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}

		String waveBaseName = "wave_left";
		// limit is reused for a second loop that appends to the same list, so the wave files take
		// indexes 1 and 2 after the single blink file.
		limit = 2;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ waveBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}

		// Index 0 is the blink image; a side image is loaded afresh from assets for each frame
		// that shows it.
		for (int i = 0; i < 2; i++) {
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()), 100);
			this.addFrame(anim,
					ResourceLoader.loadAssetDrawable(context, "k_res/k_side.png"),
					200);
		}
		this.addFrame(anim,
				ResourceLoader.loadAssetDrawable(context, "k_res/k_side.png"), 30000);

		for (int i = 0; i < 3; i++) {

			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 100);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()), 100);
		}
		this.addFrame(anim,
				ResourceLoader.loadAssetDrawable(context, "k_res/k_side.png"), 30000);
		return anim;
	}

	/**
	 * Mirror of buildBlinkLeftAnimation using blink_right1, wave_right1, wave_right2 and the
	 * k_res/k_side2.png asset, with the same 12 frames and 61200 ms per loop. It is also public
	 * and not reachable by tag.
	 */
	public AnimationDrawable buildBlinkRightAnimation() {

		if (!isSdCardMounted()) {
			return null;
		}

		String blinkBaseName = "blink_right";
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);

		List<File> frameFiles = new ArrayList<File>();
		int limit = 1;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ blinkBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}

		String waveBaseName = "wave_right";
		limit = 2;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ waveBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}

		for (int i = 0; i < 2; i++) {
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()), 100);
			this.addFrame(anim,
					ResourceLoader.loadAssetDrawable(context,
							"k_res/k_side2.png"), 200);
		}
		this.addFrame(anim,
				ResourceLoader.loadAssetDrawable(context, "k_res/k_side2.png"),
				30000);

		for (int i = 0; i < 3; i++) {

			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 100);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()), 100);
		}
		this.addFrame(anim,
				ResourceLoader.loadAssetDrawable(context, "k_res/k_side2.png"),
				30000);
		return anim;
	}
	
	/**
	 * Needs uping1..uping6 and no default file. Frames 0 at 500, 1 at 100 and 2 at 200 ms form a
	 * lead-in, then 3, 4, 5 at 200 ms repeat 100 times. A full loop is 303 frames and 60800 ms,
	 * after which the lead-in plays again because one-shot is off.
	 */
	private AnimationDrawable buildUpingAnimation() {

		if (!isSdCardMounted()) {
			return null;
		}

		String imgBaseName = "uping";
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);
		List<File> frameFiles = new ArrayList<File>();
		int limit = 6;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ imgBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}

		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()), 500);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()), 200);
		// BitmapLoader.loadDrawable is called once for each added frame, so this loop makes 300
		// calls and adds 300 frames.
		for (int i = 0; i < 100; i++) {
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(3).getAbsolutePath()), 200);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(4).getAbsolutePath()), 200);
			this.addFrame(anim,
					BitmapLoader.loadDrawable(context, frameFiles.get(5).getAbsolutePath()), 200);
		}

		return anim;
	}
	/**
	 * Needs glass1..glass5 plus the default, which must exist even though no frame uses it.
	 * setOneShot is not called, so the AnimationDrawable default, looping, applies. Five frames at
	 * 50 ms give a 250 ms loop.
	 */
	private AnimationDrawable buildGlassAnimation() {

		if (!isSdCardMounted()) {
			return null;
		}

		String imgBaseName = "glass";
		AnimationDrawable anim = new AnimationDrawable();
		List<File> frameFiles = new ArrayList<File>();
		int limit = 5;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ imgBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ "download/ads/" + "kuzaipic3/"
				+ "default.png.dat");
		if (!file.exists())
			return null;
		else
			frameFiles.add(file);

		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()), 50);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 50);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()), 50);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(3).getAbsolutePath()), 50);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(4).getAbsolutePath()), 50);
		return anim;
	}
	/**
	 * Needs xman1..xman7 plus the default, which is required but not added. Frames at 100, 100,
	 * 100, 100, 50, 300 and 100 ms give an 850 ms loop. Reached only through tag 102.
	 */
	private AnimationDrawable buildXmanAnimation() {

		if (!isSdCardMounted()) {
			return null;
		}

		String imgBaseName = "xman";
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);
		List<File> frameFiles = new ArrayList<File>();
		int limit = 7;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ imgBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ "download/ads/" + "kuzaipic3/"
				+ "default.png.dat");
		if (!file.exists())
			return null;
		else
			frameFiles.add(file);

		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(3).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(4).getAbsolutePath()), 50);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(5).getAbsolutePath()), 300);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(6).getAbsolutePath()), 100);
		return anim;
	}
	/**
	 * Needs xmas1..xmas6 plus the default, which is required but not added. Frames at 200, 100,
	 * 100, 100, 100 and 200 ms give an 800 ms loop. Reached only through tag 102.
	 */
	private AnimationDrawable buildXmasAnimation() {

		if (!isSdCardMounted()) {
			return null;
		}

		String imgBaseName = "xmas";
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);
		List<File> frameFiles = new ArrayList<File>();
		int limit = 6;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ imgBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ "download/ads/" + "kuzaipic3/"
				+ "default.png.dat");
		if (!file.exists())
			return null;
		else
			frameFiles.add(file);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()), 200);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(3).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(4).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(5).getAbsolutePath()), 200);
		return anim;
	}
	/**
	 * Needs newyear1..newyear7 plus the default. As with the other tag-102 sets, a null result
	 * here makes getAnimationByTag try the next set.
	 */
	private AnimationDrawable buildNewYearAnimation() {

		if (!isSdCardMounted()) {
			return null;
		}

		String imgBaseName = "newyear";
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);
		List<File> frameFiles = new ArrayList<File>();
		int limit = 7;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/" + "download/ads/" + "kuzaipic3/"
					+ imgBaseName + i + ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ "download/ads/" + "kuzaipic3/"
				+ "default.png.dat");
		if (!file.exists())
			return null;
		else
			frameFiles.add(file);
		// Seven frames at 100 ms make a 700 ms loop: newyear1..newyear7; index 7, the default, is
		// not added.
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(3).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(4).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(5).getAbsolutePath()), 100);
		this.addFrame(anim,
				BitmapLoader.loadDrawable(context, frameFiles.get(6).getAbsolutePath()), 100);

		return anim;
	}
	
	/**
	 * Public and also reached by tag 104. Needs light1 and light2 plus the default, which is
	 * required but not added. The two images alternate every 100 ms, a 200 ms loop.
	 */
	public AnimationDrawable buildLightAnimation(){
		if (!isSdCardMounted()) {
			return null;
		}
		String baseName = "light";
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);
		List<File> frameFiles = new ArrayList<File>();

		int limit = 2;
		for (int i = 1; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory() + "/"
					+ "download/ads/" + "kuzaipic3/" + baseName + i
					+ ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ "download/ads/" + "kuzaipic3/"
				+ "default.png.dat");
		if (!file.exists())
			return null;
		else
			frameFiles.add(file);

		this.addFrame(anim, BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()),
				100);
		this.addFrame(anim, BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()),
				100);
		return anim;
	}
	
	/**
	 * Reached by tag 105. Uses only the last three uping files, which buildUpingAnimation shows at
	 * 200 ms after its lead-in, here at 100 ms with no lead-in.
	 */
	public AnimationDrawable buildUpingSecondAnimation(){
		if (!isSdCardMounted()) {
			return null;
		}
		String baseName = "uping";
		AnimationDrawable anim = new AnimationDrawable();
		anim.setOneShot(false);
		List<File> frameFiles = new ArrayList<File>();

		int limit = 6;
		// Starting at 4 puts uping4 at index 0 and uping6 at index 2; uping1..uping3 need not
		// exist for this builder.
		for (int i = 4; i <= limit; i++) {
			File file = new File(Environment.getExternalStorageDirectory() + "/"
					+ "download/ads/" + "kuzaipic3/" + baseName + i
					+ ".png.dat");
			if (!file.exists())
				return null;
			else
				frameFiles.add(file);
		}

		// Three 100 ms frames make a 300 ms loop: uping4, uping5, uping6.
		this.addFrame(anim, BitmapLoader.loadDrawable(context, frameFiles.get(0).getAbsolutePath()),
				100);
		this.addFrame(anim, BitmapLoader.loadDrawable(context, frameFiles.get(1).getAbsolutePath()),
				100);
		this.addFrame(anim, BitmapLoader.loadDrawable(context, frameFiles.get(2).getAbsolutePath()),
				100);
		return anim;
	}
	
	/**
	 * Pairs with getHeight by tag: 101 and 105 give 150 by 151, 102 gives 480 by 550, 103 gives
	 * 219 by 102, 104 gives 480 by 282, and every other tag, including ones getAnimationByTag does
	 * not map, gives 73 by 100. The values are fixed and do not depend on the loaded images.
	 */
	public int getWidth(int tag) {
		switch (tag) {
		case 101:
			return 150;
		case 102:
			return 480;
		case 103:
			return 219;
		case 104:
			return 480;
		case 105:
			return 150;
		default:
			return 73;
		}
	}

	/**
	 * Heights match getWidth's tags one for one; the fallback here is 100, paired with width 73.
	 */
	public int getHeight(int tag) {
		switch (tag) {
		case 101:
			return 151;
		case 102:
			return 550;
		case 103:
			return 102;
		case 104:
			return 282;
		case 105:
			return 151;
		default:
			return 100;
		}
	}
	
	/**
	 * Every builder appends frames through this method. duration is passed unchanged to
	 * AnimationDrawable.addFrame, which takes milliseconds.
	 */
	private void addFrame(AnimationDrawable anim, Drawable f, int duration){
		anim.addFrame(f, duration);
	}
}
