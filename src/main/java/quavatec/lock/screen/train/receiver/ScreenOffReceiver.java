/*
 * Turns each screen-off broadcast into a start request for NewLockscreenViewService.
 */
package quavatec.lock.screen.train.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import quavatec.lock.screen.train.serviceUtils.NewLockscreenViewService;

/**
 * Starts the lock service when the screen goes off. ACTION_SCREEN_OFF reaches only receivers
 * registered at run time, so AppController registers this one; the service itself checks
 * whether the lock is on.
 */
public class ScreenOffReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered here is ignored. Calling startService on a service that is
        // already running sends it another start rather than creating a second instance.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            context.startService(new Intent(context, NewLockscreenViewService.class));
        }
    }
}
