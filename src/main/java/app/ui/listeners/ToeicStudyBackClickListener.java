/*
 * Click handler that sends a tap through the study activity's onBackPressed, so it acts exactly
 * like the system back action.
 */
package app.ui.listeners;

import android.view.View;

import com.pelmera.etsvoca2022.ui.ToeicStudyActivity;

public final class ToeicStudyBackClickListener implements View.OnClickListener {

    public final ToeicStudyActivity toeicActivity;

    public ToeicStudyBackClickListener(ToeicStudyActivity toeicActivity) {
        this.toeicActivity = toeicActivity;
    }

    @Override
    public void onClick(View v) {
        toeicActivity.onBackPressed();
    }
}
