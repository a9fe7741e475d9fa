/*
 * Shows the name of the current network and opens its rename, rooms, devices and delete screens.
 * onCreate adds the activity to MyApp.edit_activity and wires the header and the four click
 * targets; onResume looks up the row for BleSensorConstans.currentNid through NetworkDao each time
 * the screen comes back; onClick starts the chosen screen; onDestroy takes the activity out of the
 * shared list. The rename and delete screens both receive jumpType 0, and rename also receives the
 * network row as read at click time.
 */
package com.garmevex.blelightnew.activity_network;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.NetWork;
import com.garmevex.blelightnew.db.NetworkDao;
import com.garmevex.blelightnew.http.BleSensorConstans;

/**
 * Settings of the current network: rename it, its rooms, its devices, delete it. It joins the
 * shared edit list, so a network delete (CheckPassActivity) closes it too.
 */
public class NetworkSettingActivity extends BaseActivity implements View.OnClickListener {

    View headerView;
    TextView network_setting_name;
    /**
     * Created in init, which onCreate runs before the first onResume, so the lookup in onResume
     * always has a DAO.
     */
    NetworkDao networkDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_setting);
        // Removed again in onDestroy.
        MyApp.edit_activity.add(this);
        init();
    }

    private void init() {
        networkDao = new NetworkDao(this);
        headerView = findViewById(R.id.network_setting_header);
        network_setting_name = (TextView) findViewById(R.id.network_setting_name);
        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.network_setting_title);
        setHeaderViewRight(headerView, false, null);

        findViewById(R.id.network_setting_rename).setOnClickListener(this);
        findViewById(R.id.network_setting_rooms).setOnClickListener(this);
        findViewById(R.id.network_setting_devices).setOnClickListener(this);
        findViewById(R.id.network_setting_delete).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Re-read on every return, so a rename shows here.
        NetWork network = networkDao.getNetworkByNid(BleSensorConstans.currentNid);
        // A current id with no local row, or a row without a name, shows an empty label instead of
        // the formatted text.
        if (network != null && network.getNetworkName() != null) {
            network_setting_name.setText(getResources().getString(R.string.network_setting_current, network.getNetworkName()));
        } else {
            network_setting_name.setText("");
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_setting_rename:
                Intent rename = new Intent(this, UpdateNameActivity.class);
                rename.putExtra("jumpType", 0);
                // Looked up again at click time, so the extra holds the row as it is now; it is
                // null when the current id has no row.
                rename.putExtra("network", networkDao.getNetworkByNid(BleSensorConstans.currentNid));
                startActivity(rename);
                break;
            case R.id.network_setting_rooms:
                jumpTo(RoomsActivity.class);
                break;
            case R.id.network_setting_devices:
                jumpTo(ManageDevicesActivity.class);
                break;
            case R.id.network_setting_delete:
                Intent delete = new Intent(this, CheckPassActivity.class);
                delete.putExtra("jumpType", 0);
                startActivity(delete);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the add in onCreate; without it the shared list would keep holding this
        // destroyed activity.
        MyApp.edit_activity.remove(this);
        super.onDestroy();
    }
}
