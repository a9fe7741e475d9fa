/*
 * Sends a network key to the server's bindNetwork call and, on code 0, chains a getAllNetwork call
 * whose list replaces the local network table before the joined id becomes current. Both requests
 * start from BleSensorConstans.map (the session token), add uid, bundle id and a millisecond
 * rtime, and are signed with HttpUtil.getSign. The progress dialog opened in onClick stays up
 * across both requests and is closed in every branch of their callbacks. A TOKEN_ERROR code from
 * either call clears the stored credentials and goes to login.
 */
package com.garmevex.blelightnew.activity_network;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.activity_user.LoginActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.NetWork;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.db.NetworkDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.AddNetResultObj;
import com.garmevex.blelightnew.http.beans.LoginResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.ErrorCode;
import com.garmevex.blelightnew.util.NetUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins an existing network with a key shared by its owner (the owner, installer or user key).
 * On success the networks are reloaded from the server and the joined one becomes current.
 */
public class RedeemNetActivity extends BaseActivity implements View.OnClickListener {

    View headerView;
    EditText redeem_net_key;
    Button redeem_net_add;

    /**
     * Created in init; reloadNetworks rewrites the local networks through it and success reads the
     * joined one back.
     */
    NetworkDao networkDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_net);
        init();
    }

    private void init() {
        networkDao = new NetworkDao(this);
        headerView = findViewById(R.id.redeem_net_header);
        redeem_net_key = (EditText) findViewById(R.id.redeem_net_key);
        redeem_net_add = (Button) findViewById(R.id.redeem_net_add);

        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.redeem_net_title);
        setHeaderViewRight(headerView, false, null);

        redeem_net_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Checked first, so no dialog opens and no request is built while the device is offline.
        if (!NetUtil.isNetworkConnected(this)) {
            toast(R.string.HY_NetworkExceptions);
            return;
        }

        // An empty key is sent as it is; the server answers it with its own code.
        String networkKey = redeem_net_key.getText().toString().trim();

        Map<String, Object> map = new HashMap<>();
        // Copied first so the session parameters are part of the signed set.
        map.putAll(BleSensorConstans.map);
        map.put("uid", BleSensorConstans.uid);
        map.put("networkKey", networkKey);
        map.put("bundle", BaseParamsUtil.getBundleId(this));
        map.put("rtime", System.currentTimeMillis() + "");
        // The signature covers every entry put so far, before "sign" itself is added.
        String sign = HttpUtil.getSign(map);
        map.put("sign", sign);

        alertDialog(getResources().getString(R.string.HY_Adding), R.string.HY_AddFail);

        HttpUtil.SubmitToNet(HttpUtil.URL + "bindNetwork", map, new HttpRequestCallback() {
            @Override
            public void callback(final String result) {
                // SubmitToNet already posts its callback to the main looper, and runOnUiThread
                // runs the Runnable at once when called on the main thread.
                RedeemNetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (result == null) {
                            closeDialog();
                            toast(getResources().getString(R.string.HY_NetworkExceptions));
                            return;
                        }

                        AddNetResultObj addNetResultObj = MyApp.gson.fromJson(result, AddNetResultObj.class);

                        if (addNetResultObj == null) {
                            closeDialog();
                            toast(getResources().getString(R.string.HY_AddFail));
                        } else {
                            // Code 0 means joined; every other code except TOKEN_ERROR becomes a
                            // message through ErrorCode.getErrorMsg.
                            if (addNetResultObj.getCode() == 0) {
                                // The dialog stays open while the networks are reloaded.
                                reloadNetworks(addNetResultObj.getNid());
                            } else if (addNetResultObj.getCode() == ErrorCode.TOKEN_ERROR) {
                                closeDialog();
                                logout();
                            } else {
                                closeDialog();
                                toast(ErrorCode.getErrorMsg(RedeemNetActivity.this, addNetResultObj.getCode()));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Same request as the Home networks refresh: the local copy is replaced by the server's list,
     * which now holds the joined network.
     */
    private void reloadNetworks(final int nid) {
        // The same parameters as the bind minus networkKey, with a fresh rtime and signature.
        Map<String, Object> map = new HashMap<>();
        map.putAll(BleSensorConstans.map);
        map.put("uid", BleSensorConstans.uid);
        map.put("bundle", BaseParamsUtil.getBundleId(this));
        map.put("rtime", String.valueOf(System.currentTimeMillis()));
        map.put("sign", HttpUtil.getSign(map));
        HttpUtil.SubmitToNet(HttpUtil.URL + "getAllNetwork", map, new HttpRequestCallback() {
            @Override
            public void callback(final String result) {
                RedeemNetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        // The bind has already returned 0 here, yet the local table and the
                        // current network stay unchanged and the screen closes.
                        if (TextUtils.isEmpty(result)) {
                            toast(R.string.HY_NetworkExceptions);
                            finish();
                            return;
                        }
                        LoginResultObj loginResult = MyApp.gson.fromJson(result, LoginResultObj.class);
                        if (loginResult != null && loginResult.getCode() == 0) {
                            List<LoginResultObj.NetInfo> netInfos = loginResult.getNetInfo();
                            // A missing or empty list leaves the local table untouched and skips
                            // success; deleteAll before insert makes the table hold exactly the
                            // server's list.
                            if (netInfos != null && netInfos.size() > 0) {
                                networkDao.deleteAll();
                                networkDao.insert(netInfos);
                                success(nid);
                            }
                        } else if (loginResult != null && loginResult.getCode() == ErrorCode.TOKEN_ERROR) {
                            // Returns without finish because logout leaves this screen itself.
                            logout();
                            return;
                        }
                        // Reached after success, after any other non-token code and after an
                        // unreadable reply, so the screen closes in each case.
                        finish();
                    }
                });
            }
        });
    }

    /**
     * As after creating a network: the joined network becomes current, the mesh is keyed to it
     * and Home is told its name.
     */
    private void success(int nid) {
        // If the reloaded list lacks the joined id, nothing becomes current and no broadcast is
        // sent.
        NetWork netWork = networkDao.getNetworkByNid(nid);
        if (netWork == null) {
            return;
        }
        BleSensorConstans.currentNid = nid;
        // Saved under the key MyApp.onCreate reads at the next start, so the choice survives a
        // restart.
        MyApp.sp.edit.putInt("currentNid", nid);
        MyApp.sp.edit.commit();

        // The mesh key is the decimal text of the id; nid 42 gives "42".
        MyApp.meshManager.setKey(nid + "");

        Intent updateNetWork = new Intent("com.hytronik.blesensor.UPDATE_NATWORK");
        updateNetWork.putExtra("net_name", netWork.getNetworkName());
        sendBroadcast(updateNetWork);
    }

    private void logout() {
        // Clearing the stored token matters beyond this run: MyApp.onCreate restores a session
        // only when "token" is non-empty. setTokenParams(null) then empties the shared request
        // map.
        sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
        MyApp.sp.edit.putString("password", "");
        MyApp.sp.edit.putString("token", "");
        MyApp.sp.edit.commit();
        BleSensorConstans.setTokenParams(null);
        jumpTo(LoginActivity.class, true);
    }
}
