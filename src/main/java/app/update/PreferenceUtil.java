/*
 * Deletes one key from the given preferences and writes synchronously with commit.
 */
package app.update;

import android.content.SharedPreferences;

public final class PreferenceUtil {
  public static void removePreference(final String key, final SharedPreferences pref) {
    SharedPreferences.Editor editor = pref.edit();
    editor.remove(key);
    editor.commit();
  }
}
