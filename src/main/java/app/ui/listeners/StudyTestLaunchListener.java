/*
 * Dialog button handler that leaves the study screen for a test. In note mode the test starts with
 * the note flag set, and otherwise it gets select_type 1 and the current day. The intent is
 * started through activityRef, and the study activity then finishes so that back from the test
 * does not return to it.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelmera.etsvoca2022.ui.StudyActivity;
import com.pelmera.etsvoca2022.ui.TestActivity;

public final class StudyTestLaunchListener implements DialogInterface.OnClickListener {

    public final StudyActivity studyActivity;

    public StudyTestLaunchListener(StudyActivity studyActivity) {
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
