/*
 * Renders bind/sync entries, each with a device name and one of three states read from
 * getStatus_type. State 0 shows a progress wheel, state 1 shows a success image, and state 2 shows
 * a reset button. Tapping reset switches that row to the progress wheel at once and broadcasts the
 * entry and its position, leaving the retry to whatever receives that action.
 */
package com.garmevex.blelightnew.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.bean.BindSyncBean;
import com.garmevex.blelightnew.views.ProgressWheel;

import java.util.List;

public class BindSyncAdapter extends BaseAdapter {
    Context context;
    List<BindSyncBean> list;
    LayoutInflater inflater;

    public BindSyncAdapter(Context context, List<BindSyncBean> list){
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BindSyncBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.bind_sync_list_item,parent,false);
            holder.bind_sync_item_name = (TextView) convertView.findViewById(R.id.bind_sync_item_name);
            holder.bind_sync_item_success = (ImageView) convertView.findViewById(R.id.bind_sync_item_success);
            holder.bind_sync_item_reset = (Button) convertView.findViewById(R.id.bind_sync_item_reset);
            holder.bind_sync_item_pro = (ProgressWheel) convertView.findViewById(R.id.bind_sync_item_pro);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final BindSyncBean bean = list.get(position);

        // getDevice() must not return null. A null name is shown as empty text so a recycled row
        // does not keep an older name.
        String dev_name = bean.getDevice().getDeviceName();
        if(dev_name != null){
            holder.bind_sync_item_name.setText(dev_name);
        }else{
            holder.bind_sync_item_name.setText("");
        }

        // These final copies let the click handler below change this row's views directly.
        final View reset = holder.bind_sync_item_reset;
        final View pro = holder.bind_sync_item_pro;
        // A status other than 0, 1 or 2 leaves all three views as the recycled row last showed
        // them.
        switch (bean.getStatus_type()){
            case 0://正在绑定
                holder.bind_sync_item_success.setVisibility(View.GONE);
                holder.bind_sync_item_reset.setVisibility(View.GONE);
                holder.bind_sync_item_pro.setVisibility(View.VISIBLE);
                break;
            case 1://绑定成功
                holder.bind_sync_item_success.setVisibility(View.VISIBLE);
                holder.bind_sync_item_reset.setVisibility(View.GONE);
                holder.bind_sync_item_pro.setVisibility(View.GONE);
                break;
            case 2://绑定失败
                holder.bind_sync_item_success.setVisibility(View.GONE);
                holder.bind_sync_item_reset.setVisibility(View.VISIBLE);
                holder.bind_sync_item_pro.setVisibility(View.GONE);
                break;
        }
        //绑定失败，重新绑定
        holder.bind_sync_item_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the views change here, not the bean, so the next rebind shows whatever
                // status the bean still holds.
                reset.setVisibility(View.GONE);
                pro.setVisibility(View.VISIBLE);
                Intent resetIntent = new Intent("com.hytronik.blesensor.BIND_SYNC_RESET");
                resetIntent.putExtra("bean",bean);
                resetIntent.putExtra("position",position);
                // The bean travels as an intent extra, so BindSyncBean has to be a type that
                // putExtra accepts.
                context.sendBroadcast(resetIntent);
            }
        });
        return convertView;
    }
    class ViewHolder{
        TextView bind_sync_item_name;
        ImageView bind_sync_item_success;
        Button bind_sync_item_reset;
        ProgressWheel bind_sync_item_pro;
    }
}
