/*
 * Shows scenes as a row of equal-width cells sized from the activity's stored width, with a
 * divider after each cell except the last, and reports a tap on a scene name to an OnItemListener
 * together with that scene's BLE id. Cell width depends on how many scenes there are: one takes
 * the full width, two or three split it evenly, and four or more each take a quarter.
 */
package com.garmevex.blelightnew.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.bean.Scenes;
import com.garmevex.blelightnew.views.RippleView;

import java.util.List;

public class RecylerViewAdapter extends RecyclerView.Adapter<RecylerViewAdapter.ViewHolder> {

    List<Scenes> list;
    BaseActivity base_activity;
    /**
     * Optional, but it has to be set before rows are bound, because binding attaches a click
     * handler only when a listener is present.
     */
    OnItemListener onItemListener;

    public RecylerViewAdapter(List<Scenes> list, BaseActivity base_activity) {
        this.list = list;
        this.base_activity = base_activity;
    }

    public void setOnItemClickListener(OnItemListener listener) {
        this.onItemListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyler_view_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Scenes scene = list.get(position);
        String scene_name = scene.getSceneName();
        if (scene_name != null) {
            holder.recyler_scene_name.setText(scene_name);
            if (onItemListener != null) {
                holder.recyler_scene_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the position captured at bind time and the scene's BLE id as the
                        // sceneid argument.
                        onItemListener.onItemClick(position, scene.getBleId());
                    }
                });
            }
            // Edits the item's layout params in place. Example: with a width of 1080 and five
            // scenes, each cell is 270 wide, so four fit on screen at once.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) (holder.recyler_scene_list_item.getLayoutParams());
            // A single scene never shows a divider; with more scenes, only the last cell hides it.
            if (list.size() == 1) {
                params.width = base_activity.width;
                holder.recyler_scene_fenge.setVisibility(View.GONE);
            } else if (list.size() == 2) {
                params.width = base_activity.width / 2;
                if (position == list.size() - 1) {
                    holder.recyler_scene_fenge.setVisibility(View.GONE);
                } else {
                    holder.recyler_scene_fenge.setVisibility(View.VISIBLE);
                }
            } else if (list.size() == 3) {
                params.width = base_activity.width / 3;
                if (position == list.size() - 1) {
                    holder.recyler_scene_fenge.setVisibility(View.GONE);
                } else {
                    holder.recyler_scene_fenge.setVisibility(View.VISIBLE);
                }
            } else {
                params.width = base_activity.width / 4;
                if (position == list.size() - 1) {
                    holder.recyler_scene_fenge.setVisibility(View.GONE);
                } else {
                    holder.recyler_scene_fenge.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A scene with no name gets empty text and no click handler, but its width and divider
            // stay as the recycled view had them.
            holder.recyler_scene_name.setText("");
            holder.recyler_scene_name.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout recyler_scene_list_item;
        RippleView recyler_scene_name;
        View recyler_scene_fenge;

        public ViewHolder(View itemView) {
            super(itemView);
            recyler_scene_list_item = (LinearLayout) itemView.findViewById(R.id.recyler_scene_list_item);
            recyler_scene_name = (RippleView) itemView.findViewById(R.id.recyler_scene_name);
            recyler_scene_fenge = itemView.findViewById(R.id.recyler_scene_fenge);
        }
    }

    /**
     * Callback for taps on a scene name; sceneid receives the scene's BLE id, not its list
     * position.
     */
    public interface OnItemListener {
        void onItemClick(int position, int sceneid);

    }

}
