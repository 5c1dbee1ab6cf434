/*
 * Handles the auto-play switch. It stores the new state on the study activity and in shared
 * preferences under auto_play, then builds a snackbar with one of two message strings. The
 * snackbar is queued with the shared SnackbarManager by hand rather than through show. It is kept
 * on the activity so the next toggle can dismiss it first, and the play state is set to -1 at the
 * end.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.material.snackbar.SnackbarManager;
import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.ui.ToeicStudyActivity;

public final class AutoPlayToggleListener implements CompoundButton.OnCheckedChangeListener {

	public final ToeicStudyActivity activity;
	/**
	 * Editor supplied by the caller; every toggle writes through it.
	 */
	public final SharedPreferences.Editor editor;
    public AutoPlayToggleListener(ToeicStudyActivity activity, SharedPreferences.Editor edit) {
		this.activity = activity;
		this.editor = edit;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Calls dispatchDismiss(3) on any snackbar already shown before a new one is built.
        if (activity.snackbar != null) activity.snackbar.dispatchDismiss(3);

        String msg = null;
        if (isChecked){
            msg = activity.getString(R.string.toast_txt1);
        }else{
            msg = activity.getString(R.string.toast_txt2);
        }

        // The in-memory flag and the stored preference are set together. commit writes
        // synchronously, and its boolean result is ignored.
        activity.autoPlay = isChecked;
        editor.putBoolean("auto_play", isChecked ).commit();

        // Climbs from root_view toward the window to pick the snackbar parent. A CoordinatorLayout
        // wins and the content FrameLayout stops the search. Otherwise the last FrameLayout seen,
        // which is the outermost, is used.
        ViewGroup parent = null;
        View view = activity.findViewById(R.id.root_view);
        do {
            if (view instanceof CoordinatorLayout) {
                parent = (ViewGroup)view;
                break;
            }
            if ((view instanceof FrameLayout)) {
                // We've reached the content view of the Activity, use it anyway
                if (view.getId() == android.R.id.content) {
                    parent = (ViewGroup)view;
                    break;
                }

                // Keep the most top parent view, we will use it for Snackbar
                // if we didn't encounter with CoordinatorLayout
                parent = (ViewGroup)view;
            }
            // Continue with the parent view
            if (view != null) {
                ViewParent parent2 = view.getParent();
                // A parent that is not a View, such as the view root, ends the climb.
                if ((parent2 instanceof View)) {
                    view = (View)parent2;
                } else {
                    view = null;
                }
            }
        } while (view != null);
        // Reached when root_view is missing, because findViewById then returns null and the loop
        // exits at once. Also reached when no FrameLayout or CoordinatorLayout encloses it.
        if(parent == null)throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // getResourceId yields -1 for an attribute the theme leaves unset. With both attributes
        // set, the mtrl layout is inflated; if either is -1, the design layout is used.
        TypedArray a = context.obtainStyledAttributes(Snackbar.SNACKBAR_CONTENT_STYLE_ATTRS);
        int snackbarStyleResId = a.getResourceId(0, -1);
        int snackbarButtonStyleResId = a.getResourceId(1, -1);
        a.recycle();
        boolean isNewMaterial = snackbarStyleResId != -1 && snackbarButtonStyleResId != -1;
        int layoutId = isNewMaterial ? R.layout.mtrl_layout_snackbar_include : R.layout.design_layout_snackbar_include;
        // Inflated with parent only for layout parameters; attachToRoot is false, so it is not
        // added here.
        final SnackbarContentLayout content = (SnackbarContentLayout) inflater.inflate(layoutId, parent, false);
        Snackbar snackbar = new Snackbar(context,parent, content, content);
        // The message view is taken from the first child of the snackbar's view.
        SnackbarContentLayout contentLayout = (SnackbarContentLayout)snackbar.view.getChildAt(0);
        TextView textView = contentLayout.getMessageView();
        textView.setText(msg);
        snackbar.duration = -1;
        // Stored so that the next toggle's dispatchDismiss reaches this snackbar.
        activity.snackbar = snackbar;

        // Show the snackbar through the snackbar manager
        SnackbarManager manager = SnackbarManager.getInstance();
        // duration and managerCallback are read before locking, and the record created or updated
        // below stores this duration.
        int duration = snackbar.getDuration();
        SnackbarManager.Callback callback = snackbar.managerCallback;
        // Everything below runs under manager.lock, so the current and next records change together.
        synchronized (manager.lock) {
            // When this callback is already current, its duration is updated, its pending messages
            // are removed, and scheduleTimeoutLocked restarts it.
            if (manager.isCurrentSnackbarLocked(callback)) {
                SnackbarManager.SnackbarRecord current = manager.currentSnackbar;
                current.duration = duration;
                manager.handler.removeCallbacksAndMessages(current);
                manager.scheduleTimeoutLocked(manager.currentSnackbar);
            } else {
                SnackbarManager.SnackbarRecord next = manager.nextSnackbar;
                // A record already queued for this callback keeps its place and only takes the new
                // duration. Any other queued record is replaced, so at most one snackbar waits.
                if (next != null && callback != null && next.callback.get() == callback) {
                    manager.nextSnackbar.duration = duration;
                } else {
                    manager.nextSnackbar = new SnackbarManager.SnackbarRecord(duration, callback);
                }
                SnackbarManager.SnackbarRecord current = manager.currentSnackbar;
                // With nothing current, or when cancelSnackbarLocked(current, 4) returns false, the
                // queued record becomes current and is shown.
                if (current == null || !manager.cancelSnackbarLocked(current, 4)) {
                    // current is cleared before next is promoted. If callback.get() returns null,
                    // the manager is left with nothing current.
                    manager.currentSnackbar = null;
                    SnackbarManager.SnackbarRecord pending = manager.nextSnackbar;
                    if (pending != null) {
                        manager.currentSnackbar = pending;
                        manager.nextSnackbar = null;
                        SnackbarManager.Callback pendingCallback = pending.callback.get();
                        if (pendingCallback != null) {
                            pendingCallback.show();
                        } else {
                            manager.currentSnackbar = null;
                        }
                    }
                }
            }
        }

        // -1 is the same play-state value BookmarkToggleListener sets when it rebuilds the list.
        activity.playStateLive.setValue(-1);

    }
}
