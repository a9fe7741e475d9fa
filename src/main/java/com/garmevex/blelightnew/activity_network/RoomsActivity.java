/*
 * Shows the rooms of the current network in a two-column grid and sends the user on to create or
 * edit a room. onCreate binds the views, then init builds the header and loads the rooms for
 * BleSensorConstans.currentNid from RoomsDao into the shared list behind the adapter. onResume
 * reloads that list each time the screen comes back, so changes made on other screens appear.
 * Tapping an item opens EditRoomActivity with that room, and both the header add icon and the
 * create button open CreateRoomActivity.
 */
package com.garmevex.blelightnew.activity_network;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.adapter.RoomsRecyclerAdapter;
import com.garmevex.blelightnew.bean.Rooms;
import com.garmevex.blelightnew.db.RoomsDao;
import com.garmevex.blelightnew.http.BleSensorConstans;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间列表
 */
public class RoomsActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener {
    @Bind(R.id.rooms_header)
    View headerView;
    @Bind(R.id.rooms_room_list)
    RecyclerView rooms_room_list;
    @Bind(R.id.rooms_connect_status)//连接状态
    View connect_status;
    @Bind(R.id.bt_create_room)//创建房间
    Button bt_create_room;
    RoomsRecyclerAdapter adapter;
    /**
     * The adapter and onItemClick both use this instance, and reFresh clears and refills it in
     * place rather than assigning a new list.
     */
    List<Rooms> list = new ArrayList<>();
    RoomsDao roomDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rooms);
        // Must run before init, because init reads the bound fields.
        ButterKnife.bind(this);
        init();

    }

    private void init() {
        roomDao = new RoomsDao(this);
        setHeaderViewBack(headerView, true, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.HY_Rooms);
        setHeaderViewRight(headerView, R.drawable.add, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                jumpTo(CreateRoomActivity.class);
            }
        });
        setConnectStatus(connect_status);
        List<Rooms> l = roomDao.getRoomsByNid(BleSensorConstans.currentNid);
        list.addAll(l);
        adapter = new RoomsRecyclerAdapter(R.layout.create_room_list_item_recycler, this, list);
        rooms_room_list.setLayoutManager(new GridLayoutManager(this, 2));
        rooms_room_list.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        bt_create_room.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume. On the first start it repeats the load already done in init,
        // but the list is cleared first, so entries are replaced rather than duplicated.
        reFresh();
        super.onResume();
    }

    public void reFresh() {
        list.clear();
        list.addAll(roomDao.getRoomsByNid(BleSensorConstans.currentNid));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, EditRoomActivity.class);
        // The adapter position indexes straight into list, which holds the rooms in the order
        // RoomsDao returned them at the last reload.
        intent.putExtra("room", list.get(position));
        startActivity(intent);
        overridePendingTransition(0,0);
    }

    @Override
    public void onClick(View v) {
        jumpTo(CreateRoomActivity.class);
    }
}
