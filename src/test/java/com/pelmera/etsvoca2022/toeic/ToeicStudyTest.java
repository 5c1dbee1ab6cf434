/*
 * Tests the TOEIC study screen for day 3: a recycler list of ten phrases with their meanings, and
 * three display modes picked by radio buttons that cover one side of each row. It also covers
 * bookmarks with an only-bookmarked filter, and row speakers that play each row's EX03 clip
 * through the shared AudioPlayer. setUp registers a one-second media info for the ten clip files
 * before the screen starts, so a tap can play without Robolectric rejecting unknown media. setUp
 * also keeps the controller, so tests can pause, resume and destroy the screen. tap idles the main
 * looper after each click, so posted work has run before anything is asserted.
 */
package com.pelmera.etsvoca2022.toeic;

import static android.os.Looper.getMainLooper;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import app.worddb.WordDatabase;
import app.worddb.WordItem;
import com.pelmera.etsvoca2022.AppHost;
import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.ui.ToeicStudyActivity;

import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import util.AppPaths;
import util.AudioPlayer;

@RunWith(RobolectricTestRunner.class)
public class ToeicStudyTest {
    private ActivityController<ToeicStudyActivity> screen;
    private ToeicStudyActivity activity;

    @Before
    public void setUp() {
        Application app = AppHost.start();
        WordDatabase.instance = null;
        AudioPlayer.instance = null;
        // Must run before clip() is used, because clip builds paths from AppPaths.soundDir.
        AppPaths.init(app);
        // Registers clips 1 to 10, one for each row; row r plays clip r + 1.
        for (int no = 1; no <= 10; no++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip(no)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // The extras the study menu's TOEIC button gives (StudyMenuAdapter.startStudySession).
        Intent intent = new Intent(app, ToeicStudyActivity.class).putExtra("select_type", 1).putExtra("day", 3);
        screen = Robolectric.buildActivity(ToeicStudyActivity.class, intent).setup();
        activity = screen.get();
    }

    private static String clip(int no) {
        // Number 3 gives EX03-03.mp3 under soundDir; %02d pads one-digit numbers with a zero.
        return AppPaths.soundDir + String.format("EX03-%02d.mp3", no);
    }

    private View view(int row, int id) {
        // Indexes count row views on screen, not positions in the data. All ten rows fit on screen
        // here, so the two agree until the filter is on.
        return activity.recyclerView.getChildAt(row).findViewById(id);
    }

    private String text(int row, int id) {
        return ((TextView) view(row, id)).getText().toString();
    }

    private void tap(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void assertCovers(int row, int first, int second) {
        assertEquals(first, view(row, R.id.img_hide1).getVisibility());
        assertEquals(second, view(row, R.id.img_hide2).getVisibility());
    }

    private static MediaPlayer player() {
        // The shared player's MediaPlayer field can be null before anything has played, which
        // waitPlaying checks first.
        return AudioPlayer.getInstance().player;
    }

    private void waitPlaying(int no) {
        // The player has to be playing and set to exactly this clip, so a clip left running from
        // before does not satisfy the wait.
        AppHost.waitUntil("EX03-" + no + " playing", () -> player() != null && player().isPlaying()
                && DataSource.toDataSource(clip(no)).equals(shadowOf(player()).getDataSource()));
    }

    private boolean marked(int row) {
        View item = activity.recyclerView.getChildAt(row);
        // A row counts as marked only when its speaker is selected and its background is the play
        // colour as well.
        return view(row, R.id.img_item_spk).isSelected() && item.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) item.getBackground()).getColor() == activity.getColor(R.color.toeic_study_play_bg);
    }

    @Test
    public void listsTheDaysKind2WordsInThreeModesWithCoversKeptOnRedraw() {
        // The day number is zero-padded to two digits in the title.
        assertEquals("Day 03", ((TextView) activity.findViewById(R.id.txt_toeic_day)).getText().toString());
        assertEquals(10, activity.recyclerView.getChildCount());
        assertEquals("뜻 3-1", text(0, R.id.txt_toeic_text1));
        assertEquals("make a reservation", text(0, R.id.txt_toeic_text2));
        assertEquals("뜻 3-10", text(9, R.id.txt_toeic_text1));
        assertCovers(0, GONE, GONE);

        tap(activity.findViewById(R.id.rb_type2));
        assertEquals(activity.getString(R.string.txt_type2_info), activity.infoText.getText().toString());
        assertCovers(0, VISIBLE, GONE);
        // In this mode, tapping a row lifts its cover.
        tap(activity.recyclerView.getChildAt(0));
        assertCovers(0, GONE, GONE);

        tap(activity.findViewById(R.id.rb_type3));
        assertEquals("make a reservation", text(0, R.id.txt_toeic_text1));
        assertEquals("뜻 3-1", text(0, R.id.txt_toeic_text2));
        assertCovers(0, GONE, VISIBLE);
        tap(activity.recyclerView.getChildAt(1));
        assertCovers(1, GONE, GONE);

        // Back in type 2, row 0 is still uncovered from the earlier tap, while row 1, which was
        // revealed only in type 3, is covered again. Each mode keeps its own reveals.
        tap(activity.findViewById(R.id.rb_type2));
        assertCovers(0, GONE, GONE);
        assertCovers(1, VISIBLE, GONE);
        // A second tap in the same mode covers the row again, so taps toggle the cover.
        tap(activity.recyclerView.getChildAt(0));
        assertCovers(0, VISIBLE, GONE);
        tap(activity.findViewById(R.id.rb_type3));
        assertCovers(0, GONE, VISIBLE);
        assertCovers(1, GONE, GONE);

        // Type 1 shows no covers, whatever was revealed in the other modes.
        tap(activity.findViewById(R.id.rb_type1));
        assertEquals("뜻 3-1", text(0, R.id.txt_toeic_text1));
        assertCovers(1, GONE, GONE);
    }

    @Test
    public void incompleteOnlyModeListsTheDaysUnfinishedWordsOfTheKind() {
        WordDatabase db = WordDatabase.getInstance(activity);
        db.saveProgress(3, 2, 2, 1);
        // Day 3's first-kind word 5 was studied.
        db.insertProgress(3, 5);
        // Only word 2, the entry saveProgress wrote, comes back; it is the same "place an order"
        // that bookmarking row 1 stores as number 2. Day 4, which was never touched, gives an
        // empty list.
        List<WordItem> words = db.getWords(3, 0, 2);
        assertEquals(1, words.size());
        assertEquals("place an order", words.get(0).word);
        assertTrue(db.getWords(4, 0, 2).isEmpty());
    }

    @Test
    public void bookmarksAreStoredAndTheBookmarkedOnlyBoxShowsJustThem() {
        View empty = activity.findViewById(R.id.layout_empty_bookmark);
        // With no bookmarks, the filter shows the empty notice in place of the list; unchecking it
        // brings the list back.
        tap(activity.findViewById(R.id.cb_toeic_progress));
        assertEquals(VISIBLE, empty.getVisibility());
        assertEquals(GONE, activity.recyclerView.getVisibility());
        tap(activity.findViewById(R.id.cb_toeic_progress));
        assertEquals(GONE, empty.getVisibility());
        assertEquals(VISIBLE, activity.recyclerView.getVisibility());

        // Rows 1 and 4 bookmark words 2 and 5. Row 6 is tapped twice and ends unbookmarked, so the
        // store holds only 2 and 5, keyed by word number (row + 1).
        for (int row : new int[]{1, 4, 6, 6}) {
            tap(view(row, R.id.img_item_bookmark));
        }
        assertTrue(view(4, R.id.img_item_bookmark).isSelected());
        assertFalse(view(6, R.id.img_item_bookmark).isSelected());
        assertEquals(Set.of(2, 5), WordDatabase.getInstance(activity).getSavedNumbers(3).keySet());

        tap(activity.findViewById(R.id.cb_toeic_progress));
        assertEquals(GONE, empty.getVisibility());
        // The filter leaves two rows, in word order, and both still show as bookmarked.
        assertEquals(2, activity.recyclerView.getChildCount());
        assertEquals("place an order", text(0, R.id.txt_toeic_text2));
        assertEquals("take inventory", text(1, R.id.txt_toeic_text2));
        assertTrue(view(1, R.id.img_item_bookmark).isSelected());
    }

    @Test
    public void aRowsSpeakerPlaysItsExampleAndMarksTheRow() {
        // Row 2's speaker plays clip 3 and marks that row.
        tap(view(2, R.id.img_item_spk));
        waitPlaying(3);
        assertTrue(marked(2));
        // Starting row 4 unmarks row 2, so only one row is marked at a time.
        tap(view(4, R.id.img_item_spk));
        waitPlaying(5);
        AppHost.waitUntil("row 3 unmarked", () -> !marked(2));
        // Changing mode redraws the list, but row 4 keeps its mark while its clip is still
        // playing.
        tap(activity.findViewById(R.id.rb_type2));
        assertTrue(marked(4));
        // Auto-play is off: the end of the clip stops and unmarks, nothing follows.
        AppHost.waitUntil("row 5 unmarked", () -> !marked(4));
        assertFalse(player().isPlaying());
    }

    @Test
    public void autoPlayIsStoredShownAndPlaysTheNextRowOnScreenWrapping() {
        tap(activity.findViewById(R.id.tg_autoplay));
        // The toggle is stored at once under auto_play in the auto_play preferences, and a
        // snackbar announces it.
        assertTrue(activity.getSharedPreferences("auto_play", 0).getBoolean("auto_play", false));
        AppHost.waitUntil("snackbar", () -> AppHost.texts(activity).contains(activity.getString(R.string.toast_txt1)));

        // From the last row, auto-play wraps to the first row and goes on, giving clips 10, 1, 2.
        tap(view(9, R.id.img_item_spk));
        waitPlaying(10);
        waitPlaying(1);
        waitPlaying(2);

        // With words 2 and 5 bookmarked and the filter on, the list has two rows. Starting the
        // second row plays 5, and the play then wraps to 2 and back to 5.
        tap(view(1, R.id.img_item_bookmark));
        tap(view(4, R.id.img_item_bookmark));
        tap(activity.findViewById(R.id.cb_toeic_progress));
        tap(view(1, R.id.img_item_spk));
        waitPlaying(5);
        waitPlaying(2);
        waitPlaying(5);
    }

    @Test
    public void pauseResumeAndLeavingStopTheSound() {
        tap(view(0, R.id.img_item_spk));
        waitPlaying(1);
        // Pausing the screen stops the shared player.
        screen.pause();
        assertFalse(player().isPlaying());
        // A sound another screen started while this one was away.
        AudioPlayer.getInstance().play(clip(2), null);
        // Resuming stops whatever the shared player is playing, even a clip this screen did not
        // start.
        screen.resume();
        assertFalse(player().isPlaying());

        tap(view(0, R.id.img_item_spk));
        waitPlaying(1);
        // Back finishes the activity and disposes the first row's play subscription before the
        // lifecycle ends. Destroying afterwards leaves the player silent.
        tap(activity.findViewById(R.id.btn_toeic_back));
        assertTrue(activity.isFinishing());
        assertTrue(activity.itemList.get(0).playSubscription.isDisposed());
        screen.pause().stop().destroy();
        assertFalse(player().isPlaying());
    }
}
