/*
 * Shows scene rows in a BaseQuickAdapter-based RecyclerView through a ViewHolder subclass that
 * looks up its child views once, when it is created, so convert can set them directly. Each row
 * shows the scene name, or nothing when the name is null, and a hide icon that is visible only
 * when the scene's hide flag equals 1.
 */
package com.garmevex.blelightnew.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.bean.Scenes;

import java.util.List;

public class ScenesListAdapter extends BaseQuickAdapter<Scenes,ScenesListAdapter.ViewHolder> {
    Context context;
    List<Scenes> list;
    LayoutInflater inflater;

    public ScenesListAdapter(int layoutResId, Context context, @Nullable List<Scenes> data) {
        super(layoutResId, data);
        this.context = context;
        this.list = data;
    }

@Override
protected void convert(ViewHolder helper, Scenes item) {
    String scene_name = item.getSceneName();
    if(scene_name != null){
        helper.scenes_item_name.setText(scene_name);
    }else{
        helper.scenes_item_name.setText("");
    }
    if(item.getSceneHide() == 1){
        helper.scenes_item_hide.setVisibility(View.VISIBLE);
    }else{
        helper.scenes_item_hide.setVisibility(View.GONE);
    }
}
    /**
     * Holder type given as the adapter's generic parameter; its constructor resolves the row's
     * child views by id so they are not searched again on every bind.
     */
    class ViewHolder extends  BaseViewHolder{
        TextView scenes_item_name;
        ImageView scenes_item_hide;
        ImageView scenes_item_more;
        public ViewHolder(View itemView) {
            super(itemView);
            scenes_item_name = getView(R.id.scenes_item_name);
            scenes_item_hide = getView(R.id.scenes_item_hide);
            scenes_item_more = getView(R.id.scenes_item_more);
        }
    }
}
