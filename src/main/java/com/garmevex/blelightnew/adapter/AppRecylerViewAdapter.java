/*
 * Binds a list of scenes to RecyclerView rows of ripple labels whose widths divide the host
 * activity's width field among up to four cells. A tap goes to the listener set with
 * setOnItemClickListener, which receives the row position and the scene's BLE id. The click
 * handler is attached only while a row is being bound, so the listener must be set before binding,
 * or rows must be rebound afterwards.
 */
package com.garmevex.blelightnew.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseAppCompatActivity;
import com.garmevex.blelightnew.bean.Scenes;
import com.garmevex.blelightnew.views.RippleView;

import java.util.List;

public class AppRecylerViewAdapter extends RecyclerView.Adapter<AppRecylerViewAdapter.ViewHolder> {
    List<Scenes> list;
    BaseAppCompatActivity base_activity;
    OnItemListener onItemListener;

    public AppRecylerViewAdapter(List<Scenes> list, BaseAppCompatActivity base_activity) {
        this.list = list;
        this.base_activity = base_activity;
    }

    /**
     * Only rows bound after this call get a click handler, so rows already on screen need
     * rebinding, for example with notifyDataSetChanged, to pick the listener up.
     */
    public void setOnItemClickListener(OnItemListener onItemListener) {
        this.onItemListener = onItemListener;
    }

    @Override
    public AppRecylerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyler_view_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Scenes scenes = list.get(position);
        String sceneName = scenes.getSceneName() == null ? "" : scenes.getSceneName();
        // A null scene name is bound as empty text, so a recycled holder still gets its own text,
        // width, divider and click listener.
        if (sceneName != null) {
            holder.recyler_scene_name.setText(sceneName);
            if (onItemListener != null) {
                holder.recyler_scene_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is the one captured when the row was bound, while the BLE
                        // id is read from the bound Scenes object itself.
                        onItemListener.onItemClick(position, scenes.getBleId());
                    }
                });
            }

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.recyler_scene_list_item.getLayoutParams();
            // Cell width is the activity width divided by the list size, with the divisor capped
            // at four. With a width of 1080, three scenes give 360 each and six scenes give 270
            // each. The divider is hidden after the last cell, and it is always hidden when there
            // is only one scene.
            if(list.size()==1){
                layoutParams.width = base_activity.width;
                holder.recyler_scene_fenge.setVisibility(View.GONE);
            }else if(list.size()==2){
                layoutParams.width = base_activity.width/2;
                if(position == list.size() - 1){
                    holder.recyler_scene_fenge.setVisibility(View.GONE);
                }else{
                    holder.recyler_scene_fenge.setVisibility(View.VISIBLE);
                }
            }else if(list.size()==3){
                layoutParams.width = base_activity.width/3;
                if(position == list.size() - 1){
                    holder.recyler_scene_fenge.setVisibility(View.GONE);
                }else{
                    holder.recyler_scene_fenge.setVisibility(View.VISIBLE);
                }
            }else{
                layoutParams.width = base_activity.width/4;
                if(position == list.size() - 1){
                    holder.recyler_scene_fenge.setVisibility(View.GONE);
                }else{
                    holder.recyler_scene_fenge.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RippleView recyler_scene_name;
        View recyler_scene_fenge;
        LinearLayout recyler_scene_list_item;
        public ViewHolder(View view) {
            super(view);
            recyler_scene_list_item = (LinearLayout) view.findViewById(R.id.recyler_scene_list_item);
            recyler_scene_name = (RippleView) view.findViewById(R.id.recyler_scene_name);
            recyler_scene_fenge = view.findViewById(R.id.recyler_scene_fenge);
        }
    }

    /**
     * Called when a scene label is tapped; id is the scene's BLE id, not its index in the list.
     */
    public interface OnItemListener {
        void onItemClick(int position, int id);
    }
}
