/*
 * Drives the day menu, StudyMenuActivity2, under Robolectric: its rows of days, the login asked
 * for before studying, and the book-authentication offer before a quiz. The login and auth screens
 * are started for a result. Each test therefore plays a reply back to the menu with receiveResult
 * and then checks which screen and day the menu opens. Rows are reached by child index, and row n
 * holds day n because row 0 is a header.
 */
package com.pelmera.etsvoca2022.study;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmera.etsvoca2022.AppHost;
import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.ui.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.worddb.WordDatabase;
import util.CryptoUtil;

@RunWith(RobolectricTestRunner.class)
public class StudyMenuTest extends StudyHost {

    static View row(StudyMenuActivity2 menu, int position) {
        // getChildAt only reaches rows that have views. The test relies on all 33 rows being laid
        // out at once, which the child-count assert checks.
        return menu.menuList.getChildAt(position);
    }

    @Test
    public void listsEachDayBetweenHeaderAndFooterInItsBand() {
        // Adds day 31 to tb_day. The list then holds 31 day rows plus a header at 0 and a footer
        // at 32, which makes 33 children.
        WordDatabase.getInstance(app).database.execSQL("INSERT INTO tb_day VALUES (?, ?, 0)", new Object[]{31, "보너스"});
        StudyMenuActivity2 menu = open(StudyMenuActivity2.class, new Intent());
        assertEquals(33, menu.menuList.getChildCount());
        // Header and footer rows have no study button, and that is what tells them apart from day
        // rows here.
        assertNull(row(menu, 0).findViewById(R.id.btn_study));
        assertNull(row(menu, 32).findViewById(R.id.btn_study));
        // position, icon, date colour
        for (int[] band : new int[][]{{10, 2131231111, 0xff203b69}, {11, 2131231114, 0xffb34f73},
                {30, 2131231114, 0xffb34f73}, {31, 2131231116, 0xff573075}}) {
            // Rows 10 and 11 sit on either side of one band edge, and rows 30 and 31 on either
            // side of the next. Day 10 differs from day 11, days 11 and 30 share a band, and day
            // 31 differs again.
            assertEquals(band[1], icon(row(menu, band[0]).findViewById(R.id.img_date_type)));
            assertEquals(band[2], ((TextView) row(menu, band[0]).findViewById(R.id.txt_date)).getCurrentTextColor());
        }
        // The date is zero-padded to two digits, so day 7 shows as "07".
        assertEquals("07", text(row(menu, 7), R.id.txt_date));
        assertEquals("회의 1", text(row(menu, 7), R.id.txt_day_title));
        // The TOEIC button shows up to day 25 and is hidden from day 26 on.
        assertEquals(View.GONE, row(menu, 26).findViewById(R.id.btn_toeic_study).getVisibility());
        assertEquals(View.VISIBLE, row(menu, 25).findViewById(R.id.btn_toeic_study).getVisibility());

        menu.findViewById(R.id.btn_back).performClick();
        assertTrue(menu.isFinishing());
    }

    @Test
    public void studyTapLogsInThenPassesTheAuthCheck() {
        StudyMenuActivity2 menu = open(StudyMenuActivity2.class, new Intent());
        // A cancelled login opens nothing.
        row(menu, 3).findViewById(R.id.btn_study).performClick();
        ShadowActivity.IntentForResult login = forResult(menu);
        shadowOf(menu).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertNull(AppHost.nextStarted());

        row(menu, 3).findViewById(R.id.btn_study).performClick();
        login = forResult(menu);
        // The login screen is built from the very intent the menu sent, so it sees whatever extras
        // the menu put there.
        LoginActivity screen = open(LoginActivity.class, login.intent);
        ((EditText) screen.findViewById(R.id.edit_id)).setText("tester");
        ((EditText) screen.findViewById(R.id.edit_pwd)).setText("test1234");
        screen.findViewById(R.id.btn_login).performClick();
        // The login finishes only after a wait, so the test polls for it. The screen's own result
        // code, not a fixed RESULT_OK, is then handed back to the menu.
        AppHost.waitUntil("the login", screen::isFinishing);
        shadowOf(menu).receiveResult(login.intent, shadowOf(screen).getResultCode(), null);
        // StudyActivity for day 3 starts only after that reply, which is why waitStarted follows
        // receiveResult.
        assertOpens(StudyActivity.class, 3, waitStarted());

        // Logged in now: the TOEIC button goes straight to the auth check.
        row(menu, 7).findViewById(R.id.btn_toeic_study).performClick();
        assertOpens(ToeicStudyActivity.class, 7, waitStarted());
    }

    @Test
    public void bookNotOwnedOffersBookAuthenticationFirst() throws Exception {
        // Stores a logged-in flag and an encrypted user id directly. The quiz tap below then skips
        // login and meets the book check instead.
        app.getSharedPreferences("login_new", 0).edit().putBoolean("logined", true)
                .putString("login_userid", CryptoUtil.encrypt(app, "family")).commit();
        StudyMenuActivity2 menu = open(StudyMenuActivity2.class, new Intent());
        row(menu, 5).findViewById(R.id.btn_quiz).performClick();
        // The offer is a dialog that appears after a wait, so the test polls the screen's texts
        // for its question.
        AppHost.waitUntil("the offer", () -> String.join("", AppHost.texts(menu)).contains("교재인증을 진행하시겠습니까?"));
        AppHost.tap(menu, "확인");
        ShadowActivity.IntentForResult auth = forResult(menu);
        assertEquals(AuthWebViewActivity.class.getName(), auth.intent.getComponent().getClassName());
        // After an OK reply from the auth screen, TestActivity for day 5 is already on AppHost's
        // list, so no wait is needed here.
        shadowOf(menu).receiveResult(auth.intent, Activity.RESULT_OK, null);
        assertOpens(TestActivity.class, 5, AppHost.nextStarted());
    }
}
