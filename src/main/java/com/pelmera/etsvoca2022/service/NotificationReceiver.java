/*
 * Handles a scheduled word-notification alarm and reschedules it for the next day. onReceive
 * copies the intent extras into a map, loads the word whose id is in word_id, and posts a
 * notification with the word and its meaning only if the toggle for today's weekday is on. It then
 * picks a random word id, moves the calendar to this slot's configured time on the following day
 * and sets the alarm again through AlarmHelper. As a result, each slot keeps repeating daily even
 * on days when its notification is suppressed.
 */
package com.pelmera.etsvoca2022.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import kr.co.waterbear.helper.AlarmHelper;

import util.AppPaths;

import app.worddb.WordDatabase;
import app.worddb.WordItem;

import notification.NotificationPoster;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {

        HashMap<String, Object> dataMap = new HashMap<>();
        Bundle bundle = intent.getExtras();
        // Every extra is read back through getStringExtra, which returns null for extras of other
        // types, so word_id and notif_id must arrive as strings.
        for (String s : bundle.keySet()) {
            dataMap.put(s, intent.getStringExtra(s));
        }

        AppPaths.init(context);
        // word_id must parse as a decimal integer; a missing or non-numeric value throws here,
        // before anything is posted or rescheduled.
        WordItem wordItem = WordDatabase.getInstance(context).getWord(Integer.parseInt((String)dataMap.get("word_id")));
        Calendar currentCalendar = Calendar.getInstance();
        SharedPreferences prefs;
        // Each weekday reads its own preferences file through a key of the same name: Monday is
        // day1 through Saturday as day6, and Sunday is day7. A key that was never written counts
        // as off.
        switch (currentCalendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                prefs = context.getSharedPreferences("push_day7_key", Context.MODE_PRIVATE);
                if (prefs.getBoolean("push_day7_key", false)) {
                    // notif_id serves both as the id handed to the poster and as the slot selector
                    // used for rescheduling below.
                    NotificationPoster.post(context, Integer.parseInt((String)dataMap.get("notif_id")), wordItem.word, wordItem.meaning, dataMap);
                }
                break;
            case Calendar.MONDAY:
                prefs = context.getSharedPreferences("push_day1_key", Context.MODE_PRIVATE);
                if (prefs.getBoolean("push_day1_key", false)) {
                    NotificationPoster.post(context, Integer.parseInt((String)dataMap.get("notif_id")), wordItem.word, wordItem.meaning, dataMap);
                }
                break;
            case Calendar.TUESDAY:
                prefs = context.getSharedPreferences("push_day2_key", Context.MODE_PRIVATE);
                if (prefs.getBoolean("push_day2_key", false)) {
                    NotificationPoster.post(context, Integer.parseInt((String)dataMap.get("notif_id")), wordItem.word, wordItem.meaning, dataMap);
                }
                break;
            case Calendar.WEDNESDAY:
                prefs = context.getSharedPreferences("push_day3_key", Context.MODE_PRIVATE);
                if (prefs.getBoolean("push_day3_key", false)) {
                    NotificationPoster.post(context, Integer.parseInt((String)dataMap.get("notif_id")), wordItem.word, wordItem.meaning, dataMap);
                }
                break;
            case Calendar.THURSDAY:
                prefs = context.getSharedPreferences("push_day4_key", Context.MODE_PRIVATE);
                if (prefs.getBoolean("push_day4_key", false)) {
                    NotificationPoster.post(context, Integer.parseInt((String)dataMap.get("notif_id")), wordItem.word, wordItem.meaning, dataMap);
                }
                break;
            case Calendar.FRIDAY:
                prefs = context.getSharedPreferences("push_day5_key", Context.MODE_PRIVATE);
                if (prefs.getBoolean("push_day5_key", false)) {
                    NotificationPoster.post(context, Integer.parseInt((String)dataMap.get("notif_id")), wordItem.word, wordItem.meaning, dataMap);
                }
                break;
            case Calendar.SATURDAY:
                prefs = context.getSharedPreferences("push_day6_key", Context.MODE_PRIVATE);
                if (prefs.getBoolean("push_day6_key", false)) {
                    NotificationPoster.post(context, Integer.parseInt((String)dataMap.get("notif_id")), wordItem.word, wordItem.meaning, dataMap);
                }
                break;
        }

        // 알람 재설정
        dataMap.put("word_id", new Random().nextInt(1200) + 1);
        // The new word id put just above lies in 1 to 1200, since nextInt(1200) yields 0 to 1199.
        // Adding a day before setting the time means an alarm firing Tuesday at 09:00:12, with
        // slot 1 set to 21:30, becomes Wednesday 21:30:00.000; add rolls the month and year over
        // as needed.
        currentCalendar.add(Calendar.DATE, 1);
        // Slots 1 to 4 each have their own hour and minute keys, defaulting to 09:00; any other
        // notif_id keeps the current time of day, shifted one day ahead.
        switch (Integer.parseInt((String)dataMap.get("notif_id"))) {
            case 1:
                currentCalendar.set(Calendar.HOUR_OF_DAY, context.getSharedPreferences("push_time1_hour_key", Context.MODE_PRIVATE).getInt("push_time1_hour_key", 9));
                currentCalendar.set(Calendar.MINUTE, context.getSharedPreferences("push_time1_minute_key", Context.MODE_PRIVATE).getInt("push_time1_minute_key", 0));
                break;
            case 2:
                currentCalendar.set(Calendar.HOUR_OF_DAY, context.getSharedPreferences("push_time2_hour_key", Context.MODE_PRIVATE).getInt("push_time2_hour_key", 9));
                currentCalendar.set(Calendar.MINUTE, context.getSharedPreferences("push_time2_minute_key", Context.MODE_PRIVATE).getInt("push_time2_minute_key", 0));
                break;
            case 3:
                currentCalendar.set(Calendar.HOUR_OF_DAY, context.getSharedPreferences("push_time3_hour_key", Context.MODE_PRIVATE).getInt("push_time3_hour_key", 9));
                currentCalendar.set(Calendar.MINUTE, context.getSharedPreferences("push_time3_minute_key", Context.MODE_PRIVATE).getInt("push_time3_minute_key", 0));
                break;
            case 4:
                currentCalendar.set(Calendar.HOUR_OF_DAY, context.getSharedPreferences("push_time4_hour_key", Context.MODE_PRIVATE).getInt("push_time4_hour_key", 9));
                currentCalendar.set(Calendar.MINUTE, context.getSharedPreferences("push_time4_minute_key", Context.MODE_PRIVATE).getInt("push_time4_minute_key", 0));
                break;
            default:
                break;
        }
        // Clearing seconds and milliseconds puts the alarm exactly on the minute.
        currentCalendar.set(Calendar.SECOND, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);
        // The updated map, now carrying the new word id, goes to AlarmHelper along with the slot
        // id and tomorrow's time in epoch milliseconds.
        AlarmHelper.setAlarm(context, NotificationReceiver.class, Integer.parseInt((String)dataMap.get("notif_id")), currentCalendar.getTimeInMillis(), dataMap);
    }
}
