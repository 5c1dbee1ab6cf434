/*
 * Shows the mp3 files of one downloaded version as a list where rows can be selected, then hands
 * the selection to the player dialog. onCreate turns the "mp3_index" extra into a folder: 1 to 4
 * map to the four AppPaths version folders, and any other value maps to a fixed sound folder under
 * external storage. It lists that folder, sorts the absolute paths and fills two parallel lists,
 * one with full paths and one with the folder prefix removed. Row taps, the select-all button and
 * the cancel button edit two selection lists that are kept in step, and the adapter redraws each
 * row's mark from selectedPaths. The play button copies the selection into PlayerDialog's static
 * paths and titles lists before it shows the dialog.
 */
package com.pelmera.etsvoca2022.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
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
import app.player.PlayerDialog;
import util.AppPaths;
import util.StatusBarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class Mp3ListActivity extends RootCheckGuard implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Points at this activity so the inner adapter can reach getSystemService when it inflates
     * rows.
     */
    public Mp3ListActivity          activity   = null;
    public ListView                 listView   = null;
    public FileAdapter              adapter    = null;
    /**
     * Parallel with filePaths: index i in both lists names the same file, and the adapter and
     * onItemClick rely on that pairing.
     */
    public ArrayList<String>        fileNames  = new ArrayList<String>();
    public ArrayList<String>        filePaths  = new ArrayList<String>();
    /**
     * Changed together with selectedPaths, so both hold entries in tap order rather than list
     * order; this order is what the player receives.
     */
    public ArrayList<String>        selectedNames  = new ArrayList<String>();
    public ArrayList<String>        selectedPaths  = new ArrayList<String>();
    /**
     * One-based version number from the intent, or -1 when the extra is absent, which falls to the
     * default folder.
     */
    public int                      mp3Index=-1;
    public PlayerDialog             playerDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3_list);
        activity = this;

        StatusBarHelper.setStatusBarColor(this,getColor(R.color.title_background));
        mp3Index=getIntent().getIntExtra("mp3_index",-1);

        String path="",prefix=null;
        // Initialises the shared paths when they are still empty, so the version paths read in the
        // switch below are filled.
        if(TextUtils.isEmpty(AppPaths.rootPath)) AppPaths.init(activity);

        // Example: index 2 uses mp3Version2Path as the folder to list and also as the prefix
        // stripped from each display name.
        switch (mp3Index){
            case 1:
                path = AppPaths.mp3Version1Path;
                prefix = AppPaths.mp3Version1Path;
                ((TextView)findViewById(R.id.txtTitle)).setText("미/영/호주 발음 + 우리말 뜻");
                break;
            case 2:
                path = AppPaths.mp3Version2Path;
                prefix = AppPaths.mp3Version2Path;
                ((TextView)findViewById(R.id.txtTitle)).setText("영국 발음 + 우리말 뜻");
                break;
            case 3:
                path = AppPaths.mp3Version3Path;
                prefix = AppPaths.mp3Version3Path;
                ((TextView)findViewById(R.id.txtTitle)).setText("호주 발음 + 우리말 뜻");
                break;
            case 4:
                path = AppPaths.mp3Version4Path;
                prefix = AppPaths.mp3Version4Path;
                ((TextView)findViewById(R.id.txtTitle)).setText("어휘 + 예문");
                break;
            default:
                path=Environment.getExternalStorageDirectory().getPath() + "/acme/ETSVoca/sound/";
                break;
        }

        File     f = new File(path);
        File[]   files = f.listFiles();
        String[] nameStrings = new String[files.length];
        int   i;

        for(i=0 ; i<files.length ; i++){
            nameStrings[i] = files[i].getAbsolutePath();
        }
        // Sorting ignores case, so "b.mp3" and "A.mp3" come out as "A.mp3", "b.mp3"; all entries
        // share the same folder, so this orders them by file name.
        Arrays.sort(nameStrings, String.CASE_INSENSITIVE_ORDER);

        for(i=0 ; i<nameStrings.length ; i++){
            // replace removes every occurrence of the prefix, so "/v1/" and "/v1/01.mp3" give
            // "01.mp3"; the String object added to filePaths is the same one later put in
            // selectedPaths.
            fileNames.add(nameStrings[i].replace(prefix, ""));
            filePaths.add(nameStrings[i]);
        }

        findViewById(R.id.btnPlay).setOnClickListener(this);
        findViewById(R.id.btnAll).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);

        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        // The adapter holds no items of its own; its count and rows come from fileNames, filePaths
        // and selectedPaths.
        adapter = new FileAdapter(activity);
        listView.setDivider(null);
        listView.setAdapter(adapter);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onDestroy() {
        // Stops playback of the last dialog opened from this screen before the activity goes away.
        if(playerDialog!=null)
            playerDialog.pause();
        super.onDestroy();
    }

    @Override public void onBackPressed() {
        finish();
    }

    /**
     * ArrayAdapter with empty storage whose getCount and getView read the activity's lists
     * directly.
     */
    public final class FileAdapter extends ArrayAdapter<String> {

        public FileAdapter(Context $context) {
            super($context, 0);

        }

        @Override
        public int getCount() {
            return fileNames.size();
        }

        @Override
        public View getView(final int $position, View $view, ViewGroup parent) {

            View view = $view;
            if (view == null) {
                // Inflates a row only when no recycled view is passed in; recycled rows are fully
                // rebound below.
                view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mp3_list_row, null);

            }
            TextView    mp3Title= view.findViewById(R.id.txtFile);
            ImageView   imgSelect = view.findViewById(R.id.imgSelect);

            mp3Title.setText(fileNames.get($position));
            // Selected entries are the same String instances held in filePaths
            boolean selected=false;
            // Linear scan of the selection for each drawn row, so the work grows with the number
            // of selected files.
            for(String s:selectedPaths){
                if(s==filePaths.get($position)){
                    selected=true;
                }
            }

            imgSelect.setSelected(selected);
            return view;
        }

    }

    /**
     * Toggles a file in or out of the selection: a tap on an unselected row appends its path and
     * name, and a second tap on it removes both.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        boolean selected=false;

        for(String s:selectedPaths){
            if(s==filePaths.get(position)){
               selected=true;
            }
        }

        if(selected){
            // remove(Object) matches by equals and drops only the first equal entry, keeping the
            // two selection lists the same length.
            selectedPaths.remove(filePaths.get(position));
            selectedNames.remove(fileNames.get(position));
        }else{
            selectedPaths.add(filePaths.get(position));
            selectedNames.add(fileNames.get(position));
        }

        // Redraws the visible rows so their marks follow the new selection.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder dialog;
        switch (v.getId()){
            case R.id.btnPlay:
                // Removing a list's own elements empties it, so the player's static lists are
                // replaced rather than added to.
                PlayerDialog.paths.removeAll(PlayerDialog.paths);
                PlayerDialog.paths.addAll(selectedPaths);

                PlayerDialog.titles.removeAll(PlayerDialog.titles);
                PlayerDialog.titles.addAll(selectedNames);

                // The static lists are filled even when the selection is empty, but the dialog
                // opens only if at least one file is selected.
                if(selectedPaths.size()>0){
                    // Kept in a field so onDestroy can pause it.
                    playerDialog = new PlayerDialog(activity);
                    playerDialog.setCanceledOnTouchOutside(false);
                    playerDialog.show();
                }else{
                    dialog=new AlertDialog.Builder(activity);

                    dialog.setMessage("재생할 파일을 선택해주세요.");
                    dialog.setCancelable(false);
                    dialog.setPositiveButton("확인", null);
                    dialog.create().show();
                }
                break;
            case R.id.btnAll:
                // Selects every file in list order, replacing any earlier selection.
                selectedPaths.removeAll(selectedPaths);
                selectedPaths.addAll(filePaths);
                selectedNames.removeAll(selectedNames);
                selectedNames.addAll(fileNames);
                adapter.notifyDataSetChanged();
                break;
            case R.id.btnCancel:
                // Clears both selection lists, then redraws so no row shows a mark.
                selectedPaths.removeAll(selectedPaths);
                selectedNames.removeAll(selectedNames);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
