/*
 * Fills a ListView with rooms, each with a checkbox whose state comes from a caller-owned list of
 * booleans that runs parallel to the room list. Each bound row shows the room icon, the name, and
 * the device count looked up in the database for that room under the current network id. Checking
 * a box is reported by broadcasting the row position. The adapter never writes to the boolean list
 * itself, so a row's ticked state after a redraw depends on what the receiver stores there.
 */
package com.garmevex.blelightnew.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.bean.Rooms;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.http.BleSensorConstans;

import java.util.List;

/**
 * 选择房间的适配器
 */
public class SelectRoomListAdapter extends BaseAdapter {
    Context context;
    DevicesDao deviceDao;
    List<Rooms> list;
    LayoutInflater inflater;
    /**
     * Checked flags indexed by row position; it must hold at least as many entries as list, or
     * getView throws on the missing index.
     */
    List<Boolean> checkList;

    public SelectRoomListAdapter(Context context, List<Rooms> list,List<Boolean> checkList) {
        this.context = context;
        this.list = list;
        this.checkList = checkList;
        deviceDao = new DevicesDao(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Rooms getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.select_room_list_item, parent, false);
            holder.select_room_img = convertView.findViewById(R.id.select_room_img);
            holder.select_room_name = convertView.findViewById(R.id.select_room_name);
            holder.select_room_dev_num = convertView.findViewById(R.id.select_room_dev_num);
            holder.select_room_check = convertView.findViewById(R.id.select_room_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Rooms bean = list.get(position);
        // A null room leaves the views of a recycled row as they were.
        if(bean != null){
            int type = bean.getRoomType();
            int resId = getRoomImgRes(type);
            holder.select_room_img.setImageResource(resId);
            String roomName = bean.getRoomName();
            if(roomName != null){
                holder.select_room_name.setText(roomName);
            }
            // Runs a database count query on every bind, using the static current network id.
            String value = String.valueOf(deviceDao.getDeviceCountByNidAndRoomId(BleSensorConstans.currentNid,bean.getRoomId()));
            holder.select_room_dev_num.setText(value);
            // The old listener is removed before setChecked, so restoring a recycled row's state
            // does not fire it and send a broadcast for a box the user did not tap.
            holder.select_room_check.setOnCheckedChangeListener(null);
            if(checkList.get(position)){
                holder.select_room_check.setChecked(true);
            }else{
                holder.select_room_check.setChecked(false);
            }
            // Only a change to checked broadcasts, with the index under room_pos; unchecking sends
            // nothing.
            holder.select_room_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        Intent intent = new Intent("com.hytronik.blesensor.SELECT_ROOM_CHECKBOX");
                        intent.putExtra("room_pos",position);
                        context.sendBroadcast(intent);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Types 1 to 10 get their own drawable, and every other value keeps the bath_room default, as
     * in the other room adapters.
     */
    public int getRoomImgRes(int type){
        int resId = R.drawable.bath_room;
        switch (type){
            case 1:
                resId = R.drawable.bed_room;
                break;
            case 2:
                resId = R.drawable.hallway_room;
                break;
            case 3:
                resId = R.drawable.kid_room;
                break;
            case 4:
                resId = R.drawable.kitchen_room;
                break;
            case 5:
                resId = R.drawable.laundry_room;
                break;
            case 6:
                resId = R.drawable.living_room;
                break;
            case 7:
                resId = R.drawable.office_room;
                break;
            case 8:
                resId = R.drawable.outdoor_room;
                break;
            case 9:
                resId = R.drawable.storage_room;
                break;
            case 10:
                resId = R.drawable.other_room;
                break;
        }
        return resId;
    }


    class ViewHolder {
        ImageView select_room_img;
        TextView select_room_name;
        TextView select_room_dev_num;
        CheckBox select_room_check;
    }
}
