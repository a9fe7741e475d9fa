/*
 * Binds each room in a list to a row of a BaseQuickAdapter-based RecyclerView. Each row shows an
 * icon for the room type, the room name, and how many devices the database holds for that room
 * under the current network id. One DevicesDao, built from the context in the constructor, serves
 * the count lookup for every row, and getRoomImgRes turns the stored room type into a drawable.
 */
package com.garmevex.blelightnew.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.bean.Rooms;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.http.BleSensorConstans;

import java.util.List;

public class RoomsRecyclerAdapter extends BaseQuickAdapter<Rooms,BaseViewHolder> {
    Context context;
    DevicesDao deviceDao;
    /**
     * Shared across rows: convert overwrites it with each successful count lookup before the row's
     * texts are set.
     */
    private String value = "";

    public RoomsRecyclerAdapter(int layoutResId, Context context, @Nullable List<Rooms> data) {
        super(layoutResId, data);
        this.context = context;
        deviceDao = new DevicesDao(context);
    }

    @Override
    protected void convert(BaseViewHolder holder, Rooms item) {
        // The count query has its own try, so a database failure skips only the count and not the
        // icon and name binding below.
        try {
            value = String.valueOf(deviceDao.getDeviceCountByNidAndRoomId(BleSensorConstans.currentNid, item.getRoomId()));
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
                // A null room name is shown as an empty string rather than passed on to setText.
                holder.setImageResource(R.id.manage_room_img,getRoomImgRes(item.getRoomType()))
                        .setText(R.id.manage_room_name,(item.getRoomName() == null)? "":item.getRoomName())
                        .setText(R.id.manage_room_dev_num,value);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Maps room types 1 to 10 to their own icons; any other value, including 0 or a negative type,
     * keeps the bath_room default. For example, 6 gives living_room and 11 gives bath_room.
     */
    public int getRoomImgRes(int type){
        int img = R.drawable.bath_room;
        switch (type){
            case 1:
                img = R.drawable.bed_room;
                break;
            case 2:
                img = R.drawable.hallway_room;
                break;
            case 3:
                img = R.drawable.kid_room;
                break;
            case 4:
                img = R.drawable.kitchen_room;
                break;
            case 5:
                img = R.drawable.laundry_room;
                break;
            case 6:
                img = R.drawable.living_room;
                break;
            case 7:
                img = R.drawable.office_room;
                break;
            case 8:
                img = R.drawable.outdoor_room;
                break;
            case 9:
                img = R.drawable.storage_room;
                break;
            case 10:
                img = R.drawable.other_room;
                break;
        }
        return img;
    }

}
