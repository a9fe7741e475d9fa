/*
 * Shows the signed-in user's name and email and serves as a menu to the screens that change them,
 * the password, the user type and the language, plus log-out. The activity registers itself in
 * MyApp.activityList for its lifetime. It refreshes the two labels on every resume, so edits made
 * in the child screens appear on return.
 */
package com.garmevex.blelightnew.activity_user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.http.BleSensorConstans;

public class AccountActivity extends BaseActivity {
    @Bind(R.id.account_username_text)
    TextView account_username_text;
    @Bind(R.id.account_email_text)
    TextView account_email_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        ButterKnife.bind(this);
        MyApp.activityList.add(this);
    }

    @Override
    protected void onResume() {
        // Labels are filled only while a username is set; the email comes from shared preferences
        // with an empty default.
        if(BleSensorConstans.username != null) {
            account_username_text.setText(BleSensorConstans.username);
            account_email_text.setText(MyApp.sp.sp.getString("email", ""));
        }
        super.onResume();
    }

    @OnClick({R.id.account_email, R.id.account_username,
            R.id.account_change_password, R.id.account_user_type,
            R.id.account_language, R.id.account_log_out})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.account_username:
                jumpTo(SetUserNameActivity.class);
                break;
            case R.id.account_email:
                jumpTo(ChangeEmailActivity.class);
                break;
            case R.id.account_change_password:
                jumpTo(ChangePassActivity.class);
                break;
            case R.id.account_user_type:
                jumpTo(UserTypeActivity.class);
                break;
            case R.id.account_language:
                jumpTo(LanguageActivity.class);
                break;
            case R.id.account_log_out:
                // Log-out broadcasts the FINISH action, blanks the stored password and token, and
                // clears the token parameters. Only then does it open LoginActivity, with the
                // second argument true.
                sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                MyApp.sp.edit.putString("password", "");
                MyApp.sp.edit.putString("token", "");
                MyApp.sp.edit.commit();
                BleSensorConstans.setTokenParams(null);
                jumpTo(LoginActivity.class, true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removing here pairs with the add in onCreate, so the list does not keep a destroyed
        // activity.
        MyApp.activityList.remove(this);
        super.onDestroy();
    }
}
