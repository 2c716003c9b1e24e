/*
 * Refreshes two lock screen TextViews on each broadcast it receives by handing the work to one
 * DateTimeUpdater built around them.
 */
package quavatec.lock.screen.train.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import quavatec.lock.screen.train.utils.DateTimeUpdater;

/**
 * Registered for ACTION_TIME_TICK: rewrites the lock screen's time and date each minute.
 */
public class TimeDateReceiver extends BroadcastReceiver {
    private final DateTimeUpdater updater;

    public TimeDateReceiver(TextView timeView, TextView dateView) {
        updater = new DateTimeUpdater(timeView, dateView);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is never read, so any broadcast this receiver is registered for rewrites both
        // views.
        updater.update();
    }
}
