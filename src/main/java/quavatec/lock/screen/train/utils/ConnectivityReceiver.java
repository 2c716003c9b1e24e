/*
 * Reports whether the device has a network that is connected or still connecting; no active
 * network at all counts as offline.
 */
package quavatec.lock.screen.train.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import quavatec.lock.screen.train.MitUtils.AdsGridServiceUtils.AppController;

/**
 * Network check for callers that hold no Context; it asks the application's ConnectivityManager.
 */
public class ConnectivityReceiver {

    public static boolean isConnected() {
        // Goes through the application object, so it works without any Activity or View.
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
