package com.garmevex.blelightnew.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.adapter.BasePagerAdapter;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.csrble.MeshManager;
import com.garmevex.blelightnew.fragment.BaseFragment;
import com.garmevex.blelightnew.fragment.HomeFragment;
import com.garmevex.blelightnew.fragment.MyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen. A pager holds the lighting home (page 0) and the account page (page 1), switched by
 * a two-tab bottom bar. The bar is hidden while HomeFragment has a side menu open.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

    ViewPager viewPager;
    View bottomBar;
    TextView tabHome;
    TextView tabMy;
    BasePagerAdapter pagerAdapter;
    List<BaseFragment> fragmentList = new ArrayList<>();
    HideBarReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragments use the mesh manager as soon as their views exist. Splash leaves it unset
        // when the automatic login fails, so it is made sure of here.
        if (MyApp.meshManager == null) {
            MyApp.meshManager = MeshManager.getMeshManagerInstance();
        }
        MyApp.mainActivity = this;
        setContentView(R.layout.activity_home);
        init();
    }

    private void init() {
        viewPager = (ViewPager) findViewById(R.id.home_viewpager);
        bottomBar = findViewById(R.id.home_bottom_bar);
        tabHome = (TextView) findViewById(R.id.home_tab_home);
        tabMy = (TextView) findViewById(R.id.home_tab_my);
        tabHome.setOnClickListener(this);
        tabMy.setOnClickListener(this);

        fragmentList.add(new HomeFragment());
        fragmentList.add(new MyFragment());
        pagerAdapter = new BasePagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(0);

        receiver = new HideBarReceiver();
        myRegisterReceiver(receiver, "com.hytronik.blesensor.IS_HIDE_ACTION_BAR");
    }

    private void selectTab(int position) {
        int selected = getResources().getColor(R.color.colorPrimary);
        int normal = 0xFF757575;
        tabHome.setTextColor(position == 0 ? selected : normal);
        tabMy.setTextColor(position == 1 ? selected : normal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_tab_home:
                viewPager.setCurrentItem(0);
                break;
            case R.id.home_tab_my:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            myUnRegisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    /**
     * HomeFragment sends "isHide" true when it opens a side menu and false when it closes it.
     */
    class HideBarReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isHide = intent.getBooleanExtra("isHide", false);
            bottomBar.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }
    }
}
