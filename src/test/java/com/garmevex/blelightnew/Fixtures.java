package com.garmevex.blelightnew;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calterex.internal.mesh_le.SimulatedMesh;
import com.calterex.internal.mesh_le.SimulatedDevice;
import com.garmevex.blelightnew.activity.HomeActivity;
import com.garmevex.blelightnew.activity.SplashActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.http.AES256Cipher;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** State that a test starts from, made through the server stand-in and the mesh setting, then the app's start. */
public final class Fixtures {
    private Fixtures() {
    }

    public static final class Account {
        public String email;
        public String password;
        public String token;
        public int uid;
    }

    /** Posts form parameters (name, value, ...) to the server stand-in; the account's token and uid go along. */
    public static JsonObject post(Account account, String endpoint, Object... params) {
        try {
            StringBuilder body = new StringBuilder();
            if (account != null) {
                body.append("token=").append(account.token).append("&uid=").append(account.uid);
            }
            for (int i = 0; i < params.length; i += 2) {
                body.append(body.length() > 0 ? "&" : "").append(params[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(TestEnv.server.baseUrl() + endpoint).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                return JsonParser.parseString(s.next()).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Registers and logs in an account on the server stand-in (utype 2 user, 3 installer). */
    public static Account account(String email, String password, int utype) {
        Account a = new Account();
        a.email = email;
        a.password = password;
        post(null, "register", "username", email.split("@")[0], "email", email,
                "password", AES256Cipher.AES_Encode(password), "utype", utype,
                "company", "Co", "phone", "123", "address", "Street 1");
        JsonObject login = post(null, "login", "email", email, "password", AES256Cipher.AES_Encode(password));
        a.token = login.get("token").getAsString();
        a.uid = login.get("uid").getAsInt();
        return a;
    }

    public static int network(Account a, String name) {
        return post(a, "addNetwork", "networkName", name, "firstInit", 1).get("nid").getAsInt();
    }

    public static int room(Account a, int nid, int bleId, int roomType, String name) {
        return post(a, "addRoom", "nid", nid, "bleId", bleId, "roomType", roomType, "roomName", name)
                .get("roomId").getAsInt();
    }

    /**
     * A light of the network in a room: a simulated device already associated with the network's mesh id
     * (pass-phrase = nid, as the app sets it) and the server's record of it.
     */
    public static SimulatedDevice light(Account a, int nid, int roomId, int roomBleId, int deviceId, String name,
                                        int model, boolean bridge) {
        String uuid = UUID.randomUUID().toString();
        SimulatedDevice d = SimulatedMesh.addAssociatedDevice(uuid, name, model, -50, String.valueOf(nid),
                deviceId, roomBleId);
        SimulatedMesh.setBridge(uuid, bridge);
        post(a, "addDevice", "nid", nid, "roomId", roomId, "bleId", deviceId, "deviceModel", model,
                "deviceName", name, "dhmKey", uuid, "softwareVersion", "1", "hardwareVersion", "1");
        return d;
    }

    /**
     * As light(...), but the device answers search_device_version with its product kind (1 AC, 2 0/1-10 V,
     * 3 dim/CCT) while the server keeps the device model (kind's 16/32/64 | load type bit 1/2/4).
     */
    public static SimulatedDevice light(Account a, int nid, int roomId, int roomBleId, int deviceId, String name,
                                        int kind, int model, boolean bridge) {
        String uuid = UUID.randomUUID().toString();
        SimulatedDevice d = SimulatedMesh.addAssociatedDevice(uuid, name, kind, -50, String.valueOf(nid),
                deviceId, roomBleId);
        SimulatedMesh.setBridge(uuid, bridge);
        post(a, "addDevice", "nid", nid, "roomId", roomId, "bleId", deviceId, "deviceModel", model,
                "deviceName", name, "dhmKey", uuid, "softwareVersion", "1", "hardwareVersion", "1");
        return d;
    }

    /** Starts the program with the account's login stored: Splash logs in and opens Home. */
    public static HomeActivity home(Account a) {
        MyApp.sp.edit.putString("email", a.email).putString("password", AES256Cipher.AES_Encode(a.password))
                .putString("token", a.token).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestEnv.waitFor("Home started", () -> {
            Intent next = shadowOf(splash).peekNextStartedActivity();
            return next != null && HomeActivity.class.getName().equals(next.getComponent().getClassName());
        });
        HomeActivity home = TestEnv.next(splash, HomeActivity.class);
        TestEnv.idle(500);
        return home;
    }
}
