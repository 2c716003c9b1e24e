/*
 * First step of setting the photo pattern: the user draws a pattern, and a result shorter than 4
 * characters is refused with a toast. A longer one is passed as "STR_PATTERN" to
 * PhotoPatternConfirmActivity, and this screen closes.
 */
package quavatec.lock.screen.train.activity.photopattern;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.utils.BitmapHelper;
import quavatec.lock.screen.train.utils.PhotoLock9View;

public class PhotoPatternLockActivity extends AppCompatActivity implements View.OnClickListener {

    PhotoLock9View patternView;
    ImageView backButton, backgroundView;
    TextView cancelText;
    BitmapHelper bitmapUtils;
    private static final String TAG = "SetPatternLockActivity_";
    int screenWidth, screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_pattern_lock);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        bitmapUtils = new BitmapHelper(this);
        findViews();
        setupPatternView();
    }

    private void findViews() {
        backgroundView = (ImageView) findViewById(R.id.img_PhotoPatternLockSet_Background);
        cancelText = (TextView) findViewById(R.id.txt_PhotoCancelSetPattern);
        backButton = (ImageView) findViewById(R.id.btn_back);
        patternView = (PhotoLock9View) findViewById(R.id.lock_9_view);

        backButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    private void setupPatternView() {
        backgroundView.setImageBitmap(bitmapUtils.getBackgroundBitmap());
        try {
            patternView.setCallBack(new PhotoLock9View.PatternCallback() {
                @Override
                public void onPatternComplete(String pattern) {
                    // Checks the length of the string the view reports: 3 characters is refused, 4
                    // or more are accepted.
                    if (pattern.length() < 4) {
                        Toast.makeText(getApplicationContext(), "Please select 4 digit ", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), PhotoPatternConfirmActivity.class);
                        intent.putExtra("STR_PATTERN", pattern);
                        startActivity(intent);
                        // Closed so that the confirm screen does not lead back here; its reset
                        // option starts a new instance instead.
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                // The on-screen back button goes through the same path as the system back key.
                onBackPressed();
                break;
            case R.id.txt_PhotoCancelSetPattern:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
