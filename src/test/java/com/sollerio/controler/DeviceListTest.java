package com.sollerio.controler;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Host;
import stubs.StandInPlayer;
import stubs.StandInRelay;

/** The device list: finding players, connecting to one. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    private final Host host = new Host();
    private final StandInPlayer player = new StandInPlayer(2, 0x1234);
    private final StandInRelay relay = new StandInRelay();

    @After
    public void close() {
        host.close();
        player.stop();
        relay.stop();
    }

    /** Row i of the device list as "name|state|saved", or "" while it is not shown. */
    static String row(Host host, int i) {
        ListView list = host.top() == null ? null : host.top().findViewById(R.id.device_list_view);
        if (list == null || list.getChildCount() <= i) {
            return "";
        }
        View row = list.getChildAt(i);
        return ((TextView) row.findViewById(R.id.device_item_name)).getText() + "|"
                + ((TextView) row.findViewById(R.id.device_state_text)).getText() + "|"
                + ((TextView) row.findViewById(R.id.device_save_text)).getText();
    }

    static void tapRow(Host host, int i) {
        ListView list = host.top().findViewById(R.id.device_list_view);
        list.getChildAt(i).findViewById(R.id.item_layout).performClick();
    }

    /**
     * A returning user starts the app with the started player on the LAN, taps it and gets its
     * device screen: the way into every screen of a connected player.
     */
    static DeviceActivity openDevice(Host host, StandInPlayer player) {
        StartTest.returningUser(host);
        host.launch(SplashActivity.class);
        assertTrue(host.until(() -> row(host, 0).contains(host.app.getString(R.string.online)), 8000));
        tapRow(host, 0);
        assertTrue(host.until(() -> host.top() instanceof DeviceActivity, 12000));
        return (DeviceActivity) host.top();
    }

    @Test
    public void tappingAnOnlinePlayerConnectsAndOpensTheDeviceScreen() throws Exception {
        player.start();
        openDevice(host, player);
    }
}
