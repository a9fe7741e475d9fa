/*
 * Lets the user choose what a schedule controls: individual devices, through
 * SchedulinglightsActivity, or a stored scene, through SelectSceneActivity. The device list,
 * update flag, scene id and bleID arrive as intent extras and are passed on to whichever screen is
 * chosen. Both choices are blocked with a toast while the mesh is not connected. The scene choice
 * opens only when the current node has at least one stored scene.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.db.ScenesDao;
import com.garmevex.blelightnew.http.BleSensorConstans;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 创建定时 选择灯具界面  分为 选择灯具  和 选择场景 两类
 */
public class SelectLightsActivity extends BaseActivity {


    @Bind(R.id.select_light_header)
    View headerView;
    @Bind(R.id.select_light_connect_status)
    View  connect_status;

    ScenesDao   sceneDao;
    JSONArray   devices;
    boolean isUpdate;
    /**
     * Both default to 0 when the launching intent does not carry them.
     */
    int sceneId,bleID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_lights);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        sceneDao = new ScenesDao(this);
        Intent intent = getIntent();
        sceneId = intent.getIntExtra("scene_id",0);
        isUpdate = intent.getBooleanExtra("isUpdate",false);
        bleID = intent.getIntExtra("bleID",0);
        // devices stays null when the extra is missing or is not a valid JSON array. Both cases
        // lead to the device screen opening without a preselection.
        String devicesTemp = intent.getStringExtra("devices");
        if(devicesTemp!=null){
            try {
                devices = new JSONArray(devicesTemp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.HY_SelectScene);
        setHeaderViewRight(headerView,false,null);
        setConnectStatus(connect_status);
    }

    @OnClick(value = {R.id.select_light_device, R.id.select_light_scene})
    public void onClick(View v) {
        // The check comes before the switch, so neither target screen can open without a mesh
        // connection.
        if (!MyApp.meshManager.isConnected()){
            toast(R.string.HY_MeshNoConnected);
            return;
        }
        switch (v.getId()) {
            case R.id.select_light_device:
                Intent intent = new Intent(this,SchedulinglightsActivity.class);
                // Only a non-empty array is forwarded, so an empty "[]" behaves the same as no
                // preselection.
                if (devices != null && devices.length() > 0){
                    intent.putExtra("devices",devices.toString());
                }
                // In update mode the existing schedule's scene id and bleID travel with the
                // request, so the device screen can change that schedule instead of making a new
                // one.
                if(isUpdate){
                    intent.putExtra("isUpdate",true);
                    intent.putExtra("scene_id",sceneId);
                    intent.putExtra("bleID",bleID);
                }

                startActivity(intent);
                break;
            case R.id.select_light_scene:
                if(sceneDao.getSenenByNid(BleSensorConstans.currentNid).size()>0){
                    Intent intent1 = new Intent(this,SelectSceneActivity.class);
                    // The id received as "scene_id" is passed on under the key "sceneId", which is
                    // the key SelectSceneActivity reads to mark the current scene.
                    intent1.putExtra("sceneId",sceneId);
                    startActivity(intent1);
                }else
                    toast(R.string.HY_NotScene);

                break;
            default:
                break;
        }
    }
}
