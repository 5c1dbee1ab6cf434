// Stand-in for com.google.android.material.snackbar.SnackbarContentLayout (not served): the inflated bar content, message `d` and action `e`.
package com.google.android.material.snackbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmera.etsvoca2022.R;

public class SnackbarContentLayout extends LinearLayout {
    public TextView d;
    public Button e;

    public SnackbarContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        d = findViewById(R.id.snackbar_text);
        e = findViewById(R.id.snackbar_action);
    }

    public TextView getMessageView() {
        return d;
    }
}
