/*
 * Static access to one boolean store in its own preferences file, held from the application
 * context once init has run.
 */
package quavatec.lock.screen.train.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The lock service's on/off state ("ISLOCK"), kept in its own preferences file. init must run
 * before getBoolean or setBoolean.
 */
public class ServiceStateUtils {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("service_state", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        // Unset keys read as false; before init, prefs is null and this throws a
        // NullPointerException.
        return prefs.getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
