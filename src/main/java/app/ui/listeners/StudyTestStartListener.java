/*
 * Starts the test screen from a study dialog and closes the study screen. noteMode decides the
 * extras: a note test gets note set to true, while a day test gets select_type 1 plus the study
 * activity's day. The launch goes through activityRef before finish, so the study screen leaves
 * the back stack.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelmera.etsvoca2022.ui.StudyActivity;
import com.pelmera.etsvoca2022.ui.TestActivity;

public final class StudyTestStartListener implements DialogInterface.OnClickListener {

    public final StudyActivity studyActivity;

    public StudyTestStartListener(StudyActivity studyActivity) {
        this.studyActivity = studyActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (studyActivity.noteMode) {
            Intent intent = new Intent(studyActivity, TestActivity.class);
            intent.putExtra("note", true);
            studyActivity.activityRef.startActivity(intent);
            studyActivity.finish();
        } else {
            Intent intent = new Intent(studyActivity, TestActivity.class);
            intent.putExtra("select_type", 1);
            intent.putExtra("day", studyActivity.day);
            studyActivity.activityRef.startActivity(intent);
            studyActivity.finish();
        }
    }
}
