/*
 * Shows the start screen, applies the saved language, and after a short pause decides where the
 * user goes. If an email, password and token are all saved and the device is online, it logs in
 * again with the stored credentials. A successful reply is copied into static fields and
 * preferences and replaces the saved network table. The activities listed in MyApp.activityList
 * are then finished, and a handler message creates the mesh manager and opens HomeActivity. A
 * failed or unreadable reply still opens HomeActivity, while missing credentials or no network
 * opens LoginActivity. The two buttons open account creation or login, and pressing back twice
 * quickly exits the app.
 */
package com.garmevex.blelightnew.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joker.api.Permissions4M;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity_user.CreateAccountActivity;
import com.garmevex.blelightnew.activity_user.LoginActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.csrble.MeshManager;
import com.garmevex.blelightnew.db.NetworkDao;
import com.garmevex.blelightnew.db.PushDao;
import com.garmevex.blelightnew.db.SchedulingDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.LoginResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.NetUtil;
import com.garmevex.blelightnew.util.StatusBarUtil;

import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SplashActivity extends BaseActivity {

    @Bind(R.id.splash_btns)
    LinearLayout splash_btns;
    @Bind(R.id.splash_create_account)
    Button splash_create_account;
    @Bind(R.id.splash_login)
    Button splash_login;
    /**
     * Time of the last back press in milliseconds. It starts at 0, so the first press always
     * counts as an initial one.
     */
    long currentTime;
    private Location currentLocation;

    /**
     * Request code passed with the location permission request in showContacts.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;//定位权限请求
    private static final int READ_CONTACTS_CODE = 10;//通讯录读取权限码

    public static final int LOCATION_CODE = 9;//定位权限码
    public static final int SENSORS_CODE = 8;
    public static final int CALENDAR_CODE = 7;//日历读取权限码
    private static final int CALL_LOG_CODE = 2;//通话读取权限码
    private static final int AUDIO_CODE = 6;

    NetworkDao networkDao;
    PushDao pushDao;
    SchedulingDao schedulingDao;
    /**
     * These three values are read from preferences in init, and splash decides whether to log in
     * again only from them.
     */
    String token;
    String email;
    String password;

    Animation turn_into;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_login);
        ButterKnife.bind(this);
        StatusBarUtil.transparencyBar(this);
        init();
    }

    private void init() {
        networkDao = new NetworkDao(this);
        schedulingDao = new SchedulingDao(this);
        pushDao = new PushDao(this);

        // Missing keys default to an empty string, so a user who never logged in fails the
        // emptiness check in splash.
        token = MyApp.sp.sp.getString("token", "");
        email = MyApp.sp.sp.getString("email","");
        password = MyApp.sp.sp.getString("password","");

        turn_into = AnimationUtils.loadAnimation(this, R.anim.splash);
        // The locale comes from saved preferences and falls back to en/US. It is applied before
        // splash runs, so any later string lookup uses it.
        String language = MyApp.sp.sp.getString("language", "en");
        String country = MyApp.sp.sp.getString("country", "US");
        Locale locales = new Locale(language, country);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // setLocale exists only from API 17. Older releases set the public locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locales);
        } else {
            config.locale = locales;
        }
        // Pushing the changed configuration into the Resources makes strings loaded afterwards use
        // the saved language.
        resources.updateConfiguration(config, dm);
        splash();
    }

    @Override
    protected void onResume() {
        // The labels are reread on every resume, so they follow the current resource locale rather
        // than the text inflated at creation.
        splash_create_account.setText(getResources().getString(R.string.HY_NewAccount));
        splash_login.setText(getResources().getString(R.string.HY_Login));
        super.onResume();
    }

    private void splash(){
        // The Handler is created on the main thread, so the 1500 ms delay elapses there.
        // runOnUiThread then runs its block at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // All three stored values must be non-empty; a missing token alone is
                        // enough to send the user to LoginActivity.
                        if(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(token)){
                            if(NetUtil.isNetworkConnected(SplashActivity.this)){
                                Map<String,String> map = new HashMap<>();
                                // The shared base parameters are copied into a new map, so the
                                // per-request entries added below never change
                                // BleSensorConstans.map.
                                map.putAll(BleSensorConstans.map);
                                map.put("email",email);
                                map.put("password", password); // stored encoded at log-in
                                map.put("bundle", BaseParamsUtil.getBundleId(SplashActivity.this));
                                map.put("rtime", String.valueOf(System.currentTimeMillis()));
                                // The signature is added last, so getSign sees every other entry,
                                // including the fresh rtime.
                                map.put("sign", HttpUtil.getSign(map));
                                HttpUtil.SubmitToNet(HttpUtil.URL+"login", map, new HttpRequestCallback() {
                                    @Override
                                    public void callback(final String result) {
                                        // Reply handling is moved onto the UI thread because it
                                        // starts activities and finishes others.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (result != null) {
                                                    LoginResultObj obj;
                                                    try {
                                                        // A malformed body raises JsonParseException (Gson's
                                                        // syntax errors extend it). That turns obj into null
                                                        // and leads to the HomeActivity branch.
                                                        obj = MyApp.gson.fromJson(result, LoginResultObj.class);
                                                    } catch (JsonParseException e) {
                                                        obj = null;
                                                    }
                                                    if (obj != null) {
                                                        // Only code 0 counts as success; any other code
                                                        // still opens HomeActivity without storing a
                                                        // session.
                                                        if (obj.getCode() == 0) {
                                                            loginSuccess(obj);
                                                        } else {
                                                            jumpTo(HomeActivity.class, true);
                                                        }
                                                    }else{
                                                        jumpTo(HomeActivity.class, true);
                                                    }
                                                } else {
                                                    jumpTo(HomeActivity.class, true);
                                                }
                                            }
                                        });
                                    }
                                });
                            }else{
                                jumpTo(LoginActivity.class);
                            }
                        }else{
                            jumpTo(LoginActivity.class);
                        }
                    }
                });
            }
        },1500);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    MyApp.meshManager = MeshManager.getMeshManagerInstance();//实例化BleMeshManager对象
                    jumpTo(HomeActivity.class,true);
                    finish();
                    break;
            }
        }
    };

    /**
     * Publishes the returned session: static fields first, then token parameters, then
     * preferences. After that it swaps the network list, finishes the listed activities, and
     * schedules the move to HomeActivity.
     */
    public void loginSuccess(LoginResultObj obj){
        BleSensorConstans.token = obj.getToken();
        BleSensorConstans.uid = obj.getUid();
        BleSensorConstans.utype = obj.getUtype();
        BleSensorConstans.username = obj.getUsername();
        BleSensorConstans.company = obj.getCompany();
        BleSensorConstans.phone = obj.getPhone();
        BleSensorConstans.address = obj.getAddress();
        BleSensorConstans.setTokenParams(obj.getToken());
        MyApp.sp.edit.putInt("uid",obj.getUid());
        MyApp.sp.edit.putInt("utype",obj.getUtype());
        MyApp.sp.edit.putString("token", obj.getToken());
        MyApp.sp.edit.putString("username",obj.getUsername());
        MyApp.sp.edit.putString("company",obj.getCompany());
        MyApp.sp.edit.putString("phone",obj.getPhone());
        MyApp.sp.edit.putString("address",obj.getAddress());
        // commit writes the batched preference edits synchronously before the network table is
        // touched.
        MyApp.sp.edit.commit();

        List<LoginResultObj.NetInfo> netInfos = obj.getNetInfo();
        // The network table is replaced only when the reply carries a list. Position 0 then points
        // at the first entry of the new list instead of an index into the old one.
        if (netInfos != null) {
            networkDao.deleteAll();
            networkDao.insert(netInfos);
            BleSensorConstans.netWorkPosition = 0;
        }
        // onClick adds this activity to the list when login is pressed, so it may be finished here
        // too.
        for (Activity ac : MyApp.activityList) {
            ac.finish();
        }
        // After 500 ms, message 1 is sent to the handler, which creates the mesh manager, opens
        // HomeActivity and finishes this activity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }, 500);
    }



    @OnClick({R.id.splash_create_account, R.id.splash_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.splash_create_account:
                jumpTo(CreateAccountActivity.class);
                break;
            case R.id.splash_login:
                MyApp.activityList.add(this);
                jumpTo(LoginActivity.class);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10,000 ms shows the toast and records 10,000. A second press at
            // 11,500 ms (1,500 apart) disconnects the mesh and exits. A press at 12,500 ms would
            // only show the toast again.
            if (System.currentTimeMillis() - currentTime > 2000) {
                toast(R.string.HY_ClickAginQuit);
                currentTime = System.currentTimeMillis();
            } else {
                if (MyApp.meshManager != null) {
                    MyApp.meshManager.disConnectAll();
                }
                System.exit(0);
            }
            // Returning true consumes the back key, so the default handling never finishes the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requests both coarse and fine location together whenever either one is not yet granted,
     * using code 100.
     */
    public void showContacts() {
        //定位
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 申请位置权限
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION}, BAIDU_READ_PHONE_STATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result is passed to Permissions4M before the superclass handles it.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
