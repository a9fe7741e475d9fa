/*
 * Lets the user pick the scene that a single or double click on a device input triggers. init maps
 * the incoming ble id to a scene id so a row can be preselected, and onResume reloads the current
 * network's scenes. A list choice arrives as an INPUT_SCENE_CHECKED broadcast carrying a row
 * position, which pushes that scene's ble id to the device. When the device replies, the row is
 * checked and INPUT_SCENE_SELECT is broadcast to the screen that opened this one.
 */
package com.garmevex.blelightnew.activity_inputs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.activity_scenes.CreateSceneActivity;
import com.garmevex.blelightnew.adapter.InputSceneListAdapter;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Scenes;
import com.garmevex.blelightnew.callback.MeshReceiverDataCallback;
import com.garmevex.blelightnew.db.ScenesDao;
import com.garmevex.blelightnew.http.BleSensorConstans;

import java.util.ArrayList;
import java.util.List;

public class SceneListActivity extends BaseActivity {
    @Bind(R.id.scene_list_header)
    View headerView;
    @Bind(R.id.scene_list_connect_status)
    View connect_status;
    @Bind(R.id.scene_list_listview)
    ListView scene_list_listview;
    /**
     * Handed to the adapter at creation, then refilled in place in onResume rather than
     * reassigned.
     */
    List<Scenes> list = new ArrayList<>();
    InputSceneListAdapter adapter;
    ScenesDao sceneDao;
    /**
     * Holds the ble id from the intent until init maps it to a scene id; after that it is the
     * scene id to show as checked.
     */
    int sceneId;
    int deviceId;
    int inputId;
    boolean isSingleClick;

    InputSceneReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_list);
        ButterKnife.bind(this);
        init();
    }

    private void init() {

        Intent intent = getIntent();
        deviceId = intent.getIntExtra("deviceId", 0);
        sceneId = intent.getIntExtra("sceneId", -1);
        inputId = intent.getIntExtra("inputId", 0);
        // Defaults to true, so a caller that omits the flag sets the single-click scene.
        isSingleClick = intent.getBooleanExtra("isSingleClick", true);
        sceneDao = new ScenesDao(this);

        setHeaderViewBack(headerView, true,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.HY_SelectScene);
        setHeaderViewRight(headerView, false,null);
        setConnectStatus(connect_status);

        adapter = new InputSceneListAdapter(this, list);
        // The value passed in is the scene's ble id on the device; the list checks by scene id.
        int bleId = sceneId;
        // If several scenes share the ble id, the last one wins. If none matches, sceneId keeps
        // the passed value and no row is preselected.
        for (Scenes s : sceneDao.getSenenByNid(BleSensorConstans.currentNid)) {
            if (s.getBleId() == bleId) {
                sceneId = s.getSceneId();
                adapter.setCheckSceneId(sceneId);
            }
        }

        scene_list_listview.setAdapter(adapter);

        receiver = new InputSceneReceiver();
        myRegisterReceiver(receiver,"com.hytronik.blesensor.INPUT_SCENE_CHECKED");

    }


    class InputSceneReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.hytronik.blesensor.INPUT_SCENE_CHECKED")){
                // The position indexes list, and a missing extra falls back to row 0.
                int position = intent.getIntExtra("position",0);
                Scenes scene = list.get(position);
                // The choice is stored now but is only shown as checked once the device replies.
                sceneId = scene.getSceneId();
                int bleId = scene.getBleId();
                // Both calls send the scene's ble id cast to a byte: in the seventh argument for a
                // single click and the eighth for a double click, with -1 elsewhere.
                if (isSingleClick)
                    MyApp.lightModulatorPact.push_operate_setting(deviceId,inputId,(byte) -1,(byte) -1,-1,-1,(byte) bleId,-1);
                else
                    MyApp.lightModulatorPact.push_operate_setting(deviceId,inputId,(byte) -1,(byte) -1,-1,-1,-1,(byte) bleId);
            }
        }
    }

    @Override
    protected void onResume() {
        // Reloading on every resume picks up scenes added in CreateSceneActivity after the dialog
        // below sends the user there.
        list.clear();
        list.addAll(sceneDao.getSenenByNid(BleSensorConstans.currentNid));
        adapter.notifyDataSetChanged();

        MyApp.meshManager.setReceiverDataCallback(new MeshReceiverDataCallback() {
            @Override
            public void receiverData(int outH, int intH, byte[] params) {
                if (params[0]==0){
                    if (params[1] == 10){
                        // Any reply whose first two bytes are 0 and 10 checks the last picked
                        // scene and notifies the opener; no further bytes are read.
                        adapter.setCheckSceneId(sceneId);
                        adapter.notifyDataSetChanged();
                        sendBroadcast(new Intent("com.hytronik.blesensor.INPUT_SCENE_SELECT"));
                    }
                }
            }
        });
        // With no scenes, the user can create one or leave, and this offer repeats on every resume
        // while the list stays empty.
        if (list.size()<1){
            alertDeleteDialog(getResources().getString(R.string.HY_SceneListWarning), getResources().getString(R.string.HY_OK), getResources().getString(R.string.HY_Cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDeleteDialog();
                    jumpTo(CreateSceneActivity.class);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeDeleteDialog();
                    finish();
                }
            });
        }

        super.onResume();
    }





    @Override
    protected void onPause() {
        MyApp.meshManager.setReceiverDataCallback(null);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        myUnRegisterReceiver(receiver);
        super.onDestroy();
    }

}
