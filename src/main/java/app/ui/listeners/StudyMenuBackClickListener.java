/*
 * Click handler that sends a tap through the study menu activity's onBackPressed, so it behaves
 * exactly like the system back action.
 */
package app.ui.listeners;

import android.view.View;

import com.pelmera.etsvoca2022.ui.StudyMenuActivity2;

public final class StudyMenuBackClickListener implements View.OnClickListener {

    public final StudyMenuActivity2 menuActivity;

    public StudyMenuBackClickListener(StudyMenuActivity2 menuActivity) {
        this.menuActivity = menuActivity;
    }

    @Override
    public void onClick(View v) {
        menuActivity.onBackPressed();
    }
}
