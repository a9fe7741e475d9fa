/*
 * Lists the schedules stored locally for the current node (BleSensorConstans.currentNid), keeping
 * only those whose type equals the type passed in by the launching intent. Type 4 shows an edit
 * button for the astronomical entry, and type 1 shows an add-timer button. onResume reloads the
 * list from SchedulingDao. Swipe-to-refresh asks the server, replaces the node's local rows and
 * reloads the list in the same way. A broadcast that carries a list position opens the edit menu
 * for that row. The list and the adapter share one backing list.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.activity_user.LoginActivity;
import com.garmevex.blelightnew.adapter.SchedulingListAdapter;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Schedulings;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.db.SchedulingDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.SchedulingResultObj;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.ErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定时界面
 */
public class SchedulingsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{


    @Bind(R.id.schedulings_header)
    View headerView;
    @Bind(R.id.schedulings_connect_status)
    View  connect_status;
    @Bind(R.id.schedulings_listview)
    ListView    schedulings_listview;

    @Bind(R.id.edit_awake_text)
    TextView    edit_awake_text;
    @Bind(R.id.add_new_timer)
    LinearLayout    add_new_timer;
    @Bind(R.id.edit_awake)
    LinearLayout    edit_awake;

    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    /**
     * The adapter holds this exact instance, so refresh clears and refills it in place. Replacing
     * the reference would leave the adapter showing stale rows.
     */
    List<Schedulings> list = new ArrayList<Schedulings>();
    SchedulingListAdapter adapter;
    SchedListReceiver	receiver;
    SchedulingDao   schedulingDao;
    /**
     * Because the field is static, every instance shares it, and each onCreate overwrites it. When
     * the extra is missing it stays -1, and refresh then keeps only rows whose type is -1.
     */
    private  static int schedulingType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedulings);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        schedulingDao = new SchedulingDao(this);

        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.HY_Scheduling);
        setHeaderViewRight(headerView, R.drawable.clock, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpTo(CheckTimeActivity.class);
            }
        });
        setConnectStatus(connect_status);

        adapter = new SchedulingListAdapter(this, list);
        schedulings_listview.setAdapter(adapter);

        receiver = new SchedListReceiver();
        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // whole life of the activity, including while other screens cover it.
        myRegisterReceiver(receiver, "com.hytronik.blesensor.CREATE_SCHEDULING_MORE");
        swipeRefresh.setOnRefreshListener(this);

        // The extra key is "schedullingType", spelled exactly that way, and callers must use the
        // same spelling. Any value other than 4 or 1 leaves both buttons at their layout defaults.
        schedulingType = getIntent().getIntExtra("schedullingType",-1);
            if(schedulingType==4){
                add_new_timer.setVisibility(View.GONE);
                edit_awake.setVisibility(View.VISIBLE);
                setHeaderViewTitlt(headerView, R.string.HY_astrotime);
            }else if(schedulingType==1){
                edit_awake.setVisibility(View.GONE);
                add_new_timer.setVisibility(View.VISIBLE);
                setHeaderViewTitlt(headerView, R.string.HY_Scheduling);
            }

    }

    @Override
    protected void onResume() {
        // Reloading on every resume makes schedules created or edited on the screens opened from
        // here appear when the user comes back.
        refresh();
        super.onResume();
    }
    /**
     * Reads every schedule for the node, then keeps the matching type. For example, stored types
     * [1, 4, 1] with schedulingType 1 give two rows, and with 4 give one row.
     */
    private  void  refresh(){
        List<Schedulings> temp = schedulingDao.getSchedulingsByNid(BleSensorConstans.currentNid);
        List<Schedulings> temp1 = new ArrayList<Schedulings>();
        for (Schedulings scheduling:temp) {
         int scheduleType= scheduling.getScheduleType();
            if(schedulingType==scheduleType){
                temp1.add(scheduling);
            }
        }
        list.clear();
        list.addAll(temp1);
        adapter.notifyDataSetChanged();
    }
    @OnClick(value = {R.id.add_new_timer, R.id.edit_awake})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_new_timer:
                jumpTo(CreateSchedulActivity.class);
                break;
            case R.id.edit_awake:
                Schedulings  astroScheduling;
                Intent intent = new Intent(this,AstronomicalClockActivity.class);
                // A found entry opens the clock screen in update mode with that entry. Otherwise
                // the screen opens empty, ready to create one.
                astroScheduling = getAwake();
                if(astroScheduling!=null){
                    intent.putExtra("isUpdate",true);
                    intent.putExtra("scheduling",astroScheduling);
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Searches only the already filtered list, so it can return an entry only when schedulingType
     * is 4. It returns the first type-4 entry, or null when there is none.
     */
    public Schedulings  getAwake(){
        for (Schedulings temp:list) {
            if(temp.getScheduleType()==4){
                return  temp;
            }
        }
        return  null;
    }

    @Override
    protected void onDestroy() {
        myUnRegisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        reFlushNetData();
        closeDialog();
        try {
            // The spinner is stopped after a fixed 2 seconds, whether or not the server has
            // answered by then. The null check covers the field having been cleared by unbind.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新数据 去服务器查询是否有定时
     */
    public void reFlushNetData() {
        // Starts from a copy of the shared base parameters, so the additions here do not change
        // BleSensorConstans.map.
        Map<String, String> map = new HashMap<>();
        map.putAll(BleSensorConstans.map);
        map.put("uid", String.valueOf(BleSensorConstans.uid));
        map.put("nid", String.valueOf(BleSensorConstans.currentNid));
        map.put("bundle", BaseParamsUtil.getBundleId(this));
        map.put("rtime", String.valueOf(System.currentTimeMillis()));
        // The signature is computed over the map as it stands, so it must be added after every
        // other parameter. A parameter added later would not be covered by it.
        map.put("sign", HttpUtil.getSign(map));
        alertDialog(null, R.string.HY_SetFail);
        HttpUtil.SubmitToNet(HttpUtil.URL + "searchScheduling", map, new HttpRequestCallback() {
            @Override
            public void callback(String result) {
                // An empty response or unparsable JSON returns without any change, and the list
                // keeps its local contents.
                if (result == null) {
                    return;
                }
                SchedulingResultObj resultObj = MyApp.gson.fromJson(result, SchedulingResultObj.class);
                if (resultObj == null) {
                    return;
                }
                if (resultObj.getCode() == 0) {
                    // Deleting before adding replaces the node's schedules with the server's copy.
                    // If the server sends no schedule list, the node ends up with none stored.
                    schedulingDao.deleteSchedulingsByNid(BleSensorConstans.currentNid);
                    if (resultObj.getSchedulings() != null)
                        schedulingDao.addSchedulings(BleSensorConstans.currentNid, resultObj.getSchedulings());
                    refresh();
                } else if (resultObj.getCode() == ErrorCode.TOKEN_ERROR) {
                    // On a token error, other screens listening for FINISH are closed, the stored
                    // password and token are cleared and committed, the token parameters are
                    // reset, and the app moves to login.
                    sendBroadcast(new Intent("com.hytronik.blesensor.FINISH"));
                    MyApp.sp.edit.putString("password", "");
                    MyApp.sp.edit.putString("token", "");
                    MyApp.sp.edit.commit();
                    BleSensorConstans.setTokenParams(null);
                    jumpTo(LoginActivity.class, true);
                }
            }
        });
    }

    class SchedListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction()
                    .equals("com.hytronik.blesensor.CREATE_SCHEDULING_MORE")) {
                // The position indexes the filtered list shown here and defaults to 0. The sender
                // must pass a position from this same list, and a value outside it makes list.get
                // throw.
                int position = intent.getIntExtra("position", 0);
                Intent intent1 = new Intent(SchedulingsActivity.this,EditSchedulingMenu.class);
                intent1.putExtra("scheduling",list.get(position));
                startActivity(intent1);
                // Passing zero for both animations opens the edit menu with no transition.
                overridePendingTransition(0, 0);
            }
        }

    }
}
