/*
 * Robolectric tests of the study card screens, using the open, day, text, swipe, assertPlayed and
 * played members inherited from StudyHost. Sound files are named by an accent or kind prefix
 * followed by the two-digit day and word numbers, such as US02-01.mp3. StudyActivity keeps each
 * day's zero-based card position in the StudyIndex preferences under the key "<day>localIndex",
 * and the card's index text shows that position plus one out of 30. PushStudyActivity shows the
 * word whose id arrives as a string extra. Both screens flip between the front card and a back
 * view in a view flipper.
 */
package com.pelmera.etsvoca2022.study;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.pelmera.etsvoca2022.AppHost;
import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.ui.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.worddb.WordDatabase;
import util.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class StudyCardTest extends StudyHost {

    static View card(StudyActivity study) {
        // The front view of the card currently shown.
        return study.currentCard.cardView;
    }

    SharedPreferences index() {
        return app.getSharedPreferences("StudyIndex", 0);
    }

    @Test
    public void accentButtonsSaveTheAccentAndPlayIt() {
        StudyActivity study = open(StudyActivity.class, day(2));
        View card = card(study);
        assertEquals("account", text(card, R.id.txtWord));
        // Opening day 2 plays its first word in the US accent.
        assertPlayed("US02-01.mp3");
        card.findViewById(R.id.btnUk).performClick();
        assertPlayed("UK02-01.mp3");
        card.findViewById(R.id.btnAU).performClick();
        // Choosing the AU accent stores 3 under sound_type, and later cards use that accent.
        assertEquals(3, PrefsHelper.getInt(0, app, "sound_type"));
        played.clear();
        card.findViewById(R.id.btnSound).performClick();
        assertPlayed("AU02-01.mp3");
        // Swiping from 300 to 200 moves to the next word, which plays in the stored accent.
        swipe(card, 300, 200);
        assertPlayed("AU02-02.mp3");
    }

    @Test
    public void bookmarkAndFlipCarryTheWordToTheBackAndReturn() {
        StudyActivity study = open(StudyActivity.class, day(2));
        WordDatabase db = WordDatabase.getInstance(app);
        View bookmark = card(study).findViewById(R.id.btnBookmark);
        // The first tap stores the bookmark as saved state 1; the second asks first, and "아니오"
        // keeps it.
        bookmark.performClick();
        assertEquals(1, db.getSavedState(2, 1, 1));
        bookmark.performClick();
        AppHost.tap(study, "아니오");
        assertEquals(1, db.getSavedState(2, 1, 1));

        card(study).findViewById(R.id.btnFlip).performClick();
        // The flip completes asynchronously, so the test waits for the back view's holder to
        // appear.
        AppHost.waitUntil("the back", () -> study.cardHolder != null);
        View back = study.cardHolder.rootView;
        assertSame(back, study.cardFlipper.getCurrentView());
        assertEquals("Example 1 with account (2-1).", text(back, R.id.txtSentence1));
        assertEquals("accounting", text(back, R.id.txtExword1));
        // These views are hidden for a word that has no such entries.
        for (int id : new int[]{R.id.txtSentence3, R.id.txtPreword1, R.id.imgPreword, R.id.txtRefermeaning1, R.id.imgReferword}) {
            assertEquals(View.GONE, back.findViewById(id).getVisibility());
        }
        back.findViewById(R.id.btnSound).performClick();
        assertPlayed("ST02-01.mp3");
        // The back shows the stored mark and takes it off after confirmation.
        assertTrue(back.findViewById(R.id.btnBookmark).isSelected());
        back.findViewById(R.id.btnBookmark).performClick();
        AppHost.tap(study, "예");
        assertEquals(0, db.getSavedState(2, 1, 1));

        back.findViewById(R.id.btnFlip).performClick();
        AppHost.waitUntil("the front", () -> study.flipDirection == 1);
        assertSame(card(study), study.cardFlipper.getCurrentView());
        // Only one child is left in the flipper, so the back view is removed on the way back to
        // the front.
        assertEquals(1, study.cardFlipper.getChildCount());
        assertFalse(card(study).findViewById(R.id.btnBookmark).isSelected());
    }

    @Test
    public void swipesMoveCardsAndThePositionIsResumedPerDay() {
        StudyActivity study = open(StudyActivity.class, day(2));
        // Trace from position 0: the first backward swipe stays at 0, then forward, forward and
        // back leave position 1. Below, the 40-pixel swipe does not move the card and the
        // 100-pixel one moves it to 2, which shows as "3/30".
        swipe(card(study), 200, 300);
        swipe(card(study), 300, 200);
        swipe(card(study), 300, 200);
        swipe(card(study), 200, 300);
        assertEquals(1, index().getInt("2localIndex", -1));
        swipe(card(study), 300, 260);
        swipe(card(study), 300, 200);
        assertEquals("3/30", text(card(study), R.id.txtIndex));
        study.finish();

        assertEquals("3/30", text(card(open(StudyActivity.class, day(2))), R.id.txtIndex));
        assertEquals("1/30", text(card(open(StudyActivity.class, day(3))), R.id.txtIndex));
    }

    @Test
    public void autoPlayMovesOnByItselfUntilTheTestPrompt() {
        // Position 28 opens on 29/30. Auto play moves on by itself to the last card and then on to
        // the test prompt.
        index().edit().putInt("2localIndex", 28).commit();
        StudyActivity study = open(StudyActivity.class, day(2));
        study.findViewById(R.id.toggle_autoPlay).performClick();
        assertEquals("30/30", text(card(study), R.id.txtIndex));
        AppHost.waitUntil("the test prompt", () -> AppHost.texts(study).contains("Study가 끝났습니다.\nTest를 시작하시겠습니까?"));
        // Reaching the end resets the day's position to 0, so the day starts over next time.
        assertEquals(0, index().getInt("2localIndex", -1));
        AppHost.tap(study, "목록가기");
        assertTrue(study.isFinishing());
        // "목록가기" finishes the screen without starting another one.
        assertNull(AppHost.nextStarted());
    }

    @Test
    public void afterTheLastCardTheTestPromptOpensTheTest() {
        // Position 29 is the last card, so a single forward swipe brings up the test prompt.
        index().edit().putInt("2localIndex", 29).commit();
        StudyActivity study = open(StudyActivity.class, day(2));
        swipe(card(study), 300, 200);
        AppHost.tap(study, "Test시작");
        assertOpens(TestActivity.class, 2, AppHost.nextStarted());
        assertTrue(study.isFinishing());
    }

    @Test
    public void pushCardShowsTheNotifiedWordAndFlips() {
        PushStudyActivity push = open(PushStudyActivity.class, new Intent().putExtra("word_id", "45"));
        assertEquals("estimate", text(push.studyCard.cardView, R.id.txtWord));
        push.studyCard.cardView.findViewById(R.id.btnFlip).performClick();
        AppHost.waitUntil("the back", () -> push.flipDirection == 2);
        assertSame(push.studyCardView.rootView, push.viewFlipper.getCurrentView());
        assertEquals("Example 1 with estimate (2-5).", text(push.studyCardView.rootView, R.id.txtSentence1));
        push.studyCardView.rootView.findViewById(R.id.btnFlip).performClick();
        AppHost.waitUntil("the front", () -> push.flipDirection == 1);
        assertSame(push.studyCard.cardView, push.viewFlipper.getCurrentView());
    }

    @Test
    public void phraseCardPlaysItsExampleAndHasNoBack() {
        // A phrase card plays its EX example sound and hides its flip and accent buttons.
        View card = open(PushStudyActivity.class, new Intent().putExtra("word_id", "31")).studyCard.cardView;
        assertEquals("make a reservation", text(card, R.id.txtWord));
        assertPlayed("EX01-01.mp3");
        for (int id : new int[]{R.id.btnFlip, R.id.btnUk, R.id.btnAU}) {
            assertEquals(View.GONE, card.findViewById(id).getVisibility());
        }
    }
}
