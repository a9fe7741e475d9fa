/*
 * Holds small helpers used around the BLE screens: an e-mail check, the phone's Wi-Fi MAC address,
 * and drawing text as a QR code into an ImageView. currentDevice is a public static slot that any
 * caller can read or overwrite.
 */
package com.garmevex.blelightnew.util;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class BleSensorUtil {

    private static final String DEFAULT_MAC = "02:00:00:00:00:00";
    private static final int QR_SIZE = 400;
    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * The plain-BLE device that was last picked, if any.
     */
    public static BluetoothDevice currentDevice;

    /**
     * Null gives false rather than an exception.
     */
    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * The Wi-Fi MAC address; phones that hide it give 02:00:00:00:00:00.
     */
    public static String getMacAddress(Context context) {
        // Goes through the application context, so any Context may be passed.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        }
        // Also reached when the system gives no Wi-Fi service or no connection info.
        return DEFAULT_MAC;
    }

    /**
     * Shows text as a QR code in target.
     */
    public static void createErWeiMa(String text, ImageView target) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Keeps the quiet border around the code down to one module.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            // Asks for a 400 by 400 px square; the loops below read the matrix's own width and
            // height rather than QR_SIZE.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Stores pixels row by row, so (x, y) sits at y * width + x, the layout
                    // setPixels expects with stride width.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            target.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // On an encoding failure the error is only logged and target keeps whatever image it
            // had.
            LogUtil.e("createErWeiMa: " + e.getMessage());
        }
    }
}
