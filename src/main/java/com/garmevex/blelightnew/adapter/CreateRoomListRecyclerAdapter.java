/*
 * Quick-adapter that shows rooms as circular icons with names and highlights each room whose
 * matching checkList entry is true. convert reads that flag by layout position and passes it to
 * the custom ViewHolder setters. Those setters set the image or text, then choose the primary
 * colour for a highlighted room, and otherwise a white border or black text.
 */
package com.garmevex.blelightnew.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.bean.RoomBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CreateRoomListRecyclerAdapter extends BaseQuickAdapter<RoomBean, CreateRoomListRecyclerAdapter.ViewHolder> {
    Context context;
    List<RoomBean> list;
    List<Boolean> checkList;
    LayoutInflater inflater;
    int nid;

    public CreateRoomListRecyclerAdapter(Context context, int layoutResId, @Nullable List<RoomBean> data, @Nullable List<Boolean> checkList) {
        super(layoutResId, data);
        this.context = context;
        this.list = data;
        this.checkList = checkList;
    }

    @Override
    protected void convert(ViewHolder helper, RoomBean item) {
        // A null checkList, a null entry or an out-of-range index is caught and treated as not
        // highlighted, so the row still binds.
        boolean currentRoomFlag = false;
        try {
            currentRoomFlag = checkList.get(helper.getLayoutPosition());
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.setImageResource(R.id.manage_room_img, getRoomImgRes(item.getRoomType()), currentRoomFlag);
        helper.setText(R.id.manage_room_name, item.getRoomName() == null ? "" : item.getRoomName(), currentRoomFlag);

    }

    class ViewHolder extends BaseViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * Overload that takes a highlight flag; viewId must resolve to a CircleImageView or the
         * cast fails. The border colour is set on every bind, so a recycled row loses an earlier
         * highlight.
         */
        public BaseViewHolder setImageResource(@IdRes int viewId, @DrawableRes int imageResId, boolean currentRoomFlag) {
            CircleImageView view = getView(viewId);
            view.setImageResource(imageResId);
            if (currentRoomFlag)
                view.setBorderColor(context.getResources().getColor(R.color.colorPrimary));
            else
                view.setBorderColor(context.getResources().getColor(R.color.white));
            return this;
        }

        /**
         * Same pattern for the name: the text is set first, then the primary colour when
         * highlighted and black otherwise.
         */
        public BaseViewHolder setText(@IdRes int viewId, CharSequence text, boolean currentRoomFlag) {
            TextView view = getView(viewId);
            view.setText(text);
            if (currentRoomFlag)
                view.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            else
                view.setTextColor(context.getResources().getColor(R.color.black));
            return this;
        }
    }

    /**
     * Same mapping as CreateRoomListAdapter.getRoomImgRes: codes 1 to 10 pick an icon and anything
     * else keeps the bath room default. For example, 10 gives other_room and 0 gives bath_room.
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
