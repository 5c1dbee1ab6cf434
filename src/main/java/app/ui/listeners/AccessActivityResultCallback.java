package app.ui.listeners;

import com.pelmera.etsvoca2022.ui.AccessActivity;

public final class AccessActivityResultCallback implements androidx.activity.result.b_2 {
    public final AccessActivity activity;

    public AccessActivityResultCallback(AccessActivity accessActivity) {
        this.activity = accessActivity;
    }

    /**
     * Whatever the result holds, openSplash runs. The cast only fixes the expected result type.
     */
    @Override
    public final void a(Object result) {
        androidx.activity.result.a_2 activityResult = (androidx.activity.result.a_2) result;
        activity.openSplash();
    }
}
