/*
 * Keeps one shared link to the mesh service. The constructor binds the service on the main thread.
 * Once the service is bound, the connection installs the message handler and the LE scan callback,
 * enables the bearer and starts auto-connect. Service events arrive at the handler, which tracks
 * the connected flag, passes association, discovery and incoming data to the registered callbacks,
 * and sends broadcasts. Outgoing data is packed with its destination id into 14-byte entries on a
 * queue. A sender thread, restarted on each connection, drains that queue while connected, with
 * sends at least 120 ms apart.
 */
package com.garmevex.blelightnew.csrble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import com.calterex.csrmesh2.ConfigModelApi;
import com.calterex.csrmesh2.DataModelApi;
import com.calterex.csrmesh2.MeshService;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.callback.MeshAssociatedDeviceCallback;
import com.garmevex.blelightnew.callback.MeshConnectCallback;
import com.garmevex.blelightnew.callback.MeshDeviceFoundCallback;
import com.garmevex.blelightnew.callback.MeshReceiverDataCallback;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class MeshManager {
    /**
     * String literal used as a second lock object, only in the instance getter.
     */
    private static final String SYNC = "SYNE";
    /**
     * Bridge count passed to startAutoConnect in connect().
     */
    private static final int DEF_AUTO_CONN_COUNT = 1;
    /**
     * Pass phrase from the last setKey call; it is sent to the service at once only if the service
     * is already bound.
     */
    private String netKey = "";
    /**
     * MeshService， 刚启动时还没有初始化
     */
    private MeshService mService = null;
    private int count;

    /**
     * Set and cleared by the handler's connect and disconnect messages. isConnected() also needs
     * an active bearer, and the sender thread loops only while this flag is true.
     */
    private boolean isConnected = false;
    /**
     * Holds 14-byte entries built by prepare: data bytes, then a 4-byte big-endian device id. No
     * capacity is given, so put does not block on a full queue.
     */
    LinkedBlockingQueue<byte[]> sendDataQueue = new LinkedBlockingQueue<>();
    /**
     * Set by associatedDevice and cleared only by the association-success message (102).
     */
    public boolean associating = false;
    /**
     * Number of data bytes the sender thread takes from each queued entry and passes to
     * DataModelApi.sendData.
     */
    public static final int MAX_DATA_BLOCK_LEN = 10;
    public static final String SERVER_UUID = "0000fef1-0000-1000-8000-00805f9b34fb";
    private static MeshManager meshManager;

    private static final String TAG = "TAG";
    /**
     * Time of the last send, used to keep sends at least 120 ms apart. It starts at construction
     * time, so a first send within 120 ms of that waits out the rest.
     */
    volatile long lastSendTime = System.currentTimeMillis();
    /**
     * Replaced on each connect message and interrupted when a disconnect reports no bridges.
     */
    SendDataThread sendDataThread;
    public String currentAddress = "";
    MeshReceiverDataCallback receiverDataCallback;
    MeshDeviceFoundCallback deviceFoundCallback;
    MeshAssociatedDeviceCallback associatedDeviceCallback;
    MeshConnectCallback connectCallback;
    Handler handler = new Handler();
    /**
     * Binding is posted to the main looper, so it runs there whatever thread first asks for the
     * instance. mService stays null until onServiceConnected, and the methods that check it return
     * early until then.
     */
    private MeshManager() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Initing MeshManager, please wait...");
                Intent intent = new Intent(MyApp.context, MeshService.class);
                MyApp.context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        });
    }

    public void setDeviceFoundCallback(MeshDeviceFoundCallback deviceFoundCallback) {
        this.deviceFoundCallback = deviceFoundCallback;
    }

    public void setAssociatedDeviceCallback(MeshAssociatedDeviceCallback associatedDeviceCallback) {
        this.associatedDeviceCallback = associatedDeviceCallback;
    }

    public void setConnectCallback(MeshConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    public void setReceiverDataCallback(MeshReceiverDataCallback receiverDataCallback) {
        this.receiverDataCallback = receiverDataCallback;
    }

    /**
     * Creates the single instance lazily under a lock on the class, so concurrent first calls all
     * get the same object.
     */
    public static MeshManager getMeshManagerInstance() {
        synchronized (MeshManager.class) {
            if (meshManager == null) {
                synchronized (SYNC) {
                    if (meshManager == null) {
                        meshManager = new MeshManager();
                    }
                }
            }
        }
        return meshManager;
    }

    public boolean isAssociating() {
        return associating;
    }

    /**
     * 设置Key
     *
     * @param key
     */
    public void setKey(String key) {
        // The key is always stored. It is applied only if the service is bound, with the service
        // object as the lock.
        this.netKey = key;
        if (mService != null) {
            synchronized (mService) {
                mService.setNetworkPassPhrase(netKey);
            }
        }
    }

    /**
     * 连接
     */
    public void connect() {
        if (mService == null) {
            Log.e(TAG, "Check serviceConnected failed because mesh service not exist...");
            return;
        }
        // When not connected, it starts a scan (switched off after 15 s by scanBle's timer) and
        // asks the service to auto-connect. A failure there is only printed.
        if (!isConnected()) {
            Log.d(TAG, "Start to auto serviceConnected bridges...");
            scanBle();
            try {
                mService.startAutoConnect(DEF_AUTO_CONN_COUNT);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Service没启动,BIND_AUTO_CREATE会启动服务.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        // Component of the current binding, so onServiceDisconnected ignores callbacks for any
        // other component.
        ComponentName name = null;

        @Override
        public void onServiceConnected(ComponentName mname, IBinder service) {
            // Only the service's local binder yields a service object; any other binder leaves
            // mService as it was.
            if (!(service instanceof MeshService.LocalBinder)) {
                return;
            }
            mService = ((MeshService.LocalBinder) service).getService();//得到服务对象
            name = mname;

            if (mService != null) {
                Log.i(TAG, "Bind mesh service(componentName: " + name + "), start to conn bridges.");
                serviceConnected();
            } else {
                Log.e(TAG, "Bind mesh service failed, ble will not work!");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName serviceName) {
            if (name == null || !name.equals(serviceName)) {
                return;
            }

            name = null;
            Log.w(TAG, "Disconnect mesh service, ble will not work.");
            // The service is shut down before the reference is dropped, so later calls see null
            // and return early.
            if (mService != null)
                mService.shutDown();
            mService = null;
        }
    };

    /**
     * Does nothing unless bound. Otherwise, on the main thread, it stops and unbinds the service
     * and clears mService. One second later it binds again, and the new binding repeats all setup
     * through onServiceConnected.
     */
    public void reconnectService() {
        if (mService == null) {
            return;
        }
        final Runnable connRun = new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Reconnect mesh service, please wait...");
                Intent intent = new Intent(MyApp.context, MeshService.class);
                MyApp.context.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        };
        final Runnable disconnectRun = new Runnable() {
            @Override
            public void run() {
                // Checked again because this runs later on the main thread, and the binding may
                // have been lost since the post.
                if (mService == null) {
                    return;
                }
                try {
                    MyApp.context.stopService(new Intent(MyApp.context, MeshService.class));
                    MyApp.context.unbindService(mServiceConnection);
                    Log.w(TAG, "Disconnect mesh service, ble will not work.");
                    if (mService != null)
                        mService.shutDown();
                    mService = null;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // The rebind is posted 1000 ms later even if stopping or unbinding threw.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(connRun, 1000);
            }
        };
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(disconnectRun);
    }

    /**
     * 链接service
     */
    public void serviceConnected() {
        Log.i(TAG, "Start serviceConnected bridges.");
        try {
            mService.setHandler(mMeshHandler);
            mService.setLeScanCallback(mScanCallBack);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                mService.setBluetoothBearerEnabled(2);
            else
                mService.setBluetoothBearerEnabled();
            mService.setMeshListeningMode(true, false);
            connect();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void stopAutoConnect() {
        // Precondition: the service must be bound.
        mService.stopAutoConnect();
    }

    Timer scanTimer;

    /**
     * 开始扫蓝牙设备
     */
    public void scanBle() {
        // Scanning stays on for only 15 seconds. Any earlier timer is cancelled, so a repeated
        // call restarts the window. The new timer switches continuous scanning and the discovery
        // filter off after 15000 ms.
        if (!checkReady()) {
            Log.w(TAG, "Not scan ble because not mesh ready...");
            return;
        }
        Log.i(TAG, "Start to scan ble");
        mService.setContinuousLeScanEnabled(true);//设置为连续扫描
        mService.setDeviceDiscoveryFilterEnabled(true);//启用或禁用Mesh设备广告的过滤。
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
        scanTimer = new Timer();
        scanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Read once into a local because the timer runs on its own thread, and the service
                // may be unbound by then.
                MeshService service = mService;
                if (service == null) {
                    return;
                }
                service.setContinuousLeScanEnabled(false);
                service.setDeviceDiscoveryFilterEnabled(false);
            }
        }, 15 * 1000);
    }

    /**
     * 停止扫描
     */
    public void stopScanBle() {
        // The timer is cancelled even when the service is not bound.
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }
        if (!checkReady()) {
            Log.w(TAG, "Not scan ble because not mesh ready...");
            return;
        }
        mService.setContinuousLeScanEnabled(false);
        mService.setDeviceDiscoveryFilterEnabled(false);
    }

    private boolean checkReady() {
        return mService != null;
    }

    /**
     * 是否连接
     *
     * @return
     */
    public boolean isConnected() {
        // True only when the service is bound, the connect message has set the flag, and the
        // service reports an active bearer.
        if (mService == null) {
            return false;
        }
        return isConnected && mService.getActiveBearer() != null;
    }

    /**
     * 扫描，
     */
    private BluetoothAdapter.LeScanCallback mScanCallBack = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Weak adverts are dropped: at -90 dBm an advert is ignored, while at -80 dBm it goes
            // to the service.
            if (rssi > -85 && mService != null) {
                mService.processMeshAdvert(device, scanRecord, rssi);
            }
        }
    };

    /**
     * 配对设备
     *
     * @param deviceId
     * @param UUIDHash31
     */
    public void associatedDevice(int deviceId, int UUIDHash31) {
        // The flag is set after the request, whatever its outcome, and cleared only by the success
        // message.
        mService.associateDevice(deviceId, 0L, false, UUIDHash31);
        associating = true;
    }

    /**
     * 断开所有设备
     */
    public void disConnectAll() {
        mService.disconnectAllBridges();
    }

    /**
     * 恢复出厂设置
     *
     * @param destAddress
     * @param randomVal
     * @param resetKey
     */
    public void resetDevice(int destAddress, long randomVal, byte[] resetKey) {
        ConfigModelApi.resetDevice(destAddress, randomVal, resetKey);
    }

    /**
     * 准备发送数据
     */
    void prepare(byte[] data, int deviceId) {
        // Builds a 14-byte entry: the data first, then the 4-byte id right after it. The sender
        // reads the id from offset 10, so data is expected to be 10 bytes, which fills the entry
        // exactly. With more than 10 bytes, the id copy throws an index exception.
        byte[] newData = new byte[14];
        System.arraycopy(data, 0, newData, 0, data.length);
        byte[] deviceIdToByte = getByteFromDeviceId(deviceId);
        System.arraycopy(deviceIdToByte, 0, newData, data.length, deviceIdToByte.length);
        try {
            // Throws only if the calling thread is interrupted; the entry is then lost and the
            // exception printed.
            sendDataQueue.put(newData);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 把Int类型的设备id转成byte[]
     *
     * @param deviceId
     * @return
     */
    public byte[] getByteFromDeviceId(int deviceId) {
        // Big-endian: 0x8002 gives {0x00, 0x00, 0x80, 0x02}.
        return new byte[]{
                (byte) ((deviceId >> 24) & 0xFF),
                (byte) ((deviceId >> 16) & 0xFF),
                (byte) ((deviceId >> 8) & 0XFF),
                (byte) ((deviceId) & 0xFF)};
    }

    /**
     * 把byte[]转成Int, byte[]怎么写入byte[i], 就会怎么读出byte[i]
     *
     * @param deviceIdByte byte[]设备id
     * @return int 设备id
     */
    public int getDeviceIdFromByte(byte[] deviceIdByte) {
        // Inverse of getByteFromDeviceId. Each byte is masked with 0xFF so a byte such as 0x80
        // adds 128 shifted rather than a sign-extended negative. Needs at least 4 bytes.
        return ((deviceIdByte[0] & 0xFF) << 24) |
                ((deviceIdByte[1] & 0xFF) << 16) |
                ((deviceIdByte[2] & 0xFF) << 8) |
                (deviceIdByte[3] & 0xFF);
    }

    /**
     * 发送数据
     *
     * @param data
     */
    public void sendData(byte[] data, int deviceId) {
        // Data offered while not connected is logged and dropped, not queued for later.
        if (!isConnected()) {
            Log.d(TAG, "Ignored data for not connected mesh network: [" + deviceId + "/"
                    + Integer.toHexString(deviceId) + "] "
                    + Hex.encodeHexStr(data));
            return;
        }
        prepare(data, deviceId);
    }

    @SuppressLint("HandlerLeak")
    private class MeshHandler extends Handler {

        private AtomicInteger failedTimes = new AtomicInteger(0);

        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what != 226)
                    failedTimes.set(0);
                // Each case reads the message Bundle by the keys the service sets. Any exception,
                // such as a missing UUID in 101 or a null data array in 214, is caught below, so
                // one bad message does not break later ones.
                switch (msg.what) {
                    case 223:
                        Log.w(TAG, "MESSAGE_ASSOCIATION_CANCELLED：Canceled associating New device");
                        if (associatedDeviceCallback != null) {
                            associatedDeviceCallback.fail(true);
                        }
                        break;

                    case 204:
                        Log.v(TAG, "MESSAGE_GROUP_MODEL_GROUPID");
                        break;

                    case 203:
                        Log.v(TAG, "MESSAGE_GROUP_NUM_GROUPIDS");
                        break;

                    // Only clears the flag. The sender thread, blocked in take(), notices it only
                    // after its next entry.
                    case 5:
                        isConnected = false;
                        break;

                    // Marks connected, records the address and restarts the sender. The old thread
                    // is interrupted out of take() and exits, and the new one drains the queue,
                    // including entries left from before.
                    case 1:
                        //这里更换连接状态
                        String connectedAddress = msg.getData().getString("_ Device Address");
                        currentAddress = connectedAddress;
                        isConnected = true;
                        if (sendDataThread != null) {
                            sendDataThread.interrupt();
                            sendDataThread = null;
                        }
                        sendDataThread = new SendDataThread();
                        sendDataThread.start();

                        Intent intent = new Intent("com.hytronik.blesensor.BLUETOOTH_CONNECT");
                        MyApp.context.sendBroadcast(intent);

                        MyApp.lightModulatorPact.set_device_time(255);
                        if (connectCallback != null) {
                            connectCallback.connected(connectedAddress);
                        }
                        break;

                    // connect() runs before the bridge count is read, so scanning and auto-connect
                    // restart whenever the service is not reported connected. The disconnect
                    // broadcast is always sent. Connection state, the sender and the disconnected
                    // callback change only when the count is zero or less.
                    case 2:
                        connect();
                        int bridgeCount = msg.getData().getInt("_Number bridges connected");
                        String address = msg.getData().getString("_ Device Address");
                        Intent intentD = new Intent("com.hytronik.blesensor.BLUETOOTH_DISCONNECT");
                        MyApp.context.sendBroadcast(intentD);
                        if (bridgeCount <= 0) {
                            isConnected = false;
                            if (sendDataThread != null) {
                                sendDataThread.interrupt();
                                sendDataThread = null;
                            }
                            if (connectCallback != null) {
                                connectCallback.disconnected(address);
                            }
                        }
                        break;

                    case 216:
                        // Defaults of -1 and "--" are used when the keys are missing.
                        int percentage = msg.getData().getInt("_ Association progress", -1);
                        String message = msg.getData().getString("_ Association progress message", "--");
                        if (associatedDeviceCallback != null) {
                            Log.i(TAG, "progress = " + percentage);
                            associatedDeviceCallback.progress(percentage, message);
                        }
                        break;

                    case 101:
                        UUID uuid = ((ParcelUuid) msg.getData().getParcelable("UUID")).getUuid();
                        int uuidHash31 = msg.getData().getInt("UUIDHASH31");
                        int rssi = msg.getData().getInt("RSSI");
                        if (deviceFoundCallback != null) {
                            deviceFoundCallback.deviceFound(uuidHash31, uuid, rssi);
                        }
                        break;

                    case 102:
                        associating = false;
                        int destId = msg.getData().getInt("DeviceIdSrc");
                        int UUIDHash31 = msg.getData().getInt("UUIDHASH31");
                        byte[] resetKey = msg.getData().getByteArray("EXTRA_RESET_KEY");
                        if (associatedDeviceCallback != null) {
                            associatedDeviceCallback.success(destId, UUIDHash31, resetKey);
                        }
                        break;

                    case 103:
                        if (associatedDeviceCallback != null) {
                            associatedDeviceCallback.fail(false);
                        }
                        break;

                    case 214:
                        // Data starting 0,3 is consumed here. Data starting 0,23 is broadcast with
                        // the sender id and still reaches the receiver callback like any other
                        // data. Data shorter than two bytes throws at the index check and is
                        // caught below.
                        int sourceId = msg.getData().getInt("DeviceIdSrc");
                        int destDeviceId = msg.getData().getInt("DESTDEVICEID");
                        byte[] data = msg.getData().getByteArray("DatagramOctets");
                        Log.i("TAG55", "deviceId = " + sourceId + " get data = " + Arrays.toString(data));
                        // A time request is answered here and not passed on to the callback
                        if (data[0] == 0 && data[1] == 3) {
                            MyApp.lightModulatorPact.set_device_time(255);
                            break;
                        }
                        if (data[0] == 0 && data[1] == 23) {
                            Intent pushIntent = new Intent("com.hytronik.blesensor.PUSH_DIMMING");
                            pushIntent.putExtra("data", data);
                            pushIntent.putExtra("bleId", sourceId);
                            MyApp.context.sendBroadcast(pushIntent);
                        }
                        if (receiverDataCallback != null) {
                            receiverDataCallback.receiverData(sourceId, destDeviceId, data);
                        }
                        break;

                    case 206:
                        Log.i(TAG, "MESSAGE_FIRMWARE_VERSION：Retrieved firmware version: "
                                + msg.getData().getInt("Major") + "."
                                + msg.getData().getInt("Minor"));
                        break;

                    default:
                        break;
                }
            } catch (Throwable e) {
                Log.w(TAG, "Mesh service port handle message failed with exception: " + e);
                e.printStackTrace();
            }
        }
    }


    /**
     * 消息监听
     */
    private final Handler mMeshHandler = new MeshHandler();
    class SendDataThread extends Thread {
        @Override
        public void run() {
            // The flag is checked only between entries, so the loop ends only after an interrupt
            // or after the next entry is sent.
            while (isConnected) {
                try {
                    byte[] data = sendDataQueue.take();
                    long time = System.currentTimeMillis();
                    // If the last send was 50 ms ago, it sleeps 70 ms.
                    if (time - lastSendTime < 120) {
                        long sleepTime = 120 - (time - lastSendTime);
                        if (sleepTime > 0) {
                            Thread.sleep(sleepTime);
                        }
                    }
                    // Splits the entry back into the 10 data bytes and the 4-byte destination id.
                    byte[] sendData = new byte[MAX_DATA_BLOCK_LEN];
                    byte[] deviceIdByte = new byte[4];
                    System.arraycopy(data, 0, sendData, 0, MAX_DATA_BLOCK_LEN);
                    System.arraycopy(data, MAX_DATA_BLOCK_LEN, deviceIdByte, 0, 4);
                    int deviceId = getDeviceIdFromByte(deviceIdByte);
                    DataModelApi.sendData(deviceId, sendData, false);
                    Log.i("TAG55", "deviceId = " + deviceId + " send data = " + Arrays.toString(data));
                    // Taken after the send returns, so the 120 ms gap counts from the end of the
                    // previous send.
                    lastSendTime = System.currentTimeMillis();
                } catch (InterruptedException e) {
                    // An interrupt, used by the connect and disconnect cases, ends the thread;
                    // other exceptions skip only the current entry.
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
