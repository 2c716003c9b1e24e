/*
 * Copies a file into the app's private files folder in 8 KB chunks and returns the copy's absolute
 * path. A read or write failure is rethrown unchecked as IllegalStateException.
 */
package quavatec.lock.screen.train.ImageCropper;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropPathUtils {

    /**
     * Copies the cropped file into the app's files folder under its own (unique) name and returns
     * the copy's path, which the callers store and later read with Uri.parse.
     */
    public static String resolvePath(Context context, String path) {
        File source = new File(path);
        File target = new File(context.getFilesDir(), source.getName());
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream, which stops the loop. A target that
            // already has the same name is truncated and overwritten.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Can't copy " + path, e);
        }
        return target.getAbsolutePath();
    }
}
