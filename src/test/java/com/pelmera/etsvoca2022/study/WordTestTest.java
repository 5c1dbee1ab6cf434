/*
 * Exercises the matching test, TestActivity, and the personal word list, MyWordActivity.
 * TestActivity shows word buttons and meaning buttons whose tags match for a true pair. pair plays
 * one match, right or wrong, then waits for the buttons to be enabled again before the next step.
 * The page reached for a day is kept in the TestIndex preferences, under the day number as a
 * string key, so tests preset it or read it there.
 */
package com.pelmera.etsvoca2022.study;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.pelmera.etsvoca2022.AppHost;
import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.ui.*;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import app.worddb.WordDatabase;
import util.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class WordTestTest extends StudyHost {

    /** Pairs the first word still shown with its meaning, or with another one, and waits for the reply. */
    static void pair(TestActivity test, boolean right) {
        // Every word is tried against every meaning, and the first shown pair whose tags match
        // (when right is true) or differ (when false) is played. If no such pair is shown, the
        // method does nothing and asserts nothing.
        for (Button word : test.wordButtons) {
            for (Button meaning : test.meaningButtons) {
                if (word.isShown() && meaning.isShown() && word.getTag().equals(meaning.getTag()) == right) {
                    word.performClick();
                    meaning.performClick();
                    // A matched meaning turns INVISIBLE and keeps its place in the layout; a wrong
                    // one stays VISIBLE.
                    assertEquals(right ? View.INVISIBLE : View.VISIBLE, meaning.getVisibility());
                    // The buttons are disabled while the reply plays out, so the next pair has to
                    // wait for the word to be enabled again.
                    AppHost.waitUntil("the buttons", word::isEnabled);
                    return;
                }
            }
        }
    }

    @Test
    public void rightPairsHideWrongOnesResetAndThePageIsSaved() {
        TestActivity test = open(TestActivity.class, day(2));
        assertEquals("1/8", test.labelView.getText().toString());
        assertTrue(AppHost.texts(test).containsAll(Set.of("account", "budget", "candidate", "deadline", "뜻 2-1", "뜻 2-4")));
        pair(test, false);
        assertTrue(shadowOf(test.incorrectSoundPool).wasResourcePlayed(R.raw.incorrect));
        // Four right pairs clear the page. The label then moves to 2/8, and page 2 is stored under
        // key "2".
        for (int i = 0; i < 4; i++) {
            pair(test, true);
        }
        assertTrue(shadowOf(test.correctSoundPool).wasResourcePlayed(R.raw.correct));
        assertEquals("2/8", test.labelView.getText().toString());
        assertEquals(2, app.getSharedPreferences("TestIndex", 0).getInt("2", 0));
    }

    @Test
    public void lastPageEndsWithTheScoreAndSoundsCanBeOff() {
        PrefsHelper.putBoolean(app, "setting_sound_key", false);
        // Presets day 2 at page 8 of 8, the last page.
        app.getSharedPreferences("TestIndex", 0).edit().putInt("2", 8).commit();
        TestActivity test = open(TestActivity.class, day(2));
        // The last page shows only two words, so one wrong pair and two right pairs are enough to
        // end it.
        assertEquals(2, test.wordButtons.stream().filter(View::isShown).count());
        pair(test, false);
        pair(test, true);
        pair(test, true);
        assertTrue(AppHost.texts(test).contains("Test가 완료 되었습니다.\n최종 점수 66점"));
        // Finishing the last page stores page 1 again, so the next test of day 2 starts over.
        assertEquals(1, app.getSharedPreferences("TestIndex", 0).getInt("2", 0));
        // With setting_sound_key false, neither sound pool plays, even though the pairs are still
        // judged.
        assertFalse(shadowOf(test.correctSoundPool).wasResourcePlayed(R.raw.correct));
        assertFalse(shadowOf(test.incorrectSoundPool).wasResourcePlayed(R.raw.incorrect));
        AppHost.tap(test, "확인");
        assertTrue(test.isFinishing());
    }

    @Test
    public void myWordsAreSelectedDeletedAndStudiedInNoteMode() {
        WordDatabase db = WordDatabase.getInstance(app);
        // These two saved entries give the list its two rows, which are checked below in this same
        // order.
        db.saveProgress(1, 2, 1, 1);
        db.saveProgress(3, 4, 1, 1);
        MyWordActivity my = open(MyWordActivity.class, new Intent());
        ListView list = my.listView;
        assertEquals("budget", text(list.getChildAt(0), R.id.txtWord));
        assertEquals("Day 3", text(list.getChildAt(1), R.id.txtDay));
        // With nothing selected, the test button shows a notice instead of starting a screen.
        my.findViewById(R.id.btnTest).performClick();
        assertTrue(AppHost.texts(my).contains("선택된 단어가 없습니다."));
        AppHost.tap(my, "확인");
        my.findViewById(R.id.btnAll).performClick();
        assertEquals(2, my.selectedWords.size());
        // btnCancel drops the selection made by btnAll, so the item click below picks row 1 alone.
        // The delete that follows removes only that row's word.
        my.findViewById(R.id.btnCancel).performClick();
        list.performItemClick(list.getChildAt(1), 1, 1);
        my.findViewById(R.id.btnDelete).performClick();
        AppHost.tap(my, "예");
        // The deleted word's saved state is back to 0, and only one row remains.
        assertEquals(0, db.getSavedState(3, 4, 1));
        assertEquals(1, list.getCount());

        list.performItemClick(list.getChildAt(0), 0, 0);
        my.findViewById(R.id.btnStudy).performClick();
        // A position saved for a longer list starts over at the first card.
        app.getSharedPreferences("StudyIndex", 0).edit().putInt("-1localIndex", 3).commit();
        // The screen is built from the intent btnStudy started, after the preference was set. It
        // therefore reads the position 3, which is past the one-word list.
        StudyActivity study = open(StudyActivity.class, AppHost.nextStarted());
        assertEquals("나만의 단어장", study.titleView.getText().toString());
        assertEquals("budget", text(study.currentCard.cardView, R.id.txtWord));
        my.findViewById(R.id.btnTest).performClick();
        // The controller is kept so the screen can later be run through pause, stop and destroy.
        ActivityController<TestActivity> screen = Robolectric.buildActivity(TestActivity.class, AppHost.nextStarted()).setup();
        TestActivity test = screen.get();
        assertEquals("1/1", test.labelView.getText().toString());
        assertTrue(AppHost.texts(test).contains("budget"));
        // Leaving the test releases its sound pools (PlayerBase state 0 is released).
        screen.pause().stop().destroy();
        assertEquals(0, (int) ReflectionHelpers.getField(test.correctSoundPool, "mState"));
        assertEquals(0, (int) ReflectionHelpers.getField(test.incorrectSoundPool, "mState"));
    }
}
