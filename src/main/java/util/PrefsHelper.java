/*
 * Reads and writes single boolean and int values, each under its own key in a preferences file of
 * the same name. Writes use commit, so the value is on disk when the call returns, and the calling
 * thread blocks until then.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each key lives in its own preferences file named after the key, so code that opens
 * getSharedPreferences(key, MODE_PRIVATE) and reads the same key sees these values.
 */
public final class PrefsHelper {
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context, key).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context, key).edit().putBoolean(key, value).commit();
    }

    /**
     * The int pair takes the value before the context and key, the reverse of the boolean pair's
     * order.
     */
    public static int getInt(int defValue, Context context, String key) {
        return prefs(context, key).getInt(key, defValue);
    }

    public static void putInt(int value, Context context, String key) {
        prefs(context, key).edit().putInt(key, value).commit();
    }

    static SharedPreferences prefs(Context context, String key) {
        return context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }
}
