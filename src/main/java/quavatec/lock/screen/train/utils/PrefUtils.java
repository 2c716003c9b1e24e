/*
 * Static getters and setters over the default SharedPreferences, which are looked up again on
 * every call; a missing key returns the given default.
 */
package quavatec.lock.screen.train.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Every setting of the app lives in the one default SharedPreferences store, so a value set by
 * any screen is what the lock screen service reads.
 */
public class PrefUtils {

    // Set by the pattern screens and the lock screen; nothing reads it.
    public static boolean patternLockActive;

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }

    /**
     * Stored gallery and photo paths are read through this and handed to Uri.parse by their
     * callers.
     */
    public static String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // read right after a set sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void setInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static void setString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
