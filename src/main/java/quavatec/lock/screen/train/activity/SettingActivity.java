/*
 * Wires every settings entry to its set-up screen through two parallel arrays, and binds the lock
 * switch to the "ISLOCK" flag in ServiceStateUtils. The switch opens showing the stored value and
 * writes each change back at once.
 */
package quavatec.lock.screen.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.activity.buttonpasscode.PassCodeButtonSetActivity;
import quavatec.lock.screen.train.activity.buttonpattern.ButtonPatternSetActivity;
import quavatec.lock.screen.train.activity.photopasscode.PhotoPasscodeSetActivity;
import quavatec.lock.screen.train.activity.photopattern.PatternLockImageSetActivity;
import quavatec.lock.screen.train.activity.polygonpasscode.PolygonPasscodeActivity;
import quavatec.lock.screen.train.activity.roundpasscode.RoundPasscodeActivity;
import quavatec.lock.screen.train.activity.shapepasscode.PasscodeShapeSetActivity;
import quavatec.lock.screen.train.activity.shapepattern.PatternLockSetActivity;
import quavatec.lock.screen.train.utils.ServiceStateUtils;

/**
 * Settings hub: one entry per set-up screen, and the switch that turns the lock screen on and off
 * through the "ISLOCK" service state.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    // The entry at index i opens the screen at index i.
    private static final int[] ENTRY_IDS = {R.id.txt_LockerStyle, R.id.txt_NameStyle, R.id.txt_DateTime,
            R.id.txt_ShapePasscode, R.id.txt_ButtonPasscode, R.id.txt_PhotoPasscode, R.id.txt_RoundPasscode,
            R.id.txt_PolygonPasscode, R.id.txt_ShapePattern, R.id.txt_ButtonPattern, R.id.txt_PhotoPattern};
    /**
     * An id added to ENTRY_IDS without a class at the same index here would make onClick read past
     * the end of this array.
     */
    private static final Class<?>[] SCREENS = {LockerStyleActivity.class, NameStyleActivity.class, DateTimeSetActivity.class,
            PasscodeShapeSetActivity.class, PassCodeButtonSetActivity.class, PhotoPasscodeSetActivity.class, RoundPasscodeActivity.class,
            PolygonPasscodeActivity.class, PatternLockSetActivity.class, ButtonPatternSetActivity.class, PatternLockImageSetActivity.class};

    SwitchCompat lockSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView, hiding the status bar on this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting);

        for (int id : ENTRY_IDS) {
            findViewById(id).setOnClickListener(this);
        }

        // ServiceStateUtils is initialised with this activity before getBoolean and setBoolean
        // run.
        ServiceStateUtils.init(this);
        lockSwitch = (SwitchCompat) findViewById(R.id.switch_Lock);
        // The checked state is set before the listener is attached, so showing the stored value
        // does not write it back.
        lockSwitch.setChecked(ServiceStateUtils.getBoolean("ISLOCK"));
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ServiceStateUtils.setBoolean("ISLOCK", isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The loop keeps going after a match, so an id listed twice would start every matching
        // screen.
        for (int i = 0; i < ENTRY_IDS.length; i++) {
            if (ENTRY_IDS[i] == v.getId()) {
                startActivity(new Intent(getApplicationContext(), SCREENS[i]));
            }
        }
    }
}
