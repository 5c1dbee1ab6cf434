/*
 * Schedules and cancels exact alarms whose firing broadcasts to a given receiver class. setAlarm
 * packs the extras as Strings into an intent, wraps it in a broadcast PendingIntent keyed by id,
 * and hands it to AlarmManager. cancelAlarm rebuilds the same key to find that PendingIntent and
 * cancel it.
 */
package kr.co.waterbear.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Exact wall-clock alarms that broadcast to a receiver. The id tells the alarms of one receiver
 * apart: setting an id again replaces its alarm and extras.
 */
public final class AlarmHelper {
    /** Every extra is sent as a String (its toString), so the receiver reads it with getStringExtra. */
    public static void setAlarm(Context context, Class<?> receiver, int id, long timeMillis, HashMap<String, Object> extras) {
        Intent intent = new Intent(context, receiver);
        for (Map.Entry<String, Object> extra : extras.entrySet()) {
            // A null value becomes a null String extra rather than being skipped. extras itself
            // must not be null.
            intent.putExtra(extra.getKey(), extra.getValue() == null ? null : extra.getValue().toString());
        }
        // Intent matching ignores extras, so receiver plus id pick the PendingIntent, and
        // FLAG_UPDATE_CURRENT swaps in the new extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads timeMillis as wall-clock epoch time and wakes the device. The idle
        // variant lets the alarm fire while the device is dozing.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeMillis, pendingIntent);
    }

    /** Cancels the alarm set with this receiver and id, if there is one. */
    public static void cancelAlarm(Context context, Class<?> receiver, int id) {
        // FLAG_NO_CREATE returns null rather than creating a PendingIntent, so cancelling an id
        // that was never set does nothing.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, new Intent(context, receiver), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            // Cancelling the PendingIntent as well means a later FLAG_NO_CREATE lookup for this id
            // finds nothing.
            pendingIntent.cancel();
        }
    }
}
