/*
 * Lists every stored device of the current network, ordered by room, and opens a follow-up screen
 * for the tapped device. The list field backs the adapter: refresh reloads it in place on every
 * resume and notifies the adapter, and onItemClick reads the tapped position from the same list.
 * The jumpType extra chooses the follow-up screen: 0, which is also the default, opens
 * SelectInputActivity and any other value opens LoadSettingActivity.
 */
package com.garmevex.blelightnew.activity_inputs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.activity_loadsetting.LoadSettingActivity;
import com.garmevex.blelightnew.adapter.DeviceListAdapter;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.http.BleSensorConstans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.input_device_listview)
    ListView input_device_listview;
    @Bind(R.id.input_device_header)
    View headerView;
    DevicesDao devicesDao;
    /**
     * Handed to the adapter once in init, so it must be refilled rather than replaced for the
     * adapter to see new data.
     */
    List<Device> list = new ArrayList<>();
    DeviceListAdapter adapter;
    int jumpType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        jumpType=getIntent().getIntExtra("jumpType",0);
        devicesDao = new DevicesDao(this);
        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.HY_Delete);
        setHeaderViewRight(headerView, false, null);
        adapter = new DeviceListAdapter(this, list,0);
        adapter.resetRoomId();
        input_device_listview.setAdapter(adapter);
        input_device_listview.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        // Reloading on every resume shows devices that were changed on screens opened from here.
        refresh();
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.resetRoomId();
        Intent intent;
        if (jumpType==0) {
             intent = new Intent(DeviceListActivity.this, SelectInputActivity.class);
        }else {
             intent = new Intent(DeviceListActivity.this, LoadSettingActivity.class);
        }
        intent.putExtra("device", list.get(position));
        startActivity(intent);
    }

    public void refresh() {
        List<Device> list1 = devicesDao.getDeviceByNid(BleSensorConstans.currentNid);
        Collections.sort(list1, new Comparator<Device>() {
            @Override
            public int compare(Device lhs, Device rhs) {

                // Ascending by room id without subtraction; Collections.sort is stable, so rooms
                // 3, 1, 3 become 1, 3, 3 with the two room-3 devices keeping their database order.
                return lhs.getRoomId() > rhs.getRoomId() ? 1 : (lhs.getRoomId() == rhs.getRoomId() ? 0 : -1);
            }
        });
        // Called before every refill, as it also is in init and on each click.
        adapter.resetRoomId();
        list.clear();
        list.addAll(list1);

        adapter.notifyDataSetChanged();

    }
}
