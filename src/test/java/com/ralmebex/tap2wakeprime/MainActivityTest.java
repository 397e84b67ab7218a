package com.ralmebex.tap2wakeprime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstLaunchShowsTheWelcomeOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent welcome = shadowOf(main).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());

        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        LinearLayout dots = activity.findViewById(R.id.layoutDots);
        Button next = activity.findViewById(R.id.btn_next);
        Button skip = activity.findViewById(R.id.btn_skip);
        int[] active = activity.getResources().getIntArray(R.array.array_dot_active);
        int[] inactive = activity.getResources().getIntArray(R.array.array_dot_inactive);
        for (int page = 0; page < 7; page++) {
            assertEquals(7, dots.getChildCount());
            for (int dot = 0; dot < 7; dot++) {
                assertEquals(dot == page ? active[page] : inactive[page],
                        ((TextView) dots.getChildAt(dot)).getCurrentTextColor());
            }
            assertEquals(page == 6 ? "Start" : "Next", next.getText().toString());
            assertEquals(page == 6 ? View.GONE : View.VISIBLE, skip.getVisibility());
            next.performClick();
        }
        assertTrue(activity.isFinishing());

        ActivityController<WelcomeActivity> skipped = Robolectric.buildActivity(WelcomeActivity.class).setup();
        skipped.get().findViewById(R.id.btn_skip).performClick();
        assertTrue(skipped.get().isFinishing());
    }
}
