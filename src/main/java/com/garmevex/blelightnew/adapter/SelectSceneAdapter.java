/*
 * Fills a ListView with scenes and shows a checked box on every row whose scene id equals the
 * stored sceneId. getView evaluates the match on each bind, so setCheckedSceneId takes effect only
 * on rows drawn after it is called.
 */
package com.garmevex.blelightnew.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.bean.Scenes;

import java.util.List;

/**
 * 选择场景的适配器
 */
public class SelectSceneAdapter extends BaseAdapter{
    Context context;
    List<Scenes> list;
    LayoutInflater inflater;

    /**
     * Stays 0 until setCheckedSceneId is called, so a scene with id 0 starts out checked.
     */
    int sceneId;

    public SelectSceneAdapter(Context context, List<Scenes> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Scenes getItem(int position) {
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
            convertView = inflater.inflate(R.layout.select_scene_list_item, parent, false);
            holder.select_scene_scene_name = convertView.findViewById(R.id.select_scene_scene_name);
            holder.select_scene_check = convertView.findViewById(R.id.select_scene_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Scenes bean = list.get(position);
        String name = bean.getSceneName();
        if (name != null){
            holder.select_scene_scene_name.setText(name);
        }
        Log.i("TAG","sceneId = " + sceneId);
        // The check state is set explicitly in both branches, so a recycled row never keeps
        // another scene's tick.
        if(bean.getSceneId() == sceneId){
            holder.select_scene_check.setChecked(true);
        }else{
            holder.select_scene_check.setChecked(false);
        }

        return convertView;
    }

    /**
     * Stores the id only; rows already on screen stay as drawn until the list redraws them.
     */
    public void setCheckedSceneId(int sceneId){
        this.sceneId = sceneId;
    }

    class ViewHolder {
        CheckBox select_scene_check;
        TextView select_scene_scene_name;
    }
}
