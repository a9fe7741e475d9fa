/*
 * Scans for, connects to and exchanges data with several Bluetooth LE devices through one shared
 * instance made by getBluetoothLe. scanLeDevice starts a legacy LE scan on a worker thread, and
 * mLeScanCallback passes on only devices advertising the name HyBt or oeLi. The scan stops after
 * 15 seconds or when asked. connect keeps one GATT connection per address in the static
 * mBluetoothGatts list. mGattCallback then discovers services, adds their characteristics to the
 * static gattCharacteristics list and polls RSSI with one Timer shared by all connections. Reads,
 * writes and notification changes look the connection up by address, so connect must already have
 * been called for that address.
 */
package com.garmevex.blelightnew.systemble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.garmevex.blelightnew.bean.BLEDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothLe extends Service {

    public BluetoothAdapter mBluetoothAdapter;
    /**
     * One entry per device address: connect closes and drops any earlier entry for the same
     * address before adding the new one.
     */
    public static List<BluetoothGatt> mBluetoothGatts;
    /**
     * Holds the characteristics of every connected device in one list, so a UUID lookup through
     * getCharacteristic(String) cannot tell devices apart. Being copy-on-write, it can be iterated
     * while the GATT callback thread adds or removes entries.
     */
    public static List<BluetoothGattCharacteristic> gattCharacteristics;
    private Handler mHandler;
    private boolean mScanning;
    public static BluetoothLe ble;
    public BluetoothManager mBluetoothManager;
    public Context context;
    ScanDevicesThread scanThread;

    int distance_cm_min = 10;
    int distance_cm_max_near = 15;
    int distance_cm_max_middle = 50;
    int distance_cm_max_far = 100;
    int near = -65;
    int middle = -75;
    int far = -90;

    public final int rssibufferSize = 10;
    /**
     * A single timer for all connections: each new connection or service discovery cancels it and
     * polls only the newest device, and any disconnect stops polling for all devices.
     */
    Timer timer;
    public int[] rssibuffer = new int[rssibufferSize];
    public int rssibufferIndex = 0;
    public boolean rssiUsedFalg = false;


    private OnConnectListener mOnConnectListener;
    private OnDataAvailableListener mOnDataAvailableListener;
    private OnDeviceDiscoverListener onDeviceDiscoverListener;

    /**
     * START_STICKY asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Returning null means clients cannot bind to this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Creates the instance only on the first call, and only that call's context is kept; later
     * callers get the same object whatever context they pass.
     */
    public static BluetoothLe getBluetoothLe(Context c) {
        if (ble == null) {
            synchronized (BluetoothLe.class) {
                if (ble == null) {
                    ble = new BluetoothLe(c);
                }
            }
        }
        return ble;

    }

    /**
     * new Handler() binds to the calling thread's Looper, so the first getBluetoothLe call must
     * come from a thread that has one, such as the main thread.
     */
    private BluetoothLe(Context c) {
        this.context = c;
        mHandler = new Handler();
        mBluetoothGatts = new ArrayList<>();
        gattCharacteristics = new CopyOnWriteArrayList<>();
        initialize();
    }

    /**
     * Used when the system creates the service; this path sets no context and does not call
     * initialize.
     */
    public BluetoothLe() {
        super();
    }


    public boolean ismScanning() {
        return mScanning;
    }

    /**
     * 描述：设置回调.
     *
     * @param callback the new on connect callback
     */
    public void setOnConnectListener(OnConnectListener callback) {
        mOnConnectListener = callback;
    }

    /**
     * 描述：数据回调.
     *
     * @param callback the new on DataAvailable Listener
     */
    public void setOnDataAvailableListener(OnDataAvailableListener callback) {
        mOnDataAvailableListener = callback;
    }

    /**
     * 描述：设备扫描回调.
     *
     * @param callback the new on device discover callback
     */
    public void setOnDeviceDiscoverListener(OnDeviceDiscoverListener callback) {
        onDeviceDiscoverListener = callback;
    }

    /**
     * 描述：初始化Bluetooth Adapter.
     *
     * @return return true if the initialization is successful.
     */
    public boolean initialize() {
        Log.i("TAG", "initialize()");
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            return false;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            enableBtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ACTIVITY_NEW_TASK lets the request start from a context that is not an
            // Activity.
            context.startActivity(enableBtIntent);
        }
        return true;
    }

    /**
     * Turns the adapter off and fetches a fresh adapter from the given context; nothing in this
     * method turns it back on.
     */
    public BluetoothAdapter reStartBluetooth(Context c) {
        mBluetoothAdapter.disable();
        mBluetoothManager = null;
        mBluetoothAdapter = ((BluetoothManager) c.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        return mBluetoothAdapter;
    }

    /**
     * 描述：扫描设备.
     *
     * @param enable true:start scan ; false:stop scan
     */
    public void scanLeDevice(final boolean enable) {
        if (enable) {
            // Every call with true posts its own stop and drops any stop posted by an earlier call.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (scanThread != null) {
                        scanThread.interrupt();
                        scanThread = null;
                    }
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    if (onDeviceDiscoverListener != null) {
                        onDeviceDiscoverListener.stopScan();
                    }
                }
            }, 15000);
            if (scanThread != null) {
                Thread.interrupted();
                scanThread = null;
            }
            // startLeScan runs on this thread; it returns at once and results arrive through
            // mLeScanCallback.
            scanThread = new ScanDevicesThread();
            scanThread.start();
        } else {
            if (scanThread != null) {
                scanThread.interrupt();
                scanThread = null;
            }
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            if (onDeviceDiscoverListener != null) {
                onDeviceDiscoverListener.stopScan();
            }
        }

    }

    class ScanDevicesThread extends Thread {
        @Override
        public void run() {
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            super.run();
        }
    }

    /**
     * Devices with no advertised name are dropped. Each report becomes a new BLEDevice carrying
     * that report's RSSI.
     */
    public BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            String name = device.getName();
            if (name != null) {
                if (name.equals("HyBt") || name.equals("oeLi")) {
                    if (onDeviceDiscoverListener != null) {
                        BLEDevice bleDevice = new BLEDevice(device, rssi);
                        onDeviceDiscoverListener.discoverDevice(bleDevice);
                    }
                }
            }
        }
    };


    /**
     * 描述：连接蓝牙设备.
     *
     * @param address the mac address
     * @return true, if successful
     */
    public boolean connect(final String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.i("TAG", "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.i("TAG", "Device not found.  Unable to connect.");
            return false;
        }


        for (int i = 0; i < mBluetoothGatts.size(); i++) {
            if (mBluetoothGatts.get(i).getDevice().getAddress().equals(device.getAddress())) {
                mBluetoothGatts.get(i).close();
                mBluetoothGatts.remove(mBluetoothGatts.get(i));
            }
        }

        // The new connection is listed right away, so reads and writes can find it by address
        // before it has finished connecting.
        BluetoothGatt gatt = device.connectGatt(context, false, mGattCallback);
        mBluetoothGatts.add(gatt);

        return true;
    }

    /**
     * Returns the first connection whose address string equals the argument exactly, or null if
     * there is none. The address must match the form BluetoothDevice.getAddress returns.
     */
    public BluetoothGatt getGattByAddress(String address) {
        for (int i = 0; i < mBluetoothGatts.size(); i++) {
            BluetoothGatt gatt = mBluetoothGatts.get(i);
            if (gatt.getDevice().getAddress().equals(address)) {
                return gatt;
            }
        }
        return null;
    }

    /**
     * 描述：断开连接
     *
     * @param address the mac address
     */
    public void disconnect(String address) {
        if (mBluetoothAdapter == null || mBluetoothGatts.size() <= 0) {
            return;
        }
        BluetoothGatt gatt = getGattByAddress(address);
        if (gatt != null) {
            gatt.disconnect();
        }
        // Drops the characteristics of this device only, and stops the shared RSSI polling.
        if (gatt != null) {
            for (BluetoothGattService service : gatt.getServices()) {
                gattCharacteristics.removeAll(service.getCharacteristics());
            }
        }
        // Since the entry goes here, the later disconnected callback closes the connection it
        // came with.
        mBluetoothGatts.remove(gatt);
        if (timer != null) {
            timer.cancel();
        }

    }


    /**
     * 蓝牙GATT回调
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        // The status argument is not checked, so a failed connection attempt that ends as
        // DISCONNECTED takes the same cleanup path as a normal drop.
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i("TAG", "连接成功");
                BluetoothGatt sgatt = getGattByAddress(gatt.getDevice().getAddress());
                if (sgatt != null) {
                    // The listed connection is preferred over the callback's object, so discovery
                    // runs on the one that later lookups by address return.
                    sgatt.discoverServices();
                } else {
                    gatt.discoverServices();
                    mBluetoothGatts.add(gatt);
                }

                if (mOnConnectListener != null) {
                    // Reports a connection before service discovery ends, so a write made at this
                    // point may find no characteristic and return false.
                    mOnConnectListener.onConnect(gatt.getDevice().getAddress(), true);
                }

                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                timer = new Timer();
                // Reads RSSI every 150 ms after a 100 ms delay. The results only reach
                // onReadRemoteRssi.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        gatt.readRemoteRssi();
                    }
                }, 100, 150);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i("TAG", "断开连接");
                if (mOnConnectListener != null) {
                    mOnConnectListener.onConnect(gatt.getDevice().getAddress(), false);
                }
                Log.i("TAG", "断开连接");
                String mac = gatt.getDevice().getAddress();
                BluetoothGatt gatt1 = getGattByAddress(mac);
                if (gatt1 == null) {
                    gatt1 = gatt;
                }

                if (gatt1 != null) {
                    //刷新Gatt缓存
                    try {
                        // refresh is a hidden BluetoothGatt method reached by reflection to clear
                        // the cached services. Any failure is printed and cleanup goes on.
                        BluetoothGatt.class.getMethod("refresh").invoke(gatt1);
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
                    gatt1.close();
                    gatt1.disconnect();
                    // Removes this device's characteristics from the shared list. getServices is
                    // read after close, so the objects come from the same BluetoothGatt.
                    for (BluetoothGattService service : gatt1.getServices()) {
                        gattCharacteristics.removeAll(service.getCharacteristics());
                    }
                }
                mBluetoothGatts.remove(gatt1);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                String mac = gatt.getDevice().getAddress();
                // Looks the connection up by address again; if it has been dropped meanwhile,
                // collectGattCharacteristics reports onConnect false.
                collectGattCharacteristics(getSupportedGattServices(mac), mac);
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        gatt.readRemoteRssi();
                    }
                }, 100, 150);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (mOnDataAvailableListener != null) {
                mOnDataAvailableListener.onCharacteristicRead(characteristic.getValue());
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (mOnDataAvailableListener != null) {
                mOnDataAvailableListener.onCharacteristicWrite(characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (mOnDataAvailableListener != null) {
                mOnDataAvailableListener.onCharacteristicRead(characteristic.getValue());
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            Intent intent = new Intent("com.hytronik.blesensor.SYSTEM_BLE_RSSI");
            intent.putExtra("RSSI", rssi);
        }
    };

    /**
     * 描述: 读取蓝牙数据.
     *
     * @param address
     * @param characteristic the characteristic
     */
    public void readCharacteristic(String address, BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatts.size() <= 0) {
            return;
        }
        BluetoothGatt gatt = getGattByAddress(address);
        if (gatt != null && characteristic != null) {
            gatt.readCharacteristic(characteristic);
        }
    }

    /**
     * 描述：开启通知.
     *
     * @param characteristic    the characteristic
     * @param enabled           the enabled
     * @param connectionAddress
     */
    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled, String connectionAddress) {
        if (mBluetoothAdapter == null || mBluetoothGatts.size() <= 0) {
            return;
        }

        BluetoothGatt bluetoothGatt = getGattByAddress(connectionAddress);
        if (bluetoothGatt != null && bluetoothGatt.setCharacteristicNotification(characteristic, enabled)) {
            List<BluetoothGattDescriptor> list = characteristic.getDescriptors();

            if (list == null) {
                return;
            }
            if (list.size() > 0) {
                for (final BluetoothGattDescriptor dp : list) {
                    // Every descriptor gets the value for enabled.
                    dp.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    bluetoothGatt.writeDescriptor(dp);
                }
            }
        }

    }

    /**
     * 描述：写数据.
     *
     * @param data              the data
     * @param connectionAddress
     * @param uuids             the uuids
     * @return true if success
     */
    public boolean writeCharacteristic(byte[] data, String connectionAddress, String uuids) {

        BluetoothGatt bluetoothGatt = getGattByAddress(connectionAddress);
        // Looks the UUID up among this device's services alone.
        BluetoothGattCharacteristic characteristic = getCharacteristic(bluetoothGatt, uuids);
        if (bluetoothGatt == null || characteristic == null) {
            return false;
        }
        characteristic.setValue(data);
        if (bluetoothGatt.writeCharacteristic(characteristic)) {
            return true;
        }
        return false;
    }

    /**
     * 描述：获取Characteristic通过uuid.
     *
     * @param uuids the uuids
     * @return the characteristic
     */
    public BluetoothGattCharacteristic getCharacteristic(String uuids) {
        BluetoothGattCharacteristic characteristic = null;
        for (BluetoothGattCharacteristic mCharacteristic : gattCharacteristics) {
            if (mCharacteristic.getUuid().toString().equals(uuids)) {
                characteristic = mCharacteristic;
                break;
            }
        }
        return characteristic;

    }

    /**
     * Returns the first characteristic with a matching UUID across this connection's services, or
     * null when gatt is null or nothing matches.
     */
    private BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt, String uuids) {
        if (gatt == null) {
            return null;
        }
        for (BluetoothGattService service : gatt.getServices()) {
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                if (c.getUuid().toString().equals(uuids)) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * 获取所有BLE服务
     *
     * @param connectionAddress the connection address
     * @return the supported gatt services
     */
    public List<BluetoothGattService> getSupportedGattServices(String connectionAddress) {
        BluetoothGatt gatt = getGattByAddress(connectionAddress);
        if (gatt == null) {
            // collectGattCharacteristics takes this null as a failed connection and reports onConnect
            // false.
            return null;
        }
        return gatt.getServices();
    }

    /**
     * Clears the characteristics of every device, not only this one, while discovery refills only
     * this address's. Other devices' writes through getCharacteristic(String) then find nothing
     * until they rediscover.
     */
    public void refreshUUID(String address) {
        gattCharacteristics.clear();
        BluetoothGatt gatt = getGattByAddress(address);
        gatt.discoverServices();
    }

    /**
     * 描述：收集所有BLE服务的Characteristic.
     *
     * @param gattServices      the connection gatt services
     * @param connectionAddress
     */
    public void collectGattCharacteristics(List<BluetoothGattService> gattServices, String connectionAddress) {

        if (gattServices == null) {
            if (mOnConnectListener != null) {
                mOnConnectListener.onConnect(connectionAddress, false);
            }
            return;
        }
        for (BluetoothGattService gattService : gattServices) {
            // This local list hides the static field of the same name, which is why the add below
            // names the class explicitly.
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                BluetoothLe.gattCharacteristics.add(gattCharacteristic);
            }
        }


    }

}
