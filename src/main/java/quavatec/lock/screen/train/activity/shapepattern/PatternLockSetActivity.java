/*
 * First step of setting a shape pattern: it shows the stored background and a Lock9View. When a
 * drawn pattern string has at least four characters, it passes the string to
 * PatternLockConfirmActivity in the STR_PATTERN extra and finishes. A shorter pattern only shows a
 * toast, and the user can draw again. Back and cancel close the screen without saving anything.
 */
package quavatec.lock.screen.train.activity.shapepattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.utils.BitmapHelper;
import quavatec.lock.screen.train.utils.Lock9View;

public class PatternLockSetActivity extends Activity implements View.OnClickListener{
    private static final String logTag = "SetPatternLockActivity_";

    ImageView backButton;
    TextView cancelPatternText;
    Lock9View patternView;
    ImageView backgroundImage;

    int screenHeight;
    int screenWidth;

    BitmapHelper backgroundHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pattern_lock_set);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        backgroundHelper = new BitmapHelper(this);

        initViews();
        setupPatternView();
    }


    private void initViews() {
        backgroundImage = (ImageView) findViewById(R.id.img_PatternLockSet_Background);
        cancelPatternText = (TextView) findViewById(R.id.txt_CancelSetPattern);
        backButton = (ImageView) findViewById(R.id.btn_back);
        patternView = (Lock9View) findViewById(R.id.lock_9_view);

        cancelPatternText.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void setupPatternView() {
        backgroundImage.setImageBitmap(backgroundHelper.getBackgroundBitmap());

        try {
            patternView.setCallBack(new Lock9View.PatternCallback() {
                @Override
                public void onPatternComplete(String pattern) {

                    // The check counts characters of the string returned by Lock9View: a
                    // three-character pattern is rejected and a four-character one is accepted.
                    if (pattern.length() < 4)
                        Toast.makeText(getApplicationContext(), "Please select 4 digit ", Toast.LENGTH_SHORT).show();
                    else {
                        // Nothing is saved here; preferences are written only when the confirm
                        // screen sees a matching pattern.
                        Intent i = new Intent(getApplicationContext(), PatternLockConfirmActivity.class);
                        i.putExtra("STR_PATTERN", pattern);
                        startActivity(i);
                        // Finishes so that going back from the confirm screen does not return
                        // here; the reset link there starts this activity again.
                        finish();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_back:
                finish();
                break;

            // Cancel does the same as the back button: the screen closes and nothing is stored.
            case R.id.txt_CancelSetPattern:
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
