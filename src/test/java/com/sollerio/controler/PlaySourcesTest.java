/*
 * Robolectric tests for the player screen in the sources other than local music: radio, Bluetooth,
 * the cloud drive and the sources that only report what plays. Each test sets StandInPlayer fields
 * such as playMode and playStatus, opens the device screen, finds a source tile by its title
 * string and taps it. It then checks views, list popups, the waiting dialog, toasts and the
 * requests sent. Expected texts come from string resources so they match what the app shows in any
 * locale. A source that fails closes the screen, which closed() detects by the device screen being
 * on top again.
 */
package com.sollerio.controler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.Host;
import stubs.StandInPlayer;

/** The player screen in the other sources: radio, Bluetooth, cloud drive, DLNA, Roon, Tidal. */
@RunWith(RobolectricTestRunner.class)
public class PlaySourcesTest {
    /**
     * A six-byte Bluetooth address; the title shows it as "12:34:56:78:9A:BC", upper-case hex
     * pairs joined by colons.
     */
    private static final byte[] PHONE = {0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC};
    /**
     * JUnit builds a fresh instance per test, so host and player are never shared between tests.
     */
    private final Host host = new Host();
    private final StandInPlayer player = new StandInPlayer(2, 0x1234);

    @After
    public void close() {
        host.close();
        player.stop();
    }

    private DeviceActivity open() throws Exception {
        // The player is started before connecting so the device screen can reach it.
        player.start();
        return DeviceListTest.openDevice(host, player);
    }

    /** The device screen's source tile titled res, or null when it has none. */
    private static View tile(DeviceActivity device, int res) {
        RecyclerView modules = device.findViewById(R.id.device_module_part);
        // Scans positions until no holder is bound, so only tiles already laid out are searched.
        for (int i = 0; modules.findViewHolderForAdapterPosition(i) != null; i++) {
            View v = modules.findViewHolderForAdapterPosition(i).itemView;
            // Compares against the device screen's own string, so the title matches in any locale.
            if (((TextView) v.findViewById(R.id.title)).getText().toString().equals(device.getString(res))) return v;
        }
        // null lets tests assert that a source's tile is absent.
        return null;
    }

    private void tapTile(DeviceActivity device, int res) {
        // The module list fills after layout, so this waits up to 3000 ms for the tile.
        assertTrue(host.until(() -> tile(device, res) != null, 3000));
        tile(device, res).performClick();
    }

    private PlayActivity enter(DeviceActivity device, int res) {
        tapTile(device, res);
        // Some tiles first close or ask for confirmation, so entering waits up to 3000 ms for the
        // player screen.
        assertTrue(host.until(() -> host.top() instanceof PlayActivity, 3000));
        return (PlayActivity) host.top();
    }

    private PlayActivity enter(int res) throws Exception {
        // Opens the device screen and enters through the named tile in one step, for tests that
        // need no confirmation.
        return enter(open(), res);
    }

    private boolean closed() {
        // true once the player screen has gone and the device screen is on top again.
        return host.top() instanceof DeviceActivity;
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        // Returns the raw visibility constant so tests compare with View.VISIBLE or
        // View.INVISIBLE.
        return host.top().findViewById(id).getVisibility();
    }

    private String string(int res) {
        // Resources come from the application, so this works whichever screen is on top.
        return host.app.getString(res);
    }

    /** The text of the waiting dialog on screen, or "" when none shows. */
    private static String waiting() {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so "" means no waiting text is showing.
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.id_tv_loadingmsg);
        return t == null ? "" : t.getText().toString();
    }

    private static String toast() {
        // null when no toast has shown since the last ShadowToast.reset.
        return ShadowToast.getTextOfLatestToast();
    }

    private PopupWindow popup() {
        // Only a showing popup counts, so null proves the list closed.
        PopupWindow p = shadowOf(host.app).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    private String popupText(int id) {
        // Reads a text view inside the open popup; with no popup showing this throws
        // NullPointerException.
        return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
    }

    private ListView list(int id) {
        return popup().getContentView().findViewById(id);
    }

    /** The text view textId of each row of the open list listId. */
    private List<String> rows(int listId, int textId) {
        ListView list = list(listId);
        List<String> r = new ArrayList<>();
        // Only laid-out children are read, in display order.
        for (int i = 0; i < list.getChildCount(); i++) {
            r.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return r;
    }

    private void tapRow(int listId, int i) {
        ListView list = list(listId);
        // The row index serves as both position and id for the item listener.
        list.performItemClick(list.getChildAt(i), i, i);
        host.run(20);
    }

    private void tap(int id) {
        host.top().findViewById(id).performClick();
        host.run(20);
    }

    private boolean requested(int code) {
        // Checks what is already recorded without waiting, unlike sent.
        return player.requests().stream().anyMatch(r -> r.code() == code);
    }

    private ByteBuffer sent(int code) throws InterruptedException {
        // Waits up to 2000 ms and fails with the code in hex.
        StandInPlayer.Request r = player.awaitRequest(code, 2000);
        assertNotNull(Integer.toHexString(code), r);
        return ByteBuffer.wrap(r.payload());
    }

    private static String s16(ByteBuffer b) {
        // A two-byte big-endian length, then that many bytes decoded as UTF-8.
        byte[] u = new byte[b.getShort()];
        b.get(u);
        return new String(u, StandardCharsets.UTF_8);
    }

    private void push(int code) {
        player.push(code);
        // The 200 ms run lets the screen apply the push before views are read directly.
        host.run(200);
    }

    @Test
    public void radioHomeFailsOnAFailedReplyAndAfterFiveSecondsOfWaiting() throws Exception {
        player.playMode = 4;
        // The player answers the radio-home request with a failure.
        player.radioHomeOk = false;
        DeviceActivity device = open();
        tapTile(device, R.string.radio_music);
        assertTrue(host.until(() -> requested(0x43540011), 2000));
        // The screen closes within 900 ms of the request, leaving the failure toast and no waiting
        // dialog.
        assertTrue(host.until(this::closed, 900));
        assertEquals(string(R.string.get_data_failed), toast());
        assertEquals("", waiting());

        // Toasts are cleared so the null check below sees only this round.
        ShadowToast.reset();
        // From here requests go unanswered, so the app has to give up on its own.
        player.answerRequests = false;
        enter(device, R.string.radio_music);
        host.run(1200);
        // After 1200 ms the waiting dialog is still up and no toast has shown.
        assertEquals(string(R.string.getting_data), waiting());
        assertNull(toast());
        // The further 4500 ms brackets the close at about five seconds after entering, with the
        // same failure toast.
        assertTrue(host.until(this::closed, 4500));
        assertEquals(string(R.string.get_data_failed), toast());
        assertEquals("", waiting());
    }

    @Test
    public void switchedIntoRadioThePlayerPushesTheHomeItself() throws Exception {
        player.playStatus = 0;
        // Tapping the radio tile from another mode sends a request whose first int is 4.
        enter(R.string.radio_music);
        assertEquals(4, sent(0x4354400c).getInt());
        // Even after 5500 ms the screen stays, no waiting dialog shows and no home request was
        // made, because the player pushes the home itself.
        host.run(5500);
        assertFalse(closed());
        assertEquals("", waiting());
        assertFalse(requested(0x43540011));
        // On the radio screen fav_icon opens the radio list, and row 1 lists the areas.
        tap(R.id.fav_icon);
        tapRow(R.id.radio_list_view, 1);
        assertEquals(List.of(string(R.string.return_str), "Europe", "Asia"), rows(R.id.radio_list_view, R.id.radio_name));
    }

    @Test
    public void radioListBrowsesFromTheRootToAnAreaAndPlaysAStation() throws Exception {
        player.playMode = 4;
        player.playStatus = 0;
        enter(R.string.radio_music);
        host.run(200);
        tap(R.id.fav_icon);
        // The root's title and its five fixed rows need no request.
        assertEquals(string(R.string.radio_network), popupText(R.id.radio_list_title));
        assertEquals(List.of(string(R.string.radio_last_play), string(R.string.radio_area), string(R.string.radio_category),
                string(R.string.radio_local), string(R.string.radio_custom)), rows(R.id.radio_list_view, R.id.radio_name));

        tapRow(R.id.radio_list_view, 1);
        assertEquals(string(R.string.radio_area), popupText(R.id.radio_list_title));
        assertEquals(List.of(string(R.string.return_str), "Europe", "Asia"), rows(R.id.radio_list_view, R.id.radio_name));
        // Row 1 opened the areas from data already held: no area request was made, checked with a
        // 0 ms wait.
        assertNull(player.awaitRequest(0x43540012, 0));

        tapRow(R.id.radio_list_view, 1);
        // Tapping an area asks for its stations with 1 and 10 as the first two ints; the title
        // becomes the area's name.
        ByteBuffer asked = sent(0x43540012);
        assertEquals(1, asked.getInt());
        assertEquals(10, asked.getInt());
        host.run(300);
        assertEquals("Europe", popupText(R.id.radio_list_title));
        assertEquals(List.of(string(R.string.return_str), "Euro One", "Euro Two"), rows(R.id.radio_list_view, R.id.radio_name));

        // Row 2 is Euro Two, after Return and Euro One; playing it sends 1 and the station name,
        // closes the popup and the title follows.
        tapRow(R.id.radio_list_view, 2);
        ByteBuffer play = sent(0x4354400d);
        assertEquals(1, play.getInt());
        assertEquals("Euro Two", s16(play));
        assertNull(popup());
        assertTrue(host.until(() -> text(R.id.audio_title).equals("Euro Two"), 1000));
    }

    @Test
    public void radioListWhilePlayingOpensTheListItPlaysFromAndGoesBackToItsCategory() throws Exception {
        player.playMode = 4;
        player.playStatus = 1;
        // Playing from list type 2, id 20, so the list button asks for that list and opens it
        // titled Jazz.
        player.radioPlayType = 2;
        player.radioPlayId = 20;
        enter(R.string.radio_music);
        host.run(200);
        tap(R.id.fav_icon);
        sent(0x43540013);
        host.run(300);
        assertEquals("Jazz", popupText(R.id.radio_list_title));
        assertEquals(List.of(string(R.string.return_str), "Jazz FM"), rows(R.id.radio_list_view, R.id.radio_name));

        // Return from there goes to the category list that holds Jazz, not to the root.
        tapRow(R.id.radio_list_view, 0);
        assertEquals(string(R.string.radio_category), popupText(R.id.radio_list_title));
        assertEquals(List.of(string(R.string.return_str), "Jazz", "News"), rows(R.id.radio_list_view, R.id.radio_name));
    }

    @Test
    public void radioStatusLineShowsPlayingPauseConnectingAndCachingWithTheTime() throws Exception {
        player.playMode = 4;
        player.playStatus = 1;
        player.title = "Jazz FM";
        // 3725000 ms is 3725 s, 1 h 2 min 5 s, shown as "01:02:05"; radio times carry hours,
        // unlike the mm:ss of local files.
        player.playTime = 3725000;
        enter(R.string.radio_music);
        host.run(200);
        assertEquals("Jazz FM", text(R.id.audio_title));
        assertEquals(string(R.string.playing) + " 01:02:05", text(R.id.audio_artis));
        // Radio hides progress, play and list; fav_icon stays as the way into the radio list.
        assertEquals(View.INVISIBLE, shown(R.id.audio_progress));
        assertEquals(View.INVISIBLE, shown(R.id.play_music_btn));
        assertEquals(View.INVISIBLE, shown(R.id.list_btn));
        assertEquals(View.VISIBLE, shown(R.id.fav_icon));

        // Status 2 shows pause with the time, 3 shows connecting without a time, 4 shows caching
        // with the time only when it is above zero.
        player.playStatus = 2;
        push(StandInPlayer.PLAY_PARAM);
        assertEquals(string(R.string.pause) + " 01:02:05", text(R.id.audio_artis));
        player.playStatus = 3;
        push(StandInPlayer.PLAY_PARAM);
        assertEquals(string(R.string.connecting), text(R.id.audio_artis));
        player.playStatus = 4;
        player.playTime = 0;
        push(StandInPlayer.PLAY_PARAM);
        assertEquals(string(R.string.caching), text(R.id.audio_artis));
        player.playTime = 7000;
        push(StandInPlayer.PLAY_PARAM);
        // 7000 ms shows as 00:00:07.
        assertEquals(string(R.string.caching) + " 00:00:07", text(R.id.audio_artis));
        // Status 0 puts the stop text in the title and clears the status line.
        player.playStatus = 0;
        push(StandInPlayer.PLAY_PARAM);
        assertEquals(string(R.string.player_stop), text(R.id.audio_title));
        assertEquals("", text(R.id.audio_artis));
    }

    @Test
    public void functionsDecideTheCloudDriveAndTidalTilesAndTheCustomRadioRow() throws Exception {
        // With this software version the cloud-drive tile and the mode-7 source tile are absent,
        // and the radio root has four rows instead of five, leaving out the custom row.
        player.swVersion = 23111000;
        player.playMode = 4;
        player.playStatus = 0;
        DeviceActivity device = open();
        assertTrue(host.until(() -> tile(device, R.string.radio_music) != null, 3000));
        assertNull(tile(device, R.string.baidu_pan));
        assertNull(tile(device, R.string.tidal_connect));
        enter(device, R.string.radio_music);
        host.run(200);
        tap(R.id.fav_icon);
        assertEquals(4, list(R.id.radio_list_view).getCount());
    }

    @Test
    public void bluetoothTitleIsTheSourceNameOrItsAddress() throws Exception {
        player.playMode = 5;
        player.playStatus = 1;
        player.btAddress = PHONE;
        // The title shows the source name when it has one.
        player.btName = "Stand-in Phone";
        enter(R.string.bluetooth_music);
        assertEquals("Stand-in Phone", text(R.id.play_title_view));
        // An empty name falls back to the address.
        player.btName = "";
        push(StandInPlayer.PLAY_PARAM);
        assertEquals("12:34:56:78:9A:BC", text(R.id.play_title_view));
        // Six zero bytes count as no source, and the title falls back to the Bluetooth music
        // string.
        player.btAddress = new byte[6];
        push(StandInPlayer.PLAY_PARAM);
        assertEquals(string(R.string.bluetooth_music), text(R.id.play_title_view));
    }

    @Test
    public void bluetoothListShowsSourcesWithTheirStatesAndPlaysTheOneTapped() throws Exception {
        player.playMode = 5;
        player.playStatus = 0;
        enter(R.string.bluetooth_music);
        tap(R.id.fav_icon);
        // Opening the list asks the player for its sources before the popup fills.
        sent(0x43540014);
        host.run(300);
        assertEquals(string(R.string.bluetooth_device_list), popupText(R.id.bluetooth_list_title));
        // A source with no name is listed by its address, and each row shows its connection state.
        assertEquals(List.of("Stand-in Phone", "01:02:03:04:05:06"), rows(R.id.bluetooth_list_view, R.id.device_name));
        assertEquals(List.of(string(R.string.connected), string(R.string.connecting)),
                rows(R.id.bluetooth_list_view, R.id.device_state));

        tapRow(R.id.bluetooth_list_view, 1);
        // Tapping a source sends its six address bytes as the whole payload, closes the popup and
        // puts the address in the title.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, sent(0x43544011).array());
        assertNull(popup());
        assertTrue(host.until(() -> text(R.id.play_title_view).equals("01:02:03:04:05:06"), 1000));

        // With no sources a single wait_pair row shows; tapping it neither closes the popup nor
        // sends a request.
        player.btSources.clear();
        player.clearRequests();
        tap(R.id.fav_icon);
        host.run(300);
        assertEquals(List.of(string(R.string.wait_pair)), rows(R.id.bluetooth_list_view, R.id.device_name));
        tapRow(R.id.bluetooth_list_view, 0);
        assertNotNull(popup());
        assertNull(player.awaitRequest(0x43544011, 300));
    }

    @Test
    public void deletingABluetoothSourceAsksFirstAndTheNewListShows() throws Exception {
        player.playMode = 5;
        player.playStatus = 0;
        enter(R.string.bluetooth_music);
        tap(R.id.fav_icon);
        host.run(300);
        // The row's attr_icon asks for a confirmation titled with the source's name, and nothing
        // is sent until it is confirmed.
        list(R.id.bluetooth_list_view).getChildAt(0).findViewById(R.id.attr_icon).performClick();
        host.run(20);
        AlertDialog sure = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.sure_delete_bluetooth_device) + " Stand-in Phone?",
                ((TextView) sure.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertNull(player.awaitRequest(0x43544012, 300));

        // Confirming sends the source's address as the whole payload, and the list refreshes to
        // the remaining source.
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(20);
        assertArrayEquals(PHONE, sent(0x43544012).array());
        assertTrue(host.until(() -> rows(R.id.bluetooth_list_view, R.id.device_name).equals(List.of("01:02:03:04:05:06")), 1000));
    }

    @Test
    public void bluetoothPlayPausePreviousAndNextSendTheBluetoothCommandsWhileASourcePlays() throws Exception {
        player.playMode = 5;
        player.playStatus = 1;
        player.btAddress = PHONE;
        enter(R.string.bluetooth_music);
        // Bluetooth hides forward, repeat and list, keeping play, previous and next, which use
        // their own request codes.
        assertEquals(View.INVISIBLE, shown(R.id.forward_btn));
        assertEquals(View.INVISIBLE, shown(R.id.repeat_btn));
        assertEquals(View.INVISIBLE, shown(R.id.list_btn));
        tap(R.id.play_music_btn);
        sent(0x4354400e);
        tap(R.id.prev_music_btn);
        sent(0x4354400f);
        tap(R.id.next_music_btn);
        sent(0x43544010);

        // With a zero address none of the three taps sends anything.
        player.btAddress = new byte[6];
        push(StandInPlayer.PLAY_PARAM);
        player.clearRequests();
        tap(R.id.play_music_btn);
        tap(R.id.prev_music_btn);
        tap(R.id.next_music_btn);
        host.run(300);
        assertTrue(player.requests().isEmpty());
    }

    @Test
    public void cloudDriveFailedOrMissingLoginToastsAndCloses() throws Exception {
        player.playMode = 6;
        DeviceActivity device = open();
        // Auth modes 3 and 0 both end with the auth request sent, the screen closed and the
        // login-failed toast.
        for (int mode : new int[] {3, 0}) {
            // Toasts and requests are cleared each round so the checks see only this round's.
            ShadowToast.reset();
            player.clearRequests();
            player.cloudAuthMode = mode;
            tapTile(device, R.string.baidu_pan);
            assertTrue(host.until(() -> requested(0x43540018), 2000));
            assertTrue(host.until(() -> closed() && toast() != null, 1000));
            assertEquals(string(R.string.baidu_login_failed), toast());
        }
    }

    @Test
    public void cloudDriveLoggingInAndQrCodeWaitUntilThePlayerIsLoggedIn() throws Exception {
        player.playMode = 6;
        // Mode 1 shows the logging-in waiting text.
        player.cloudAuthMode = 1;
        enter(R.string.baidu_pan);
        assertTrue(host.until(() -> waiting().equals(string(R.string.baidu_logining)), 1000));
        // Mode 2 switches the text to the QR-code wait, and the request that follows login has not
        // gone out yet.
        player.cloudAuthMode = 2;
        push(StandInPlayer.CLOUD_AUTH);
        assertEquals(string(R.string.baidu_login_qrcode), waiting());
        assertNull(player.awaitRequest(0x4354001b, 0));
        // Mode 4 dismisses the waiting dialog, the follow-up request goes out and the screen stays
        // open.
        player.cloudAuthMode = 4;
        push(StandInPlayer.CLOUD_AUTH);
        assertEquals("", waiting());
        sent(0x4354001b);
        assertFalse(closed());
    }

    @Test
    public void cloudDriveLoggedInAfterASwitchToastsTheAccountAndShowsTheSwitchState() throws Exception {
        player.switchState = 1;
        DeviceActivity device = open();
        assertTrue(host.until(() -> tile(device, R.string.baidu_pan) != null, 3000));
        // Tapping the tile first shows a dialog; its OK enters the player screen.
        tile(device, R.string.baidu_pan).performClick();
        host.run(20);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.until(() -> host.top() instanceof PlayActivity, 3000));
        // Asked once the auth mode's answer is handled, so the app's looper runs meanwhile.
        assertTrue(host.until(() -> requested(0x43540019), 2000));
        // Switch state 1 shows switch_caching in the toast view, while the real toast joins the
        // account name, login_success and the speed notice.
        assertTrue(host.until(() -> text(R.id.toast).equals(string(R.string.switch_caching)), 1000));
        assertEquals("stand-in user " + string(R.string.login_success) + ", " + string(R.string.baidu_limit_speed), toast());
        // Pushing state 2 changes the text to switch_search.
        player.switchState = 2;
        push(StandInPlayer.SWITCH_STATE);
        assertEquals(string(R.string.switch_search), text(R.id.toast));
    }

    @Test
    public void cloudDriveListBrowsesAFolderAndPlaysAFile() throws Exception {
        player.playMode = 6;
        player.playStatus = 0;
        enter(R.string.baidu_pan);
        tap(R.id.list_btn);
        // The root request has an int this test skips, a byte 0 and the path "/".
        ByteBuffer root = sent(0x4354001a);
        root.getInt();
        assertEquals(0, root.get());
        assertEquals("/", s16(root));
        host.run(300);
        // The root is titled with the source name and has no Return row; a folder adds Return and
        // uses its path as the title.
        assertEquals(string(R.string.baidu_pan), popupText(R.id.music_list_title));
        assertEquals(List.of("albums", "intro.flac"), rows(R.id.music_list_view, R.id.file_name));

        player.clearRequests();
        tapRow(R.id.music_list_view, 0);
        ByteBuffer folder = sent(0x4354001a);
        folder.getInt();
        assertEquals(0, folder.get());
        assertEquals("/albums/", s16(folder));
        host.run(300);
        assertEquals("/albums/", popupText(R.id.music_list_title));
        assertEquals(List.of(string(R.string.return_str), "song.flac"), rows(R.id.music_list_view, R.id.file_name));

        tapRow(R.id.music_list_view, 1);
        // Playing sends folder and file name, closes the popup and the title follows.
        ByteBuffer play = sent(0x4354401b);
        assertEquals("/albums/", s16(play));
        assertEquals("song.flac", s16(play));
        assertNull(popup());
        assertTrue(host.until(() -> text(R.id.audio_title).equals("song.flac"), 1000));
    }

    @Test
    public void cloudDriveTransportAndSeekSendTheirCommands() throws Exception {
        player.playMode = 6;
        // Paused, the controls still send, and fav_icon is hidden for this source.
        player.playStatus = 2;
        player.filePath = "/albums/song.flac";
        enter(R.string.baidu_pan);
        assertEquals(View.INVISIBLE, shown(R.id.fav_icon));
        int[] buttons = {R.id.play_music_btn, R.id.forward_btn, R.id.backward_btn, R.id.prev_music_btn,
                R.id.next_music_btn, R.id.repeat_btn};
        // Play, forward, backward, previous, next and repeat send consecutive codes: 0x43544004
        // plus the button's index, the same codes local music uses.
        for (int i = 0; i < buttons.length; i++) {
            tap(buttons[i]);
            sent(0x43544004 + i);
        }
        SeekBar bar = host.top().findViewById(R.id.audio_progress);
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        bar.setProgress(90);
        seek.onStopTrackingTouch(bar);
        // Release at progress 90 sends 90000 ms, as for local files.
        assertEquals(90000, sent(0x4354401e).getInt());
    }

    @Test
    public void dlnaShowsWhatThePlayerReportsWithoutControlsButKeepsVolumeAndMute() throws Exception {
        player.playMode = 1;
        player.playStatus = 1;
        enter(R.string.dlna_music);
        // The title is the source's name and the panel shows the metadata the player reports.
        assertEquals(string(R.string.dlna_music), text(R.id.play_title_view));
        assertEquals("Stand-in Track", text(R.id.audio_title));
        assertEquals("Stand-in Artist - Stand-in Album", text(R.id.audio_artis));
        assertEquals("FLAC", text(R.id.audio_type));
        assertEquals("96KHZ", text(R.id.auido_sample_rate));
        assertEquals("24Bit", text(R.id.audio_bit_size));
        // Transport, list and favourite controls are all hidden; progress and the volume slider
        // stay.
        for (int id : new int[] {R.id.play_music_btn, R.id.forward_btn, R.id.backward_btn, R.id.prev_music_btn,
                R.id.next_music_btn, R.id.repeat_btn, R.id.list_btn, R.id.fav_icon}) {
            assertEquals(View.INVISIBLE, shown(id));
        }
        assertEquals(View.VISIBLE, shown(R.id.audio_progress));
        assertEquals(View.VISIBLE, shown(R.id.play_vol_seek_bar));
        // Volume up and mute send the same requests as in local music.
        tap(R.id.play_vol_up_btn);
        assertEquals(41, sent(0x43544001).get());
        tap(R.id.play_vol_btn);
        assertEquals(1, sent(0x43544002).get());
    }

    @Test
    public void roonHidesTheProgressAndShowsTheRateInTheBitSizeField() throws Exception {
        player.playMode = 3;
        player.playStatus = 1;
        // fileType 4 shows as "PCM", and the rate moves to the bit-size field, leaving the
        // sample-rate field empty.
        player.fileType = 4;
        enter(R.string.roon_music);
        assertEquals("PCM", text(R.id.audio_type));
        assertEquals("", text(R.id.auido_sample_rate));
        assertEquals("96KHZ", text(R.id.audio_bit_size));
        // Progress is hidden, the current time is empty and play is hidden.
        assertEquals(View.INVISIBLE, shown(R.id.audio_progress));
        assertEquals("", text(R.id.audio_cur_time));
        assertEquals(View.INVISIBLE, shown(R.id.play_music_btn));
    }

    @Test
    public void tidalTileOpensTheTidalScreenWithoutControls() throws Exception {
        player.playMode = 7;
        player.playStatus = 1;
        enter(R.string.tidal_connect);
        // The request sent on entering carries 7, the mode set above.
        assertEquals(7, sent(0x4354400c).getInt());
        assertEquals(string(R.string.tidal_connect), text(R.id.play_title_view));
        assertEquals("Stand-in Track", text(R.id.audio_title));
        // Play and list are hidden while the volume button stays.
        assertEquals(View.INVISIBLE, shown(R.id.play_music_btn));
        assertEquals(View.INVISIBLE, shown(R.id.list_btn));
        assertEquals(View.VISIBLE, shown(R.id.play_vol_btn));
    }
}
