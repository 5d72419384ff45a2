/*
 * Counts balls, strikes, outs and score, showing each as a wrapped number, and balls, strikes and
 * outs also as rows of marker views in a board layout. Each tap handler adds one to a running
 * total and reduces it by a modulo into a display value. It then updates the text and plays one of
 * three short sounds and vibrates, each gated by a preference. onResume picks the layout from
 * preferences, redraws the markers, attaches long-press reset listeners and recreates the sound
 * pools that onPause releases.
 */
package com.velvolio.indicator;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends ActionBarActivity {

    /**
     * Each sound has its own pool of one stream, so the three cues do not compete for a stream.
     * The pools are rebuilt in onResume and released in onPause, so they are usable only while the
     * activity is resumed.
     */
    private SoundPool indicator4SoundPool;
    /**
     * Sample ids returned by load on the matching pool; an id means something only to the pool
     * that issued it, so each stays paired with its pool field.
     */
    private int indicator4SoundId;
    private SoundPool indicator9SoundPool;
    private int indicator9SoundId;
    private SoundPool indicator11SoundPool;
    private int indicator11SoundId;
    /**
     * Running totals grow by one per tap and go back to zero only through a long press; the totals
     * themselves are never wrapped, only their Display copies are.
     */
    int ballCount;
    int strikeCount;
    int outCount;
    int scoreCount;
    /**
     * Wrapped values that are actually shown: ball in 0..4, strike and out in 0..3, score in 0..9.
     * onResume reads the ball, strike and out values to redraw the markers.
     */
    int ballCountDisplay;
    int strikeCountDisplay;
    int outCountDisplay;
    int scoreCountDisplay;
    private TextView boardBallText;
    private TextView boardStrikeText;
    private TextView boardOutText;
    private TextView ball1Text;
    private TextView ball2Text;
    private TextView ball3Text;
    private TextView ball4Text;
    private TextView strike1Text;
    private TextView strike2Text;
    private TextView strike3Text;
    private TextView out1Text;
    private TextView out2Text;
    private TextView out3Text;
    /**
     * Banner ad loaded once in onCreate, resumed in onResume and destroyed in onDestroy.
     */
    AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The request is built with default options and loaded once per activity instance, not on
        // every resume.
        mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

    }
    @Override
    protected  void onResume(){
        // Everything below runs on every resume, including the first one after onCreate, so
        // setting changes made in SettingPrefActivity take effect when the user comes back.
        super.onResume();

        mAdView.resume();

        // Default false shows the numeric indicator layout and true swaps to the board layout.
        // INVISIBLE rather than GONE keeps the hidden layout's space reserved.
        Boolean boardDisplay = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("key_boardDisplay", false);
        if (!boardDisplay) {
            findViewById(R.id.indicatorView).setVisibility(View.VISIBLE);
            findViewById(R.id.boardView).setVisibility(View.INVISIBLE);
        } else if (boardDisplay) {
            findViewById(R.id.indicatorView).setVisibility(View.INVISIBLE);
            findViewById(R.id.boardView).setVisibility(View.VISIBLE);
        }

        // Brings the markers in line with the stored display values. A long-press reset changes
        // only the number text, so the markers catch up here. For example, ballCountDisplay 2
        // shows ball1 and ball2 and hides ball3 and ball4, and the initial 0 hides all four.
        if(ballCountDisplay == 0){
            findViewById(R.id.ball1).setVisibility(View.INVISIBLE);
            findViewById(R.id.ball2).setVisibility(View.INVISIBLE);
            findViewById(R.id.ball3).setVisibility(View.INVISIBLE);
            findViewById(R.id.ball4).setVisibility(View.INVISIBLE);
        }else if(ballCountDisplay == 1) {
            findViewById(R.id.ball1).setVisibility(View.VISIBLE);
            findViewById(R.id.ball2).setVisibility(View.INVISIBLE);
            findViewById(R.id.ball3).setVisibility(View.INVISIBLE);
            findViewById(R.id.ball4).setVisibility(View.INVISIBLE);
        }else if(ballCountDisplay == 2) {
            findViewById(R.id.ball1).setVisibility(View.VISIBLE);
            findViewById(R.id.ball2).setVisibility(View.VISIBLE);
            findViewById(R.id.ball3).setVisibility(View.INVISIBLE);
            findViewById(R.id.ball4).setVisibility(View.INVISIBLE);
        }else if(ballCountDisplay == 3) {
            findViewById(R.id.ball1).setVisibility(View.VISIBLE);
            findViewById(R.id.ball2).setVisibility(View.VISIBLE);
            findViewById(R.id.ball3).setVisibility(View.VISIBLE);
            findViewById(R.id.ball4).setVisibility(View.INVISIBLE);
        }else if(ballCountDisplay == 4) {
            findViewById(R.id.ball1).setVisibility(View.VISIBLE);
            findViewById(R.id.ball2).setVisibility(View.VISIBLE);
            findViewById(R.id.ball3).setVisibility(View.VISIBLE);
            findViewById(R.id.ball4).setVisibility(View.VISIBLE);
        }

        // Same mapping with three markers for strikes; a value of 3 shows all of them.
        if(strikeCountDisplay == 0){
            findViewById(R.id.strike1).setVisibility(View.INVISIBLE);
            findViewById(R.id.strike2).setVisibility(View.INVISIBLE);
            findViewById(R.id.strike3).setVisibility(View.INVISIBLE);
        }else if(strikeCountDisplay == 1) {
            findViewById(R.id.strike1).setVisibility(View.VISIBLE);
            findViewById(R.id.strike2).setVisibility(View.INVISIBLE);
            findViewById(R.id.strike3).setVisibility(View.INVISIBLE);
        }else if(strikeCountDisplay == 2) {
            findViewById(R.id.strike1).setVisibility(View.VISIBLE);
            findViewById(R.id.strike2).setVisibility(View.VISIBLE);
            findViewById(R.id.strike3).setVisibility(View.INVISIBLE);
        }else if(strikeCountDisplay == 3) {
            findViewById(R.id.strike1).setVisibility(View.VISIBLE);
            findViewById(R.id.strike2).setVisibility(View.VISIBLE);
            findViewById(R.id.strike3).setVisibility(View.VISIBLE);
        }

        // Outs use the same three-marker mapping as strikes.
        if(outCountDisplay == 0){
            findViewById(R.id.out1).setVisibility(View.INVISIBLE);
            findViewById(R.id.out2).setVisibility(View.INVISIBLE);
            findViewById(R.id.out3).setVisibility(View.INVISIBLE);
        }else if(outCountDisplay == 1) {
            findViewById(R.id.out1).setVisibility(View.VISIBLE);
            findViewById(R.id.out2).setVisibility(View.INVISIBLE);
            findViewById(R.id.out3).setVisibility(View.INVISIBLE);
        }else if(outCountDisplay == 2) {
            findViewById(R.id.out1).setVisibility(View.VISIBLE);
            findViewById(R.id.out2).setVisibility(View.VISIBLE);
            findViewById(R.id.out3).setVisibility(View.INVISIBLE);
        }else if(outCountDisplay == 3) {
            findViewById(R.id.out1).setVisibility(View.VISIBLE);
            findViewById(R.id.out2).setVisibility(View.VISIBLE);
            findViewById(R.id.out3).setVisibility(View.VISIBLE);
        }

        // Listeners are attached on every resume; setting a new one replaces the previous listener
        // on the same button, so they do not pile up.
        Button ballCountButtonLongPress = (Button)findViewById(R.id.ballCountButton);
        Button strikeCountButtonLongPress = (Button)findViewById(R.id.strikeCountButton);
        Button outCountButtonLongPress = (Button)findViewById(R.id.outCountButton);
        Button scoreCountButtonLongPress = (Button)findViewById(R.id.scoreCountButton);

        ballCountButtonLongPress.setOnLongClickListener(new View.OnLongClickListener(){
            public boolean onLongClick(View v){
                // The preference is read at press time, not when the listener is attached, so
                // toggling it applies without another resume. The default true keeps resets on
                // until the user turns them off.
                Boolean longClick = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("key_longClick", true);
                if(longClick) {
                    Log.v("OnLongClick", "b Button was clicked");
                    // Resets both the total and the shown value but updates only the number text.
                    // The board markers keep their old state until the next board tap or resume.
                    ballCount = 0;
                    ballCountDisplay = ballCount;
                    TextView ballCountView = (TextView) findViewById(R.id.ballCountTextView);
                    ballCountView.setText(String.valueOf(ballCountDisplay));
                    playFromSoundPoolIndicator11();
                    vibration();
                }
                // Returning true consumes the long press whether or not a reset happened, so the
                // button's short-click handler does not also fire and add one.
                return true;
            }
        });

        // Strike reset mirrors the ball reset, with the same preference check and reset cue.
        strikeCountButtonLongPress.setOnLongClickListener(new View.OnLongClickListener(){
            public boolean onLongClick(View v){
                Boolean longClick = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("key_longClick", true);
                if(longClick) {
                    Log.v("OnLongClick", "s Button was clicked");
                    strikeCount = 0;
                    strikeCountDisplay = strikeCount;
                    TextView strikeCountView = (TextView) findViewById(R.id.strikeCountTextView);
                    strikeCountView.setText(String.valueOf(strikeCountDisplay));
                    playFromSoundPoolIndicator11();
                    vibration();
                }
                return true;
            }
        });

        outCountButtonLongPress.setOnLongClickListener(new View.OnLongClickListener(){
            public boolean onLongClick(View v){
                Boolean longClick = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("key_longClick", true);
                if(longClick) {
                    Log.v("OnLongClick", "o Button was clicked");
                    outCount = 0;
                    outCountDisplay = outCount;
                    TextView outCountView = (TextView) findViewById(R.id.outCountTextView);
                    outCountView.setText(String.valueOf(outCountDisplay));
                    playFromSoundPoolIndicator11();
                    vibration();
                }
                return true;
            }
        });

        // Score has no markers, so this reset touches only the total, the display value and the
        // number text.
        scoreCountButtonLongPress.setOnLongClickListener(new View.OnLongClickListener(){
            public boolean onLongClick(View v){
                Boolean longClick = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("key_longClick", true);
                if(longClick) {
                    Log.v("OnLongClick", "sc Button was clicked");
                    scoreCount = 0;
                    scoreCountDisplay = scoreCount;
                    TextView scoreCountView = (TextView) findViewById(R.id.scoreCountTextView);
                    scoreCountView.setText(String.valueOf(scoreCountDisplay));
                    playFromSoundPoolIndicator11();
                    vibration();
                }
                return true;
            }
        });

        // Pools are created after the listeners, each allowing at most one stream on the music
        // stream. load returns an id at once while decoding finishes in the background, so a play
        // issued before loading completes may be silent.
        indicator4SoundPool =  new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        indicator4SoundId = indicator4SoundPool.load(getApplicationContext(), R.raw.indicator4, 0);
        indicator9SoundPool =  new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        indicator9SoundId = indicator9SoundPool.load(getApplicationContext(), R.raw.indicator9, 0);
        indicator11SoundPool =  new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        indicator11SoundId = indicator11SoundPool.load(getApplicationContext(), R.raw.indicator11, 0);


    }

    @Override
    protected  void onPause() {
        super.onPause();

        // Frees the pools' native resources. The fields still point at released pools until
        // onResume replaces them, so these pools must not be played in between.
        indicator4SoundPool.release();
        indicator9SoundPool.release();
        indicator11SoundPool.release();

    }


    /**
     * Plays the normal tap cue at full volume on both channels, with priority 0, no looping and
     * normal rate. It plays only when key_sound is on; that preference defaults to true and is
     * read on each call.
     */
    private void playFromSoundPoolIndicator4(){
        Boolean sound = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("key_sound", true);
        if(sound) {
            indicator4SoundPool.play(indicator4SoundId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    /**
     * Cue for a count that has just wrapped back to 0; it uses the same preference and playback
     * settings.
     */
    private void playFromSoundPoolIndicator9(){
        Boolean sound = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("key_sound", true);
        if(sound) {
            indicator9SoundPool.play(indicator9SoundId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    /**
     * Cue for a long-press reset.
     */
    private void playFromSoundPoolIndicator11(){
        Boolean sound = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("key_sound", true);
        if(sound) {
            indicator11SoundPool.play(indicator11SoundId, 1.0f, 1.0f, 0, 0, 1.0f);
        }
    }

    /**
     * Buzzes for 40 ms when key_vibration, default true, is on. The Vibrator service requires the
     * vibrate permission to be granted to the app.
     */
    private void vibration(){
        Boolean vibration = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("key_vibration", true);
        if (vibration) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
        }
    }

    /**
     * Text-only counterpart of boardBallButton: it updates the number and plays a cue but leaves
     * the markers for onResume. For example, a total of 4 becomes 5, and 5 % 5 = 0, so the text
     * shows 0 and the wrap cue plays. The next tap gives 6 % 5 = 1 with the normal cue.
     */
    public void ballCountButton(View view){
        ballCount++;
        ballCountDisplay = ballCount % 5;
        TextView ballCountView = (TextView) findViewById(R.id.ballCountTextView);
        ballCountView.setText(String.valueOf(ballCountDisplay));
        if(ballCountDisplay == 0){
            playFromSoundPoolIndicator9();
        }else {
            playFromSoundPoolIndicator4();
        }
        vibration();
    }

    /**
     * Strikes wrap at 4: totals 1, 2 and 3 show themselves, and a total of 4 shows 0 with the wrap
     * cue.
     */
    public void strikeCountButton(View view){
        strikeCount++;
        strikeCountDisplay = strikeCount % 4;
        TextView strikeCountView = (TextView) findViewById(R.id.strikeCountTextView);
        strikeCountView.setText(String.valueOf(strikeCountDisplay));
        if(strikeCountDisplay == 0){
            playFromSoundPoolIndicator9();
        }else {
            playFromSoundPoolIndicator4();
        }
        vibration();
    }

    /**
     * Outs follow the same 0..3 cycle as strikes.
     */
    public void outCountButton(View view){
        outCount++;
        outCountDisplay = outCount % 4;
        TextView outCountView = (TextView) findViewById(R.id.outCountTextView);
        outCountView.setText(String.valueOf(outCountDisplay));
        if(outCountDisplay == 0) {
            playFromSoundPoolIndicator9();
        }else {
            playFromSoundPoolIndicator4();
        }
        vibration();
    }

    /**
     * Score wraps at 10, so only the last digit of the total shows; a total of 12 displays 2 and
     * keeps growing until a long press resets it.
     */
    public void scoreCountButton(View view){
        scoreCount++;
        scoreCountDisplay = scoreCount % 10;
        TextView scoreCountView = (TextView) findViewById(R.id.scoreCountTextView);
        scoreCountView.setText(String.valueOf(scoreCountDisplay));
        if(scoreCountDisplay == 0){
            playFromSoundPoolIndicator9();
        }else {
            playFromSoundPoolIndicator4();
        }
        vibration();
    }


    /**
     * Board version of the ball tap: same arithmetic and text as ballCountButton, plus it shows
     * the first ballCountDisplay markers, so a wrap to 0 clears all four. It shares ballCount with
     * the indicator handler, so switching layouts continues the same count.
     */
    public void boardBallButton(View view){
        ballCount++;
        ballCountDisplay = ballCount % 5;
        TextView ballCountView = (TextView) findViewById(R.id.ballCountTextView);
        ballCountView.setText(String.valueOf(ballCountDisplay));
        if(ballCountDisplay == 0){
            findViewById(R.id.ball1).setVisibility(View.INVISIBLE);
            findViewById(R.id.ball2).setVisibility(View.INVISIBLE);
            findViewById(R.id.ball3).setVisibility(View.INVISIBLE);
            findViewById(R.id.ball4).setVisibility(View.INVISIBLE);
        }else if(ballCountDisplay == 1) {
            findViewById(R.id.ball1).setVisibility(View.VISIBLE);
            findViewById(R.id.ball2).setVisibility(View.INVISIBLE);
            findViewById(R.id.ball3).setVisibility(View.INVISIBLE);
            findViewById(R.id.ball4).setVisibility(View.INVISIBLE);
        }else if(ballCountDisplay == 2) {
            findViewById(R.id.ball1).setVisibility(View.VISIBLE);
            findViewById(R.id.ball2).setVisibility(View.VISIBLE);
            findViewById(R.id.ball3).setVisibility(View.INVISIBLE);
            findViewById(R.id.ball4).setVisibility(View.INVISIBLE);
        }else if(ballCountDisplay == 3) {
            findViewById(R.id.ball1).setVisibility(View.VISIBLE);
            findViewById(R.id.ball2).setVisibility(View.VISIBLE);
            findViewById(R.id.ball3).setVisibility(View.VISIBLE);
            findViewById(R.id.ball4).setVisibility(View.INVISIBLE);
        }else if(ballCountDisplay == 4) {
            findViewById(R.id.ball1).setVisibility(View.VISIBLE);
            findViewById(R.id.ball2).setVisibility(View.VISIBLE);
            findViewById(R.id.ball3).setVisibility(View.VISIBLE);
            findViewById(R.id.ball4).setVisibility(View.VISIBLE);
        }

        // The cue is chosen after the markers are set; 0 here means the count has just wrapped.
        if(ballCountDisplay == 0){
            playFromSoundPoolIndicator9();
        }else {
            playFromSoundPoolIndicator4();
        }
        vibration();
    }

    /**
     * Strike board tap; the markers follow strikeCountDisplay. For example, a total of 6 gives 6 %
     * 4 = 2 and shows strike1 and strike2.
     */
    public void boardStrikeButton(View view){
        strikeCount++;
        strikeCountDisplay = strikeCount % 4;
        TextView strikeCountView = (TextView) findViewById(R.id.strikeCountTextView);
        strikeCountView.setText(String.valueOf(strikeCountDisplay));
        if(strikeCountDisplay == 0){
            findViewById(R.id.strike1).setVisibility(View.INVISIBLE);
            findViewById(R.id.strike2).setVisibility(View.INVISIBLE);
            findViewById(R.id.strike3).setVisibility(View.INVISIBLE);
        }else if(strikeCountDisplay == 1) {
            findViewById(R.id.strike1).setVisibility(View.VISIBLE);
            findViewById(R.id.strike2).setVisibility(View.INVISIBLE);
            findViewById(R.id.strike3).setVisibility(View.INVISIBLE);
        }else if(strikeCountDisplay == 2) {
            findViewById(R.id.strike1).setVisibility(View.VISIBLE);
            findViewById(R.id.strike2).setVisibility(View.VISIBLE);
            findViewById(R.id.strike3).setVisibility(View.INVISIBLE);
        }else if(strikeCountDisplay == 3) {
            findViewById(R.id.strike1).setVisibility(View.VISIBLE);
            findViewById(R.id.strike2).setVisibility(View.VISIBLE);
            findViewById(R.id.strike3).setVisibility(View.VISIBLE);
        }

        if(strikeCountDisplay == 0){
            playFromSoundPoolIndicator9();
        }else {
            playFromSoundPoolIndicator4();
        }
        vibration();
    }

    /**
     * Out board tap, working like the strike one with the out markers.
     */
    public void boardOutButton(View view){
        outCount++;
        outCountDisplay = outCount % 4;
        TextView outCountView = (TextView) findViewById(R.id.outCountTextView);
        outCountView.setText(String.valueOf(outCountDisplay));
        if(outCountDisplay == 0){
            findViewById(R.id.out1).setVisibility(View.INVISIBLE);
            findViewById(R.id.out2).setVisibility(View.INVISIBLE);
            findViewById(R.id.out3).setVisibility(View.INVISIBLE);
        }else if(outCountDisplay == 1) {
            findViewById(R.id.out1).setVisibility(View.VISIBLE);
            findViewById(R.id.out2).setVisibility(View.INVISIBLE);
            findViewById(R.id.out3).setVisibility(View.INVISIBLE);
        }else if(outCountDisplay == 2) {
            findViewById(R.id.out1).setVisibility(View.VISIBLE);
            findViewById(R.id.out2).setVisibility(View.VISIBLE);
            findViewById(R.id.out3).setVisibility(View.INVISIBLE);
        }else if(outCountDisplay == 3) {
            findViewById(R.id.out1).setVisibility(View.VISIBLE);
            findViewById(R.id.out2).setVisibility(View.VISIBLE);
            findViewById(R.id.out3).setVisibility(View.VISIBLE);
        }

        if(outCountDisplay == 0){
            playFromSoundPoolIndicator9();
        }else {
            playFromSoundPoolIndicator4();
        }
        vibration();
    }

    @Override
    protected void onDestroy() {

        // AdView の破棄
        mAdView.destroy();

        super.onDestroy();
    }


    /**
     * Returning true lets the inflated menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the settings item is handled here; every item, settings included, is still passed
        // to the superclass, whose result is returned.
        if (item.getItemId() == R.id.action_settings) {
            Intent intent = new Intent(this,SettingPrefActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
