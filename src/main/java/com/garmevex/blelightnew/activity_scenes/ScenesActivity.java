/*
 * Shows the scenes of the current network (BleSensorConstans.currentNid) in a two-column grid,
 * read through ScenesDao. onCreate binds the views, then init sets up the header and the adapter.
 * onResume re-reads the DAO each time the screen comes back, so scenes created or edited on the
 * screens it opens appear without restarting. The create button opens CreateSceneActivity in
 * create mode, and tapping a cell opens EditSceneMenu with that scene.
 */
package com.garmevex.blelightnew.activity_scenes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity.BaseActivity;
import com.garmevex.blelightnew.adapter.ScenesListAdapter;
import com.garmevex.blelightnew.bean.Scenes;
import com.garmevex.blelightnew.db.ScenesDao;
import com.garmevex.blelightnew.http.BleSensorConstans;

import java.util.ArrayList;
import java.util.List;

public class ScenesActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    @Bind(R.id.scenes_header)
    View headerView;
    @Bind(R.id.scenes_connect_status)
    View connect_status;
    @Bind(R.id.scenes_listview)
    RecyclerView scenes_listview;

    ScenesDao sceneDao;

    /**
     * Holds the scenes in grid order; onItemClick indexes into it, so it must always mirror what
     * the adapter shows.
     */
    List<Scenes> list = new ArrayList<Scenes>();
    ScenesListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenes);
        // Binding must follow setContentView and come before init, because init uses the bound
        // views.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        sceneDao = new ScenesDao(this);
        setHeaderViewBack(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setHeaderViewTitlt(headerView, R.string.HY_Scenes);
        setHeaderViewRight(headerView, false, null);
        setConnectStatus(connect_status);
        // onResume also runs right after onCreate, so on first launch the DAO is queried twice;
        // this first load only gives the adapter its initial data.
        list.addAll(sceneDao.getSenenByNid(BleSensorConstans.currentNid));
        adapter = new ScenesListAdapter(R.layout.scenes_list_item, this, list);

        // Two-column grid of scenes
        scenes_listview.setLayoutManager(new GridLayoutManager(this, 2));
        scenes_listview.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {

        // The list is cleared and refilled in place rather than replaced, because the activity's
        // later clicks read it by position. The adapter gets listScenes, which holds the same
        // elements in the same order.
        list.clear();
        List<Scenes> listScenes = sceneDao.getSenenByNid(BleSensorConstans.currentNid);
        list.addAll(listScenes);
        adapter.setNewData(listScenes);
        adapter.notifyDataSetChanged();

        super.onResume();
    }

    @OnClick({R.id.create_scene})
    public void onClick(View v) {
        Intent intent = new Intent(this, CreateSceneActivity.class);
        intent.putExtra("isUpdate", false);
        startActivity(intent);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A position outside the list is ignored, so no EditSceneMenu opens for it.
        if (list.size() > position) {
            Intent intent = new Intent(this, EditSceneMenu.class);
            intent.putExtra("scene", list.get(position));
            startActivity(intent);
            // Passing zero for both animations turns off the window transition into the edit menu.
            overridePendingTransition(0,0 );
        }
    }
}
