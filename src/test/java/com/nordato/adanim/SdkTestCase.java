/*
 * Base class for the SDK's Robolectric tests, which run each test against fresh SDK state. Before
 * each test it resets the static state of the SDK classes by reflection and empties KR's
 * listeners. It mounts external storage with free space and starts an AdServer on DATA, whose
 * address the SDK is given as a system property. The server is stopped after each test. Helpers
 * send touches at screen coordinates, list the overlay windows, collect the texts of a view tree,
 * run the main looper by time or until a condition holds, and write the frame files the sprite
 * animations load.
 */
package com.nordato.adanim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.view.WindowManager;

import com.nordato.adserver.AdServer;
import com.nordato.appkz.download.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Runs each test as a host would: the ad server stand-in on loopback named by adanim.server,
 * external storage mounted with room to spare, and the SDK's singletons new.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
	/**
	 * The path is resolved against the working directory, and AdServer serves /files/ from the
	 * files folder next to it.
	 */
	static final File DATA = new File("stubs/server/ads.json");

	Application app;
	AdServer server;

	@Before
	public void startHost() throws Exception {
		// Each static field that is an object reference is set to null so that singletons such as
		// KAM.getInstance() and AdFloatView.getInstance() build new ones. Final fields are skipped
		// because Field.set throws on a static final field. Primitives are skipped because null
		// cannot be assigned to them.
		for (Class<?> type : new Class<?>[] { AdClient.class, KAM.class, AdFloatView.class, AnimationFactory.class, DownloadManager.class, AdManager.class, AppListAdapter.class, FloatingSpriteView.class, BA.class, KA.class }) {
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && !field.getType().isPrimitive() && field.getType() != Class.class) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		// KR is not in the list above. Its listeners list is emptied in place rather than
		// replaced, and get(null) works only because the field is static.
		Field listeners = KR.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		((List<?>) listeners.get(null)).clear();
		// A primitive flag is untouched by the loop, so glassLoaded is set back here by hand.
		AdFloatView.glassLoaded = false;

		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// This registers 100000 blocks with 50000 free and 50000 available for the storage root,
		// so checks for free space before writing find room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		server = startServer(DATA);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	AdServer startServer(File data) throws Exception {
		AdServer started = new AdServer(data);
		started.start();
		// The property is set only after start(), because address() needs the port the server
		// bound to.
		System.setProperty(DisplayUtil.SERVER_SETTING, started.address());
		return started;
	}

	/** A copy of the stand-in's data file with its resultCode set. */
	File dataWithResultCode(int code) throws Exception {
		// The copy is made in the same folder as DATA, so a server started on it still finds the
		// files folder beside it.
		File copy = File.createTempFile("ads", ".json", DATA.getParentFile().getAbsoluteFile());
		copy.deleteOnExit();
		// The replacement is plain text. For code 3, the text "resultCode": 0 becomes
		// "resultCode": 3, and it matches only with exactly one space after the colon. If nothing
		// matches, the copy keeps resultCode 0.
		Files.write(copy.toPath(), new String(Files.readAllBytes(DATA.toPath()), "UTF-8").replace("\"resultCode\": 0", "\"resultCode\": " + code).getBytes("UTF-8"));
		return copy;
	}

	/** The overlay windows on screen. */
	List<View> windows() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
	}

	/** Opens the boutique (BA), as a tap on the sprite does. */
	static NaviBar openBoutique() {
		BA boutique = Robolectric.buildActivity(BA.class).setup().get();
		// The boutique's content view is expected to have a NaviBar as its first child; the cast
		// fails otherwise.
		return (NaviBar) ((ViewGroup) boutique.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A touch on a sprite at a point on screen, as its window gets it. */
	static void touch(FloatingSpriteView sprite, int action, int rawX, int rawY) {
		// The event is built at the raw screen point and then shifted by the window's position.
		// getX and getY become local to the sprite window while getRawX and getRawY stay on
		// screen. For example, a sprite at 0, 300 touched at 5, 305 sees a local point of 5, 5.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, rawX, rawY, 0);
		event.offsetLocation(-sprite.layoutParams.x, -sprite.layoutParams.y);
		sprite.onTouchEvent(event);
		// The event goes back to the pool here, so the sprite must not keep it after onTouchEvent
		// returns.
		event.recycle();
	}

	/** Every text shown in a view and its children, in order. */
	static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// A Button or any other TextView subclass counts as text. Groups are walked depth first,
		// so the order matches the children's order on screen in the tree.
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** Runs the main looper through ms of its clock. */
	static void idleFor(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until the condition holds, as background threads finish their work. */
	static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Each round runs the tasks now due on the main looper without moving its clock, then
		// sleeps 10 ms of real time. That lets background threads post their results, and 500
		// rounds give about 5 s.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("condition not met in 5 s");
	}

	/**
	 * Writes every frame file of the sprite's animations, as the SDK's downloads would. Frame n
	 * of a set is 20 + n pixels wide, so that frames can be told apart.
	 */
	static void writeFrames() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "download/ads/kuzaipic3");
		dir.mkdirs();
		// Each entry is a name and a frame count. "start 11" writes start1 to start11. A count of
		// 0 writes a single file with no number, here default.png.dat.
		String[] frames = { "start 11", "download 3", "poor 3", "exit 6", "mon 3", "tue 3", "wed 6", "thur 3", "fri 3", "sat 3", "sun 3", "smile 4", "eat 3", "brush 3", "tired 4", "sleep 2", "early 3", "blink_left 1", "wave_left 2", "blink_right 1", "wave_right 2", "uping 6", "glass 5", "xman 7", "xmas 6", "newyear 7", "light 2", "default 0" };
		for (String frame : frames) {
			String[] nameCount = frame.split(" ");
			int count = Integer.parseInt(nameCount[1]);
			for (int i = count == 0 ? 0 : 1; i <= count; i++) {
				// The widths run from 21 px for frame 1 to 31 px for start11; the single
				// unnumbered file is 20 px wide.
				BufferedImage image = new BufferedImage(20 + i, 20, BufferedImage.TYPE_INT_ARGB);
				ImageIO.write(image, "png", new File(dir, nameCount[0] + (count == 0 ? "" : i) + ".png.dat"));
			}
		}
	}
}
