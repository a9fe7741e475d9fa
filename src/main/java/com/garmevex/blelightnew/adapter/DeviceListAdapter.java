/*
 * Lists devices grouped under room headers, showing a header and a divider on the first row and on
 * each row whose room id differs from the row above. For each header row, the room name is looked
 * up through RoomsDao using the network id in BleSensorConstans.currentNid. The device list must
 * already be sorted by room for each room to get a single header. adapterType selects the
 * right-hand icon shown on every row.
 */
package com.garmevex.blelightnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.bean.Rooms;
import com.garmevex.blelightnew.db.RoomsDao;
import com.garmevex.blelightnew.http.BleSensorConstans;

import java.util.List;

/**
 * 设备列表Adapter
 */
public class DeviceListAdapter extends BaseAdapter {
    Context context;
    List<Device> list;
    LayoutInflater inflater;
    int adapterType;

    public DeviceListAdapter(Context context, List<Device> list, int adapterType) {
        this.context = context;
        this.list = list;
        this.adapterType = adapterType;
        // The DAO is created once per adapter and queried from getView, on the UI thread, each
        // time a header row is bound.
        roomDao = new RoomsDao(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Device getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.device_list_item, parent, false);
            holder.device_list_roomName = (TextView) convertView.findViewById(R.id.device_list_roomName);
            holder.device_list_dirver = convertView.findViewById(R.id.device_list_dirver);
            holder.device_list_dev_name = (TextView) convertView.findViewById(R.id.device_list_dev_name);
            holder.device_list_dev_mac = (TextView) convertView.findViewById(R.id.device_list_dev_mac);
            holder.device_list_right_img = (ImageView) convertView.findViewById(R.id.device_list_right_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        /**
         * 与上一项的roomId不同时（或第一项），显示房间名称
         */
        Device device = list.get(position);
        // This compares against the room of the previous list item, so the first row and every
        // row starting a new room show the header.
        if (position == 0 || device.getRoomId() != list.get(position - 1).getRoomId()) {
            roomId = device.getRoomId();
            // Room ids [3,3,5] give headers on rows 0 and 2, while [3,5,3] gives headers on all
            // three rows, since only the neighbouring row is compared.
            holder.device_list_roomName.setVisibility(View.VISIBLE);
            holder.device_list_dirver.setVisibility(View.VISIBLE);
            // If no room is found or its name is null, the header stays visible with whatever text
            // a recycled row last had.
            Rooms room = roomDao.getRoomsByNidAndRoomId(BleSensorConstans.currentNid, device.getRoomId());
            if (room != null) {
                String roomName = room.getRoomName();
                if (roomName != null) {
                    holder.device_list_roomName.setText(roomName);
                }
            }
        } else {
            holder.device_list_roomName.setVisibility(View.GONE);
            holder.device_list_dirver.setVisibility(View.GONE);
        }

        //显示设备名称
        String deviceName = device.getDeviceName();
        if (deviceName != null) {
            holder.device_list_dev_name.setText(deviceName);
        } else {
            holder.device_list_dev_name.setText("");
        }
        //显示设备dhmKey
        String dhmKey = device.getDhmKey();
        // A null dhmKey leaves the text from a previously bound row, whereas a null name is
        // cleared.
        if (dhmKey != null) {
            holder.device_list_dev_mac.setText(dhmKey);
        }

        /**
         * 根据不同标识设置右侧图标
         */
        switch (adapterType) {
            case 0:
                holder.device_list_right_img.setImageResource(R.drawable.next);//显示下一步图标
                break;
            case 1:
                holder.device_list_right_img.setImageResource(R.drawable.more);//显示更多图标
                break;
        }
        return convertView;
    }

    /**
     * Every row carries both the header views and the device views, so each row shows or hides its
     * own header.
     */
    class ViewHolder {
        TextView device_list_roomName, device_list_dev_name, device_list_dev_mac;
        ImageView device_list_right_img;
        View device_list_dirver;
    }

    /**
     * 最近显示表头的roomId（是否显示表头由与上一项的比较决定）
     */
    int roomId;

    /**
     * 房间数据库操作
     */
    RoomsDao roomDao;

    /**
     * Sets the stored roomId to -1. Headers are decided by comparing each row with the previous
     * list item.
     */
    public void resetRoomId() {
        roomId = -1;
    }
}
