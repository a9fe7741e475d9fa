/*
 * Lets a signed-in user change the account email. On opening, the screen fills the first field
 * with the email stored in shared preferences. Tapping done checks the current email, the new
 * email and the password, then posts a signed updateEmail request. The request starts from the
 * shared parameters in BleSensorConstans.map, adds the per-request keys and a timestamp, and is
 * signed last. The reply comes back through a callback that moves to the UI thread, closes the
 * loading dialog, and then either saves the new email, ends the local session on a token error, or
 * shows an error message.
 */
package com.garmevex.blelightnew.activity_user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.http.AES256Cipher;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.ResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.BleSensorUtil;
import com.garmevex.blelightnew.util.ErrorCode;

import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

public class ChangeEmailActivity extends BaseActivity {

    /**
     * These fields are filled by the generated ViewBinder during onCreate. They are null before
     * binding and after unbind.
     */
    @Bind(R.id.change_email_header)
    View headerView;
    @Bind(R.id.change_email_text)
    EditText change_email_text;
    @Bind(R.id.change_email_email)
    EditText change_email_email;
    @Bind(R.id.change_email_pass)
    EditText change_email_pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);
        // Binding must come before init, because init reads headerView and change_email_text.
        ButterKnife.bind(this);
        init();
    }


    private void init() {
        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.HY_ChangeEmail);
        setHeaderViewRight(headerView, false, null);
        // When no email has been saved, the default is an empty string, and onClick rejects that
        // with the empty-email message.
        String email = MyApp.sp.sp.getString("email", "");
        change_email_text.setText(email);
    }

    @OnClick(R.id.change_email_done)
    public void onClick(View view) {
        // The fields are checked in order: current email, then new email, then password. Each
        // failed check shows one toast and returns before any request or dialog is created. So an
        // empty current email is reported even when the new email is also invalid.
        final String email = change_email_text.getText().toString();
        if (TextUtils.isEmpty(email)) {
            toast(R.string.HY_EmailEmptyInfo);
            return;
        }
        if (!BleSensorUtil.isEmail(email)) {
            toast(R.string.HY_EmailTypeInfo);
            return;
        }
        final String new_email = change_email_email.getText().toString();
        if (TextUtils.isEmpty(new_email)) {
            toast(R.string.HY_EmailEmptyInfo);
            return;
        }
        if (!BleSensorUtil.isEmail(new_email)) {
            toast(R.string.HY_EmailTypeInfo);
            return;
        }
        // The password only has to be non-empty; its format is not checked here.
        String password = change_email_pass.getText().toString();
        if (TextUtils.isEmpty(password)) {
            toast(R.string.HY_PasswordInfo);
            return;
        }
        // This loading dialog is closed in the callback on every reply path, including a null
        // network result.
        alertDialog(R.string.HY_Loading, null, "#ffffff");
        Map<String, String> map = new HashMap<>();
        // The shared parameters are copied first, so the keys put below overwrite any entries with
        // the same name.
        map.putAll(BleSensorConstans.map);
        map.put("uid", String.valueOf(BleSensorConstans.uid));
        map.put("password", AES256Cipher.AES_Encode(password));
        map.put("email", email);
        map.put("new_email", new_email);
        map.put("bundle", BaseParamsUtil.getBundleId(this));
        // rtime is added before getSign runs, so the signature covers it. sign is put after
        // signing and so is not part of its own input.
        String rtime = String.valueOf(System.currentTimeMillis());
        map.put("rtime", rtime);
        String sign = HttpUtil.getSign(map);
        map.put("sign", sign);

        String url = HttpUtil.URL + "updateEmail";
        HttpUtil.SubmitToNet(url, map, new HttpRequestCallback() {
            @Override
            public void callback(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        // A null result counts as a network failure. A body that fails to parse as
                        // JSON, or parses to null, counts as a failed change.
                        if (result == null) {
                            toast(R.string.HY_NetworkExceptions);
                        } else {
                            ResultObj resultObj;
                            try {
                                resultObj = MyApp.gson.fromJson(result, ResultObj.class);
                            } catch (JsonParseException e) {
                                resultObj = null;
                            }
                            if (resultObj == null) {
                                toast(R.string.HY_ChangeFail);
                                return;
                            }
                            // Code 0 is success. The new email replaces the stored one, so the
                            // next opening of this screen prefills it.
                            if (resultObj.getCode() == 0) {
                                toast(R.string.HY_Success);
                                MyApp.sp.edit.putString("email", new_email);
                                MyApp.sp.edit.commit();
                                finish();
                            } else if (resultObj.getCode()==ErrorCode.TOKEN_ERROR) {
                                sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                                MyApp.sp.edit.putString("password", "");
                                MyApp.sp.edit.putString("token", "");
                                MyApp.sp.edit.commit();
                                BleSensorConstans.setTokenParams(null);
                                jumpTo(LoginActivity.class, true);
                            } else {
                                // Any other code is turned into a localized message by ErrorCode.
                                toast(ErrorCode.getErrorMsg(ChangeEmailActivity.this, resultObj.getCode()));
                            }
                        }
                    }
                });
            }
        });
    }
}
