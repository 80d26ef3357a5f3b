/*
 * Shows a draggable sprite in its own overlay window, either as a top sprite or as a side sprite
 * that docks at a screen edge, with a text label on each side of an image. The static create call
 * replaces any earlier sprite of the same type, and it stores the window manager and context in
 * statics before constructing, because the constructor reads both and adds the view to the window
 * at once. Touch handling moves the window with the finger and treats a short movement as a click.
 * For the side sprite, touch handling also drives the AdFloatView glass target; dropping the
 * sprite onto the glass centres it and plays an animation. The side sprite listens for time
 * broadcasts and changes its animation and message through a SpriteHandler, keyed to an hour slot.
 */
package com.nordato.adanim;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordato.appkz.download.DownloadManager;
import com.nordato.appkz.util.Logger;
import com.nordato.appkz.util.ResourceLoader;

import java.util.Calendar;

public class FloatingSpriteView extends LinearLayout {
	/**
	 * Type codes passed to create and the constructor; any other value makes create return null.
	 */
	private static int TYPE_SIDE = 0;
	private static int TYPE_TOP = 1;
	
	/**
	 * Shared by every sprite and by helper tasks such as HideLabelsTask; create sets both before
	 * any constructor runs.
	 */
	static WindowManager windowManager = null;
	static Context appContext;
	
	WindowManager.LayoutParams layoutParams = null;
	int screenWidth = 0, screenHeight = 0;
	/**
	 * Touch raw Y converted into window coordinates by subtracting dragOffsetY.
	 */
	private float rawYOffset;
	/**
	 * -1 means the gap between screen and window coordinates has not been measured yet; it is
	 * measured again on each touch-down and after a click.
	 */
	private int dragOffsetY = -1;
	private float downLocalY, downLocalX, downRawY,  downRawX;
    float rawX;
    TextView leftLabel, rightLabel;
    ImageView imageView;
    private int spriteType;
    /**
     * Only one live sprite per type is kept; create removes the previous one from the window
     * before replacing it.
     */
    private static FloatingSpriteView topInstance;
    private static FloatingSpriteView sideInstance;
    /**
     * Hour slot from 1 to 10 set by hourToSlot; 30 is added to it to give the animation and
     * message tag.
     */
    int timeSlot;
    int dayOfWeek = Calendar.SUNDAY;
    Handler handler;
    int counter;
    boolean docked = true;// true while docked at a screen edge
    /**
     * Size in pixels, overwritten by showAnimation and used to centre the sprite over the glass.
     */
    int spriteWidth = 73, spriteHeight = 100;
    /**
     * Static and reset to 30dp by every constructor, so all sprites share the last value.
     */
    private static int edgeThreshold = 50;
    private boolean dragging = false;
    private Refreshable clickCallback;
    /**
     * Zero until the first click; used to drop clicks that come within 300 ms of the previous one.
     */
    private long lastClickTime = 0L;
    /**
     * Throttles the drag hint toast to at most one every 1.5 s.
     */
    private long lastTapTime = System.currentTimeMillis();
    Runnable hideRunnable = new FloatWindowMoveTask(this);

    public static FloatingSpriteView create(Context context, int type){
        appContext = context;
    	windowManager = (WindowManager) appContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        // Any failure while removing the old view or unregistering its receiver is ignored, so a
        // new sprite is always built.
        try {
            if (type == TYPE_TOP && topInstance != null) {
                windowManager.removeView(topInstance);
            }
            if (type == TYPE_SIDE && sideInstance != null) {
                // The old side sprite's receiver is unregistered before the view is removed, so
                // the replaced sprite no longer gets time ticks.
                sideInstance.getContext().unregisterReceiver(sideInstance.timeReceiver);
                windowManager.removeView(sideInstance);
            }
        } catch (Exception ex) {
	    }

    	if (type == TYPE_TOP) {
    		topInstance = new FloatingSpriteView(context, type);
    		return topInstance;
    	}
    	else if (type == TYPE_SIDE) {
    		sideInstance = new FloatingSpriteView(context, type);
    		return sideInstance;
    	}
    	return null;
    }
    
    public FloatingSpriteView(Context context, int type) {
        super(context);
        handler = new Handler();

        setOrientation(LinearLayout.HORIZONTAL);

        leftLabel = new TextView(appContext);
        leftLabel.setText("");
        leftLabel.setTextColor(0xff48830c);
        addView(leftLabel);

        imageView = new ImageView(appContext);
        addView(imageView);


        rightLabel = new TextView(appContext);
        rightLabel.setText("");
        rightLabel.setTextColor(0xff48830c);
        addView(rightLabel);
        
        // Overwrites the static threshold that checkEdge uses for every sprite.
        edgeThreshold = DisplayUtil.dipToPx(appContext, 30);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        spriteType = type;
        
        layoutParams = new WindowManager.LayoutParams();
        if (type == TYPE_TOP) {
        	Drawable topDrawable = ResourceLoader.loadDrawable(appContext, "k_res/k_top.png");
        	imageView.setImageDrawable(topDrawable);
        }
        else if (type == TYPE_SIDE) {
        	// startTimeTicks replaces handler with a SpriteHandler, so the delayed network post
        	// further down goes through that handler.
        	startTimeTicks();
        }
        // Overlay window type; the flags let touches outside the sprite reach windows behind it
        // and keep input focus away from the sprite.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                ;


        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        int sWidth = windowManager.getDefaultDisplay().getWidth();
        int sHeight = windowManager.getDefaultDisplay().getHeight();
        if (type == TYPE_TOP) {
        	// The top sprite starts at the right edge, one ninth of the way down; on a
        	// 1920-pixel-tall screen y is 213.
        	layoutParams.x = sWidth;
        	layoutParams.y = sHeight / 9;
        }
        else if (type == TYPE_SIDE){
        	layoutParams.x = 0;
        	// The side sprite starts at the left edge, halfway down the screen.
        	layoutParams.y = sHeight / 2;
			DownloadManager.init(appContext);

			String extraInfo = AppInfoHelper.getNetworkType(appContext);
			// The AdManager worker is started after a 10-second delay, and only when the network
			// type is one of these three names.
			if ("wifi".equalsIgnoreCase(extraInfo) || "3gnet".equalsIgnoreCase(extraInfo) || "ctnet".equalsIgnoreCase(extraInfo)) {
				handler.postDelayed(new DelayedNetworkTask(this), 10000);				
			}
        }
        
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        AdFloatView.getInstance(appContext);

        windowManager.addView(this, layoutParams);
        // Calendar day numbers run from 1 (Sunday) to 7; showDayAnimation adds 10 to this value.
        dayOfWeek =  Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Measures the gap between the screen and the window's coordinate space. For example, with
    	// a raw Y of 500, a window y of 400 and a local Y of 40, the offset is 60.
    	if (dragOffsetY == -1){
    		dragOffsetY = (int) (event.getRawY() - (layoutParams.y + event.getY()));
    	}
    	rawX = event.getRawX();
        
        rawYOffset = event.getRawY() - dragOffsetY;
        // Both labels are hidden on every touch event; checkEdge shows one label again when the
        // sprite docks.
        leftLabel.setVisibility(View.GONE);
        rightLabel.setVisibility(View.GONE);
        
        AdFloatView glassView = AdFloatView.getInstance(appContext);
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	// The offset is reset and measured again so each gesture uses a fresh value.
        	dragOffsetY = -1;
        	if (dragOffsetY == -1){
        		dragOffsetY = (int) (event.getRawY() - (layoutParams.y + event.getY()));
        	}
            if (spriteType == TYPE_SIDE) {
            	onTouchDown();
            }
            else if (spriteType == TYPE_TOP) {
            	showPressedImage();
            }
            downLocalX = event.getX();
            downLocalY = event.getY();
            downRawX = rawX;
            // downRawY is stored in window coordinates, the same space as rawYOffset, so the click
            // distance test compares like with like.
            downRawY = rawYOffset;
            // The screen width is read again because the display may have rotated since the last
            // gesture.
            screenWidth = windowManager.getDefaultDisplay().getWidth();

            // The glass is used only for the side sprite and only while the clear-RAM feature is
            // not closed.
            if (!KAM.getInstance().getCloseClearRAM() && spriteType != TYPE_TOP && glassView != null) {
            	// show the glass
            	glassView.show();
	            if (AdFloatView.glassLoaded && System.currentTimeMillis() - lastTapTime > 1500) {
	            	lastTapTime = System.currentTimeMillis();
	    			try {
	    				Toast.makeText(appContext, "拖动酷仔到叶子上可优化手机内存",
	    					1000).show();
	    			}
	    			catch (InflateException ex) {}
            	}
            }
            break;
            
        case MotionEvent.ACTION_MOVE:
            updateDragPosition();
            if (!KAM.getInstance().getCloseClearRAM() && spriteType != TYPE_TOP && glassView != null) {
            	// The raw X and the offset-adjusted Y are hit-tested against the glass bounds. The
            	// dragging flag makes the vibration and updateSprite call fire once each time the
            	// sprite enters the glass.
            	if (AdFloatView.getInstance(appContext).getGlassBounds().contains((int)rawX, (int)rawYOffset)) {
            		// 点击在清理内存区域
            		if (!dragging) {
            			// 发震动
            			dragging = true;
            			AdFloatView.getInstance(appContext).updateSprite();
            			Vibrator vibrator = (Vibrator)appContext.getSystemService(Context.VIBRATOR_SERVICE);  
            			vibrator.vibrate(100);
            		}
            	}
            	else {
            		// Leaving the glass clears the flag, so entering it again vibrates again.
            		dragging = false;
            		AdFloatView.getInstance(appContext).hideSprite();
            	}
            }
            break;
        case MotionEvent.ACTION_UP:
        	dragging = false;
        	if (spriteType == TYPE_SIDE) {
        		// For the side sprite, checkEdge may snap rawX to 0 or to screenWidth before
        		// updateDragPosition places the window. The click test below then uses this
        		// snapped value.
        		checkEdge(rawX);
            }
            else if (spriteType == TYPE_TOP) {
            	showNormalImage();
            }
            updateDragPosition();

            // A release counts as a click when the sprite moved less than 40dp horizontally and
            // less than 13dp vertically since touch-down.
            float distX = Math.abs(rawX - downRawX);
            float distY = Math.abs(rawYOffset - downRawY);
            if (distX < DisplayUtil.dipToPx(appContext, 40) && distY < DisplayUtil.dipToPx(appContext, 13)) {
            	onSpriteClicked();
            }
            downLocalY = downLocalX = 0;
            if (!KAM.getInstance().getCloseClearRAM() && spriteType != TYPE_TOP && glassView != null) {
            	Rect b = AdFloatView.getInstance(appContext).getGlassBounds();
            	if (b.contains((int)rawX, (int)rawYOffset)) {
            		// 点击在清理内存区域
            		// 停靠到屏幕中央
            		handler.postDelayed(hideRunnable, 42);
            		AdFloatView.getInstance(appContext).updateGlass();
            		
            		showAnimation(101);
            		moveTo(screenWidth / 2 - spriteWidth / 2, layoutParams.y);
            		// The flags are replaced rather than combined, so the sprite stops taking
            		// touches and loses the earlier flags. HideGlassTask is posted to run 900 ms
            		// later.
            		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            		// update location
            		try {
            			windowManager.updateViewLayout(this, layoutParams);
            		}
            		catch (Exception e) {}
            		// delay 900 then reset
            		handler.postDelayed(new HideGlassTask(this), 900);
            	}
            	else {
            		AdFloatView.getInstance(appContext).hide();
            	}
            }
            break;
        default:
            break;
        }

        // Every touch event is consumed, so views under the sprite never receive them.
        return true;
    }
    
    final void moveTo(int x, int y) {
    	layoutParams.x = x;
    	layoutParams.y = y;
    	try {
    		windowManager.updateViewLayout(this, layoutParams);
    	}
    	catch (Exception e) {}
    }

    private void onSpriteClicked() {
    	// On the first click ever, lastTapTime is moved forward, which holds back the next drag
    	// hint toast.
    	if (lastClickTime == 0) {
    		lastTapTime = System.currentTimeMillis();
    	}
    	if (System.currentTimeMillis() - lastClickTime < 300) {
    		//too soon
    		return;
    	}
    	lastClickTime = System.currentTimeMillis();

    	Logger.log("kuzai__log", "sprite be clicked !!!!!!!!!! ");

    	// The offset is cleared so the next touch event measures it again.
    	dragOffsetY = -1;
    	
    	// start boutique page if not
    	if (clickCallback != null) {
    		clickCallback.refresh();
        }
        else {
        	Activity kuzaiActivity = BA.getCurrentActivity();
        	Activity generalActivity = KA.getCurrentActivity();
    		// If either activity is current, the click finishes both. Otherwise it launches the
    		// boutique activity with NEW_TASK, which Android requires when starting from a
    		// non-Activity context.
    		if (kuzaiActivity != null || generalActivity != null) {
    			if (kuzaiActivity != null) {
    				kuzaiActivity.finish();
    			}
    			if (generalActivity != null) {
    				generalActivity.finish();
    			}
    		}
    		else {
				Intent intent = new Intent();
				intent.setClass(appContext, KAM.mBoutiqueActivity);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);

				// The click is reported with code -11 for the top sprite and -12 for the side
				// sprite, but only when report data exists.
				if (DisplayUtil.getReportData(appContext) != null) {
					if (spriteType == TYPE_TOP) {						
						DisplayUtil.reportClick(DisplayUtil.getReportData(appContext), -11, 1, false);
					}
					else if (spriteType == TYPE_SIDE){
						DisplayUtil.reportClick(DisplayUtil.getReportData(appContext), -12, 1, false);
					}
				}
			}
			// Only the side sprite goes on to play the day animation and post PostClickTask 2 s
			// later.
			if (spriteType == TYPE_TOP) {
				return;
			}

	    	showDayAnimation(dayOfWeek);
			handler.postDelayed(new PostClickTask(this), 2000);
		}    	
    }

    private void updateDragPosition() {
        // Keeps the finger on the same local point of the sprite. For example, with a raw X of 300
        // and a down local X of 40, the window x is 260.
        layoutParams.x = (int) (rawX - downLocalX);
        layoutParams.y = (int) (rawYOffset - downLocalY);
        try {
        	windowManager.updateViewLayout(this, layoutParams);
        }
        catch (Exception e){}
    }
    
    private void onTouchDown() {
        showMessage(timeSlot);
        counter = 0;
    }
    
    private void showPressedImage() {
    	Bitmap bitmap = ResourceLoader.loadBitmap(appContext, "k_res/k_top_pressed.png");
    	imageView.setImageBitmap(bitmap);
    	int w = bitmap.getWidth(), h = bitmap.getHeight();
    	// The bitmap size is divided by 1.5 and then converted from dp to pixels. For example, a
    	// bitmap 150 wide becomes 100dp.
    	layoutParams.width = DisplayUtil.dipToPx(appContext, (int)(w/1.5f));
    	layoutParams.height = DisplayUtil.dipToPx(appContext, (int)(h/1.5f));
    	try {
        	windowManager.updateViewLayout(this, layoutParams);
        }
        catch (Exception e){}
    }
    
    private void showNormalImage() {
    	Bitmap bitmap = ResourceLoader.loadBitmap(appContext, "k_res/k_top.png");
    	imageView.setImageBitmap(bitmap);
    	int w = bitmap.getWidth(), h = bitmap.getHeight();
    	layoutParams.width = DisplayUtil.dipToPx(appContext, (int)(w/1.5f));
    	layoutParams.height = DisplayUtil.dipToPx(appContext, (int)(h/1.5f));
    	try {
        	windowManager.updateViewLayout(this, layoutParams);
        }
        catch (Exception e){}
    }
    
    /**
     * rawX is set as well, so a later checkEdge(rawX) from SpriteHandler sees the sprite at the
     * chosen edge.
     */
    public void snapToEdge(boolean toLeft, int y) {
    	if (toLeft) {
            layoutParams.x = 0;
            rawX = 0;
    	}
    	else {
            layoutParams.x = screenWidth;
            rawX = screenWidth;            
    	}
    	layoutParams.y = y;
        try {
        	windowManager.updateViewLayout(this, layoutParams);
        }
        catch (Exception e) {}
    }
    
    public void setPosition(int x, int y) {
    	layoutParams.x = x;
    	layoutParams.y = y;
    	try {
        	windowManager.updateViewLayout(this, layoutParams);
        }
        catch (Exception e){}    	
    }

	public void showMessage(int time) {
		// Slots 1 to 10 map to tags 31 to 40, which match the message cases in setMessageText.
		int tag = 30 + time;
		showAnimation(tag);
		setMessageText(tag);
	}
	
	final void setMessageText(int animIndex) {
		// Tags with no case, such as the day tags 11 to 17, set both labels to empty text.
		String msg = "";
		switch(animIndex) {
		case 1:
			msg = "亲 我来了";
			break;
		case 2:
			msg = "多多益善";
			break;
		case 31:
			msg = "一日之计\n在于晨";
			break;
		case 32:
			msg = "早餐\n也很重要哦";
			break;
		case 33:
			msg = "微笑\n是一种态度";
			break;
		case 34:
			msg = "午餐\n也很重要哦";
			break;
		case 35:
			msg = "中午不睡\n下午崩溃";
			break;
		case 36:
			msg = "微笑\n是一种态度";
			break;
		case 37:
			msg = "晚餐\n也很重要哦";
			break;
		case 38:
			msg = "求围观\n求点击";
			break;
		case 39:
			msg = "夜深了\n该睡觉了";
			break;
		case 40:
			msg = "早起的鸟儿\n有虫吃";
			break;
		}
		leftLabel.setText(msg);
		rightLabel.setText(msg);
	}	
	
	public void showForDuration(int animIndex, int duration) {
		// Tick updates stay off until SpriteHandler receives message 3. With a duration of 0, no
		// message is sent and tickEnabled stays false.
		tickEnabled = false;
		showAnimation(animIndex);
		setMessageText(animIndex);
		if (duration != 0) {
			handler.sendEmptyMessageDelayed(3, duration);
		}
	}
	
	public int currentHour() {
		Calendar calendar = Calendar.getInstance();
		// HOUR runs from 0 to 11, so adding 12 in the afternoon gives 0 to 23; for example, 3 PM
		// gives 15.
		int hour = calendar.get(Calendar.HOUR);
		if (calendar.get(Calendar.AM_PM) == Calendar.PM) {
			hour += 12;
		}
		return hour;
	}
	
	public int hourToSlot(int hour) {
		// Every hour from 0 to 23 falls into one branch. For example, 15 gives slot 6, both 23 and
		// 0 to 4 give slot 9, and 5 gives slot 10; slot 1 is left only for values outside that
		// range.
		int slot = 1;
		if (hour >= 6 && hour <= 7)
			slot = 1;
		else if (hour >= 8 && hour < 9)
			slot = 2;
		else if (hour >= 9 && hour <= 11)
			slot = 3;
		else if (hour >= 12 && hour < 13)
			slot = 4;
		else if (hour >= 13 && hour < 14)
			slot = 5;
		else if (hour >= 14 && hour <= 17)
			slot = 6;
		else if (hour >= 18 && hour < 19)
			slot = 7;
		else if (hour >= 19 && hour < 23)
			slot = 8;
		else if (hour >= 23 && hour <= 23)
			slot = 9;
		else if (hour >= 0 && hour <= 4)
			slot = 9;
		else if (hour >= 5 && hour < 6)
			slot = 10;

		return slot;
	}
	
	public void showDayAnimation(int day) {
		int tag = day + 10;
		showAnimation(tag);
	}
	
	/**
	 * Runs only for the side sprite. The receiver registered here is the tick source; create
	 * unregisters it when a new side sprite replaces this one.
	 */
	public void startTimeTicks() {
		IntentFilter filters = new IntentFilter();
		filters.addAction(Intent.ACTION_TIME_TICK);
		filters.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filters.addAction(Intent.ACTION_TIME_CHANGED);
		appContext.registerReceiver(timeReceiver, filters, null, null);
		// Replaces the plain Handler from the constructor, so messages 1, 2 and 3 are handled from
		// here on.
		handler = new SpriteHandler(this);
		timeSlot = hourToSlot(currentHour());
		// Shows the greeting tag 1 for 2 s; message 3 then re-enables ticks and re-checks the
		// edge.
		showForDuration(1, 2000);
		Logger.log("test", "----" + timeSlot);
	}
	
	/**
	 * 0 while the slot message is showing, and 1 once SpriteHandler has switched to the day
	 * animation.
	 */
	int phase = 0;
	boolean tickEnabled = false;
	
	public void showAnimation(int animIndex) {
		AnimationDrawable frameAnim = AnimationFactory.getInstance(appContext).getAnimationByTag(animIndex);
		// With no animation for the tag, a fixed fallback image is shown at two-thirds of its
		// pixel size. If that image cannot be loaded, nothing changes.
		if (frameAnim == null) {
			Bitmap bitmap = ResourceLoader.loadBitmap(appContext, "k_res/kuzai03.png");
			
			if (bitmap == null) return;
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					DisplayUtil.dipToPx(appContext, (int)(bitmap.getWidth()/1.5f)),
					DisplayUtil.dipToPx(appContext, (int)(bitmap.getHeight()/1.5f)));
			imageView.setLayoutParams(lp);
			Drawable fallbackDrawable = ResourceLoader.loadDrawable(appContext, "k_res/kuzai03.png");
			imageView.setImageDrawable(fallbackDrawable);
			layoutParams.width = LayoutParams.WRAP_CONTENT;
			layoutParams.height = LayoutParams.WRAP_CONTENT;

			try {
				windowManager.updateViewLayout(this, layoutParams);
			}
			catch (Exception e) {}
			return;
		}

		int w = AnimationFactory.getInstance(appContext).getWidth(animIndex);
		int h = AnimationFactory.getInstance(appContext).getHeight(animIndex);

		spriteWidth = DisplayUtil.dipToPx(appContext, (int)(w/1.5f));
		spriteHeight = DisplayUtil.dipToPx(appContext, (int)(h/1.5f));
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(spriteWidth, spriteHeight);
		imageView.setLayoutParams(lp2);
		imageView.setImageDrawable(frameAnim);

		layoutParams.width = LayoutParams.WRAP_CONTENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		try {
			windowManager.updateViewLayout(this, layoutParams);
		}
		catch (Exception e) {}

		// Starting is posted to the image view's queue so it runs after the new drawable and
		// layout have been applied.
		imageView.post(new DrawableStartTask(this, frameAnim));
	}

    /**
     * Field initialisers run before the constructor body, so this receiver already exists when
     * startTimeTicks registers it.
     */
    private BroadcastReceiver timeReceiver = new TimeTickReceiver(this);

    public boolean checkEdge(float x) {
    	Bitmap bitmap;
    	AnimationDrawable frameAnim = null;
    	String msg = "";
    	String imagePath;
        // Within the threshold of either edge, rawX snaps to that edge and the matching image and
        // blink animation are chosen. For example, with a width of 1080 and a threshold of 90, an
        // x of 1000 docks right.
        if (x < edgeThreshold) {
            rawX = 0;
            docked = true;
            imagePath = "k_res/k_side.png";
            frameAnim = AnimationFactory.getInstance(appContext).buildBlinkLeftAnimation();
        }
        else if (x > screenWidth - edgeThreshold) {
            rawX = screenWidth;
            docked = true;
            imagePath = "k_res/k_side2.png";
            frameAnim = AnimationFactory.getInstance(appContext).buildBlinkRightAnimation();
        }
        else {
        	// In the middle of the screen, the method returns false and changes nothing else.
        	docked = false;
        	return docked;
        }
        // The bitmap is loaded even when an animation is used, because its size sets the image
        // view's layout.
        bitmap = ResourceLoader.loadBitmap(appContext, imagePath);

        if (frameAnim == null) {
            imageView.setImageBitmap(bitmap);
        }
        else {
            imageView.setImageDrawable(frameAnim);
        }
        
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
            DisplayUtil.dipToPx(appContext, (int)(w/1.5f)),
            DisplayUtil.dipToPx(appContext, (int)(h/1.5f)));
        imageView.setLayoutParams(lp);

        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        if (docked) {
	        // update text		
	        if (layoutParams.x >= screenWidth / 2) {
	        	leftLabel.setVisibility(View.VISIBLE);
	        	rightLabel.setVisibility(View.GONE);
	        }
	        else {
	        	leftLabel.setVisibility(View.GONE);
	        	rightLabel.setVisibility(View.VISIBLE);
	        }
        }
        
        try {
        	windowManager.updateViewLayout(this, layoutParams);
        }
        catch (Exception e) {}

        Logger.log("wmp --- ---" + layoutParams.x);
        if (frameAnim != null) {
        	imageView.post(new FrameAnimStartTask(this));
        }

		// Both labels are hidden again 2 s after docking.
		handler.postDelayed(new HideLabelsTask(this), 2000);		
        return docked;
    }

}
