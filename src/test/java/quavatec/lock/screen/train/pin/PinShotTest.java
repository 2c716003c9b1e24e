package quavatec.lock.screen.train.pin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.time.Duration;

import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.activity.buttonpasscode.*;
import quavatec.lock.screen.train.activity.photopasscode.*;
import quavatec.lock.screen.train.activity.polygonpasscode.*;
import quavatec.lock.screen.train.activity.roundpasscode.*;
import quavatec.lock.screen.train.activity.shapepasscode.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PinShotTest {
    static void shot(Activity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View v = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/pinshots/" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots2() throws Exception {
        new java.io.File("/tmp/pinshots").mkdirs();
        android.content.SharedPreferences pr = android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());
        java.io.File f = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        Bitmap b = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        pr.edit().putInt("prf_selected_pinlock_button_position", 6).putString("prf_selected_uri_normal_pin", f.getPath())
                .putString("prf_selected_uri_pressed_pin", f.getPath()).putInt("prf_sel_normal_pin_img_shape_position", 3)
                .putBoolean("NP", true).putBoolean("PP", true).commit();
        shot(Robolectric.buildActivity(PassCodeButtonSetActivity.class).setup().get(), "button_set6");
        shot(Robolectric.buildActivity(PhotoPasscodeActivity.class).setup().get(), "photo_entry2");
        shot(Robolectric.buildActivity(PhotoPasscodeSetActivity.class).setup().get(), "photo_set2");
    }

    @Test
    public void shots() throws Exception {
        new java.io.File("/tmp/pinshots").mkdirs();
        Activity s = Robolectric.buildActivity(PasscodeShapeSetActivity.class).setup().get();
        shot(s, "shape_set");
        s.findViewById(R.id.btn_PinLockShapeEdit).performClick();
        shot(s, "shape_set_edit");
        shot(Robolectric.buildActivity(PasscodeActivity.class).setup().get(), "shape_entry");
        shot(Robolectric.buildActivity(PassCodeButtonSetActivity.class).setup().get(), "button_set");
        shot(Robolectric.buildActivity(PassCodeButtonConfirmActivity.class).setup().get(), "button_confirm");
        Activity p = Robolectric.buildActivity(PhotoPasscodeSetActivity.class).setup().get();
        shot(p, "photo_set");
        p.findViewById(R.id.btn_NormalPinShapeEdit).performClick();
        shot(p, "photo_set_edit");
        shot(Robolectric.buildActivity(PhotoPasscodeActivity.class).setup().get(), "photo_entry");
        shot(Robolectric.buildActivity(RoundPasscodeActivity.class).setup().get(), "round_entry");
        shot(Robolectric.buildActivity(PolygonPasscodeActivity.class).setup().get(), "polygon_entry");
    }
}
