/*
 * Lists rooms in a ListView, showing each room's type icon, its name and how many devices it holds
 * in the current network. The device count comes from a DevicesDao query on every getView call,
 * using BleSensorConstans.currentNid at that moment, so it reflects the database and not the list
 * passed in. Inflated rows are reused through a ViewHolder kept in the view's tag.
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
import com.garmevex.blelightnew.bean.Rooms;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.http.BleSensorConstans;

import java.util.List;

public class RoomsAdapter extends BaseAdapter {

    List<Rooms> list;
    Context context;
    LayoutInflater inflater;
    DevicesDao deviceDao;

    public RoomsAdapter(Context context, List<Rooms> list) {
        this.context = context;
        this.list = list;
        deviceDao = new DevicesDao(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Rooms getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        View view = null;
        // Only a new row is inflated and has its views looked up; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.manage_rooms_list_item, viewGroup, false);
            holder.manage_room_img = (ImageView) view.findViewById(R.id.manage_room_img);
            holder.manage_room_name = (TextView) view.findViewById(R.id.manage_room_name);
            holder.manage_room_dev_num = (TextView) view.findViewById(R.id.manage_room_dev_num);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        Rooms room = list.get(i);
        holder.manage_room_img.setImageResource(getRoomImgRes(room.getRoomType()));
        // A null name shows empty text so a recycled row does not keep the previous room's name.
        if (room.getRoomName() != null) {
            holder.manage_room_name.setText(room.getRoomName());
        } else {
            holder.manage_room_name.setText("");
        }
        // Runs one database query per bound row. The count is converted to a String because
        // setText with an int would be read as a resource id.
        holder.manage_room_dev_num.setText(String.valueOf(deviceDao.getDeviceCountByNidAndRoomId
                (BleSensorConstans.currentNid, room.getRoomId())));
        return view;
    }

    class ViewHolder {
        ImageView manage_room_img;
        TextView manage_room_name;
        TextView manage_room_dev_num;
    }

    /**
     * Maps room types 1 to 10 to their icons; any other value, including 0 or a negative one,
     * falls back to the bathroom icon. Example: type 4 gives kitchen_room.
     */
    public int getRoomImgRes(int roomType) {
        int resId = R.drawable.bath_room;
        switch (roomType) {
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
}
