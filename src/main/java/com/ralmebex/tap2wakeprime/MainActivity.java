/*
 * Shows the app's settings and keeps them in one private preferences file, opening the welcome
 * screen once on the very first launch. onCreate loads each stored value into its control before
 * attaching that control's listener, so only the user's own changes are written back. Switches and
 * the icon spinner store on every change, while the name is stored only when the screen pauses.
 * Flipping the gestures switch also broadcasts an action that adds or removes the gesture
 * overlays.
 */
package com.ralmebex.tap2wakeprime;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

/**
 * The launcher screen and its settings. Opens the welcome on the first launch; each control shows
 * and stores its key in the preferences file that the service and the receivers read.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Defaults of "gestureState", "accessState" and "startState" while none is stored.
     */
    public static boolean gestureEnabled = false, notiEnabled = false, startEnabled = false;

    // The notification icons, in the spinner's order: a choice is known only by its position.
    final int[] icons = {R.drawable.power, R.drawable.power8t, R.drawable.home14t, R.drawable.volume12t};
    /**
     * Opened in onCreate before any control is bound; every listener and onPause write through it.
     */
    SharedPreferences prefs;
    EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        WelcomePrefs welcomePrefs = new WelcomePrefs(this);
        // The flag is cleared before the welcome is started, so any later onCreate skips it, even
        // if the welcome is left early.
        if (welcomePrefs.isFirstTimeLaunch()) {
            welcomePrefs.setFirstTimeLaunch(false);
            startActivity(new Intent(this, WelcomeActivity.class));
        }

        // PreferenceStore and the tests read the same file name; a different name here would split
        // the settings in two.
        prefs = getSharedPreferences("com.ralmebex.tap2wakeprime", MODE_PRIVATE);
        bindSwitch(R.id.start_switch, "startState", startEnabled);
        bindSwitch(R.id.noti_switch, "accessState", notiEnabled);
        bindSwitch(R.id.gesture_switch, "gestureState", gestureEnabled);
        // The three per-button gestures count as on until the user turns one off.
        bindSwitch(R.id.home_switch, "home_gesture_switch", true);
        bindSwitch(R.id.power_switch, "power_gesture_switch", true);
        bindSwitch(R.id.volume_switch, "volume_gesture_switch", true);

        nameEdit = findViewById(R.id.name_edit);
        nameEdit.setText(prefs.getString("username", ""));

        Spinner iconSpinner = findViewById(R.id.icon_spinner);
        iconSpinner.setAdapter(new ImageSpinnerAdapter(this, icons));
        // The stored value is a drawable id that is matched back to its position; an id not in
        // icons selects nothing here, and the spinner keeps its first item.
        int storedIcon = prefs.getInt("icon_img", R.drawable.power);
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] == storedIcon)
                iconSpinner.setSelection(i);
        }
        iconSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores icons[position] rather than the position, so readers can use the value
                // directly as a drawable id.
                prefs.edit().putInt("icon_img", icons[position]).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Shows the stored state and stores each flip. The gestures switch also tells the service to
     * add or remove its overlays.
     */
    private void bindSwitch(int id, final String key, boolean defaultValue) {
        Switch toggle = findViewById(id);
        // Set before the listener exists, so restoring the state neither rewrites the key nor
        // sends a broadcast.
        toggle.setChecked(prefs.getBoolean(key, defaultValue));
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                prefs.edit().putBoolean(key, isChecked).apply();
                if (key.equals("gestureState"))
                    sendBroadcast(new Intent(isChecked ? "GestureStart" : "RemoveGestrue"));
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An empty name removes the key, so the notification falls back to its default title.
        String name = nameEdit.getText().toString();
        if (name.isEmpty())
            prefs.edit().remove("username").apply();
        else
            prefs.edit().putString("username", name).apply();
    }
}
