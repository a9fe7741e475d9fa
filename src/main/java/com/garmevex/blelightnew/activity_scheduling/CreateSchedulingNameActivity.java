/*
 * Edits a schedule's name. init pre-fills the text box from the "scheduleName" extra. onClick
 * broadcasts the typed name under the CREATE_SCHEDULING_NAME action that CreateSchedulActivity's
 * receiver handles, then closes the screen. The name goes back only through that broadcast, not as
 * an activity result.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;

public class CreateSchedulingNameActivity extends BaseActivity {
    @Bind(R.id.create_scehu_name_header)
    View headerView;
    /**
     * Holds the incoming name when one was passed. onClick reads the text box instead, so edits
     * made there are what gets sent.
     */
    String scheduleName = "";
    @Bind(R.id.create_scehu_name_name)
    EditText create_scehu_name_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_scheduling_name);
        ButterKnife.bind(this);
        init();
    }
    private void init(){
        String scheduleName1 = getIntent().getStringExtra("scheduleName");
        if(scheduleName1!=null){
            scheduleName = scheduleName1;
            create_scehu_name_name.setText(scheduleName1);
        }
        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView,R.string.HY_Name);
        setHeaderViewRight(headerView,false,null);
    }
    @OnClick(R.id.create_scehu_name_ok)
    public void onClick(View view){
        String scheduleName2 = create_scehu_name_name.getText().toString();
        // Empty text shows a toast and leaves the screen open without broadcasting anything.
        if(TextUtils.isEmpty(scheduleName2)){
            toast(R.string.HY_NotSet);
            return;
        }
        // The action string and the "scheduleName" key must match exactly what
        // CreateSchedulActivity's receiver checks and reads.
        Intent intent=new Intent("com.hytronik.blesensor.CREATE_SCHEDULING_NAME");
        intent.putExtra("scheduleName",scheduleName2);
        sendBroadcast(intent);
        finish();
    }
}
