package quavatec.lock.screen.train.MitUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import quavatec.lock.screen.train.R;

/**
 * Opens store pages with market:// intents, falling back to the web store when no store app takes
 * them.
 */
public class AdsNavigator {

    public static void rateApp(Activity activity) {
        openAppInStore(activity, activity.getPackageName());
    }

    public static void openMoreApps(Activity activity) {
        open(activity, activity.getString(R.string.home_more_apps_uri));
    }

    public static void openAppInStore(Activity activity, String packageName) {
        open(activity, "market://details?id=" + packageName);
    }

    private static void open(Activity activity, String marketUri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)));
        } catch (ActivityNotFoundException e) {
            // Only the scheme prefix is swapped, keeping the details path and the id query, and
            // the result is opened with a second ACTION_VIEW intent. A string without that prefix
            // is opened unchanged.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(marketUri.replace("market://", "https://play.google.com/store/apps/"))));
        }
    }
}
