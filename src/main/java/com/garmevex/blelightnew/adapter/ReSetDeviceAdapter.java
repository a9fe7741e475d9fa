/*
 * Lists scanned BLE devices in a ListView, each row showing name, MAC address and a four-level
 * signal icon chosen from RSSI. Inflated rows are reused through a ViewHolder kept in the view's
 * tag. The adapter reads the caller's list directly, so the caller has to call
 * notifyDataSetChanged after changing it.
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
import com.garmevex.blelightnew.bean.BLEDevice;

import java.util.List;

public class ReSetDeviceAdapter extends BaseAdapter {

    List<BLEDevice> list;
    Context context;
    LayoutInflater inflater;

    public ReSetDeviceAdapter(Context context, List<BLEDevice> list) {
        this.list = list;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BLEDevice getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a device when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Only a new row is inflated and has its views looked up; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.add_devlist_item, viewGroup, false);
            holder.dev_name = (TextView) convertView.findViewById(R.id.dev_name);
            holder.dev_mac = (TextView) convertView.findViewById(R.id.dev_mac);
            holder.dev_rssi = (ImageView) convertView.findViewById(R.id.dev_rssi);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BLEDevice device = list.get(position);
        String name = device.getDevice().getName();
        // A device with no name shows empty text instead of keeping a recycled row's name.
        holder.dev_name.setText(name != null ? name : "");
        String mac = device.getDevice().getAddress();
        if (mac != null) {
            holder.dev_mac.setText(mac);
        }

        // Signal bands in dBm: above -40 shows four bars, above -60 three, above -80 two, and
        // anything lower one. Example: -55 shows rssi3, while exactly -60 falls to rssi2.
        if (device.getRssi() > -40) {
            holder.dev_rssi.setImageResource(R.drawable.rssi4);
        } else if (device.getRssi() > -60) {
            holder.dev_rssi.setImageResource(R.drawable.rssi3);
        } else if (device.getRssi() > -80) {
            holder.dev_rssi.setImageResource(R.drawable.rssi2);
        } else {
            holder.dev_rssi.setImageResource(R.drawable.rssi1);
        }
        return convertView;
    }

    class ViewHolder {
        TextView dev_name, dev_mac;
        ImageView dev_rssi;
    }

}
