package quavatec.lock.screen.train.utils;

import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void decodesStoredPathsAndGivesNullForEmptyOrMissing() throws Exception {
        File file = tmp.newFile("crop.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(12, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // The crop screens store plain paths; file:// Uris decode the same.
        assertEquals(12, BitmapLoader.loadBitmap(Uri.parse(file.getPath())).getWidth());
        assertEquals(8, BitmapLoader.loadBitmap(Uri.fromFile(file)).getHeight());
        assertNull(BitmapLoader.loadBitmap(Uri.parse(new File(tmp.getRoot(), "gone.png").getPath())));
        assertNull(BitmapLoader.loadBitmap(Uri.parse("")));
    }
}
