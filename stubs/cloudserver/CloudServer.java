/*
 * Stand-in for the app's cloud server (HttpUtil.URL and HttpUtil.LBS_URL), which cannot be reached
 * from here. A small HTTP server on a free loopback port (127.0.0.1 only) that serves every endpoint
 * the app calls, keeps accounts, tokens, networks with their members, rights and share keys, rooms,
 * devices, scenes, schedulings, pushes and lbs/log records in memory, and answers from them with
 * the codes of util.ErrorCode. Requests are form-encoded POSTs; every reply is a JSON object with
 * an integer "code". The "sign" parameter is not checked.
 */
package cloudserver;

import static com.garmevex.blelightnew.util.ErrorCode.*;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CloudServer {

    /** Member roles (userType). */
    static final int OWNER = 1, USER = 2, INSTALLER = 3;
    /** The six rights of a member, in this order. */
    static final String[] RIGHTS = {"adddeviceEnable", "scenesEnable", "inputsEnable",
            "managedeviceEnable", "settingsEnable", "schedulingEnable"};
    static final String[] LIGHT_KEYS = {"did", "lightness", "colorTemp", "onOff"};
    static final String[] PUSH_KEYS = {"did", "selfDiming", "lightness", "colorTemp", "onOff"};
    /** Network-scoped endpoints that change nothing (all others touch lastUploadUtc). */
    static final List<String> READS = Arrays.asList("getAllUserInfo", "getNetworkKey", "searchScheduling");

    static class Account {
        int uid, utype;
        String email, password, username, company, phone, address;
    }

    static class Member {
        int uid, userType;
        int[] rights = new int[RIGHTS.length];
    }

    static class Net {
        int nid, firstInit;
        String name, ownerKey, installerKey, userKey;
        Date lastUploadUtc = new Date();
        Map<Integer, Member> members = new LinkedHashMap<>();
    }

    static class Room {
        int roomId, nid, bleId, roomType;
        String roomName;
    }

    static class Device {
        int did, nid, roomId, bleId, deviceModel;
        String deviceName, dhmKey, softwareVersion, hardwareVersion;
    }

    static class Scene {
        int sceneId, nid, bleId, scheduleScene, sceneHide;
        String sceneName;
        List<Map<String, Integer>> devices = new ArrayList<>();
    }

    static class Sched {
        int scheduleId, nid, bleId, sceneId, scheduleType, pauseStart, pauseEnd, active, turnsOn,
                turnsOff, repeat, fadeTime;
        String scheduleName;
        List<Map<String, Integer>> devices = new ArrayList<>();
    }

    static class Push {
        int pid, nid, bleId, pushID, inputID;
        List<Map<String, Integer>> devices = new ArrayList<>();
    }

    /** A refused request: the reply is {"code": code}. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            this.code = code;
        }
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    private int nextId;
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, Net> nets = new LinkedHashMap<>();
    private final Map<Integer, Room> rooms = new LinkedHashMap<>();
    private final Map<Integer, Device> devices = new LinkedHashMap<>();
    private final Map<Integer, Scene> scenes = new LinkedHashMap<>();
    private final Map<Integer, Sched> scheds = new LinkedHashMap<>();
    private final Map<Integer, Push> pushes = new LinkedHashMap<>();
    private final List<Map<String, String>> lbsRecords = new ArrayList<>();
    private final List<Map<String, String>> logRecords = new ArrayList<>();
    private final List<String> requestLog = new ArrayList<>();
    private final Map<String, Map<String, String>> lastParams = new HashMap<>();

    /** Starts a new server on a free port of 127.0.0.1. */
    public static CloudServer start() {
        CloudServer cs = new CloudServer();
        try {
            cs.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        cs.server.createContext("/", cs::handle);
        cs.server.start();
        return cs;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:port/", the value for both HttpUtil.URL and HttpUtil.LBS_URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets every account, token, network and record. */
    public synchronized void reset() {
        nextId = 0;
        accounts.clear();
        tokens.clear();
        nets.clear();
        rooms.clear();
        devices.clear();
        scenes.clear();
        scheds.clear();
        pushes.clear();
        lbsRecords.clear();
        logRecords.clear();
        requestLog.clear();
        lastParams.clear();
    }

    /** Names of the endpoints called so far, in order. */
    public synchronized List<String> requestLog() {
        return new ArrayList<>(requestLog);
    }

    /** Parameters of the last call of an endpoint, or null. */
    public synchronized Map<String, String> lastParams(String endpoint) {
        return lastParams.get(endpoint);
    }

    public synchronized List<Map<String, String>> lbsRecords() {
        return new ArrayList<>(lbsRecords);
    }

    public synchronized List<Map<String, String>> logRecords() {
        return new ArrayList<>(logRecords);
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        Map<String, Object> out = new LinkedHashMap<>();
        try {
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            synchronized (this) {
                requestLog.add(name);
                lastParams.put(name, p);
                try {
                    out.put("code", 0);
                    if (!dispatch(name, p, out)) {
                        status = 404;
                        throw new Fail(ERROR);
                    }
                    Net n = nets.get(num(p, "nid"));
                    if (n != null && !READS.contains(name)) {
                        n.lastUploadUtc = new Date();
                    }
                } catch (Fail f) {
                    out.clear();
                    out.put("code", f.code);
                }
            }
        } catch (RuntimeException e) {
            out.clear();
            out.put("code", ERROR);
        }
        byte[] body = gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void check(boolean ok, int code) {
        if (!ok) {
            throw new Fail(code);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** An int parameter; 0 when absent or not a number. */
    private static int num(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private int newId() {
        return ++nextId;
    }

    private String newKey() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            sb.append(abc.charAt(random.nextInt(abc.length())));
        }
        return sb.toString();
    }

    /** The "devices" JSON array as rows of the given keys; null when the parameter is absent. */
    private static List<Map<String, Integer>> rows(Map<String, String> p, String[] keys) {
        String s = p.get("devices");
        if (s == null) {
            return null;
        }
        List<Map<String, Integer>> list = new ArrayList<>();
        for (JsonElement e : JsonParser.parseString(s).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Integer> row = new LinkedHashMap<>();
            for (String k : keys) {
                row.put(k, o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0);
            }
            list.add(row);
        }
        return list;
    }

    private static List<Map<String, Integer>> orEmpty(List<Map<String, Integer>> list) {
        return list == null ? new ArrayList<Map<String, Integer>>() : list;
    }

    private static void removeDid(List<Map<String, Integer>> list, int did) {
        for (Iterator<Map<String, Integer>> it = list.iterator(); it.hasNext(); ) {
            if (it.next().get("did") == did) {
                it.remove();
            }
        }
    }

    private Account findByEmail(String email) {
        for (Account a : accounts.values()) {
            if (a.email.equals(email)) {
                return a;
            }
        }
        return null;
    }

    /** The account of the token; 1012 when the token is unknown or belongs to another uid. */
    private Account auth(Map<String, String> p) {
        Integer uid = tokens.get(p.get("token"));
        check(uid != null && uid == num(p, "uid"), TOKEN_ERROR);
        return accounts.get(uid);
    }

    /** The request's network, once its token and its membership of that network are checked. */
    private Net memberNet(Map<String, String> p) {
        Account a = auth(p);
        Net n = net(p);
        member(n, a);
        return n;
    }

    private Net net(Map<String, String> p) {
        Net n = nets.get(num(p, "nid"));
        check(n != null, NETWORK_NOT_EXIST);
        return n;
    }

    private static Member member(Net n, Account a) {
        Member m = n.members.get(a.uid);
        check(m != null, NOT_BIND_NETWORK);
        return m;
    }

    /** The caller's membership of the request's network. */
    private Member caller(Map<String, String> p, Account a) {
        return member(net(p), a);
    }

    private Room room(Map<String, String> p, int nid) {
        Room r = rooms.get(num(p, "roomId"));
        check(r != null && r.nid == nid, ROOM_NOT_EXIST);
        return r;
    }

    private Device device(Map<String, String> p, int nid) {
        Device d = devices.get(num(p, "did"));
        check(d != null && d.nid == nid, DEVICE_NOT_EXIST);
        return d;
    }

    private Scene scene(Map<String, String> p, int nid) {
        Scene s = scenes.get(num(p, "sceneId"));
        check(s != null && s.nid == nid, SCENE_NOT_EXIST);
        return s;
    }

    private Sched sched(Map<String, String> p, int nid) {
        Sched s = scheds.get(num(p, "scheduleId"));
        check(s != null && s.nid == nid, SCHEDULING_NOT_EXIST);
        return s;
    }

    /** The target member (param userID) of a member-management call made by the owner. */
    private Member target(Map<String, String> p, Account a) {
        Net n = net(p);
        check(member(n, a).userType == OWNER, NO_PERMISSION);
        Member t = n.members.get(num(p, "userID"));
        check(t != null, USER_NOT_EXIST);
        check(t.userType != OWNER, NO_PERMISSION);
        return t;
    }

    private static void allRights(Member m) {
        Arrays.fill(m.rights, 1);
    }

    private static Member newMember(Net n, int uid, int userType) {
        Member m = new Member();
        m.uid = uid;
        m.userType = userType;
        allRights(m);
        n.members.put(uid, m);
        return m;
    }

    private void removeDevice(Device d) {
        devices.remove(d.did);
        for (Scene s : scenes.values()) {
            removeDid(s.devices, d.did);
        }
        for (Sched s : scheds.values()) {
            removeDid(s.devices, d.did);
        }
        for (Push ps : pushes.values()) {
            removeDid(ps.devices, d.did);
        }
    }

    private static <T> void removeByNid(Map<Integer, T> map, int nid) {
        for (Iterator<T> it = map.values().iterator(); it.hasNext(); ) {
            T t = it.next();
            int tnid = t instanceof Room ? ((Room) t).nid : t instanceof Device ? ((Device) t).nid
                    : t instanceof Scene ? ((Scene) t).nid : t instanceof Sched ? ((Sched) t).nid : ((Push) t).nid;
            if (tnid == nid) {
                it.remove();
            }
        }
    }

    // ---------------------------------------------------------------- JSON of what is kept

    private List<Map<String, Object>> netInfos(Account a) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Net n : nets.values()) {
            Member m = n.members.get(a.uid);
            if (m != null) {
                list.add(netInfo(n, m));
            }
        }
        return list;
    }

    private Map<String, Object> netInfo(Net n, Member m) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("nid", n.nid);
        o.put("networkName", n.name);
        o.put("lastUploadUtc", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(n.lastUploadUtc));
        o.put("firstInit", n.firstInit);
        o.put("userType", m.userType);
        o.put("permission", rights(m));
        List<Map<String, Object>> roomInfo = new ArrayList<>();
        for (Room r : rooms.values()) {
            if (r.nid != n.nid) {
                continue;
            }
            Map<String, Object> ro = new LinkedHashMap<>();
            ro.put("roomId", r.roomId);
            ro.put("bleId", r.bleId);
            ro.put("roomType", r.roomType);
            ro.put("roomName", r.roomName);
            List<Map<String, Object>> deviceInfo = new ArrayList<>();
            for (Device d : devices.values()) {
                if (d.roomId == r.roomId) {
                    Map<String, Object> dd = new LinkedHashMap<>();
                    dd.put("did", d.did);
                    dd.put("bleId", d.bleId);
                    dd.put("deviceName", d.deviceName);
                    dd.put("deviceModel", d.deviceModel);
                    dd.put("dhmKey", d.dhmKey);
                    dd.put("softwareVersion", d.softwareVersion);
                    dd.put("hardwareVersion", d.hardwareVersion);
                    deviceInfo.add(dd);
                }
            }
            ro.put("deviceInfo", deviceInfo);
            roomInfo.add(ro);
        }
        o.put("roomInfo", roomInfo);
        List<Map<String, Object>> scenesInfo = new ArrayList<>();
        for (Scene s : scenes.values()) {
            if (s.nid == n.nid) {
                Map<String, Object> so = new LinkedHashMap<>();
                so.put("sceneId", s.sceneId);
                so.put("bleId", s.bleId);
                so.put("sceneName", s.sceneName);
                so.put("scheduleScene", s.scheduleScene);
                so.put("sceneHide", s.sceneHide);
                so.put("devices", s.devices);
                scenesInfo.add(so);
            }
        }
        o.put("scenesInfo", scenesInfo);
        o.put("schedulings", schedulings(n.nid));
        List<Map<String, Object>> pushs = new ArrayList<>();
        for (Push ps : pushes.values()) {
            if (ps.nid == n.nid) {
                Map<String, Object> po = new LinkedHashMap<>();
                po.put("pid", ps.pid);
                po.put("bleId", ps.bleId);
                po.put("pushID", ps.pushID);
                po.put("inputID", ps.inputID);
                po.put("devices", ps.devices);
                pushs.add(po);
            }
        }
        o.put("pushs", pushs);
        return o;
    }

    private static Map<String, Object> rights(Member m) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i < RIGHTS.length; i++) {
            o.put(RIGHTS[i], m.rights[i]);
        }
        return o;
    }

    private List<Map<String, Object>> schedulings(int nid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Sched s : scheds.values()) {
            if (s.nid == nid) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("scheduleId", s.scheduleId);
                o.put("bleId", s.bleId);
                o.put("sceneId", s.sceneId);
                o.put("scheduleName", s.scheduleName);
                o.put("scheduleType", s.scheduleType);
                o.put("pauseStart", s.pauseStart);
                o.put("pauseEnd", s.pauseEnd);
                o.put("active", s.active);
                o.put("turnsOn", s.turnsOn);
                o.put("turnsOff", s.turnsOff);
                o.put("repeat", s.repeat);
                o.put("fadeTime", s.fadeTime);
                o.put("devices", s.devices);
                list.add(o);
            }
        }
        return list;
    }

    /** The scheduling fields that addScheduling and updateScheduling both send. */
    private static void schedFields(Sched s, Map<String, String> p) {
        s.scheduleName = p.get("scheduleName");
        s.sceneId = num(p, "sceneId");
        s.scheduleType = num(p, "scheduleType");
        s.pauseStart = num(p, "pauseStart");
        s.pauseEnd = num(p, "pauseEnd");
        s.active = num(p, "active");
        s.turnsOn = num(p, "turnsOn");
        s.turnsOff = num(p, "turnsOff");
        s.repeat = num(p, "repeat");
        s.fadeTime = num(p, "fadeTime");
    }

    // ---------------------------------------------------------------- endpoints

    /** Runs one endpoint; false when the name is unknown. */
    private boolean dispatch(String name, Map<String, String> p, Map<String, Object> out) {
        Account a;
        Net n;
        switch (name) {
            // ---- account
            case "register": {
                String email = p.get("email");
                int utype = num(p, "utype");
                check(!empty(p.get("username")), USERNAME_NULL);
                check(!empty(email), EMAIL_NULL);
                check(!empty(p.get("password")), PASS_NULL);
                check(utype == USER || utype == INSTALLER, UTYPE_ERROR);
                if (utype == INSTALLER) {
                    check(!empty(p.get("company")), COMPANY_NULL);
                    check(!empty(p.get("phone")), PHONE_NULL);
                    check(!empty(p.get("address")), ADDRESS_NULL);
                }
                check(findByEmail(email) == null, USER_EXIST);
                a = new Account();
                a.uid = newId();
                a.email = email;
                a.password = p.get("password");
                a.username = p.get("username");
                a.utype = utype;
                if (utype == INSTALLER) {
                    a.company = p.get("company");
                    a.phone = p.get("phone");
                    a.address = p.get("address");
                }
                accounts.put(a.uid, a);
                return true;
            }
            case "login": {
                check(!empty(p.get("email")), EMAIL_NULL);
                check(!empty(p.get("password")), PASS_NULL);
                a = findByEmail(p.get("email"));
                check(a != null, USER_NOT_EXIST);
                check(a.password.equals(p.get("password")), PASS_ERROR);
                String token = newKey() + newKey();
                tokens.put(token, a.uid);
                out.put("token", token);
                out.put("uid", a.uid);
                out.put("utype", a.utype);
                out.put("username", a.username);
                out.put("company", a.company);
                out.put("phone", a.phone);
                out.put("address", a.address);
                out.put("netInfo", netInfos(a));
                return true;
            }
            case "findBackPass":
                check(!empty(p.get("email")), EMAIL_NULL);
                check(findByEmail(p.get("email")) != null, USER_NOT_EXIST);
                return true;
            case "updateUsername":
                a = auth(p);
                check(!empty(p.get("username")), USERNAME_NULL);
                a.username = p.get("username");
                return true;
            case "updateEmail": {
                a = auth(p);
                String email = p.get("new_email");
                check(a.password.equals(p.get("password")), PASS_ERROR);
                check(a.email.equals(p.get("email")), USER_NOT_EXIST);
                check(!empty(email), EMAIL_NULL);
                Account other = findByEmail(email);
                check(other == null || other == a, USER_EXIST);
                a.email = email;
                return true;
            }
            case "updatePass":
                a = auth(p);
                check(a.password.equals(p.get("password")), PASS_ERROR);
                check(!empty(p.get("new_pass")), PASS_NULL);
                a.password = p.get("new_pass");
                return true;
            case "setUtype": {
                a = auth(p);
                int utype = num(p, "utype");
                check(utype == USER || utype == INSTALLER, UTYPE_ERROR);
                if (utype == INSTALLER) {
                    check(!empty(p.get("phone")), PHONE_NULL);
                    check(!empty(p.get("address")), ADDRESS_NULL);
                    a.company = p.get("company");
                    a.phone = p.get("phone");
                    a.address = p.get("address");
                }
                a.utype = utype;
                return true;
            }

            // ---- networks
            case "getAllNetwork":
                a = auth(p);
                out.put("netInfo", netInfos(a));
                return true;
            case "addNetwork":
                a = auth(p);
                check(!empty(p.get("networkName")), NETNAME_NULL);
                n = new Net();
                n.nid = newId();
                n.name = p.get("networkName");
                n.firstInit = num(p, "firstInit");
                n.ownerKey = newKey();
                n.installerKey = newKey();
                n.userKey = newKey();
                newMember(n, a.uid, OWNER);
                nets.put(n.nid, n);
                out.put("nid", n.nid);
                return true;
            case "updateNetworkName":
                n = memberNet(p);
                check(!empty(p.get("networkName")), NETNAME_NULL);
                n.name = p.get("networkName");
                return true;
            case "deleteNetwork":
                a = auth(p);
                n = net(p);
                check(a.password.equals(p.get("password")), PASS_ERROR);
                check(member(n, a).userType == OWNER, NO_PERMISSION);
                nets.remove(n.nid);
                removeByNid(rooms, n.nid);
                removeByNid(devices, n.nid);
                removeByNid(scenes, n.nid);
                removeByNid(scheds, n.nid);
                removeByNid(pushes, n.nid);
                return true;

            // ---- users of a network, sharing
            case "getNetworkKey": {
                a = auth(p);
                n = net(p);
                int type = member(n, a).userType;
                check(type == OWNER || type == INSTALLER, NO_PERMISSION);
                out.put("ownerKey", n.ownerKey);
                out.put("installerKey", n.installerKey);
                out.put("userKey", n.userKey);
                return true;
            }
            case "bindNetwork": {
                a = auth(p);
                String key = p.get("networkKey");
                check(!empty(key), NETKEY_NULL);
                n = null;
                int role = 0;
                for (Net each : nets.values()) {
                    role = key.equals(each.ownerKey) ? OWNER : key.equals(each.installerKey) ? INSTALLER
                            : key.equals(each.userKey) ? USER : 0;
                    if (role != 0) {
                        n = each;
                        break;
                    }
                }
                check(n != null, NETWORK_NOT_EXIST);
                Member m = n.members.get(a.uid);
                // Only the owner key changes a membership that exists: its holder takes over.
                check(m == null || (role == OWNER && m.userType != OWNER), ALREADY_BIND_NETWORK);
                if (role == OWNER) {
                    for (Member old : n.members.values()) {
                        if (old.userType == OWNER) {
                            old.userType = INSTALLER;
                            allRights(old);
                        }
                    }
                }
                if (m == null) {
                    newMember(n, a.uid, role);
                } else {
                    m.userType = role;
                    allRights(m);
                }
                out.put("nid", n.nid);
                return true;
            }
            case "getAllUserInfo": {
                n = memberNet(p);
                List<Map<String, Object>> users = new ArrayList<>();
                for (Member m : n.members.values()) {
                    Account u = accounts.get(m.uid);
                    Map<String, Object> o = new LinkedHashMap<>();
                    o.put("uid", m.uid);
                    o.put("userType", m.userType);
                    o.put("username", u.username);
                    o.put("email", u.email);
                    o.putAll(rights(m));
                    users.add(o);
                }
                out.put("users", users);
                return true;
            }
            case "updateUserType": {
                a = auth(p);
                Member t = target(p, a);
                int type = num(p, "user_type");
                check(type == USER || type == INSTALLER, UTYPE_ERROR);
                t.userType = type;
                if (type == INSTALLER) {
                    allRights(t);
                }
                return true;
            }
            case "setUserPermission": {
                a = auth(p);
                Member t = target(p, a);
                for (int i = 0; i < RIGHTS.length; i++) {
                    t.rights[i] = num(p, RIGHTS[i]);
                }
                return true;
            }
            case "deleteUserOfNet": {
                a = auth(p);
                Member t = target(p, a);
                net(p).members.remove(t.uid);
                return true;
            }

            // ---- rooms
            case "addRoom": {
                n = memberNet(p);
                int type = num(p, "roomType");
                check(type >= 0 && type <= 10, ROOM_TYPE_ERROR);
                Room r = new Room();
                r.roomId = newId();
                r.nid = n.nid;
                r.bleId = num(p, "bleId");
                r.roomType = type;
                r.roomName = p.get("roomName");
                rooms.put(r.roomId, r);
                out.put("roomId", r.roomId);
                return true;
            }
            case "updateRoom": {
                n = memberNet(p);
                Room r = room(p, n.nid);
                int type = num(p, "roomType");
                check(type >= 0 && type <= 10, ROOM_TYPE_ERROR);
                r.roomType = type;
                r.roomName = p.get("roomName");
                return true;
            }
            case "deleteRoom": {
                n = memberNet(p);
                Room r = room(p, n.nid);
                for (Device d : new ArrayList<>(devices.values())) {
                    if (d.roomId == r.roomId) {
                        removeDevice(d);
                    }
                }
                rooms.remove(r.roomId);
                return true;
            }

            // ---- devices
            case "addDevice": {
                n = memberNet(p);
                Room r = room(p, n.nid);
                check(!empty(p.get("deviceName")), DEVICENAME_NULL);
                String dhmKey = p.get("dhmKey");
                // A light provisioned again replaces its old record (the app does the same locally).
                for (Device old : new ArrayList<>(devices.values())) {
                    if (!empty(dhmKey) && dhmKey.equals(old.dhmKey)) {
                        removeDevice(old);
                    }
                }
                Device d = new Device();
                d.did = newId();
                d.nid = n.nid;
                d.roomId = r.roomId;
                d.bleId = num(p, "bleId");
                d.deviceModel = num(p, "deviceModel");
                d.deviceName = p.get("deviceName");
                d.dhmKey = dhmKey;
                d.softwareVersion = p.get("softwareVersion");
                d.hardwareVersion = p.get("hardwareVersion");
                devices.put(d.did, d);
                out.put("did", d.did);
                return true;
            }
            case "setDeviceName": {
                n = memberNet(p);
                Device d = device(p, n.nid);
                check(!empty(p.get("deviceName")), DEVICENAME_NULL);
                d.deviceName = p.get("deviceName");
                return true;
            }
            case "setDeviceRoom": {
                n = memberNet(p);
                Device d = device(p, n.nid);
                d.roomId = room(p, n.nid).roomId;
                return true;
            }
            case "setDeviceModel": {
                n = memberNet(p);
                device(p, n.nid).deviceModel = num(p, "deviceModel");
                return true;
            }
            case "deleteDevice": {
                a = auth(p);
                n = net(p);
                member(n, a);
                check(a.password.equals(p.get("password")), PASS_ERROR);
                removeDevice(device(p, n.nid));
                return true;
            }

            // ---- scenes
            case "addScene": {
                n = memberNet(p);
                check(!empty(p.get("sceneName")), SCENE_NAME_NULL);
                Scene s = new Scene();
                s.sceneId = newId();
                s.nid = n.nid;
                s.bleId = num(p, "bleId");
                s.sceneName = p.get("sceneName");
                s.scheduleScene = num(p, "scheduleScene");
                s.sceneHide = num(p, "sceneHide");
                s.devices = orEmpty(rows(p, LIGHT_KEYS));
                scenes.put(s.sceneId, s);
                out.put("sceneId", s.sceneId);
                return true;
            }
            case "updateScene": {
                n = memberNet(p);
                Scene s = scene(p, n.nid);
                check(!empty(p.get("sceneName")), SCENE_NAME_NULL);
                List<Map<String, Integer>> rows = rows(p, LIGHT_KEYS);
                s.sceneName = p.get("sceneName");
                s.scheduleScene = num(p, "scheduleScene");
                s.sceneHide = num(p, "sceneHide");
                if (rows != null) {
                    s.devices = rows;
                }
                return true;
            }
            case "setSceneHide":
                n = memberNet(p);
                scene(p, n.nid).sceneHide = num(p, "sceneHide");
                return true;
            case "deleteScene":
                n = memberNet(p);
                scenes.remove(scene(p, n.nid).sceneId);
                return true;
            case "deleteSceneDevice":
                n = memberNet(p);
                removeDid(scene(p, n.nid).devices, num(p, "did"));
                return true;

            // ---- schedulings
            case "searchScheduling":
                n = memberNet(p);
                out.put("schedulings", schedulings(n.nid));
                return true;
            case "addScheduling": {
                n = memberNet(p);
                check(!empty(p.get("scheduleName")), SCHEDULING_NAME_NULL);
                int rt = num(p, "request_type");
                List<Map<String, Integer>> rows = orEmpty(rows(p, LIGHT_KEYS));
                Sched s = new Sched();
                schedFields(s, p);
                if (rt == 0) {
                    // an existing scene holds the lights
                    s.sceneId = scene(p, n.nid).sceneId;
                } else if (rt == 2) {
                    // the timer's own hidden scene holds the lights
                    Scene sc = new Scene();
                    sc.sceneId = newId();
                    sc.nid = n.nid;
                    sc.bleId = num(p, "scene_bleId");
                    sc.sceneName = p.get("sceneName");
                    sc.scheduleScene = num(p, "scheduleScene");
                    sc.sceneHide = num(p, "sceneHide");
                    sc.devices = rows;
                    scenes.put(sc.sceneId, sc);
                    s.sceneId = sc.sceneId;
                } else {
                    s.devices = rows;
                }
                s.scheduleId = newId();
                s.nid = n.nid;
                s.bleId = num(p, "scheduling_bleId");
                scheds.put(s.scheduleId, s);
                out.put("scheduleId", s.scheduleId);
                out.put("sceneId", s.sceneId);
                return true;
            }
            case "updateScheduling": {
                n = memberNet(p);
                Sched s = sched(p, n.nid);
                check(!empty(p.get("scheduleName")), SCHEDULING_NAME_NULL);
                int rt = num(p, "request_type");
                List<Map<String, Integer>> rows = rows(p, LIGHT_KEYS);
                schedFields(s, p);
                if (rows != null && rt == 1) {
                    Scene sc = scenes.get(s.sceneId);
                    if (sc != null) {
                        sc.devices = rows;
                    }
                } else if (rows != null && rt != 0) {
                    s.devices = rows;
                }
                out.put("scheduleId", s.scheduleId);
                out.put("sceneId", s.sceneId);
                return true;
            }
            case "setSchedActive":
                n = memberNet(p);
                sched(p, n.nid).active = num(p, "active");
                return true;
            case "deleteScheduling":
                n = memberNet(p);
                scheds.remove(sched(p, n.nid).scheduleId);
                return true;
            case "deleteSchedDevice":
                n = memberNet(p);
                removeDid(sched(p, n.nid).devices, num(p, "did"));
                return true;

            // ---- push inputs
            case "addPush": {
                n = memberNet(p);
                Push ps = new Push();
                ps.pid = newId();
                ps.nid = n.nid;
                ps.pushID = num(p, "pushID");
                ps.bleId = num(p, "bleId");
                ps.inputID = num(p, "inputID");
                ps.devices = orEmpty(rows(p, PUSH_KEYS));
                // An input bound again replaces its old record.
                for (Iterator<Push> it = pushes.values().iterator(); it.hasNext(); ) {
                    Push old = it.next();
                    if (old.nid == ps.nid && old.pushID == ps.pushID && old.inputID == ps.inputID) {
                        it.remove();
                    }
                }
                pushes.put(ps.pid, ps);
                out.put("pid", ps.pid);
                return true;
            }
            case "updatePush": {
                n = memberNet(p);
                Push ps = pushes.get(num(p, "pid"));
                check(ps != null && ps.nid == n.nid, PUSH_NOT_EXIST);
                ps.devices = orEmpty(rows(p, PUSH_KEYS));
                return true;
            }

            // ---- location / log service
            case "addLbs":
                lbsRecords.add(p);
                return true;
            case "addLog":
                logRecords.add(p);
                return true;
            default:
                return false;
        }
    }
}
