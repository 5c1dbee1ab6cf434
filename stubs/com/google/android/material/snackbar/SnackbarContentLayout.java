// Stand-in for com.google.android.material.snackbar.SnackbarContentLayout (not served): the inflated bar content, its message and action views.
package com.google.android.material.snackbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmera.etsvoca2022.R;

public class SnackbarContentLayout extends LinearLayout {
    /**
     * Public here; the library keeps both views private behind getters.
     */
    public TextView messageView;
    public Button actionView;

    public SnackbarContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageView = findViewById(R.id.snackbar_text);
        actionView = findViewById(R.id.snackbar_action);
    }

    public TextView getMessageView() {
        return messageView;
    }
}
