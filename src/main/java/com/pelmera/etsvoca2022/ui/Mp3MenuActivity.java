/*
 * Shows the four mp3 versions with their download state, and lets the user open, download or
 * delete each one. loadMenuItems rebuilds menuItems from per-version preference flags. The adapter
 * draws fixed titles and shows the "downloaded" flag as the selected state of the row's icon. A
 * tap on a downloaded row opens Mp3ListActivity with a one-based index. A tap on a row that is not
 * downloaded, or on its icon, records pendingIndex, fills DownloadActivity's static fields and
 * starts it for a result. onActivityResult writes the flag for pendingIndex from the "down" extra,
 * and deletion clears the folder, recreates it empty and resets the flag.
 */
package com.pelmera.etsvoca2022.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmera.etsvoca2022.R;

import app.ui.listeners.RootCheckGuard;
import util.AppPaths;
import util.PrefsHelper;
import util.StatusBarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Mp3MenuActivity extends RootCheckGuard implements AdapterView.OnItemClickListener {

    /**
     * Points at this activity for the inner classes' dialogs, inflater and preference calls.
     */
    public Mp3MenuActivity          activity = null;
    public ListView                 listView = null;
    public MenuAdapter              adapter = null;
    /**
     * The row whose download is running, so onActivityResult knows which flag to set. It stays -1
     * until a download is started, and is kept across a recreation.
     */
    public int                      pendingIndex = -1;

    /**
     * One map per row in row order, with keys "download_url" (zip name), "download_path" (target
     * folder) and "downloaded" (Boolean flag).
     */
    public ArrayList<HashMap<String, Object>> menuItems=new ArrayList<HashMap<String, Object>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_menu);
        activity = this;
        // Restores the row whose download may still be running, so a result that arrives after
        // recreation sets the right flag.
        if (savedInstanceState != null) {
            pendingIndex = savedInstanceState.getInt("pendingIndex", -1);
        }

        StatusBarHelper.setStatusBarColor(this,getColor(R.color.title_background));

        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        // Filled before the adapter is attached, so the first layout already has four rows to
        // draw.
        loadMenuItems();

        adapter = new MenuAdapter(activity);
        listView.setDivider(null);
        listView.setAdapter(adapter);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override public void onBackPressed() {
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A menu recreated while the download runs still knows which row to mark.
        outState.putInt("pendingIndex", pendingIndex);
    }

    /**
     * ArrayAdapter with empty storage; its count comes from menuItems and each row is built from
     * that row's map.
     */
    public final class MenuAdapter extends ArrayAdapter<String> {

        public MenuAdapter(Context $context) {
            super($context, 0);

        }

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public View getView(final int $position, View $view, ViewGroup parent) {
            View view = $view;
            if (view == null) {
                view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mp3_menu_row, null);
            }
            TextView title1 = view.findViewById(R.id.txt_title1);
            TextView title2 = view.findViewById(R.id.txt_title2);
            ImageView btnDownload =view.findViewById(R.id.btnDownload);

            // The titles are fixed per position and must stay in the same order as the entries
            // built in loadMenuItems.
            switch ($position){
                case 0:
                    title1.setText("Version 1");
                    title2.setText("미/영/호주 발음 + 우리말 뜻");
                    break;
                case 1:
                    title1.setText("Version 2");
                    title2.setText("영국 발음 + 우리말 뜻");
                    break;
                case 2:
                    title1.setText("Version 3");
                    title2.setText("호주 발음 + 우리말 뜻");
                    break;
                case 3:
                    title1.setText("Version 4");
                    title2.setText("어휘 + 예문");
                    break;
            }

            // Unboxes the Boolean stored from preferences; the icon's selected state is also what
            // the click listener reads to choose delete or download.
            btnDownload.setSelected((boolean)menuItems.get($position).get("downloaded"));
            // A new listener on every bind ties a recycled icon to the row it now shows.
            btnDownload.setOnClickListener(new DownloadClickListener(this,btnDownload,$position));
            return view;
        }

        /**
         * Handles taps on a row's icon, remembering the adapter, the icon and the row position it
         * was bound to.
         */
        private final class DownloadClickListener implements View.OnClickListener{
            private MenuAdapter  menuAdapter;
            private ImageView   downloadButton;
            private int         position;

            DownloadClickListener(MenuAdapter $menuAdapter, ImageView $view, int $position){
                 menuAdapter =$menuAdapter;
                 downloadButton=$view;
                 position=$position;
            }

            @Override
            public void onClick(View v) {
                // A selected icon means the version is downloaded, so the tap asks to delete it
                // instead of downloading.
                if(downloadButton.isSelected()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setMessage("선택하신 MP3 파일을 삭제하시겠습니까?");
                    dialog.setCancelable(false);
                    dialog.setPositiveButton("예", new DeleteConfirmListener(this));
                    dialog.setNegativeButton("아니오", null);
                    dialog.create().show();
                }else {

                    // Recorded before the download starts so onActivityResult knows which
                    // preference flag to write.
                    pendingIndex=position;
                    String download_url=String.valueOf(menuItems.get(pendingIndex).get("download_url"));

                    // The download settings are passed through DownloadActivity's static fields
                    // rather than intent extras, so they are set just before it is started.
                    DownloadActivity.fromSolutionServer = true;
                    DownloadActivity.downloadFileName = download_url;
                    DownloadActivity.baseDir = String.valueOf(menuItems.get(position).get("download_path"));
                    DownloadActivity.noticeMessage = getString(R.string.download_mp3);
                    Intent intent = new Intent(activity, DownloadActivity.class);
                    // Request code 1 is not checked on return; only pendingIndex and the returned
                    // data decide what happens.
                    startActivityForResult(intent, 1);
                }
            }

            /**
             * Runs the deletion once the user confirms, using the position of the icon listener
             * that opened the dialog.
             */
            private final class DeleteConfirmListener implements DialogInterface.OnClickListener{
                private DownloadClickListener clickListener;
                DeleteConfirmListener(DownloadClickListener $listener){
                    clickListener=$listener;
                }

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The folder to remove is the row's "download_path", the same folder the
                    // download was given as baseDir.
                    File    file = new File(String.valueOf(menuItems.get(clickListener.position).get("download_path")));
                    DownloadActivity.deleteRecursively(file);
                    // Recreates the folder empty, so the version path still exists after deletion.
                    if(!file.exists())
                        file.mkdirs();

                    // Resets the flag for that row, using the same per-version keys that
                    // loadMenuItems and onItemClick read.
                    switch (clickListener.position){
                        case 0:
                            PrefsHelper.putBoolean(activity, "mp3_ver1_download_v1.0.3", false);
                            break;
                        case 1:
                            PrefsHelper.putBoolean(activity, "mp3_ver2_download_v1.0.3", false);
                            break;
                        case 2:
                            PrefsHelper.putBoolean(activity, "mp3_ver3_download_v1.0.3", false);
                            break;
                        case 3:
                            PrefsHelper.putBoolean(activity, "mp3_ver4_download_v1.0.3", false);
                            break;
                    }

                    // Rebuilds the rows from preferences and redraws, so the icon now shows the
                    // version as not downloaded.
                    loadMenuItems();
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Reads the flag straight from preferences rather than from menuItems, then either opens the
     * file list or starts the download.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("acme", "click item : " + position);

        String  filename=null,file_path=null;
        boolean downloaded=false;

        switch (position){
            case 0:
                filename="Version1_v1.0.3.zip";
                file_path=AppPaths.mp3Version1Path;
                downloaded= PrefsHelper.getBoolean(activity, "mp3_ver1_download_v1.0.3", false);
                break;
            case 1:
                filename="Version2_v1.0.3.zip";
                file_path=AppPaths.mp3Version2Path;
                downloaded= PrefsHelper.getBoolean(activity, "mp3_ver2_download_v1.0.3", false);
                break;
            case 2:
                filename="Version3_v1.0.3.zip";
                file_path=AppPaths.mp3Version3Path;
                downloaded= PrefsHelper.getBoolean(activity, "mp3_ver3_download_v1.0.3", false);
                break;
            case 3:
                filename="Version4_v1.0.3.zip";
                file_path=AppPaths.mp3Version4Path;
                downloaded= PrefsHelper.getBoolean(activity, "mp3_ver4_download_v1.0.3", false);
                break;
        }

        if(downloaded){
            Intent intent = new Intent(Mp3MenuActivity.this, Mp3ListActivity.class);
            // Mp3ListActivity expects a one-based index: row 0 sends 1, which selects
            // mp3Version1Path there.
            intent.putExtra("mp3_index",position + 1);
            startActivity(intent);
        }else {

            // Same handoff as the icon path: remember the row, fill DownloadActivity's static
            // fields, then wait for the result.
            pendingIndex=position;

            DownloadActivity.fromSolutionServer = true;
            DownloadActivity.downloadFileName = filename;
            DownloadActivity.baseDir = file_path;
            DownloadActivity.noticeMessage = getString(R.string.download_mp3);
            Intent intent = new Intent(this, DownloadActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With no result data nothing is written, so the flag and the drawn rows stay as they
        // were.
        if (data == null) return;

        // When pendingIndex is still -1 no case matches and no flag is written.
        switch(pendingIndex){
            case 0:
                // A true "down" extra marks the version downloaded and refreshes the rows; a false
                // one stores false and leaves the rows as drawn.
                if(data.getBooleanExtra("down",false)){
                    PrefsHelper.putBoolean(activity, "mp3_ver1_download_v1.0.3", true);
                    loadMenuItems();
                    adapter.notifyDataSetChanged();
                }else{
                    PrefsHelper.putBoolean(activity, "mp3_ver1_download_v1.0.3", false);
                }
                break;
            case 1:
                if(data.getBooleanExtra("down",false)){
                    PrefsHelper.putBoolean(activity, "mp3_ver2_download_v1.0.3", true);
                    loadMenuItems();
                    adapter.notifyDataSetChanged();
                }else{
                    PrefsHelper.putBoolean(activity, "mp3_ver2_download_v1.0.3", false);
                }
                break;
            case 2:
                if(data.getBooleanExtra("down",false)){
                    PrefsHelper.putBoolean(activity, "mp3_ver3_download_v1.0.3", true);
                    loadMenuItems();
                    adapter.notifyDataSetChanged();
                }else{
                    PrefsHelper.putBoolean(activity, "mp3_ver3_download_v1.0.3", false);
                }
                break;
            case 3:
                if(data.getBooleanExtra("down",false)){
                    PrefsHelper.putBoolean(activity, "mp3_ver4_download_v1.0.3", true);
                    loadMenuItems();
                    adapter.notifyDataSetChanged();
                }else{
                    PrefsHelper.putBoolean(activity, "mp3_ver4_download_v1.0.3", false);
                }
                break;

        }


    }

    /**
     * Clears the list and adds four entries in a fixed order; that order is the row position used
     * by every switch in this class.
     */
    public void loadMenuItems(){

        menuItems.removeAll(menuItems);
        HashMap<String,Object> item1=new HashMap<String, Object>();
        item1.put("download_url","Version1_v1.0.3.zip");
        item1.put("download_path",AppPaths.mp3Version1Path);
        item1.put("downloaded",PrefsHelper.getBoolean(activity,"mp3_ver1_download_v1.0.3",false));
        menuItems.add(item1);

        HashMap<String,Object> item2=new HashMap<String, Object>();
        item2.put("download_url","Version2_v1.0.3.zip");
        item2.put("download_path",AppPaths.mp3Version2Path);
        item2.put("downloaded",PrefsHelper.getBoolean(activity,"mp3_ver2_download_v1.0.3",false));
        menuItems.add(item2);

        HashMap<String,Object> item3=new HashMap<String, Object>();
        item3.put("download_url","Version3_v1.0.3.zip");
        item3.put("download_path",AppPaths.mp3Version3Path);
        item3.put("downloaded",PrefsHelper.getBoolean(activity,"mp3_ver3_download_v1.0.3",false));
        menuItems.add(item3);

        HashMap<String,Object> item4=new HashMap<String, Object>();
        item4.put("download_url","Version4_v1.0.3.zip");
        item4.put("download_path",AppPaths.mp3Version4Path);
        item4.put("downloaded",PrefsHelper.getBoolean(activity,"mp3_ver4_download_v1.0.3",false));
        menuItems.add(item4);

    }
}
