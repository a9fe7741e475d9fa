/*
 * Shows a key for the current network as text and as an image: the user key or the installer key,
 * depending on the jumpType extra. init picks the mode and loads any cached keys from shared
 * preferences. Each onResume then shows the cached key for the mode. If none is cached, it
 * requests all three keys from the server, stores them and shows the one for the mode. A token
 * error from the server logs the user out; the transfer-owner button opens a separate screen and
 * is shown only in user mode.
 */
package com.garmevex.blelightnew.activity_user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.ShareNetResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.BleSensorUtil;
import com.garmevex.blelightnew.util.ErrorCode;

import java.util.HashMap;
import java.util.Map;

public class AddUserActivity extends BaseActivity {
    @Bind(R.id.add_user_header)
    View headerView;
    @Bind(R.id.add_user_key)
    TextView add_user_key;
    @Bind(R.id.add_user_key_qr)
    ImageView add_user_key_qr;
    @Bind(R.id.add_user_tishi)
    TextView add_user_tishi;
    @Bind(R.id.add_user_transfer_owner)
    Button add_user_transfer_owner;

    int jumpType; // 0: add user, 1: add installer

    /**
     * Cached keys are stored per account and per network under the email, then the kind, then the
     * nid. For network 5 the user key lives under the email followed by userKey5.
     */
    String email, userKey, installerKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        jumpType = intent.getIntExtra("jumpType", 0);
        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewRight(headerView, false, null);
        // A jumpType other than 0 or 1 leaves the title and hint unset here and makes onResume do
        // nothing.
        switch (jumpType) {
            case 0:
                initUser();
                break;
            case 1:
                initInstaller();
                break;
        }
        // Loaded after the mode setup but still in onCreate, so the fields are ready before the
        // first onResume reads them.
        email = MyApp.sp.sp.getString("email", "");
        userKey = MyApp.sp.sp.getString(email + "userKey" + String.valueOf(BleSensorConstans.currentNid), "");
        installerKey = MyApp.sp.sp.getString(email + "installerKey" + String.valueOf(BleSensorConstans.currentNid), "");
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so a key fetched on an earlier visit is shown from the cache
        // without a request.
        switch (jumpType) {
            case 0:
                getUserKey();
                break;
            case 1:
                getInstallerKey();
                break;
        }
        super.onResume();
    }

    public void initUser() {
        setHeaderViewTitlt(headerView, R.string.HY_AddNewUser);
        add_user_transfer_owner.setVisibility(View.VISIBLE);
        add_user_tishi.setText(getResources().getString(R.string.HY_AddNewUserInfo));
    }

    public void initInstaller() {
        setHeaderViewTitlt(headerView, R.string.HY_AddNewInstaller);
        add_user_transfer_owner.setVisibility(View.GONE);
        add_user_tishi.setText(getResources().getString(R.string.HY_AddNewInstallerInfo));
    }

    /**
     * Both fetch methods share one flow and differ only in which key they keep and show. An empty
     * or null cached key triggers the request; otherwise the cached value is shown at once.
     */
    public void getUserKey() {
        if (TextUtils.isEmpty(userKey)) {
            Map<String, Object> map = new HashMap<>();
            // Starts from the shared request parameters and adds the account, network, bundle id
            // and request time.
            map.putAll(BleSensorConstans.map);
            map.put("uid", BleSensorConstans.uid);
            map.put("nid", BleSensorConstans.currentNid);
            map.put("bundle", BaseParamsUtil.getBundleId(this));
            map.put("rtime", String.valueOf(System.currentTimeMillis()));
            // The signature is computed over all other parameters and must be added last, since
            // putting it in first would make it part of its own input.
            String sign = HttpUtil.getSign(map);
            map.put("sign", sign);
            HttpUtil.SubmitToNet(HttpUtil.URL + "getNetworkKey", map, new HttpRequestCallback() {
                @Override
                public void callback(final String result) {
                    // The result is handled inside runOnUiThread, so the views and toasts are
                    // touched on the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null result means the request failed. A body that Gson parses to
                            // null, such as an empty one, gets the add-user warning instead.
                            if (result == null) {
                                toast(R.string.HY_NetworkExceptions);
                            } else {
                                ShareNetResultObj shareNetResultObj = MyApp.gson.fromJson(result, ShareNetResultObj.class);
                                if (shareNetResultObj == null) {
                                    toast(R.string.HY_AddUserWarning);
                                } else {
                                    switch (shareNetResultObj.getCode()) {
                                        case 0:
                                            // One successful reply carries all three keys, so each
                                            // is cached, letting the other mode skip its own
                                            // request later.
                                            MyApp.sp.edit.putString(email + "ownerKey" + String.valueOf(BleSensorConstans.currentNid), shareNetResultObj.getOwnerKey());
                                            MyApp.sp.edit.putString(email + "installerKey" + String.valueOf(BleSensorConstans.currentNid), shareNetResultObj.getInstallerKey());
                                            MyApp.sp.edit.putString(email + "userKey" + String.valueOf(BleSensorConstans.currentNid), shareNetResultObj.getUserKey());
                                            MyApp.sp.edit.commit();
                                            userKey = shareNetResultObj.getUserKey();
                                            setQRImg(userKey);
                                            break;
                                        // A token error runs the same log-out steps as the account
                                        // screen: broadcast FINISH, blank the password and token,
                                        // clear the token parameters, open login.
                                        case ErrorCode.TOKEN_ERROR:
                                            sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                                            MyApp.sp.edit.putString("password", "");
                                            MyApp.sp.edit.putString("token", "");
                                            MyApp.sp.edit.commit();
                                            BleSensorConstans.setTokenParams(null);
                                            jumpTo(LoginActivity.class, true);
                                            break;
                                        default:
                                            // Any other code is shown as the message ErrorCode
                                            // maps it to.
                                            toast(ErrorCode.getErrorMsg(AddUserActivity.this, shareNetResultObj.getCode()));
                                            break;
                                    }
                                }
                            }
                        }
                    });
                }
            });
        } else {
            setQRImg(userKey);
        }
    }

    public void getInstallerKey() {
        // Mirror of getUserKey that caches the same three keys but keeps and shows the installer
        // key.
        if (TextUtils.isEmpty(installerKey)) {
            Map<String, Object> map = new HashMap<>();
            map.putAll(BleSensorConstans.map);
            map.put("uid", BleSensorConstans.uid);
            map.put("nid", BleSensorConstans.currentNid);
            map.put("bundle", BaseParamsUtil.getBundleId(this));
            map.put("rtime", String.valueOf(System.currentTimeMillis()));
            String sign = HttpUtil.getSign(map);
            map.put("sign", sign);
            HttpUtil.SubmitToNet(HttpUtil.URL + "getNetworkKey", map, new HttpRequestCallback() {
                @Override
                public void callback(final String result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result == null) {
                                toast(R.string.HY_NetworkExceptions);
                            } else {
                                ShareNetResultObj shareNetResultObj = MyApp.gson.fromJson(result, ShareNetResultObj.class);
                                if (shareNetResultObj == null) {
                                    toast(R.string.HY_AddUserWarning);
                                } else {
                                    switch (shareNetResultObj.getCode()) {
                                        case 0:
                                            MyApp.sp.edit.putString(email + "ownerKey" + String.valueOf(BleSensorConstans.currentNid), shareNetResultObj.getOwnerKey());
                                            MyApp.sp.edit.putString(email + "installerKey" + String.valueOf(BleSensorConstans.currentNid), shareNetResultObj.getInstallerKey());
                                            MyApp.sp.edit.putString(email + "userKey" + String.valueOf(BleSensorConstans.currentNid), shareNetResultObj.getUserKey());
                                            MyApp.sp.edit.commit();
                                            // Only the installer field is refreshed; userKey in
                                            // this activity keeps its old value until init runs
                                            // again.
                                            installerKey = shareNetResultObj.getInstallerKey();
                                            setQRImg(installerKey);
                                            break;
                                        case ErrorCode.TOKEN_ERROR:
                                            sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                                            MyApp.sp.edit.putString("password", "");
                                            MyApp.sp.edit.putString("token", "");
                                            MyApp.sp.edit.commit();
                                            BleSensorConstans.setTokenParams(null);
                                            jumpTo(LoginActivity.class, true);
                                            break;
                                        default:
                                            toast(ErrorCode.getErrorMsg(AddUserActivity.this, shareNetResultObj.getCode()));
                                            break;
                                    }
                                }
                            }
                        }
                    });
                }
            });
        } else {
            setQRImg(installerKey);
        }
    }

    /**
     * Sets the key text and passes the same string, together with the image view, to
     * BleSensorUtil.createErWeiMa.
     */
    public void setQRImg(String str) {
        add_user_key.setText(str);
        BleSensorUtil.createErWeiMa(str, add_user_key_qr);
    }

    /**
     * Opens TransferOwnerActivity; the button is visible only in user mode, so installer mode has
     * no way to reach this.
     */
    @OnClick(R.id.add_user_transfer_owner)
    public void onClick(View v) {
        jumpTo(TransferOwnerActivity.class);
    }
}
