/*
 * First step of setting a button pattern lock: the user draws a pattern on the nine-button view,
 * and any pattern of at least four characters is passed to ButtonPatternLockConfirmActivity in the
 * STR_PATTERN extra for confirmation. Nothing is saved here; shorter patterns only get a toast,
 * and back or cancel simply close the screen.
 */
package quavatec.lock.screen.train.activity.buttonpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.utils.Button9LockView;
import quavatec.lock.screen.train.utils.BitmapHelper;

public class ButtonPatternSetActivity extends AppCompatActivity implements View.OnClickListener {

    TextView cancelText;

    ImageView backButton;
    ImageView backgroundImage;
    Button9LockView patternLockView;

    int screenWidth, screenHeight;
    Activity activity;


    BitmapHelper backgroundHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_button_pattern_set);
        activity = ButtonPatternSetActivity.this;

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        backgroundHelper = new BitmapHelper(activity);

        // Views are bound before setupPatternLock attaches the background and callback to them.
        findViews();
        setupPatternLock();
    }

    private void findViews() {
        backgroundImage = (ImageView) findViewById(R.id.img_ButtonPatternLockSet_Background);
        cancelText = (TextView) findViewById(R.id.txt_ButtonCancelSetPattern);
        backButton = (ImageView) findViewById(R.id.btn_back);
        patternLockView = (Button9LockView) findViewById(R.id.lock_9_view);

        cancelText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPatternLock() {
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());
        try {
            patternLockView.setCallBack(new Button9LockView.ButtonPatternCallback() {
                @Override
                public void onPatternComplete(String str) {
                    // Length is measured on the string the view reports: a three-character pattern
                    // is rejected, and a four-character one goes on to confirmation.
                    if (str.length() < 4) {
                        Toast.makeText(getApplicationContext(), "Please select 4 digit ", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), ButtonPatternLockConfirmActivity.class);
                        intent.putExtra("STR_PATTERN", str);
                        startActivity(intent);
                        // Finishing here means leaving the confirm screen does not return to this
                        // step; its reset link starts a fresh copy instead.
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_back:
                finish();
                break;

            case R.id.txt_ButtonCancelSetPattern:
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
