/*
 * Wraps the runtime check for one permission behind two callbacks that subclasses implement. A
 * caller runs requestAppPermissions, which either calls onPermissionsGranted at once or lets
 * Android show its dialog. onRequestPermissionsResult then turns the answer into
 * onPermissionsGranted or onPermissionsDenied, both with PERMISSIONS_REQUEST_CODE.
 */
package quavatec.lock.screen.train.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the home screen. requestAppPermissions asks for storage read (the gallery picks need it)
 * with request code 200 and reports the outcome to the subclass.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {
    public static final int PERMISSIONS_REQUEST_CODE = 200;
    /**
     * Holds a single permission, so index 0 in the check and in grantResults always refers to it.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE};

    public abstract void onPermissionsGranted(int requestCode);

    public abstract void onPermissionsDenied(int requestCode);

    /**
     * Reports granted at once when the permission is already held; otherwise the answer comes
     * through onRequestPermissionsResult.
     */
    public void requestAppPermissions() {
        if (ContextCompat.checkSelfPermission(this, PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(PERMISSIONS_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes stop here, after super has seen them.
        if (requestCode != PERMISSIONS_REQUEST_CODE) return;
        // An empty grantResults, which Android delivers when the request is interrupted, counts as
        // denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(requestCode);
        } else {
            onPermissionsDenied(requestCode);
        }
    }
}
