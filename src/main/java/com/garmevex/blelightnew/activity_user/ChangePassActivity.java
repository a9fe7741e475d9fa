/*
 * Lets a signed-in user change the password. Tapping done checks that the old, new and repeated
 * new passwords are non-empty and that the two new entries match. It then posts a signed
 * updatePass request built from BleSensorConstans.map plus uid, both AES-encoded passwords, the
 * bundle id and a millisecond timestamp. The server reply is handled on the UI thread: success
 * saves the encoded new password, a token error clears the session and opens login, and other
 * codes show their mapped message.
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
import com.garmevex.blelightnew.util.ErrorCode;

import java.util.HashMap;
import java.util.Map;

public class ChangePassActivity extends BaseActivity {
    /**
     * These fields are set by the generated ViewBinder in onCreate and cleared by its unbind.
     */
    @Bind(R.id.change_pass_header)
    View headerView;
    @Bind(R.id.change_pass_old_pass)
    EditText change_pass_old_pass;
    @Bind(R.id.change_pass_new_pass)
    EditText change_pass_new_pass;
    @Bind(R.id.change_pass_new_pass_agin)
    EditText change_pass_new_pass_agin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);
        // Binding must come before init, which reads headerView.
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
        setHeaderViewTitlt(headerView, R.string.HY_ChangePW);
        
        setHeaderViewRight(headerView, false, null);
    }

    @OnClick(R.id.change_pass_done)
    public void onClick(View view) {
        // The checks run in field order and stop at the first failure, so at most one toast
        // appears and nothing is sent.
        String old_pass = change_pass_old_pass.getText().toString();
        if (TextUtils.isEmpty(old_pass)) {
            toast(R.string.HY_CurrentPW);
            return;
        }

        final String new_pass = change_pass_new_pass.getText().toString();
        if (TextUtils.isEmpty(new_pass)) {
            toast(R.string.HY_NewPW);
            return;
        }

        String new_pass_again = change_pass_new_pass_agin.getText().toString();
        if (TextUtils.isEmpty(new_pass_again)) {
            toast(R.string.HY_ConfirmPW);
            return;
        }
        // This is an exact, case-sensitive comparison: "abc" and "ABC" are rejected as different.
        if (!new_pass.equals(new_pass_again)) {
            toast(R.string.HY_PWDifferentInfo);
            return;
        }

        Map<String, String> map = new HashMap<>();
        // The shared base parameters go in first, so the per-request keys below take precedence
        // over any with the same name.
        map.putAll(BleSensorConstans.map);
        map.put("uid", String.valueOf(BleSensorConstans.uid));
        // Both the old and the new password are sent only in their AES-encoded form.
        map.put("password", AES256Cipher.AES_Encode(old_pass));
        map.put("new_pass", AES256Cipher.AES_Encode(new_pass));
        map.put("bundle", BaseParamsUtil.getBundleId(this));
        // The timestamp is put before signing so the signature covers it. The sign entry itself is
        // added afterwards.
        String rtime = String.valueOf(System.currentTimeMillis());
        map.put("rtime", rtime);
        String sign = HttpUtil.getSign(map);
        map.put("sign", sign);


        String url = HttpUtil.URL + "updatePass";
        HttpUtil.SubmitToNet(url, map, new HttpRequestCallback() {
            @Override
            public void callback(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        // A null result is reported as a network problem. A body that parses to
                        // null is reported as a failed change.
                        if (result == null) {
                            toast(R.string.HY_NetworkExceptions);
                        } else {
                            ResultObj resultObj = MyApp.gson.fromJson(result, ResultObj.class);
                            if (resultObj == null) {
                                toast(R.string.HY_ChangeFail);
                                return;
                            }
                            // The stored password is saved in the same encoded form that was sent,
                            // so it stays in step with what the server now holds.
                            if (resultObj.getCode() == 0) {
                                toast(R.string.HY_ChangePW);
                                MyApp.sp.edit.putString("password", AES256Cipher.AES_Encode(new_pass));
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
                                // Any other code is shown using the message ErrorCode maps to it.
                                toast(ErrorCode.getErrorMsg(ChangePassActivity.this, resultObj.getCode()));
                            }
                        }
                    }
                });
            }
        });
    }
}
