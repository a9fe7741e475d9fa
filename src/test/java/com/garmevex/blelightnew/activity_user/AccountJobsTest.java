/*
 * Robolectric tests that drive the account screens (sign-up, log-in, automatic log-in, password
 * reset, profile changes, log-out, language and the terms pages) against the test server in
 * TestEnv. A test seeds accounts and networks through Fixtures and opens screens through Splash,
 * Login or Home's account page. It fills fields with type, presses buttons with click, and follows
 * each new screen with started. Results are checked in three places: toasts, the app's shared
 * preferences and static BleSensorConstans, and the server itself through direct login posts or
 * its logged parameters. The queue of started intents is shared, and started and wasStarted
 * consume it, so each test must read screens in the order they open.
 */
package com.garmevex.blelightnew.activity_user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calterex.internal.mesh_le.SimulatedDevice;
import com.garmevex.blelightnew.Fixtures;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.TestEnv;
import com.garmevex.blelightnew.activity.HomeActivity;
import com.garmevex.blelightnew.activity.SplashActivity;
import com.garmevex.blelightnew.activity_scheduling.CheckTimeActivity;
import com.garmevex.blelightnew.activity_scheduling.SchedulingsActivity;
import com.garmevex.blelightnew.activity_scheduling.SyncSunriseSunsetTimeActivity;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.bean.NetWork;
import com.garmevex.blelightnew.db.NetworkDao;
import com.garmevex.blelightnew.http.AES256Cipher;
import com.garmevex.blelightnew.http.BleSensorConstans;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs (create, log in, auto log-in, forgot password, account changes, log out, language, terms). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Every test begins with TestEnv.setUp, because the tests read static state (MyApp.sp,
     * BleSensorConstans, MyApp.meshManager) and the recorded requests of TestEnv.server.
     */
    @Before
    public void setUp() {
        TestEnv.setUp();
    }

    /**
     * TestEnv.tearDown is paired with setUp so that every test runs between the same two calls.
     */
    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    /**
     * Presses a view by id and then calls TestEnv.idle(100). The toasts, finishing flags and
     * started intents that a test reads right after a click depend on that call following it.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestEnv.idle(100);
    }

    /**
     * Sets text without idling. Nothing is validated until a later click, so several fields can be
     * filled before one submit.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Posts straight to the server's login call, bypassing the app, to read what the server has
     * stored for an account. The password is sent through AES256Cipher.AES_Encode, the same form
     * the log-in test expects the app to keep in preferences.
     */
    private static JsonObject login(String email, String password) {
        return Fixtures.post(null, "login", "email", email, "password", AES256Cipher.AES_Encode(password));
    }

    /**
     * Compares only the latest toast. If the expected toast is shown and another follows before
     * the check, the wait does not succeed.
     */
    private static void waitForToast(String text) {
        TestEnv.waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The activity of the given type that was started, built and shown; other started intents are passed over. */
    private static <T extends Activity> T started(Class<T> type) {
        // A one-element array holds the match because the lambda cannot assign a captured local
        // variable.
        Intent[] found = new Intent[1];
        TestEnv.waitFor(type.getSimpleName() + " started", () -> {
            // Each pass drains started intents until one matches. Non-matching intents taken
            // before it are discarded, but the found[0] check stops the loop at the match, so
            // intents queued after it stay for the next call.
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            // The condition is retried by TestEnv.waitFor until an intent of the wanted class has
            // appeared.
            return found[0] != null;
        });
        // The activity is built from the captured intent, so its extras reach onCreate, and setup
        // takes it through create, start and resume.
        T activity = Robolectric.buildActivity(type, found[0]).setup().get();
        TestEnv.idle(50);
        return activity;
    }

    /** True when some activity started since the last look is of the given type. */
    private static boolean wasStarted(Class<?> type) {
        // Unlike started, this reads the queue once and returns false at once if nothing matches.
        // It consumes every intent it reads, so a later started call only sees intents launched
        // after this check.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** The program's start without a stored login: Splash opens the login screen by itself. */
    private static LoginActivity startAtLogin() {
        // Splash is only built. The test relies on Splash launching LoginActivity itself, and
        // started fails through waitFor if it never does.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return started(LoginActivity.class);
    }

    private static CreateAccountActivity openCreateAccount() {
        // Splash is kept here because the create-account button lives on it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(splash, R.id.splash_create_account);
        return started(CreateAccountActivity.class);
    }

    private static <T extends Activity> T openFromAccountPage(HomeActivity home, int row, Class<T> type) {
        // Each account-page row is reached by switching Home to its "my" tab first.
        click(home, R.id.home_tab_my);
        click(home, row);
        return started(type);
    }

    @Test
    public void createAccountAsUserAndInstallerAndWithTakenEmail() {
        // Three sign-ups in one test: a user, an installer, and a repeat of the first e-mail,
        // which must be refused.
        CreateAccountActivity create = openCreateAccount();
        type(create, R.id.create_account_username, "Ann Lee");
        type(create, R.id.create_account_email, "ann@example.com");
        type(create, R.id.create_account_pass, "pass 1");
        // The terms box is still unchecked, so the app must refuse locally with a toast, and the
        // null lastParams proves no register request reached the server.
        click(create, R.id.create_account_create);
        assertEquals(create.getString(R.string.HY_DontAcceptTermsInfo), ShadowToast.getTextOfLatestToast());
        assertNull(TestEnv.server.lastParams("register"));
        // The check box field is set directly rather than clicked, so only its checked state
        // changes.
        create.create_account_check.setChecked(true);
        click(create, R.id.create_account_create);
        waitForToast(create.getString(R.string.HY_Success));
        assertTrue(create.isFinishing());
        // "pass 1" was typed, and logging in with "pass1" succeeds; "Ann Lee" comes back as
        // "AnnLee". The plain sign-up stores utype 2.
        JsonObject user = login("ann@example.com", "pass1");   // spaces are stripped
        assertEquals(0, user.get("code").getAsInt());
        assertEquals(2, user.get("utype").getAsInt());
        assertEquals("AnnLee", user.get("username").getAsString());

        create = openCreateAccount();
        // Choosing installer reveals the extra fields, and the next submit demands a phone number
        // before any request is sent.
        click(create, R.id.create_account_installer);
        assertEquals(View.VISIBLE, create.create_account_installer_params.getVisibility());
        type(create, R.id.create_account_username, "Bob");
        type(create, R.id.create_account_email, "bob@example.com");
        type(create, R.id.create_account_pass, "pw2");
        type(create, R.id.create_account_company, "Lights Ltd");
        type(create, R.id.create_account_country, "SE");
        create.create_account_check.setChecked(true);
        click(create, R.id.create_account_create);
        assertEquals(create.getString(R.string.HY_PhoneEmptyInfo), ShadowToast.getTextOfLatestToast());
        // "555 01" must reach the server as "55501", "Lights Ltd" as "LightsLtd", and the country
        // field is stored in the account's address.
        type(create, R.id.create_account_phone, "555 01");
        click(create, R.id.create_account_create);
        waitForToast(create.getString(R.string.HY_Success));
        JsonObject installer = login("bob@example.com", "pw2");
        assertEquals(3, installer.get("utype").getAsInt());
        assertEquals("LightsLtd", installer.get("company").getAsString());
        assertEquals("55501", installer.get("phone").getAsString());
        assertEquals("SE", installer.get("address").getAsString());

        // The same e-mail as Ann's again. The server's error text arrives as a toast, and the
        // screen must neither finish nor leave its progress dialog open.
        create = openCreateAccount();
        type(create, R.id.create_account_username, "Other");
        type(create, R.id.create_account_email, "ann@example.com");
        type(create, R.id.create_account_pass, "x");
        create.create_account_check.setChecked(true);
        click(create, R.id.create_account_create);
        waitForToast("The e-mail is already registered");
        assertFalse(create.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // the screen is usable again
        // Ann's original password still works, so the refused sign-up did not overwrite her
        // account.
        assertEquals(0, login("ann@example.com", "pass1").get("code").getAsInt());
    }

    @Test
    public void logInOpensHomeAfterLocationPermissionAndWrongPasswordShows1018() {
        // The login screen is reached through Splash because no login is stored yet.
        Fixtures.Account a = Fixtures.account("ann@example.com", "secret1", 2);
        int nid = Fixtures.network(a, "House");
        LoginActivity login = startAtLogin();

        type(login, R.id.login_email, "ann@example.com");
        // With a wrong password the app stores no token and opens no Home. wasStarted also empties
        // the intent queue before the next attempt.
        type(login, R.id.login_pass, "wrong");
        click(login, R.id.login_login);
        waitForToast("Wrong password");
        assertEquals("", MyApp.sp.sp.getString("token", ""));
        assertFalse(wasStarted(HomeActivity.class));

        // location refused: the stored login is dropped and the screen stays
        type(login, R.id.login_pass, "secret1");
        // answerLocationRequest presses log-in itself, so this is a fresh successful login
        // followed by a refused permission.
        answerLocationRequest(login, PackageManager.PERMISSION_DENIED);
        // The default "x" makes these checks require the keys to be present with empty values, not
        // merely absent.
        assertEquals("", MyApp.sp.sp.getString("token", "x"));
        assertEquals("", MyApp.sp.sp.getString("password", "x"));
        assertFalse(wasStarted(HomeActivity.class));

        // A second full login, this time with the permission granted. Only then does Home open and
        // Login finish.
        answerLocationRequest(login, PackageManager.PERMISSION_GRANTED);
        started(HomeActivity.class);
        assertTrue(login.isFinishing());
        // The stored password is compared with AES_Encode of the plain text, so the app never
        // keeps it unencrypted.
        assertEquals(AES256Cipher.AES_Encode("secret1"), MyApp.sp.sp.getString("password", ""));   // never in clear
        // After login the uid and token are copied into BleSensorConstans, and the token is also
        // put into BleSensorConstans.map.
        assertEquals(a.uid, BleSensorConstans.uid);
        String token = MyApp.sp.sp.getString("token", "");
        assertEquals(token, BleSensorConstans.map.get("token"));
        // the new token is valid on the server
        assertEquals(0, Fixtures.post(null, "getAllNetwork", "token", token, "uid", a.uid).get("code").getAsInt());
        // The single network seeded on the server must now also be in the local NetworkDao with
        // the same nid.
        List<NetWork> nets = new NetworkDao(login).getAllNetwork();
        assertEquals(1, nets.size());
        assertEquals(nid, nets.get(0).getNid());
        // The app's addLbs call must appear in the server's request log during this login.
        assertTrue(TestEnv.server.requestLog().contains("addLbs"));
    }

    @Test
    public void otherAccountLogsInAfterLogOutOnItsOwnFirstNetwork() {
        // Ann has two networks and Bob one, so Bob's list has only position 0.
        Fixtures.Account a = Fixtures.account("ann@example.com", "secret1", 2);
        Fixtures.network(a, "Alpha");
        Fixtures.network(a, "Beta");
        Fixtures.Account b = Fixtures.account("bob@example.com", "secret2", 2);
        int flat = Fixtures.network(b, "Flat");
        HomeActivity home = Fixtures.home(a);
        // A picks Beta in Home's networks menu, then logs out
        click(home, R.id.header_left_image);
        RecyclerView nets = (RecyclerView) home.findViewById(R.id.network_listView);
        // Only the rows currently laid out are searched, which is enough for two networks. The row
        // named Beta is clicked.
        for (int i = 0; i < nets.getChildCount(); i++) {
            TextView name = (TextView) nets.getChildAt(i).findViewById(R.id.net_name);
            if ("Beta".equals(name.getText().toString())) {
                nets.getChildAt(i).performClick();
            }
        }
        // Beta sits at index 1 of Ann's list, and that index is kept in
        // BleSensorConstans.netWorkPosition.
        assertEquals(1, BleSensorConstans.netWorkPosition);
        // Log-out is reached from the account page and must end on the login screen.
        LoginActivity login = openFromAccountPage(home, R.id.account_log_out, LoginActivity.class);

        type(login, R.id.login_email, "bob@example.com");
        type(login, R.id.login_pass, "secret2");
        // Bob logs in on the same screen, and the permission is granted.
        answerLocationRequest(login, PackageManager.PERMISSION_GRANTED);
        HomeActivity bHome = started(HomeActivity.class);
        // TestEnv.comeBack is applied to Bob's Home before its state is checked.
        TestEnv.comeBack(bHome);
        // A kept position of 1 would point past Bob's one-item list, so the test expects his own
        // first network, Flat, both as the current nid and in the header.
        assertEquals(flat, BleSensorConstans.currentNid);
        assertEquals("Flat", ((TextView) bHome.findViewById(R.id.header_title)).getText().toString());
    }

    @Test
    public void logInStoresThePhonesPlaceForTheSunTables() {
        // The lamp starts with no tables; the wait below polls until getSunriseSunset(5) is no
        // longer null.
        Fixtures.Account a = Fixtures.account("ann@example.com", "secret1", 2);
        int nid = Fixtures.network(a, "House");
        // A simulated light in a Kitchen room of House. The sync screen must write its tables into
        // this device over the mesh.
        SimulatedDevice lamp = Fixtures.light(a, nid, Fixtures.room(a, nid, 1, 1, "Kitchen"), 1, 0x8001, "Lamp", 64, true);
        LoginActivity login = startAtLogin();
        type(login, R.id.login_email, "ann@example.com");
        type(login, R.id.login_pass, "secret1");
        answerLocationRequest(login, PackageManager.PERMISSION_GRANTED);
        HomeActivity home = started(HomeActivity.class);
        // The schedule screens are only opened once the mesh reports a connection.
        TestEnv.waitFor("mesh connected", () -> MyApp.meshManager.isConnected());
        // The path to the sync screen is Home's timer entry, the schedules header button, and then
        // the sync button on CheckTimeActivity.
        click(home, R.id.ll_create_timer);
        click(started(SchedulingsActivity.class), R.id.header_right_image);
        click(started(CheckTimeActivity.class), R.id.bt_sync_sunrise_of_sunset);
        started(SyncSunriseSunsetTimeActivity.class);
        TestEnv.waitFor("tables stored", () -> lamp.getSunriseSunset(5) != null);
        // 1 June in Stockholm: sunrise 01:44, sunset 19:48 UTC (NOAA's tables), here in the phone's time zone
        byte[] mayJune = lamp.getSunriseSunset(5);
        // Bytes 6 to 8 are read as one big-endian 24-bit value. The low 11 bits hold sunrise and
        // the bits above hold sunset, each in minutes after midnight.
        int june = ((mayJune[6] & 0xFF) << 16) | ((mayJune[7] & 0xFF) << 8) | (mayJune[8] & 0xFF);
        Calendar day = Calendar.getInstance();
        day.set(day.get(Calendar.YEAR), Calendar.JUNE, 1, 12, 0);
        // The zone offset is taken at noon on 1 June, so daylight time is included, and dividing
        // by 60000 turns milliseconds into minutes. For UTC+2 the offset is 120, so sunrise must
        // read 104 + 120 = 224, i.e. 03:44.
        int offset = TimeZone.getDefault().getOffset(day.getTimeInMillis()) / 60000;
        // The last argument lets each time differ by up to 3 minutes. 104 is 01:44 and 1188 is 19
        // × 60 + 48, i.e. 19:48.
        assertEquals(104 + offset, june & 0x7FF, 3);
        assertEquals(1188 + offset, june >> 11, 3);
    }

    /** Logs in and answers the location permission request that follows. */
    private static void answerLocationRequest(LoginActivity login, int answer) {
        // Each call presses log-in, so callers must fill e-mail and password first.
        click(login, R.id.login_login);
        // the permission is asked right after the login is stored
        TestEnv.waitFor("logged in", () -> !MyApp.sp.sp.getString("token", "").isEmpty());
        // The first requested permission must be fine location. The request code of that same
        // request is reused below so the result reaches the right handler.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);
        // Granting both fine and coarse in the application shadow makes later permission checks
        // report granted. For a refusal nothing is granted.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            // the user allows location: the system grants the location group
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        // the system's answer comes back as the permission request's activity result
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer});
        // Android routes results dispatched with the "@android:requestPermissions:" prefix to
        // onRequestPermissionsResult. The names and results extras carry a single permission and
        // the given answer.
        shadowOf(login).internalCallDispatchActivityResult("@android:requestPermissions:",
                shadowOf(login).getLastRequestedPermission().requestCode, Activity.RESULT_OK, data);
        // The idle after dispatch lets the app act on the answer, either opening Home or clearing
        // the stored login.
        TestEnv.idle(100);
    }

    @Test
    public void automaticLogInAtStartOpensHomeAndStoresNetworks() {
        // Fixtures.home opens Home for the account without the login screen. The account is
        // created with utype 3 here.
        Fixtures.Account a = Fixtures.account("ann@example.com", "secret1", 3);
        int house = Fixtures.network(a, "House");
        int office = Fixtures.network(a, "Office");
        HomeActivity home = Fixtures.home(a);
        // Both server networks must be stored locally. They may come in either order, so each nid
        // is checked at index 0 or 1.
        List<NetWork> nets = new NetworkDao(home).getAllNetwork();
        assertEquals(2, nets.size());
        assertTrue(nets.get(0).getNid() == house || nets.get(1).getNid() == house);
        assertTrue(nets.get(0).getNid() == office || nets.get(1).getNid() == office);
        // The installer type is both in BleSensorConstans and in preferences, and "Co" is the
        // company kept in preferences.
        assertEquals(3, BleSensorConstans.utype);
        assertEquals(3, MyApp.sp.sp.getInt("utype", 0));
        assertEquals("Co", MyApp.sp.sp.getString("company", ""));
        // The first network's name, House, must appear somewhere in Home's view tree.
        assertTrue(TestEnv.texts(home.getWindow().getDecorView()).contains("House"));
    }

    @Test
    public void forgotPasswordForKnownAndUnknownEmail() {
        Fixtures.account("ann@example.com", "secret1", 2);
        LoginActivity login = startAtLogin();
        // Login stays open behind the reset screen, so its button is clicked again for the second
        // case.
        click(login, R.id.login_forgot_pass);
        FindPasswordActivity find = started(FindPasswordActivity.class);
        type(find, R.id.et_email, "ann@example.com");
        // A known address shows FindPasswordInfo, closes the screen and sends that e-mail in the
        // findBackPass request.
        click(find, R.id.bt_submit);
        waitForToast(find.getString(R.string.FindPasswordInfo));
        assertTrue(find.isFinishing());
        assertEquals("ann@example.com", TestEnv.server.lastParams("findBackPass").get("email"));

        click(login, R.id.login_forgot_pass);
        find = started(FindPasswordActivity.class);
        type(find, R.id.et_email, "nobody@example.com");
        click(find, R.id.bt_submit);
        // An unknown address produces NeedUpdateInfo followed by the code 1017.
        waitForToast(find.getString(R.string.NeedUpdateInfo) + " 1017");
        assertFalse(find.isFinishing());   // left open to correct the address
    }

    @Test
    public void changeDisplayName() {
        Fixtures.Account a = Fixtures.account("ann@example.com", "secret1", 2);
        HomeActivity home = Fixtures.home(a);
        // The name screen must open prefilled with "ann".
        SetUserNameActivity set = openFromAccountPage(home, R.id.account_username, SetUserNameActivity.class);
        assertEquals("ann", ((EditText) set.findViewById(R.id.set_user_name_name)).getText().toString());
        type(set, R.id.set_user_name_name, "Annie");
        click(set, R.id.set_user_name_done);
        // After done the screen finishes, and the new name is checked in BleSensorConstans, in
        // preferences and on the server.
        TestEnv.waitFor("saved", set::isFinishing);
        assertEquals("Annie", BleSensorConstans.username);
        assertEquals("Annie", MyApp.sp.sp.getString("username", ""));
        assertEquals("Annie", login("ann@example.com", "secret1").get("username").getAsString());
    }

    @Test
    public void changeEmailNeedsThePassword() {
        Fixtures.Account a = Fixtures.account("ann@example.com", "secret1", 2);
        HomeActivity home = Fixtures.home(a);
        // The change screen shows the current e-mail in change_email_text.
        ChangeEmailActivity change = openFromAccountPage(home, R.id.account_email, ChangeEmailActivity.class);
        assertEquals("ann@example.com", change.change_email_text.getText().toString());
        type(change, R.id.change_email_email, "ann@new.example.com");
        type(change, R.id.change_email_pass, "bad");
        // A wrong password leaves the screen open and the stored e-mail unchanged.
        click(change, R.id.change_email_done);
        waitForToast("Wrong password");
        assertFalse(change.isFinishing());
        assertEquals("ann@example.com", MyApp.sp.sp.getString("email", ""));

        type(change, R.id.change_email_pass, "secret1");
        click(change, R.id.change_email_done);
        // With the right password the new address logs in, and the old one now gets 1017, the code
        // the reset test expects for an unknown address.
        TestEnv.waitFor("saved", change::isFinishing);
        assertEquals("ann@new.example.com", MyApp.sp.sp.getString("email", ""));
        assertEquals(0, login("ann@new.example.com", "secret1").get("code").getAsInt());
        assertEquals(1017, login("ann@example.com", "secret1").get("code").getAsInt());
    }

    @Test
    public void changePasswordChecksRepeatAndOldPassword() {
        Fixtures.Account a = Fixtures.account("ann@example.com", "secret1", 2);
        HomeActivity home = Fixtures.home(a);
        // Three steps on one screen: mismatched new passwords, then a wrong old password, then
        // success.
        ChangePassActivity change = openFromAccountPage(home, R.id.account_change_password, ChangePassActivity.class);
        type(change, R.id.change_pass_old_pass, "secret1");
        type(change, R.id.change_pass_new_pass, "new2");
        type(change, R.id.change_pass_new_pass_agin, "new3");
        // "new2" and "new3" differ, so the app refuses before sending anything, which the null
        // updatePass parameters confirm.
        click(change, R.id.change_pass_done);
        assertEquals(change.getString(R.string.HY_PWDifferentInfo), ShadowToast.getTextOfLatestToast());
        assertNull(TestEnv.server.lastParams("updatePass"));

        // The repeat is corrected to "new2", so only the old password is wrong and the server's
        // refusal shows as a toast.
        type(change, R.id.change_pass_old_pass, "nope");
        type(change, R.id.change_pass_new_pass_agin, "new2");
        click(change, R.id.change_pass_done);
        waitForToast("Wrong password");
        assertFalse(change.isFinishing());

        type(change, R.id.change_pass_old_pass, "secret1");
        click(change, R.id.change_pass_done);
        TestEnv.waitFor("saved", change::isFinishing);
        // The stored password becomes AES_Encode("new2"). The server accepts new2 and answers 1018
        // for the old one.
        assertEquals(AES256Cipher.AES_Encode("new2"), MyApp.sp.sp.getString("password", ""));
        assertEquals(0, login("ann@example.com", "new2").get("code").getAsInt());
        assertEquals(1018, login("ann@example.com", "secret1").get("code").getAsInt());
    }

    @Test
    public void changeAccountTypeToInstallerThroughSetNameAndBack() {
        Fixtures.Account a = Fixtures.account("ann@example.com", "secret1", 2);
        HomeActivity home = Fixtures.home(a);
        // A utype 2 account opens with the user check box set. Choosing installer shows the phone
        // and country rows.
        UserTypeActivity type = openFromAccountPage(home, R.id.account_user_type, UserTypeActivity.class);
        assertTrue(((CheckBox) type.findViewById(R.id.user_type_user_check)).isChecked());
        click(type, R.id.user_type_installer);
        assertEquals(View.VISIBLE, type.findViewById(R.id.user_type_installer_params).getVisibility());

        // The phone row opens SetNameActivity, whose value comes back into the phone text when
        // done is pressed. Unlike sign-up, spaces are kept here.
        click(type, R.id.user_type_phone);
        SetNameActivity setName = started(SetNameActivity.class);
        type(setName, R.id.set_name_name, "555 1234");
        click(setName, R.id.set_name_done);
        assertTrue(setName.isFinishing());
        assertEquals("555 1234", type.user_type_phone_text.getText().toString());
        // Saving with no country gives the address-empty toast and no setUtype request.
        click(type, R.id.user_type_save);
        assertEquals(type.getString(R.string.HY_AddressEmptyInfo), ShadowToast.getTextOfLatestToast());
        assertNull(TestEnv.server.lastParams("setUtype"));

        // The country row uses the same SetNameActivity, and its value is saved as the address.
        click(type, R.id.user_type_country);
        setName = started(SetNameActivity.class);
        type(setName, R.id.set_name_name, "Sweden");
        click(setName, R.id.set_name_done);
        assertEquals("Sweden", type.user_type_country_text.getText().toString());
        click(type, R.id.user_type_save);
        TestEnv.waitFor("saved", type::isFinishing);
        // Saving switches to utype 3 in BleSensorConstans and preferences, stores phone and
        // address, and the server reports the same.
        assertEquals(3, BleSensorConstans.utype);
        assertEquals(3, MyApp.sp.sp.getInt("utype", 0));
        assertEquals("555 1234", MyApp.sp.sp.getString("phone", ""));
        assertEquals("Sweden", MyApp.sp.sp.getString("address", ""));
        JsonObject server = login("ann@example.com", "secret1");
        assertEquals(3, server.get("utype").getAsInt());
        assertEquals("Sweden", server.get("address").getAsString());

        // The screen is reopened from Home to check the installer box, then switching back to user
        // saves utype 2 without asking for phone or country again.
        type = openFromAccountPage(home, R.id.account_user_type, UserTypeActivity.class);
        assertTrue(((CheckBox) type.findViewById(R.id.user_type_installer_check)).isChecked());
        click(type, R.id.user_type_user);
        click(type, R.id.user_type_save);
        TestEnv.waitFor("saved", type::isFinishing);
        assertEquals(2, MyApp.sp.sp.getInt("utype", 0));
        assertEquals(2, login("ann@example.com", "secret1").get("utype").getAsInt());
    }

    @Test
    public void logOutReturnsToLoginAndClearsTheStoredLogin() {
        Fixtures.Account a = Fixtures.account("ann@example.com", "secret1", 2);
        HomeActivity home = Fixtures.home(a);
        // openFromAccountPage already waits for LoginActivity; the extra idle lets Home finish.
        openFromAccountPage(home, R.id.account_log_out, LoginActivity.class);
        TestEnv.idle(100);
        assertTrue(home.isFinishing());
        // Token and password are kept as empty strings, and the request map in BleSensorConstans
        // is emptied.
        assertEquals("", MyApp.sp.sp.getString("token", "x"));
        assertEquals("", MyApp.sp.sp.getString("password", "x"));
        assertTrue(BleSensorConstans.map.isEmpty());
        // a new start no longer logs in by itself
        startAtLogin();
    }

    @Test
    public void chooseLanguageStoresAndAppliesIt() {
        Fixtures.Account a = Fixtures.account("ann@example.com", "secret1", 2);
        HomeActivity home = Fixtures.home(a);
        // The language screen opens with English checked.
        LanguageActivity language = openFromAccountPage(home, R.id.account_language, LanguageActivity.class);
        assertTrue(language.language_english_check.isChecked());
        // Checking German stores "de" and "DE" at once and unchecks English, with no separate save
        // step.
        click(language, R.id.language_german_check);
        assertEquals("de", MyApp.sp.sp.getString("language", ""));
        assertEquals("DE", MyApp.sp.sp.getString("country", ""));
        assertFalse(language.language_english_check.isChecked());
        // screens opened from now on, and the next start, show German
        ChangeEmailActivity change = openFromAccountPage(home, R.id.account_email, ChangeEmailActivity.class);
        // A screen opened after the change shows the German label, and a freshly built Splash
        // shows its German login text.
        assertTrue(TestEnv.texts(change.getWindow().getDecorView()).contains("Aktuelle E-Mail"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("Anmelden", ((TextView) splash.findViewById(R.id.splash_login)).getText().toString());
        // The locale is set both on the activity's resources and on the application's.
        assertEquals(new Locale("de", "DE"), language.getResources().getConfiguration().getLocales().get(0));
        assertEquals(new Locale("de", "DE"),
                RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0));

        // English UK stores country "GB". Reopening the screen then shows it checked and German
        // unchecked.
        click(language, R.id.language_englishUK);
        assertEquals("GB", MyApp.sp.sp.getString("country", ""));
        language = openFromAccountPage(home, R.id.account_language, LanguageActivity.class);
        assertTrue(language.language_englishUK_check.isChecked());
        assertFalse(language.languageGermanCheck.isChecked());
    }

    @Test
    public void termsAndHelpPagesOpen() throws Exception {
        // Both pages are reached from the create-account screen and open in TermsAndHelpActivity,
        // each with its own asset URL.
        CreateAccountActivity create = openCreateAccount();
        click(create, R.id.create_account_terms);
        TermsAndHelpActivity terms = started(TermsAndHelpActivity.class);
        assertEquals("file:///android_asset/terms.html", shadowOf(terms.terms_webview).getLastLoadedUrl());
        click(create, R.id.create_account_help);
        TermsAndHelpActivity help = started(TermsAndHelpActivity.class);
        assertEquals("file:///android_asset/help.html", shadowOf(help.terms_webview).getLastLoadedUrl());
        // The asset files themselves must exist and contain "<html", so the web view loads real
        // pages.
        for (String page : new String[]{"terms.html", "help.html"}) {
            try (java.io.InputStream in = create.getAssets().open(page)) {
                assertTrue(new String(readAll(in), "UTF-8").contains("<html"));
            }
        }
    }

    /**
     * Copies a stream in 4096-byte chunks. InputStream.read with a non-empty buffer returns at
     * least one byte or -1, so the loop ends only at end of stream.
     */
    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
