/*
 * Has no layout: onCreate goes straight to the system overlay settings page for this package. The
 * answer comes back to onActivityResult under OVERLAY_REQUEST_CODE, where the grant is saved in
 * OverlayPrefs and the activity closes.
 */
package quavatec.lock.screen.train.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import quavatec.lock.screen.train.utils.OverlayPrefs;

/**
 * Started by the lock service without the overlay permission: opens this app's overlay setting,
 * then publishes whether it is now granted and finishes.
 */
public class PermissionActivity extends Activity {
    private static final int OVERLAY_REQUEST_CODE = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, OVERLAY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_REQUEST_CODE) {
            // The settings page's result code is not used. The current grant is read with
            // Settings.canDrawOverlays, so switching it off there also records false.
            OverlayPrefs.getInstance(this).setOverlayAllowed(Settings.canDrawOverlays(this));
            finish();
        }
    }
}
