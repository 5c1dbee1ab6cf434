/*
 * Lists every row of the tb_day table as a (title, day) pair in a vertical RecyclerView through
 * StudyMenuAdapter; the system back key simply finishes the screen.
 */
package com.pelmera.etsvoca2022.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pridero.StudyMenuAdapter;
import app.ui.listeners.RootCheckGuard;
import app.ui.listeners.StudyMenuBackClickListener;
import util.StatusBarHelper;
import app.worddb.LabeledValue;
import app.worddb.WordDatabase;

import com.pelmera.etsvoca2022.R;

import java.util.ArrayList;

public class StudyMenuActivity2 extends RootCheckGuard {

    public RecyclerView menuList;
    public ArrayList<LabeledValue> dayItems = new ArrayList<LabeledValue>();
    public StudyMenuActivity2 activityRef;

    @Override
    public final void onBackPressed() {
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_menu2);
        activityRef = this;
        StatusBarHelper.setStatusBarColor(this, getColor(R.color.title_background));

        WordDatabase database = WordDatabase.getInstance(activityRef);
        ArrayList<LabeledValue> list = new ArrayList<LabeledValue>();
        // The query result goes into the shared database.cursor field and is closed as soon as the
        // rows are copied, so nothing here keeps it open.
        database.cursor = database.database.rawQuery("SELECT * FROM tb_day;", null);
        database.cursor.moveToFirst();
        // The do-while reads the row moveToFirst() positioned on before moveToNext() is tried,
        // turning each row into LabeledValue(title, day).
        do {
            int day = database.cursor.getInt(database.cursor.getColumnIndex("day"));
            String title = database.cursor.getString(database.cursor.getColumnIndex("title"));
            database.cursor.getInt(database.cursor.getColumnIndex("studied"));
            list.add(new LabeledValue(title, day));
        } while (database.cursor.moveToNext());
        database.cursor.close();
        dayItems = list;

        menuList = findViewById(R.id.recyclerView);
        menuList.setLayoutManager(new LinearLayoutManager(this));
        menuList.setAdapter(new StudyMenuAdapter(dayItems, activityRef));

        findViewById(R.id.btn_back).setOnClickListener(new StudyMenuBackClickListener(this));
    }
}
