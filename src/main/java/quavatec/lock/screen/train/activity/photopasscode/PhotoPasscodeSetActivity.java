/*
 * Builds a photo pin lock from two gallery pictures, one for the normal pin and one for the
 * pressed pin. Tapping a pin image opens the gallery, and the picked image goes to a square crop
 * screen. The cropped file's path, a set flag ("NP" or "PP") and the chosen shape index are then
 * written to preferences, and the photo is masked and previewed. Two horizontal lists show the
 * same ten mask bitmaps; tapping one re-masks the saved photo and stores its index. The done
 * button moves on to PhotoPasscodeActivity only when both flags are set.
 */
package quavatec.lock.screen.train.activity.photopasscode;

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

/**
 * Acts as the click listener for every button and pin image wired in bindViews, and onClick tells
 * them apart by view id.
 */
public class PhotoPasscodeSetActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView btnBack;

    ImageView imgNormalPin;
    ImageView imgPressedPin;
    ImageView btnPhotoPinDone;
    ImageView btnBackNormalPin;
    ImageView btnBackPressedPin;

    RecyclerView normalShapeRecycler;
    RecyclerView pressedShapeRecycler;
    NormalShapeAdapter normalShapeAdapter;
    PressedShapeAdapter pressedShapeAdapter;


    BitmapHelper pinImageHelper;
    ThemeImageProvider shapeProvider;
    String normalPhotoPath;
    String pressedPhotoPath;

    /**
     * Decides which pin a returning crop result belongs to: true writes the normal pin keys, false
     * writes the pressed pin keys.
     */
    boolean selectingNormal = false;
    /**
     * Set together with selectingNormal on pin taps, but saveCroppedImage never reads it; the
     * pressed branch is taken whenever selectingNormal is false.
     */
    boolean selectingPressed = false;

    ImageView btnPressedPinShapeEdit;
    ImageView btnNormalPinShapeEdit;

    LinearLayout pinMenuLayout;
    ImageView imgPinLockBackground;
    LinearLayout normalPinShapeLayout;
    LinearLayout pressedPinShapeLayout;

    Bitmap normalPhoto;
    Bitmap pressedPhoto;
    Bitmap normalPinBitmap;
    Bitmap pressedPinBitmap;
    /**
     * Indexes 0 to 9, used both in shapeBitmaps and with the provider's masks; read from
     * preferences in initState, changed by a tap in the shape lists and saved along with a cropped
     * photo.
     */
    int normalShapePosition;
    int pressedShapePosition;

    Activity activity;

    /**
     * Preference strings reread in initState, in shape taps and by the done button; a missing
     * preference yields the empty string rather than null.
     */
    String normalPinUri;
    String pressedPinUri;
    Boolean pinLockPhoto;

    /**
     * One list instance handed to both adapters, so both rows show the same shapes at the same
     * indexes.
     */
    ArrayList<Bitmap> shapeBitmaps = new ArrayList<>();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("selectingNormal", selectingNormal);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A screen recreated while the gallery or crop screen was open keeps its target pin.
            selectingNormal = savedInstanceState.getBoolean("selectingNormal");
        }
        // Set before setContentView so the layout is first drawn without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_photo_pass_code_set);
        activity = this;
        // The helpers and the bound views must exist before initState, which uses pinImageHelper,
        // shapeProvider and the image views.
        pinImageHelper = new BitmapHelper(this);
        shapeProvider = new ThemeImageProvider(activity);
        bindViews();
        initState();
    }

    private void bindViews() {
        imgNormalPin = (ImageView) findViewById(R.id.img_NormalPin);
        imgPressedPin = (ImageView) findViewById(R.id.img_PressedPin);
        btnPhotoPinDone = (ImageView) findViewById(R.id.btn_PhotoPinDone);
        btnBackNormalPin = (ImageView) findViewById(R.id.btn_back_NormalPin);
        btnBackPressedPin = (ImageView) findViewById(R.id.btn_back_PressedPin);
        normalShapeRecycler = (RecyclerView) findViewById(R.id.shapeNormalPin_recyclerview);
        pressedShapeRecycler = (RecyclerView) findViewById(R.id.shapePressedPin_recyclerview);
        normalPinShapeLayout = (LinearLayout) findViewById(R.id.layout_NormalPinShape);
        pressedPinShapeLayout = (LinearLayout) findViewById(R.id.layout_PressedPinShape);
        imgPinLockBackground = (ImageView) findViewById(R.id.img_PinLock_Background);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        pinMenuLayout = (LinearLayout) findViewById(R.id.layout_pin_menu);
        btnNormalPinShapeEdit = (ImageView) findViewById(R.id.btn_NormalPinShapeEdit);
        btnPressedPinShapeEdit = (ImageView) findViewById(R.id.btn_PressedPinShapeEdit);


        imgNormalPin.setOnClickListener(this);
        imgPressedPin.setOnClickListener(this);
        btnPhotoPinDone.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnBackPressedPin.setOnClickListener(this);
        btnBackNormalPin.setOnClickListener(this);
        btnNormalPinShapeEdit.setOnClickListener(this);
        btnPressedPinShapeEdit.setOnClickListener(this);
    }

    private void initState() {
        // The pin lock background is shown behind the pins so the previews look as they will on
        // the lock.
        imgPinLockBackground.setImageBitmap(pinImageHelper.getBackgroundBitmap());
        pinLockPhoto = PrefUtils.getBoolean(getApplicationContext(),
                "prf_pin_lock_photo", false);

        normalShapePosition = PrefUtils.getInt(getApplicationContext(),
                "prf_sel_normal_pin_img_shape_position", 0);

        pressedShapePosition = PrefUtils.getInt(getApplicationContext(),
                "prf_sel_pressed_pin_img_shape_position", 0);

        normalPinUri = PrefUtils.getString(getApplicationContext(),
                "prf_selected_uri_normal_pin", "");

        pressedPinUri = PrefUtils.getString(getApplicationContext(),
                "prf_selected_uri_pressed_pin", "");

        // The list starts empty on each new instance, so masks 0 through 9 are loaded in order;
        // list index i is provider mask i, which lets a saved position be used with either source.
        if (shapeBitmaps.isEmpty()) {
            for (int i=0; i<10; i++) {
                Bitmap bitmap = shapeProvider.getPatternMaskBitmap(i);
                shapeBitmaps.add(bitmap);
            }
        }

        if (shapeBitmaps != null) {
            normalShapeAdapter = new NormalShapeAdapter(this, shapeBitmaps);
            pressedShapeAdapter = new PressedShapeAdapter(this, shapeBitmaps);
        }


        // "NP" and "PP" are set once a normal and a pressed pin photo have been cropped and saved
        if (PrefUtils.getBoolean(getApplicationContext(),
                "NP", false) && PrefUtils.getBoolean(getApplicationContext(),
                "PP", false)) {
            restoreSavedPins();
        }

        // Both shape rows scroll horizontally and each gets its own layout manager, since a
        // RecyclerView cannot share one.
        LinearLayoutManager normalShapeLayoutManager
                = new LinearLayoutManager(PhotoPasscodeSetActivity.this,
                LinearLayoutManager.HORIZONTAL, false);
        normalShapeRecycler.setLayoutManager(normalShapeLayoutManager);
        normalShapeRecycler.setAdapter(normalShapeAdapter);
        normalShapeRecycler.setItemAnimator(new DefaultItemAnimator());


        LinearLayoutManager pressedShapeLayoutManager
                = new LinearLayoutManager(PhotoPasscodeSetActivity.this,
                LinearLayoutManager.HORIZONTAL, false);
        pressedShapeRecycler.setLayoutManager(pressedShapeLayoutManager);
        pressedShapeRecycler.setAdapter(pressedShapeAdapter);
        pressedShapeRecycler.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * Reloads each saved path as a bitmap and masks it with the saved shape index, so the preview
     * matches the stored settings. The paths come from initState, and an absent preference is the
     * empty string, which still passes the null check.
     */
    private void restoreSavedPins() {
        if (normalPinUri != null) {
            Bitmap bitmap = BitmapHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(normalPinUri)),
                    shapeProvider.getPatternMaskBitmap(normalShapePosition));
            imgNormalPin.setImageBitmap(bitmap);
        }
        if (pressedPinUri != null) {
            Bitmap bitmap = BitmapHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(pressedPinUri)),
                    shapeProvider.getPatternMaskBitmap(pressedShapePosition));
            imgPressedPin.setImageBitmap(bitmap);
        }
    }

    /**
     * Opens the image picker with request code 1002, which onActivityResult answers by starting
     * the crop; if no app can handle the pick, the exception is printed and the screen stays as it
     * was.
     */
    private void pickImage() {
        try {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore
                    .Images.Media.EXTERNAL_CONTENT_URI);
            pickPhoto.setType("image/*");
            startActivityForResult(pickPhoto, 1002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a two-step flow: a picked image (1002) is sent to the crop screen, and the crop
     * screen's own result is saved. A cancelled pick skips the first block entirely.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    try {
                        Uri imageUri = intent.getData();
                        startCrop(imageUri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }

        // The result is parsed before the result code is checked; any code other than RESULT_OK or
        // RESULT_ERROR leaves everything unchanged.
        if (requestCode == CropImage.REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(intent);
            if (resultCode == RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
                    saveCroppedImage(resultUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (resultCode == CropImage.RESULT_ERROR) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Writes the path, the set flag and the current shape index before loading the bitmap, so the
     * preferences are updated even if the load or mask later fails. Example: after tapping the
     * pressed pin, selectingNormal is false, so the else branch sets prf_selected_uri_pressed_pin,
     * PP and the pressed shape position.
     */
    private void saveCroppedImage(Uri resultUri) {

            if (selectingNormal) {
                // The resolved file path is stored under the uri key and later turned back into a
                // Uri with Uri.parse in restoreSavedPins and in shape taps.
                normalPhotoPath = CropPathUtils.resolvePath(getApplicationContext(), resultUri.getPath());

                PrefUtils.setString(getApplicationContext(), "prf_selected_uri_normal_pin", normalPhotoPath);
                PrefUtils.setBoolean(getApplicationContext(), "NP", true);
                PrefUtils.setInt(getApplicationContext(), "prf_sel_normal_pin_img_shape_position", normalShapePosition);
                normalPhoto = BitmapLoader.loadBitmap(Uri.parse(normalPhotoPath));

                // The mask comes from the in-memory position, which may have been tapped before
                // the photo existed; it is saved above with the photo, so the lock uses it too.
                Bitmap temp = shapeProvider.getPatternMaskBitmap(normalShapePosition);
                normalPinBitmap = BitmapHelper.applyMask(normalPhoto, temp);
                imgNormalPin.setImageBitmap(normalPinBitmap);
            } else {

                // Mirrors the normal branch with the pressed keys, flag and image view.
                pressedPhotoPath = CropPathUtils.resolvePath(getApplicationContext(), resultUri.getPath());
                PrefUtils.setString(getApplicationContext(), "prf_selected_uri_pressed_pin", pressedPhotoPath);
                PrefUtils.setBoolean(getApplicationContext(), "PP", true);
                PrefUtils.setInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position", pressedShapePosition);
                pressedPhoto = BitmapLoader.loadBitmap(Uri.parse(pressedPhotoPath));

                // The mask is fetched from the provider, not from shapeBitmaps, but with the same
                // index the pressed list sets.
                Bitmap temp = shapeProvider.getPatternMaskBitmap(pressedShapePosition);
                pressedPinBitmap = BitmapHelper.applyMask(pressedPhoto, temp);
                imgPressedPin.setImageBitmap(pressedPinBitmap);
            }
    }



    /**
     * A fixed 13:13 ratio locks the crop frame to a square; guidelines are drawn and auto zoom is
     * off. The crop screen reports back with CropImage.REQUEST_CODE.
     */
    private void startCrop(Uri imageUri) {
        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.GuidelinesMode.ON)
                .setAutoZoomEnabled(false)
                .setAspectRatio(13, 13)
                .setFixAspectRatio(true)
                .start(PhotoPasscodeSetActivity.this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

            // The routing flags are set before the gallery opens, because the crop result arrives
            // later and is sorted by selectingNormal alone.
            case R.id.img_NormalPin:
                selectingNormal = true;
                selectingPressed = false;
                pickImage();
                break;

            case R.id.img_PressedPin:
                selectingPressed = true;
                selectingNormal = false;
                pickImage();
                break;

            // The shape panels and the pin menu swap visibility, so only one of them is on screen
            // at a time.
            case R.id.btn_back_NormalPin:
                normalPinShapeLayout.setVisibility(View.GONE);
                pinMenuLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_back_PressedPin:
                pressedPinShapeLayout.setVisibility(View.GONE);
                pinMenuLayout.setVisibility(View.VISIBLE);
                break;


            case R.id.btn_NormalPinShapeEdit:
                normalPinShapeLayout.setVisibility(View.VISIBLE);
                pinMenuLayout.setVisibility(View.GONE);
                break;

            // Preferences are reread because a crop may have happened since initState; both NP and
            // PP must be set. finish removes this setup screen from the back stack.
            case R.id.btn_PhotoPinDone:
                normalPinUri = PrefUtils.getString(getApplicationContext(),
                        "prf_selected_uri_normal_pin", "");
                pressedPinUri = PrefUtils.getString(getApplicationContext(),
                        "prf_selected_uri_pressed_pin", "");

                if (PrefUtils.getBoolean(getApplicationContext(),
                        "NP", false) && PrefUtils.getBoolean(getApplicationContext(),
                        "PP", false)) {

                    startActivity(new Intent(getApplicationContext(), PhotoPasscodeActivity.class));
                    finish();
                } else {
                    Toast.makeText(PhotoPasscodeSetActivity.this, "Please select both photos"
                            , Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_PressedPinShapeEdit:
                pressedPinShapeLayout.setVisibility(View.VISIBLE);
                pinMenuLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Shows each mask as a thumbnail in the normal pin's shape row; as an inner class it reads and
     * writes the activity's fields and views directly.
     */
    public class NormalShapeAdapter extends RecyclerView.Adapter<NormalShapeAdapter.NormalShapeHolder> {

        Context context;

        private ArrayList<Bitmap> shapeBitmaps;

        @Override
        public NormalShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_normal_shape, parent, false);
            return new NormalShapeHolder(view);
        }

        @Override
        public void onBindViewHolder(final NormalShapeHolder holder, final int position) {

            // The listener is rebuilt on every bind, so it captures the position this holder is
            // showing now.
            holder.thumbnail.setImageBitmap(shapeBitmaps.get(position));
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The in-memory position changes even when no photo exists yet, so a later
                    // crop is masked with this shape. The preference is written in the NP
                    // branch below, or with the photo when it is cropped.
                    normalShapePosition = position;
                    // Reread here because a photo may have been cropped after initState loaded the
                    // field.
                    normalPinUri = PrefUtils.getString(getApplicationContext(),
                            "prf_selected_uri_normal_pin", "");

                    // Example: tapping shape 3 with NP set shows the saved photo masked with
                    // shapeBitmaps index 3 and stores 3; without NP only the toast shows, but
                    // normalShapePosition is already 3.
                    if (PrefUtils.getBoolean(getApplicationContext(),
                            "NP", false)) {
                        if (normalPinUri != null) {
                            Bitmap bitmap = BitmapHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(normalPinUri)),
                                    shapeBitmaps.get(position));
                            imgNormalPin.setImageBitmap(bitmap);
                        }

                        // The adapter position equals the bound position here, since the list is
                        // not changed after setup.
                        PrefUtils.setInt(getApplicationContext(),
                                "prf_sel_normal_pin_img_shape_position", holder.getAdapterPosition());

                    } else {
                        Toast.makeText(context, "Please first choose photo from the " +
                                "gallery", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Ten after initState, one per loaded mask.
            return shapeBitmaps.size();
        }

        /**
         * Caches the thumbnail view so binding does not search the row layout again.
         */
        public class NormalShapeHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public NormalShapeHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.shapeNormal_thumbnail);
            }

        }

        /**
         * Keeps the passed list itself, so this adapter and the activity read the same list.
         */
        public NormalShapeAdapter(Context context, ArrayList<Bitmap> shapeBitmaps) {
            this.context = context;
            this.shapeBitmaps = shapeBitmaps;
        }
    }

    /**
     * Mirrors NormalShapeAdapter for the pressed pin, with its own row layout, thumbnail id,
     * preference keys and preview view.
     */
    public class PressedShapeAdapter extends RecyclerView.Adapter<PressedShapeAdapter.PressedShapeHolder> {

        Context context;
        private ArrayList<Bitmap> shapeBitmaps;

        @Override
        public PressedShapeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.raw_pressed_shape, parent, false);
            return new PressedShapeHolder(view);
        }

        @Override
        public void onBindViewHolder(final PressedShapeHolder holder, final int position) {

            // Binds the pressed row the same way, capturing the position for the tap.
            holder.thumbnail.setImageBitmap(shapeBitmaps.get(position));
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As with the normal pin, this takes effect in memory even without a photo. It
                    // is saved when PP is set, or with the photo when it is cropped.
                    pressedShapePosition = position;

                    // Reread for the same reason as in the normal row: a crop may have saved a new
                    // path since initState.
                    pressedPinUri = PrefUtils.getString(getApplicationContext(),
                            "prf_selected_uri_pressed_pin", "");

                    // Without PP only the toast shows, though pressedShapePosition has already
                    // changed for the next crop.
                    if (PrefUtils.getBoolean(getApplicationContext(),
                            "PP", false)) {
                        if (pressedPinUri != null) {
                            Bitmap bitmap = BitmapHelper.applyMask(BitmapLoader.loadBitmap(Uri.parse(pressedPinUri)),
                                    shapeBitmaps.get(position));
                            imgPressedPin.setImageBitmap(bitmap);
                        }

                        // Saved only when a pressed photo exists; otherwise the index is written
                        // when the photo is cropped.
                        PrefUtils.setInt(getApplicationContext(), "prf_sel_pressed_pin_img_shape_position",
                                holder.getAdapterPosition());

                    } else {
                        Toast.makeText(context, "Please first choose photo from the gallery", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Same list and so the same count as the normal row.
            return shapeBitmaps.size();
        }

        public class PressedShapeHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public PressedShapeHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.shapePressed_thumbnail);
            }

        }

        /**
         * Shares the activity's list, like the normal adapter.
         */
        public PressedShapeAdapter(Context context, ArrayList<Bitmap> shapeBitmaps) {
            this.context = context;
            this.shapeBitmaps = shapeBitmaps;
        }
    }
}
