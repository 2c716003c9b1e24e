/*
 * Turns a stored Uri into a Bitmap, reading content Uris through a stream and treating everything
 * else as a file path.
 */
package quavatec.lock.screen.train.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

import quavatec.lock.screen.train.MitUtils.AdsGridServiceUtils.AppController;

/**
 * Decodes the user's photos. The crop screens store plain file paths, which come back here as
 * Uris without a scheme; content:// Uris go through the application's ContentResolver.
 */
public class BitmapLoader {

    /**
     * Returns null for an empty Uri, a missing file or data that is no image.
     */
    public static Bitmap loadBitmap(Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try {
                // Any failure in this block, including a stream that cannot be opened, is printed
                // and ends in null.
                InputStream in = AppController.getInstance().getContentResolver().openInputStream(uri);
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    // The finally block closes the stream whether decoding succeeds or throws.
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // Uris with a file scheme or none at all reach this point; their path is decoded straight
        // from disk.
        String path = uri.getPath();
        if (path == null || path.length() == 0) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
