/*
 * Lets the user set a scheduling fade value from 0 to 127 with plus and minus buttons, shown while
 * a check box is on. init reads the starting value from the launching intent, and the check box
 * listener keeps isCheck and the stepper's visibility in step. On done, the value is broadcast, or
 * 0 when the box is off, and the screen closes.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.util.NetUtil;

public class FadeActivity extends BaseActivity {

    @Bind(R.id.fade_header)
    View headerView;
    @Bind(R.id.fade_connect_status)
    View connect_status;
    @Bind(R.id.fade_check)
    CheckBox fade_check;
    @Bind(R.id.fade_addsub_layout)
    LinearLayout fade_addsub_layout;
    @Bind(R.id.fade_num)
    TextView fade_num;

    /**
     * Mirrors the check box. Only the change listener writes it, and the done branch reads it to
     * choose between fade and 0.
     */
    boolean isCheck;

    /**
     * Current stepper value, kept within 0..127 by the plus and minus branches.
     */
    int fade = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fade);
        ButterKnife.bind(this);

        init();

    }

    private void init() {

        //设置导航
        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.HY_FadeTime);
        setHeaderViewRight(headerView, false, null);

        //设置网关连接状态
        setConnectStatus(connect_status);


        fade_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    fade_addsub_layout.setVisibility(View.VISIBLE);
                    isCheck = true;
                } else {
                    fade_addsub_layout.setVisibility(View.GONE);
                    isCheck = false;
                }
            }
        });

        // 255 is shown as 0. For example, an extra of 20 stays 20 and ticks the box.
        fade = getIntent().getIntExtra("fade", 0);
        if (fade == 255) {
            fade = 0;
        }
        // The listener is attached above, so this call also shows the stepper and sets isCheck. A
        // value of 0 leaves the box off.
        if (fade!=0){
            fade_check.setChecked(true);
        }

        fade_num.setText(String.valueOf(fade));
    }


    @OnClick({R.id.fade_add, R.id.fade_sub, R.id.fade_done})
    public void onClick(View v) {

        // Every button, done included, only toasts and returns unless both the mesh and the
        // network are connected, with the mesh checked first.
        if (!MyApp.meshManager.isConnected()) {
            toast(R.string.HY_MeshNoConnected);
            return;
        }

        if (!NetUtil.isNetworkConnected(FadeActivity.this)) {
            toast(R.string.HY_NetworkExceptions);
            return;
        }

        switch (v.getId()) {
            case R.id.fade_add:
                // At 126 a tap gives 127; at 127 nothing changes. The minus branch stops at 0 the
                // same way.
                if (fade < 127 && fade >= 0) {
                    fade++;
                    fade_num.setText(String.valueOf(fade));
                }
                break;
            case R.id.fade_sub:
                if (fade <= 127 && fade > 0) {
                    fade--;
                    fade_num.setText(String.valueOf(fade));
                }
                break;
            case R.id.fade_done:
                Intent intent = new Intent("com.hytronik.blesensor.CREATE_SCHEDULING_FADE");
                if (isCheck) {
                    intent.putExtra("fade", fade);
                } else {
                    intent.putExtra("fade", 0);
                }
                sendBroadcast(intent);
                finish();
                break;
        }
    }
}
