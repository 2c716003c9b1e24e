package quavatec.lock.screen.train.style;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import quavatec.lock.screen.train.ImageCropper.CropImage;
import quavatec.lock.screen.train.ImageCropper.CropImageActivity;
import quavatec.lock.screen.train.ImageCropper.CropImageView;
import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.activity.DateTimeSetActivity;
import quavatec.lock.screen.train.activity.LockerStyleActivity;
import quavatec.lock.screen.train.activity.NameStyleActivity;
import quavatec.lock.screen.train.activity.SlideLockWithFrameSetActivity;
import quavatec.lock.screen.train.utils.PrefUtils;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StyleShotsTmpTest {

    static void shot(View v, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        FileOutputStream out = new FileOutputStream("/tmp/style-shots/" + name + ".png");
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    static void shot(Activity a, String name) throws Exception {
        shot(a.getWindow().getDecorView(), name);
    }

    @Test
    public void shots() throws Exception {
        new File("/tmp/style-shots").mkdirs();
        shot(Robolectric.buildActivity(LockerStyleActivity.class).setup().get(), "locker");
        NameStyleActivity ns = Robolectric.buildActivity(NameStyleActivity.class).setup().get();
        shot(ns, "name");
        ns.findViewById(R.id.txt_SetName).performClick();
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "name_dialog");
        ShadowDialog.getLatestDialog().dismiss();
        ns.findViewById(R.id.rel_SetNameFontStyle).performClick();
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "name_font");
        ShadowDialog.getLatestDialog().dismiss();
        ns.findViewById(R.id.rel_SetNameColor).performClick();
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "name_color");
        DateTimeSetActivity dt = Robolectric.buildActivity(DateTimeSetActivity.class).setup().get();
        shot(dt, "datetime");
        dt.findViewById(R.id.rel_DateTimeFont).performClick();
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "datetime_font");

        PrefUtils.setBoolean(RuntimeEnvironment.getApplication(), "prf_is_set_frame_lock", true);
        SlideLockWithFrameSetActivity sl = Robolectric.buildActivity(SlideLockWithFrameSetActivity.class).setup().get();
        shot(sl, "frame_empty");

        Bitmap pic = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(pic);
        c.drawColor(Color.rgb(255, 160, 0));
        Paint p = new Paint();
        p.setColor(Color.rgb(0, 120, 60));
        c.drawCircle(200, 150, 100, p);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        FileOutputStream out = new FileOutputStream(f);
        pic.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        CropImage.activity(Uri.fromFile(f)).setGuidelines(CropImageView.GuidelinesMode.ON)
                .setAspectRatio(13, 13).setFixAspectRatio(true).start(sl);
        android.content.Intent ci = shadowOf(sl).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, ci).setup().get();
        shot(crop, "crop");
        crop.findViewById(R.id.btn_crop).performClick();
        shadowOf(sl).receiveResult(ci, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) sl.findViewById(R.id.theme_recyclerview);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mask_thumbnail).performClick();
        shot(sl, "frame_photo");
    }
}
