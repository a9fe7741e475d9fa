package com.garmevex.blelightnew.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calterex.internal.mesh_le.SimulatedMesh;
import com.garmevex.blelightnew.TestEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under Robolectric (the host's part only): starts the stand-ins, points the app at them,
 * starts the manifest's launcher activity, runs the main looper, prints the screen and writes a screenshot.
 * Its name keeps it out of Surefire's test run; StartMain runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    @Test
    public void run() throws Exception {
        TestEnv.setUp();
        System.out.println("cloud server stand-in at " + TestEnv.server.baseUrl());
        // a few simulated mesh devices in range: a light that is also the bridge, a second light, a wall button
        // models as search_device_version answers them: 3 dim/CCT, 2 0/1-10 V
        SimulatedMesh.addDevice(UUID.randomUUID().toString(), "light 1", 3, -50);
        SimulatedMesh.setBridge(SimulatedMesh.devices().get(0).getUuid(), true);
        SimulatedMesh.addDevice(UUID.randomUUID().toString(), "light 2", 2, -60);
        SimulatedMesh.addDevice(UUID.randomUUID().toString(), "button", 128, -55);
        System.out.println("simulated devices in range: " + SimulatedMesh.devices().size());
        // a plain-BLE device for the factory reset (MyFragment "reset device")
        com.garmevex.blelightnew.HyBtDevice.inRange("0A:0B:0C:0D:0E:0F", -60);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        TestEnv.idle(500);
        View decor = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        for (String text : TestEnv.texts(decor)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("shot.out", "shot.png"));
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
        TestEnv.server.stop();
    }
}
