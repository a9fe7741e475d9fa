/*
 * Shows a clock-sync screen that compares the phone's time with the time reported by a
 * mesh-connected light, and shows today's sunrise and sunset. onCreate binds the views, then init
 * fills three wheels (date labels, hours 0–23, minutes 0–59), requests the device time when
 * connected, and starts a one-second timer that moves the hour and minute wheels and updates the
 * phone clock label. The device's reply arrives through the mesh callback registered in onResume
 * and is written to the device clock label. initSunriseSunset picks coordinates from saved
 * preferences, a current fix or (0,0), fills the two labels and uploads a log; the sync button
 * hands those label texts to the next screen.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.adapter.WheelViewAdapter;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.callback.MeshReceiverDataCallback;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.BleSensorUtil;
import com.garmevex.blelightnew.util.LocationUtil;
import com.garmevex.blelightnew.util.LocationUtils;
import com.garmevex.blelightnew.util.LogUtil;
import com.garmevex.blelightnew.util.SharedPreferenceUtil;
import com.garmevex.blelightnew.util.StringUtils;
import com.garmevex.blelightnew.util.SunriseSunsetUtils;
import com.garmevex.blelightnew.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class CheckTimeActivity extends BaseActivity {
    @Bind(R.id.check_time_header)
    View headerView;
    @Bind(R.id.check_time_connect_sta)
    View connect_status;
    @Bind(R.id.check_time_connect_status)
    ImageView check_time_connect_status;
    @Bind(R.id.check_time_device_title)
    TextView check_time_device_title;
    @Bind(R.id.check_time_device_time)
    TextView check_time_device_time;
    @Bind(R.id.check_time_wheelview)
    WheelView check_time_wheelview;
    @Bind(R.id.check_time_wheelview2)
    WheelView check_time_wheelview2;
    @Bind(R.id.check_time_wheelview3)
    WheelView check_time_wheelview3;
    @Bind(R.id.check_time_phone_time)
    TextView check_time_phone_time;
    @Bind(R.id.tv_sunrise)
    TextView tvSunrise;
    @Bind(R.id.tv_sunset)
    TextView tvSunset;
    @Bind(R.id.bt_sync_sunrise_of_sunset)
    Button btSyncSunriseOfSunset;


    /**
     * init hands this list object to ymdAdapter, and refreshYMd clears and refills the same object
     * rather than replacing it.
     */
    private List<String> ymdList = new ArrayList<>();
    /**
     * Hour labels "0" to "23". Index i holds hour i, so refreshHm can select the current hour
     * directly by its number.
     */
    List<String> hList = new ArrayList<>();
    List<String> mList = new ArrayList<>();


    WheelViewAdapter ymdAdapter;
    WheelViewAdapter hAdapter;
    WheelViewAdapter mAdapter;
    /**
     * The colon separators let split(":") yield year, month, day, hour, minute and second at
     * indices 0 to 5, which getYMdW and refreshHm rely on.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
    SimpleDateFormat format2 = new SimpleDateFormat("HH : mm : ss");
    SimpleDateFormat weekFormat = new SimpleDateFormat("EEEE");
    /**
     * Localized weekday names ordered Sunday to Saturday. getYMdW matches weekFormat's output
     * against these, so this order must match the case labels there.
     */
    String[] weekArray = new String[]{
            StringUtils.getStringByRId(R.string.HY_Sunday),
            StringUtils.getStringByRId(R.string.HY_Monday),
            StringUtils.getStringByRId(R.string.HY_Tuesday),
            StringUtils.getStringByRId(R.string.HY_Wednesday),
            StringUtils.getStringByRId(R.string.HY_Thursday),
            StringUtils.getStringByRId(R.string.HY_Friday),
            StringUtils.getStringByRId(R.string.HY_Sat)
    };
    /**
     * Counts one-second timer ticks. At 60 the date wheel is rebuilt and the count resets, so the
     * date labels refresh about once a minute.
     */
    int hhCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_time);
        ButterKnife.bind(this);

        init();

        // Sunrise and sunset are computed in both branches. When neither GPS nor network location
        // is enabled, openGPS sends its broadcast first.
        if (isOPen(CheckTimeActivity.this)) {
            initSunriseSunset();

        } else {
            openGPS(CheckTimeActivity.this);
            initSunriseSunset();
        }

    }

    /**
     * Chooses coordinates in this order: the saved preference latitude and longitude when the
     * saved latitude is non-zero, otherwise the current fix from LocationUtil, otherwise (0,0). It
     * computes official sunrise and sunset for today in the default time zone, writes them to the
     * two labels and uploads them with the coordinates used. The fix-failure fallback below is the
     * exception and uploads nothing. A saved latitude of exactly 0 is treated as nothing saved.
     */
    private void initSunriseSunset() {

        float latitude = SharedPreferenceUtil.getFloat(CheckTimeActivity.this, "latitude");
        float longitude = SharedPreferenceUtil.getFloat(CheckTimeActivity.this, "longitude");
        String sunset = "";
        String sunrise = "";
        if (latitude == 0) {
            try {
                Location location = LocationUtil.getCurrentLocation(CheckTimeActivity.this);
                if (location != null) {
                    try {
                        mLatitude = location.getLatitude(); // 获取纬度
                        mLongitude = location.getLongitude(); // 获取经度
                        com.luckycatlabs.sunrisesunset.dto.Location compareTZ = new com.luckycatlabs.sunrisesunset.dto.Location(mLatitude,
                                mLongitude);
                        SunriseSunsetCalculator calculatorTZ = new SunriseSunsetCalculator(compareTZ,
                                TimeZone.getDefault());
                        sunrise = calculatorTZ.getOfficialSunriseForDate(Calendar.getInstance());
                        sunset = calculatorTZ.getOfficialSunsetForDate(Calendar.getInstance());
                        tvSunrise.setText(sunrise);
                        tvSunset.setText(sunset);
                        // the log carries the fresh fix coordinates
                        uploadLog(mLongitude, mLatitude, TimeZone.getDefault().getID(), sunrise, sunset);

                    } catch (Exception e) {
                        // If the fix-based calculation throws, the preference values are used
                        // instead. This branch only runs when the saved latitude is 0, so that
                        // means latitude 0 with the saved longitude.
                        com.luckycatlabs.sunrisesunset.dto.Location compareTZ = new com.luckycatlabs.sunrisesunset.dto.Location(latitude,
                                longitude);
                        SunriseSunsetCalculator calculatorTZ = new SunriseSunsetCalculator(compareTZ,
                                TimeZone.getDefault());
                        sunrise = calculatorTZ.getOfficialSunriseForDate(Calendar.getInstance());
                        sunset = calculatorTZ.getOfficialSunsetForDate(Calendar.getInstance());
                        tvSunrise.setText(sunrise);
                        tvSunset.setText(sunset);
                    }
                } else {
                    try {
                        // With no fix, the calculation uses (0,0). A failure here returns early,
                        // so no log is uploaded with empty sunrise and sunset strings.
                        com.luckycatlabs.sunrisesunset.dto.Location compareTZ = new com.luckycatlabs.sunrisesunset.dto.Location(0,
                                0);
                        SunriseSunsetCalculator calculatorTZ = new SunriseSunsetCalculator(compareTZ,
                                TimeZone.getDefault());
                        sunrise = calculatorTZ.getOfficialSunriseForDate(Calendar.getInstance());
                        sunset = calculatorTZ.getOfficialSunsetForDate(Calendar.getInstance());
                        tvSunrise.setText(sunrise);
                        tvSunset.setText(sunset);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    uploadLog(0, 0, TimeZone.getDefault().getID(), sunrise, sunset);
                }

            } catch (Exception e) {
                // An exception from obtaining the fix lands here, and the (0,0) fallback is posted
                // with runOnUiThread. A failing upload in this path is ignored, so the labels
                // already set stay as they are.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String sunriseTime;
                        String sunsetTime;
                        try {
                            com.luckycatlabs.sunrisesunset.dto.Location compareTZ = new com.luckycatlabs.sunrisesunset.dto.Location(0,
                                    0);
                            SunriseSunsetCalculator calculatorTZ = new SunriseSunsetCalculator(compareTZ,
                                    TimeZone.getDefault());
                            sunriseTime = calculatorTZ.getOfficialSunriseForDate(Calendar.getInstance());
                            sunsetTime = calculatorTZ.getOfficialSunsetForDate(Calendar.getInstance());
                            tvSunrise.setText(sunriseTime);
                            tvSunset.setText(sunsetTime);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            return;
                        }
                        try {
                            uploadLog(0, 0, TimeZone.getDefault().getID(), sunriseTime, sunsetTime);
                        } catch (Exception e1) {
                        }

                    }
                });

            }

        } else {
            try {
                // Saved coordinates are also copied into mLatitude and mLongitude, which the
                // uploadLog call below reads.
                mLatitude = latitude; // 获取纬度
                mLongitude = longitude; // 获取经度
                com.luckycatlabs.sunrisesunset.dto.Location compareTZ = new com.luckycatlabs.sunrisesunset.dto.Location(mLatitude,
                        mLongitude);
                SunriseSunsetCalculator calculatorTZ = new SunriseSunsetCalculator(compareTZ,
                        TimeZone.getDefault());
                sunrise = calculatorTZ.getOfficialSunriseForDate(Calendar.getInstance());
                sunset = calculatorTZ.getOfficialSunsetForDate(Calendar.getInstance());
                tvSunrise.setText(sunrise);
                tvSunset.setText(sunset);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            uploadLog(mLongitude, mLatitude, TimeZone.getDefault().getID(), sunrise, sunset);
        }

    }

    /**
     * Builds a form of shared base parameters, account and device identifiers, coordinates, a
     * derived UTC hour offset and a text log. It then signs the form and posts it to the addLog
     * endpoint with a callback that ignores the reply. Any exception is swallowed, so callers
     * never see a failure. Every caller here passes the default time-zone ID as countryCode.
     */
    public void uploadLog(final double longitude, final double latitude, String countryCode, String sunrise, String sunset) {
        try {

            Map<String, Object> params = new HashMap<String, Object>();
            // Base parameters are copied first, so the per-call keys put afterwards replace any
            // base entry with the same name.
            params.putAll(BleSensorConstans.map);
            params.put("uid", BleSensorConstans.uid);
            String email = MyApp.sp.sp.getString("email", "");
            params.put("email", email);
            params.put("mac", BleSensorUtil.getMacAddress(CheckTimeActivity.this));
            params.put("version", BaseParamsUtil.getVersion(CheckTimeActivity.this));
            params.put("bundle", BaseParamsUtil.getBundleId(CheckTimeActivity.this));
            params.put("platform", BaseParamsUtil.getPlatform(CheckTimeActivity.this));
            params.put("deviceInfo", BaseParamsUtil.getOSModel(CheckTimeActivity.this));
            params.put("rtime", String.valueOf(System.currentTimeMillis()));
            params.put("longitude", longitude);
            params.put("latitude", latitude);
            int timeZone = -1;

            // A display name without "GMT" has no second element; that case, like a parse
            // failure, leaves timeZone at -1 and the upload goes on.
            try {
                // Android reports zones without an abbreviation as, e.g., "GMT+08:00". Splitting
                // on "GMT" gives "+08:00": the first char is the sign and substring(1,3) is the
                // two-digit hour. So "+08:00" gives 8, "-05:00" gives -5 and "+10:00" gives 10.
                String timeTemp[] = TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT).split("GMT");
                String timeArrayFlag = timeTemp[1].substring(0, 1);
                timeZone = Integer.parseInt(timeTemp[1].substring(1, 3));
                if (!"+".equals(timeArrayFlag)) {
                    timeZone = -1 * timeZone;
                }
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            // For a zone ID Z, a parsed offset of 8, sunrise "06:12" and sunset "18:40", the text
            // is "timeZone:ZtimeZoneCode:8,sunrise:06:12,sunset18:40".
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append("timeZone:");
            stringBuffer.append(countryCode).append("timeZoneCode:");
            stringBuffer.append(timeZone).append(",");
            stringBuffer.append("sunrise:").append(sunrise).append(",");
            stringBuffer.append("sunset").append(sunset);

            try {
                // Reverse geocoding supplies the country code. Any failure, including a null
                // address, records "empty" instead of aborting the upload.
                Address address = LocationUtils.getAddress(CheckTimeActivity.this, latitude, longitude);
                params.put("country", address.getCountryCode());
            } catch (Exception e) {
                params.put("country", "empty");
            }

            params.put("log", stringBuffer.toString());
            // The signature is computed over the map as built so far, so it must stay the last put
            // before sending. Keys added after this call would not be part of the signed content.
            params.put("sign", HttpUtil.getSign(params));
            HttpUtil.SubmitToNet(HttpUtil.LBS_URL + "addLog", params, new HttpRequestCallback() {
                @Override
                public void callback(String content) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when either the GPS or the network location provider is enabled, and false only
     * when both are off.
     */
    public final static boolean isOPen(final Context context) {
        LocationManager locationManager
                = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (gps || network) {
            return true;
        }

        return false;
    }

    /**
     * Sends a broadcast to the system settings widget provider with the data shown. A cancelled
     * PendingIntent is only logged, and the caller goes on whether or not location became
     * available.
     */
    public final static void openGPS(Context context) {
        Intent GPSIntent = new Intent();
        GPSIntent.setClassName("com.android.settings",
                "com.android.settings.widget.SettingsAppWidgetProvider");
        GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
        GPSIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
        LogUtil.e("帮助用户强制打开GPS");

    }

    /**
     * Sets up the header, fills and attaches the three wheels, and locks the date wheel to today's
     * label. It then replaces any earlier timer with a new one that ticks every second starting at
     * once. Only the connected branch asks the device for its time; both branches run the same
     * tick body.
     */
    private void init() {
        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckTimeActivity.this.finish();
            }
        });
        setHeaderViewTitlt(headerView, StringUtils.getStringByRId(R.string.HY_SyncClock));
        setHeaderViewRight(headerView, false, null);

        setConnectStatus(connect_status);

        ymdList = SunriseSunsetUtils.getCurrentTime();
        for (int i = 0; i < 24; i++) {
            hList.add(String.valueOf(i));
        }
        for (int i = 0; i < 60; i++) {
            mList.add(String.valueOf(i));
        }
        ymdAdapter = new WheelViewAdapter(ymdList);
        hAdapter = new WheelViewAdapter(hList);
        mAdapter = new WheelViewAdapter(mList);
        check_time_wheelview.setTextSize(20);
        check_time_wheelview2.setTextSize(20);
        check_time_wheelview3.setTextSize(20);
        String today = StringUtils.getStringByRId(R.string.HY_Today);
        int todayIndex = 0;
        // Keeps the last index whose label equals the localized "today" string. With no match, the
        // wheel starts at index 0.
        for (int i = 0; i < ymdList.size(); i++) {
            if (today.equals(ymdList.get(i))) todayIndex = i;
        }
        check_time_wheelview.setAdapter(ymdAdapter);
        check_time_wheelview.setCurrentItem(todayIndex);
        check_time_wheelview2.setAdapter(hAdapter);
        check_time_wheelview3.setAdapter(mAdapter);
        check_time_wheelview.setContextClickable(false);
        check_time_wheelview2.setContextClickable(false);
        check_time_wheelview3.setContextClickable(false);

        // Captured after setCurrentItem(todayIndex), so each selection on the date wheel snaps
        // back to this index and the user cannot change the date.
        final int currentItem = check_time_wheelview.getCurrentItem();
        check_time_wheelview.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        check_time_wheelview.setCurrentItem(currentItem);
                    }
                });
            }
        });
        // Cancelling an existing timer first keeps two timers from ticking if init runs again.
        if (reFreshTimer != null) {
            reFreshTimer.cancel();
            reFreshTimer = null;
        }
        reFreshTimer = new Timer();
        if (MyApp.meshManager.isConnected()) {
            check_time_connect_status.setImageResource(R.drawable.connect_success);
            check_time_device_title.setText(getResources().getString(R.string.HY_DeviceClock));
            check_time_device_time.setVisibility(View.VISIBLE);
            // Only a request is sent here. check_time_device_time is filled later by
            // meshReceiverDataCallback when a matching reply arrives.
            MyApp.lightModulatorPact.search_device_time();
            reFreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, so view updates are posted to the
                    // UI thread. hhCount is only changed inside these posted runnables.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            hhCount++;
                            if (hhCount == 60) {
                                refreshYMd();
                                hhCount = 0;
                            }
                            refreshHm();
                            check_time_phone_time.setText(format2.format(new Date()));

                        }
                    });
                }
            }, 0, 1000);
        } else {
            check_time_connect_status.setImageResource(R.drawable.connect_fail);
            check_time_device_title.setText("Get device clock fail");
            check_time_device_time.setVisibility(View.GONE);
            reFreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            hhCount++;
                            if (hhCount == 60) {
                                refreshYMd();
                                hhCount = 0;
                            }
                            refreshHm();
                            check_time_phone_time.setText(format2.format(new Date()));

                        }
                    });
                }
            }, 0, 1000);
        }

    }

    @Override
    protected void onResume() {
        // Set before super.onResume on every resume, so the callback is set again each time this
        // screen returns to the foreground.
        MyApp.meshManager.setReceiverDataCallback(meshReceiverDataCallback);
        super.onResume();
    }

    private MeshReceiverDataCallback meshReceiverDataCallback = new MeshReceiverDataCallback() {
        @Override
        public void receiverData(int type, int src, byte[] data) {
            // Only packets with 0 in byte 0 and 4 in byte 1 are handled; any other packet is
            // ignored. Such a packet must hold at least nine bytes. Values below 10 get a leading
            // zero, e.g. 9, 30 and 5 become "09 : 30 : 05".
            if (data[0] == 0) {
                // device time reply: hour, minute and second at bytes 6..8
                if (data[1] == 4) {
                    String hh = "";
                    String mm = "";
                    String ss = "";
                    if (data[6] < 10) {
                        hh = "0" + data[6];
                    } else {
                        hh = data[6] + "";
                    }
                    if (data[7] < 10) {
                        mm = "0" + data[7];
                    } else {
                        mm = data[7] + "";
                    }
                    if (data[8] < 10) {
                        ss = "0" + data[8];
                    } else {
                        ss = data[8] + "";
                    }
                    check_time_device_time.setText(hh + " : " + mm + " : " + ss);
                }
            }
        }
    };

    /**
     * Formats a millisecond timestamp as month, day and a Chinese weekday label. For example,
     * month "03" and day "07" parse to 3 and 7, which drops the leading zeros. The weekday label
     * comes from matching weekFormat's default-locale name against weekArray; if no entry matches,
     * the weekday part is empty.
     */
    public String  getYMdW(long now){
        String msg = "";
        Date date = new Date(now);
        String str = format.format(date);
        String week = weekFormat.format(date);
        String[] split = str.split(":");
        int month = Integer.parseInt(split[1]);
        int day = Integer.parseInt(split[2]);
        String weekK = "";
        for (int i = 0; i < weekArray.length; i++) {
            if(week.equals(weekArray[i])){
                switch (i) {
                    case 0:
                        weekK = "周日";
                        break;
                    case 1:
                        weekK = "周一";
                        break;
                    case 2:
                        weekK = "周二";
                        break;
                    case 3:
                        weekK = "周三";
                        break;
                    case 4:
                        weekK = "周四";
                        break;
                    case 5:
                        weekK = "周五";
                        break;
                    case 6:
                        weekK = "周六";
                        break;
                }
            }
        }
        msg = month + "月 " + day + "日 " + weekK;
        return msg;
    }

    /**
     * Refills the same list from SunriseSunsetUtils.getCurrentTime(), redraws the wheel and
     * reselects the item at index 2.
     */
    public void refreshYMd() {
        ymdList.clear();
        List<String> currentTime = SunriseSunsetUtils.getCurrentTime();
        ymdList.addAll(currentTime);
        check_time_wheelview.invalidate();
        check_time_wheelview.setCurrentItem(2);
    }

    /**
     * Reads hour and minute from format's output at indices 3 and 4. Wheel item i holds the number
     * i, so 14:07 selects item 14 on the hour wheel and item 7 on the minute wheel.
     */
    public void refreshHm() {

        Date date = new Date();
        String str = format.format(date);
        String[] split = str.split(":");
        int hh = Integer.parseInt(split[3]);
        int ii = Integer.parseInt(split[4]);
        check_time_wheelview2.setCurrentItem(hh);
        check_time_wheelview3.setCurrentItem(ii);

    }

    Timer reFreshTimer;

    @Override
    protected void onDestroy() {
        // Cancelling here stops the one-second task from posting updates to this activity's views
        // after it is destroyed.
        if (reFreshTimer != null) {
            reFreshTimer.cancel();
            reFreshTimer = null;
        }
        super.onDestroy();
    }

    @OnClick({R.id.tv_sunrise, R.id.tv_sunset})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_sunrise:
                break;
            case R.id.tv_sunset:
                break;
        }
    }

    /**
     * The coordinates last used for a sunrise/sunset calculation. initSunriseSunset sets them only
     * in the fix and saved-coordinate paths, never in the (0,0) fallbacks.
     */
    private double mLatitude, mLongitude;
    @OnClick(R.id.bt_sync_sunrise_of_sunset)
    public void onViewClicked() {
        String sunrise = tvSunrise.getText().toString();
        String sunset = tvSunset.getText().toString();
        Intent modifyTimeIntent = new Intent(CheckTimeActivity.this, SyncSunriseSunsetTimeActivity.class);
        modifyTimeIntent.putExtra("sunrise", sunrise);
        modifyTimeIntent.putExtra("sunset", sunset);
        startActivity(modifyTimeIntent);
    }

    @OnClick(R.id.check_time_resync_clock)
    public void onClick(View view) {
        // onClick is called on the UI thread, where runOnUiThread runs the action immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The device clock label is rebuilt from the hour and minute wheels plus the
                    // phone's current seconds. For example, items 7 and 5 with seconds "09" show
                    // "07 : 05 : 09". The set_device_time call is made both before and after this
                    // update.
                    MyApp.lightModulatorPact.set_device_time(0xff);
                    int currentItem = check_time_wheelview2.getCurrentItem();
                    int currentItem1 = check_time_wheelview3.getCurrentItem();
                    check_time_wheelview2.setCurrentItem(currentItem);
                    check_time_wheelview3.setCurrentItem(currentItem1);
                    String
                            timeSS = TimeUtils.getNowTimeString("ss");
                    check_time_device_time.setText(String.format("%02d : %02d : %s", currentItem, currentItem1, timeSS));
                    MyApp.lightModulatorPact.set_device_time(0xff);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }
}
