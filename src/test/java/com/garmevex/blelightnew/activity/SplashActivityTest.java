/*
 * Checks that the splash screen shows its two buttons and that each one starts its own screen.
 */
package com.garmevex.blelightnew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garmevex.blelightnew.TestEnv;
import com.garmevex.blelightnew.activity_user.CreateAccountActivity;
import com.garmevex.blelightnew.activity_user.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Before
    public void setUp() {
        TestEnv.setUp();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    @Test
    public void startShowsNewAccountAndLogInWhichOpenTheirScreens() {
        // setup() runs the activity through create, start and resume so its buttons are laid out
        // and their texts readable.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(TestEnv.texts(splash.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("New account", "Log in")));
        splash.splash_create_account.performClick();
        // TestEnv.next takes the started intent off the queue, so the later check sees only the
        // one the login button started.
        CreateAccountActivity create = TestEnv.next(splash, CreateAccountActivity.class);
        assertEquals(CreateAccountActivity.class, create.getClass());
        splash.splash_login.performClick();
        TestEnv.next(splash, LoginActivity.class);
    }
}
