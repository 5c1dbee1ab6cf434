/*
 * Completes a card flip in the push study screen. When a flip animation ends, it builds the
 * opposite face for the single word given by the activity's wordId, swaps it into the view flipper
 * and records the next face in flipDirection. Both new faces get a FlipCallbackListener, and the
 * word face is set to the accent held in cardSide.
 */
package com.pelmera.etsvoca2022.ui;

import android.view.animation.Animation;

import app.player.StudyCardView;
import app.player.StudyFrontCardView;
import app.worddb.WordDatabase;
import app.worddb.WordItem;

public final class PushStudyAnimationListener implements Animation.AnimationListener {
    public final PushStudyActivity activity;

    public PushStudyAnimationListener(PushStudyActivity activity) {
        this.activity = activity;
    }

    public void onAnimationStart(Animation animation) {
    }

    /**
     * Alternates card faces on each animation end. Phase 1 builds the StudyCardView face and moves
     * to phase 2. Any other phase builds the StudyFrontCardView word face and returns to phase 1.
     */
    public void onAnimationEnd(Animation animation) {
        // post only queues RotateBackRunnable, so it runs after this method has swapped in the new
        // face.
        this.activity.viewFlipper.post(this.activity.new RotateBackRunnable());
        if (this.activity.flipDirection == 1) {
            this.activity.flipDirection = 2;
            this.activity.studyCardView = new StudyCardView(this.activity);
            this.activity.studyCardView.listener = activity.new FlipCallbackListener();
            // Both faces load the same wordId and show it as 1 of 1.
            WordItem word = WordDatabase.getInstance(this.activity).getWord(this.activity.wordId);
            this.activity.studyCardView.showCard(word, 1, 1);
            this.activity.viewFlipper.addView(this.activity.studyCardView.rootView);
            this.activity.viewFlipper.showNext();
            // After addView the flipper holds two children. showNext moves to index 1, and
            // removing index 0 drops the old face, which leaves the new face as the only child at
            // index 0.
            this.activity.viewFlipper.removeViewAt(0);
            return;
        }
        this.activity.flipDirection = 1;
        this.activity.studyCard = new StudyFrontCardView(this.activity);
        this.activity.studyCard.listener = activity.new FlipCallbackListener();
        WordItem word = WordDatabase.getInstance(this.activity).getWord(this.activity.wordId);
        this.activity.studyCard.selectAccent(this.activity.cardSide);
        this.activity.studyCard.showWord(word, 1, 1);
        this.activity.viewFlipper.addView(this.activity.studyCard.cardView);
        this.activity.viewFlipper.showNext();
        this.activity.viewFlipper.removeViewAt(0);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
