/*
 * Lists the stored scenes of the current node with the scene whose id was passed in already
 * checked. A tap turns the tapped scene's devices into a JSON array of did, lightness, colorTemp
 * and onOff values and broadcasts it, together with the scene id and bleID, as
 * CREATE_SCHEDULING_LIGHTS. The screen stays open after a tap and moves the check mark, so each
 * later tap sends a new broadcast. Taps are ignored with a toast while the mesh is disconnected.
 */
package com.garmevex.blelightnew.activity_scheduling;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.adapter.SelectSceneAdapter;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.SceneDevice;
import com.garmevex.blelightnew.bean.Scenes;
import com.garmevex.blelightnew.db.ScenesDao;
import com.garmevex.blelightnew.http.BleSensorConstans;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectSceneActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    @Bind(R.id.select_scene_header)
    View headerView;
    @Bind(R.id.select_scene_connect_status)
    View connect_status;
    @Bind(R.id.select_scene_listview)
    ListView select_scene_listview;

    List<Scenes> list = new ArrayList<Scenes>();
    ScenesDao sceneDao;
    SelectSceneAdapter adapter;
    int sceneId;
    JSONArray jsonArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_scene);
        ButterKnife.bind(this);
        init();
    }


    private void init() {
        // Defaults to 0 when absent, in which case the adapter is given 0 as the checked scene id.
        sceneId = getIntent().getIntExtra("sceneId", 0);
        sceneDao = new ScenesDao(this);

        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.HY_SelectScene);
        setHeaderViewRight(headerView, false, null);

        setConnectStatus(connect_status);

        // The scenes are loaded once here and are not reloaded while the screen is open.
        list.addAll(sceneDao.getSenenByNid(BleSensorConstans.currentNid));
        adapter = new SelectSceneAdapter(this, list);

        adapter.setCheckedSceneId(sceneId);
        select_scene_listview.setAdapter(adapter);

        select_scene_listview.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
        if (!MyApp.meshManager.isConnected()) {
            toast(R.string.HY_NetworkExceptions);
            return;
        }
        // only the devices of the scene picked now are sent
        jsonArray = new JSONArray();
        Scenes scene = list.get(position);
        // For example, a scene with two devices yields an array of two objects, each carrying that
        // device's did, lightness, colorTemp and onOff.
        List<SceneDevice> devices = sceneDao.getDeviceList(scene.getSceneId());
        for (SceneDevice temp : devices) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("did", temp.getDid());
                jsonObject.put("lightness", temp.getLightness());
                jsonObject.put("colorTemp", temp.getColorTemp());
                jsonObject.put("onOff", temp.getOnOff());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        Intent intent = new Intent("com.hytronik.blesensor.CREATE_SCHEDULING_LIGHTS");
        // Receivers must read these extras using the exact keys shown, including "sclectScene" and
        // "scene_dev_list".
        intent.putExtra("sclectScene", true);
        intent.putExtra("sceneId",scene.getSceneId());
        intent.putExtra("bleID",scene.getBleId());

        intent.putExtra("scene_dev_list", jsonArray.toString());
        sendBroadcast(intent);

        // The check mark follows the last tapped scene, and it moves only after the broadcast has
        // been sent.
        adapter.setCheckedSceneId(scene.getSceneId());
        adapter.notifyDataSetChanged();
    }


}
