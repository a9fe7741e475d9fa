/*
 * Screen that creates a network from a typed name. The add button is made clickable and restyled
 * only while the name field has text. On a tap it checks the mesh connection and internet access,
 * then sends a signed addNetwork request. On success it stores the returned nid as a new local
 * network and as the current one, sets it as the mesh key, and broadcasts the new name before
 * closing. A token error clears the stored login and opens the login screen.
 */
package com.garmevex.blelightnew.activity_network;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.ErrorCode;
import com.garmevex.blelightnew.util.NetUtil;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

/**
 * 新建网络
 */
public class CreateNetActivity extends BaseActivity {

    @Bind(R.id.create_net_header)
    View headerView;

    @Bind(R.id.create_net_name)
    EditText create_net_name;

    @Bind(R.id.create_net_add)
    Button create_net_add;


    NetworkDao networkDao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_net);

        ButterKnife.bind(this);

        init();
    }

    private void init() {

        networkDao = new NetworkDao(this);

        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setHeaderViewTitlt(headerView, R.string.HY_NewSystem);
        setHeaderViewRight(headerView, false, null);

        // Keeps the button's clickable state and background in step with whether the field has
        // text. Before any typing, the button keeps whatever state the layout gives it.
        create_net_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (!TextUtils.isEmpty(s)) {
                    create_net_add.setClickable(true);
                    create_net_add.setBackgroundResource(R.drawable.create_net_button_selector2);
                } else {
                    create_net_add.setBackgroundResource(R.drawable.create_net_button);
                    create_net_add.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @OnClick({R.id.create_net_add})
    public void onClick(View v) {

        if (!MyApp.meshManager.isConnected()) {
            toast(R.string.HY_MeshNoConnected);
            return;
        }

        if (!NetUtil.isNetworkConnected(this)) {
            toast(R.string.HY_NetworkExceptions);
            return;
        }

        final String networkName = create_net_name.getText().toString();

        // Guards the case where the button is tapped with an empty field; it returns silently,
        // with no toast.
        if (TextUtils.isEmpty(networkName)) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.putAll(BleSensorConstans.map);
        map.put("uid", BleSensorConstans.uid);
        map.put("networkName", networkName);
        map.put("firstInit", 1);
        map.put("bundle", BaseParamsUtil.getBundleId(this));
        map.put("rtime", System.currentTimeMillis() + "");
        // sign is computed over the completed map and added last, so it is not part of its own
        // input.
        String sign = HttpUtil.getSign(map);
        map.put("sign", sign);

        // The adding dialog stays up until the response handler closes it.
        alertDialog(getResources().getString(R.string.HY_Adding), R.string.HY_AddFail);

        HttpUtil.SubmitToNet(HttpUtil.URL + "addNetwork", map, new HttpRequestCallback() {
            @Override
            public void callback(final String result) {
                CreateNetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        closeDialog();

                        if (result == null) {
                            toast(getResources().getString(R.string.HY_NetworkExceptions));
                            return;
                        }

                        AddNetResultObj addNetResultObj;
                        // Malformed JSON is caught and handled like a null parse, which ends in
                        // the add-failed toast.
                        try {
                            addNetResultObj = MyApp.gson.fromJson(result, AddNetResultObj.class);
                        } catch (JsonParseException e) {
                            addNetResultObj = null;
                        }

                        if (addNetResultObj == null) {
                            toast(getResources().getString(R.string.HY_AddFail));
                        } else {
                            if (addNetResultObj.getCode() == 0) {
                                success(networkName, addNetResultObj);
                            } else if (addNetResultObj.getCode() == ErrorCode.TOKEN_ERROR) {
                                sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                                MyApp.sp.edit.putString("password", "");
                                MyApp.sp.edit.putString("token", "");
                                MyApp.sp.edit.commit();
                                BleSensorConstans.setTokenParams(null);
                                jumpTo(LoginActivity.class, true);
                            } else {
                                toast(ErrorCode.getErrorMsg(CreateNetActivity.this, addNetResultObj.getCode()));
                            }
                        }
                    }
                });
            }
        });
    }

    public void success(String networkName, AddNetResultObj response) {

        NetWork newNetWork = new NetWork(response.getNid(), networkName, 1);

        // The new network is stored with the current user's utype.
        networkDao.insert(newNetWork, BleSensorConstans.utype);

        // The new nid becomes the current network in memory and is also saved to shared
        // preferences under currentNid.
        BleSensorConstans.currentNid = response.getNid();
        MyApp.sp.edit.putInt("currentNid", response.getNid());
        MyApp.sp.edit.commit();

        // The mesh key is the nid as decimal text; for example, nid 42 gives the key "42".
        MyApp.meshManager.setKey(response.getNid() + "");

        // The broadcast carries the typed name as net_name, and the screen finishes right after
        // sending it.
        Intent updateNetWork = new Intent("com.hytronik.blesensor.UPDATE_NATWORK");
        updateNetWork.putExtra("net_name", networkName);
        sendBroadcast(updateNetWork);
        finish();
    }
}
