/*
 * Robolectric tests of the device list, driven through Host with a player and a relay on the
 * loopback network. Most tests start the player, launch SplashActivity as a returning user, and
 * compare a list row read by row(String) with the row built from DeviceItem and a state string.
 * The static helpers row, tapRow and openDevice are also used by DeviceScreenTest, which reaches
 * DeviceActivity through openDevice. Each host.until call is asserted true, with its second
 * argument as the bound in milliseconds.
 */
package com.sollerio.controler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sollerio.controler.data.DeviceItem;
import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.util.util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;

import stubs.Host;
import stubs.StandInPlayer;
import stubs.StandInRelay;

/** The device list: finding players, connecting to one. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own host, player and
     * relay, and close() shuts all three after it.
     */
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
        // host.top() is null when no screen is in front, and findViewById gives null when the
        // front screen has no device list; both read as "".
        ListView list = host.top() == null ? null : host.top().findViewById(R.id.device_list_view);
        // A ListView only has children for rows it has laid out, so a row not yet drawn reads as
        // "" and callers poll until it changes.
        if (list == null || list.getChildCount() <= i) {
            return "";
        }
        View row = list.getChildAt(i);
        return ((TextView) row.findViewById(R.id.device_item_name)).getText() + "|"
                + ((TextView) row.findViewById(R.id.device_state_text)).getText() + "|"
                + ((TextView) row.findViewById(R.id.device_save_text)).getText();
    }

    /** The row row() should read for this player: its name, state and saved label. */
    static String row(Host host, int type, int id, int state, String saved) {
        // The list shows the name after two spaces; the name comes from a DeviceItem made with
        // only the type and id.
        return "  " + new DeviceItem(type, id).getDeviceName() + "|" + host.app.getString(state) + "|" + saved;
    }

    static void tapRow(Host host, int i) {
        ListView list = host.top().findViewById(R.id.device_list_view);
        // The click is performed on item_layout inside the row, so the listener set on that view
        // runs.
        list.getChildAt(i).findViewById(R.id.item_layout).performClick();
    }

    /**
     * A returning user starts the app with the started player on the LAN, taps it and gets its
     * device screen: the way into every screen of a connected player.
     */
    static DeviceActivity openDevice(Host host, StandInPlayer player) {
        StartTest.returningUser(host);
        host.launch(SplashActivity.class);
        // A row counts as found once it contains the online text, whatever its saved label.
        assertTrue(host.until(() -> row(host, 0).contains(host.app.getString(R.string.online)), 8000));
        tapRow(host, 0);
        // Twelve seconds cover connecting and the initial requests before DeviceActivity comes to
        // the front.
        assertTrue(host.until(() -> host.top() instanceof DeviceActivity, 12000));
        return (DeviceActivity) host.top();
    }

    private String shown(int state, String saved) {
        return row(host, player.type, player.id, state, saved);
    }

    private void listShowsPlayerOnline() {
        StartTest.returningUser(host);
        host.launch(SplashActivity.class);
        assertTrue(host.until(() -> row(host, 0).equals(shown(R.string.online, "")), 8000));
    }

    /** The connect progress dialog's text while it shows, else "". */
    private static String progress() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog already dismissed, so isShowing is checked before
        // reading its text.
        return dialog == null || !dialog.isShowing() ? ""
                : ((TextView) dialog.findViewById(R.id.id_tv_loadingmsg)).getText().toString();
    }

    private boolean toast(int text) {
        return host.app.getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlayerAnsweringTheFindShowsOnlineAndOfflineWhenItSaysSo() throws Exception {
        player.start();
        listShowsPlayerOnline();
        // Finds go unanswered before the offline announcement, so a late answer cannot turn the
        // row online again.
        player.answerFinds = false;
        player.announceOffline();
        assertTrue(host.until(() -> row(host, 0).equals(shown(R.string.offline, "")), 1000));
    }

    /** In a fresh process the list screen does not exist yet while the splash shows. */
    @Test
    public void aPlayerGoingOfflineBeforeTheListScreenExistsShowsOfflineThere() throws Exception {
        // With no main context GlobalData has no list screen, as in a fresh process while the
        // splash shows.
        GlobalData.set_main_context(null);
        player.answerFinds = false;
        player.start();
        StartTest.returningUser(host);
        host.launch(SplashActivity.class);
        // The player announces itself, as it does when it answers a find.
        ByteBuffer online = ByteBuffer.allocate(18).putInt(StandInPlayer.ONLINE).putShort((short) 12)
                .putShort(player.type).putInt(player.id).putInt(StandInPlayer.LOCALHOST).putShort((short) player.tcpPort());
        // The 18 bytes are 4 + 2 + 2 + 4 + 4 + 2 from the puts above; the packet goes to the app's
        // UDP port on loopback.
        try (DatagramSocket udp = new DatagramSocket()) {
            udp.send(new DatagramPacket(online.array(), 18, InetAddress.getLoopbackAddress(), StandInPlayer.APP_UDP_PORT));
        }
        // The device list in GlobalData must show the player online even though no list screen
        // exists yet.
        assertTrue(host.until(() -> GlobalData.device_list.GetDeviceList().stream().anyMatch(d -> d.is_online), 1000));
        player.announceOffline();
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 2000));
        // Read once, with no polling: the offline state received before MainActivity existed must
        // already be in its row.
        assertEquals(shown(R.string.offline, ""), row(host, 0));
    }

    @Test
    public void aPlayerSilentFor15SecondsShowsOffline() throws Exception {
        player.start();
        listShowsPlayerOnline();
        // Silent from the next find on, once its answer has reached the list.
        player.clearRequests();
        // clearRequests then waiting for a new request marks a fresh find, and host.run(100) lets
        // its answer reach the app before the player goes silent.
        assertTrue(host.until(() -> !player.requests().isEmpty(), 6000));
        long heard = System.currentTimeMillis();
        host.run(100);
        player.answerFinds = false;
        assertTrue(host.until(() -> row(host, 0).equals(shown(R.string.offline, "")), 21000));
        // The row must not turn offline before 15 s after the last answer; 14900 leaves 100 ms of
        // slack for timing.
        assertTrue(System.currentTimeMillis() - heard >= 14900);
    }

    @Test
    public void tappingAnOnlinePlayerConnectsSavesItAndOpensTheDeviceScreen() throws Exception {
        // With requests unanswered, the connection stays at the data stage long enough for both
        // progress texts to be read.
        player.answerRequests = false;
        player.start();
        listShowsPlayerOnline();
        tapRow(host, 0);
        // Task by task, so the text is read before the connection's own messages change it.
        for (int i = 0; i < 50 && progress().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(host.app.getString(R.string.connecting_device), progress());
        assertTrue(host.until(() -> progress().equals(host.app.getString(R.string.get_device_data)), 5000));
        // Connected; the player now answers the first request and the rest.
        assertTrue(player.awaitRequest(0x43540001, 2000) != null);
        player.answerRequests = true;
        player.push(StandInPlayer.DEVICE_CONFIG);
        assertTrue(host.until(() -> host.top() instanceof DeviceActivity, 12000));
        assertEquals("", progress());

        host.close();
        // Launching again shows the list as after a restart, and the saved label proves the
        // connect stored the player.
        host.launch(SplashActivity.class);
        assertTrue(host.until(() -> row(host, 0).equals(shown(R.string.online, host.app.getString(R.string.saved))), 3000));
    }

    @Test
    public void aRefusedConnectionIsMadeBackThroughTheRelay() throws Exception {
        // Direct connects are refused, so openDevice can only succeed through the registered
        // relay.
        player.refuseDirect = true;
        player.start();
        relay.register(player);
        relay.start();
        openDevice(host, player);
        ByteBuffer connect = ByteBuffer.wrap(relay.requests().stream()
                .filter(r -> r.code() == StandInRelay.REQ_CONNECT).findFirst().get().payload());
        // The relay's connect payload holds the player id at offset 0.
        assertEquals(player.id, connect.getInt(0));
        // The mask reads the short at offset 8 as unsigned, so a stored -1 gives 65535 instead of
        // a negative port.
        int port = connect.getShort(8) & 0xFFFF;
        assertTrue(port >= 5013 && port <= 5019);
    }

    @Test
    public void aPlayerThatDoesNotAnswerGivesConnectTimeout() throws Exception {
        // No relay is started in this test.
        player.refuseDirect = true;   // and no relay: nothing connects back
        player.start();
        listShowsPlayerOnline();
        tapRow(host, 0);
        // The timeout toast must appear within 7 s, with the progress dialog gone and the list
        // still in front.
        assertTrue(host.until(() -> toast(R.string.connect_timeout), 7000));
        assertEquals("", progress());
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void tappingAPlayerEndsAnEarlierConnectStillWaitingWithoutItsTimeout() throws Exception {
        player.start();
        listShowsPlayerOnline();
        DeviceItem gone = new DeviceItem(2, 0x9999);
        // The server socket closes at the end of the block, so nothing listens on that loopback
        // port and a connect to it is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            gone.device_ip = StandInPlayer.LOCALHOST;
            gone.device_port = (short) closed.getLocalPort();
        }
        Intent click = util.gen_msg_intent(0x02010001);
        click.putExtra("device", gone);
        // Sending the message with a device extra starts a connect to the unreachable item without
        // any row being tapped.
        GlobalData.send_msg(click);
        host.run(300);   // refused, so that attempt waits 5 s for a connect back
        tapRow(host, 0);
        // The tap on the real player must win within 3 s, while the earlier attempt is still in
        // its 5 s wait.
        assertTrue(host.until(() -> host.top() instanceof DeviceActivity, 3000));
        // Running 5.5 s takes the earlier attempt past its 5 s wait; neither its toast nor a
        // return to the list may follow.
        host.run(5500);
        assertFalse(toast(R.string.connect_timeout));
        assertTrue(host.top() instanceof DeviceActivity);
    }

    @Test
    public void aPlayerThatDoesNotAnswerTheInitialRequestsGivesInitDeviceTimeout() throws Exception {
        player.answerRequests = false;
        player.start();
        listShowsPlayerOnline();
        tapRow(host, 0);
        // Unanswered initial requests give this toast within 12 s, after the connection itself
        // succeeded.
        assertTrue(host.until(() -> toast(R.string.init_device_timeout), 12000));
        assertEquals("", progress());
        assertTrue(host.top() instanceof MainActivity);
        host.run(100);
        // After the failed init the row is online again with an empty saved label, so a player
        // whose initial requests went unanswered is not saved.
        assertEquals(shown(R.string.online, ""), row(host, 0));
    }
}
