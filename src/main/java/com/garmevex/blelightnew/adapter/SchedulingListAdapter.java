/*
 * Fills a ListView with scheduled-task rows built from a list of Schedulings, reusing inflated
 * rows through a view holder stored in each row's tag. getView chooses the icon and the on/off
 * texts by schedule type, formats clock times with getTimeStr and repeat masks with
 * getRepeatString, and shows the active state and fade time. A tap on a row's more icon is not
 * handled here; it is broadcast with the row position for another component to act on. The list is
 * held by reference, so after the caller edits it, reFlushSchedulingUI redraws the rows.
 */
package com.garmevex.blelightnew.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.bean.Schedulings;
import com.garmevex.blelightnew.util.StringUtils;

import java.util.List;

/**
 * 定时任务的列表适配器类
 */
public class SchedulingListAdapter extends BaseAdapter {

    Context context;
    List<Schedulings> list;
    LayoutInflater inflater;


    /**
     * Keeps the caller's list by reference; getCount and getView read it live, so edits made
     * elsewhere appear once the list is redrawn.
     */
    public SchedulingListAdapter(Context context, List<Schedulings> list) {
        this.context = context;
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Schedulings getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and caches its child views in a holder set as the tag. A
        // recycled row only reads the holder back and still shows what its last schedule set until
        // the code below overwrites it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.scheduling_list_item, parent, false);
            holder.scheduling_item_image = convertView.findViewById(R.id.scheduling_item_image);
            holder.scheduling_item_more = convertView.findViewById(R.id.scheduling_item_more);
            holder.scheduling_item_name = convertView.findViewById(R.id.scheduling_item_name);
            holder.scheduling_item_active = convertView.findViewById(R.id.scheduling_item_active);
            holder.scheduling_item_turn_on = convertView.findViewById(R.id.scheduling_item_turn_on);
            holder.scheduling_item_turn_off_pre = convertView.findViewById(R.id.scheduling_item_turn_off_pre);
            holder.scheduling_item_turn_off = convertView.findViewById(R.id.scheduling_item_turn_off);
            holder.scheduling_item_fade = convertView.findViewById(R.id.scheduling_item_fade);
            holder.scheduling_item_repeat = convertView.findViewById(R.id.scheduling_item_repeat);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Schedulings bean = list.get(position);
        int type = bean.getScheduleType();
        // Type 1 holds clock times: turn-on and turn-off are minute counts formatted by
        // getTimeStr, so 450 becomes 07:30. Only types 1 and 4 set the icon and the on/off texts.
        if(type == 1){ //普通类型
            holder.scheduling_item_image.setImageResource(R.drawable.schedule);
            holder.scheduling_item_turn_off_pre.setVisibility(View.VISIBLE);
            holder.scheduling_item_turn_off.setVisibility(View.VISIBLE);
            holder.scheduling_item_turn_on.setText(getTimeStr(bean.getTurnsOn()));
            holder.scheduling_item_turn_off.setText(getTimeStr(bean.getTurnsOff()));
        }else if(type == 4){ //日出日落类型
            holder.scheduling_item_image.setImageResource(R.drawable.sun_set);
            holder.scheduling_item_turn_off_pre.setVisibility(View.VISIBLE);
            holder.scheduling_item_turn_off.setVisibility(View.VISIBLE);
            int turnsOn = bean.getTurnsOn();
            int turnsOff = bean.getTurnsOff();

            String offStr1 = StringUtils.getStringByRId(R.string.HY_BeforeSunrise);
            String offStr2 = StringUtils.getStringByRId(R.string.HY_AfterSunrise);
            String offStr3 = StringUtils.getStringByRId(R.string.HY_Sunrise);
            String onStr1 = StringUtils.getStringByRId(R.string.HY_BeforeSunset);
            String onStr2 = StringUtils.getStringByRId(R.string.HY_AfterSunset);
            String onStr3 = StringUtils.getStringByRId(R.string.HY_Sunset);
            if(turnsOn > 0){
                holder.scheduling_item_turn_on.setText(turnsOn + onStr2);
            }else if(turnsOn < 0){
                holder.scheduling_item_turn_on.setText(-turnsOn + onStr1);
            }else {
                holder.scheduling_item_turn_on.setText(onStr3);
            }

            if(turnsOff > 0){
                holder.scheduling_item_turn_off.setText(turnsOff + offStr2);
            }else if (turnsOff < 0){
                holder.scheduling_item_turn_off.setText(-turnsOff + offStr1);
            }else {
                holder.scheduling_item_turn_off.setText(offStr3);
            }
        }

        String schedule_name = bean.getScheduleName();
        if(schedule_name != null){
            holder.scheduling_item_name.setText(schedule_name);
        }else{
            holder.scheduling_item_name.setText("");
        }

        int active = bean.getActive();
        if(active == 1){
            holder.scheduling_item_active.setText(context.getResources().getString(R.string.HY_Activate));
        }else{
            holder.scheduling_item_active.setText(context.getResources().getString(R.string.HY_Inactive));
        }
        int fade = bean.getFadeTime();
        // A fade value of 0xff (255) hides the fade line; any other value, including 0, is shown
        // as a number of seconds.
        if(fade == 0xff){
            holder.scheduling_item_fade.setVisibility(View.GONE);
        }else{
            holder.scheduling_item_fade.setVisibility(View.VISIBLE);
            holder.scheduling_item_fade.setText("fade: " +  fade + " sec"); //不支持国际化
        }
        //周期字段，映射
        String repeatStr = getRepeatString(bean.getRepeat());
        holder.scheduling_item_repeat.setText(repeatStr);

        // A new listener is attached on every bind so the captured position matches the row's
        // current item. The tap is broadcast rather than handled here, with the index under the
        // position extra.
        holder.scheduling_item_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.hytronik.blesensor.CREATE_SCHEDULING_MORE");
                intent.putExtra("position",position);
                context.sendBroadcast(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView scheduling_item_image;
        ImageView scheduling_item_more;
        TextView scheduling_item_name;
        TextView scheduling_item_active;
        TextView scheduling_item_turn_on;
        TextView scheduling_item_turn_off_pre;
        TextView scheduling_item_turn_off;
        TextView scheduling_item_fade;
        TextView scheduling_item_repeat;
    }

    //将二进制的周期字段映射为字符串
    public String getRepeatString(int temp){
        // Three exact masks have their own strings: 0xff for every day, 0x80 for once, and 0x3e
        // for working days. Any other mask lists days from bits 0 to 6, Sunday to Saturday, and
        // ignores bit 7.
        if(temp == 0xff){//周期字段值为0xff 每天执行
            return context.getResources().getString(R.string.HY_EveryDay);
        }else if(temp == 0x80){//周期字段值为0x80 只执行一次
            return  context.getResources().getString(R.string.HY_OnlyOnce);
        }else if(temp == 0x3e){//周期字段值为0x3e 工作日执行
            return context.getResources().getString(R.string.HY_WorkingDay);
        }else {//其他的字符串拼接返回
            String backStr = "";
            //字符转二进制字符串
            String str = Integer.toBinaryString(temp);
            // Values above 0xff, and negative values (whose binary string has 32 digits), give
            // more than 8 digits and return an empty string.
            if(str.length() > 8){
                return "";
            }else if(str.length() != 8){
                // Left-pads with zeros to exactly 8 digits so each character index stands for a
                // fixed bit; for example, 5 becomes 00000101.
                String zero = "";
                for (int i = 0 ; i< 8 - str.length(); i++){
                    zero+="0";
                }
                str = zero+str;
            }
            // Drops bit 7, leaving 7 digits in which index 6 is bit 0 (Sunday) and index 0 is bit
            // 6 (Saturday).
            String st = str.substring(1,str.length());
            //从低位一直判断到高位
            for(int i = st.length() - 1; i >= 0 ;i--){
                // Walking from index 6 downward appends days Sunday first, so 0x41 (01000001)
                // gives the Sun then Sat strings. A mask with no day bits, such as 0, yields an
                // empty string.
                String ste = String.valueOf(st.charAt(i));
                switch (i){
                    case 0:
                        backStr = ste.equals("1") ? backStr + context.getResources().getString(R.string.HY_Sat)+", ":backStr;
                        break;
                    case 1:
                        backStr = ste.equals("1") ? backStr + context.getResources().getString(R.string.HY_Fri)+", ":backStr;
                        break;
                    case 2:
                        backStr = ste.equals("1") ? backStr + context.getResources().getString(R.string.HY_Thu)+", ":backStr;
                        break;
                    case 3:
                        backStr = ste.equals("1") ? backStr + context.getResources().getString(R.string.HY_Wed)+", ":backStr;
                        break;
                    case 4:
                        backStr = ste.equals("1") ? backStr + context.getResources().getString(R.string.HY_Tue)+", ": backStr;
                        break;
                    case 5:
                        backStr = ste.equals("1") ? backStr + context.getResources().getString(R.string.HY_Mon)+", ": backStr;
                        break;
                    case 6:
                        backStr = ste.equals("1") ? backStr + context.getResources().getString(R.string.HY_Sun)+", ": backStr;
                        break;
                }
            }
            //如果字符串以", "结尾，去掉
            if(backStr.endsWith(", ")){
                backStr = backStr.substring(0,backStr.length()-2);
            }
            return backStr;
        }
    }

    //时间转换为00:00格式
    public String getTimeStr(int temp){
        // Zero means no time was set and returns this fixed English text instead of 00:00.
        if(temp == 0){
            return "No Set";
        }else {
            // Splits temp into whole hours and remaining minutes, each zero-padded to two digits,
            // so 605 gives 10:05. Hours are not wrapped at 24, so 1500 gives 25:00.
            String hour = String.valueOf(temp/60);
            hour = hour.length()< 2?"0"+hour: hour;
            String min = String.valueOf(temp%60);
            min = min.length() < 2? "0" +min :min;
            return hour + ":" +min;
        }

    }

    /**
     * Only triggers a redraw and reloads nothing, so the list passed to the constructor must
     * already hold the changes.
     */
    public void reFlushSchedulingUI(){
        notifyDataSetChanged();
    }

}
