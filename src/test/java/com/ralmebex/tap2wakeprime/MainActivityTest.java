/*
 * Drives MainActivity and WelcomeActivity under Robolectric. The first test checks that the
 * welcome opens only on the first launch and that its seven pages, dots and buttons behave. The
 * second test flips every setting, checks what is stored and what is shown after reopening, and
 * checks that the gestures switch adds and removes the service's overlays.
 */
package com.ralmebex.tap2wakeprime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstLaunchShowsTheWelcomeOnce() {
        // Robolectric starts each test with empty preferences, so this is a first launch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent welcome = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // The first launch already cleared the flag, so a second activity starts nothing.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());

        // Building the welcome from the captured intent launches it the way MainActivity did.
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        LinearLayout dots = activity.findViewById(R.id.layoutDots);
        Button next = activity.findViewById(R.id.btn_next);
        Button skip = activity.findViewById(R.id.btn_skip);
        int[] active = activity.getResources().getIntArray(R.array.array_dot_active);
        int[] inactive = activity.getResources().getIntArray(R.array.array_dot_inactive);
        // Each pass checks page number page and then clicks Next; the seventh click, made on page
        // 6, must finish the activity.
        for (int page = 0; page < 7; page++) {
            assertEquals(7, dots.getChildCount());
            for (int dot = 0; dot < 7; dot++) {
                // Only the dot at the current page uses the active colour and all others use the
                // inactive one, and both arrays are indexed by page, not by dot.
                assertEquals(dot == page ? active[page] : inactive[page],
                        ((TextView) dots.getChildAt(dot)).getCurrentTextColor());
            }
            assertEquals(page == 6 ? "Start" : "Next", next.getText().toString());
            assertEquals(page == 6 ? View.GONE : View.VISIBLE, skip.getVisibility());
            next.performClick();
        }
        assertTrue(activity.isFinishing());

        // A welcome built without an intent is finished by Skip from its first page.
        WelcomeActivity skipped = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        skipped.findViewById(R.id.btn_skip).performClick();
        assertTrue(skipped.isFinishing());
    }

    @Test
    public void settingsAreStoredShownAndDriveTheGestures() {
        Context context = RuntimeEnvironment.getApplication();
        // The service is set up first so that it is already listening when the gestures switch
        // broadcasts.
        MyAccessibilityService service = Robolectric.setupService(MyAccessibilityService.class);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((Switch) main.findViewById(R.id.start_switch)).setChecked(true);
        ((Switch) main.findViewById(R.id.noti_switch)).setChecked(true);
        ((Switch) main.findViewById(R.id.power_switch)).setChecked(false);
        ((Switch) main.findViewById(R.id.gesture_switch)).setChecked(true);
        // Broadcasts are delivered on the main looper, so it must be idled before the overlays are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(windows.getViews().contains(service.homeView));
        assertTrue(windows.getViews().contains(service.volumeView));
        // With power_gesture_switch stored as false, only the home and volume overlays are added.
        assertFalse(windows.getViews().contains(service.powerView));
        ((Spinner) main.findViewById(R.id.icon_spinner)).setSelection(2);
        ((EditText) main.findViewById(R.id.name_edit)).setText("Ann");
        // Pausing is what writes the name; the switches and the spinner were already stored when
        // they changed.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = context.getSharedPreferences("com.ralmebex.tap2wakeprime", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("startState", false));
        assertTrue(prefs.getBoolean("accessState", false));
        assertTrue(prefs.getBoolean("gestureState", false));
        assertFalse(prefs.getBoolean("power_gesture_switch", true));
        // Position 2 of MainActivity's icons is home14t.
        assertEquals(R.drawable.home14t, prefs.getInt("icon_img", 0));
        assertEquals("Ann", prefs.getString("username", null));

        // A new activity reads everything back from the file; home was never touched and shows its
        // default of true.
        ActivityController<MainActivity> reopened = Robolectric.buildActivity(MainActivity.class).setup();
        main = reopened.get();
        assertTrue(((Switch) main.findViewById(R.id.start_switch)).isChecked());
        assertFalse(((Switch) main.findViewById(R.id.power_switch)).isChecked());
        assertTrue(((Switch) main.findViewById(R.id.home_switch)).isChecked());
        assertEquals(2, ((Spinner) main.findViewById(R.id.icon_spinner)).getSelectedItemPosition());
        assertEquals("Ann", ((EditText) main.findViewById(R.id.name_edit)).getText().toString());

        Switch gestures = main.findViewById(R.id.gesture_switch);
        assertTrue(gestures.isChecked());
        // Turning gestures off stores false and broadcasts the remove action, which takes the
        // overlays down.
        gestures.setChecked(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(windows.getViews().contains(service.homeView));
        assertFalse(windows.getViews().contains(service.volumeView));
        assertFalse(prefs.getBoolean("gestureState", true));

        // An empty name removes the key, so the notification's default title shows.
        ((EditText) main.findViewById(R.id.name_edit)).setText("");
        // Only pause stores the name, so the key is checked right after it.
        reopened.pause();
        assertFalse(prefs.contains("username"));
    }
}
