/*
 * Robolectric tests of PushSettingActivity's alarm scheduling and of NotificationReceiver. setUp
 * moves the default time zone so that the local hour is 12, which makes the outcomes fixed: 9:00
 * always falls tomorrow and 13:xx today. scheduled gathers every alarm's trigger time into a
 * five-slot array indexed by the notif_id extra, and checks that each alarm is exact. Firing an
 * alarm by hand posts the notification and sets the same slot again for the next day. tearDown
 * restores the zone captured when the instance was built.
 */
package com.pelmera.etsvoca2022.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.pelmera.etsvoca2022.AppHost;
import com.pelmera.etsvoca2022.R;
import com.pelmera.etsvoca2022.service.NotificationReceiver;
import com.pelmera.etsvoca2022.ui.PushSettingActivity;
import com.pelmera.etsvoca2022.ui.PushStudyActivity;

import app.worddb.WordDatabase;
import app.worddb.WordItem;
import util.PrefsHelper;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

/** Push settings and word notifications, read in a time zone where it is now 12:xx. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Captured when the instance is built, before setUp changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;
    private AlarmManager alarms;
    private PushSettingActivity screen;

    @Before
    public void setUp() {
        app = AppHost.start();
        // Clearing the singleton makes getInstance open the database for this test's new app.
        WordDatabase.instance = null;
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // For example, at UTC hour 3 this sets "GMT+09:00" and at UTC hour 20 it sets "GMT-08:00",
        // so the local hour becomes 12 in both cases. %+03d always writes a sign and two digits.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The exact-alarm grant is on by default; the grant test turns it off.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private void open() {
        screen = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
    }

    /** The alarms' trigger times by slot (0 where a slot has none); each must be exact. */
    private long[] scheduled() {
        long[] at = new long[5];
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // A window length of 0 means the alarm is exact.
            assertEquals(0, alarm.getWindowLengthMs());
            // The notif_id extra is a string holding the slot number; an id outside 0 to 4 throws
            // here.
            at[Integer.parseInt(shadowOf(alarm.operation).getSavedIntent().getStringExtra("notif_id"))] = alarm.triggerAtTime;
        }
        return at;
    }

    private static long day(int plusDays, int hour, int minute) {
        // Uses the default zone, which after setUp is the shifted one.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, plusDays);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private AlertDialog choose(int row, int item) {
        screen.findViewById(row).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(item);
        return dialog;
    }

    private void pickTime(int row, int hour, int minute) {
        screen.findViewById(row).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void switchOnSchedulesOneExactAlarmPerSlot() {
        open();
        screen.pushSwitch.performClick();
        long nine = day(1, 9, 0);
        // Switching on schedules slots 1 to 4 at the default 9:00, which is tomorrow because it is
        // now 12:xx. Slot 0 stays empty.
        assertArrayEquals(new long[]{0, nine, nine, nine, nine}, scheduled());
        assertEquals("오전 09:00", screen.time4Text.getText().toString());
        screen.pushSwitch.performClick();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void withoutExactAlarmGrantSwitchTurnsOffAndOffersSettings() {
        open();
        screen.pushSwitch.performClick();
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        open();
        assertFalse(screen.pushSwitch.isChecked());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        screen.pushSwitch.performClick();
        assertFalse(screen.pushSwitch.isChecked() || PrefsHelper.getBoolean(app, "push_setting_key", true));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        AppHost.tap(screen, "설정");
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, AppHost.nextStarted().getAction());
    }

    @Test
    public void dialogsStoreChoicesAndReschedule() {
        open();
        screen.pushSwitch.performClick();
        // Item 1 chooses two words per day, so only slots 1 and 2 keep alarms and the third time
        // row is hidden.
        choose(R.id.btnWordCount, 1).dismiss();
        assertEquals("2 개", screen.countText.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.btnTimeSet3).getVisibility());
        long nine = day(1, 9, 0);
        assertArrayEquals(new long[]{0, nine, nine, 0, 0}, scheduled());

        // A time later today stays today; the current minute and earlier hours go to tomorrow.
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        pickTime(R.id.btnTimeSet1, 13, 5);
        // 12:minute is not later than the current time, so it moves to tomorrow, while 13:05 stays
        // today.
        pickTime(R.id.btnTimeSet2, 12, minute);
        assertArrayEquals(new long[]{0, day(0, 13, 5), day(1, 12, minute), 0, 0}, scheduled());
        assertEquals("오후 01:05", screen.time1Text.getText().toString());
        assertEquals(String.format("오후 12:%02d", minute), screen.time2Text.getText().toString());
        // 11:59 is earlier than 12, so it goes to tomorrow. Choosing item 0 then keeps only slot
        // 1.
        pickTime(R.id.btnTimeSet1, 11, 59);
        choose(R.id.btnWordCount, 0).dismiss();
        assertArrayEquals(new long[]{0, day(1, 11, 59), 0, 0, 0}, scheduled());

        AlertDialog days = choose(R.id.btnDay, 0);
        // Item 6 is added to item 0; the day text lists both choices and push_day7_key is stored
        // as true.
        shadowOf(days).clickOnItem(6);
        assertEquals("월 일 ", screen.dayText.getText().toString());
        assertTrue(PrefsHelper.getBoolean(app, "push_day7_key", false));
    }

    @Test
    public void alarmPostsTodaysWordAndReschedulesTomorrow() throws Exception {
        open();
        screen.pushSwitch.performClick();
        choose(R.id.btnWordCount, 0).dismiss();
        pickTime(R.id.btnTimeSet1, 13, 0);
        // Turns DAY_OF_WEEK into the dialog's item order. For example, Monday (2) gives 0,
        // Saturday (7) gives 5 and Sunday (1) gives 6, which matches item 6 storing push_day7_key.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        AlertDialog days = choose(R.id.btnDay, today);

        // The broadcast delivers a copy of the intent the alarm's PendingIntent holds.
        Intent fired = new Intent(shadowOf(shadowOf(alarms).getScheduledAlarms().get(0).operation).getSavedIntent());
        int wordId = Integer.parseInt(fired.getStringExtra("word_id"));
        // onReceive posts notification 1 with the word named by word_id, then sets the alarm
        // again.
        new NotificationReceiver().onReceive(app, fired);
        WordItem word = WordDatabase.getInstance(app).getWord(wordId);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getNotification(1);
        assertEquals(word.word, shadowOf(posted).getContentTitle().toString());
        assertEquals(word.meaning, shadowOf(posted).getContentText().toString());
        assertEquals("com.calvaria.ybmvoca2022", posted.getChannelId());
        // Sending the content intent starts PushStudyActivity, which must show the same word.
        posted.contentIntent.send();
        PushStudyActivity study = Robolectric.buildActivity(PushStudyActivity.class, AppHost.nextStarted()).setup().get();
        assertEquals(wordId, study.wordId);
        assertTrue(AppHost.texts(study).contains(word.word));

        // The fired slot is set again for 13:00 tomorrow, with a new word id between 1 and 1200.
        assertArrayEquals(new long[]{0, day(1, 13, 0), 0, 0, 0}, scheduled());
        Intent next = new Intent(shadowOf(shadowOf(alarms).getScheduledAlarms().get(0).operation).getSavedIntent());
        assertEquals("1", next.getStringExtra("notif_id"));
        int id = Integer.parseInt(next.getStringExtra("word_id"));
        assertTrue(id >= 1 && id <= 1200);

        // With today's weekday off, nothing is posted but the slot is still set again.
        shadowOf(days).clickOnItem(today);
        notifications.cancelAll();
        new NotificationReceiver().onReceive(app, next);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        // Even on an off day the slot's alarm is set again, so exactly one alarm remains.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }
}
