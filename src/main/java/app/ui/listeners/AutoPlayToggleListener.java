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

import com.google.android.material.snackbar.BaseTransientBottomBar$c;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.ui.ToeicStudyActivity;

public final class AutoPlayToggleListener implements CompoundButton.OnCheckedChangeListener {

	public final ToeicStudyActivity activity;
	public final SharedPreferences.Editor editor;
    public AutoPlayToggleListener(ToeicStudyActivity activity, SharedPreferences.Editor edit) {
		this.activity = activity;
		this.editor = edit;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Calls b(3) on any snackbar already shown before a new one is built.
        if (activity.snackbar != null) activity.snackbar.b(3);

        String msg = null;
        if (isChecked){
            msg = activity.getString(R.string.toast_txt1);
        }else{
            msg = activity.getString(R.string.toast_txt2);
        }

        activity.autoPlay = isChecked;
        // commit writes synchronously, so the setting is stored before the snackbar appears. Its
        // boolean result is ignored.
        editor.putBoolean("auto_play", isChecked ).commit();

        ViewGroup parent = null;
        View snackbarView = activity.findViewById(R.id.root_view);

        View view = snackbarView;
        int[] SNACKBAR_BEHAVIOR_ATTR = Snackbar.r;
        // Walks up from root_view looking for a CoordinatorLayout. It stops at the content frame
        // and otherwise keeps the outermost FrameLayout seen.
        do {
            if (view instanceof CoordinatorLayout) {
                parent = (ViewGroup)view;
                break;
            }
            if ((view instanceof FrameLayout)) {
                // We've reached the content view of the Activity, use it anyway
                if (view.getId() == android.R.id.content) {
                    ViewGroup parent2 = (ViewGroup)view;
                    parent = parent2;
                    break;
                }

                // Keep the most top parent view, we will use it for Snackbar
                // if we didn't encounter with CoordinatorLayout
                parent = (ViewGroup)view;
            }
            // Continue with the parent view
            if (view != null) {
                ViewParent parent2 = view.getParent();
                if ((parent2 instanceof View)) {
                    view = (View)parent2;
                } else {
                    view = null;
                }
            }
        } while (view != null);
        // Throws if root_view is missing or no FrameLayout or CoordinatorLayout encloses it.
        if(parent == null)throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        TypedArray a = context.obtainStyledAttributes(SNACKBAR_BEHAVIOR_ATTR);
        int snackbarStyleResId = a.getResourceId(0, -1);
        int snackbarButtonStyleResId = a.getResourceId(1, -1);
        a.recycle();
        // The material layout is used only when the theme resolves both styled attributes;
        // otherwise the design layout is used.
        boolean isNewMaterial = snackbarStyleResId != -1 && snackbarButtonStyleResId != -1;
        int layoutId = isNewMaterial ? R.layout.mtrl_layout_snackbar_include : R.layout.design_layout_snackbar_include;
        final SnackbarContentLayout content = (SnackbarContentLayout) inflater.inflate(layoutId, parent, false);
        Snackbar snackbar = new Snackbar(context,parent, content, content);
        SnackbarContentLayout contentLayout = (SnackbarContentLayout)snackbar.c_3.getChildAt(0);
        TextView textView = contentLayout.getMessageView();
        textView.setText(msg);
        snackbar.e = -1;
        activity.snackbar = snackbar;

        // Show the snackbar through the snackbar manager
        Snackbar shownSnackbar = activity.snackbar;
        com.google.android.material.snackbar.i_2 manager = com.google.android.material.snackbar.i_2.b();
        int duration = shownSnackbar.g();
        BaseTransientBottomBar$c callback = shownSnackbar.m;
        // Everything below runs under manager.a, so the current and next records change together.
        synchronized (manager.a) {
            // When this callback is already current, its duration is updated, its pending messages
            // are removed, and d restarts it.
            if (manager.c(callback)) {
                com.google.android.material.snackbar.i_2.c current = manager.c;
                current.b = duration;
                manager.b.removeCallbacksAndMessages(current);
                manager.d(manager.c);
            } else {
                com.google.android.material.snackbar.i_2.c next = manager.d;
                // Reuses the queued record if it belongs to this callback; otherwise it replaces
                // any other queued one.
                if (next != null && callback != null && next.a.get() == callback) {
                    manager.d.b = duration;
                } else {
                    manager.d = new com.google.android.material.snackbar.i_2.c(duration, callback);
                }
                com.google.android.material.snackbar.i_2.c current = manager.c;
                // With nothing current, or when a(current, 4) returns false, the queued record
                // becomes current and is shown.
                if (current == null || !manager.a(current, 4)) {
                    manager.c = null;
                    com.google.android.material.snackbar.i_2.c pending = manager.d;
                    if (pending != null) {
                        manager.c = pending;
                        manager.d = null;
                        com.google.android.material.snackbar.i_2.b_2 pendingCallback = pending.a.get();
                        if (pendingCallback != null) {
                            pendingCallback.a();
                        } else {
                            // If the record's callback reference is empty, nothing is left
                            // current.
                            manager.c = null;
                        }
                    }
                }
            }
        }

        // Playback is set to -1 after the message is shown.
        activity.playStateLive.setValue(-1);

    }
}
