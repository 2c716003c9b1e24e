/*
 * Saves the text typed into the password field under "prf_set_forget_password" when the recover
 * button is pressed. It then opens SettingActivity and finishes, so the back key does not return
 * here.
 */
package quavatec.lock.screen.train.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import quavatec.lock.screen.train.R;
import quavatec.lock.screen.train.utils.PrefUtils;

public class ForgetPwdRecoveryActivity extends AppCompatActivity
{
    EditText passwordInput;
    Button recoverButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_recovery);

        passwordInput=(EditText)findViewById(R.id.edt_password);
        recoverButton=(Button) findViewById(R.id.btn_recover);

        recoverButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The text is stored as typed with no check, so an empty field stores an empty
                // string.
                PrefUtils.setString(getApplicationContext(),"prf_set_forget_password",passwordInput.getText().toString());
                Intent intent=new Intent(getApplicationContext(),SettingActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
