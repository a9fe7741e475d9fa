/*
 * Drives account sign-in. login validates the typed email and password and posts a signed request.
 * On success it stores the account data in shared preferences and in static fields of
 * BleSensorConstans, and then loginSuccess refreshes schedules and asks for location permission.
 * Once fine location is granted, the position and country are reported to a location endpoint, and
 * a what=1 message to the handler opens HomeActivity. The flag field makes that hand-off happen at
 * most once, because both the upload reply and a 3-second fallback timer can send the message.
 */
package com.garmevex.blelightnew.activity_user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.activity.HomeActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.location.LocationBean;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.csrble.MeshManager;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.NetworkDao;
import com.garmevex.blelightnew.db.RoomsDao;
import com.garmevex.blelightnew.db.ScenesDao;
import com.garmevex.blelightnew.db.SchedulingDao;
import com.garmevex.blelightnew.http.AES256Cipher;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.LoginResultObj;
import com.garmevex.blelightnew.http.beans.ResultObj;
import com.garmevex.blelightnew.http.beans.SchedulingResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.BleSensorUtil;
import com.garmevex.blelightnew.util.ErrorCode;
import com.garmevex.blelightnew.util.LocationUtil;
import com.garmevex.blelightnew.util.LocationUtils;
import com.garmevex.blelightnew.util.SharedPreferenceUtil;
import com.garmevex.blelightnew.util.StatusBarUtil;
import com.garmevex.blelightnew.util.VersionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity {
    @Bind(R.id.login_email)
    EditText login_email;
    @Bind(R.id.login_pass)
    EditText login_pass;
    @Bind(R.id.login_back)
    ImageView loginBack;
    @Bind(R.id.tv_version)
    TextView tvVersion;
    /**
     * Local tables created in init, so they are null until onCreate has run.
     */
    NetworkDao networkDao;
    DevicesDao deviceDao;
    RoomsDao roomDao;
    ScenesDao sceneDao;
    SchedulingDao schedulingDao;
    /**
     * Latest fetched coordinates; they stay 0.0 when no location is found and are read again by
     * the reverse-geocoding callback after that lookup.
     */
    private double lat = 0.0;
    private double lng = 0.0;
    private Address address;
    /**
     * Set the first time the handler navigates to HomeActivity; every later what=1 message is
     * ignored.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView so the views exist, and must precede init, which
        // writes into tvVersion.
        ButterKnife.bind(this);
        StatusBarUtil.transparencyBar(this);
        init();
    }

    private void init() {
        networkDao = new NetworkDao(this);
        deviceDao = new DevicesDao(this);
        roomDao = new RoomsDao(this);
        sceneDao = new ScenesDao(this);
        schedulingDao = new SchedulingDao(this);

        String saves_email = MyApp.sp.sp.getString("email", "");
        String saves_password = MyApp.sp.sp.getString("password", "");
        // A failed version lookup is only logged, and the label keeps whatever text the layout
        // gave it.
        try {
            String s = VersionUtils.getLocalVersionName(LoginActivity.this);
            tvVersion.setText("v" + s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches by view id to match the listeners set in the view binder; any other id falls
     * through without action.
     */
    @OnClick({R.id.login_back, R.id.login_login, R.id.login_forgot_pass, R.id.login_create_account})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_back:
                finish();
                break;
            case R.id.login_login:
                login();
                break;
            case R.id.login_forgot_pass:
                jumpTo(FindPasswordActivity.class);
                break;
            case R.id.login_create_account:
                jumpTo(CreateAccountActivity.class);
                break;

        }
    }

    /**
     * 登录事件
     */
    private void login() {
        // Validation stops at the first failure with a toast, in order: empty email, malformed
        // email, empty password; bad input sends no request and shows no dialog.
        final String email = login_email.getText().toString();
        if (TextUtils.isEmpty(email)) {
            toast(R.string.HY_EmailEmptyInfo);
            return;
        }
        if (!BleSensorUtil.isEmail(email)) {
            toast(R.string.HY_EmailTypeInfo);
            return;
        }

        final String password = login_pass.getText().toString();
        if (TextUtils.isEmpty(password)) {
            toast(R.string.HY_PasswordInfo);
            return;
        }

        // The loading dialog appears only after the input passes, and every path of the callback
        // closes it first.
        alertDialog(R.string.HY_Loading, null, "#ffffff");

        // The request starts from the shared base parameters in BleSensorConstans.map, and the
        // password goes out in AES-encoded form rather than as typed.
        Map<String, Object> map = new HashMap<>();
        map.putAll(BleSensorConstans.map);
        map.put("email", email);
        map.put("password", AES256Cipher.AES_Encode(password));
        map.put("bundle", BaseParamsUtil.getBundleId(this));
        map.put("rtime", String.valueOf(System.currentTimeMillis()));
        // The signature is computed over every entry placed so far and only then added, so sign is
        // not part of its own input; a parameter put after this line would not be covered.
        String sign = HttpUtil.getSign(map);
        map.put("sign", sign);
        HttpUtil.SubmitToNet(HttpUtil.URL + "login", map, new HttpRequestCallback() {
            @Override
            public void callback(final String result) {
                // The reply is moved to the UI thread because it closes the dialog, shows toasts
                // and starts activities.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        // A null result counts as a network failure, while JSON that fails to
                        // parse leaves loginResultObj null and gives the login-failed toast.
                        if (result == null) {
                            toast(R.string.HY_NetworkExceptions);
                            return;
                        }
                        LoginResultObj loginResultObj = null;
                        try {
                            loginResultObj = MyApp.gson.fromJson(result, LoginResultObj.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        if (loginResultObj == null) {
                            toast(R.string.HY_LoginFaild);
                            return;
                        }
                        // On code 0 the email, the encoded password and the token are committed
                        // before loginSuccess runs, and loginSuccess writes the same token again.
                        if (loginResultObj.getCode() == 0) {
                            MyApp.sp.edit.putString("email", email);
                            MyApp.sp.edit.putString("password", AES256Cipher.AES_Encode(password));
                            MyApp.sp.edit.putString("token", loginResultObj.getToken());
                            MyApp.sp.edit.commit();
                            loginSuccess(loginResultObj);
                        } else if (loginResultObj.getCode() == ErrorCode.TOKEN_ERROR) {
                            Intent localIntent = new Intent("com.hytronik.blesensor.FINISH");
                            sendBroadcast(localIntent);
                            MyApp.sp.edit.putString("password", "");
                            MyApp.sp.edit.putString("token", "");
                            MyApp.sp.edit.commit();
                            BleSensorConstans.setTokenParams(null);
                            jumpTo(LoginActivity.class, true);
                        } else {
                            // Any other code is turned into a message by ErrorCode and shown as a
                            // toast.
                            toast(ErrorCode.getErrorMsg(LoginActivity.this, loginResultObj.getCode()));
                        }
                    }
                });
            }
        });
    }

    /**
     * Publishes the profile twice: in static BleSensorConstans fields for the running process and
     * in shared preferences. It passes the token to setTokenParams, the counterpart of the null
     * passed on token errors, then replaces the stored networks, finishes the listed activities,
     * starts the schedule refresh and moves on to the location checks and the permission request.
     */
    public void loginSuccess(LoginResultObj loginResultObj) {
        BleSensorConstans.token = loginResultObj.getToken();
        BleSensorConstans.uid = loginResultObj.getUid();
        BleSensorConstans.utype = loginResultObj.getUtype();
        BleSensorConstans.username = loginResultObj.getUsername();
        BleSensorConstans.company = loginResultObj.getCompany();
        BleSensorConstans.phone = loginResultObj.getPhone();
        BleSensorConstans.address = loginResultObj.getAddress();

        BleSensorConstans.setTokenParams(loginResultObj.getToken());

        MyApp.sp.edit.putInt("uid", loginResultObj.getUid());
        MyApp.sp.edit.putInt("utype", loginResultObj.getUtype());
        MyApp.sp.edit.putString("token", loginResultObj.getToken());
        MyApp.sp.edit.putString("username", loginResultObj.getUsername());
        MyApp.sp.edit.putString("company", loginResultObj.getCompany());
        MyApp.sp.edit.putString("phone", loginResultObj.getPhone());
        MyApp.sp.edit.putString("address", loginResultObj.getAddress());
        MyApp.sp.edit.commit();
        // A null network list keeps the existing table, while a non-null list, even an empty one,
        // replaces the whole table.
        List<LoginResultObj.NetInfo> netInfo = loginResultObj.getNetInfo();
        if (netInfo != null) {
            networkDao.deleteAll();
            networkDao.insert(netInfo);
            // the stored position belongs to the networks of the account before
            BleSensorConstans.netWorkPosition = 0;
            SharedPreferenceUtil.saveFloat(this, "position", 0);
        }
        // Finishes every activity held in MyApp.activityList before the follow-up requests begin.
        for (Activity activity : MyApp.activityList) {
            activity.finish();
        }
        // Runs after the static uid is set above, because the schedule request reads
        // BleSensorConstans.uid.
        refreshSchedulingFromnet();
        // If GPS or location is off, the location settings screen opens; only when both are on is
        // the permission checked, and the dialog appears only if neither fine nor coarse location
        // is granted. Its button just dismisses it.
        if (!LocationUtils.isGpsEnabled(LoginActivity.this)) {
            LocationUtils.openGpsSettings(LoginActivity.this);
        } else {
            if (!LocationUtils.isLocationEnabled(LoginActivity.this)) {
                LocationUtils.openGpsSettings(LoginActivity.this);
            } else {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog.Builder(this)
                            .setMessage("Location information permission is required to discover devices in android system using bluetooth Mesh network. Please allow location information permission.")
                            .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
            }
        }
        // Reached on every branch above, so the permission request starts even while the settings
        // screen or the dialog is showing.
        requestPermisions();
    }

    /**
     * Fetches the schedules for BleSensorConstans.currentNid and replaces the local copy: the
     * network's rows are deleted first and the returned list is then inserted, so a successful
     * reply with a null list leaves that network with no schedules. A null reply or a null parse
     * result changes nothing.
     */
    public void refreshSchedulingFromnet() {
        Map<String, Object> map = new HashMap<>();
        map.putAll(BleSensorConstans.map);
        map.put("uid", BleSensorConstans.uid);
        map.put("nid", BleSensorConstans.currentNid);
        map.put("bundle", BaseParamsUtil.getBundleId(this));
        map.put("rtime", String.valueOf(System.currentTimeMillis()));
        String sign = HttpUtil.getSign(map);
        map.put("sign", sign);
        HttpUtil.SubmitToNet(HttpUtil.URL + "searchScheduling", map, new HttpRequestCallback() {
            @Override
            public void callback(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            return;
                        }
                        SchedulingResultObj resultObj = MyApp.gson.fromJson(result, SchedulingResultObj.class);
                        if (resultObj == null) {
                            return;
                        }
                        if (resultObj.getCode() == 0) {
                            schedulingDao.deleteSchedulingsByNid(BleSensorConstans.currentNid);
                            if (resultObj.getSchedulings() != null) {
                                schedulingDao.addSchedulings(BleSensorConstans.currentNid, resultObj.getSchedulings());
                            }
                        } else if (resultObj.getCode() == ErrorCode.TOKEN_ERROR) {
                            Intent localIntent = new Intent("com.hytronik.blesensor.FINISH");
                            sendBroadcast(localIntent);
                            MyApp.sp.edit.putString("password", "");
                            MyApp.sp.edit.putString("token", "");
                            MyApp.sp.edit.commit();
                            BleSensorConstans.setTokenParams(null);
                            jumpTo(LoginActivity.class, true);
                        }
                    }
                });
            }
        });
    }

    /**
     * 上传用户位置经纬度
     *
     * @param lng         经度
     * @param lat         纬度
     * @param countryCode 国家
     */
    public void uploadLbs(double lng, double lat, String countryCode) {
        Map<String, Object> map = new HashMap<>();
        map.putAll(BleSensorConstans.map);
        map.put("uid", BleSensorConstans.uid);
        map.put("email", MyApp.sp.sp.getString("email", ""));
        map.put("mac", BleSensorUtil.getMacAddress(LoginActivity.this));
        map.put("version", BaseParamsUtil.getVersion(LoginActivity.this));
        map.put("bundle", BaseParamsUtil.getBundleId(LoginActivity.this));
        map.put("platform", BaseParamsUtil.getPlatform(LoginActivity.this));
        map.put("deviceInfo", BaseParamsUtil.getOSModel(LoginActivity.this));
        map.put("rtime", String.valueOf(System.currentTimeMillis()));
        map.put("longitude", lng);//经度
        map.put("latitude", lat);//纬度
        // An empty or null code is sent as none, and other codes are lower-cased, so US goes out
        // as us.
        if (!TextUtils.isEmpty(countryCode)) {
            map.put("country", countryCode.toLowerCase());
        } else {
            map.put("country", "none");
        }
        String sign = HttpUtil.getSign(map);
        map.put("sign", sign);
        // intercept is reset to -1 before each upload; only a reply with code 1036 sets it to 1,
        // and any other reply leaves -1.
        SharedPreferenceUtil.saveInt(LoginActivity.this, "intercept", -1);
        HttpUtil.SubmitToNet(HttpUtil.LBS_URL + "addLbs", map, new HttpRequestCallback() {
            @Override
            public void callback(final String result) {
                // grantLBSPermission is called outside the runOnUiThread block and before the
                // reply is checked, so it also runs when the result is null.
                grantLBSPermission();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            return;
                        }
                        ResultObj resultObj = MyApp.gson.fromJson(result, ResultObj.class);
                        if (resultObj == null) {
                            return;
                        }
                        if (resultObj.getCode() == 1036) {
                            SharedPreferenceUtil.saveInt(LoginActivity.this, "intercept", 1);
                        }
                        // Only a reply that parses moves the flow on to HomeActivity; a null
                        // result or null parse result sends no message from here.
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                });
            }
        });
    }

    /**
     * Main-thread handler owned by this activity; a what=1 message stores the mesh manager
     * instance in MyApp.meshManager and then opens HomeActivity, once only because of flag.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1 && !flag) {
                flag = true;
                MyApp.meshManager = MeshManager.getMeshManagerInstance();
                jumpTo(HomeActivity.class, true);
                finish();
            }
        }
    };

    /**
     * 请求定位权限 (1001)
     */
    public void requestPermisions() {
        // Asks for fine location alone under LOCATION_CODE, and each listener method acts only for
        // that code.
        Permissions4M.get(this)
                .requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .requestCodes(LOCATION_CODE)
                .requestListener(new ListenerWrapper.PermissionRequestListener() {
                    @Override
                    public void permissionGranted(int requestCode) {
                        if (requestCode == LOCATION_CODE) {
                            // With no current location the upload carries 0, 0 and none, so the
                            // flow still reaches the handler once the server answers.
                            Location currentLocation = LocationUtil.getCurrentLocation(LoginActivity.this);
                            if (currentLocation != null) {
                                lat = currentLocation.getLatitude();
                                lng = currentLocation.getLongitude();
                                // Coordinates are saved as floats, which hold about seven
                                // significant digits of each value.
                                SharedPreferenceUtil.saveFloat(LoginActivity.this, "latitude", (float) lat);
                                SharedPreferenceUtil.saveFloat(LoginActivity.this, "longitude", (float) lng);
                                address = LocationUtils.getAddress(LoginActivity.this, currentLocation.getLatitude(), currentLocation.getLongitude());
                                if (address != null) {
                                    String countryCode = address.getCountryCode();
                                    String countryName = address.getCountryName();
                                    //手机自动定位
                                    if (!TextUtils.isEmpty(countryCode)) {
                                        // The country code is used when present, and the country
                                        // name only when the code is empty.
                                        try {
                                            uploadLbs(lng, lat, countryCode.toLowerCase());
                                        } catch (Exception e) {
                                            uploadLbs(lng, lat, countryCode);
                                        }
                                    } else {
                                        // If countryName is null, toLowerCase throws and the catch
                                        // passes null on, which uploadLbs sends as none; an
                                        // exception thrown by the first upload call also leads to
                                        // a second call with the value not lower-cased.
                                        try {
                                            uploadLbs(lng, lat, countryName.toLowerCase());
                                        } catch (Exception e) {
                                            uploadLbs(lng, lat, countryName);
                                        }
                                    }
                                } else {
                                    // Without a geocoded address, the coordinates go to a
                                    // reverse-geocoding web service whose JSON reply holds an ISO
                                    // country code.
                                    String url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&coordtype=wgs84ll&location=" + lat + "," + lng + "&output=json";
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("pois", "1");
                                    HttpUtil.SubmitToNet(url, map, new HttpRequestCallback() {
                                        @Override
                                        public void callback(String result) {
                                            try {
                                                // A missing part of the nested result throws inside
                                                // the try and is only logged, and in that case no
                                                // upload is made.
                                                LocationBean localBeans = new Gson().fromJson(result, LocationBean.class);
                                                if (localBeans != null) {
                                                    uploadLbs(lng, lat, localBeans.getResult().getAddressComponent().getCountry_code_iso2().toLowerCase());
                                                }
                                            } catch (Exception e) {
                                                Log.e("result:", e.getMessage());
                                            }
                                        }
                                    });

                                    // Fallback: 3 seconds later a what=1 message is sent whether
                                    // or not the geocoding or the upload has finished, and flag
                                    // stops a later upload reply from opening HomeActivity a
                                    // second time.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Message message = new Message();
                                            message.what = 1;
                                            handler.sendMessage(message);
                                        }
                                    }, 3000);
                                }
                            } else {
                                uploadLbs(0, 0, "none");
                            }
                        }
                    }

                    @Override
                    public void permissionDenied(int requestCode) {
                        // On denial the local network table and every stored account value are
                        // cleared and no navigation happens, so the user stays on this screen with
                        // no saved credentials.
                        if (requestCode == LOCATION_CODE) {
                            //清除网络表(本地)
                            networkDao.deleteAll();
                            MyApp.sp.edit.putInt("uid", 0);
                            MyApp.sp.edit.putInt("utype", 0);
                            MyApp.sp.edit.putString("token", "");
                            MyApp.sp.edit.putString("username", "");
                            MyApp.sp.edit.putString("company", "");
                            MyApp.sp.edit.putString("phone", "");
                            MyApp.sp.edit.putString("address", "");
                            MyApp.sp.edit.putString("email", "");
                            MyApp.sp.edit.putString("password", "");
                            MyApp.sp.edit.putString("token", "");
                            MyApp.sp.edit.commit();
                            Log.e("TAG", "permissionDenied: 地理位置权限授权失败 ");

                        }
                    }

                    @Override
                    public void permissionRationale(int requestCode) {
                        // The rationale case only logs; the custom rationale listener below is the
                        // one that asks again.
                        if (requestCode == LOCATION_CODE) {
                            Log.e("TAG", "permissionRationale: 请开启地理位置权限 ");
                        }
                    }
                })
                .requestCustomRationaleListener(new ListenerWrapper.PermissionCustomRationaleListener() {
                    @Override
                    public void permissionCustomRationale(int requestCode) {
                        // Asks again through requestOnRationale with the same permission and code,
                        // without showing any explanation first.
                        if (requestCode == LOCATION_CODE) {
                            Permissions4M.get(LoginActivity.this)
                                    .requestOnRationale()
                                    .requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                                    .requestCodes(LOCATION_CODE).request();
                        }
                    }
                })
                .request();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationUtils.unregister(LoginActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the results to Permissions4M, which passes them on to the listeners set in
        // requestPermisions; without this call no grant or denial would reach them.
        Permissions4M.onRequestPermissionsResult(LoginActivity.this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
