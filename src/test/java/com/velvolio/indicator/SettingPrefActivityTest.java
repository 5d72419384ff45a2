/*
 * Opens the settings screen from MainActivity's action bar item and checks the default of each of
 * the four checkboxes. It then toggles each one and resumes MainActivity to check that it acts on
 * the new values.
 */
package com.velvolio.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingPrefActivityTest {

    @Test
    public void settingsItemOpensThePreferencesThatTheCounterReads() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        MainActivityTest.actionBarMenu(activity).performIdentifierAction(R.id.action_settings, 0);
        // Picks up the intent the settings item started and checks that it targets
        // SettingPrefActivity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingPrefActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing here stands for the main screen being covered while settings are open.
        main.pause();

        SettingPrefActivity settings = Robolectric.buildActivity(SettingPrefActivity.class, intent).setup().get();
        String[] keys = {"key_boardDisplay", "key_longClick", "key_sound", "key_vibration"};
        boolean[] defaults = {false, true, true, true};
        ListView list = settings.getListView();
        for (int i = 0; i < keys.length; i++) {
            CheckBoxPreference preference = (CheckBoxPreference) settings.findPreference(keys[i]);
            assertEquals(defaults[i], preference.isChecked());
            // Tapping list position i assumes that row i holds keys[i], so the keys must be listed
            // in the same order as the preference rows.
            list.performItemClick(null, i, i);
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertFalse(preferences.getBoolean("key_sound", true));
        assertFalse(preferences.getBoolean("key_vibration", true));

        // After resume, boardDisplay is now on, so the board shows. longClick is now off, so the
        // long press leaves the ball count at 1.
        main.resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.boardView).getVisibility());
        activity.findViewById(R.id.ballCountButton).performClick();
        activity.findViewById(R.id.ballCountButton).performLongClick();
        assertEquals("1", ((TextView) activity.findViewById(R.id.ballCountTextView)).getText().toString());
    }
}
