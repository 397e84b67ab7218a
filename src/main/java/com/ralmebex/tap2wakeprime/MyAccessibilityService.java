/*
 * Runs as an accessibility service that shows swipe-sensitive overlay icons and a screen-off
 * notification, driven by broadcasts. onCreate registers three receivers: the "GestureStart"
 * action calls showGestureViews, "RemoveGestrue" calls hideGestureViews, and screen on/off events
 * show or hide the NotificationHelper notification according to stored preferences. Each overlay
 * gets a SwipeTouchListener subclass that turns swipes into global actions, volume panels or the
 * power dialog. The *ViewAdded flags are the shared state that keeps adding and removing the
 * overlays paired, and onDestroy undoes the registrations and the overlays.
 */
package com.ralmebex.tap2wakeprime;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralmebex.tap2wakeprime.prefs.PreferenceStore;

public class MyAccessibilityService extends AccessibilityService {
    /**
     * Both are reread from the shared preferences on every screen broadcast, so a changed setting
     * applies at the next screen on or off without restarting the service.
     */
    boolean accessibilityState, startState;
    SharedPreferences prefs;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {

    }

    @Override
    protected void onServiceConnected() {
        // Because isConnected is public and static, other classes can read whether the system has
        // bound the service without holding an instance of it.
        super.onServiceConnected();
        //is connected a static boolean
        isConnected = true;
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void onCreate() {
        // Register the gesture and screen receivers
        if (gestureStartReceiver != null) {
            // The action strings must match the senders exactly; startOnBoot broadcasts
            // "GestureStart".
            IntentFilter filter = new IntentFilter("GestureStart");
            registerAppReceiver(gestureStartReceiver, filter);
        }
        if (gestureRemoveReceiver != null) {
            // "RemoveGestrue" is matched as spelled, so any sender must use the same spelling.
            IntentFilter filter = new IntentFilter("RemoveGestrue");
            registerAppReceiver(gestureRemoveReceiver, filter);
        }
        Log.d("Service", "onCreate");

        if (screenReceiver != null) {
            // One receiver takes both screen events and "NotiService"; screenReceiver tells them
            // apart by action, and "NotiService" matches neither of its branches, so it does
            // nothing there.
            IntentFilter filter = new IntentFilter("NotiService");
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);

            registerAppReceiver(screenReceiver, filter);
        }
        super.onCreate();
    }

    /**
     * From Android 13 the export flag can be passed; RECEIVER_NOT_EXPORTED limits these receivers
     * to broadcasts from this app and the system, while older versions use the plain two-argument
     * form.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // Every receiver registered in onCreate is unregistered here so the service does not leak
        // it, and the overlays still shown are removed with it.
        hideGestureViews();
        unregisterReceiver(gestureRemoveReceiver);
        unregisterReceiver(screenReceiver);
        unregisterReceiver(gestureStartReceiver);
        super.onDestroy();
    }

    public static boolean isConnected = false;


    //======================================================================GESTURES=======================================================
    WindowManager windowManager;
    /**
     * gesturesOn becomes true after the first start broadcast, the *ViewAdded flags track which
     * overlay is attached right now, and screenOffHandled is set when the screen-off notification
     * is shown.
     */
    boolean gesturesOn, homeViewAdded, powerViewAdded, volumeViewAdded, screenOffHandled;
    ImageView homeView, volumeView, powerView;
    WindowManager.LayoutParams layoutParams;

    /**
     * Adds each overlay enabled in preferences (all default to on): home at bottom centre, power
     * at top right, volume at top left. The *ViewAdded flags record what was attached, so
     * hideGestureViews removes only those views. Overlays still shown are removed first, so a
     * repeated start does not stack them.
     */
    public void showGestureViews() {
        hideGestureViews();
        // From Android 8 the phone window type is refused; an accessibility service has its own.
        int overlayType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

        // New ImageViews are made on every call, so the views detached by the hideGestureViews
        // call above are replaced rather than re-added.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        homeView = new ImageView(this);
        powerView = new ImageView(this);
        volumeView = new ImageView(this);

        homeView.setImageResource(R.drawable.home14t);
        powerView.setImageResource(R.drawable.power8t);
        volumeView.setImageResource(R.drawable.volume12t);

        // Each switch is read once per call, so toggling one in preferences takes effect at the
        // next start broadcast.
        boolean homeSwitch=PreferenceStore.getBoolean(getApplicationContext(), "home_gesture_switch", true);
        boolean powerSwitch=PreferenceStore.getBoolean(getApplicationContext(),  "power_gesture_switch", true);
        boolean volumeSwitch= PreferenceStore.getBoolean(getApplicationContext(),  "volume_gesture_switch", true);

        if (homeSwitch) {
            // FLAG_NOT_FOCUSABLE keeps key input with the app underneath while touches on the icon
            // still reach it; WRAP_CONTENT sizes each window to its drawable.
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    overlayType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
            // Zero offsets pin the icon flush against the edges its gravity picks.
            layoutParams.x = 0;
            layoutParams.y = 0;
            windowManager.addView(homeView, layoutParams);
            // The flag is set only after addView returns, so a failed add leaves it false and
            // hideGestureViews will not try to remove that view.
            homeViewAdded = true;
        }
        if (powerSwitch) {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    overlayType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.RIGHT|Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = 0;
            windowManager.addView(powerView, layoutParams);
            powerViewAdded = true;
        }
        if (volumeSwitch) {
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    overlayType,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
            layoutParams.x = 0;
            layoutParams.y = 0;
            windowManager.addView(volumeView, layoutParams);
            volumeViewAdded = true;
        }
        // Listeners are attached to all three views, including ones left off screen; each gets the
        // service as the context for its GestureDetector.
        homeView.setOnTouchListener(new HomeTouchListener(this));
        volumeView.setOnTouchListener(new VolumeTouchListener(this));
        powerView.setOnTouchListener(new PowerTouchListener(this));
    }

    public void hideGestureViews() {
        // removeViewImmediate detaches the view before returning, and each flag is cleared right
        // after, so a second call in a row removes nothing.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (homeViewAdded) {
            windowManager.removeViewImmediate(homeView);
            homeViewAdded = false;
        }
        if (volumeViewAdded) {
            windowManager.removeViewImmediate(volumeView);
            volumeViewAdded = false;
        }
        if (powerViewAdded) {
            windowManager.removeViewImmediate(powerView);
            powerViewAdded = false;
        }

    }

    /**
     * Home icon: a down swipe opens quick settings, up goes home, left opens notifications, and
     * right sends the recents action twice in a row.
     */
    private class HomeTouchListener extends SwipeTouchListener {
        public HomeTouchListener(Context context) {
            super(context);
        }

        @Override
        public void onSwipeDown() {
            performGlobalAction(GLOBAL_ACTION_QUICK_SETTINGS);
        }

        @Override
        public void onSwipeUp() {
            performGlobalAction(GLOBAL_ACTION_HOME);

        }

        @Override
        public void onSwipeLeft() {
            performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
        }

        @Override
        public void onSwipeRight() {
            performGlobalAction(GLOBAL_ACTION_RECENTS);
            performGlobalAction(GLOBAL_ACTION_RECENTS);
        }
    }


    /**
     * Volume icon: a down swipe shows the ring stream, up the notification stream, right the music
     * stream, and left only shows a toast.
     */
    private class VolumeTouchListener extends SwipeTouchListener {
        public VolumeTouchListener(Context context) {
            super(context);
        }

        // Each swipe shows the volume panel of a stream without changing its level
        @Override
        public void onSwipeDown() {

            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
        }

        @Override
        public void onSwipeUp() {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_NOTIFICATION, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
        }

        @Override
        public void onSwipeLeft() {
            Toast.makeText(MyAccessibilityService.this, "bbbbbbbbbb", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSwipeRight() {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
        }
    }


    /**
     * Power icon: only a left swipe does anything, opening the system power dialog.
     */
    private class PowerTouchListener extends SwipeTouchListener {
        public PowerTouchListener(Context context) {
            super(context);
        }

        @Override
        public void onSwipeDown() {
        }

        @Override
        public void onSwipeUp() {
        }

        @Override
        public void onSwipeLeft() {
            performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
        }

        @Override
        public void onSwipeRight() {
        }
    }

    //a receiver to receive a start signal for gestures
    public BroadcastReceiver gestureStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, "Gestures On", Toast.LENGTH_SHORT).show();
            showGestureViews();
            // gesturesOn is set after the views are added; the remove receiver checks it, so a
            // remove broadcast that arrives before any start broadcast hides nothing.
            gesturesOn = true;
        }
    };
    public BroadcastReceiver gestureRemoveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, "Gestrues Off", Toast.LENGTH_SHORT).show();
            // Hiding is skipped until a start broadcast has set gesturesOn, but the toast shows
            // either way.
            if (gesturesOn)
                hideGestureViews();
        }
    };

    public BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The defaults come from MainActivity's static fields and are used only when
            // "accessState" or "startState" has never been written.
            prefs = getSharedPreferences("com.ralmebex.tap2wakeprime", Context.MODE_PRIVATE);
            accessibilityState = prefs.getBoolean("accessState", MainActivity.notiEnabled);
            startState = prefs.getBoolean("startState", MainActivity.startEnabled);

            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                //Show Notification
                if (accessibilityState) {
                    // A new helper is made for each event. The showing state lives in
                    // NotificationHelper's static isShowing, and notify and cancel share ID 0, so
                    // any instance can hide what another posted.
                    NotificationHelper notificationHelper = new NotificationHelper();
                    notificationHelper.showNotification(context);
                    screenOffHandled = true;
                }
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // On screen on, the notification is cancelled when accessState is false or
                // startState is true. For example, accessState true with startState false leaves
                // the screen-off notification showing after the screen turns on.
                if (!accessibilityState||startState) {
                    NotificationHelper notificationHelper = new NotificationHelper();
                    notificationHelper.hideNotification(context);
                }
            }
        }
    };
}
