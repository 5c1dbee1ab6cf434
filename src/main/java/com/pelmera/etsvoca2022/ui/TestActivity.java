/*
 * Runs a matching test: the words are split into pages of four, and each page shows those words
 * and their meanings on two rows of four buttons in independent random orders. Each button's tag
 * holds the word's index in dayWords, so one word pick and one meaning pick are judged by
 * comparing tags. The first pick in a row disables that row; once both rows have a pick the answer
 * is counted, a sound plays if the setting allows, every button is disabled and TestResultRunnable
 * or TestResetRunnable is posted 1000 ms later. The starting page comes from the TestIndex
 * preferences under the day number.
 */
package com.pelmera.etsvoca2022.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.listeners.RootCheckGuard;
import app.ui.listeners.TestResetRunnable;
import app.ui.listeners.TestResultRunnable;
import util.PrefsHelper;
import util.StatusBarHelper;
import app.worddb.WordDatabase;
import app.worddb.WordItem;

import com.pelmera.etsvoca2022.R;

import java.util.ArrayList;
import java.util.Random;

public class TestActivity extends RootCheckGuard implements View.OnClickListener {

    public ImageView correctIcon;
    public TextView labelView;

    public Button wordButton1;
    public Button wordButton2;
    public Button wordButton3;
    public Button wordButton4;

    public Button meaningButton1;
    public Button meaningButton2;
    public Button meaningButton3;
    public Button meaningButton4;

    public ArrayList<WordItem> allWords = new ArrayList<WordItem>();
    public ArrayList<WordItem> dayWords = new ArrayList<WordItem>();

    public ArrayList<Button> wordButtons = new ArrayList<Button>();
    public ArrayList<Button> meaningButtons = new ArrayList<Button>();

    /**
     * Permutations of 0 to 3 rebuilt for every page: wordSlots[k] is the button that shows the
     * page's k-th word, meaningSlots[k] the button that shows its meaning.
     */
    public Integer[] wordSlots = new Integer[4];
    public Integer[] meaningSlots = new Integer[4];

    /**
     * Picked button position in each row, 0 to 3, or -1 while nothing is picked; both go back to
     * -1 after every judged pair.
     */
    public int selectedWordIndex = -1;
    public int selectedMeaningIndex = -1;
    public int day = 0;

    /**
     * One-based page on screen; pageCount is the number of four-word pages.
     */
    public int currentPage = 1;
    public int pageCount = 1;

    public int correctCount = 0;
    public int wrongCount = 0;

    /**
     * Two pools of one stream each, one per sound, released in onDestroy.
     */
    public SoundPool correctSoundPool;
    public SoundPool incorrectSoundPool;

    public int correctSoundId;
    public int incorrectSoundId;

    public SharedPreferences testPrefs;
    public SharedPreferences.Editor testPrefsEditor;

    public TestActivity activityRef;

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        correctSoundPool.release();
        incorrectSoundPool.release();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);
        activityRef = this;
        StatusBarHelper.setStatusBarColor(this, Color.parseColor("#0288d1"));

        correctIcon = findViewById(R.id.imgCorrect);
        labelView = findViewById(R.id.txtLabel);

        // Buttons enter the lists in on-screen order, so btnWord1 is position 0 through btnWord4
        // at 3, the same numbers onClick stores as the picked index.
        wordButton1 = findViewById(R.id.btnWord1);
        wordButtons.add(wordButton1);
        wordButton2 = findViewById(R.id.btnWord2);
        wordButtons.add(wordButton2);
        wordButton3 = findViewById(R.id.btnWord3);
        wordButtons.add(wordButton3);
        wordButton4 = findViewById(R.id.btnWord4);
        wordButtons.add(wordButton4);

        wordButton1.setOnClickListener(this);
        wordButton2.setOnClickListener(this);
        wordButton3.setOnClickListener(this);
        wordButton4.setOnClickListener(this);

        meaningButton1 = findViewById(R.id.btnMeaning1);
        meaningButtons.add(meaningButton1);
        meaningButton2 = findViewById(R.id.btnMeaning2);
        meaningButtons.add(meaningButton2);
        meaningButton3 = findViewById(R.id.btnMeaning3);
        meaningButtons.add(meaningButton3);
        meaningButton4 = findViewById(R.id.btnMeaning4);
        meaningButtons.add(meaningButton4);

        meaningButton1.setOnClickListener(this);
        meaningButton2.setOnClickListener(this);
        meaningButton3.setOnClickListener(this);
        meaningButton4.setOnClickListener(this);

        Intent intent = getIntent();
        day = intent.getIntExtra("day", -1);

        boolean note = intent.getBooleanExtra("note", false);
        // Note mode tests the pending words; otherwise the day's words come from getWords(day, 1,
        // 1).
        if(note){
            allWords = WordDatabase.getInstance(activityRef).pendingWords;
        }else{
            allWords = WordDatabase.getInstance(activityRef).getWords(day, 1, 1);
        }

        testPrefs = getSharedPreferences("TestIndex", MODE_PRIVATE);
        testPrefsEditor = testPrefs.edit();
        // Resumes at the page saved under the day number as a string, e.g. "3"; page 1 when
        // nothing is saved.
        currentPage = testPrefs.getInt("" + day, 1);

        // Ceiling division: 10 words give 10/4 = 2 with remainder 2, so 3 pages, the last holding
        // two words.
        pageCount = allWords.size()/4;
        if(allWords.size()%4 != 0)
            pageCount++;

        int randomNumCount = allWords.size();
        Integer[] randNumbers = new Integer[randomNumCount];

        for (int i = 0; i < randomNumCount; i++) {
            randNumbers[i] = new Random().nextInt(randomNumCount);

            for (int j = 0; j < i; j++) {
                if (randNumbers[i] == randNumbers[j]) {
                    i--;
                    break;
                }
            }
        }

        // dayWords receives every word in allWords order; page p uses indices (p-1)*4 to
        // (p-1)*4+3.
        for(int index=0 ; index<randomNumCount; index++){
            dayWords.add(allWords.get(index));
        }

        // The buttons are filled before the sound pools exist, which are needed only once onClick
        // judges a pair.
        populateWordsPage();

        correctSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        incorrectSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

        correctSoundId = correctSoundPool.load(activityRef, R.raw.correct, 1);
        incorrectSoundId = incorrectSoundPool.load(activityRef, R.raw.incorrect, 1);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Disables every meaning button, so only one meaning can be picked per attempt, and marks the
     * picked one selected; with index -1 it only disables.
     */
    public final void highlightSelectedMeaning() {

        for (Button btn : meaningButtons) {
            btn.setEnabled(false);
        }

        if(selectedMeaningIndex > -1){
            meaningButtons.get(selectedMeaningIndex).setSelected(true);
        }
    }

    /**
     * Word-row counterpart of highlightSelectedMeaning().
     */
    public final void highlightSelectedWord() {

        for (Button btn : wordButtons) {
            btn.setEnabled(false);
        }

        if(selectedWordIndex > -1){
            wordButtons.get(selectedWordIndex).setSelected(true);
        }
    }



    /**
     * Shows currentPage's words and meanings in shuffled button positions, tags each button with
     * its dayWords index and hides any slot past the end of the list.
     */
    public final void populateWordsPage() {

        // All eight buttons are made visible first, undoing the hiding of matched pairs and empty
        // slots left from the previous page.
        for(Button b : wordButtons){
            b.setVisibility(View.VISIBLE);
        }
        for(Button b : meaningButtons){
            b.setVisibility(View.VISIBLE);
        }

        // e.g. "2/3" on the second of three pages.
        labelView.setText(currentPage + "/" + pageCount);

        // Rejection sampling into a permutation: a draw equal to an earlier slot moves i back one,
        // so the same slot is drawn again. Draws 2, 2, 0, 3, 3, 1 fill the slots with 2, 0, 3, 1.
        for (int i = 0; i < 4; i++) {
            wordSlots[i] = new Random().nextInt(4);

            for (int j = 0; j < i; j++) {
                if (wordSlots[i] == wordSlots[j]) {
                    i--;
                    break;
                }
            }
        }

        // Drawn separately, so the meanings are placed independently of the words.
        for (int i = 0; i < 4; i++) {
            meaningSlots[i] = new Random().nextInt(4);

            for (int j = 0; j < i; j++) {
                if (meaningSlots[i] == meaningSlots[j]) {
                    i--;
                    break;
                }
            }
        }

        // Words
        int word1 = (currentPage - 1) * 4 + 0;
        int word2 = (currentPage - 1) * 4 + 1;
        int word3 = (currentPage - 1) * 4 + 2;
        int word4 = (currentPage - 1) * 4 + 3;

        // With 10 words page 3 covers indices 8 to 11; 10 and 11 are past the end, so their
        // buttons get "x" and are hidden, leaving two pairs to match.
        if (word1 < dayWords.size()) {
            // The tag, not the button position, identifies the word; onClick compares it with the
            // picked meaning button's tag.
            wordButtons.get(wordSlots[0]).setText(dayWords.get(word1).word);
            wordButtons.get(wordSlots[0]).setTag(word1);
        } else {
            wordButtons.get(wordSlots[0]).setText("x");
            wordButtons.get(wordSlots[0]).setVisibility(View.INVISIBLE);
        }

        if (word2 < dayWords.size()) {
            wordButtons.get(wordSlots[1]).setText(dayWords.get(word2).word);
            wordButtons.get(wordSlots[1]).setTag(word2);
        } else {
            wordButtons.get(wordSlots[1]).setText("x");
            wordButtons.get(wordSlots[1]).setVisibility(View.INVISIBLE);
        }

        if (word3 < dayWords.size()) {
            wordButtons.get(wordSlots[2]).setText(dayWords.get(word3).word);
            wordButtons.get(wordSlots[2]).setTag(word3);
        } else {
            wordButtons.get(wordSlots[2]).setText("x");
            wordButtons.get(wordSlots[2]).setVisibility(View.INVISIBLE);
        }

        if (word4 < dayWords.size()) {
            wordButtons.get(wordSlots[3]).setText(dayWords.get(word4).word);
            wordButtons.get(wordSlots[3]).setTag(word4);
        } else {
            wordButtons.get(wordSlots[3]).setText("x");
            wordButtons.get(wordSlots[3]).setVisibility(View.INVISIBLE);
        }

        // Meanings
        int mean1 = (currentPage - 1) * 4 + 0;
        int mean2 = (currentPage - 1) * 4 + 1;
        int mean3 = (currentPage - 1) * 4 + 2;
        int mean4 = (currentPage - 1) * 4 + 3;

        // Meanings use the same indices as the words, so a word button and a meaning button carry
        // equal tags exactly when they show the same entry.
        if (mean1 < dayWords.size()) {
            meaningButtons.get(meaningSlots[0]).setText(dayWords.get(mean1).meaning);
            meaningButtons.get(meaningSlots[0]).setTag(mean1);
        } else {
            meaningButtons.get(meaningSlots[0]).setText("x");
            meaningButtons.get(meaningSlots[0]).setVisibility(View.INVISIBLE);
        }

        if (mean2 < dayWords.size()) {
            meaningButtons.get(meaningSlots[1]).setText(dayWords.get(mean2).meaning);
            meaningButtons.get(meaningSlots[1]).setTag(mean2);
        } else {
            meaningButtons.get(meaningSlots[1]).setText("x");
            meaningButtons.get(meaningSlots[1]).setVisibility(View.INVISIBLE);
        }

        if (mean3 < dayWords.size()) {
            meaningButtons.get(meaningSlots[2]).setText(dayWords.get(mean3).meaning);
            meaningButtons.get(meaningSlots[2]).setTag(mean3);
        } else {
            meaningButtons.get(meaningSlots[2]).setText("x");
            meaningButtons.get(meaningSlots[2]).setVisibility(View.INVISIBLE);
        }

        if (mean4 < dayWords.size()) {
            meaningButtons.get(meaningSlots[3]).setText(dayWords.get(mean4).meaning);
            meaningButtons.get(meaningSlots[3]).setTag(mean4);
        } else {
            meaningButtons.get(meaningSlots[3]).setText("x");
            meaningButtons.get(meaningSlots[3]).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Records which button in each row was picked; once both rows hold a pick, the pair is judged
     * below.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnWord1:
                selectedWordIndex = 0;
                highlightSelectedWord();
                break;

            case R.id.btnWord2:
                selectedWordIndex = 1;
                highlightSelectedWord();
                break;

            case R.id.btnWord3:
                selectedWordIndex = 2;
                highlightSelectedWord();
                break;

            case R.id.btnWord4:
                selectedWordIndex = 3;
                highlightSelectedWord();
                break;

            case R.id.btnMeaning1:
                selectedMeaningIndex = 0;
                highlightSelectedMeaning();
                break;

            case R.id.btnMeaning2:
                selectedMeaningIndex = 1;
                highlightSelectedMeaning();
                break;

            case R.id.btnMeaning3:
                selectedMeaningIndex = 2;
                highlightSelectedMeaning();
                break;

            case R.id.btnMeaning4:
                selectedMeaningIndex = 3;
                highlightSelectedMeaning();
                break;
            default:
                break;
        }

        // A match hides both buttons, shows the icon selected and counts a correct answer; a
        // mismatch shows the icon unselected and counts a wrong one. Either way both picks reset
        // to -1 and all buttons stay disabled until the posted runnable runs.
        if (selectedWordIndex != -1 && selectedMeaningIndex != -1) {
            if ((int) wordButtons.get(selectedWordIndex).getTag() ==
                    (int) meaningButtons.get(selectedMeaningIndex).getTag()) {

                // Sound plays unless setting_sound_key is false; it defaults to true.
                if(PrefsHelper.getBoolean(activityRef,"setting_sound_key",true)) {
                    correctSoundPool.play(correctSoundId, 1, 1, 0, 0, 1);
                }



                correctCount++;

                wordButtons.get(selectedWordIndex).setVisibility(View.INVISIBLE);
                meaningButtons.get(selectedMeaningIndex).setVisibility(View.INVISIBLE);

                correctIcon.setSelected(true);
                correctIcon.setVisibility(View.VISIBLE);

                selectedWordIndex = -1;
                selectedMeaningIndex = -1;

                // With both indices back at -1 these calls only disable the rows; no button is
                // marked selected again.
                highlightSelectedWord();
                highlightSelectedMeaning();

                for(Button btn : wordButtons)
                    btn.setEnabled(false);
                for(Button btn : meaningButtons)
                    btn.setEnabled(false);

                // TestResultRunnable follows a match after one second.
                new Handler().postDelayed(new TestResultRunnable(this), 1000);

            } else {

                if(PrefsHelper.getBoolean(activityRef,"setting_sound_key",true)){
                    incorrectSoundPool.play(incorrectSoundId, 1, 1, 0, 0, 1);
                }


                wrongCount++;
                correctIcon.setSelected(false);
                correctIcon.setVisibility(View.VISIBLE);

                selectedWordIndex = -1;
                selectedMeaningIndex = -1;

                highlightSelectedWord();
                highlightSelectedMeaning();

                for(Button btn : wordButtons)
                    btn.setEnabled(false);
                for(Button btn : meaningButtons)
                    btn.setEnabled(false);

                // TestResetRunnable follows a mismatch after the same one-second delay.
                new Handler().postDelayed(new TestResetRunnable(this), 1000);
            }
        }


    }
}
