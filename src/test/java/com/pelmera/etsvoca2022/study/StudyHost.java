/*
 * Gives the study tests a shared base. Before each test it starts the app through AppHost and sets
 * the static WordDatabase, AppPaths and AudioPlayer references to null, so no instance from an
 * earlier test is carried over. It also has Robolectric's media player report every data source it
 * is given. The static helpers open screens through their whole start-up, read views, and check
 * the intents the screens start.
 */
package com.pelmera.etsvoca2022.study;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmera.etsvoca2022.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.worddb.WordDatabase;
import util.AppPaths;
import util.AudioPlayer;

/** Shared setup of the study tests: a fresh word book and a record of the sounds played. */
public abstract class StudyHost {
    Application app;
    /**
     * Filled in play order by the provider set in setUpHost. JUnit makes a new instance for each
     * test, so the list starts empty every time.
     */
    final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUpHost() {
        app = AppHost.start();
        WordDatabase.instance = null;
        AppPaths.rootPath = null;
        AudioPlayer.instance = null;
        // Every data source a ShadowMediaPlayer is set to is recorded and gets a 100 ms duration
        // with no preparation delay, so playback never fails on unknown media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // already laid out and on screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The extras the study menu sends for a day. */
    static Intent day(int day) {
        return new Intent().putExtra("select_type", 1).putExtra("day", day);
    }

    /** Asserts that the last sound played is the word sound named. */
    void assertPlayed(String name) {
        assertEquals(name, DataSource.toDataSource(AppPaths.soundDir + name), played.get(played.size() - 1));
    }

    /** Waits for the next activity started from any context. */
    static Intent waitStarted() {
        // A one-element array lets the lambda keep the intent it polled. Without it, the value the
        // successful poll took would be lost.
        Intent[] started = new Intent[1];
        AppHost.waitUntil("a screen to start", () -> (started[0] = AppHost.nextStarted()) != null);
        return started[0];
    }

    /** Asserts that intent opens screen with the day the menu sends. */
    static void assertOpens(Class<?> screen, int day, Intent intent) {
        // This throws NullPointerException for an intent with no explicit component. Absent extras
        // read as 0, so a missing day cannot be told from day 0.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("select_type", 0));
        assertEquals(day, intent.getIntExtra("day", 0));
    }

    /** The activity's next screen started for a result (also taken off the started list). */
    static ShadowActivity.IntentForResult forResult(Activity activity) {
        // AppHost keeps its own record of started screens, so that record is drained here too.
        // Without this, the assertNull after a cancelled login in StudyMenuTest would see the
        // login screen.
        AppHost.nextStarted();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the view with that id is not a TextView, and
        // NullPointerException if root has no view with that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The resource id of an ImageView's picture. */
    static int icon(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** Swipes across view from x to x2. */
    static void swipe(View view, float x, float x2) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x2, 100, 0));
    }
}
