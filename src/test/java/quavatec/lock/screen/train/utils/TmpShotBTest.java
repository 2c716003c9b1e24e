package quavatec.lock.screen.train.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TmpShotBTest {
    static void shot(Activity a, String name) throws Exception {
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        FileOutputStream o = new FileOutputStream("/tmp/artgen/shot_" + name + ".png");
        b.compress(Bitmap.CompressFormat.PNG, 100, o); o.close();
    }
    <T extends Activity> void run(Class<T> c, String name) throws Exception {
        T a = Robolectric.buildActivity(c).setup().get();
        shot(a, name);
    }
    @Test
    public void shots() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String path = "/tmp/artgen/photo.png";
        Bitmap p = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        p.eraseColor(Color.rgb(200, 80, 40));
        new Canvas(p).drawCircle(50, 50, 25, new android.graphics.Paint());
        FileOutputStream o = new FileOutputStream(path); p.compress(Bitmap.CompressFormat.PNG, 100, o); o.close();
        ctx.getSharedPreferences("preferencename", 0).edit().putInt("URI_PATH_ARRAY_size", 10).putString("URI_PATH_ARRAY_3", path)
                .putInt("POLYGON_URI_PATH_ARRAY_size", 10).putString("POLYGON_URI_PATH_ARRAY_3", path).commit();
        PrefUtils.setInt(ctx, "prf_selected_roundpinlock_shape_position", 3);
        PrefUtils.setInt(ctx, "prf_selected_polygonpinlock_shape_position", 8);
        run(quavatec.lock.screen.train.activity.roundpasscode.RoundPasscodeActivity.class, "round");
        run(quavatec.lock.screen.train.activity.polygonpasscode.PolygonPasscodeActivity.class, "polygon");
        PrefUtils.setInt(ctx, "prf_selected_pinlock_shape_position", 8);
        run(quavatec.lock.screen.train.activity.shapepasscode.PasscodeActivity.class, "shape");
        PrefUtils.setInt(ctx, "prf_selected_pinlock_button_position", 6);
        run(quavatec.lock.screen.train.activity.buttonpasscode.PassCodeButtonActivity.class, "button");
        PrefUtils.setBoolean(ctx, "prf_is_set_frame_lock", true);
        PrefUtils.setString(ctx, "prf_selected_uri", path);
        PrefUtils.setInt(ctx, "prf_selected_frame_position", 2);
        PrefUtils.setInt(ctx, "prf_set_frame_blur_radius", 5);
        run(quavatec.lock.screen.train.activity.SlideLockWithFrameSetActivity.class, "frame");
    }
}
