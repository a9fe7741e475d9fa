/*
 * Base screen that other activities extend for shared UI plumbing: it measures the display and
 * applies the saved language on creation, fills in a common header bar, shows toasts, loading and
 * confirm dialogs, and tracks the mesh link through a status banner. A subclass that wants the
 * banner calls setConnectStatus, which wires the retry icon and registers the broadcast receiver;
 * onResume and the receiver then switch between closeWarnning and reConnect, and reConnect arms a
 * one-minute timer that shows the failure state. Both timers run on background threads and post
 * their work back with runOnUiThread. onDestroy dismisses dialogs, cancels the warning timer,
 * unregisters the receiver and removes the activity from the app-wide list.
 */
package com.garmevex.blelightnew.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.ListenerWrapper;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.callback.PermissionCallback;
import com.garmevex.blelightnew.util.LocationUtils;
import com.garmevex.blelightnew.util.StatusBarUtil;
import com.garmevex.blelightnew.util.SystemBarTintManager;
import com.garmevex.blelightnew.views.ProgressWheel;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends FragmentActivity {

    /**
     * Screen size in pixels, read from the default display in onCreate.
     */
    public int width;
    public int height;
    /**
     * One Toast created in onCreate and reused by both toast() overloads, which only swap its text
     * before showing it.
     */
    Toast toast;
    LayoutInflater inflater;
    /**
     * myDialog is the loading dialog closed by closeDialog and warningDialog the confirm dialog
     * closed by closeDeleteDialog; each field holds only the most recently shown dialog of its
     * kind.
     */
    AlertDialog myDialog;
    AlertDialog warningDialog;
    /**
     * Created only in setConnectStatus, so it stays null on screens without a banner, which is why
     * onDestroy checks it before unregistering.
     */
    ConnectReceiver connReceiver;
    /**
     * Timeout ticker for the loading dialog, started by startDialogTimer and cancelled by
     * closeDialog.
     */
    Timer dialogTimer;
    public int titleBarType;

    /**
     * Request code for the fine-location request in checkGPSPermission; its listeners ignore
     * callbacks carrying any other code.
     */
    public static final int LOCATION_CODE = 1001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        height = dm.heightPixels;
        width = dm.widthPixels;
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Runs on every creation, so each screen reapplies the locale stored in preferences before
        // a subclass goes on to build its views.
        resetLanguage();
    }

    private void initState() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.colorPrimaryDark);//通知栏所需颜色
            tintManager.setNavigationBarTintResource(R.color.colorPrimaryBar);
        }
    }


    private int getStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Builds a Locale from the stored language and country, defaulting to en and US when a key is
     * absent, so a stored language of fr with no country gives fr_US. It writes the locale into
     * this activity's resource configuration; setLocale exists from API 17, so older versions
     * assign the locale field directly.
     */
    public void resetLanguage() {
        String language = MyApp.sp.sp.getString("language", "en");
        String country = MyApp.sp.sp.getString("country", "US");
        Locale locale = new Locale(language, country);
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();//获取屏幕参数
        Configuration config = resources.getConfiguration();//获取语言参数
        //更新语言
        if (Build.VERSION.SDK_INT >= 17) {
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        resources.updateConfiguration(config, metrics);//更新以生效
    }

    /**
     * The header's left slot has two alternative icons: true shows the back arrow and false the
     * plain image, hiding the other, and the listener goes only to the visible one. The header
     * view must contain both ids, or findViewById returns null and this throws.
     */
    public void setHeaderViewBack(View headerview, boolean value, View.OnClickListener listener) {
        ImageView header_left_image = (ImageView) headerview.findViewById(R.id.header_left_image);
        ImageView header_left_back = (ImageView) headerview.findViewById(R.id.header_left_back);
        if (value) {
            header_left_image.setVisibility(View.GONE);
            header_left_back.setVisibility(View.VISIBLE);
            header_left_back.setOnClickListener(listener);

        } else {
            header_left_back.setVisibility(View.GONE);
            header_left_image.setVisibility(View.VISIBLE);
            header_left_image.setOnClickListener(listener);
        }
    }

    public void setHeaderViewBackHide(View headerview) {
        ImageView header_left_image = (ImageView) headerview.findViewById(R.id.header_left_image);
        ImageView header_left_back = (ImageView) headerview.findViewById(R.id.header_left_back);
        header_left_back.setVisibility(View.GONE);
        header_left_image.setVisibility(View.GONE);
    }

    /**
     * Resolves the title from a string resource in the current locale, then sets it the same way
     * as the String overload.
     */
    public void setHeaderViewTitlt(View headerview, int resid) {
        Resources resources = getResources();
        String title = resources.getString(resid);
        TextView header_title = (TextView) headerview.findViewById(R.id.header_title);
        if (title != null) {
            header_title.setText(title);
        }
    }

    public void setHeaderViewTitlt(View headerview, String title) {
        TextView header_title = (TextView) headerview.findViewById(R.id.header_title);
        if (title != null) {
            header_title.setText(title);
        }
    }

    /**
     * False hides the right icon with GONE but leaves any listener set earlier attached to it.
     */
    public void setHeaderViewRight(View headerview, boolean value, View.OnClickListener listener) {
        ImageView header_right_image = (ImageView) headerview.findViewById(R.id.header_right_image);
        if (value) {
            header_right_image.setVisibility(View.VISIBLE);
            header_right_image.setOnClickListener(listener);
        } else {
            header_right_image.setVisibility(View.GONE);
        }
    }

    /**
     * Changes the right icon's image and listener without touching its visibility, so an icon
     * hidden earlier stays hidden.
     */
    public void setHeaderViewRight(View headerview, int resid, View.OnClickListener listener) {
        ImageView header_right_image = (ImageView) headerview.findViewById(R.id.header_right_image);
        header_right_image.setImageResource(resid);
        header_right_image.setOnClickListener(listener);
    }

    /**
     * INVISIBLE keeps the icon's space in the header, unlike the GONE used by setHeaderViewRight
     * with false.
     */
    public void hideHeaderViewRight(View headerview) {
        ImageView header_right_image = (ImageView) headerview.findViewById(R.id.header_right_image);
        header_right_image.setVisibility(View.INVISIBLE);
    }

    /**
     * Banner parts filled in by setConnectStatus; reConnect and connectFail dereference them
     * directly. onResume checks connect_status_view first, and the receiver only exists after
     * setConnectStatus, so neither path reaches them unset.
     */
    View connect_status_view;
    ProgressWheel conn_progress;
    TextView conn_warnning_text;
    ImageView conn_reconn;

    /**
     * Binds the banner's progress wheel, text and retry icon, makes a tap on the icon start a new
     * connection attempt, and registers connReceiver for the connect and disconnect broadcasts.
     */
    public void setConnectStatus(View statusView) {
        connect_status_view = statusView;
        conn_progress = (ProgressWheel) connect_status_view.findViewById(R.id.conn_progress);
        conn_warnning_text = (TextView) connect_status_view.findViewById(R.id.conn_warnning_text);
        conn_reconn = (ImageView) connect_status_view.findViewById(R.id.conn_reconn);
        conn_reconn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reConnect();
            }
        });
        connReceiver = new ConnectReceiver();
        myRegisterReceiver(connReceiver, "com.hytronik.blesensor.BLUETOOTH_CONNECT",
                "com.hytronik.blesensor.BLUETOOTH_DISCONNECT");
    }

    @Override
    protected void onResume() {
        // Added on the first resume and removed only in onDestroy.
        if (!MyApp.all_activity.contains(this))
            MyApp.all_activity.add(this);
        // Screens without a banner skip the link check; the others either start a new attempt or,
        // when the mesh is already connected, hide the banner and drop any pending failure timer.
        if (connect_status_view != null) {
            if (!MyApp.meshManager.isConnected()) {
                reConnect();
            } else {
                closeWarnning();
                if (warningTimer != null) {
                    warningTimer.cancel();
                    warningTimer = null;
                }
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    //监听触屏事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Starts cls with a plain explicit intent; true also finishes this screen, so Back does not
     * return to it.
     */
    public void jumpTo(Class<?> cls, boolean isFinish) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
        if (isFinish) {
            this.finish();
        }
    }

    public void jumpTo(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    public void toast(int message) {
        String notice = getResources().getString(message);
        // Empty strings return early, so a blank toast never appears.
        if (TextUtils.isEmpty(notice)) {
            return;
        }
        toast.setText(notice);
        toast.show();
    }

    public void toast(String notice) {
        if (TextUtils.isEmpty(notice)) {
            return;
        }
        toast.setText(notice);
        toast.show();
    }

    /**
     * Registers one receiver for all the given actions; Android requires it to be unregistered
     * with myUnRegisterReceiver before the activity is destroyed.
     */
    public void myRegisterReceiver(BroadcastReceiver reciver, String... actions) {
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        this.registerReceiver(reciver, intentFilter);
    }

    public void myUnRegisterReceiver(BroadcastReceiver reciver) {
        this.unregisterReceiver(reciver);
    }


    /**
     * Ticks counted by startDialogTimer; it is read and changed only inside runOnUiThread, so all
     * access stays on the UI thread.
     */
    int dialog_count = 0;

    /**
     * Cancels any running timeout, resets the count and ticks every 1000 ms starting at once. The
     * first tick sees 0, so the check passes on the eleventh tick, about ten seconds in: it toasts
     * errorCause, a string resource id, resets the count and calls closeDialog, which also cancels
     * this timer.
     */
    public void startDialogTimer(final int errorCause) {
        String notice = getResources().getString(errorCause);
        if (dialogTimer != null) {
            dialogTimer.cancel();
            dialogTimer = null;
        }
        dialog_count = 0;
        dialogTimer = new Timer();
        dialogTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog_count >= 10) {
                            if (notice != null) {
                                toast(errorCause);
                            }
                            dialog_count = 0;
                            closeDialog();
                        }
                        dialog_count++;
                    }
                });

            }
        }, 0, 1000);
    }

    /**
     * Shows a loading dialog that a touch outside does not cancel, with optional background and
     * progress-bar colours. Colours go through Color.parseColor, so a value such as #FF0000 works
     * and a malformed string throws IllegalArgumentException. No timeout is started here, so only
     * a closeDialog call removes it.
     */
    public void alertDialog(int msg, String colorview, String colorbar) {
        String message = getResources().getString(msg);
        View alertDialog = inflater.inflate(R.layout.my_dialog, null, false);
        if (message != null) {
            TextView mydialog_text = (TextView) alertDialog.findViewById(R.id.mydialog_text);
            mydialog_text.setVisibility(View.VISIBLE);
            mydialog_text.setText(message);
        }
        if (colorview != null) {
            LinearLayout my_dialog_layout = (LinearLayout) alertDialog.findViewById(R.id.my_dialog_layout);
            my_dialog_layout.setBackgroundColor(Color.parseColor(colorview));
        }
        if (colorbar != null) {
            ProgressWheel my_dialog_progress = (ProgressWheel) alertDialog.findViewById(R.id.my_dialog_progress);
            my_dialog_progress.setBarColor(Color.parseColor(colorbar));
        }
        myDialog = new AlertDialog.Builder(this, R.style.dialog).create();
        myDialog.setCanceledOnTouchOutside(false);
        Window window = myDialog.getWindow();
        // Clearing these flags lets the dialog window take focus and work with the soft keyboard,
        // which is asked to appear when the window gains focus.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // A dim amount of 0 leaves the screen behind the dialog at full brightness.
        window.setDimAmount(0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        myDialog.onWindowAttributesChanged(lp);
        myDialog.show();
        // Set after show(), because AlertDialog installs its own layout when first shown and would
        // replace content set earlier.
        myDialog.setContentView(alertDialog);
    }

    /**
     * Same loading dialog with the default theme and wrap-content size, plus the roughly
     * ten-second timeout from startDialogTimer that toasts timeoutMessage and closes it.
     */
    public void alertDialog(String msg, int timeoutMessage) {
        View alertDialog = inflater.inflate(R.layout.my_dialog, null, false);
        if (msg != null) {
            TextView mydialog_text = (TextView) alertDialog.findViewById(R.id.mydialog_text);
            mydialog_text.setVisibility(View.VISIBLE);
            mydialog_text.setText(msg);
        }
        myDialog = new AlertDialog.Builder(this).create();
        myDialog.setCanceledOnTouchOutside(false);
        Window window = myDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.setDimAmount(0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.alpha = 1f;
        myDialog.onWindowAttributesChanged(lp);
        myDialog.show();
        myDialog.setContentView(alertDialog);
        startDialogTimer(timeoutMessage);
    }

    /**
     * Each part is checked and nulled on its own, so repeated calls from the timer, onDestroy or
     * callers do nothing once both are cleared.
     */
    public void closeDialog() {
        if (myDialog != null) {
            myDialog.dismiss();
            myDialog = null;
        }
        if (dialogTimer != null) {
            dialogTimer.cancel();
            dialogTimer = null;
        }
    }

    /**
     * Confirm dialog titled with the HY_Warning string; null content or button labels keep the
     * layout's own text. The listeners are attached as given and nothing here dismisses the dialog
     * on click, so closeDeleteDialog is what removes it.
     */
    public void alertDeleteDialog(String content, String ok, String cancle, View.OnClickListener onClickYes, View.OnClickListener onClickNo) {
        View alertDialog = inflater.inflate(R.layout.delete_dialog, null, false);
        TextView my_dialog_title = (TextView) alertDialog.findViewById(R.id.delete_dialog_title);
        TextView my_dialog_content = (TextView) alertDialog.findViewById(R.id.delete_dialog_content);
        Button my_dialog_ok = (Button) alertDialog.findViewById(R.id.delete_dialog_ok);
        Button my_dialog_cancle = (Button) alertDialog.findViewById(R.id.delete_dialog_cancle);
        String title = getResources().getString(R.string.HY_Warning);
        if (title != null) {
            my_dialog_title.setText(title);
        }
        if (content != null) {
            my_dialog_content.setText(content);
        }
        if (ok != null) {
            my_dialog_ok.setText(ok);
        }
        if (cancle != null) {
            my_dialog_cancle.setText(cancle);
        }

        my_dialog_ok.setOnClickListener(onClickYes);
        my_dialog_cancle.setOnClickListener(onClickNo);

        warningDialog = new AlertDialog.Builder(this, R.style.dialog).create();
        warningDialog.setCanceledOnTouchOutside(false);
        Window window = warningDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.setDimAmount(0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.alpha = 1f;
        warningDialog.onWindowAttributesChanged(lp);
        warningDialog.show();
        warningDialog.setContentView(alertDialog);
    }

    public void closeDeleteDialog() {
        if (warningDialog != null) {
            warningDialog.dismiss();
            warningDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open dialogs and stops a pending connectFail before the activity goes, so
        // neither outlives the screen.
        closeDialog();
        closeDeleteDialog();
        if (warningTimer != null) {
            warningTimer.cancel();
            warningTimer = null;
        }
        if (connReceiver != null) {
            myUnRegisterReceiver(connReceiver);
        }
        MyApp.all_activity.remove(this);
        super.onDestroy();
    }

    /**
     * A connect broadcast hides the banner and cancels the failure timer; a disconnect broadcast
     * starts a new attempt through reConnect.
     */
    class ConnectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.hytronik.blesensor.BLUETOOTH_CONNECT")) {
                closeWarnning();
                if (warningTimer != null) {
                    warningTimer.cancel();
                    warningTimer = null;
                }
            } else if (action.equals("com.hytronik.blesensor.BLUETOOTH_DISCONNECT")) {
                reConnect();
            }
        }
    }

    public void closeWarnning() {
        // The catch covers a null connect_status_view, as on screens that never called
        // setConnectStatus.
        try {
            connect_status_view.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One-minute failure timer armed by reConnect; null when none is pending.
     */
    Timer warningTimer;

    /**
     * Cancels any earlier timer so only one stays pending, shows the banner with the progress
     * wheel and asks the mesh manager to connect. After 1000 * 60 = 60,000 ms the timer switches
     * the banner to the failure state, unless a connect broadcast, onResume or onDestroy cancels
     * it first.
     */
    private void reConnect() {
        if (warningTimer != null) {
            warningTimer.cancel();
            warningTimer = null;
        }
        connect_status_view.setVisibility(View.VISIBLE);
        conn_reconn.setVisibility(View.GONE);
        conn_progress.setVisibility(View.VISIBLE);
        conn_warnning_text.setText("Connecting  device");
        MyApp.meshManager.connect();
        warningTimer = new Timer();
        warningTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        connectFail();
                    }
                });
            }
        }, 1000 * 60);
    }

    public void connectFail() {
        // Failure state: hides the wheel and shows the retry icon, whose click listener from
        // setConnectStatus calls reConnect again.
        conn_progress.setVisibility(View.GONE);
        conn_warnning_text.setText("No connected devices found");
        conn_reconn.setVisibility(View.VISIBLE);
    }

    //申请权限
    public void grantLBSPermission() {
        // Below API 23 both checks keep PERMISSION_GRANTED and nothing is requested. From API 23,
        // coarse and then fine location are checked, and each missing one is requested with code 1
        // rather than LOCATION_CODE; the same variable holds both results.
        int accessCoarseLocation = PackageManager.PERMISSION_GRANTED;
        // 用于适配android6.0的权限管理机制
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            accessCoarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (accessCoarseLocation != PackageManager.PERMISSION_GRANTED) {
            String[] authBaseArr = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            ActivityCompat.requestPermissions(this, authBaseArr, 1);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            accessCoarseLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (accessCoarseLocation != PackageManager.PERMISSION_GRANTED) {
            String[] authBaseArr = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            ActivityCompat.requestPermissions(this, authBaseArr, 1);
        }
    }

    //申请权限
    private void grantCameraPermission() {
        int cameraPermission = PackageManager.PERMISSION_GRANTED;
        // 用于适配android6.0的权限管理机制
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            String[] authBaseArr = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};
            ActivityCompat.requestPermissions(this, authBaseArr, 1);
        }
    }

    /***************************地理位置权限管理***************************/
    public void checkGPSPermission(PermissionCallback callback) {
        // When the GPS provider is off, callback fails at once and the GPS settings open, while
        // permission is still requested with no listener.
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is checked before the permission, so the permission request below only
        // starts while location is switched on.
        boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //先判断GPS是否打开
        if (enabled) {
            //再判断是否有访问地理位置的权限
            int accessFineLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (accessFineLocation != PackageManager.PERMISSION_GRANTED) {
                // Results reach the listener only for LOCATION_CODE: granted calls Success with
                // that code, denied calls Fail, and rationale calls Fail and opens the GPS
                // settings. The custom rationale listener asks again for the same permission
                // through requestOnRationale.
                Permissions4M.get(this)
                        .requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                        .requestCodes(LOCATION_CODE)
                        .requestListener(new ListenerWrapper.PermissionRequestListener() {
                            @Override
                            public void permissionGranted(int requestCode) {
                                if (requestCode == LOCATION_CODE) {
                                    callback.Success(requestCode);
                                }
                            }

                            @Override
                            public void permissionDenied(int requestCode) {
                                if (requestCode == LOCATION_CODE) {
                                    String msg = "地理位置权限授权失败";
                                    callback.Fail(msg);
                                    Log.e("TAG", "permissionDenied: " + msg + " ");
                                }
                            }

                            @Override
                            public void permissionRationale(int requestCode) {
                                if (requestCode == LOCATION_CODE) {
                                    String msg = "请开启地理位置权限";
                                    callback.Fail(msg);
                                    LocationUtils.openGpsSettings(BaseActivity.this);
                                    Log.e("TAG", "permissionRationale: " + msg + " ");
                                }
                            }
                        })
                        .requestCustomRationaleListener(new ListenerWrapper.PermissionCustomRationaleListener() {
                            @Override
                            public void permissionCustomRationale(int requestCode) {
                                if (requestCode == LOCATION_CODE) {
                                    Permissions4M.get(BaseActivity.this)
                                            .requestOnRationale()
                                            .requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                                            .requestCodes(LOCATION_CODE)
                                            .request();
                                }
                            }
                        })
                        .request();
            } else {
                // Callers receive 200 here, rather than LOCATION_CODE, when the permission was
                // already held and no request was made.
                callback.Success(200);
            }
        } else {
            callback.Fail("请开启GPS");
            LocationUtils.openGpsSettings(BaseActivity.this);
            Permissions4M.get(BaseActivity.this)
                    .requestOnRationale()
                    .requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                    .requestCodes(LOCATION_CODE)
                    .request();
        }
    }
}
