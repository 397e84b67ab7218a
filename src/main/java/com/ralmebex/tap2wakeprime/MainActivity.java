package com.ralmebex.tap2wakeprime;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher screen. Opens the welcome on the first launch.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Defaults of "gestureState", "accessState" and "startState" while none is stored.
     */
    public static boolean gestureEnabled = false, notiEnabled = false, startEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        WelcomePrefs welcomePrefs = new WelcomePrefs(this);
        if (welcomePrefs.isFirstTimeLaunch()) {
            welcomePrefs.setFirstTimeLaunch(false);
            startActivity(new Intent(this, WelcomeActivity.class));
        }
    }
}
