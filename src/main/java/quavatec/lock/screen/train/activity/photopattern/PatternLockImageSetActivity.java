/*
 * Lets the user choose two photos, one for the normal and one for the pressed look of the pattern
 * dots, each cropped square and cut by one of ten mask shapes, and saves the choices in
 * preferences. Tapping a photo records which slot is being filled, opens the gallery, and sends
 * the picked image to the crop screen. The crop result goes to applyPickedImage, which stores the
 * path, the "N" or "P" flag and the current shape index, then masks and shows the photo. Both
 * shape strips share one list of masks and write to the activity's shape index fields. The done
 * button moves on to pattern drawing only once both flags are set.
 */
package quavatec.lock.screen.train.activity.photopattern;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import quavatec.lock.screen.train.ImageCropper.CropImage;
import quavatec.lock.screen.train.ImageCropper.CropImageView;
import quavatec.lock.screen.train.ImageCropper.CropPathUtils;
import quavatec.lock.screen.train.MitUtils.encryptedassets.ThemeImageProvider;
import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.utils.BitmapHelper;
import quavatec.lock.screen.train.utils.BitmapLoader;
import quavatec.lock.screen.train.utils.PrefUtils;

public class PatternLockImageSetActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView normalShapeRecycler, pressedShapeRecycler;
    LinearLayout pressedShapeLayout, normalShapeLayout, menuLayout;
    ImageView normalImage, pressedImage, doneButton, backButton, backgroundView, normalEditButton, pressedEditButton, normalBackButton, pressedBackButton;
    /**
     * pickingNormal routes the next crop result: true fills the normal slot, false fills the
     * pressed slot.
     */
    boolean pickingNormal = false, pickingPressed = false;
    BitmapHelper bitmapUtils;
    Bitmap normalSourceBitmap, pressedSourceBitmap, normalResultBitmap,pressedResultBitmap;
    NormalShapeAdapter normalAdapter;
    PressedShapeAdapter pressedAdapter;
    /**
     * Holds the ten mask bitmaps that both adapters show; a list index is the same shape position
     * that is stored in preferences and passed to getPatternMaskBitmap.
     */
    ArrayList<Bitmap> shapeBitmaps = new ArrayList<>();
    String normalCropPath, pressedCropPath, normalUri, pressedUri;
    /**
     * Shape positions from 0 to 9, first read from preferences and then changed by taps in the
     * shape strips.
     */
    int normalShapeIndex, pressedShapeIndex;
    ThemeImageProvider shapeLoader;
    Activity activity;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving one flag is enough, because applyPickedImage sends any result to the pressed slot
        // when pickingNormal is false.
        outState.putBoolean("pickingNormal", pickingNormal);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A screen recreated while the gallery or crop screen was open keeps its target photo.
            pickingNormal = savedInstanceState.getBoolean("pickingNormal");
        }
        // The fullscreen flag is set before setContentView, so the first layout already fills the
        // screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pattern_lock_image_set);
        activity = this;
        bitmapUtils = new BitmapHelper(activity);
        shapeLoader = new ThemeImageProvider(activity);
        findViews();
        // Runs after findViews, because it sets images and adapters on the views found there.
        setupContent();
    }

    private void findViews() {
        normalImage = (ImageView) findViewById(R.id.img_Normal);
        pressedImage = (ImageView) findViewById(R.id.img_Pressed);

        doneButton = (ImageView) findViewById(R.id.btn_done);

        normalBackButton = (ImageView) findViewById(R.id.btn_back_Normal);
        pressedBackButton = (ImageView) findViewById(R.id.btn_back_Pressed);

        normalShapeRecycler = (RecyclerView) findViewById(R.id.shapeNormal_recyclerview);
        pressedShapeRecycler = (RecyclerView) findViewById(R.id.shapePressed_recyclerview);

        normalShapeLayout = (LinearLayout) findViewById(R.id.layout_NormalPatternShape);
        pressedShapeLayout = (LinearLayout) findViewById(R.id.layout_PressedPatternShape);
        backgroundView = (ImageView) findViewById(R.id.img_PatternLockSet_Background);

        backButton = (ImageView) findViewById(R.id.btn_back);
        menuLayout = (LinearLayout) findViewById(R.id.layout_menu);

        normalEditButton = (ImageView) findViewById(R.id.btn_NormalShapeEdit);
        pressedEditButton = (ImageView) findViewById(R.id.btn_PressedShapeEdit);

        normalImage.setOnClickListener(this);
        pressedImage.setOnClickListener(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "N" and "P" mark that the normal and pressed photos have been chosen
                if (PrefUtils.getBoolean(getApplicationContext(), "N", false) &&
                        PrefUtils.getBoolean(getApplicationContext(), "P", false)) {

                    Intent i = new Intent(getApplicationContext(), PhotoPatternLockActivity.class);
                    startActivity(i);
                    finish();

                } else {
                    Toast.makeText(PatternLockImageSetActivity.this, "Please select both photos", Toast.LENGTH_SHORT).show();
                }
            }
        });

        backButton.setOnClickListener(this);
        pressedBackButton.setOnClickListener(this);
        normalBackButton.setOnClickListener(this);
        normalEditButton.setOnClickListener(this);
        pressedEditButton.setOnClickListener(this);
    }

    private void setupContent() {
        backgroundView.setImageBitmap(bitmapUtils.getBackgroundBitmap());
        // With no saved position, both slots start on mask 0.
        normalShapeIndex = PrefUtils.getInt(getApplicationContext(), "prf_sel_pattern_normal_img_shape_position", 0);
        pressedShapeIndex = PrefUtils.getInt(getApplicationContext(), "prf_sel_pattern_pressed_img_shape_position", 0);
        normalUri = PrefUtils.getString(getApplicationContext(), "prf_selected_uri_normal", "");
        pressedUri = PrefUtils.getString(getApplicationContext(), "prf_selected_uri_pressed", "");

        if (shapeBitmaps.isEmpty()) {
            // Loads masks 0 to 9 from the same provider that applyPickedImage and
            // restoreSavedImages use, so thumbnail positions match the masks applied.
            for (int i = 0; i < 10; i++) {
                Bitmap bitmap = shapeLoader.getPatternMaskBitmap(i);
                shapeBitmaps.add(bitmap);
            }
        }

        if (shapeBitmaps != null) {
            normalAdapter = new NormalShapeAdapter(this, shapeBitmaps);
            pressedAdapter = new PressedShapeAdapter(this, shapeBitmaps);
        }

        // Saved photos are shown only when both flags are set; if only one photo was ever chosen,
        // neither is restored when the screen opens.
        if (PrefUtils.getBoolean(getApplicationContext(), "N", false) &&
                PrefUtils.getBoolean(getApplicationContext(), "P", false)) {
            restoreSavedImages();
        }

        // Each shape strip scrolls sideways and has its own layout manager, since one
        // LinearLayoutManager can serve only one RecyclerView.
        LinearLayoutManager layoutManagerNormal = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        normalShapeRecycler.setLayoutManager(layoutManagerNormal);
        normalShapeRecycler.setAdapter(normalAdapter);
        normalShapeRecycler.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager layoutManagerPressed = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        pressedShapeRecycler.setLayoutManager(layoutManagerPressed);
        pressedShapeRecycler.setAdapter(pressedAdapter);
        pressedShapeRecycler.setItemAnimator(new DefaultItemAnimator());


    }

    /**
     * Reloads each saved crop path and masks it with its saved shape index, so the screen opens
     * showing what was last chosen.
     */
    private void restoreSavedImages() {
        if (normalUri != null) {
            Bitmap bitmap = BitmapHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(normalUri)), shapeLoader.getPatternMaskBitmap(normalShapeIndex));
            normalImage.setImageBitmap(bitmap);
        }
        if (pressedUri != null) {
            Bitmap bitmap = BitmapHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(pressedUri)), shapeLoader.getPatternMaskBitmap(pressedShapeIndex));
            pressedImage.setImageBitmap(bitmap);
        }
    }

    private void pickImageFromGallery() {

        try {

            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // Request code 1002 is the value onActivityResult matches to send the picked image on
            // to cropping.
            startActivityForResult(intent, 1002);
        }

        catch (Exception e){
            // An exception here, such as ActivityNotFoundException when no app handles the pick
            // intent, is printed and nothing opens.
            e.printStackTrace();
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results come in two stages: the gallery result (1002) starts cropping, and the crop
        // result is handled below; a cancelled gallery pick does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1002) {
                try {
                    startCrop(data.getData());
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // Checked apart from the gallery branch, because the crop screen returns under its own
        // request code.
        if (requestCode == CropImage.REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {

                try {
                    applyPickedImage(result.getUri());
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            } else if (resultCode == CropImage.RESULT_ERROR) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Writes the path, the flag and the shape index to preferences before loading the bitmap, so
     * they are already saved even if loading or masking throws, which onActivityResult then
     * catches.
     */
    private void applyPickedImage(Uri resultUri) {

        if (pickingNormal) {
            // The crop result's path is turned into a stored string, and later Uri.parse turns it
            // back into a Uri for loading.
            normalCropPath = CropPathUtils.resolvePath(getApplicationContext(), resultUri.getPath());
            PrefUtils.setString(getApplicationContext(), "prf_selected_uri_normal", normalCropPath);
            PrefUtils.setBoolean(getApplicationContext(), "N", true);
            PrefUtils.setInt(getApplicationContext(), "prf_sel_pattern_normal_img_shape_position", normalShapeIndex);

            normalSourceBitmap = BitmapLoader.loadBitmap(Uri.parse(normalCropPath));
            Bitmap bitmap = shapeLoader.getPatternMaskBitmap(normalShapeIndex);
            normalResultBitmap = BitmapHelper.applyMask(normalSourceBitmap, bitmap);
            normalImage.setImageBitmap(normalResultBitmap);

        } else {
            pressedCropPath = CropPathUtils.resolvePath(getApplicationContext(), resultUri.getPath());
            PrefUtils.setString(getApplicationContext(), "prf_selected_uri_pressed", pressedCropPath);
            PrefUtils.setBoolean(getApplicationContext(), "P", true);
            PrefUtils.setInt(getApplicationContext(), "prf_sel_pattern_pressed_img_shape_position", pressedShapeIndex);

            pressedSourceBitmap = BitmapLoader.loadBitmap(Uri.parse(pressedCropPath));
            Bitmap bitmap = shapeLoader.getPatternMaskBitmap(pressedShapeIndex);
            pressedResultBitmap = BitmapHelper.applyMask(pressedSourceBitmap, bitmap);
            pressedImage.setImageBitmap(pressedResultBitmap);
        }
    }

    private void startCrop(Uri imageUri) {
        // 13:13 is a 1:1 ratio, and with setFixAspectRatio(true) the crop frame stays square.
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.GuidelinesMode.ON)
                .setAutoZoomEnabled(false)
                .setAspectRatio(13, 13)
                .setFixAspectRatio(true)
                .start(this);
    }

    @Override
    public void onClick(View v) {

        // Photo taps choose the slot and open the gallery; the edit and back buttons swap the main
        // menu with one shape strip.
        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                break;
            case R.id.img_Normal:
                // Both flags are set before the gallery opens, so the result that comes back later
                // goes to the tapped slot.
                pickingNormal = true;
                pickingPressed = false;
                pickImageFromGallery();
                break;
            case R.id.img_Pressed:
                pickingPressed = true;
                pickingNormal = false;
                pickImageFromGallery();
                break;
            case R.id.btn_back_Normal:
                normalShapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_back_Pressed:
                pressedShapeLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_NormalShapeEdit:
                normalShapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_PressedShapeEdit:
                pressedShapeLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Shows each mask as a thumbnail in the normal strip, and on a tap writes to the outer
     * activity's normal-slot fields and view.
     */
    public class NormalShapeAdapter extends RecyclerView.Adapter<NormalShapeAdapter.NormalShapeHolder> {

        Context context;
        private ArrayList<Bitmap> bitmaps;

        public NormalShapeAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.context = context;
            this.bitmaps = bitmaps;
        }

        public class NormalShapeHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;

            public NormalShapeHolder(View itemView) {
                super(itemView);

                thumbnail = (ImageView) itemView.findViewById(R.id.shapeNormal_thumbnail);

            }
        }

        @Override
        public NormalShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_normal_shape, parent, false);

            return new NormalShapeHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final NormalShapeHolder holder, final int position) {
            // position is the index into the shared mask list, so thumbnail k shows mask k.
            holder.thumbnail.setImageBitmap(bitmaps.get(position));

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Updated even when no photo is chosen yet, so a later crop uses the tapped
                    // shape, and applyPickedImage saves its position with the photo.
                    normalShapeIndex = position;
                    // The path is read again from preferences because applyPickedImage saves a
                    // newly cropped photo there but not in normalUri.
                    normalUri = PrefUtils.getString(getApplicationContext(), "prf_selected_uri_normal", "");
                    if (PrefUtils.getBoolean(getApplicationContext(), "N", false)) {

                        if (normalUri != null) {
                            Bitmap bitmap = BitmapHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(normalUri)), bitmaps.get(holder.getAdapterPosition()));
                            normalImage.setImageBitmap(bitmap);
                        }
                        // The position is saved here only when a photo exists; otherwise
                        // applyPickedImage saves it with the next cropped photo.
                        PrefUtils.setInt(getApplicationContext(), "prf_sel_pattern_normal_img_shape_position", holder.getAdapterPosition());

                    } else {
                        Toast.makeText(context, "Please first choose photo from the gallery", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return bitmaps.size();
        }
    }


    /**
     * Works like NormalShapeAdapter, but for the pressed slot: it uses pressedShapeIndex, the "P"
     * flag, the pressed preference keys and pressedImage.
     */
    public class PressedShapeAdapter extends RecyclerView.Adapter<PressedShapeAdapter.PressedShapeHolder> {

        Context context;
        private ArrayList<Bitmap> bitmaps;

        public PressedShapeAdapter(Context context, ArrayList<Bitmap> bitmaps) {
            this.context = context;
            this.bitmaps = bitmaps;
        }

        public class PressedShapeHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;

            public PressedShapeHolder(View itemView) {
                super(itemView);

                thumbnail = (ImageView) itemView.findViewById(R.id.shapePressed_thumbnail);

            }
        }

        @Override
        public PressedShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_pressed_shape, parent, false);
            return new PressedShapeHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final PressedShapeHolder holder, final int position) {

            holder.thumbnail.setImageBitmap(bitmaps.get(position));

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Kept even without a photo, so the next pressed-slot crop uses this mask.
                    pressedShapeIndex = position;
                    // Read again for the same reason as in the normal adapter: a crop made after
                    // setupContent is saved only in preferences.
                    pressedUri = PrefUtils.getString(getApplicationContext(), "prf_selected_uri_pressed", "");
                    if (PrefUtils.getBoolean(getApplicationContext(), "P", false)) {

                        if (pressedUri != null) {
                            Bitmap bitmap = BitmapHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(pressedUri)), bitmaps.get(holder.getAdapterPosition()));
                            pressedImage.setImageBitmap(bitmap);
                        }

                        PrefUtils.setInt(getApplicationContext(), "prf_sel_pattern_pressed_img_shape_position", holder.getAdapterPosition());

                    } else {
                        Toast.makeText(context, "Please first choose photo from the gallery", Toast.LENGTH_SHORT).show();
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return bitmaps.size();
        }
    }
}
