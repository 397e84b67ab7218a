/*
 * On receiving its broadcast, checks the stored "gestureState" flag, falling back to
 * MainActivity.gestureEnabled when it is unset. If the flag is on, it sends a "GestureStart"
 * broadcast, the action that MyAccessibilityService's gesture start receiver listens for.
 */
package com.ralmebex.tap2wakeprime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class startOnBoot extends BroadcastReceiver {
    SharedPreferences prefs;
    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = context.getSharedPreferences("com.ralmebex.tap2wakeprime", Context.MODE_PRIVATE);
        // check the preference to start on boot automatically, if false return
        if (!prefs.getBoolean("gestureState", MainActivity.gestureEnabled)) {
            return;
        }

        Intent gestureStart = new Intent();
        gestureStart.setAction("GestureStart");
        context.sendBroadcast(gestureStart);
    }

}
