/*
 * Tests MyAccessibilityService under Robolectric by sending it broadcasts and dispatching
 * synthetic swipes to its three overlay views. It then reads back the window manager, global
 * actions, notifications, toasts and volume calls. setUp gives each test a freshly created service
 * and an empty volume log. broadcast and swipe both run the main looper afterwards, because
 * delivery and gesture handling happen there. Preferences are written with commit so the service
 * sees them on the next broadcast.
 */
package com.ralmebex.tap2wakeprime;

import static android.accessibilityservice.AccessibilityService.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Config shadow replaces Robolectric's AudioManager shadow for every test here, so every
 * adjustStreamVolume call is logged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MyAccessibilityServiceTest.RecordingAudioManager.class)
public class MyAccessibilityServiceTest {

    /** Records the streams whose volume panel was asked for, and how. */
    @Implements(AudioManager.class)
    public static class RecordingAudioManager extends ShadowAudioManager {
        /**
         * Static, so it outlives a single test, and setUp clears it; each entry has the form
         * "stream direction flags".
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        @Override
        protected void adjustStreamVolume(int streamType, int direction, int flags) {
            calls.add(streamType + " " + direction + " " + flags);
            super.adjustStreamVolume(streamType, direction, flags);
        }
    }

    Context context;
    SharedPreferences prefs;
    MyAccessibilityService service;
    ShadowWindowManagerImpl windows;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("com.ralmebex.tap2wakeprime", Context.MODE_PRIVATE);
        // create() alone is enough for the broadcasts below to reach the service.
        service = Robolectric.buildService(MyAccessibilityService.class).create().get();
        windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        RecordingAudioManager.calls.clear();
    }

    /**
     * Delivery is queued on the main looper, so idling it makes the receiver run before the caller
     * asserts.
     */
    private void broadcast(String action) {
        context.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps the fixed order home, power, volume and drops any view that is not attached, so an
     * index means the same overlay in every check.
     */
    private List<View> overlays() {
        List<View> shown = new ArrayList<>();
        for (View view : Arrays.asList(service.homeView, service.powerView, service.volumeView)) {
            if (windows.getViews().contains(view))
                shown.add(view);
        }
        return shown;
    }

    @Test
    public void gestureBroadcastsAddAndRemoveTheOverlays() {
        broadcast("GestureStart");
        assertEquals(3, overlays().size());
        // Matched to home, power and volume in overlays() order: bottom centre, top right, top
        // left.
        int[] gravities = {Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.RIGHT, Gravity.TOP | Gravity.LEFT};
        for (int i = 0; i < 3; i++) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlays().get(i).getLayoutParams();
            assertEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, params.type);
            assertEquals(gravities[i], params.gravity);
        }
        broadcast("RemoveGestrue");
        assertEquals(0, overlays().size());
        broadcast("RemoveGestrue");
        assertEquals(0, overlays().size());
    }

    /** A fling from (300, 300) by (dx, dy) in steps of 10 ms; the clock then moves on past it. */
    private static void swipe(View view, float dx, float dy, int millis) {
        // Event times start at the current uptime, so successive swipes never overlap.
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 300, 300, 0));
        for (int t = 10; t <= millis; t += 10) {
            // The last step lifts the finger: with millis 100 there are nine moves, at 10 to 90
            // ms, and an up at 100 ms.
            int action = t == millis ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The fraction of the way through; for example, t 50 of 100 gives 0.5 and a point at
            // (300 + dx/2, 300 + dy/2).
            float part = (float) t / millis;
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + t, action, 300 + dx * part, 300 + dy * part, 0));
        }
        // Runs pending handler work and moves the clock 500 ms past the swipe's end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis + 500));
    }

    private List<Integer> actions() {
        return shadowOf(service).getGlobalActionsPerformed();
    }

    @Test
    public void swipesOnTheOverlaysPerformTheirActions() {
        service.showGestureViews();
        // Up, down and left on the home overlay, then a diagonal whose horizontal part is larger;
        // the list below is everything they must record, in order.
        swipe(service.homeView, 0, -150, 100);
        swipe(service.homeView, 0, 150, 100);
        swipe(service.homeView, -150, 0, 100);
        swipe(service.homeView, 150, -120, 100);
        assertEquals(Arrays.asList(GLOBAL_ACTION_HOME, GLOBAL_ACTION_QUICK_SETTINGS, GLOBAL_ACTION_NOTIFICATIONS,
                GLOBAL_ACTION_RECENTS, GLOBAL_ACTION_RECENTS), actions());

        // Clears the shadow's recorded list itself, so later checks see only new actions.
        actions().clear();
        // An 80 px swipe and a 2000 ms swipe must do nothing, and so must right and down on the
        // power overlay.
        swipe(service.homeView, 80, 0, 100);
        swipe(service.homeView, 0, -150, 2000);
        swipe(service.powerView, 150, 0, 100);
        swipe(service.powerView, 0, 150, 100);
        assertTrue(actions().isEmpty());
        swipe(service.powerView, -150, 0, 100);
        assertEquals(Arrays.asList(GLOBAL_ACTION_POWER_DIALOG), actions());

        // Down, up and right on the volume overlay ask for the ring, notification and music
        // panels; ADJUST_SAME with FLAG_SHOW_UI shows a panel without changing the level.
        swipe(service.volumeView, 0, 150, 100);
        swipe(service.volumeView, 0, -150, 100);
        swipe(service.volumeView, 150, 0, 100);
        String same = " " + AudioManager.ADJUST_SAME + " " + AudioManager.FLAG_SHOW_UI;
        assertEquals(Arrays.asList(AudioManager.STREAM_RING + same, AudioManager.STREAM_NOTIFICATION + same,
                AudioManager.STREAM_MUSIC + same), RecordingAudioManager.calls);
        // The toast count grows over the test, so it is reset before the left swipe, which must
        // show exactly one.
        ShadowToast.reset();
        swipe(service.volumeView, -150, 0, 100);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void screenOffShowsTheNotificationAndScreenOnHidesIt() {
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // With accessState unset, screen off posts nothing under id 0.
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull(notifications.getNotification(0));

        // commit writes synchronously, so the next broadcast reads the new value.
        prefs.edit().putBoolean("accessState", true).commit();
        broadcast(Intent.ACTION_SCREEN_OFF);
        Notification notification = notifications.getNotification(0);
        assertEquals(R.drawable.power, notification.getSmallIcon().getResId());
        // The custom view is inflated from its RemoteViews to read the title that was set.
        View content = notification.contentView.apply(context, null);
        // With no username stored, the title falls back to this text.
        assertEquals("Tap2wake Prime", ((TextView) content.findViewById(R.id.notif_title)).getText().toString());

        prefs.edit().putString("username", "Ann").putInt("icon_img", R.drawable.volume12t).commit();
        broadcast(Intent.ACTION_SCREEN_OFF);
        notification = notifications.getNotification(0);
        assertEquals(R.drawable.volume12t, notification.getSmallIcon().getResId());
        content = notification.contentView.apply(context, null);
        assertEquals("Ann", ((TextView) content.findViewById(R.id.notif_title)).getText().toString());

        // Screen on alone keeps the notification; it is removed only once startState is on.
        broadcast(Intent.ACTION_SCREEN_ON);
        assertEquals(1, notifications.size());
        prefs.edit().putBoolean("startState", true).commit();
        broadcast(Intent.ACTION_SCREEN_ON);
        assertEquals(0, notifications.size());

        // accessState is still on here, so this posts the notification again; with both keys then
        // off, screen on still leaves none.
        broadcast(Intent.ACTION_SCREEN_OFF);
        prefs.edit().putBoolean("startState", false).putBoolean("accessState", false).commit();
        broadcast(Intent.ACTION_SCREEN_ON);
        assertEquals(0, notifications.size());
    }

    @Test
    public void bootStartsTheGesturesWhenTheyAreOn() {
        // With gestureState unset, boot adds no overlay; once it is stored as true, boot adds all
        // three.
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(0, overlays().size());
        prefs.edit().putBoolean("gestureState", true).commit();
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(3, overlays().size());
    }
}
