/*
 * Keeps one process-wide instance, built on the application context, that stores the overlay
 * permission result in its own preferences file and also pushes it through a PublishSubject.
 */
package quavatec.lock.screen.train.utils;

import android.content.Context;
import android.content.SharedPreferences;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Whether the overlay permission was granted, as PermissionActivity last found it, and a stream
 * that tells each subscriber once when the permission screen returns.
 */
public class OverlayPrefs {
    private static OverlayPrefs instance;
    private final SharedPreferences prefs;
    private final PublishSubject<Boolean> permissionResult = PublishSubject.create();

    private OverlayPrefs(Context context) {
        prefs = context.getSharedPreferences("overlay_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized OverlayPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new OverlayPrefs(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isOverlayAllowed() {
        return prefs.getBoolean("overlay_allowed", false);
    }

    /**
     * Stores the result and hands it to every waiting subscriber.
     */
    public void setOverlayAllowed(boolean allowed) {
        prefs.edit().putBoolean("overlay_allowed", allowed).apply();
        // Storing comes first, so a subscriber that reacts by calling isOverlayAllowed already
        // reads the new value.
        permissionResult.onNext(allowed);
    }

    public Observable<Boolean> observePermission() {
        // take(1) ends each subscription after one result; a PublishSubject only passes on values
        // emitted after the subscription began.
        return permissionResult.take(1);
    }
}
