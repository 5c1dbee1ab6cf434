/*
 * Shows the user's saved words as a tappable list where rows can be picked one at a time or all at
 * once, and the picked words can be deleted, studied or tested. Words are loaded once in onCreate
 * and reloaded after a delete, or in onResume when the count has changed. allWords and
 * selectedWords are shared by the click handlers and the inner WordAdapter, which reads both on
 * every redraw. Each change to the selection also resets a stored study index through
 * resetStudyIndex. Study and test hand the selection over through WordDatabase.pendingWords before
 * starting the next screen.
 */
package com.pelmera.etsvoca2022.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.listeners.RootCheckGuard;
import util.StatusBarHelper;
import app.worddb.WordDatabase;
import app.worddb.WordItem;

import com.pelmera.etsvoca2022.R;

import java.util.ArrayList;

public class MyWordActivity extends RootCheckGuard implements AdapterView.OnItemClickListener, View.OnClickListener {

    public ListView listView = null;
    public WordAdapter adapter = null;
    /**
     * allWords backs the adapter's rows and count. selectedWords holds a subset of those same
     * objects, in the order they were tapped, and membership is tested by reference; replacing
     * allWords therefore leaves any old selection pointing at objects no longer shown.
     */
    public ArrayList<WordItem> allWords = new ArrayList<>(), selectedWords = new ArrayList<>();

    /**
     * Self-reference set in onCreate, used as the Context by the anonymous listeners and by
     * WordAdapter.
     */
    public MyWordActivity activity;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_myword);

        this.activity = this;

        StatusBarHelper.setStatusBarColor(this, this.getColor(R.color.title_background));

        // Loaded before the adapter is attached, so the first layout pass already sees the full
        // list.
        this.allWords = WordDatabase.getInstance(this.activity).getSavedWords();

        ImageView btn;

        btn = this.findViewById(R.id.btnDelete);
        btn.setOnClickListener(this);

        btn = this.findViewById(R.id.btnAll);
        btn.setOnClickListener(this);

        btn = this.findViewById(R.id.btnCancel);
        btn.setOnClickListener(this);

        btn = this.findViewById(R.id.btnStudy);
        btn.setOnClickListener(this);

        btn = this.findViewById(R.id.btnTest);
        btn.setOnClickListener(this);

        this.listView = this.findViewById(R.id.listView);
        this.listView.setOnItemClickListener(this);

        // The adapter keeps no items of its own; getCount and getView read allWords and
        // selectedWords from this activity, so notifyDataSetChanged is enough after either list
        // changes.
        this.adapter = new WordAdapter(this.activity);
        this.listView.setDivider(null);
        this.listView.setAdapter(this.adapter);

        // The back arrow takes the same path as the system back key, which just finishes the
        // activity.
        this.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public final void onBackPressed() {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDelete: {
                AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);

                alert.setMessage("나만의 단어장에서 선택하신 단어를 삭제하시겠습니까? ");
                alert.setCancelable(false);
                alert.setPositiveButton("예", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Sets the stored progress of each selected word to 0, keyed by its unit,
                        // number and category; the list is then rebuilt from whatever
                        // getSavedWords returns afterwards.
                        for (WordItem item : selectedWords) {
                            WordDatabase.getInstance(activity).saveProgress(item.unit, item.number, item.category, 0);
                        }

                        // Both lists are emptied before the reload, so no selection survives a
                        // delete and the adapter redraws from the fresh list.
                        allWords.removeAll(allWords);
                        selectedWords.removeAll(selectedWords);
                        allWords = WordDatabase.getInstance(activity).getSavedWords();

                        adapter.notifyDataSetChanged();

                        resetStudyIndex();
                    }
                });
                alert.setNegativeButton("아니오", null);
                alert.create().show();
                break;
            }
            case R.id.btnAll: {
                // Cleared first so that words already selected are not added a second time.
                this.selectedWords.removeAll(selectedWords);
                this.selectedWords.addAll(this.allWords);

                this.adapter.notifyDataSetChanged();

                resetStudyIndex();
                break;
            }
            case R.id.btnCancel: {
                this.selectedWords.removeAll(selectedWords);

                this.adapter.notifyDataSetChanged();

                resetStudyIndex();
                break;
            }
            case R.id.btnStudy: {
                // An empty selection shows a notice instead of opening the next screen.
                if (this.selectedWords.size() > 0) {
                    WordDatabase.getInstance(this.activity);
                    // The selection reaches the next screen through the static
                    // WordDatabase.pendingWords list, not the Intent. That list is replaced
                    // wholesale and holds the same item objects as selectedWords.
                    WordDatabase.pendingWords.removeAll(WordDatabase.pendingWords);
                    WordDatabase.pendingWords.addAll(this.selectedWords);

                    Intent i = new Intent(this, StudyActivity.class);
                    // The "note" extra is set to true on both the study and test intents.
                    i.putExtra("note", true);
                    activity.startActivity(i);
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);
                    alert.setMessage("선택된 단어가 없습니다.");
                    alert.setCancelable(false);
                    alert.setPositiveButton("확인", null);
                    alert.create().show();
                }
                break;
            }
            case R.id.btnTest: {
                // Same hand-over as the study button, but opens TestActivity.
                if (this.selectedWords.size() > 0) {
                    WordDatabase.getInstance(this.activity);
                    WordDatabase.pendingWords.removeAll(WordDatabase.pendingWords);
                    WordDatabase.pendingWords.addAll(this.selectedWords);

                    Intent i = new Intent(this, TestActivity.class);
                    i.putExtra("note", true);
                    activity.startActivity(i);
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this.activity);
                    alert.setMessage("선택된 단어가 없습니다.");
                    alert.setCancelable(false);
                    alert.setPositiveButton("확인", null);
                    alert.create().show();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // The row position indexes allWords directly, since the adapter's rows follow that list in
        // order.
        WordItem item = this.allWords.get(i);

        boolean selected = false;
        // Toggles the word: a reference match removes it, otherwise it is appended to the end of
        // the selection.
        for (WordItem it : this.selectedWords) {
            if (it == item) selected = true;
        }

        if (selected) {
            this.selectedWords.remove(item);
        } else {
            this.selectedWords.add(item);
        }

        this.adapter.notifyDataSetChanged();

        resetStudyIndex();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The list is replaced only when the number of saved words has changed, and then the
        // selection is cleared; a list of the same length keeps the current objects and selection.
        ArrayList<WordItem> words = WordDatabase.getInstance(this.activity).getSavedWords();
        if (this.allWords.size() != words.size()) {
            this.allWords = words;
            this.selectedWords.removeAll(this.selectedWords);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes 0 under the key "-1localIndex" in the private "StudyIndex" preferences. commit writes
     * synchronously, so the value is stored before the next handler runs.
     */
    public final void resetStudyIndex() {
        int localIndex = 0;
        SharedPreferences prefs = getSharedPreferences("StudyIndex", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("-1" + "localIndex", localIndex);
        editor.commit();
    }

    public final class WordAdapter extends ArrayAdapter<String> {
        /**
         * Resource id 0 is never inflated, because getView is overridden and builds rows from
         * myword_row itself.
         */
        public WordAdapter(Context context) { super(context, 0); }
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;

            // A recycled row is reused as is; every field below is rewritten, so stale text or
            // selection state from an earlier word cannot leak through.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.myword_row, null);
            }

            TextView txtWord = row.findViewById(R.id.txtWord);
            TextView txtMeaning = row.findViewById(R.id.txtMeaning);
            TextView txtDay = row.findViewById(R.id.txtDay);
            ImageView imgSelect = row.findViewById(R.id.imgSelect);

            WordItem item = allWords.get(position);
            txtWord.setText(item.word);
            txtMeaning.setText(item.meaning);
            txtDay.setText("Day " + item.unit);
            boolean selected = false;
            // The selection mark uses the same reference test as onItemClick, so both always agree
            // on which rows are picked.
            for (WordItem it : selectedWords) {
                if (it == item) selected = true;
            }
            imgSelect.setSelected(selected);

            return row;
        }
        @Override
        public final int getCount() { return allWords.size(); }
    }
}
