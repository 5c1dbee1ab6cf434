/*
 * Shows the info screen. The logo and homepage images open the site URL with ACTION_VIEW, and the
 * back button calls onBackPressed.
 */
package com.pelmera.etsvoca2022.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.pelmera.etsvoca2022.R;

import app.ui.listeners.RootCheckGuard;
import util.StatusBarHelper;

public class InfoActivity extends RootCheckGuard implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both images open the same URL, and clicks from any other view id are ignored.
        if (id == R.id.img_info_homepage || id == R.id.img_ybm_logo) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.books.example")));
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_info);

        StatusBarHelper.setStatusBarColor(this, getColor(R.color.title_background));

        // The activity itself listens to both images, while the back button uses its own anonymous
        // listener.
        findViewById(R.id.img_ybm_logo).setOnClickListener(this);
        findViewById(R.id.img_info_homepage).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
