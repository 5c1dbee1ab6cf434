package com.pelmera.etsvoca2022.ui;

import android.view.animation.Animation;

import app.player.StudyCardView;
import app.player.StudyCardView2;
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
     * to phase 2. Any other phase builds the StudyCardView2 word face and returns to phase 1.
     */
    public void onAnimationEnd(Animation animation) {
        this.activity.flipper.post(this.activity.new FlipRunnable());
        if (this.activity.phase == 1) {
            this.activity.phase = 2;
            this.activity.studyCard = new StudyCardView(this.activity.context);
            this.activity.studyCard.listener = activity.new PushCardListener();
            // Both faces load the same wordIndex and show it as 1 of 1.
            WordItem word = WordDatabase.getInstance(this.activity).getWord(this.activity.wordIndex);
            this.activity.studyCard.showCard(word, 1, 1);
            // Add the new card, flip to it, then drop the old view at index 0, so the flipper
            // holds only the current card.
            this.activity.flipper.addView(this.activity.studyCard.rootView);
            this.activity.flipper.showNext();
            this.activity.flipper.removeViewAt(0);
            return;
        }
        this.activity.phase = 1;
        this.activity.wordCard = new StudyCardView2(this.activity.context);
        this.activity.wordCard.listener = activity.new PushCardListener();
        WordItem word = WordDatabase.getInstance(this.activity).getWord(this.activity.wordIndex);
        this.activity.wordCard.selectAccent(this.activity.accent);
        this.activity.wordCard.showWord(word, 1, 1);
        // Same add, flip, then remove order as the other branch.
        this.activity.flipper.addView(this.activity.wordCard.cardView);
        this.activity.flipper.showNext();
        this.activity.flipper.removeViewAt(0);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
