/*
 * Boots the app under Robolectric from the intent the package manager reports as its launcher
 * entry. It then prints the activity that came up, its title, and any activity that activity
 * started in turn.
 */
package com.ralmebex.tap2wakeprime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: Robolectric, the host, launches the app as the Android launcher would,
 * from its MAIN/LAUNCHER intent, and this prints what comes up. Run it with
 * mvn -B -ntp test -Dtest=AppLauncher (its name keeps it out of the default test run).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no MAIN/LAUNCHER activity, and then the next line
        // throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume, so onCreate's work, such
        // as starting the welcome, has already run.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Launched " + activity.getClass().getName() + ", showing \""
                + activity.getTitle() + "\"");
        // Reads only the first activity that was started, for example the welcome on a first
        // launch.
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("It started " + (started == null ? "nothing" : started.getComponent().getClassName()));
    }
}
