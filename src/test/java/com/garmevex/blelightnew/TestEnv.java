package com.garmevex.blelightnew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calterex.csrmesh2.MeshService;
import com.calterex.internal.mesh_le.SimulatedMesh;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.pact.LightModulatorPact;
import com.garmevex.blelightnew.csrble.MeshManager;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.garmevex.blelightnew.http.HttpUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.test.platform.app.InstrumentationRegistry;
import butterknife.internal.DebouncingOnClickListener;
import cloudserver.CloudServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What the host does for the app in tests and in the start program: stand-ins, settings, looper. */
public final class TestEnv {
    /** The phone's place: Stockholm. */
    public static final double LATITUDE = 59.3293;
    public static final double LONGITUDE = 18.0686;
    public static final String COUNTRY = "SE";
    public static CloudServer server;

    private TestEnv() {
    }

    /** Starts (once) and empties the cloud server stand-in, points the app at it, binds the mesh service. */
    public static void setUp() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        if (server == null) {
            server = CloudServer.start();
        }
        server.reset();
        HttpUtil.URL = server.baseUrl();
        HttpUtil.LBS_URL = server.baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MeshService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MeshService.class),
                Robolectric.buildService(MeshService.class, intent).create().get().onBind(intent));
        // MyApp's bind ran before the binder was registered: bind again through a new MeshManager
        SimulatedMesh.reset();
        ReflectionHelpers.setStaticField(MeshManager.class, "meshManager", null);
        MyApp.lightModulatorPact = new LightModulatorPact();
        MyApp.meshManager = MeshManager.getMeshManagerInstance();
        // the phone's location is on and knows where it is; HostGeocoder names the country
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LATITUDE);
        here.setLongitude(LONGITUDE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        idle(100);
    }

    /** Statics that outlive a test in Robolectric's sandbox. */
    public static void tearDown() {
        ReflectionHelpers.setStaticField(MeshManager.class, "meshManager", null);
        BleSensorConstans.setTokenParams(null);
        BleSensorConstans.uid = 0;
        BleSensorConstans.utype = 0;
        BleSensorConstans.currentNid = 0;
        BleSensorConstans.netWorkPosition = 0;
        com.garmevex.blelightnew.systemble.BluetoothLe.ble = null;
    }

    /**
     * Runs the main looper until the condition holds, for up to 20 s of wall-clock time: HTTP replies, the
     * app's mesh sender and its java.util.Timer waits run on real threads.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        do {
            idle(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if (condition.getAsBoolean()) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Waits until the app's mesh sender has sent all it queued and the devices' replies are handled. */
    public static void meshSettled() {
        java.util.Collection<?> queue = ReflectionHelpers.getField(MyApp.meshManager, "sendDataQueue");
        waitFor("mesh frames sent", queue::isEmpty);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle(500);
    }

    /** The activity goes behind another screen and comes back to the front. */
    public static void comeBack(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        idle(300);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity that the given one started last, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " started, got " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(50);
        return activity;
    }

    /** Visible texts of a view tree, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
