/*
 * Lists the devices of the current network, sorted by room id, and opens EditDeviceActivity for
 * the tapped row. The list is reloaded from the DAO on every resume, so changes made in the edit
 * screens show up on return. One ArrayList is shared with the adapter and refilled in place.
 */
package com.garmevex.blelightnew.activity_network;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.adapter.DeviceListAdapter;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.http.BleSensorConstans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ManageDevicesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Bind(R.id.manager_device_connect_status)
    View connect_status;


    @Bind(R.id.manager_device_header)
    View headerView;

    @Bind(R.id.manager_device_listview)
    ListView manager_device_listview;

    DeviceListAdapter adapter;

    /**
     * This is the same object handed to the adapter's constructor. refresh refills it instead of
     * replacing it, and onItemClick reads rows from it by position.
     */
    List<Device> list = new ArrayList<>();
    DevicesDao devicesDao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_devices);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        devicesDao = new DevicesDao(this);
        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ManageDevicesActivity.this.finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.HY_ManagerDevices);
        setHeaderViewRight(headerView,false,null);
        setConnectStatus(connect_status);
        // The adapter is built with mode 1.
        adapter = new DeviceListAdapter(this,list,1);
        adapter.resetRoomId();
        manager_device_listview.setAdapter(adapter);
        manager_device_listview.setOnItemClickListener(this);
    }
    @Override
    protected void onResume() {
        // Reloading on each resume shows devices that were renamed, moved or removed while an edit
        // sheet was open.
        this.refresh();
        super.onResume();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        adapter.resetRoomId();
        Intent intent = new Intent(ManageDevicesActivity.this, EditDeviceActivity.class);
        // The row's Device is sent as a Serializable extra, so the edit sheet works on its own
        // copy.
        intent.putExtra("device", list.get(position));
        startActivity(intent);
        ManageDevicesActivity.this.overridePendingTransition(0, 0);
    }
    public void refresh(){
        List<Device> temp = devicesDao.getDeviceByNid(BleSensorConstans.currentNid);

        // Sorts by room id in ascending order. For example, room ids 3, 1, 3 become 1, 3, 3.
        // Collections.sort is stable, so devices with the same room keep their DAO order.
        Collections.sort(temp,new Comparator<Device>() {
            @Override
            public int compare(Device device, Device device2) {
                if(device.getRoomId()>device2.getRoomId()){
                    return 1;
                }else if(device.getRoomId()==device2.getRoomId()){
                    return 0;
                }else{
                    return -1;
                }
            }
        });
        //通知adapter数据已经发生变化
        adapter.resetRoomId();
        // Clearing and refilling the shared list, then calling notifyDataSetChanged, lets the
        // adapter see the new rows without being rebuilt.
        list.clear();
        list.addAll(temp);
        adapter.notifyDataSetChanged();
    }
}
