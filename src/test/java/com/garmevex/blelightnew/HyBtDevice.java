/*
 * Stand-in for the plain-BLE (non-mesh) device that the factory reset (activity_device/ReSetDeviceActivity
 * through systemble/BluetoothLe) talks to, played through Robolectric's Bluetooth shadows: a device named
 * "HyBt" that advertises to every running LE scan, takes a GATT connection with one writable characteristic
 * 00008888-0000-1000-8000-00805f9b34fb, keeps what is written to it, and after the key 1122334455667788
 * followed by the reset command [0x00, 0x06, ...] resets itself, which drops the link. Main thread only.
 */
package com.garmevex.blelightnew;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

public final class HyBtDevice {
    public static final UUID SERVICE = UUID.fromString("00008800-0000-1000-8000-00805f9b34fb");
    public static final UUID RESET_CHARACTERISTIC = UUID.fromString("00008888-0000-1000-8000-00805f9b34fb");
    private static final byte[] KEY = {0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88};
    private static final long ADVERT_MS = 500;
    private static final long REPLY_MS = 100;

    private final BluetoothDevice device;
    private final int rssi;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<byte[]> writes = new ArrayList<>();
    private boolean inRange = true;
    private boolean connected;
    private boolean unlocked;
    private boolean reset;

    private HyBtDevice(String address, int rssi) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        this.device = adapter.getRemoteDevice(address);
        this.rssi = rssi;
        shadowOf(device).setName("HyBt");
        shadowOf(device).setGattConnectionInterceptor(this::onConnect);
        main.post(this::advertise);
    }

    /** Puts a "HyBt" device with this Bluetooth address in range: it advertises every 500 ms while unconnected. */
    public static HyBtDevice inRange(String address, int rssi) {
        return new HyBtDevice(address, rssi);
    }

    public String getAddress() {
        return device.getAddress();
    }

    /** Values written to the reset characteristic, oldest first. */
    public List<byte[]> getWrites() {
        List<byte[]> out = new ArrayList<>();
        for (byte[] w : writes) {
            out.add(w.clone());
        }
        return out;
    }

    public boolean isConnected() {
        return connected;
    }

    /** True once the device took the key and the reset command and dropped the link. */
    public boolean isReset() {
        return reset;
    }

    public void setInRange(boolean inRange) {
        this.inRange = inRange;
    }

    private void advertise() {
        if (inRange && !connected) {
            byte[] record = new byte[31];
            byte[] head = {0x02, 0x01, 0x06, 0x05, 0x09, 'H', 'y', 'B', 't'};
            System.arraycopy(head, 0, record, 0, head.length);
            for (BluetoothAdapter.LeScanCallback callback
                    : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
                callback.onLeScan(device, rssi, record);
            }
        }
        main.postDelayed(this::advertise, ADVERT_MS);
    }

    /** A GATT client connects: offer the service, see the writes, and report the link after a moment. */
    private void onConnect(BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(RESET_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);
        final BluetoothGattCallback app = shadow.getGattCallback();
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] value = c.getValue().clone();
                writes.add(value);
                if (Arrays.equals(value, KEY)) {
                    unlocked = true;
                } else if (unlocked && !reset && value.length > 1 && value[0] == 0x00 && value[1] == 0x06) {
                    reset = true;
                    main.postDelayed(() -> {
                        connected = false;
                        shadow.notifyDisconnection(device.getAddress());
                    }, REPLY_MS);
                }
                app.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt g, int value, int status) {
                app.onReadRemoteRssi(g, value, status);
            }
        });
        main.postDelayed(() -> {
            if (inRange) {
                connected = true;
                unlocked = false;
                shadow.notifyConnection(device.getAddress());
            }
        }, REPLY_MS);
    }
}
