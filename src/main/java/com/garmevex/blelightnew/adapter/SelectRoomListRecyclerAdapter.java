/*
 * Binds rooms for a BaseQuickAdapter-based RecyclerView and marks the selected ones by colour
 * instead of a checkbox. convert reads each row's flag from a parallel boolean list by layout
 * position and passes it to the custom ViewHolder's overloaded setters. When the flag is set they
 * tint the circular image border and the text with the primary colour, and otherwise use white and
 * black. Device counts come from a DevicesDao queried with the current network id.
 */
package com.garmevex.blelightnew.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.bean.Rooms;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.http.BleSensorConstans;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SelectRoomListRecyclerAdapter extends BaseQuickAdapter<Rooms,SelectRoomListRecyclerAdapter.ViewHolder> {
    Context context;
    List<Boolean> checkList;
    DevicesDao deviceDao;

    public SelectRoomListRecyclerAdapter(Context context, int layoutResId, @Nullable List<Rooms> data, @Nullable List<Boolean> checkList) {
        super(layoutResId, data);
        this.context = context;
        deviceDao = new DevicesDao(context);
        this.checkList = checkList;
    }

    @Override
    protected void convert(ViewHolder holder, Rooms item) {
        // Defaults to unchecked; if checkList is null or the position is past its end, the
        // exception is caught and the row stays unselected.
        Boolean isCheck = false;
        try{
            isCheck = checkList.get(holder.getLayoutPosition());
        }catch (Exception e){
            e.printStackTrace();
        }
        // All three setters share one try, so a failure, such as a view that is not a
        // CircleImageView, skips the remaining setters for this row.
        try{
            holder.setImageResource(R.id.manage_room_img,getRoomImgRes(item.getRoomType()),isCheck);
            holder.setText(R.id.manage_room_name,(item.getRoomName() == null)?"":item.getRoomName(),isCheck);
            holder.setText(R.id.manage_room_dev_num,String.valueOf(deviceDao.getDeviceCountByNidAndRoomId(BleSensorConstans.currentNid,item.getRoomId())),isCheck);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Types outside 1 to 10 keep the bath_room default.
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

    /**
     * Non-static, so its setters can read the adapter's context for colour resources.
     */
    class ViewHolder extends  BaseViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Sets the image, then the border colour; the view with this id must be a CircleImageView
         * or the assignment from getView throws.
         */
        public BaseViewHolder setImageResource(@IdRes int viewId, @DrawableRes int imageResId, boolean isCheck) {
            CircleImageView imgView = getView(viewId);
            imgView.setImageResource(imageResId);
            if(isCheck){
                imgView.setBorderColor(context.getResources().getColor(R.color.colorPrimary));
            }else {
                imgView.setBorderColor(context.getResources().getColor(R.color.white));
            }
            return this;
        }

        /**
         * Returns this, like the library's setters, so calls can be chained; the text colour
         * follows isCheck.
         */
        public BaseViewHolder setText(@IdRes int viewId, CharSequence text,boolean isCheck) {
            TextView textView = getView(viewId);
            textView.setText(text);
            if(isCheck){
                textView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }else {
                textView.setTextColor(context.getResources().getColor(R.color.black));
            }
            return this;
        }
    }
}
