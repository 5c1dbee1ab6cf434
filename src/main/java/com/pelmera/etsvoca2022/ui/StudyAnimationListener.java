/*
 * Completes a card flip in the study screen. When the flip animation ends, it builds the other
 * face for the card at cardIndex in studyCards, adds it to cardFlipper, shows it and removes the
 * old face. A flipDirection of 1 builds a StudyCardView and switches to 2. Any other value builds
 * a StudyFrontCardView with the soundType accent and sets flipDirection back to 1.
 */
package com.pelmera.etsvoca2022.ui;

import android.view.animation.Animation;

import app.player.StudyCardView;
import app.player.StudyFrontCardView;

public final class StudyAnimationListener implements Animation.AnimationListener {
    public final StudyActivity activity;

    public StudyAnimationListener(StudyActivity activity) {
        this.activity = activity;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.activity.cardFlipper.post(this.activity.new FlipStartRunnable());
        if (this.activity.flipDirection == 1) {
            this.activity.flipDirection = 2;
            StudyCardView card = new StudyCardView(this.activity.activityRef);
            this.activity.cardHolder = card;
            card.listener = this.activity.new CardNavigator();
            // Position is shown 1-based: cardIndex 2 in a list of 10 appears as 3 of 10. cardIndex
            // must lie within the list, or get throws.
            card.showCard(this.activity.studyCards.get(this.activity.cardIndex), this.activity.cardIndex + 1, this.activity.studyCards.size());
            this.activity.cardFlipper.addView(this.activity.cardHolder.rootView);
        } else {
            this.activity.flipDirection = 1;
            StudyFrontCardView card = new StudyFrontCardView(this.activity.activityRef);
            this.activity.currentCard = card;
            card.listener = this.activity.new CardNavigator();
            card.selectAccent(this.activity.soundType);
            card.showWord(this.activity.studyCards.get(this.activity.cardIndex), this.activity.cardIndex + 1, this.activity.studyCards.size());
            this.activity.cardFlipper.addView(this.activity.currentCard.cardView);
        }
        this.activity.cardFlipper.showNext();
        // Runs after addView in either branch, so index 0 is always the old face and the new face
        // is left in place.
        this.activity.cardFlipper.removeViewAt(0);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
