/*
 * Shows a day's word list, or the pending-word list in note mode, one flash card at a time inside
 * a ViewFlipper, and remembers the position per list in the StudyIndex preferences. onCreate loads
 * the words, makes sure the cards have progress rows, restores the saved index and shows that
 * card. Each StudyFrontCardView reports back through its own CardNavigator, whose next() and
 * previous() replace the card with a slide and save the new index. Stepping past the last card
 * resets the saved index to 0 and asks whether to start the test. A flip runs as two 150 ms halves
 * that meet edge-on at 90 degrees: CardNavigator.flip() and FlipStartRunnable.
 */
package com.pelmera.etsvoca2022.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import app.player.StudyCardListener;
import app.player.StudyCardView;
import app.player.StudyFrontCardView;
import app.ui.listeners.RootCheckGuard;
import app.ui.listeners.StudyExitListener;
import app.ui.listeners.StudyFinishListener;
import app.ui.listeners.StudyTestLaunchListener;
import app.ui.listeners.StudyTestStartListener;
import util.AudioPlayer;
import util.PrefsHelper;
import util.Rotate3dAnimation;
import util.StatusBarHelper;
import app.worddb.WordDatabase;
import app.worddb.WordItem;

import com.pelmera.etsvoca2022.R;

import java.util.ArrayList;

public class StudyActivity extends RootCheckGuard {

    /**
     * Holds the saved card position under the key day + "localIndex", e.g. "3localIndex" for day 3
     * or "-1localIndex" for day -1; written through studyIndexEditor.
     */
    public SharedPreferences studyIndexPrefs;
    public StudyActivity activityRef;
    public ViewFlipper cardFlipper;
    public StudyFrontCardView currentCard = null;

    public StudyCardView cardHolder = null;
    public Rotate3dAnimation flipAnimation;
    /**
     * Chooses the angles in flip() and FlipStartRunnable: 1 takes the 180-to-90-to-180 pair, any
     * other value the 0-to-90-to-0 pair; previous() and next() set it back to 1 before changing
     * cards.
     */
    public int flipDirection = 1;
    public TextView titleView;
    public ImageView autoPlayButton;

    /**
     * Cards in display order; in note mode this is the very list object held in
     * WordDatabase.pendingWords.
     */
    public ArrayList<WordItem> studyCards = new ArrayList<WordItem>();
    /**
     * Zero-based position of the shown card; the card receives cardIndex + 1 as its one-based
     * number, and the value reaches studyCards.size() once the last card is passed.
     */
    public int cardIndex = 0;

    public int selectType;
    public int day = 0;

    public boolean noteMode = false;
    /**
     * Accent handed to every new card through selectAccent; read from the sound_type preferences
     * in onCreate (default 1) and changed by the card through setSoundType.
     */
    public int soundType = 1;

    public SharedPreferences.Editor studyIndexEditor;

    /**
     * Advances one card; static so the autoplay toggle and CardNavigator.next() share it. With 10
     * cards and cardIndex 8 it moves to 9 and shows card 10 of 10; the next call makes cardIndex
     * 10, which shows no card but saves 0 and opens the end-of-study dialog.
     */
    public static void showNextCard(StudyActivity instance){
        // Drops whatever the outgoing card still has queued on its handler, so none of it runs
        // after the card is replaced.
        instance.currentCard.handler.removeCallbacksAndMessages(null);
        instance.cardIndex++;

        if(instance.cardIndex <  instance.studyCards.size()){

            // commit() writes synchronously, so the stored position is already saved before the
            // view changes.
            instance.studyIndexEditor.putInt(instance.day + "localIndex",instance.cardIndex);
            instance.studyIndexEditor.commit();

            instance.cardFlipper.setInAnimation(AnimationUtils.loadAnimation(instance, R.anim.push_left_in));
            instance.cardFlipper.setOutAnimation(AnimationUtils.loadAnimation(instance, R.anim.push_left_out));
            instance.currentCard = new StudyFrontCardView(instance.activityRef);
            instance.currentCard.listener = instance.new CardNavigator();

            instance.currentCard.selectAccent(instance.soundType);
            instance.currentCard.showWord(instance.studyCards.get(instance.cardIndex), instance.cardIndex + 1, instance.studyCards.size());

            // The new card is added at index 1 beside the old one at index 0, slid in with
            // showNext(), and the old one removed, leaving the flipper with one child again.
            instance.cardFlipper.addView(instance.currentCard.cardView);
            instance.cardFlipper.showNext();
            instance.cardFlipper.removeViewAt(0);
        }

        // Reached only on the call that steps one past the last card; resetting the saved index to
        // 0 makes the next visit start from the first card.
        if(instance.cardIndex == instance.studyCards.size() ){

            instance.studyIndexEditor.putInt(instance.day + "localIndex",0);
            instance.studyIndexEditor.commit();

            AlertDialog.Builder builder = new AlertDialog.Builder(instance.activityRef);

            builder.setMessage("Study가 끝났습니다.\nTest를 시작하시겠습니까?");
            // Not cancelable, so the dialog can only be left through Test시작
            // (StudyTestLaunchListener) or 목록가기 (StudyFinishListener).
            builder.setCancelable(false);
            builder.setPositiveButton("Test시작", new StudyTestLaunchListener(instance));
            builder.setNegativeButton("목록가기", new StudyFinishListener(instance));


            AlertDialog dia = builder.create();
            dia.show();
        }


    }

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops any playing audio and shows the autoplay toggle as off whenever the screen leaves
        // the foreground.
        AudioPlayer.getInstance().stop();
        autoPlayButton.setSelected(false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);


        // Prefs and editor are set up first because showNextCard() and previous() write through
        // studyIndexEditor.
        studyIndexPrefs = getSharedPreferences("StudyIndex",MODE_PRIVATE);
        studyIndexEditor = studyIndexPrefs.edit();

        // Autoplay starts off for each new screen, matching the toggle's unselected state.
        PrefsHelper.putBoolean(this,"auto_play_key",false);
        activityRef = this;

        StatusBarHelper.setStatusBarColor(this, getColor(R.color.title_background));

        Intent intent = getIntent();
        // select_type and day default to -1 when the extra is absent, note to false.
        selectType = intent.getIntExtra("select_type", -1);
        day = intent.getIntExtra("day", -1);
        noteMode = intent.getBooleanExtra("note",false);

        // Note mode studies the pending words as they are; otherwise the day's words are fetched
        // and each one without a progress row gets one inserted.
        if(noteMode) {
            studyCards = WordDatabase.getInstance(activityRef).pendingWords;
        }else{
            studyCards = WordDatabase.getInstance(activityRef).getWords(day, selectType, 1);
            for(WordItem wi : studyCards){

                if(!WordDatabase.getInstance(activityRef).hasProgress(wi.unit, wi.number)){
                    WordDatabase.getInstance(activityRef).insertProgress(wi.unit,wi.number);
                }
            }
        }

        // With nothing to study the activity closes before any view is looked up or card built, so
        // the code below can rely on at least one card.
        if(studyCards.isEmpty()){
            finish();
            return;
        }

        cardFlipper = findViewById(R.id.viewFlipper);
        titleView = findViewById(R.id.txtNaviTitle);

        ImageView settingbutton = findViewById(R.id.btn_setting);

        settingbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activityRef, SettingActivity.class);
                startActivity(intent);
            }
        });



        autoPlayButton = findViewById(R.id.toggle_autoPlay);

        autoPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // 1. 상태를 바꾸다.
                autoPlayButton.setSelected(!autoPlayButton.isSelected());
                PrefsHelper.putBoolean(activityRef,"auto_play_key",autoPlayButton.isSelected());


                // 3. 플레이 처리한다.
                if(autoPlayButton.isSelected()){
                    StudyActivity.showNextCard(activityRef);
                }
            }
        });

        // Day -1 gets a fixed title; other days are zero-padded to two digits, e.g. 5 becomes "Day
        // 05" while 12 stays "Day 12".
        if(day == -1) {
            titleView.setText("나만의 단어장");
        }else {


            if (day > 9) {
                titleView.setText("Day " + day);
            } else {
                titleView.setText("Day 0" + day);
            }
        }
        // Resumes at the index saved by showNextCard() or previous() for this day, defaulting to
        // the first card, also when the list has since become shorter.
        cardIndex = studyIndexPrefs.getInt(day+"localIndex",0);
        if (cardIndex >= studyCards.size()) cardIndex = 0;

        // Repeated for the shown card because in note mode the loop above did not run, so this
        // card may still lack a progress row.
        if(!WordDatabase.getInstance(activityRef).hasProgress(studyCards.get(cardIndex).unit,studyCards.get(cardIndex).number)){
            WordDatabase.getInstance(activityRef).insertProgress(studyCards.get(cardIndex).unit,studyCards.get(cardIndex).number);
        }


        SharedPreferences soundTypePref = getSharedPreferences("sound_type", MODE_PRIVATE);
        soundType = soundTypePref.getInt("sound_type", 1);

        // First card: unlike showNextCard(), no slide animation is set and no view is removed
        // before showNext().
        currentCard = new StudyFrontCardView(activityRef);
        currentCard.listener = new StudyActivity.CardNavigator();

        currentCard.selectAccent(soundType);
        currentCard.showWord(studyCards.get(cardIndex), cardIndex + 1, studyCards.size());

        cardFlipper.addView(currentCard.cardView);
        cardFlipper.showNext();

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });
    }


    /**
     * Second half of a flip: turns the flipper from edge-on at 90 degrees to 180, or back to 0,
     * about its centre, keeping the final pose through setFillAfter.
     */
    public final class FlipStartRunnable implements Runnable {

        @Override
        public final void run(){

            // Half the width and height at the moment the runnable runs, so the pivot follows the
            // flipper's laid-out size.
            final float centerX = cardFlipper.getWidth() / 2.0f;
            final float centerY = cardFlipper.getHeight() / 2.0f;

            if(flipDirection == 1){
                flipAnimation = new Rotate3dAnimation(90, 180, centerX, centerY, true);
            }else{
                flipAnimation = new Rotate3dAnimation(90, 0, centerX, centerY, false);
            }

            flipAnimation.setDuration(150);
            //다 돌고 난 후, 180도로 방향을 바꾼다.
            flipAnimation.setFillAfter(true);
            flipAnimation.setInterpolator(new DecelerateInterpolator());

            cardFlipper.startAnimation(flipAnimation);
        }
    }

    /**
     * Receives the card's navigation and flip requests; a fresh instance is attached to each card
     * created, all acting on the enclosing activity's shared fields.
     */
    public final class CardNavigator implements StudyCardListener{

        @Override
        public final void flip(){

            // Removes the slide animations set by the last card change before the rotation starts.
            cardFlipper.setInAnimation(null);
            cardFlipper.setOutAnimation(null);

            final float centerX = cardFlipper.getWidth() / 2.0f;
            final float centerY = cardFlipper.getHeight() / 2.0f;

            // First half of the flip, from the current face to edge-on at 90 degrees;
            // StudyAnimationListener receives the animation's start and end callbacks.
            if(flipDirection == 1){
                flipAnimation = new Rotate3dAnimation(180, 90, centerX, centerY, true);
            }else{
                flipAnimation = new Rotate3dAnimation(0, 90, centerX, centerY, false);
            }

            flipAnimation.setDuration(150);
            //다 돌고 난 후, 180도로 방향을 바꾼다.
            flipAnimation.setFillAfter(true);
            flipAnimation.setInterpolator(new DecelerateInterpolator());
            flipAnimation.setAnimationListener(new StudyAnimationListener(activityRef));

            cardFlipper.startAnimation(flipAnimation);
        }

        @Override
        public final void setSoundType(int type){
            // Only remembered here; it takes effect when the next card is built with
            // selectAccent(soundType).
            soundType = type;
        }

        @Override
        public final void previous() {
            // Audio is stopped, the direction reset and the card's queued handler work dropped
            // before the index check, so all three happen even on the first card.
            AudioPlayer.getInstance().stop();

            if(flipDirection != 1){
                flipDirection = 1;
            }
            currentCard.handler.removeCallbacksAndMessages(null);
            // On the first card the index stays 0 and the current card remains shown.
            if(cardIndex == 0){
                return;
            } else {
                cardIndex--;

                studyIndexEditor.putInt(day + "localIndex", cardIndex);
                studyIndexEditor.commit();

                // Mirror of showNextCard(): right-push animations, then the same add, showNext and
                // remove sequence.
                cardFlipper.setInAnimation(AnimationUtils.loadAnimation(activityRef, R.anim.push_right_in));
                cardFlipper.setOutAnimation(AnimationUtils.loadAnimation(activityRef, R.anim.push_right_out));
                currentCard = new StudyFrontCardView(activityRef);
                currentCard.listener = new CardNavigator();

                currentCard.selectAccent(soundType);
                currentCard.showWord(studyCards.get(cardIndex), cardIndex + 1, studyCards.size());

                cardFlipper.addView(currentCard.cardView);
                cardFlipper.showNext();
                cardFlipper.removeViewAt(0);

                if(cardIndex+1 ==  studyCards.size()){

                    AlertDialog.Builder builder = new AlertDialog.Builder(activityRef);

                    builder.setMessage("Study가 끝났습니다.\nTest를 시작하시겠습니까?");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Test시작", new StudyTestStartListener(activityRef));
                    builder.setNegativeButton("목록가기", new StudyExitListener(activityRef));

                    AlertDialog dia = builder.create();
                    dia.show();
                }
            }
        }

        @Override
        public final void next() {
            // Same reset as previous(), after which showNextCard() does the stepping, saving and
            // end-of-list check.
            AudioPlayer.getInstance().stop();

            if(flipDirection != 1){
                flipDirection = 1;
            }

            showNextCard(activityRef);
        }
    }
}
