package com.garmevex.blelightnew.activity;

import static org.junit.Assert.assertTrue;

import com.calterex.internal.mesh_le.SimulatedDevice;
import com.garmevex.blelightnew.Fixtures;
import com.garmevex.blelightnew.TestEnv;
import com.garmevex.blelightnew.app.MyApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeSmokeTest {
    @Before
    public void setUp() {
        TestEnv.setUp();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    @Test
    public void homeOpensWithNetworkAndConnects() {
        Fixtures.Account a = Fixtures.account("ann@example.com", "secret1", 2);
        int nid = Fixtures.network(a, "House");
        int room = Fixtures.room(a, nid, 1, 1, "Kitchen");
        SimulatedDevice d = Fixtures.light(a, nid, room, 1, 0x8001, "Lamp", 64, true);
        HomeActivity home = Fixtures.home(a);
        TestEnv.waitFor("mesh connected", () -> MyApp.meshManager.isConnected());
        System.out.println("HOME TEXTS " + TestEnv.texts(home.getWindow().getDecorView()));
        assertTrue(TestEnv.texts(home.getWindow().getDecorView()).contains("Kitchen"));
    }
}
