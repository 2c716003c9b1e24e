/*
 * A settings screen for a slide lock with an optional photo frame: it shows the current lock
 * background, blurs it with a seek bar, and lets the user pick a gallery photo, crop it square and
 * wrap it in a chosen frame. Choices are read from and written to PrefUtils keys, so other screens
 * see them. The photo comes from the gallery picker, then the cropper, then onActivityResult,
 * which saves its path and draws it through the frame at framePosition. The frame list adapter
 * redraws the same photo when a new frame is tapped. The Done button and the back button save or
 * leave and request an interstitial or StartApp ad, counting shows in RewardPrefs.
 */
package quavatec.lock.screen.train.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import quavatec.lock.screen.train.ImageCropper.CropImage;
import quavatec.lock.screen.train.ImageCropper.CropImageView;
import quavatec.lock.screen.train.MitUtils.RewardPrefs;
import quavatec.lock.screen.train.MitUtils.encryptedassets.ThemeImageProvider;
import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.utils.AppConstants;
import quavatec.lock.screen.train.utils.BitmapBlur;
import quavatec.lock.screen.train.utils.BitmapHelper;
import quavatec.lock.screen.train.utils.BitmapLoader;
import quavatec.lock.screen.train.ImageCropper.CropPathUtils;
import quavatec.lock.screen.train.utils.PrefUtils;

public class SlideLockWithFrameSetActivity extends AppCompatActivity implements View.OnClickListener {
    RelativeLayout photoFrameLayout;

    ImageView backgroundView;
    ImageView maskView;
    ImageView doneButton;
    RecyclerView themeRecyclerView;
    SeekBar blurSeekBar;

    /**
     * Set only when the user lets go of the seek bar, and saved on Done as the frame blur radius;
     * zero means no blur.
     */
    int blurRadius = 0;

    DisplayMetrics displayMetrics;

    MaskAdapter themeAdapter;

    ThemeImageProvider themeProvider;

    /**
     * The unblurred background; each blur starts from it, so moving the slider back to zero
     * restores the original image.
     */
    Bitmap backgroundBitmap;
    Bitmap photoBitmap;
    /**
     * Index of the frame that is applied. It is read from prefs at start and changed by taps in
     * MaskAdapter, and a new crop uses it too.
     */
    int framePosition;
    int screenWidth;
    int screenHeight;

    String imagePath;
    /**
     * Path of the photo saved on an earlier visit, or null if none was chosen. It is read only
     * once, in loadSettings.
     */
    String selectedUriString;

    Boolean slideLockEnabled;
    Boolean frameLockEnabled;

    Activity activity;
    com.google.android.gms.ads.AdRequest adRequest;
    com.google.android.gms.ads.InterstitialAd interstitialAd;

    com.startapp.android.publish.adsCommon.StartAppAd startAppAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_slide_lock_with_frame_set);

        activity =this;

        com.startapp.android.publish.adsCommon.StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID",true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);

        // Must run after activity is set above, because updateAdCounter passes it to RewardPrefs.
        updateAdCounter();
        // Built before setupAds, which loads the interstitial with this request.
        adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

        findViews();

        setupAds();

        // Screen size is read before loadBackground, whose solid color branch makes a bitmap of
        // exactly this size.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // Created before loadBackground and loadSettings, which both take theme and frame bitmaps
        // from it.
        themeProvider = new ThemeImageProvider(this);
        loadBackground();
        loadSettings();
    }

    private void findViews() {
        photoFrameLayout = (RelativeLayout) findViewById(R.id.rellayout_PhotoFrame);
        blurSeekBar = (SeekBar) findViewById(R.id.seekbar_blur);

        backgroundView = (ImageView) findViewById(R.id.imageview_Background);
        maskView = (ImageView) findViewById(R.id.imageview_Mask);

        themeRecyclerView = (RecyclerView) findViewById(R.id.theme_recyclerview);

        doneButton = (ImageView) findViewById(R.id.btn_Done);

        photoFrameLayout.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    private void loadBackground() {
        // The source is chosen in a fixed order: gallery image, then solid color, then theme
        // background by position, then the bundled default. Only the first flag that is true
        // counts.
        boolean isBackgroundFromGallery = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_gallery", false);
        boolean isBackgroundFromColor = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_bgcolor", false);
        boolean isBackgroundSet = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_background", false);
        if (isBackgroundFromGallery) {
            backgroundBitmap = BitmapLoader.loadBitmap(Uri.parse(
                    PrefUtils.getString(getApplicationContext(), "prf_selected_gallery_img_uri", "")));
            backgroundView.setImageBitmap(backgroundBitmap);
        } else if (isBackgroundFromColor) {
            // For a 1080 by 1920 screen this is a 1080 by 1920 ARGB_8888 bitmap, filled with the
            // saved color; the default 0 is fully transparent.
            backgroundBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
            backgroundBitmap.eraseColor(PrefUtils.getInt(getApplicationContext(), "prf_background_img_color", 0));
            backgroundView.setImageBitmap(backgroundBitmap);

        } else if (isBackgroundSet) {
            int backgroundPosition = PrefUtils.getInt(getApplicationContext(), "prf_background_img_position", 0);
            backgroundBitmap = themeProvider.getBackground(backgroundPosition);
            backgroundView.setImageBitmap(backgroundBitmap);
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at one eighth of the width and height, so a 1080 by 1920 image becomes 135
            // by 240, one sixty-fourth of the pixels.
            options.inSampleSize = 8;
            backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg, options);
            backgroundView.setImageBitmap(backgroundBitmap);
        }
    }

    private void loadSettings() {
        slideLockEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_slide_lock", false);
        frameLockEnabled = PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_frame_lock", false);

        framePosition = PrefUtils.getInt(getApplicationContext(), "prf_selected_frame_position", 0);
        selectedUriString = PrefUtils.getString(getApplicationContext(), "prf_selected_uri", null);

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Blur is applied only on release, not on each progress change, so dragging does
                // not redo the blur for every step.
                blurRadius = blurSeekBar.getProgress();
                if (blurRadius > 0) {
                    // The blurred result is shown but not stored, and backgroundBitmap stays the
                    // source for the next blur.
                    final Bitmap bg = BitmapBlur.with(getApplicationContext()).scale(200.0F).radius(blurRadius).blur(backgroundBitmap);
                    backgroundView.setImageBitmap(bg);
                }else {
                    backgroundView.setImageBitmap(backgroundBitmap);
                }
            }
        });

        // The frame area and frame list are set up only when frame lock is on; otherwise the photo
        // can't be picked from this screen.
        if (frameLockEnabled) {
            photoFrameLayout.setVisibility(View.VISIBLE);
            // With no saved path the frame area stays empty until the user picks a photo.
            if (selectedUriString != null) {
                applyFrameMask();
            }
            themeAdapter = new MaskAdapter(this, AppConstants.FRAME_THUMBNAILS);
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            themeRecyclerView.setLayoutManager(layoutManager);
            themeRecyclerView.setAdapter(themeAdapter);
            themeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    private void applyFrameMask() {
        Bitmap photo = BitmapLoader.loadBitmap(Uri.parse(selectedUriString));
        Bitmap frameMask = themeProvider.getFrameMaskBitmap(framePosition);
        Bitmap frame = themeProvider.getFrameBitmap(framePosition);
        // Uses the same steps as onActivityResult and the adapter: photo, mask and frame at
        // framePosition are combined into the bitmap shown over the background.
        Bitmap framedPhoto = BitmapHelper.createFramedBitmap(photo, frameMask, frame);
        maskView.setImageBitmap(framedPhoto);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rellayout_PhotoFrame:
                pickImage();
                break;
            case R.id.btn_Done:
                // The lock flag and blur radius are saved before finish; the frame and photo were
                // already saved when they were chosen.
                PrefUtils.setBoolean(getApplicationContext(), "prf_is_set_lock", true);
                PrefUtils.setInt(getApplicationContext(), "prf_set_frame_blur_radius", blurRadius);
                showAd();
                finish();
                Toast.makeText(getApplicationContext(), "Set Slidelock Successfully", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void pickImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // Request code 1002 is what onActivityResult checks to pass the picked image on to the
            // cropper.
            startActivityForResult(intent, 1002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick starts the crop; a cancelled pick leaves the current frame as it
        // is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1002) {
                try {
                    startCrop(data.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The cropper reports back with its own request code, checked apart from the picker's and
        // apart from its result code.
        if (requestCode == CropImage.REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
                    // The resolved path, not the crop Uri, is stored, and the frame redraws and
                    // MaskAdapter parse it back with Uri.parse.
                    imagePath = CropPathUtils.resolvePath(getApplicationContext(), resultUri.getPath());
                    PrefUtils.setString(getApplicationContext(), "prf_selected_uri", imagePath);

                    photoBitmap = BitmapLoader.loadBitmap(Uri.parse(imagePath));
                    Bitmap frameMask = themeProvider.getFrameMaskBitmap(framePosition);
                    Bitmap frame = themeProvider.getFrameBitmap(framePosition);
                    Bitmap framedPhoto = BitmapHelper.createFramedBitmap(photoBitmap, frameMask, frame);
                    maskView.setImageBitmap(framedPhoto);
                    // Set only after the framed photo is shown; MaskAdapter allows frame changes
                    // only when this flag is true.
                    PrefUtils.setBoolean(getApplicationContext(), "prf_is_set_uri", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (resultCode == CropImage.RESULT_ERROR) {
                Toast.makeText(this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            }
        }


    }

    private void startCrop(Uri imageUri) {
        // A fixed 13:13 ratio forces a square crop.
        CropImage.activity(imageUri).setGuidelines(CropImageView.GuidelinesMode.ON).setMultiTouchEnabled(false)
                .setAspectRatio(13, 13)
                .setFixAspectRatio(true).start(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showAd();
        finish();
    }


    private void setupAds() {
        // When the flag is false no interstitial is made, and showAd checks the same flag before
        // using it.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));

            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }
            });
        }
    }

    private void updateAdCounter() {
        // Only while the counter updated by showAd is under 10, the splash counter goes up by one
        // on each open and goes back to 0 when it reaches gridMax.
        if (RewardPrefs.getMitSplash(activity) < 10) {
            if (RewardPrefs.getSplash(activity) == RewardPrefs.gridMax) {
                RewardPrefs.setSplash(activity, 0);
            } else {
                StartAppAd.disableSplash();
                int splash = RewardPrefs.getSplash(activity);
                splash++;
                RewardPrefs.setSplash(activity, splash);
            }
        }
    }

    // Shows the AdMob interstitial when loaded, otherwise falls back to a StartApp ad
    public void showAd() {
        // interstitialAd is non-null here, because setupAds created it under this same flag.
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // Either way the interstitial is shown and the fallback counter is reset. The
                // rewardG count goes up by one per show and returns to 0 once it equals rewardMax.
                if (RewardPrefs.getRewardG(activity) == RewardPrefs.rewardMax) {
                    RewardPrefs.setMitSplash(activity, 0);
                    RewardPrefs.setRewardG(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    RewardPrefs.setMitSplash(activity, 0);
                    int rewardGN = RewardPrefs.getRewardG(activity);
                    rewardGN = rewardGN + 1;
                    RewardPrefs.setRewardG(activity, rewardGN);
                }
            } else {
                // When the interstitial isn't loaded, every splashMax-th fallback becomes a
                // rewarded video, and the others load a normal StartApp ad.
                if (RewardPrefs.getReward(activity) == RewardPrefs.splashMax) {
                    showRewardedAd();
                } else {
                    // Loading is asynchronous, so the ad shows and the counters change only when
                    // onReceiveAd fires, usually after finish has run. A failed load changes
                    // nothing.
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            int reward = RewardPrefs.getReward(activity);
                            reward = reward + 1;
                            RewardPrefs.setReward(activity, reward);

                            int mitsplash = RewardPrefs.getMitSplash(activity);
                            mitsplash = mitsplash + 1;
                            RewardPrefs.setMitSplash(activity, mitsplash);
                        }

                        @Override
                        public void onFailedToReceiveAd(Ad ad) {
                        }
                    });
                }
            }
        }
    }

    private void showRewardedAd() {
        // A new StartAppAd is made for the video mode, apart from startAppAd used for normal
        // fallbacks.
        final StartAppAd rewardedAd = new StartAppAd(activity);
        rewardedAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });
        rewardedAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardedAd.showAd();
                // The reward counter resets only once a video is received; if loading fails, the
                // next fallback tries a video again.
                RewardPrefs.setReward(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }

    /**
     * Shows one thumbnail per resource id in masks. A thumbnail's list position is also the frame
     * index passed to themeProvider, so both must be in the same order.
     */
    public class MaskAdapter extends RecyclerView.Adapter<MaskAdapter.MaskViewHolder> {
        Context context;
        private Integer[] masks;

        @Override
        public SlideLockWithFrameSetActivity.MaskAdapter.MaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_mask_frame_view, parent, false);
            MaskViewHolder mvh = new MaskViewHolder(view);
            return mvh;
        }

        @Override
        public void onBindViewHolder(final MaskViewHolder holder, int position) {
            // masks holds drawable resource ids, so the thumbnail is set straight from the array.
            holder.thumbnail.setImageResource(masks[position]);
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String resultUriString = PrefUtils.getString(getApplicationContext(), "prf_selected_uri", "");
                    // A tapped frame is applied and saved only after a photo has been cropped in
                    // some visit; otherwise the user is asked to pick one first.
                    if (PrefUtils.getBoolean(getApplicationContext(), "prf_is_set_uri", false)) {
                        if (resultUriString != null) {

                            Bitmap photo = BitmapLoader.loadBitmap(Uri.parse(resultUriString));
                            // getAdapterPosition is read at tap time, not the position passed to
                            // bind, so the index stays right if the list changes after binding.
                            Bitmap frameMask = themeProvider.getFrameMaskBitmap(holder.getAdapterPosition());
                            Bitmap frame = themeProvider.getFrameBitmap(holder.getAdapterPosition());

                            Bitmap photoBitmap = BitmapHelper.createFramedBitmap(photo, frameMask, frame);
                            maskView.setImageBitmap(photoBitmap);
                        }
                        // The pref and the activity's framePosition field both take the tapped
                        // frame, so a later crop is framed with it too.
                        PrefUtils.setInt(getApplicationContext(), "prf_selected_frame_position",
                                holder.getAdapterPosition());
                        framePosition = holder.getAdapterPosition();
                    } else {
                        Toast.makeText(context, "Please first choose photo from the gallery",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The list length follows the array passed in, AppConstants.FRAME_THUMBNAILS from
            // loadSettings.
            return masks.length;
        }

        public MaskAdapter(Context context, Integer[] masks) {
            this.context = context;
            this.masks = masks;
        }

        public class MaskViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;

            public MaskViewHolder(View view) {
                super(view);
                thumbnail = (ImageView) view.findViewById(R.id.mask_thumbnail);
            }
        }
    }
}
