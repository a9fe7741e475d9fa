/*
 * Shows the users of the current network, fetched from the server and sorted by user type, and
 * adapts the add and transfer controls to the signed-in user's role. onResume and pull-to-refresh
 * both call refresh, which sends a signed request. Its callback runs on the UI thread, replaces
 * the list, sorts it, lets refreshView work out utype, and then redraws the adapter. isOwner,
 * isInstaller and hasOwner scan the loaded list, so roles and utype only hold after a successful
 * load, and onClick relies on the utype that refreshView set. A token error clears the stored
 * credentials and opens LoginActivity.
 */
package com.garmevex.blelightnew.activity_user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.adapter.UserListAdapter;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.User;
import com.garmevex.blelightnew.http.beans.UserInfoResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.ErrorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ManagerUserActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Fallback timer that stops the refresh spinner; replaced on each pull-to-refresh and
     * cancelled in onDestroy.
     */
    Timer refreshTimer;

    @Bind(R.id.manager_user_list)
    ListView manager_user_list;

    @Bind(R.id.manager_user_add_user)
    Button manager_user_add_user;

    @Bind(R.id.manager_user_add_installer)
    Button manager_user_add_installer;

    @Bind(R.id.manager_user_header)
    View headerView;

    @Bind(R.id.manager_user_power)
    LinearLayout manager_user_power;

    @Bind(R.id.manager_user_swip)
    SwipeRefreshLayout swip;

    /**
     * The adapter is built with this same list instance, so refresh changes it in place with clear
     * and addAll; assigning a new list would leave the adapter showing stale rows.
     */
    List<User> list = new ArrayList<>();
    UserListAdapter adapter;

    // 1 = owner, 2 = ordinary user, 3 = installer
    int utype = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_user);
        // Must follow setContentView because the views are looked up in the inflated layout; init
        // then uses the bound fields.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.HY_User);
        setHeaderViewRight(headerView, false, null);

        adapter = new UserListAdapter(this, list);
        manager_user_list.setAdapter(adapter);
        manager_user_list.setOnItemClickListener(this);
        swip.setOnRefreshListener(this);
        swip.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
    }

    @Override
    protected void onResume() {
        // Reloads whenever the screen comes back to the foreground, so changes made in
        // PermissionActivity, AddUserActivity or TransferOwnerActivity show up.
        refresh();
        super.onResume();
    }

    private void refresh() {
        // Shows the spinner for the onResume path too, where no swipe has started it.
        if (!swip.isRefreshing()) {
            swip.setRefreshing(true);
        }
        Map map = new HashMap<>();
        // Starts from a copy of the shared base parameters and then adds the request fields; sign
        // is computed from the map as filled so far, so it has to remain the last put.
        map.putAll(BleSensorConstans.map);

        map.put("uid", BleSensorConstans.uid);
        map.put("nid", BleSensorConstans.currentNid);
        map.put("bundle", BaseParamsUtil.getBundleId(this));
        map.put("rtime", String.valueOf(System.currentTimeMillis()));
        map.put("sign", HttpUtil.getSign(map));

        HttpUtil.SubmitToNet(HttpUtil.URL + "getAllUserInfo", map, new HttpRequestCallback() {

            @Override
            public void callback(final String result) {
                // The callback may arrive off the main thread, and the list and views are changed
                // only on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is stopped before any result is checked, so every outcome,
                        // including errors, ends it.
                        if (swip.isRefreshing()) {
                            swip.setRefreshing(false);
                        }
                        if (result == null) {
                            toast(R.string.HY_NetworkExceptions);
                            return;
                        }
                        UserInfoResultObj obj = MyApp.gson.fromJson(result, UserInfoResultObj.class);
                        // A null parse result is handled like a missing response.
                        if (obj == null) {
                            toast(R.string.HY_NetworkExceptions);
                            return;
                        }
                        // Order matters: the list is replaced and sorted, refreshView reads it to
                        // find the role, and then the adapter is reset and notified.
                        if (obj.getCode() == 0) {
                            list.clear();
                            list.addAll(obj.getUsers());
                            sortUserList();
                            refreshView();
                            adapter.reSet();
                            adapter.notifyDataSetChanged();
                        } else if (obj.getCode() == ErrorCode.TOKEN_ERROR) {
                            sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                            MyApp.sp.edit.putString("password", "");
                            MyApp.sp.edit.putString("token", "");
                            MyApp.sp.edit.commit();
                            BleSensorConstans.setTokenParams(null);
                            jumpTo(LoginActivity.class, true);
                        } else {
                            toast(ErrorCode.getErrorMsg(ManagerUserActivity.this, obj.getCode()));
                        }
                    }
                });
            }
        });
    }

    /**
     * Sorts ascending by user type, so owners (1) come first, then ordinary users (2), then
     * installers (3); Collections.sort is stable, so equal types keep server order. Example: types
     * [3,1,2,1] become [1,1,2,3].
     */
    public void sortUserList() {
        Collections.sort(list, new Comparator<User>() {
            @Override
            public int compare(User lhs, User rhs) {
                if (lhs.getUserType() > rhs.getUserType()) {
                    return 1;
                } else if (lhs.getUserType() == rhs.getUserType()) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * The checks run in order, so a user matching as owner is never treated as installer. Example:
     * if uid 5 is listed as type 3 and uid 9 as type 1, utype becomes 3, the button reads Transfer
     * and is not clickable because an owner exists.
     */
    public void refreshView() {
        if (isOwner()) {
            utype = 1;
            manager_user_power.setVisibility(View.VISIBLE);
            manager_user_add_user.setText(getResources().getString(R.string.HY_AddNewUser));
            manager_user_add_user.setClickable(true);
        } else if (isInstaller()) {
            utype = 3;
            manager_user_power.setVisibility(View.VISIBLE);
            manager_user_add_user.setText(getResources().getString(R.string.HY_Transfer));
            manager_user_add_user.setClickable(!hasOwner());
        }else {
            utype = 2;
            manager_user_power.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only an owner can open the permission screen, and taps on owner rows (type 1) are
        // ignored.
        if (isOwner()) {
            User user = list.get(position);
            if (user.getUserType() != 1) {
                Intent intent = new Intent(this, PermissionActivity.class);
                intent.putExtra("user", user);
                startActivity(intent);
            }
        }
    }

    /**
     * The installer button opens AddUserActivity with jumpType 1. The add-user button opens
     * AddUserActivity without an extra only when utype is 1; any other value, including 0 before
     * the first load, opens TransferOwnerActivity.
     */
    @OnClick({R.id.manager_user_add_user, R.id.manager_user_add_installer})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manager_user_add_installer:
                Intent intent = new Intent(this, AddUserActivity.class);
                intent.putExtra("jumpType", 1);
                startActivity(intent);
                break;
            case R.id.manager_user_add_user:

                if (utype == 1) {
                    jumpTo(AddUserActivity.class);
                }else {
                    jumpTo(TransferOwnerActivity.class);
                }
                break;
        }
    }

    /**
     * True only when an entry has type 1 and the signed-in uid; an empty list gives false.
     */
    public boolean isOwner() {
        for (User user : list) {
            if (user.getUserType() == 1 && user.getUid() == BleSensorConstans.uid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as isOwner, but for type 3 entries with the signed-in uid.
     */
    public boolean isInstaller() {
        for (User user : list) {
            if (user.getUserType() == 3 && user.getUid() == BleSensorConstans.uid) {
                return true;
            }
        }
        return false;
    }
    /**
     * Unlike isOwner, matches an owner entry whatever its uid.
     */
    public boolean hasOwner() {
        for (User user : list) {
            if (user.getUserType() == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // Any earlier timer is cancelled first, so only the latest pull sets the 15-second
        // deadline.
        refresh();
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        refreshTimer = new Timer();
        // Stop the refresh indicator after 15 seconds at the latest
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the spinner is changed from the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (swip.isRefreshing()) {
                            swip.setRefreshing(false);
                        }
                    }
                });
            }
        }, 15000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling drops the pending task, so it does not touch the views after the activity is
        // destroyed.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        super.onDestroy();
    }
}
