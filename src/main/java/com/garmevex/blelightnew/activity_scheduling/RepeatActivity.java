/*
 * Lets the user pick the weekdays a schedule repeats on and returns them as one 8-bit number. The
 * incoming "repeat" extra is split into binary digits held in the string array repeat, whose slots
 * 1 to 7 stand for Saturday through Sunday and drive the checkboxes. A tap on a day row flips both
 * the checkbox and its slot. Done checks mesh and network connectivity, rebuilds the number from
 * the slots and broadcasts it before closing.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.util.NetUtil;

import java.util.Arrays;

public class RepeatActivity extends BaseActivity {

    @Bind(R.id.check_monday)
    CheckBox check_monday;
    @Bind(R.id.check_tuesday)
    CheckBox check_tuesday;
    @Bind(R.id.check_wednesday)
    CheckBox check_wednesday;
    @Bind(R.id.check_thursday)
    CheckBox check_thursday;
    @Bind(R.id.check_friday)
    CheckBox check_friday;
    @Bind(R.id.check_saturday)
    CheckBox check_saturday;
    @Bind(R.id.check_sunday)
    CheckBox check_sunday;
    @Bind(R.id.repeat_header)
    View headerView;
    @Bind(R.id.repeat_connect_status)
    View connect_status;
    /**
     * Holds one binary digit per slot, most significant first: slot 0 is the 128 bit, slot 1
     * Saturday (64), slot 2 Friday (32), and so on down to slot 7 Sunday (1). The initial contents
     * equal 128 with no days chosen.
     */
    String repeat[] = {"1","0","0","0","0","0","0","0"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        // A missing extra reads as 0, which leaves every day unchecked.
        int repeat = intent.getIntExtra("repeat",0);
        initRepeat(repeat);

        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.HY_Repeat);
        setHeaderViewRight(headerView, false, null);
        setConnectStatus(connect_status);
    }

    /**
     * Example: mode 5 gives "101", padded to "00000101"; slot 5 turns Tuesday on, slot 7 turns
     * Sunday on, and all other days are set off.
     */
    public void initRepeat(int mode){
        String str = Integer.toBinaryString(mode);
        // Values above 255, and any negative value (whose binary form has 32 digits), return here,
        // leaving the array at its current contents and every checkbox in its layout state.
        if(str.length() > 8){
            return;
        }
        // Left-pads with zeros so each character lines up with its fixed weekday slot however
        // short the binary form is.
        if(str.length() != 8){
            String string = "";
            for(int i=0;i<8 - str.length();i++){
                string += "0";
            }
            str = string + str;
        }
        for(int i=0;i<str.length();i++){
            String repeatItem = String.valueOf(str.charAt(i));
            // Slot 0 is copied too, but it has no checkbox, so the switch has no case 0.
            repeat[i] = repeatItem;
            switch (i){
                case 1:
                    if(repeatItem.equals("0")){
                        check_saturday.setChecked(false);
                    }else {
                        check_saturday.setChecked(true);
                    }
                    break;
                case 2:
                    if(repeatItem.equals("0")){
                        check_friday.setChecked(false);
                    }else {
                        check_friday.setChecked(true);
                    }
                    break;
                case 3:
                    if(repeatItem.equals("0")){
                        check_thursday.setChecked(false);
                    }else {
                        check_thursday.setChecked(true);
                    }
                    break;
                case 4:
                    if(repeatItem.equals("0")){
                        check_wednesday.setChecked(false);
                    }else {
                        check_wednesday.setChecked(true);
                    }
                    break;
                case 5:
                    if(repeatItem.equals("0")){
                        check_tuesday.setChecked(false);
                    }else {
                        check_tuesday.setChecked(true);
                    }
                    break;
                case 6:
                    if(repeatItem.equals("0")){
                        check_monday.setChecked(false);
                    }else {
                        check_monday.setChecked(true);
                    }
                    break;
                case 7:
                    if(repeatItem.equals("0")){
                        check_sunday.setChecked(false);
                    }else {
                        check_sunday.setChecked(true);
                    }
                    break;
            }
        }
    }

    @OnClick({R.id.check_sunday_layout, R.id.check_monday_layout, R.id.check_tuesday_layout, R.id.check_wednesday_layout, R.id.check_thursday_layout,
            R.id.check_friday_layout, R.id.check_saturday_layout,R.id.repeat_done})
    public void onClick(View view) {
        // Each day row toggles from the checkbox's current state, not from the array, and writes
        // the slot and the checkbox together so the two stay in step.
        switch (view.getId()) {
            case R.id.check_sunday_layout:
                if(!check_sunday.isChecked()){
                    repeat[7] = "1";
                    check_sunday.setChecked(true);
                }else {
                    repeat[7] = "0";
                    check_sunday.setChecked(false);
                }
                break;
            case R.id.check_monday_layout:
                if(!check_monday.isChecked()){
                    repeat[6] = "1";
                    check_monday.setChecked(true);
                }else {
                    repeat[6] = "0";
                    check_monday.setChecked(false);
                }
                break;
            case R.id.check_tuesday_layout:
                if(!check_tuesday.isChecked()){
                    repeat[5] = "1";
                    check_tuesday.setChecked(true);
                }else {
                    repeat[5] = "0";
                    check_tuesday.setChecked(false);
                }
                break;
            case R.id.check_wednesday_layout:
                if(!check_wednesday.isChecked()){
                    repeat[4] = "1";
                    check_wednesday.setChecked(true);
                }else {
                    repeat[4] = "0";
                    check_wednesday.setChecked(false);
                }
                break;
            case R.id.check_thursday_layout:
                if(!check_thursday.isChecked()){
                    repeat[3] = "1";
                    check_thursday.setChecked(true);
                }else {
                    repeat[3] = "0";
                    check_thursday.setChecked(false);
                }
                break;
            case R.id.check_friday_layout:
                if(!check_friday.isChecked()){
                    repeat[2] = "1";
                    check_friday.setChecked(true);
                }else {
                    repeat[2] = "0";
                    check_friday.setChecked(false);
                }
                break;
            case R.id.check_saturday_layout:
                if(!check_saturday.isChecked()){
                    repeat[1] = "1";
                    check_saturday.setChecked(true);
                }else {
                    repeat[1] = "0";
                    check_saturday.setChecked(false);
                }
                break;
            case R.id.repeat_done:
                // Both a mesh connection and a network connection are required; if either is
                // missing, the user sees a toast and the screen stays open with the selection
                // kept.
                if(!MyApp.meshManager.isConnected()){
                    toast(R.string.HY_MeshNoConnected);
                    return ;
                }
                if(!NetUtil.isNetworkConnected(this)){
                    toast(R.string.HY_NetworkExceptions);
                    return ;
                }
                // The leading bit stays "1" only when no day is picked, so the array matches the
                // default pattern, which gives 128. Any other content clears it.
                repeat[0] = "1";
                if(Arrays.equals(repeat, new String[]{"1","0","0","0","0","0","0","0"})){
                    repeat[0] = "1";
                }else {
                    repeat[0] = "0";
                }
                // Joins the eight slots into a binary string; for example, choosing Monday and
                // Friday gives "00100010".
                String item = "";
                for(int i=0;i<repeat.length;i++){
                    item += repeat[i];
                }
                Intent intent = new Intent("com.hytronik.blesensor.CREATE_SCHEDULING_REPEAT");
                // This int is a local variable that shadows the array field. Parsing "00100010" in
                // base 2 gives 34, and an empty selection gives 128.
                int repeat = Integer.parseInt(item, 2);
                intent.putExtra("repeat",repeat);
                // The result goes out as a broadcast, not as an activity result, so it reaches
                // whatever receiver listens for this action.
                sendBroadcast(intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        // Returns slot 0 to its starting value each time the screen leaves the foreground,
        // matching the array's initial contents.
        repeat[0] = "1";
        super.onPause();
    }

}
