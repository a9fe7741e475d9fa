/*
 * Drives a mesh lighting home screen with three areas: a left panel of saved networks, a main grid
 * of rooms that have devices, and right panels for per-network actions and for one room's devices.
 * A network can be restored from the saved position on first resume, tapped, or announced by
 * broadcast. Each of these updates BleSensorConstans.currentNid, netWorkPosition and the mesh key,
 * and then reFresh, refreshRightMenu and isholidy rebuild the views from the local DAOs. Live
 * state arrives through receiverData and through MainReceiver broadcasts, and both write MyApp.sp
 * and redraw adapters. initViews must bind and build every view before onResume touches them.
 */
package com.garmevex.blelightnew.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.activity_device.AddDeviceActivity;
import com.garmevex.blelightnew.activity_holiday.HolidayListActivity;
import com.garmevex.blelightnew.activity_inputs.ConfigureInputsActivity;
import com.garmevex.blelightnew.activity_inputs.DeviceListActivity;
import com.garmevex.blelightnew.activity_network.CreateNetMenuNew;
import com.garmevex.blelightnew.activity_network.NetworkSettingActivity;
import com.garmevex.blelightnew.activity_scenes.ScenesActivity;
import com.garmevex.blelightnew.activity_scheduling.AwakeActivity;
import com.garmevex.blelightnew.activity_scheduling.SchedulingsActivity;
import com.garmevex.blelightnew.activity_user.AccountActivity;
import com.garmevex.blelightnew.activity_user.ManagerUserActivity;
import com.garmevex.blelightnew.adapter.MainRecyclerViewAdapter;
import com.garmevex.blelightnew.adapter.MainRightDevListRecyclerAdapter;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.Device;
import com.garmevex.blelightnew.bean.NetWork;
import com.garmevex.blelightnew.bean.Rooms;
import com.garmevex.blelightnew.bean.Scenes;
import com.garmevex.blelightnew.bean.Schedulings;
import com.garmevex.blelightnew.bean.UserNetwork;
import com.garmevex.blelightnew.callback.HttpRequestCallback;
import com.garmevex.blelightnew.callback.MeshConnectCallback;
import com.garmevex.blelightnew.callback.MeshReceiverDataCallback;
import com.garmevex.blelightnew.db.DevicesDao;
import com.garmevex.blelightnew.db.NetworkDao;
import com.garmevex.blelightnew.db.RoomsDao;
import com.garmevex.blelightnew.db.ScenesDao;
import com.garmevex.blelightnew.db.SchedulingDao;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;
import com.garmevex.blelightnew.http.beans.LoginResultObj;
import com.garmevex.blelightnew.systemble.BluetoothLe;
import com.garmevex.blelightnew.util.BaseParamsUtil;
import com.garmevex.blelightnew.util.SharedPreferenceUtil;
import com.garmevex.blelightnew.util.TimerUtils;
import com.garmevex.blelightnew.viewholder.BaseFontViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * Takes on four listener roles at once. It handles taps on every right-menu row through onClick,
 * pull-to-refresh on the main area through onRefresh, mesh packets through receiverData, and taps
 * on the network grid through onItemClick.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, MeshReceiverDataCallback, BaseQuickAdapter.OnItemClickListener {


    @Bind(R.id.main_header)
    View headerView;
    /**
     * Cached root view. initViews returns it on later calls, so the layout is inflated, bound and
     * initialised once per fragment instance.
     */
    private View view;
    @Bind(R.id.drawerlayout)
    DrawerLayout drawerlayout;
    @Bind(R.id.left_menu)
    View left_menu;
    ImageView left_menu_headerImage;
    TextView left_menu_headerText;
    RecyclerView network_listView;
    @Bind(R.id.right_menu_view)
    FrameLayout right_menu_view;
    /**
     * The action list inside right_menu_view, looked up in initRightMenu. setRightShow and the
     * header handlers toggle it against right_menu2.
     */
    View right_menu;
    @Bind(R.id.main)
    View mainView;
    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;

    NetworkDao networkDao;
    DevicesDao deviceDao;
    RoomsDao roomDao;
    ScenesDao sceneDao;
    @Bind(R.id.sw_left_refresh)
    SwipeRefreshLayout swLeftRefresh;

    NetworkRecyclerAdapter netAdapter;
    private LinearLayout ll_create_timer;
    private LinearLayout ll_create_astro_timer;

    /**
     * netList is the very list handed to netAdapter. Every refresh clears and refills it in place,
     * so the adapter keeps pointing at current data.
     */
    List<NetWork> netList = new ArrayList<>();
    /**
     * The list handed to MainRecyclerViewAdapter. reFreshRoom refills it with only the rooms that
     * contain devices.
     */
    List<Rooms> roomList = new ArrayList<>();
    /**
     * The list handed to devAdapter. reFreshDevice refills it with the devices of one room.
     */
    List<Device> devList = new ArrayList<>();
    List<Scenes> sceneList = new ArrayList<>();
    /**
     * True until the first onResume has restored the saved network position. Later resumes skip
     * that restore.
     */
    boolean isFirstInit = true;

    MainReceiver receiver;
    ImageView recyler_to_left, recyler_to_right;
    RecyclerView recylerView;
    MainRecyclerViewAdapter mainRecyclerViewAdapter;
    RecyclerView main_device_list;
    FrameLayout main_tishi;
    LinearLayout recyclerview_layout;
    @Bind(R.id.right_menu2)
    View right_menu2;
    ImageView main_room_img;
    View main_right_black;
    RecyclerView main_room_dev_list;
    MainRightDevListRecyclerAdapter devAdapter;
    View connect_status;
    BluetoothLe mBLE;
    @Bind(R.id.right_menu_headerText)
    TextView rightMenuHeaderText;
    @Bind(R.id.ll_Biological_Clock)
    LinearLayout llBiologicalClock;
    LinearLayout security;
    LinearLayout add_device;
    LinearLayout scheduling;
    SchedulingDao schedulingDao;
    LinearLayout configure_inputs;
    LinearLayout scenes;
    LinearLayout load_setting;
    LinearLayout manager_users;
    LinearLayout system_settings;

    FrameLayout security_dialog;
    ImageView security_dialog_img;
    boolean isFirst;

    /**
     * Devices of the current network, assigned by refreshRightMenu, which onResume calls. onClick
     * and the security overlay read its size to require at least one device before opening most
     * screens.
     */
    List<Device> list;

    public List<Device> getList() {
        return list;
    }

    /**
     * Index of the highlighted network row. It stays -1 until initLeftMenu loads the saved
     * position, and convert compares it with each row's layout position.
     */
    int currentNetSelectedPos = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the view once per instance and hands back the same tree afterwards.
     */
    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An Android view can have only one parent, so the cached tree is detached from its
        // previous container before being returned. Without this, attaching it again would throw.
        if (null != view) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (null != parent) {
                parent.removeView(view);
            }
            return view;
        }
        // attachToRoot is false because the fragment framework adds the returned view itself.
        view = inflater.inflate(R.layout.activity_main_item, container, false);
        // Binding must come first, because init and its helpers immediately read headerView,
        // left_menu, right_menu_view, mainView and the other bound fields.
        ButterKnife.bind(this, view);
        init();
        isFirst = true;
        // Schedules one device status query through TimerUtils with a delay argument of 200, so
        // the mesh is asked for current states soon after the screen is built.
        TimerUtils.startTimer(new TimerTask() {
            @Override
            public void run() {
                MyApp.lightModulatorPact.query_device_status(0);
            }
        }, 200);

        return view;
    }

    @Override
    public void onResume() {
        // other screens put their own receiver there: take it back for the status replies
        MyApp.meshManager.setReceiverDataCallback(this);

        // reFresh on the next line overwrites both texts. It writes the network name when a
        // network exists and empty text otherwise.
        if (BleSensorConstans.username != null) {
            left_menu_headerText.setText(BleSensorConstans.username);
            rightMenuHeaderText.setText(BleSensorConstans.username);
        }
        // This first pass uses whatever netWorkPosition already holds. On the first resume the
        // block below may change the position and refresh again.
        reFresh();
        refreshRightMenu();
        if (isFirstInit) {
            // The position is stored as a float and truncated back to int. For example, a saved
            // 2.0 becomes 2 and selects the third network when at least three exist.
            int position = (int) SharedPreferenceUtil.getFloat(getContext(), "position");
            netAdapter.setNewData(netList);
            netAdapter.notifyDataSetChanged();

            // A saved position that is not below the current list size is ignored. netWorkPosition
            // then keeps its old value, but isFirstInit is still cleared.
            if (netList != null && netList.size() > 0 && position < netList.size()) {
                BleSensorConstans.netWorkPosition = position;
                NetWork netWork = netList.get(position);
                String network_name = netWork.getNetworkName();
                BleSensorConstans.currentNid = netWork.getNid();
                MyApp.meshManager.setKey(String.valueOf(netWork.getNid()));
                left_menu_headerText.setText(network_name);
                rightMenuHeaderText.setText(network_name);
                setHeaderViewTitlt(headerView, network_name);
                // The second reFresh and refreshRightMenu run after netWorkPosition is restored,
                // so rooms and menu permissions match the restored network rather than the
                // previous one.
                reFresh();
                refreshRightMenu();
                if (left_menu.getVisibility() == View.VISIBLE) {
                    left_menu.setVisibility(View.GONE);
                }
                isholidy();
                SharedPreferenceUtil.saveFloat(getContext(), "position", position);
            }
            isFirstInit = false;
        }

        // Runs on every resume, so the security overlay follows any activation change made on
        // other screens.
        isholidy();
        super.onResume();

    }

    /**
     * Unregisters both broadcast receivers and drops every mesh connection, so leaving this screen
     * ends the mesh links it opened.
     */
    @Override
    public void onDestroy() {
        myUnRegisterReceiver(receiver);
        if (devAdapter != null) {
            devAdapter.unRegisterReceiver();
        }
        MyApp.meshManager.disConnectAll();
        super.onDestroy();
    }

    /**
     * Wires the main area: a horizontal layout for recylerView and a two-column grid for
     * main_device_list that shows roomList. It also installs the mesh connect callback and
     * registers this fragment as the data callback and pull-refresh listener.
     */
    private void initMain() {
        main_tishi = (FrameLayout) mainView.findViewById(R.id.main_tishi);
        main_device_list = (RecyclerView) mainView.findViewById(R.id.main_device_list);
        recyclerview_layout = (LinearLayout) mainView.findViewById(R.id.recyclerview_layout);
        recyler_to_left = (ImageView) mainView.findViewById(R.id.recyler_to_left);
        recyler_to_right = (ImageView) mainView.findViewById(R.id.recyler_to_right);
        recylerView = (RecyclerView) mainView.findViewById(R.id.main_recyclerView);
        security_dialog = (FrameLayout) mainView.findViewById(R.id.security_dialog);
        security_dialog_img = (ImageView) mainView.findViewById(R.id.security_dialog_img);

        connect_status = mainView.findViewById(R.id.main_connect_status);
        setConnectStatus(connect_status);

        recylerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mainRecyclerViewAdapter = new MainRecyclerViewAdapter(getActivity(), R.layout.main_list_item, roomList, deviceDao);
        main_device_list.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        main_device_list.setAdapter(mainRecyclerViewAdapter);
        // Scroll arrows only change when sceneList has more than four entries. With 6 scenes,
        // first=1 and last=4 show both arrows, while first=2 and last=5 show only the left one.
        recylerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                if (manager instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                    int first = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int last = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (sceneList.size() > 4) {
                        if (first > 0) {
                            recyler_to_left.setVisibility(View.VISIBLE);
                        } else {
                            recyler_to_left.setVisibility(View.GONE);
                        }
                        if (last < sceneList.size() - 1) {
                            recyler_to_right.setVisibility(View.VISIBLE);
                        } else {
                            recyler_to_right.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // On each mesh connection, switches to the UI thread to re-apply the key of the current
        // network, close the warning and announce CONNECTED_MESH to other receivers.
        MyApp.meshManager.setConnectCallback(new MeshConnectCallback() {
            @Override
            public void connected(String mac) {
                // The callback can fire when the fragment is no longer attached, and then
                // getActivity() returns null.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MyApp.meshManager.setKey(String.valueOf(BleSensorConstans.currentNid));
                        closeWarnning();
                        Intent intent = new Intent("com.hytronik.blesensor.CONNECTED_MESH");
                        getActivity().sendBroadcast(intent);
                    }
                });
            }

            @Override
            public void disconnected(String mac) {
            }
        });
        MyApp.meshManager.setReceiverDataCallback(this);
        swipeRefresh.setOnRefreshListener(this);
    }

    /**
     * Builds the network panel as a two-column grid over netList, with taps going to onItemClick.
     * Pulling the panel fetches the network list from the server.
     */
    private void initLeftMenu() {
        left_menu_headerImage = (ImageView) left_menu.findViewById(R.id.left_menu_headerImage);
        left_menu_headerText = (TextView) left_menu.findViewById(R.id.left_menu_headerText);
        network_listView = (RecyclerView) left_menu.findViewById(R.id.network_listView);
        ImageView add_network = (ImageView) left_menu.findViewById(R.id.add_network);
        netAdapter = new NetworkRecyclerAdapter(R.layout.netlist_item, netList);
        network_listView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        network_listView.setAdapter(netAdapter);
        netAdapter.setOnItemClickListener(this);
        left_menu_headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpTo(AccountActivity.class);
            }
        });
        add_network.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpTo(CreateNetMenuNew.class);
            }
        });
        swLeftRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Any exception from the fetch is swallowed, so the timer below is still
                // scheduled. That timer closes the dialogs and stops the spinner even if no reply
                // arrives.
                try {
                    reFlushNetData();
                } catch (Exception e) {

                }
                TimerUtils.startTimer(new TimerTask() {
                    @Override
                    public void run() {
                        closeDialog();
                        closeDeleteDialog();
                        swLeftRefresh.setRefreshing(false);
                    }
                }, 1500);
            }
        });

        left_menu.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLeftShow(false);
            }
        });

        // Loads the saved position before any tap, so convert highlights the stored network on
        // first display.
        currentNetSelectedPos = (int) SharedPreferenceUtil.getFloat(getActivity(), "position");
    }


    /**
     * Every action row shares this fragment as its click listener, so onClick dispatches by view
     * id. Both close controls hide the panel, and the header's right image opens it.
     */
    private void initRightMenu() {

        right_menu = right_menu_view.findViewById(R.id.right_menu);
        add_device = (LinearLayout) right_menu.findViewById(R.id.add_device);
        scenes = (LinearLayout) right_menu.findViewById(R.id.scenes);
        scheduling = (LinearLayout) right_menu.findViewById(R.id.scheduling);

        security = (LinearLayout) right_menu.findViewById(R.id.security);
        configure_inputs = (LinearLayout) right_menu.findViewById(R.id.configure_inputs);
        load_setting = (LinearLayout) right_menu.findViewById(R.id.load_setting);
        manager_users = (LinearLayout) right_menu.findViewById(R.id.manager_users);
        system_settings = (LinearLayout) right_menu.findViewById(R.id.system_settings);
        ll_create_timer = (LinearLayout) right_menu.findViewById(R.id.ll_create_timer);
        ll_create_timer.setOnClickListener(this);
        ll_create_astro_timer = (LinearLayout) right_menu.findViewById(R.id.ll_create_astro_timer);
        ll_create_astro_timer.setOnClickListener(this);

        add_device.setOnClickListener(this);
        scenes.setOnClickListener(this);
        scheduling.setOnClickListener(this);
        security.setOnClickListener(this);
        configure_inputs.setOnClickListener(this);
        load_setting.setOnClickListener(this);
        manager_users.setOnClickListener(this);
        system_settings.setOnClickListener(this);
        right_menu.findViewById(R.id.ll_Biological_Clock).setOnClickListener(this);
        initRightMenu2();

        right_menu_view.findViewById(R.id.v_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRightShow(false);
            }
        });


        right_menu_view.findViewById(R.id.right_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRightShow(false);
            }
        });

        headerView.findViewById(R.id.header_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRightShow(true);
            }
        });
    }

    /**
     * Builds the room-detail panel: a two-column grid over devList, filled by reFreshDevice when a
     * MAIN_REFRESH_DEVICE broadcast arrives.
     */
    private void initRightMenu2() {
        main_room_img = (ImageView) right_menu2.findViewById(R.id.main_room_img);
        main_right_black = right_menu2.findViewById(R.id.main_right_black);
        main_room_dev_list = (RecyclerView) right_menu2.findViewById(R.id.main_room_dev_list);
        devAdapter = new MainRightDevListRecyclerAdapter(getContext(), R.layout.main_right_menu2_item, devList);
        main_room_dev_list.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        main_room_dev_list.setAdapter(devAdapter);
    }

    /**
     * Opens the screen for the tapped row. Most rows open nothing while list is empty. Every
     * branch, even one that launched nothing, ends in setRightShow(false), so the menu always
     * closes after a tap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_device:
                jumpTo(AddDeviceActivity.class);
                break;
            case R.id.scenes:
                if (list.size() > 0) {
                    jumpTo(ScenesActivity.class);
                }
                break;
            case R.id.scheduling:
                if (list.size() > 0) {
                    jumpTo(SchedulingsActivity.class);
                }
                break;
            case R.id.configure_inputs:
                if (list.size() > 0) {
                    jumpTo(ConfigureInputsActivity.class);
                }
                break;
            case R.id.load_setting:
                if (list.size() > 0) {
                    Intent intent2 = new Intent(getContext(), DeviceListActivity.class);
                    intent2.putExtra("jumpType", 1);
                    startActivity(intent2);
                }

                break;
            case R.id.manager_users:
                jumpTo(ManagerUserActivity.class);
                break;
            case R.id.system_settings:
                jumpTo(NetworkSettingActivity.class);
                break;
            // Besides opening the holiday list, this row finishes the host activity.
            case R.id.security:
                if (list.size() > 0) {
                    jumpTo(HolidayListActivity.class);
                    getActivity().finish();
                }
                break;
            case R.id.ll_create_timer:
                // The two timer rows open the same scheduling screen and differ only in the
                // schedullingType extra, 1 for the timer row and 4 for the astro timer row.
                Intent intentSimpleTimer = new Intent(getActivity(), SchedulingsActivity.class);
                intentSimpleTimer.putExtra("schedullingType", 1);
                startActivity(intentSimpleTimer);
                break;
            case R.id.ll_create_astro_timer:
                Intent intentSimpleAstroTimer = new Intent(getActivity(), SchedulingsActivity.class);
                intentSimpleAstroTimer.putExtra("schedullingType", 4);
                startActivity(intentSimpleAstroTimer);
                break;
            case R.id.ll_Biological_Clock:
                if (list.size() > 0) {
                    jumpTo(AwakeActivity.class);
                }
                break;
        }
        setRightShow(false);
    }

    /**
     * Order matters here: the DAOs must exist before initMain hands deviceDao to the room adapter.
     * initMain, initLeftMenu and initRightMenu create netAdapter and the menu rows that onResume's
     * reFresh and refreshRightMenu use.
     */
    private void init() {
        networkDao = new NetworkDao(getContext());
        deviceDao = new DevicesDao(getContext());
        roomDao = new RoomsDao(getContext());
        sceneDao = new ScenesDao(getContext());
        schedulingDao = new SchedulingDao(getContext());
        mBLE = BluetoothLe.getBluetoothLe(getContext());
        mBLE.initialize();// 蓝牙初始化
        // The header's back button opens the network panel and first hides the room-detail panel.
        setHeaderViewBack(headerView, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right_menu2.setVisibility(View.GONE);
                setLeftShow(true);
            }
        });
        setHeaderViewRight(headerView, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right_menu2.setVisibility(View.GONE);
                right_menu.setVisibility(View.VISIBLE);

                refreshRightMenu();

                setRightShow(true);
            }
        });

        // The receiver listens for the nine actions below and is unregistered in onDestroy.
        receiver = new MainReceiver();
        String[] actions = {
                "com.hytronik.blesensor.UPDATE_NATWORK", "com.hytronik.blesensor.MAIN_REFRESH_DEVICE",
                "com.hytronik.blesensor.MAIN_SET_DRAWLAYOUT", "com.hytronik.blesensor.BLUETOOTH_CONNECT",
                "com.hytronik.blesensor.BLUETOOTH_DISCONNECT", "com.hytronik.blesensor.CLOSE_DRAWLAYOUT",
                "com.hytronik.blesensor.FINISH", "com.hytronik.blesensor.REFRESH_ROOM_ON_OFF", "com.hytronik.blesensor.PUSH_DIMMING"
        };
        myRegisterReceiver(receiver, actions);

        initMain();
        initLeftMenu();
        initRightMenu();
    }

    /**
     * Shows or hides the full-screen security overlay for the current network. When the security
     * scheduling is active, the header's right button is removed and the overlay image is sized to
     * three quarters of width. With width 1080, for example, 1080 * 3 / 4 gives 810 in integer
     * math. When the scheduling is inactive, the right button is restored and the overlay hidden.
     * With no record, only the overlay is hidden.
     */
    public void isholidy() {
        Schedulings schedulings = schedulingDao.getSecurity(BleSensorConstans.currentNid);
        if (schedulings != null) {
            if (schedulings.getActive() == 1) {
                setHeaderViewRight(headerView, false, null);
                security_dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the active overlay opens the holiday list only when the current
                        // network has devices.
                        if (list.size() > 0) {
                            jumpTo(HolidayListActivity.class);
                        }
                    }
                });
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) security_dialog_img.getLayoutParams();
                params.height = width * 3 / 4;
                params.width = width * 3 / 4;
                security_dialog_img.setLayoutParams(params);
                security_dialog.setVisibility(View.VISIBLE);
                security_dialog_img.setVisibility(View.VISIBLE);
            } else {
                setHeaderViewRight(headerView, true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        right_menu2.setVisibility(View.GONE);
                        right_menu.setVisibility(View.VISIBLE);

                        refreshRightMenu();

                        setRightShow(true);
                    }
                });
                security_dialog.setVisibility(View.GONE);
                security_dialog_img.setVisibility(View.GONE);
            }
        } else {
            security_dialog.setVisibility(View.GONE);
            security_dialog_img.setVisibility(View.GONE);
        }

    }

    /**
     * Reloads networks from the database and applies the entry at netWorkPosition. The method
     * expects netWorkPosition to be a valid index into the reloaded list. It sets currentNid and
     * the mesh key, titles the header and both menus, and loads that network's rooms.
     */
    public void reFresh() {
        netList.clear();
        netList.addAll(networkDao.getAllNetwork());
        netAdapter.setNewData(netList);
        netAdapter.notifyDataSetChanged();
        if (netList.size() > 0) {
            NetWork netWork = netList.get(BleSensorConstans.netWorkPosition);
            String network_name = netWork.getNetworkName();

            BleSensorConstans.currentNid = netWork.getNid();
            MyApp.meshManager.setKey(String.valueOf(netWork.getNid()));
            setHeaderViewTitlt(headerView, network_name);
            left_menu_headerText.setText(network_name);
            rightMenuHeaderText.setText(network_name);
            setHeaderViewRight(headerView, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    right_menu2.setVisibility(View.GONE);
                    right_menu.setVisibility(View.VISIBLE);

                    refreshRightMenu();

                    setRightShow(true);
                }
            });
            reFreshRoom(BleSensorConstans.currentNid);
            main_tishi.setVisibility(View.GONE);
        } else {
            BleSensorConstans.currentNid = -1;
            setHeaderViewTitlt(headerView, "");
            left_menu_headerText.setText("");
            rightMenuHeaderText.setText("");
            setHeaderViewRight(headerView, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    right_menu2.setVisibility(View.GONE);
                    right_menu.setVisibility(View.VISIBLE);

                    refreshRightMenu();

                    setRightShow(true);
                }
            });

            reFreshRoom(BleSensorConstans.currentNid);
            main_tishi.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refresh() {
        MyApp.lightModulatorPact.query_device_status(0);
    }

    /**
     * On the UI thread, keeps only the rooms of nid that contain at least one device. For example,
     * rooms A with 3 devices and B with 0 leave only A in the grid.
     */
    public void reFreshRoom(final int nid) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<Rooms> list = roomDao.getRoomsByNid(nid);
                roomList.clear();
                for (Rooms r : list) {
                    int deviceCount = deviceDao.getDeviceCountByNidAndRoomId(nid, r.getRoomId());
                    if (deviceCount > 0) {
                        roomList.add(r);
                    }

                }
                mainRecyclerViewAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fills devList on the UI thread with the devices of one room in the current network, then
     * redraws the room-detail grid.
     */
    public void reFreshDevice(final int roomId) {
        if (getActivity() == null) return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<Device> list = deviceDao.getDeviceByNidAndRoomId(BleSensorConstans.currentNid, roomId);
                devList.clear();
                devList.addAll(list);
                devAdapter.setNewData(devList);
                devAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Enables or disables right-menu rows, using colorPrimaryBar and clickable for enabled rows
     * and the selector drawable and not clickable for disabled ones. Because setOnClickListener
     * makes a view clickable, this must run after initRightMenu attaches listeners, or the
     * disabled state would be undone.
     */
    public void refreshRightMenu() {
        list = deviceDao.getDeviceByNid(BleSensorConstans.currentNid);
        int intercept = SharedPreferenceUtil.getInt(getActivity(), "intercept");
        // Per-network permissions apply only when the network has devices and the intercept
        // preference is not 1. Otherwise, add_device is the sole enabled row among those set here,
        // and manager_users is never changed here.
        if (list.size() > 0 && intercept != 1) {
            // A UserNetwork record is expected for any network that has devices, since its flags
            // are read with no null check.
            UserNetwork uNetwork = networkDao.getUNetworkByNid(BleSensorConstans.currentNid);
            if (uNetwork.getAdddeviceEnable() == 1) {
                add_device.setBackgroundColor(getResources().getColor(R.color.colorPrimaryBar));
                add_device.setClickable(true);
            } else {
                add_device.setBackgroundResource(R.drawable.menu_item_selector);
                add_device.setClickable(false);
            }
            if (uNetwork.getScenesEnable() == 1) {
                scenes.setBackgroundColor(getResources().getColor(R.color.colorPrimaryBar));
                scenes.setClickable(true);
            } else {
                scenes.setBackgroundResource(R.drawable.menu_item_selector);
                scenes.setClickable(false);
            }
            // The scheduling flag also governs security, the biological clock, system settings and
            // both timer rows.
            if (uNetwork.getSchedulingEnable() == 1) {
                scheduling.setBackgroundColor(getResources().getColor(R.color.colorPrimaryBar));
                scheduling.setClickable(true);
                security.setBackgroundColor(getResources().getColor(R.color.colorPrimaryBar));
                security.setClickable(true);
                llBiologicalClock.setBackgroundColor(getResources().getColor(R.color.colorPrimaryBar));
                llBiologicalClock.setClickable(true);
                system_settings.setBackgroundColor(getResources().getColor(R.color.colorPrimaryBar));
                system_settings.setClickable(true);
                ll_create_timer.setBackgroundColor(getResources().getColor(R.color.colorPrimaryBar));
                ll_create_timer.setClickable(true);
                ll_create_astro_timer.setBackgroundColor(getResources().getColor(R.color.colorPrimaryBar));
                ll_create_astro_timer.setClickable(true);
            } else {
                scheduling.setBackgroundResource(R.drawable.menu_item_selector);
                scheduling.setClickable(false);
                security.setBackgroundResource(R.drawable.menu_item_selector);
                security.setClickable(false);
                llBiologicalClock.setBackgroundResource(R.drawable.menu_item_selector);
                llBiologicalClock.setClickable(false);
                system_settings.setBackgroundResource(R.drawable.menu_item_selector);
                system_settings.setClickable(false);
                ll_create_timer.setBackgroundResource(R.drawable.menu_item_selector);
                ll_create_timer.setClickable(false);
                ll_create_astro_timer.setBackgroundResource(R.drawable.menu_item_selector);
                ll_create_astro_timer.setClickable(false);
            }
            if (uNetwork.getInputsEnable() == 1) {
                configure_inputs.setBackgroundColor(getResources().getColor(R.color.colorPrimaryBar));
                configure_inputs.setClickable(true);
            } else {
                configure_inputs.setBackgroundResource(R.drawable.menu_item_selector);
                configure_inputs.setClickable(false);
            }
            if (uNetwork.getSettingsEnable() == 1) {
                load_setting.setBackgroundColor(getResources().getColor(R.color.colorPrimaryBar));
                load_setting.setClickable(true);
            } else {
                load_setting.setBackgroundResource(R.drawable.menu_item_selector);
                load_setting.setClickable(false);
            }
        } else {
            add_device.setBackgroundColor(getResources().getColor(R.color.colorPrimaryBar));
            add_device.setClickable(true);
            scenes.setBackgroundResource(R.drawable.menu_item_selector);
            scenes.setClickable(false);
            scheduling.setBackgroundResource(R.drawable.menu_item_selector);
            scheduling.setClickable(false);
            security.setBackgroundResource(R.drawable.menu_item_selector);
            security.setClickable(false);
            configure_inputs.setBackgroundResource(R.drawable.menu_item_selector);
            configure_inputs.setClickable(false);
            load_setting.setBackgroundResource(R.drawable.menu_item_selector);
            load_setting.setClickable(false);
            llBiologicalClock.setBackgroundResource(R.drawable.menu_item_selector);
            llBiologicalClock.setClickable(false);
            system_settings.setBackgroundResource(R.drawable.menu_item_selector);
            system_settings.setClickable(false);
            ll_create_timer.setBackgroundResource(R.drawable.menu_item_selector);
            ll_create_timer.setClickable(false);
            ll_create_astro_timer.setBackgroundResource(R.drawable.menu_item_selector);
            ll_create_astro_timer.setClickable(false);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }

    /**
     * Reached through the binder's debounced listener on the swipe_refresh view.
     */
    @OnClick(R.id.swipe_refresh)
    public void onViewClicked() {
        Toast.makeText(getActivity(), "swipe_refresh", Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the mesh for device states and stops the spinner after 2000 ms. Replies then update the
     * views through receiverData.
     */
    @Override
    public void onRefresh() {
        MyApp.lightModulatorPact.query_device_status(0);
        try {
            // The Handler is created on the thread running onRefresh and posts back to that
            // thread's looper. The null check covers the case where unbind has already cleared
            // swipeRefresh.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Only packets whose first two bytes are 0 and 28 are handled, and data[3] must exist. For the
     * sender's device in the current network, data[3] is saved as the room's lightness in the
     * database and in MyApp.sp under the room id. The room's on/off state is saved as data[3] !=
     * 0.
     */
    @Override
    public void receiverData(final int bleId, int packet_index, final byte[] data) {
        if (data[0] == 0 && data[1] == 28) {
            if (getActivity() == null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A byte is signed, so raw values above 127 are stored as negatives; 0xC8, for
                    // example, becomes -56.
                    byte dim = data[3];
                    Device deviceByNidAndBleId = deviceDao.getDeviceByNidAndBleId(BleSensorConstans.currentNid, bleId);
                    if (deviceByNidAndBleId != null) {
                        int roomId = deviceByNidAndBleId.getRoomId();
                        roomDao.setLightness(deviceByNidAndBleId.getRoomId(), data[3]);
                        // With roomId 5 and data[3] equal to 0, key "5" gets 0 and "room_onOff5"
                        // gets false.
                        MyApp.sp.edit.putInt(String.valueOf(roomId), dim);
                        MyApp.sp.edit.putBoolean("room_onOff" + String.valueOf(deviceByNidAndBleId.getRoomId()), dim != 0);
                        MyApp.sp.edit.commit();
                        mainRecyclerViewAdapter.notifyDataSetChanged();
                        // The refresh_device broadcast lets other open screens reload device state
                        // after the change.
                        getActivity().sendBroadcast(new Intent("refresh_device"));
                    }
                }
            });
        }
    }

    /**
     * Fetches the user's networks from the server and replaces the local table. Replacement
     * happens only when the reply has code 0 and a non-empty list. Any other reply leaves the
     * table unchanged, and the 1500 timer in initLeftMenu still stops the spinner.
     */
    public void reFlushNetData() {
        closeDialog(); //先关闭dialog
        Map map = new HashMap<>();
        map.putAll(BleSensorConstans.map);
        map.put("uid", BleSensorConstans.uid);
        map.put("bundle", BaseParamsUtil.getBundleId(getActivity()));
        map.put("rtime", String.valueOf(System.currentTimeMillis()));
        // getSign receives the map after uid, bundle and rtime are already in it, so it must be
        // the last entry added.
        map.put("sign", HttpUtil.getSign(map));
        alertDialog(null, R.string.HY_SetFail);
        HttpUtil.SubmitToNet(HttpUtil.URL + "getAllNetwork", map, new HttpRequestCallback() {
            @Override
            public void callback(String result) {
                if (TextUtils.isEmpty(result)) {
                    swLeftRefresh.setRefreshing(false);
                    return;
                }
                LoginResultObj loginResult = MyApp.gson.fromJson(result, LoginResultObj.class);
                if (loginResult.getCode() == 0) {
                    List<LoginResultObj.NetInfo> netInfos = loginResult.getNetInfo();
                    if (netInfos != null && netInfos.size() > 0) {
                        // The table is cleared only once a non-empty list has arrived, so a failed
                        // or empty reply never wipes stored networks.
                        networkDao.deleteAll();//清空数据库
                        networkDao.insert(netInfos);
                        swLeftRefresh.setRefreshing(false);
                        if (getActivity() == null) return;
                        // The HTTP callback may run off the UI thread, so the adapter is updated
                        // through runOnUiThread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                netList.clear();
                                netList.addAll(networkDao.getAllNetwork());
                                netAdapter.setNewData(netList);
                                netAdapter.notifyDataSetChanged();
                                swLeftRefresh.setRefreshing(false);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Shows or hides the right action panel. The host receives IS_HIDE_ACTION_BAR with isHide
     * equal to show. Showing hides the main area and room panel, while hiding hides all right
     * views and shows the main area.
     */
    private void setRightShow(boolean show) {
        if (show) {
            Intent intent = new Intent("com.hytronik.blesensor.IS_HIDE_ACTION_BAR");
            intent.putExtra("isHide", true);
            getActivity().sendBroadcast(intent);
            right_menu_view.setVisibility(View.VISIBLE);
            right_menu.setVisibility(View.VISIBLE);
            right_menu2.setVisibility(View.GONE);
            mainView.setVisibility(View.GONE);
        } else {
            Intent intent = new Intent("com.hytronik.blesensor.IS_HIDE_ACTION_BAR");
            intent.putExtra("isHide", false);
            getActivity().sendBroadcast(intent);
            right_menu_view.setVisibility(View.GONE);
            right_menu.setVisibility(View.GONE);
            right_menu2.setVisibility(View.GONE);
            mainView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Showing only makes the left panel visible and hides the host action bar. Hiding also
     * collapses both right panels and restores the main area.
     */
    private void setLeftShow(boolean show) {
        if (show) {
            Intent intent = new Intent("com.hytronik.blesensor.IS_HIDE_ACTION_BAR");
            intent.putExtra("isHide", true);
            getActivity().sendBroadcast(intent);
            left_menu.setVisibility(View.VISIBLE);
        } else {
            Intent intent = new Intent("com.hytronik.blesensor.IS_HIDE_ACTION_BAR");
            intent.putExtra("isHide", false);
            getActivity().sendBroadcast(intent);
            left_menu.setVisibility(View.GONE);
            right_menu.setVisibility(View.GONE);
            right_menu2.setVisibility(View.GONE);
            mainView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * netWorkPosition must be set before reFresh, which reads it to choose the network.
     * currentNetSelectedPos must be set before notifyDataSetChanged, so convert highlights the
     * tapped row.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        BleSensorConstans.netWorkPosition = position;
        currentNetSelectedPos = position;
        netAdapter.setNewData(netList);
        netAdapter.notifyDataSetChanged();

        NetWork netWork = netList.get(position);
        String network_name = netWork.getNetworkName();
        BleSensorConstans.currentNid = netWork.getNid();
        MyApp.meshManager.setKey(String.valueOf(netWork.getNid()));
        setHeaderViewTitlt(headerView, network_name);
        left_menu_headerText.setText(network_name);
        rightMenuHeaderText.setText(network_name);
        reFresh();
        refreshRightMenu();
        isholidy();
        // Saved as a float to match the getFloat reads in onResume and initLeftMenu.
        SharedPreferenceUtil.saveFloat(getActivity(), "position", position);
    }

    /**
     * Draws each network as its first character plus its full name. The boolean passed to setText
     * is true only for the row at currentNetSelectedPos.
     */
    class NetworkRecyclerAdapter extends BaseQuickAdapter<NetWork, BaseFontViewHolder> {
        public NetworkRecyclerAdapter(int layoutResId,
                                      @Nullable List<NetWork> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseFontViewHolder helper, NetWork netWork) {
            String network_name = netWork.getNetworkName();
            int currentPosition = helper.getLayoutPosition();
            // A row whose network name is empty is not written at all.
            if (!TextUtils.isEmpty(network_name)) {
                String head = network_name.substring(0, 1);
                if (currentNetSelectedPos == currentPosition) {
                    helper.setText(R.id.net_name, network_name, true);
                    helper.setText(R.id.net_name_head, head);
                } else {
                    helper.setText(R.id.net_name, network_name, false);
                    helper.setText(R.id.net_name_head, head);
                }
            }
        }
    }

    /**
     * Dispatches the app's broadcasts by action string. Actions without a branch here leave the
     * screen unchanged.
     */
    class MainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reloads networks and points netWorkPosition at the entry named in net_name. With
            // duplicate names the last match wins, and with no match the position is unchanged.
            // currentNid is not changed here, so the next reFresh applies the new position.
            if (action.equals("com.hytronik.blesensor.UPDATE_NATWORK")) {
                String netWorkName = intent.getStringExtra("net_name");
                if (netWorkName == null) {
                } else {
                    netList.clear();
                    netList.addAll(networkDao.getAllNetwork());
                    for (int i = 0; i < netList.size(); i++) {
                        if (netList.get(i).getNetworkName().equals(netWorkName)) {
                            BleSensorConstans.netWorkPosition = i;
                        }
                    }
                    netAdapter.setNewData(netList);
                    netAdapter.notifyDataSetChanged();
                    network_listView.getLayoutManager().smoothScrollToPosition(network_listView, null, BleSensorConstans.netWorkPosition);
                }
            } else if (action.equals("com.hytronik.blesensor.MAIN_REFRESH_DEVICE")) {
                // Missing extras fall back to room id 0 and the bath_room image.
                final int room_id = intent.getIntExtra("roomId", 0);
                int room_res_img = intent.getIntExtra("roomResImg", R.drawable.bath_room);
                reFreshDevice(room_id);
                right_menu.setVisibility(View.GONE);
                right_menu2.setVisibility(View.VISIBLE);
                main_room_img.setImageResource(room_res_img);
                right_menu2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getContext(), "show", Toast.LENGTH_SHORT).show();
                    }
                });
                // The drawer is opened on the room panel, and touch interception is allowed again,
                // undoing MAIN_SET_DRAWLAYOUT.
                drawerlayout.openDrawer(right_menu2);
                drawerlayout.requestDisallowInterceptTouchEvent(false);
            } else if (action.equals("com.hytronik.blesensor.MAIN_SET_DRAWLAYOUT")) {
                // Stops the drawer's ancestors from intercepting touches until a
                // MAIN_REFRESH_DEVICE broadcast clears the request.
                drawerlayout.requestDisallowInterceptTouchEvent(true);
            } else if (action.equals("com.hytronik.blesensor.CLOSE_DRAWLAYOUT")) {
                right_menu_view.setVisibility(View.GONE);
                drawerlayout.closeDrawer(right_menu2);
            } else if (action.equals("com.hytronik.blesensor.FINISH")) {
                //关闭本activity
                getActivity().finish();
            } else if (action.equals("com.hytronik.blesensor.REFRESH_ROOM_ON_OFF")) {
                boolean on_off = intent.getBooleanExtra("on_off", false);
                // The dark overlay on the room panel is shown when the room is off and hidden when
                // it is on.
                if (on_off) {
                    main_right_black.setVisibility(View.GONE);
                } else {
                    main_right_black.setVisibility(View.VISIBLE);
                }
                mainRecyclerViewAdapter.setFromDev(true);
                mainRecyclerViewAdapter.notifyDataSetChanged();
            } else if (action.equals("com.hytronik.blesensor.PUSH_DIMMING")) {
                // Packets need at least six bytes. data[2] is the on/off byte, data[3] picks the
                // branch, and data[4..5] form dim_value as an unsigned big-endian 16-bit number.
                // For example, 0x01 and 0x2C give 300. The branches for data[3] values 2 to 7 also
                // need data[6] and skip packets of six bytes.
                byte[] data = intent.getByteArrayExtra("data");
                if (data == null || data.length < 6) {
                    return;
                }
                int bleId = intent.getIntExtra("bleId", 0);
                byte on_off = data[2];
                byte dim = data[3];
                int dim_value = ((data[4] & 0xff) << 8) | (data[5] & 0xff);
                // Values of data[3] outside 0 to 7, including negatives, match no case and change
                // nothing.
                switch (dim) {
                    case 0: //关灯
                        devAdapter.clearScene_dev_list();
                        mainRecyclerViewAdapter.setFromPush(false, on_off, bleId, dim_value);
                        main_right_black.setVisibility(View.VISIBLE);
                        devAdapter.setNewData(devList);
                        devAdapter.notifyDataSetChanged();
                        break;
                    case 1: //开灯
                        devAdapter.clearScene_dev_list();
                        mainRecyclerViewAdapter.setFromPush(true, on_off, bleId, dim_value);
                        main_right_black.setVisibility(View.GONE);
                        devAdapter.setNewData(devList);
                        devAdapter.notifyDataSetChanged();
                        break;
                    case 6:
                    case 7: //场景
                        if (data.length < 7) {
                            break;
                        }
                        MyApp.lightModulatorPact.scene_call(bleId, data[6]);
                        MyApp.lightModulatorPact.scene_call(bleId, data[6]);
                        devAdapter.clearScene_dev_list();
                        mainRecyclerViewAdapter.setFromPush(true, on_off, bleId, dim_value);
                        main_right_black.setVisibility(View.GONE);
                        devAdapter.setNewData(devList);
                        devAdapter.notifyDataSetChanged();
                        break;
                    case 4:
                    case 5:  //色温
                        if (data.length < 7) {
                            break;
                        }
                        // data[5] is shifted left 24 and then unsigned right 16, which moves its
                        // low eight bits to bits 8 to 15 with zero fill and drops sign extension.
                        // ORing in data[6] completes an unsigned 16-bit value. For example, 0x0F
                        // and 0xA0 give 4000, saved as 2000.
                        int k = ((data[5] << 24) >>> 16) | (data[6] & 0xff);
                        Device deviceCt = deviceDao.getDeviceByNidAndBleId(BleSensorConstans.currentNid, bleId);
                        if (deviceCt != null && (data[3] == 4 || data[3] == 5)) {

                            MyApp.sp.edit.putInt(String.valueOf(deviceCt.getDhmKey() + "cct"), k - 2000);
                        }
                        // Unlike the other branches, this one leaves the scene list, the room grid
                        // and the dark overlay untouched.
                        MyApp.sp.edit.commit();
                        devAdapter.setNewData(devList);
                        devAdapter.notifyDataSetChanged();
                        break;

                    case 2:
                    case 3: //亮度
                        if (data.length < 7) {
                            break;
                        }
                        Device deviceDim = deviceDao.getDeviceByNidAndBleId(BleSensorConstans.currentNid, bleId);
                        if (deviceDim != null && (data[3] == 2 || data[3] == 3)) {
                            // data[6] is a signed byte, so values from 0x80 up are saved as
                            // negatives under both the room-id key and the device's dim key.
                            MyApp.sp.edit.putInt(String.valueOf(deviceDim.getRoomId()), data[6]);
                            MyApp.sp.edit.putInt(String.valueOf(deviceDim.getDhmKey() + "dim"), data[6]);
                        }
                        MyApp.sp.edit.commit();
                        devAdapter.clearScene_dev_list();
                        mainRecyclerViewAdapter.setFromPush(true, on_off, bleId, dim_value);
                        main_right_black.setVisibility(View.GONE);
                        devAdapter.setNewData(devList);
                        devAdapter.notifyDataSetChanged();
                        break;
                }
            }
        }
    }
}
