/*
 * Shows rooms as rows with a type icon, a name and a checkbox. Each checkbox state comes from a
 * caller-owned list of Booleans. checkList must hold at least as many entries as the room list and
 * stay index-aligned with it, because each row reads checkList at its own position. Nothing here
 * writes to checkList, so the caller changes it and then calls notifyDataSetChanged.
 */
package com.garmevex.blelightnew.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.bean.RoomBean;

import java.util.List;

public class CreateRoomListAdapter extends BaseAdapter {
    Context context;
    List<RoomBean> list;
    List<Boolean> checkList;
    LayoutInflater inflater;
    int nid;

    public void setNid(int nid) {
        this.nid = nid;
    }

    public CreateRoomListAdapter(Context context, List<RoomBean> list, List<Boolean> checkList) {
        this.context = context;
        this.list = list;
        this.checkList = checkList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public RoomBean getItem(int position) {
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
            convertView = inflater.inflate(R.layout.create_room_list_item, parent, false);
            holder.create_room_img = (ImageView) convertView.findViewById(R.id.create_room_img);
            holder.create_room_name = (TextView) convertView.findViewById(R.id.create_room_name);
            holder.create_room_check = (CheckBox) convertView.findViewById(R.id.create_room_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RoomBean bean = list.get(position);
        // A null bean leaves the recycled row showing whatever it displayed before.
        if (bean != null) {
            int roomImgRes = getRoomImgRes(bean.getRoomType());
            holder.create_room_img.setImageResource(roomImgRes);//设置图标

            String roomName = bean.getRoomName();
            if (roomName != null) {
                holder.create_room_name.setText(roomName);
            } else {
                holder.create_room_name.setText("");
            }
            // Unboxing throws NullPointerException for a null entry, and a checkList shorter than
            // the room list throws IndexOutOfBoundsException.
            boolean isCheck = checkList.get(position);
            // Both branches set the checkbox explicitly, because a recycled row would otherwise
            // keep the previous row's check.
            if (isCheck) {
                holder.create_room_check.setChecked(true);
            } else {
                holder.create_room_check.setChecked(false);
            }
        }
        return convertView;
    }

    class ViewHolder {
        ImageView create_room_img;
        TextView create_room_name;
        CheckBox create_room_check;
    }

    /**
     * Maps room type codes 1 to 10 to their icons, and any other value, including 0 or a negative
     * number, keeps the bath room default. For example, type 4 gives kitchen_room and type 11
     * gives bath_room.
     */
    public int getRoomImgRes(int roomType) {
        int roomImgRes = R.drawable.bath_room;//初始化卫生间图标
        switch (roomType) {
            case 1://卧室
                roomImgRes = R.drawable.bed_room;
                break;
            case 2://走廊
                roomImgRes = R.drawable.hallway_room;
                break;
            case 3://儿童房
                roomImgRes = R.drawable.kid_room;
                break;
            case 4://厨房
                roomImgRes = R.drawable.kitchen_room;
                break;
            case 5://洗衣间
                roomImgRes = R.drawable.laundry_room;
                break;
            case 6://客厅
                roomImgRes = R.drawable.living_room;
                break;
            case 7://办公室
                roomImgRes = R.drawable.office_room;
                break;
            case 8://户外
                roomImgRes = R.drawable.outdoor_room;
                break;
            case 9://储藏室
                roomImgRes = R.drawable.storage_room;
                break;
            case 10://其他
                roomImgRes = R.drawable.other_room;
                break;
        }
        return roomImgRes;
    }
}
