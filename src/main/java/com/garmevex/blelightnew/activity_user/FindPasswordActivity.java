/*
 * Sends a password recovery request to the server for an entered email address. Taps reach
 * onViewClicked. Submit validates the address, builds a signed parameter map with device details,
 * shows a loading dialog and posts to findBackPass. The reply is handled on the UI thread, where
 * code 0 shows a confirmation and closes the screen. loadingDialog is the state shared between
 * sending the request and handling its reply.
 */
package com.garmevex.blelightnew.activity_user;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseAppCompatActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.AddNetResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.BleSensorUtil;
import com.garmevex.blelightnew.util.DialogUtils;
import com.garmevex.blelightnew.util.StatusBarUtil;
import com.garmevex.blelightnew.util.StringUtils;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class FindPasswordActivity extends BaseAppCompatActivity {

    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.et_email)
    EditText etEmail;
    @Bind(R.id.bt_submit)
    Button btSubmit;
    /**
     * Set just before the request and closed in the reply handler. It stays null if creating the
     * dialog throws.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_password);
        ButterKnife.bind(this);
        StatusBarUtil.transparencyBar(this);

    }

    @OnClick({R.id.et_email, R.id.bt_submit, R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.et_email:
                break;
            case R.id.bt_submit:
                // The click already arrives on the UI thread, so runOnUiThread runs this Runnable
                // at once instead of queueing it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the registration form, no spaces are stripped here, so an entry
                        // of only spaces passes the emptiness test and is rejected by isEmail
                        // instead.
                        String email = etEmail.getText().toString();
                        if (TextUtils.isEmpty(email)) {
                            Toast.makeText(FindPasswordActivity.this, getResources().getString(R.string.HY_EmailEmptyInfo), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!BleSensorUtil.isEmail(email)) {
                            Toast.makeText(FindPasswordActivity.this, getResources().getString(R.string.HY_EmailTypeInfo), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        Map<String, Object> params = new HashMap<>();
                        params.putAll(BleSensorConstans.map);
                        params.put("version", BaseParamsUtil.getVersion(FindPasswordActivity.this));
                        params.put("mac", BleSensorUtil.getMacAddress(FindPasswordActivity.this));
                        params.put("platform", BaseParamsUtil.getPlatform(FindPasswordActivity.this));
                        params.put("bundle", BaseParamsUtil.getBundleId(FindPasswordActivity.this));
                        params.put("email", email);
                        params.put("rtime", String.valueOf(System.currentTimeMillis()));
                        String sign = HttpUtil.getSign(params);
                        params.put("sign", sign);

                        // Only a missing string resource is caught. Then loadingDialog is left
                        // unset but the request is still sent.
                        try {
                            loadingDialog = DialogUtils.showLoadingDialog(FindPasswordActivity.this, StringUtils.getStringByRId(R.string.HY_Loading));
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                        HttpUtil.SubmitToNet(HttpUtil.URL + "findBackPass", params, new HttpRequestCallback() {
                            @Override
                            public void callback(final String result) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The catch-all keeps a failed close, including one on an
                                        // unset dialog, from blocking the handling of the result.
                                        try {
                                            loadingDialog.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        if (result == null) {
                                            Toast.makeText(FindPasswordActivity.this, getResources().getString(R.string.HY_NetworkExceptions), Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // If parsing gives null, nothing is shown and the screen
                                        // stays open.
                                        AddNetResultObj obj = MyApp.gson.fromJson(result, AddNetResultObj.class);
                                        if (obj != null) {
                                            if (obj.getCode() == 0) {
                                                Toast.makeText(FindPasswordActivity.this, getResources().getString(R.string.FindPasswordInfo), Toast.LENGTH_SHORT).show();
                                                finish();
                                            } else {
                                                // Any nonzero code shows the failure message with the
                                                // code appended and leaves the screen open for a retry.
                                                Toast.makeText(FindPasswordActivity.this, getResources().getString(R.string.NeedUpdateInfo) + " " + obj.getCode(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });
                            }
                        });

                    }
                });

                break;
            // Back closes the screen without sending anything.
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }

    }


}
