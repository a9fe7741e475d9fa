/*
 * Drives HomeActivity under Robolectric after a login set up by Fixtures and checks its
 * HomeFragment page. Each test starts from the emptied cloud server, fresh mesh manager and known
 * phone location that TestEnv.setUp gives, and TestEnv.tearDown clears the app's statics
 * afterwards. Assertions read text through TestEnv.texts, which skips views that are not VISIBLE,
 * so checking for a text also checks that it is shown. Mesh connection and banner changes happen
 * on real threads, so they are awaited with TestEnv.waitFor rather than a fixed idle.
 */
package com.garmevex.blelightnew.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calterex.internal.mesh_le.SimulatedDevice;
import com.calterex.internal.mesh_le.SimulatedMesh;
import com.garmevex.blelightnew.Fixtures;
import com.garmevex.blelightnew.R;
import com.garmevex.blelightnew.TestEnv;
import com.garmevex.blelightnew.activity_network.CreateNetMenuNew;
import com.garmevex.blelightnew.app.MyApp;
import com.garmevex.blelightnew.db.NetworkDao;
import com.garmevex.blelightnew.fragment.HomeFragment;
import com.garmevex.blelightnew.http.BleSensorConstans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** HomeActivity and its first page after a login: networks, rooms, connect banner, no network. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Before
    public void setUp() {
        TestEnv.setUp();
    }

    @After
    public void tearDown() {
        TestEnv.tearDown();
    }

    /**
     * Returns the root view of the first HomeFragment attached to the activity; the AssertionError
     * fails the test at once if the page was never added.
     */
    static View page(HomeActivity home) {
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no HomeFragment");
    }

    @Test
    public void loginShowsNetworksRoomsAndConnectBanner() {
        // Two networks, one room holding a light and one without; the lamp starts out of range so
        // the app cannot connect to the mesh yet.
        Fixtures.Account a = Fixtures.account("ann@example.com", "secret1", 2);
        int house = Fixtures.network(a, "House");
        Fixtures.network(a, "Flat");
        int kitchen = Fixtures.room(a, house, 1, 4, "Kitchen");
        Fixtures.room(a, house, 2, 1, "Garage");
        SimulatedDevice lamp = Fixtures.light(a, house, kitchen, 1, 0x8001, "Lamp", 0x40, true);
        SimulatedMesh.setInRange(lamp.getUuid(), false);

        HomeActivity home = Fixtures.home(a);
        View page = page(home);
        // Both networks from the server must have been saved into the local database during login.
        assertEquals(2, new NetworkDao(home).getAllNetwork().size());
        List<String> shown = TestEnv.texts(page.findViewById(R.id.main));
        assertTrue(shown.toString(), shown.contains("Kitchen"));
        assertFalse("a room without lights is not shown", shown.contains("Garage"));
        assertEquals("House", ((TextView) page.findViewById(R.id.header_title)).getText().toString());

        // no bridge in range: the banner says it is connecting
        View banner = page.findViewById(R.id.main_connect_status);
        // With the only mesh device out of range the connect banner stays up; once the lamp is
        // back in range the app must connect and then hide the banner.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(TestEnv.texts(banner).contains("Connecting  device"));
        SimulatedMesh.setInRange(lamp.getUuid(), true);
        TestEnv.waitFor("mesh connected", () -> MyApp.meshManager.isConnected());
        TestEnv.waitFor("banner gone", () -> banner.getVisibility() == View.GONE);

        // the left menu lists the networks and hides the host's tab bar while open
        page.findViewById(R.id.header_left_image).performClick();
        TestEnv.idle(100);
        RecyclerView nets = (RecyclerView) page.findViewById(R.id.network_listView);
        List<String> tiles = TestEnv.texts(nets);
        assertTrue(tiles.toString(), tiles.contains("House") && tiles.contains("Flat"));
        assertEquals(View.GONE, home.findViewById(R.id.home_bottom_bar).getVisibility());
        page.findViewById(R.id.iv_back).performClick();
        TestEnv.idle(100);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_bottom_bar).getVisibility());
    }

    @Test
    public void emptyNetworkListOpensAndOffersAddNetwork() {
        Fixtures.Account a = Fixtures.account("bob@example.com", "secret2", 3);
        HomeActivity home = Fixtures.home(a);
        View page = page(home);
        // An account with no network leaves currentNid at -1 and shows the main_tishi view instead
        // of rooms.
        assertEquals(-1, BleSensorConstans.currentNid);
        assertEquals(View.VISIBLE, page.findViewById(R.id.main_tishi).getVisibility());
        page.findViewById(R.id.header_left_image).performClick();
        TestEnv.idle(100);
        // The network list has no rows, and its add button must start CreateNetMenuNew, which
        // TestEnv.next checks and builds.
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.network_listView)).getChildCount());
        page.findViewById(R.id.add_network).performClick();
        TestEnv.idle(100);
        TestEnv.next(home, CreateNetMenuNew.class);
    }
}
