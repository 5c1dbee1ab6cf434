/*
 * Shows one word, looked up by the id in the launching intent, as a study card inside a
 * ViewFlipper, and turns it over with a 3D rotation done in two halves. The card calls back into
 * FlipCallbackListener. flip() turns the flipper to an edge-on 90 degrees, and RotateBackRunnable
 * turns it the rest of the way. Both halves pick their angles from flipDirection and pivot on the
 * flipper's centre. Word audio is stopped whenever the screen pauses.
 */
package com.pelmera.etsvoca2022.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.DecelerateInterpolator;
import android.widget.ViewFlipper;

import app.ui.listeners.RootCheckGuard;
import app.player.StudyCardListener;
import app.player.StudyCardView;
import app.player.StudyFrontCardView;
import util.AudioPlayer;
import util.Rotate3dAnimation;
import util.StatusBarHelper;
import app.worddb.WordDatabase;
import app.worddb.WordItem;

import com.pelmera.etsvoca2022.R;

public class PushStudyActivity extends RootCheckGuard {

    public PushStudyActivity activity;
    public int wordId;
    public StudyFrontCardView studyCard = null;
    public StudyCardView studyCardView = null;

    public ViewFlipper viewFlipper;
    public Rotate3dAnimation rotateAnimation;

    /**
     * A value of 1 selects 180 to 90 and then 90 to 180 in the two halves of the turn; any other
     * value selects 0 to 90 and then 90 to 0.
     */
    public int flipDirection = 1;
    /**
     * Accent given to the card when it is created; setSoundType overwrites it, so a later change
     * reaches only code that reads the field afterwards.
     */
    public int cardSide = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_study);
        activity = this;

        StatusBarHelper.setStatusBarColor(this, getColor(R.color.title_background));

        Intent intent = getIntent();
        String data = intent.getStringExtra("word_id");
        // The id arrives as a string extra; if it is missing or not numeric, Integer.parseInt
        // throws NumberFormatException and creation fails.
        wordId = Integer.parseInt(data);
        WordItem wordItem = WordDatabase.getInstance(this).getWord(wordId);

        viewFlipper = findViewById(R.id.viewFlipper);
        studyCard = new StudyFrontCardView(activity);
        // Card callbacks go to this inner listener, which reaches the flipper and the flip state
        // through the outer instance.
        studyCard.listener = new FlipCallbackListener();
        studyCard.selectAccent(cardSide);
        studyCard.showWord(wordItem, 1, 1);
        // Only this one card is ever added, so showNext wraps around to it as the displayed child.
        viewFlipper.addView(studyCard.cardView);
        viewFlipper.showNext();

        findViewById(R.id.btn_back).setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // AudioPlayer is a shared instance, so stopping it here keeps word audio from playing on
        // after the screen leaves the foreground.
        AudioPlayer.getInstance().stop();
    }

    public final class FlipCallbackListener implements StudyCardListener {

        @Override
        public void flip() {
            // Clearing the flipper's own in and out animations leaves the 3D rotation as the only
            // motion on the view.
            viewFlipper.setInAnimation(null);
            viewFlipper.setOutAnimation(null);

            // The pivot is re-read at each flip so it follows the current size; for example, a
            // 720x400 flipper turns about (360, 200).
            final float centerX = (float) viewFlipper.getWidth() / 2f;
            final float centerY = (float) viewFlipper.getHeight() / 2f;
            if (flipDirection == 1) {
                // This half always ends at 90 degrees, where the card is edge-on; with
                // flipDirection 1 it runs from 180 to 90.
                rotateAnimation = new Rotate3dAnimation(180, 90, centerX, centerY, true);
            } else { // 뒤집었을 때
                rotateAnimation = new Rotate3dAnimation(0, 90, centerX, centerY, false);
            }

            rotateAnimation.setDuration(150L);
            // Fill-after holds the final 90-degree pose when the 150 ms are up, so the card stays
            // edge-on until another animation starts.
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setInterpolator(new DecelerateInterpolator());
            rotateAnimation.setAnimationListener(new PushStudyAnimationListener(PushStudyActivity.this));
            viewFlipper.startAnimation(rotateAnimation);
        }

        @Override
        public void setSoundType(int cardSide) {
            PushStudyActivity.this.cardSide = cardSide;
        }

        @Override
        public void next() {

        }

        @Override
        public void previous() {

        }
    }

    /**
     * Second half of the turn: it starts from the edge-on pose that flip() leaves and ends at 180
     * or at 0, using the same flipDirection test as the first half. No listener is set, so nothing
     * is chained after it.
     */
    public final class RotateBackRunnable implements Runnable {

        @Override
        public void run() {
            final float centerX = (float) viewFlipper.getWidth() / 2f;
            final float centerY = (float) viewFlipper.getHeight() / 2f;

            if (flipDirection == 1) {
                rotateAnimation = new Rotate3dAnimation(90, 180, centerX, centerY, true);
            } else { // 뒤집었을 때
                rotateAnimation = new Rotate3dAnimation(90, 0, centerX, centerY, false);
            }
            rotateAnimation.setDuration(150L);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setInterpolator(new DecelerateInterpolator());
            viewFlipper.startAnimation(rotateAnimation);
        }
    }
}
