/*
 * Base class for the app's fragments. It combines lazy data loading, header-bar helpers, a
 * connection-status banner and modal dialogs. onCreateView hands layout building to initViews, and
 * lazyLoad calls initData once the view exists and a visibility callback has marked the fragment
 * visible. A subclass that passes its banner to setConnectStatus gets a broadcast receiver and a
 * 60-second reconnect timer. These move the banner between connecting, failed and hidden, and
 * onResume checks the state again. Dialogs and timers live in fields so that closeDialog,
 * closeDeleteDialog and onDestroy can dismiss and cancel them.
 */
package com.garmevex.blelightnew.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseFragment extends Fragment {
    /**
     * Confirmation dialog opened by alertDeleteDialog; null when none is open.
     */
    AlertDialog warningDialog;
    /**
     * Progress dialog opened by either alertDialog; closeDialog dismisses it and sets it back to
     * null.
     */
    AlertDialog myDialog;
    /**
     * Kept from onCreateView, so the alertDialog methods only work after the view has been
     * created.
     */
    LayoutInflater inflater;

    public String fragmentTitle;
    public int titleBarType;
    /**
     * Stays null unless setConnectStatus is called, and onResume skips all connection handling
     * while it is null.
     */
    View connect_status_view;
    ImageView conn_reconn;
    ProgressWheel conn_progress;
    TextView conn_warnning_text;
    /**
     * One Toast shared by both toast methods, so a new message replaces the text of the same
     * toast.
     */
    Toast toast;
    public int width;
    public int height;
    /**
     * Counts the one-second ticks of dialogTimer; startDialogTimer resets it to 0.
     */
    int dialog_count = 0;
    Timer dialogTimer;
    Timer warningTimer;
    ConnectReceiver connReceiver;

    /**
     * Set in onAttach and refreshed by getContext. It is used to finish the host, register
     * receivers and reach the UI thread, so receivers are unregistered on this same activity.
     */
    private Activity activity;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    /**
     * Hook run from onCreate only when arguments exist and hold at least one entry; a null or
     * empty Bundle skips it.
     */
    public void initVariables(Bundle bundle) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null && bundle.size() > 0) {
            initVariables(bundle);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resetting isFirstLoad means a recreated view gets initData again. isPrepared is set only
        // after initViews has built the views initData will fill.
        isFirstLoad = true;
        this.inflater = inflater;
        View mView = initViews(inflater, container, savedInstanceState);
        isPrepared = true;
        // Returns without loading unless a visibility callback has already marked the fragment
        // visible.
        lazyLoad();
        return mView;
    }

    protected abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initData();

    public abstract void refresh();
    protected abstract void setDefaultFragmentTitle(String title);

    @Override
    public void onResume() {
        // The contains check keeps the host activity in MyApp.all_activity only once, even when
        // several of its fragments resume.
        if (!MyApp.all_activity.contains(getActivity()))
            MyApp.all_activity.add(getActivity());

        // When not connected, reConnect shows the banner and starts the 60 s failure timer. When
        // connected, the banner is hidden and any pending failure timer is cancelled so it cannot
        // later show the failed state.
        if (connect_status_view != null) {
            if(!MyApp.meshManager.isConnected()) {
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
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With isPrepared false, lazyLoad will not call initData while there is no view.
        isPrepared = false;
    }

    @Override
    public void onDestroy() {
        // Dialogs are dismissed, the receiver is unregistered from the activity it was registered
        // on, and the timer is cancelled so connectFail cannot run after the fragment is gone.
        closeDialog();
        closeDeleteDialog();

        if (connReceiver != null)
            myUnRegisterReceiver(connReceiver);

        if (warningTimer != null) {
            warningTimer.cancel();
            warningTimer = null;
        }

        MyApp.all_activity.remove(getActivity());
        super.onDestroy();
    }

    /**
     * Reads language and country from preferences, defaulting to en and US, and applies them to
     * the shared Resources. Only strings loaded afterwards use the new locale.
     */
    public void resetLanguage() {

        String language = MyApp.sp.sp.getString("language", "en");
        String country = MyApp.sp.sp.getString("country", "US");
        Locale locale = new Locale(language, country);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // API 17 and later use setLocale; older releases set the public locale field directly.
        if (Build.VERSION.SDK_INT >= 17) {
            conf.setLocale(locale);
        } else {
            conf.locale = locale;
        }
        res.updateConfiguration(conf, dm);

    }

    /**
     * The header holds two left images. When isBack is true, header_left_back is shown and
     * header_left_image is hidden; otherwise the reverse. The listener goes only on the image that
     * is shown.
     */
    public void setHeaderViewBack(View headerView, boolean isBack, View.OnClickListener listener) {
        ImageView headerBack = (ImageView) headerView.findViewById(R.id.header_left_image);
        ImageView header_back = (ImageView) headerView.findViewById(R.id.header_left_back);

        if(isBack){
            headerBack.setVisibility(View.GONE);
            header_back.setVisibility(View.VISIBLE);
            header_back.setOnClickListener(listener);
        }else {
            header_back.setVisibility(View.GONE);
            headerBack.setVisibility(View.VISIBLE);
            headerBack.setOnClickListener(listener);
        }
    }

    public void setHeaderViewBackHide(View headerView) {
        ImageView headerBack = (ImageView) headerView.findViewById(R.id.header_left_image);
        ImageView header_back = (ImageView) headerView.findViewById(R.id.header_left_back);

        headerBack.setVisibility(View.GONE);
        header_back.setVisibility(View.GONE);

    }

    /**
     * getString throws Resources.NotFoundException for an unknown id before the title view is
     * touched.
     */
    public void setHeaderViewTitlt(View headerView, int title){
        String titleString = getResources().getString(title);
        TextView headerTitle = (TextView) headerView.findViewById(R.id.header_title);

        if (titleString != null) {
            headerTitle.setText(titleString);
        }
    }

    public void setHeaderViewTitlt(View headerView, String title){
        TextView headerTitle = (TextView) headerView.findViewById(R.id.header_title);

        if (title != null) {
            headerTitle.setText(title);
        }
    }

    public void setHeaderViewRight(View headerView, boolean isImage, View.OnClickListener listener) {
        ImageView headerRight = (ImageView) headerView.findViewById(R.id.header_right_image);

        if (isImage) {
            headerRight.setVisibility(View.VISIBLE);
            headerRight.setOnClickListener(listener);
        } else {
            headerRight.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the image and listener without changing visibility, so an icon hidden by the boolean
     * overload stays hidden.
     */
    public void setHeaderViewRight(View headerView, int imageRes, View.OnClickListener listener) {
        ImageView headerRight = (ImageView) headerView.findViewById(R.id.header_right_image);
        headerRight.setImageResource(imageRes);
        headerRight.setOnClickListener(listener);
    }

    /**
     * Looks up the progress wheel, text and retry icon inside the banner. The retry icon is wired
     * to reConnect, and a new ConnectReceiver is registered for the connect and disconnect
     * actions.
     */
    public void setConnectStatus(View view) {
        this.connect_status_view = view;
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

    /**
     * The connect action hides the banner and cancels the failure timer; the disconnect action
     * restarts reConnect.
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
     * The new activity is started before the host is finished, and finishing uses the activity
     * field from onAttach.
     */
    public void jumpTo(Class<?> className, boolean isFinish) {
        Intent intent = new Intent(getActivity(), className);
        startActivity(intent);

        if(isFinish)
            activity.finish();

    }

    public void jumpTo(Class<?> className) {
        Intent intent = new Intent(getActivity(), className);
        startActivity(intent);
    }

    /**
     * Empty text returns without showing anything.
     */
    public void toast(int res) {
        String message = getResources().getString(res);
        if(TextUtils.isEmpty(message)) {
            return;
        }
        toast.setText(message);
        toast.show();
    }

    public void toast(String message) {
        if(TextUtils.isEmpty(message)) {
            return;
        }
        toast.setText(message);
        toast.show();
    }

    /**
     * Adds every given action to one filter; with no actions, the receiver matches nothing.
     */
    public void myRegisterReceiver(BroadcastReceiver receiver, String ... action) {
        IntentFilter intentFilter = new IntentFilter();

        for (String a : action) {
            intentFilter.addAction(a);
        }

        activity.registerReceiver(receiver, intentFilter);
    }

    public void myUnRegisterReceiver(BroadcastReceiver receiver) {
        activity.unregisterReceiver(receiver);
    }

    /**
     * Ticks every 1000 ms starting at once, and dialog_count starts from 0 on each call. The tick
     * that finds 10 comes at about 10 s. It toasts, resets the count to 0, closes the dialog and
     * cancels this timer.
     */
    public void startDialogTimer(final int res) {
        // getString throws for an unknown id, so a bad resource fails here, before the timer is
        // created.
        final String errorCause = getResources().getString(res);

        // Cancelling the previous timer keeps one countdown at a time, so a second dialog restarts
        // the count.
        if (dialogTimer != null) {
            dialogTimer.cancel();
            dialogTimer = null;
        }
        dialog_count = 0;

        dialogTimer = new Timer();
        dialogTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, and views and toasts must be touched on
                // the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(dialog_count >= 10) {
                            if (errorCause != null) {
                                toast(res);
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
     * The dialog text comes from a string resource. color paints the layout background and
     * circleColor the progress wheel; a null color keeps the layout's default. Unlike the other
     * overload, it starts no timeout, so it stays open until closeDialog.
     */
    public void alertDialog(int message, String color, String circleColor) {
        String info = getResources().getString(message);

        View content_view = inflater.inflate(R.layout.my_dialog,null,false);

        if (info != null) {
            TextView dialog_text = (TextView) content_view.findViewById(R.id.mydialog_text);
            dialog_text.setVisibility(View.VISIBLE);
            dialog_text.setText(info);
        }

        if(color != null) {
            LinearLayout layout = (LinearLayout) content_view.findViewById(R.id.my_dialog_layout);
            // Color.parseColor throws IllegalArgumentException on text it cannot read, such as
            // "red1". A string like "#FF0000" works.
            layout.setBackgroundColor(Color.parseColor(color));
        }

        if(circleColor != null) {
            ProgressWheel progressWheel = (ProgressWheel) content_view.findViewById(R.id.my_dialog_progress);
            progressWheel.setBarColor(Color.parseColor(circleColor));
        }

        myDialog = new AlertDialog.Builder(getActivity()).create();
        // Touches outside do not cancel it, and a dim amount of 0 leaves the screen behind
        // undarkened.
        myDialog.setCanceledOnTouchOutside(false);
        Window window = myDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.setDimAmount(0f);
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 1.0f;
        myDialog.onWindowAttributesChanged(params);
        myDialog.show();
        // setContentView runs after show, so the inflated layout becomes the content of the
        // already created dialog window.
        myDialog.setContentView(content_view);
    }

    /**
     * Shows info in the same dialog style as the other overload, with default colours.
     */
    public void alertDialog(String info, int errorRes) {
        View content_view = inflater.inflate(R.layout.my_dialog,null,false);

        if (info != null) {
            TextView dialog_text = (TextView) content_view.findViewById(R.id.mydialog_text);
            dialog_text.setVisibility(View.VISIBLE);
            dialog_text.setText(info);
        }

        myDialog = new AlertDialog.Builder(getActivity()).create();
        myDialog.setCanceledOnTouchOutside(false);

        Window window = myDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.setDimAmount(0f);
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 1.0f;
        myDialog.onWindowAttributesChanged(params);
        myDialog.show();
        myDialog.setContentView(content_view);

        // Starts the countdown that, after about 10 s, toasts errorRes and closes this dialog.
        startDialogTimer(errorRes);
    }

    /**
     * Both steps are null-checked, so a second call does nothing. It also stops the countdown, so
     * a closed dialog is not toasted later.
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
     * Confirmation dialog titled with HY_Warning. A null content, ok or cancle keeps the layout's
     * own text. Nothing here dismisses it, so the listeners must call closeDeleteDialog.
     */
    public void alertDeleteDialog(String content, String ok, String cancle, View.OnClickListener okListener, View.OnClickListener cancleListener) {
        View content_view = inflater.inflate(R.layout.delete_dialog,null,false);

        TextView my_dialog_title = (TextView)content_view.findViewById(R.id.delete_dialog_title);
        TextView my_dialog_content = (TextView)content_view.findViewById(R.id.delete_dialog_content);
        Button my_dialog_sure = (Button)content_view.findViewById(R.id.delete_dialog_ok);
        Button my_dialog_cancel = (Button)content_view.findViewById(R.id.delete_dialog_cancle);

        String title = getResources().getString(R.string.HY_Warning);

        if (title != null) {
            my_dialog_title.setText(title);
        }

        if (content != null) {
            my_dialog_content.setText(content);
        }

        if (ok != null) {
            my_dialog_sure.setText(ok);
        }

        if (cancle != null) {
            my_dialog_cancel.setText(cancle);
        }


        my_dialog_sure.setOnClickListener(okListener);
        my_dialog_cancel.setOnClickListener(cancleListener);

        warningDialog = new AlertDialog.Builder(getActivity()).create();
        warningDialog.setCanceledOnTouchOutside(false);
        Window window = warningDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setGravity(Gravity.CENTER);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.setDimAmount(0f);
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 1.0f;
        warningDialog.onWindowAttributesChanged(params);
        warningDialog.show();
        warningDialog.setContentView(content_view);
    }

    public void closeDeleteDialog() {
        if (warningDialog != null) {
            warningDialog.dismiss();
            warningDialog = null;
        }
    }

    /**
     * Needs setConnectStatus to have supplied the banner first.
     */
    public void closeWarnning() {
        connect_status_view.setVisibility(View.GONE);
    }

    /**
     * Cancels any earlier timer and shows the connecting state. It then asks the mesh manager to
     * connect and schedules connectFail for 60 s later. A connect broadcast or a connected
     * onResume within that time cancels it.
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

        // A one-shot schedule with no period, so a failure is shown once per attempt.
        warningTimer = new Timer();
        warningTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        connectFail();
                    }
                });
            }
        }, 60000);
    }

    /**
     * Swaps the progress wheel for the retry icon so the user can start reConnect again.
     */
    public void connectFail() {
        conn_progress.setVisibility(View.GONE);
        conn_warnning_text.setText("No connected devices found");
        conn_reconn.setVisibility(View.VISIBLE);
    }

    /**
     * From API 23, coarse and fine location are checked separately and each missing one is
     * requested with request code 1. The result goes to the host activity.
     */
    private void grantLBSPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);

            if(checkCallPhonePermission != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION} ,1);
            }

            int checkCallPhonePermissionH = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);

            if(checkCallPhonePermissionH != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION} ,1);
            }
        }
    }

    /**
     * isPrepared means a view exists, isFragmentVisible is set by the visibility callbacks, and
     * isFirstLoad and forceLoad decide whether initData runs again.
     */
    private boolean isPrepared;
    private boolean isFragmentVisible;
    private boolean isFirstLoad = true;
    private boolean forceLoad = false;

    /**
     * Pager-style visibility hint. The hint is read back after the super call and routed to
     * onVisible or onInvisible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    /**
     * Show/hide transactions take the same route as the pager hint.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onVisible() {
        isFragmentVisible = true;
        lazyLoad();
    }

    protected void onInvisible() {
        isFragmentVisible = false;
    }

    /**
     * initData runs only when a view exists, the fragment is visible, and this is the first load
     * or a forced one. Example: the view is built off-screen, so nothing loads; when it becomes
     * visible, initData runs once, and later visibility changes do nothing until
     * setForceLoad(true).
     */
    protected void lazyLoad() {
        if (!isPrepared() || !isFragmentVisible()) {
            return;
        }

        if (forceLoad || isFirstLoad()) {
            forceLoad = false;
            isFirstLoad = false;
            initData();
        }
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    /**
     * The forced load runs at the next lazyLoad that passes the prepared and visible checks, then
     * the flag clears.
     */
    public void setForceLoad(boolean forceLoad) {
        this.forceLoad = forceLoad;
    }

    public boolean isFirstLoad() {
        return isFirstLoad;
    }

    public boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    /**
     * When no title is set, the subclass gets a chance to set one through setDefaultFragmentTitle.
     * A title that is still null or empty returns "".
     */
    public String getTitle() {
        if (fragmentTitle == null) {
            setDefaultFragmentTitle(null);
        }

        return TextUtils.isEmpty(fragmentTitle) ? "" : fragmentTitle;
    }

    public void setTitle(String title) {
        fragmentTitle = title;
    }

    /**
     * Refreshes the cached activity. While detached it returns MyApp.mainActivity instead of null.
     */
    @Override
    public Context getContext() {
        activity = getActivity();
        if(activity == null) {
            return MyApp.mainActivity;
        }
        return activity;
    }
}
