/*
 * Forwards a tap on a day row's TOEIC study button to chooseStudyMode with study type 2, which
 * startStudySession maps to ToeicStudyActivity.
 */
package app.pridero;

import android.view.View;

public final class ToeicStudyButtonListener
        implements View.OnClickListener {
    public final StudyMenuAdapter owner;
    public final int position;

    public ToeicStudyButtonListener(StudyMenuAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        StudyMenuAdapter.chooseStudyMode(
                this.owner,
                2,
                this.position);
    }
}
