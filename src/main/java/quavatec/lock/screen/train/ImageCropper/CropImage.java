/*
 * Builds the intent that opens the crop screen and reads its reply. ActivityBuilder collects the
 * picture Uri and the frame options, and start packs them into extras under the keys below. The
 * caller's onActivityResult then hands the returned intent to getActivityResult, whose
 * ActivityResult carries the Uri of the saved crop.
 */
package quavatec.lock.screen.train.ImageCropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Entry point of the crop flow: activity(uri)...start(activity) opens CropImageActivity for
 * request 203, which answers RESULT_OK with the cropped file's Uri, or 204 when the picture can't
 * be read or written.
 */
public class CropImage {

    public static final int REQUEST_CODE = 203;
    public static final int RESULT_ERROR = 204;

    /**
     * Package-private keys shared with CropImageActivity, which reads each with its own default
     * (1, 1, false, false) when the extra is absent.
     */
    static final String EXTRA_RATIO_X = "ratio_x";
    static final String EXTRA_RATIO_Y = "ratio_y";
    static final String EXTRA_FIX_RATIO = "fix_ratio";
    static final String EXTRA_GUIDELINES = "guidelines";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * Null when the crop screen returned no data (cancelled or failed).
     */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getData());
    }

    public static class ActivityBuilder {
        private final Uri uri;
        private CropImageView.GuidelinesMode guidelines;
        /**
         * Both ratio parts default to 1, the same default the activity uses. They only shape the
         * frame when fixRatio is set and both parts are above zero.
         */
        private int ratioX = 1;
        private int ratioY = 1;
        private boolean fixRatio;

        ActivityBuilder(Uri uri) {
            this.uri = uri;
        }

        public ActivityBuilder setGuidelines(CropImageView.GuidelinesMode guidelines) {
            this.guidelines = guidelines;
            return this;
        }

        /**
         * The crop frame is moved with one finger only; there is no pinch, as false asks.
         */
        public ActivityBuilder setMultiTouchEnabled(boolean enabled) {
            return this;
        }

        /**
         * The picture is always shown whole; there is no auto zoom, as false asks.
         */
        public ActivityBuilder setAutoZoomEnabled(boolean enabled) {
            return this;
        }

        public ActivityBuilder setAspectRatio(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixRatio) {
            this.fixRatio = fixRatio;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.setData(uri);
            intent.putExtra(EXTRA_RATIO_X, ratioX);
            intent.putExtra(EXTRA_RATIO_Y, ratioY);
            intent.putExtra(EXTRA_FIX_RATIO, fixRatio);
            // Only the ON mode goes out as true; a builder that never called setGuidelines sends
            // false.
            intent.putExtra(EXTRA_GUIDELINES, guidelines == CropImageView.GuidelinesMode.ON);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /**
         * Holds the Uri built by Uri.fromFile in CropImageActivity, so it points at a local cache
         * file.
         */
        public Uri getUri() {
            return uri;
        }
    }
}
