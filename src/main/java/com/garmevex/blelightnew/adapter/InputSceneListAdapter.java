/*
 * Shows scenes as rows with a name and a checkbox, and a row shows checked when its scene id
 * matches checkedSceneId. Checking a box only broadcasts the row position. The adapter does not
 * change checkedSceneId, so the receiver has to call setCheckSceneId and have the list rebind
 * before other rows clear.
 */
package com.garmevex.blelightnew.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.bean.Scenes;

import java.util.List;

public class InputSceneListAdapter extends BaseAdapter{

	Context context;

	List<Scenes> list;
	
	LayoutInflater inflater;

	/**
	 * Starts at 0 until setCheckSceneId is called, so a scene with id 0 shows checked before then.
	 */
	int checkedSceneId;
	public InputSceneListAdapter(Context context, List<Scenes> list) {
		this.context = context;
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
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
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.input_scene_list_item, parent, false);
			holder = new ViewHolder();
			holder.input_scene_name = (TextView) convertView
					.findViewById(R.id.input_scene_name);
			holder.input_scene_check = (CheckBox) convertView
					.findViewById(R.id.input_scene_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Scenes scenes = list.get(position);
		String sceneName;
		
		sceneName = scenes.getSceneName();
		if(sceneName!=null){
			holder.input_scene_name.setText(sceneName);
		}else{
			holder.input_scene_name.setText("");
		}
		// Clears the listener this recycled view kept from its previous row, which still holds
		// that row's position.
		holder.input_scene_check.setOnCheckedChangeListener(null);
		if(scenes.getSceneId()==checkedSceneId){
			holder.input_scene_check.setChecked(true);
		}else{
			holder.input_scene_check.setChecked(false);
		}
		// Only checking is broadcast; unchecking is silent. The listener is attached after
		// setChecked above, so binding a row sends no broadcast.
		holder.input_scene_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					Intent intent = new Intent("com.hytronik.blesensor.INPUT_SCENE_CHECKED");
					intent.putExtra("position", position);
					context.sendBroadcast(intent);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView input_scene_name;
		CheckBox input_scene_check;
	}


	/**
	 * Takes effect only for rows bound after the call; rows already on screen keep their check
	 * state until they are rebound.
	 */
	public void setCheckSceneId(int checkedSceneId) {
		this.checkedSceneId = checkedSceneId;
	}
	
	
	
}
