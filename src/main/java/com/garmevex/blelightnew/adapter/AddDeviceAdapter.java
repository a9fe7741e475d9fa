/*
 * Supplies rows for a ListView of discovered mesh devices. The devices come from a list the caller
 * keeps, and every call reads that list as it is now, so the caller's additions appear after
 * notifyDataSetChanged. Each row shows the device's UUID hash, its UUID string and one of four
 * signal icons chosen from the RSSI.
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
import com.garmevex.blelightnew.bean.DiscoverMeshBle;

import java.util.List;

public class AddDeviceAdapter extends BaseAdapter {
    Context context;
    List<DiscoverMeshBle> list;
    LayoutInflater inflater;

    public AddDeviceAdapter(Context context, List<DiscoverMeshBle> list){
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public DiscoverMeshBle getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so ids do not stay with a device when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered, and its child views are cached
        // in a ViewHolder tag, so later calls only rebind text and the icon.
        ViewHolder holder;
        if(convertView==null){
            holder = new ViewHolder();
            convertView =inflater.inflate(R.layout.add_devlist_item, parent, false);
            holder.dev_name = (TextView) convertView.findViewById(R.id.dev_name);
            holder.dev_mac = (TextView) convertView.findViewById(R.id.dev_mac);
            holder.dev_rssi = (ImageView) convertView.findViewById(R.id.dev_rssi);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        DiscoverMeshBle device = list.get(position);
        String dev_name = String.valueOf(device.getUuidHash());
        if(dev_name != null){
            holder.dev_name.setText(dev_name);
        }
        String dev_mac = device.getUuid().toString();
        if(dev_mac != null){
            holder.dev_mac.setText(dev_mac);
        }

        // The thresholds are strict and checked from strongest down. For example, -35 gives rssi4,
        // -40 falls through to rssi3, -75 gives rssi2, and -80 or lower gives rssi1.
        int rssi = device.getRssi();
        if(rssi>-40){
            holder.dev_rssi.setImageResource(R.drawable.rssi4);
        }else if(rssi>-60){
            holder.dev_rssi.setImageResource(R.drawable.rssi3);
        }else if(rssi>-80){
            holder.dev_rssi.setImageResource(R.drawable.rssi2);
        }else{
            holder.dev_rssi.setImageResource(R.drawable.rssi1);
        }
        return convertView;
    }

    class ViewHolder {
        TextView dev_name, dev_mac;
        ImageView dev_rssi;
    }
}
