/*
 * Builds one tap-to-open notification from a word and its meaning and posts it. The content intent
 * targets PushStudyActivity with a word_id extra and is wrapped in an immutable PendingIntent.
 * NotificationManager then shows the notification under notifId.
 */
package notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelmera.etsvoca2022.ui.PushStudyActivity;

import java.util.HashMap;

public final class NotificationPoster {
    /**
     * Shows the word and its meaning on the channel SplashActivity creates. A tap opens
     * PushStudyActivity on data's "word_id", passed as a String. notifId is both the notification
     * id and the request code, so each slot replaces only its own notification.
     */
    public static void post(Context context, int notifId, String word, String meaning, HashMap<String, Object> data) {
        Intent intent = new Intent(context, PushStudyActivity.class);
        // NEW_TASK lets a context that is not an Activity, such as a broadcast receiver, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // String.valueOf turns a missing word_id into the text "null" rather than leaving the
        // extra absent. data itself must not be null.
        intent.putExtra("word_id", String.valueOf(data.get("word_id")));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Auto cancel removes the notification when it is tapped. On Android 8 and later, a
        // channel id that was never created makes the post show nothing.
        Notification notification = new Notification.Builder(context, "com.calvaria.ybmvoca2022")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(word)
                .setContentText(meaning)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notifId, notification);
    }
}
