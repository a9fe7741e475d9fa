/*
 * Robolectric tests of Home's account page. The first test opens the My tab, checks the name and
 * e-mail shown there and the screen each account row starts. The second logs out and checks what
 * stays in the preferences. Both start from an account made through Fixtures and a HomeActivity
 * opened for it.
 */
package com.garmevex.blelightnew.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garmevex.blelightnew.Fixtures;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.TestEnv;
import com.garmevex.blelightnew.activity.HomeActivity;
import com.garmevex.blelightnew.activity_user.LoginActivity;
import com.garmevex.blelightnew.activity_device.ReSetDeviceActivity;
import com.garmevex.blelightnew.activity_user.ChangeEmailActivity;
import com.garmevex.blelightnew.activity_user.ChangePassActivity;
import com.garmevex.blelightnew.activity_user.LanguageActivity;
import com.garmevex.blelightnew.activity_user.ManagerUserActivity;
import com.garmevex.blelightnew.activity_user.SetUserNameActivity;
import com.garmevex.blelightnew.activity_user.UserTypeActivity;
import com.garmevex.blelightnew.app.MyApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MyFragment (Home page 1): the account's name and e-mail, and the account screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    @Before
    public void setUp() {
        TestEnv.setUp();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    @Test
    public void showsAccountAndOpensAccountScreens() {
        Fixtures.Account a = Fixtures.account("ann@example.com", "secret1", 2);
        Fixtures.network(a, "House");
        HomeActivity home = Fixtures.home(a);
        // Tapping the tab and idling lets the MyFragment create and fill its views before they are
        // searched.
        home.findViewById(R.id.home_tab_my).performClick();
        TestEnv.idle(500);
        View page = null;
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                page = f.getView();
            }
        }
        assertEquals("ann", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("ann@example.com", ((TextView) page.findViewById(R.id.account_email_text)).getText().toString());

        // rows and screens are parallel: the row at index i must start the screen at the same
        // index.
        int[] rows = {R.id.account_username, R.id.account_email, R.id.account_change_password,
                R.id.account_user_type, R.id.account_language, R.id.manager_users, R.id.device_reset_device};
        Class<?>[] screens = {SetUserNameActivity.class, ChangeEmailActivity.class, ChangePassActivity.class,
                UserTypeActivity.class, LanguageActivity.class, ManagerUserActivity.class,
                ReSetDeviceActivity.class};
        for (int i = 0; i < rows.length; i++) {
            page.findViewById(rows[i]).performClick();
            TestEnv.idle(500);
            // getNextStartedActivity hands out intents in start order, so each click is checked
            // against the intent it started.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void logOutClearsTheLoginAndOpensLogin() {
        Fixtures.Account a = Fixtures.account("ann@example.com", "secret1", 2);
        HomeActivity home = Fixtures.home(a);
        home.findViewById(R.id.home_tab_my).performClick();
        TestEnv.idle(500);
        home.findViewById(R.id.account_log_out).performClick();
        TestEnv.idle(500);
        // getString defaults to null here, so an empty string shows the key was stored as empty
        // rather than removed; the e-mail is kept.
        assertEquals("", MyApp.sp.sp.getString("token", null));
        assertEquals("", MyApp.sp.sp.getString("password", null));
        assertEquals("ann@example.com", MyApp.sp.sp.getString("email", null));
        // Logging out finishes Home, and the next screen started from it must be LoginActivity.
        assertTrue(home.isFinishing());
        TestEnv.next(home, LoginActivity.class);
    }
}
