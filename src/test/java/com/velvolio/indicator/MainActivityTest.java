/*
 * Drives MainActivity under Robolectric with taps, long presses and pause/resume, then checks the
 * counts it shows, the lamps it lights, the sounds its pools play and the 40 ms vibrations it
 * makes. Each test calls start first, which stores boolean settings before the activity is built,
 * so the activity reads them when it is created. The sound and vibration helpers clear what they
 * have seen after each check, so each check covers only the taps made since the last one.
 */
package com.velvolio.indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so that tests can pause, resume and destroy the same activity that start built.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Starts the app after storing the given settings, as the settings screen would. */
    private void start(String... keysAndValues) {
        // Arguments come in key/value pairs; an odd count throws at keysAndValues[i + 1].
        // Boolean.parseBoolean turns anything but "true" (any case) into false, so
        // start("key_sound", "false") stores key_sound = false.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            editor.putBoolean(keysAndValues[i], Boolean.parseBoolean(keysAndValues[i + 1]));
        }
        // Settings are committed before the activity is built, so they are already stored when it
        // starts.
        editor.commit();
        // Robolectric's setup() takes the activity through create, start and resume, so it is
        // showing when start returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** The menu that AppCompat put in the action bar, as a person sees it. */
    static Menu actionBarMenu(MainActivity activity) {
        // Runs the tasks waiting on the main looper first, so that any menu work queued during
        // setup has happened before the toolbar's menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private SoundPool pool(String name) {
        // The field name is the given name plus "SoundPool", so "indicator4" reads the activity's
        // field indicator4SoundPool.
        return ReflectionHelpers.getField(activity, name + "SoundPool");
    }

    private boolean played(String name, int resId) {
        boolean played = shadowOf(pool(name)).wasResourcePlayed(resId);
        // Clearing the record means a later check on this pool sees only sounds played after this
        // one.
        shadowOf(pool(name)).clearPlayed();
        return played;
    }

    /** True when the last tap vibrated for 40 ms; forgets it for the next tap. */
    private boolean vibrated() {
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        // Only a last vibration of exactly 40 ms counts; reset clears the record, so a later tap
        // that does not vibrate reads false.
        boolean vibrated = vibrator.getMilliseconds() == 40;
        ShadowVibrator.reset();
        return vibrated;
    }

    private void tap(int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
        }
    }

    /** Taps the button that starts row 0 (balls), 1 (strikes) or 2 (outs) of the lamp board. */
    private void tapBoard(int row, int times) {
        ViewGroup board = (ViewGroup) activity.findViewById(R.id.boardView);
        for (int i = 0; i < times; i++) {
            ((ViewGroup) board.getChildAt(row)).getChildAt(0).performClick();
        }
    }

    @Test
    public void opensOnTheIndicatorWithTheSettingsItem() {
        start();
        assertEquals(View.VISIBLE, visibility(R.id.indicatorView));
        assertEquals(View.INVISIBLE, visibility(R.id.boardView));
        assertNotNull(actionBarMenu(activity).findItem(R.id.action_settings));
        assertEquals("0", text(R.id.ballCountTextView));
    }

    @Test
    public void ballCountsToFourThenWrapsWithSoundAndVibration() {
        start();
        // Taps 1 to 4 each play indicator4; the fifth tap wraps the count to 0 and plays
        // indicator9 instead.
        for (int i = 1; i <= 4; i++) {
            tap(R.id.ballCountButton, 1);
            assertEquals(String.valueOf(i), text(R.id.ballCountTextView));
            assertTrue(played("indicator4", R.raw.indicator4));
            assertTrue(vibrated());
        }
        tap(R.id.ballCountButton, 1);
        assertEquals("0", text(R.id.ballCountTextView));
        assertTrue(played("indicator9", R.raw.indicator9));
        assertFalse(played("indicator4", R.raw.indicator4));
        assertTrue(vibrated());
    }

    @Test
    public void strikeOutAndScoreWrapAtTheirLimits() {
        start();
        // Strikes and outs wrap to 0 on the fourth tap; the score wraps only on the tenth tap.
        tap(R.id.strikeCountButton, 3);
        assertEquals("3", text(R.id.strikeCountTextView));
        tap(R.id.strikeCountButton, 1);
        assertEquals("0", text(R.id.strikeCountTextView));
        tap(R.id.outCountButton, 3);
        assertEquals("3", text(R.id.outCountTextView));
        tap(R.id.outCountButton, 1);
        assertEquals("0", text(R.id.outCountTextView));
        tap(R.id.scoreCountButton, 9);
        assertEquals("9", text(R.id.scoreCountTextView));
        assertTrue(played("indicator4", R.raw.indicator4));
        tap(R.id.scoreCountButton, 1);
        assertEquals("0", text(R.id.scoreCountTextView));
        assertTrue(played("indicator9", R.raw.indicator9));
        assertTrue(vibrated());
    }

    @Test
    public void longPressResetsEachCountUnlessTurnedOff() {
        start();
        int[][] buttons = {
                {R.id.ballCountButton, R.id.ballCountTextView},
                {R.id.strikeCountButton, R.id.strikeCountTextView},
                {R.id.outCountButton, R.id.outCountTextView},
                {R.id.scoreCountButton, R.id.scoreCountTextView}};
        for (int[] button : buttons) {
            tap(button[0], 2);
            // Throws away the record of the two taps, so the check after the long press sees only
            // the long press.
            vibrated();
            // performLongClick returns true only if the listener consumed the long press.
            assertTrue(activity.findViewById(button[0]).performLongClick());
            assertEquals("0", text(button[1]));
            assertTrue(played("indicator11", R.raw.indicator11));
            assertTrue(vibrated());
            // After a reset, counting starts again at 1.
            tap(button[0], 1);
            assertEquals("1", text(button[1]));
        }

        // Changed while the activity is running, so this test only passes if the long-press
        // setting is read when the press happens. The ball count goes 1 to 2 with the tap and
        // stays at 2 through the long press.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("key_longClick", false).commit();
        tap(R.id.ballCountButton, 1);
        vibrated();
        assertTrue(activity.findViewById(R.id.ballCountButton).performLongClick());
        assertEquals("2", text(R.id.ballCountTextView));
        assertFalse(played("indicator11", R.raw.indicator11));
        assertFalse(vibrated());
    }

    @Test
    public void soundAndVibrationOffSilenceTheTaps() {
        start("key_sound", "false", "key_vibration", "false");
        tap(R.id.ballCountButton, 1);
        tap(R.id.strikeCountButton, 4);
        // A long press with sound and vibration off must still play nothing.
        activity.findViewById(R.id.outCountButton).performLongClick();
        assertFalse(played("indicator11", R.raw.indicator11));
        assertEquals("1", text(R.id.ballCountTextView));
        assertFalse(played("indicator4", R.raw.indicator4));
        assertFalse(played("indicator9", R.raw.indicator9));
        assertFalse(vibrated());
    }

    @Test
    public void boardLightsOneLampPerCountAndSharesTheCounts() {
        start("key_boardDisplay", "true");
        assertEquals(View.INVISIBLE, visibility(R.id.indicatorView));
        assertEquals(View.VISIBLE, visibility(R.id.boardView));
        int[] balls = {R.id.ball1, R.id.ball2, R.id.ball3, R.id.ball4};
        for (int count = 1; count <= 5; count++) {
            tapBoard(0, 1);
            for (int lamp = 0; lamp < 4; lamp++) {
                // count % 5 matches the wrap: at count 3, ball1 to ball3 are lit; at count 5, 5 %
                // 5 = 0 and every lamp is off.
                assertEquals(lamp < count % 5 ? View.VISIBLE : View.INVISIBLE, visibility(balls[lamp]));
            }
        }
        assertTrue(played("indicator9", R.raw.indicator9));
        // One strike lights strike1 only, and two outs light up to out2 but not out3. The strike
        // text on the hidden indicator also reads 1, so both views share the same counts.
        tapBoard(1, 1);
        tapBoard(2, 2);
        assertEquals(View.VISIBLE, visibility(R.id.strike1));
        assertEquals(View.INVISIBLE, visibility(R.id.strike2));
        assertEquals(View.VISIBLE, visibility(R.id.out2));
        assertEquals(View.INVISIBLE, visibility(R.id.out3));
        assertEquals("1", text(R.id.strikeCountTextView));

        // This brings strikes to 3, outs to 3 and balls from 0 to 2. The board only shows these
        // counts after pause and resume.
        tap(R.id.strikeCountButton, 2);
        tap(R.id.outCountButton, 1);
        tap(R.id.ballCountButton, 2);
        controller.pause().resume();
        assertEquals(View.VISIBLE, visibility(R.id.strike3));
        assertEquals(View.VISIBLE, visibility(R.id.out3));
        assertEquals(View.VISIBLE, visibility(R.id.ball2));
        assertEquals(View.INVISIBLE, visibility(R.id.ball3));
        // A fourth strike wraps to 0 and turns strike1 off again.
        tapBoard(1, 1);
        assertEquals("0", text(R.id.strikeCountTextView));
        assertEquals(View.INVISIBLE, visibility(R.id.strike1));
    }

    @Test
    public void resumeMakesNewSoundPoolsThatPlay() {
        start();
        SoundPool before = pool("indicator4");
        controller.pause().resume();
        // Resume builds new sound pools, and the tap after it must play on the new pool.
        assertNotSame(before, pool("indicator4"));
        tap(R.id.ballCountButton, 1);
        assertTrue(played("indicator4", R.raw.indicator4));
        // Runs the rest of the lifecycle so that teardown with the resumed pools is exercised.
        controller.pause().stop().destroy();
    }
}
