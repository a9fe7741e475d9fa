/*
 * Provides the screen behavior that the app's activities inherit: status bar and toolbar styling
 * at creation, header view wiring, centered progress and confirmation dialogs, a location
 * permission check on resume, and a connection banner. The banner path starts in setConnectStatus,
 * which binds the banner's child views and registers ConnectReceiver. From there onResume and the
 * receiver either hide the banner or call reConnect, which asks MyApp.meshManager to connect and
 * arms a 60-second timer that calls connectFail on the UI thread. Dialog state lives in myDialog,
 * warningDialog and dialogTimer, and onDestroy closes the dialogs, cancels warningTimer and
 * unregisters the receiver.
 */
package com.garmevex.blelightnew.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.views.ProgressWheel;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base for the app's activities. It registers itself in MyApp.all_activity on its first resume and
 * removes itself on destroy. It also shares the status bar, toolbar, header, dialog, permission
 * and connection-banner handling.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    /**
     * Counts the one-second ticks of dialogTimer. It is reset to 0 when a countdown starts and when
     * it reaches 10 and the dialog is closed.
     */
    int dialog_count = 0;
    //状态栏布局
    protected boolean useThemestatusBarColor = false;//是否使用特殊的标题栏背景颜色，android5.0以上可以设置状态栏背景色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;//是否使用状态栏文字和图标为暗色，如果状态栏采用白色，则需要使用此方法

    /**
     * myDialog holds the progress dialog from the alertDialog overloads and warningDialog holds
     * the confirmation dialog from alertDeleteDialog. Each is set to null when closed, so a second
     * close call finds nothing to dismiss.
     */
    AlertDialog myDialog, warningDialog;
    public int titleBarType, height, width;
    /**
     * Used by every dialog builder to inflate its layout. None of those methods assigns it, so it
     * has to be non-null before any of them is called.
     */
    LayoutInflater inflater;
    /**
     * Passed to requestPermissions by checkPermissions. onRequestPermissionsResult acts only on
     * results carrying this code, so results for request code 1 from grantLBSPermission get no
     * handling there.
     */
    private static final int PERMISSON_REQUESTCODE = 0;
    /**
     * Read by onResume for the single permission check. Because the array is protected and not
     * final, a subclass can replace it before its first resume.
     */
    protected String[] needPermissions = {// 检测所需要的权限
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Starts true and is cleared by onResume after the first check, so the automatic check runs at
     * most once per activity instance.
     */
    private boolean isNeedCheck = true;
    /**
     * Ticks once a second while a progress dialog from alertDialog(String, int) is open.
     * closeDialog and a new startDialogTimer cancel it.
     */
    Timer dialogTimer;
    Toast toast;
    View connect_status_view;
    /**
     * One-shot 60-second timeout armed by reConnect. It is cancelled on a connect broadcast, on a
     * resume that finds the mesh connected, on the next reConnect and in onDestroy.
     */
    Timer warningTimer;
    ProgressWheel conn_progress;
    TextView conn_warnning_text;
    ImageView conn_reconn;
    /**
     * Created and registered only in setConnectStatus. onDestroy unregisters it only when it is
     * non-null, so activities without a banner skip unregistering.
     */
    ConnectReceiver connReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //如果android版本高于4.4；则对状态栏进行特殊处理
        setStatusBar();
    }

    /**
     * The home (up) item finishes this activity and consumes the event. Every other id is logged
     * and handed to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            Log.e("getItemId", item.getItemId() + "");

        }
        return super.onOptionsItemSelected(item);
    }

    //设置顶部标题栏
    protected void setStatusBar() {
        // On Lollipop and later the layout extends under the status bar, which is colored white or
        // made transparent according to useThemestatusBarColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (useThemestatusBarColor) {//沉浸式状态栏设置，5.0以上可以通过Theme设置
                getWindow().setStatusBarColor(getResources().getColor(R.color.white));
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            Toast.makeText(this, "低于4.4的android系统版本不存在沉浸式状态栏", Toast.LENGTH_SHORT).show();
        }
        //修改状态栏字体图标颜色为黑色
        if (android.os.Build.VERSION.SDK_INT >= 23 && useStatusBarColor) {
            // setSystemUiVisibility replaces the whole flag set rather than adding to it. On API
            // 23+ the earlier LAYOUT_STABLE flag is therefore dropped, leaving only
            // light-status-bar and layout-fullscreen.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * 设置ToolBar
     */
    public void initToolbar(int id, String text_sth) {
        // The id must name a Toolbar in the current content view. It becomes the support action
        // bar on every version, but its title and up button are set only on Lollipop and later.
        Toolbar toolbar = (Toolbar) findViewById(id);
        setSupportActionBar(toolbar);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Window window = this.getWindow();
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets setStatusBarColor take effect.
                // Any exception is printed and the toolbar setup still continues.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.status));
            } catch (Exception e) {
                e.printStackTrace();
            }
            toolbar.setTitle(text_sth);
            getSupportActionBar().setHomeButtonEnabled(true);//设置返回键可用
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The view must contain conn_progress, conn_warnning_text and conn_reconn. Tapping the
     * reconnect icon restarts the connection attempt and its 60-second timeout.
     */
    public void setConnectStatus(View conn_warnning) {
        connect_status_view = conn_warnning;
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
        // Both action strings here must match the ones compared in ConnectReceiver.onReceive, or
        // the broadcast arrives but is ignored.
        myRegisterReceiver(connReceiver, "com.hytronik.blesensor.BLUETOOTH_CONNECT",
                "com.hytronik.blesensor.BLUETOOTH_DISCONNECT");
    }

    /**
     * Shows exactly one of the two left images and attaches the listener to that one. The hidden
     * image keeps whatever listener it had before.
     */
    public void setHeaderViewBack(View header_sc, boolean iconback,
                                  View.OnClickListener listener) {
        ImageView image = (ImageView) header_sc.findViewById(R.id.header_left_image);
        ImageView image_back = (ImageView) header_sc.findViewById(R.id.header_left_back);
        if (iconback) {
            image.setVisibility(View.GONE);
            image_back.setVisibility(View.VISIBLE);
            image_back.setOnClickListener(listener);
        } else {
            image_back.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            image.setOnClickListener(listener);
        }
    }

    /**
     * Hides both left images without touching their listeners.
     */
    public void setHeaderViewBackHide(View header_sc) {
        ImageView image = (ImageView) header_sc.findViewById(R.id.header_left_image);
        ImageView image_back = (ImageView) header_sc.findViewById(R.id.header_left_back);
        image.setVisibility(View.GONE);
        image_back.setVisibility(View.GONE);
    }

    /**
     * Resolves the resource first. An unknown id makes getString throw
     * Resources.NotFoundException, so the null check only covers a null result.
     */
    public void setHeaderViewTitlt(View header_sc, int textid) {
        String str = getResources().getString(textid);
        TextView title = (TextView) header_sc.findViewById(R.id.header_title);
        if (str != null) {
            title.setText(str);
        }
    }

    public void setHeaderViewTitlt(View header_sc, String title_content) {
        TextView title = (TextView) header_sc.findViewById(R.id.header_title);
        if (title_content != null) {
            title.setText(title_content);
        }
    }

    /**
     * A false iconsearch hides the right image but leaves any earlier listener attached.
     */
    public void setHeaderViewRight(View header_sc, boolean iconsearch,
                                   View.OnClickListener listener) {
        ImageView image = (ImageView) header_sc.findViewById(R.id.header_right_image);
        if (iconsearch) {
            image.setVisibility(View.VISIBLE);
            image.setOnClickListener(listener);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    /**
     * Changes the drawable and listener but not the visibility, so an image hidden earlier stays
     * hidden.
     */
    public void setHeaderViewRight(View header_sc, int right_image, View.OnClickListener listener) {
        ImageView image = (ImageView) header_sc.findViewById(R.id.header_right_image);
        image.setImageResource(right_image);
        image.setOnClickListener(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        // Added on the first resume and removed only in onDestroy.
        if (!MyApp.all_activity.contains(this))
            MyApp.all_activity.add(this);
        // Only activities that called setConnectStatus check the mesh link here. A missing
        // connection shows the connecting banner and starts a new attempt; an existing one hides
        // the banner and drops any pending timeout.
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
        // The runtime check runs only when both the device and the app's target SDK are
        // Marshmallow or later, since install-time grants apply otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            if (isNeedCheck) {
                checkPermissions(needPermissions);
                isNeedCheck = false;
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * With d true, the current activity finishes right after starting the target, so Back will not
     * return to it.
     */
    public void jumpTo(Class<?> cls, boolean d) {
        Intent intent = new Intent(this, cls);
        this.startActivity(intent);
        if (d) {
            this.finish();
        }
    }

    public void jumpTo(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        this.startActivity(intent);
    }

    public void toast(int textid) {
    }

    /**
     * Null or empty text is ignored. The single toast field is reused, so a new message replaces
     * the text of the current one instead of queuing another; the field has to be assigned before
     * this runs.
     */
    public void toast(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        toast.setText(content);
        toast.show();

    }

    /**
     * Receivers registered with registerReceiver get onReceive on the main thread, so it can
     * change the banner views directly. A connect broadcast hides the banner and cancels the
     * timeout, and a disconnect starts a new attempt.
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


    /**
     * Builds one filter holding every given action. With no actions the filter matches nothing,
     * and the receiver is still registered.
     */
    public void myRegisterReceiver(BroadcastReceiver recevier, String... intentaction) {
        IntentFilter filter = new IntentFilter();
        for (String action : intentaction) {
            filter.addAction(action);
        }
        registerReceiver(recevier, filter);
    }

    /**
     * Android throws IllegalArgumentException if the receiver is not currently registered on this
     * context.
     */
    public void myUnRegisterReceiver(BroadcastReceiver recevier) {
        unregisterReceiver(recevier);
    }

    /**
     * The resource is resolved before any timer starts, so a bad id throws without leaving a timer
     * running. Each tick runs on a Timer thread and posts to the UI thread, so dialog_count and
     * the dialog are changed only there.
     */
    public void startDialogTimer(final int id) {
        final String errorCause = this.getResources().getString(id);
        if (dialogTimer != null) {
            dialogTimer.cancel();
            dialogTimer = null;
        }
        dialog_count = 0;
        dialogTimer = new Timer();
        // With period 1000 and no delay the ticks come at 0 s, 1 s, and so on, raising the count
        // from 0 up to 10. At t = 10 s the tick finds the count at 10 and closes the dialog, about
        // ten seconds after it opened.
        dialogTimer.schedule(new TimerTask() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (dialog_count >= 10) {
                            if (errorCause != null) {
                                toast(id);
                            }
                            dialog_count = 0;
                            // closeDialog also cancels dialogTimer, so no later ticks are
                            // scheduled once this one closes the dialog.
                            closeDialog();
                        }
                        dialog_count++;
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Color strings go through Color.parseColor, which accepts forms such as "#RRGGBB" and throws
     * IllegalArgumentException on text it can't parse. A null color keeps the layout's default. No
     * timer is started, so this dialog stays until closeDialog is called.
     */
    public void alertDialog(int textid, String backgroundcolor, String barcolor) {
        String content = getResources().getString(textid);
        View dialogview = inflater.inflate(R.layout.my_dialog, null, false);
        if (content != null) {
            TextView text = (TextView) dialogview.findViewById(R.id.mydialog_text);
            text.setVisibility(View.VISIBLE);
            text.setText(content);
        }
        if (backgroundcolor != null) {
            ((LinearLayout) dialogview.findViewById(R.id.my_dialog_layout)).setBackgroundColor(Color.parseColor(backgroundcolor));
        }
        if (barcolor != null) {
            ((ProgressWheel) dialogview.findViewById(R.id.my_dialog_progress)).setBarColor(Color.parseColor(barcolor));
        }
        myDialog = new AlertDialog.Builder(this).create();
        myDialog.setCanceledOnTouchOutside(false);
        Window win = myDialog.getWindow();
        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        win.setGravity(Gravity.CENTER);
        // Clearing NOT_FOCUSABLE and ALT_FOCUSABLE_IM lets the dialog window take focus and the
        // soft keyboard. setDimAmount(0) leaves the activity behind undimmed.
        win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        win.setDimAmount(0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.alpha = 1.0f;
        myDialog.onWindowAttributesChanged(lp);
        myDialog.show();
        // The custom view is set after show(), so it replaces the content the AlertDialog builds
        // when it is first shown.
        myDialog.setContentView(dialogview);
    }

    /**
     * Shows content with no color overrides. textid names the message that startDialogTimer
     * resolves, and the dialog closes on its own about ten seconds later.
     */
    public void alertDialog(String content, int textid) {
        View dialogview = inflater.inflate(R.layout.my_dialog, null, false);
        if (content != null) {
            TextView text = (TextView) dialogview.findViewById(R.id.mydialog_text);
            text.setVisibility(View.VISIBLE);
            text.setText(content);
        }
        myDialog = new AlertDialog.Builder(this).create();
        myDialog.setCanceledOnTouchOutside(false);
        Window win = myDialog.getWindow();
        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        win.setGravity(Gravity.CENTER);
        win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        win.setDimAmount(0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.alpha = 1.0f;
        myDialog.onWindowAttributesChanged(lp);
        myDialog.show();
        myDialog.setContentView(dialogview);
        startDialogTimer(textid);
    }

    /**
     * Dismisses the progress dialog and stops its countdown together, so the timer can't reach its
     * closing tick after a manual close.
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
     * The title always comes from R.string.HY_Warning, and a null message, ok or cancel keeps the
     * layout's default text. The buttons don't dismiss anything themselves; their listeners have
     * to call closeDeleteDialog.
     */
    public void alertDeleteDialog(String message, String ok, String cancel, View.OnClickListener oklistener, View.OnClickListener cancellistener) {
        View dialogview = inflater.inflate(R.layout.delete_dialog, null, false);
        TextView title = (TextView) dialogview.findViewById(R.id.delete_dialog_title);
        TextView messageView = (TextView) dialogview.findViewById(R.id.delete_dialog_content);
        Button ok_button = (Button) dialogview.findViewById(R.id.delete_dialog_ok);
        Button cancel_button = (Button) dialogview.findViewById(R.id.delete_dialog_cancle);

        String warning_title = getResources().getString(R.string.HY_Warning);
        if (warning_title != null) {
            title.setText(warning_title);
        }
        if (message != null) {
            messageView.setText(message);
        }
        if (ok != null) {
            ok_button.setText(ok);
        }
        if (cancel != null) {
            cancel_button.setText(cancel);
        }
        ok_button.setOnClickListener(oklistener);
        cancel_button.setOnClickListener(cancellistener);

        warningDialog = new AlertDialog.Builder(this).create();
        warningDialog.setCanceledOnTouchOutside(false);
        Window win = warningDialog.getWindow();
        win.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        win.setGravity(Gravity.CENTER);
        win.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        win.setDimAmount(0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.alpha = 1.0f;
        warningDialog.onWindowAttributesChanged(lp);
        warningDialog.show();
        warningDialog.setContentView(dialogview);
    }

    public void closeDeleteDialog() {
        if (warningDialog != null) {
            warningDialog.dismiss();
            warningDialog = null;
        }
    }


    @Override
    protected void onDestroy() {
        // Dialogs and timers are released before the receiver is unregistered and the activity
        // leaves MyApp.all_activity, so nothing posts to this activity's views after it is gone.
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
     * Reads connect_status_view, so it needs setConnectStatus to have run first.
     */
    public void closeWarnning() {
        connect_status_view.setVisibility(View.GONE);
    }

    /**
     * Any earlier timeout is cancelled first, so only one 60-second countdown runs at a time. The
     * banner shows the spinner and "Connecting device" while meshManager.connect() runs. If no
     * connect broadcast or connected resume cancels the timer within 60,000 ms, connectFail shows
     * the retry icon.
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
        }, 60000);
    }

    /**
     * Swaps the spinner for the retry icon and failure text while leaving the banner visible, so
     * the user can start another attempt from conn_reconn.
     */
    public void connectFail() {
        conn_progress.setVisibility(View.GONE);
        conn_warnning_text.setText("No connected devices found");
        conn_reconn.setVisibility(View.VISIBLE);
    }

    /**
     * Checks coarse and fine location separately and requests each one on its own with request
     * code 1.
     */
    private void grantLBSPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        1);

            }
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            }
        }

    }

    /**
     * requestPermissions is looked up by name and called through reflection, only for permissions
     * that findDeniedPermissions returns. Any Throwable is swallowed, so a failure leaves the
     * permissions unrequested without notice.
     */
    private void checkPermissions(String... permissions) {
        try {
            if (Build.VERSION.SDK_INT >= 23
                    && getApplicationInfo().targetSdkVersion >= 23) {
                List<String> needRequestPermissionList = findDeniedPermissions(permissions);
                if (null != needRequestPermissionList
                        && needRequestPermissionList.size() > 0) {
                    String[] array = needRequestPermissionList
                            .toArray(new String[needRequestPermissionList.size()]);
                    Method method = getClass().getMethod("requestPermissions",
                            new Class[]{String[].class, int.class});
                    method.invoke(this, array, PERMISSON_REQUESTCODE);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * A permission is listed when it isn't granted or when shouldShowRequestPermissionRationale
     * returns true. For example, coarse granted with no rationale and fine denied gives just
     * [fine]. An exception partway returns only the entries collected before it.
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= 23
                && getApplicationInfo().targetSdkVersion >= 23) {
            try {
                for (String perm : permissions) {
                    Method checkSelfMethod = getClass().getMethod(
                            "checkSelfPermission", new Class[]{String.class});
                    Method shouldShowRequestPermissionRationaleMethod = getClass().getMethod("shouldShowRequestPermissionRationale",
                            new Class[]{String.class});
                    if ((Integer) checkSelfMethod.invoke(this, new Object[]{perm}) != PackageManager.PERMISSION_GRANTED
                            || (Boolean) shouldShowRequestPermissionRationaleMethod.invoke(this, new Object[]{perm})) {
                        needRequestPermissionList.add(perm);
                    }
                }
            } catch (Throwable e) {

            }
        }
        return needRequestPermissionList;
    }

    /**
     * An empty grantResults array, as delivered when the request is interrupted, falls straight
     * through the loop and counts as all granted.
     */
    private boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        isNeedCheck = false;
        return true;
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] paramArrayOfInt) {
        // Any denied entry among the results for request code 0 opens the explanation dialog.
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(paramArrayOfInt)) {
                showMissingPermissionDialog();
                isNeedCheck = false;
            }
        }
    }

    /**
     * The dialog can't be cancelled, so the user must choose: Cancel finishes this activity, and
     * Settings opens this app's details page without finishing it.
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.HY_Permissions);
        builder.setMessage(R.string.HY_NotifyMsg);

        // 拒绝, 退出应用
        builder.setNegativeButton(R.string.HY_Cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

        builder.setPositiveButton(R.string.HY_Setting,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        startAppSettings();
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    // 启动应用的设置
    private void startAppSettings() {
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" scheme followed by this app's package name makes the settings screen open
        // on this app's own details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
