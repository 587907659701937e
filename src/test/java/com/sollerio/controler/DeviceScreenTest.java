/*
 * Robolectric tests of DeviceActivity and the screens it opens, each test reaching it through
 * DeviceListTest.openDevice with a player on loopback. Fields set on the player, such as
 * swVersion, playStatus, vol, hasDac and btAddress, decide what it reports, and push sends a
 * message to the app unasked while connected. What the app sends is read back from the player's
 * recorded requests by code through awaitRequest, requests and clearRequests. Tests that change a
 * reported value before a new connection call reopen(), which goes back to the list and taps the
 * player again.
 */
package com.sollerio.controler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import stubs.Host;
import stubs.StandInPlayer;

/** The device screen: source tiles, volume, mute, play bar, power, leaving, firmware check. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreenTest {
    /**
     * A fresh host and player for each test; close() shuts both after it.
     */
    private final Host host = new Host();
    private final StandInPlayer player = new StandInPlayer(2, 0x1234);

    @After
    public void close() {
        host.close();
        player.stop();
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        host.top().findViewById(id).performClick();
        // The 100 ms run lets work posted by the click listener finish before the caller reads the
        // screen.
        host.run(100);
    }

    private RecyclerView tilesView() {
        RecyclerView rv = host.top().findViewById(R.id.device_module_part);
        // Waits up to 2 s for the adapter to lay out at least one tile.
        assertTrue(host.until(() -> rv.getChildCount() > 0, 2000));
        return rv;
    }

    private List<String> tiles() {
        List<String> titles = new ArrayList<>();
        RecyclerView rv = tilesView();
        // Only tiles laid out as children are read, so a tile scrolled off screen would be missing
        // from the list.
        for (int i = 0; i < rv.getChildCount(); i++) {
            titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private void tapTile(int title) {
        RecyclerView rv = tilesView();
        // A title not on screen gives -1, getChildAt(-1) returns null, and the click below fails
        // the test with an exception.
        int i = tiles().indexOf(host.app.getString(title));
        rv.getChildAt(i).performClick();
        host.run(200);
    }

    /** The started player screen's play_mode and switch_mode; closes it again. */
    private String playScreen() {
        Activity top = host.top();
        assertTrue(top instanceof PlayActivity);
        // Each missing extra reads as -1, so a screen opened without a mode gives "-1/-1".
        String extras = top.getIntent().getIntExtra("play_mode", -1) + "/" + top.getIntent().getIntExtra("switch_mode", -1);
        // Finishing the player screen returns to DeviceActivity, so a test can tap another tile
        // next.
        top.finish();
        assertTrue(host.until(() -> host.top() instanceof DeviceActivity, 2000));
        return extras;
    }

    private void back(Class<? extends Activity> to) {
        host.top().finish();
        assertTrue(host.until(() -> to.isInstance(host.top()), 2000));
    }

    /** Leaves the device screen with its return button and taps the player on the list again. */
    private DeviceActivity reopen() {
        // Tapping the row again makes a new connection, so values changed on the player since the
        // last one are read again.
        tap(R.id.device_return_btn);
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 2000));
        DeviceListTest.tapRow(host, 0);
        assertTrue(host.until(() -> host.top() instanceof DeviceActivity, 12000));
        return (DeviceActivity) host.top();
    }

    private List<String> titles(int... ids) {
        List<String> t = new ArrayList<>();
        // Titles are resolved through the app's resources, so they compare with the tile texts in
        // any locale.
        for (int id : ids) t.add(host.app.getString(id));
        return t;
    }

    @Test
    public void tilesFollowTheFirmwareFunctionsAndTheLastOpensSettings() throws Exception {
        player.swVersion = 23111000;    // neither function 2 nor 7
        player.start();
        DeviceListTest.openDevice(host, player);
        // Seven tiles, settings last.
        List<String> expected = titles(R.string.local_music, R.string.dlna_music, R.string.airplay_music,
                R.string.roon_music, R.string.radio_music, R.string.bluetooth_music, R.string.system_setting);
        assertEquals(expected, tiles());
        // Settings is tapped by title after each change, proving it still opens SettingActivity
        // after tiles are added.
        tapTile(R.string.system_setting);
        assertTrue(host.top() instanceof SettingActivity);
        back(DeviceActivity.class);

        player.swVersion = 24022200;    // function 2, not 7
        reopen();
        // Inserting at index 6 puts baidu_pan before system_setting, which moves to index 7.
        expected.add(6, host.app.getString(R.string.baidu_pan));
        assertEquals(expected, tiles());
        tapTile(R.string.system_setting);
        assertTrue(host.top() instanceof SettingActivity);
        back(DeviceActivity.class);

        player.swVersion = 24050800;    // both
        reopen();
        // Inserting at index 7 puts tidal_connect after baidu_pan and moves system_setting to
        // index 8, so there are nine tiles.
        expected.add(7, host.app.getString(R.string.tidal_connect));
        assertEquals(expected, tiles());
        tapTile(R.string.system_setting);
        assertTrue(host.top() instanceof SettingActivity);
    }

    @Test
    public void sourceTileOpensThePlayerInItsModeAskingFirstWhenBusyInAnother() throws Exception {
        player.playStatus = 0;
        player.start();
        DeviceListTest.openDevice(host, player);
        tapTile(R.string.dlna_music);
        // "1/1" is play_mode 1 and switch_mode 1.
        assertEquals("1/1", playScreen());

        // After play(0, 1) the player is busy in mode 0, so the local tile, in the same mode,
        // opens its player without asking.
        player.play(0, 1);
        host.run(300);
        tapTile(R.string.local_music);
        assertEquals("0/0", playScreen());

        tapTile(R.string.tidal_connect);
        // The tidal tile, in another mode, shows a dialog first and the device screen stays in
        // front.
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(host.top() instanceof DeviceActivity);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(200);
        // Confirming the dialog opens the player with play_mode 7.
        assertEquals("7/1", playScreen());
    }

    @Test
    public void volumeSliderAndStepButtonsSendAndThePlayersAnswerShows() throws Exception {
        player.start();
        DeviceActivity device = DeviceListTest.openDevice(host, player);
        SeekBar bar = device.findViewById(R.id.device_vol_seek_bar);
        // 40 is the volume the player reported on connecting, shown both in the label and on the
        // bar.
        assertEquals("40", text(R.id.device_vol_text));
        assertEquals(40, bar.getProgress());

        bar.setProgress(55);
        // The label follows the bar at once, but the assertNull shows that nothing is sent within
        // 200 ms.
        assertEquals("55", text(R.id.device_vol_text));
        assertNull(player.awaitRequest(0x43544001, 200));
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Only the end of a touch sends the volume, as a one-byte payload.
        assertArrayEquals(new byte[] {55}, player.awaitRequest(0x43544001, 2000).payload());

        player.vol = 100;
        player.push(StandInPlayer.DEVICE_PARAM);
        // A pushed DEVICE_PARAM updates the label and the bar without any request from the app.
        assertTrue(host.until(() -> text(R.id.device_vol_text).equals("100"), 2000));
        assertEquals(100, bar.getProgress());
        player.clearRequests();
        // At 100 the up button leaves the label at 100, and the single request recorded below
        // shows it sent nothing.
        tap(R.id.device_vol_up);
        assertEquals("100", text(R.id.device_vol_text));
        tap(R.id.device_vol_down);
        assertEquals("99", text(R.id.device_vol_text));
        assertEquals(99, bar.getProgress());
        // The down tap sends 99, matching label and bar.
        assertArrayEquals(new byte[] {99}, player.awaitRequest(0x43544001, 2000).payload());
        assertEquals(1, player.requests().size());

        player.vol = 0;
        player.push(StandInPlayer.DEVICE_PARAM);
        assertTrue(host.until(() -> text(R.id.device_vol_text).equals("0"), 2000));
        player.clearRequests();
        // At 0 the down button sends nothing and up gives 1, the same bound check at the low end.
        tap(R.id.device_vol_down);
        assertEquals("0", text(R.id.device_vol_text));
        tap(R.id.device_vol_up);
        assertEquals("1", text(R.id.device_vol_text));
        assertArrayEquals(new byte[] {1}, player.awaitRequest(0x43544001, 2000).payload());
        assertEquals(1, player.requests().size());

        // Quick changes reach the player in the order they were made.
        player.clearRequests();
        // Values 2 to 99 are 98 sends; each fits a signed byte, so payload[0] cast to int reads
        // them back unchanged.
        for (int v = 2; v < 100; v++) {
            bar.setProgress(v);
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        }
        Supplier<List<Integer>> sent = () -> player.requests().stream().filter(r -> r.code() == 0x43544001)
                .map(r -> (int) r.payload()[0]).collect(Collectors.toList());
        assertTrue(host.until(() -> sent.get().size() == 98, 2000));
        // IntStream.range(2, 100) yields 2 to 99, so the list must match in both content and
        // order.
        assertEquals(IntStream.range(2, 100).boxed().collect(Collectors.toList()), sent.get());
    }

    /** After the process was killed, Android recreates the screen that was in front, with no device. */
    @Test
    public void screensCreatedWithoutADeviceClose() {
        for (Class<? extends Activity> screen : List.of(DeviceActivity.class, PlayActivity.class, NasActivity.class,
                SettingActivity.class, SystemActivity.class)) {
            // host.top() is null when the launched screen finished during its creation, and the
            // screen's name labels any failure.
            host.launch(screen);
            assertNull(screen.getSimpleName(), host.top());
        }
    }

    @Test
    public void volumeButtonTogglesMute() throws Exception {
        player.start();
        DeviceActivity device = DeviceListTest.openDevice(host, player);
        View button = device.findViewById(R.id.device_vol_btn);
        TextView vol = device.findViewById(R.id.device_vol_text);
        tap(R.id.device_vol_btn);
        // The first tap sends 1, shows the mute drawable and turns the volume text red.
        assertArrayEquals(new byte[] {1}, player.awaitRequest(0x43544002, 2000).payload());
        assertEquals(R.drawable.mute, shadowOf(button.getBackground()).getCreatedFromResId());
        assertEquals(host.app.getColor(R.color.red), vol.getCurrentTextColor());
        player.clearRequests();
        tap(R.id.device_vol_btn);
        // The second tap sends 0 and restores the volume drawable and white text.
        assertArrayEquals(new byte[] {0}, player.awaitRequest(0x43544002, 2000).payload());
        assertEquals(R.drawable.volume, shadowOf(button.getBackground()).getCreatedFromResId());
        assertEquals(host.app.getColor(R.color.white), vol.getCurrentTextColor());
    }

    @Test
    public void withoutADacTheVolumeRowIsHidden() throws Exception {
        player.hasDac = false;
        player.start();
        DeviceActivity device = DeviceListTest.openDevice(host, player);
        for (int id : new int[] {R.id.device_vol_seek_bar, R.id.device_vol_text, R.id.device_vol_btn,
                R.id.device_vol_up, R.id.device_vol_down}) {
            // INVISIBLE rather than GONE, so the hidden views keep their space in the layout.
            assertEquals(View.INVISIBLE, device.findViewById(id).getVisibility());
        }
    }

    @Test
    public void playBarShowsWhatPlaysWithItsRoundCoverAndOpensItsPlayer() throws Exception {
        player.playStatus = 0;
        player.start();
        DeviceActivity device = DeviceListTest.openDevice(host, player);
        View bar = device.findViewById(R.id.device_play_module);
        // The play bar is GONE before the player reports anything playing.
        assertEquals(View.GONE, bar.getVisibility());

        player.showPicture(Color.RED, 40);
        // 65000 ms is 1 min 5 s, read as "01:05" before the 03:00 total.
        player.playTime = 65000;
        player.play(0, 1);
        assertTrue(host.until(() -> bar.getVisibility() == View.VISIBLE, 2000));
        assertEquals("Stand-in Track", text(R.id.tv_play_bar_title));
        assertEquals("01:05/03:00  FLAC  96KHZ  24Bit", text(R.id.tv_play_bar_info));
        ImageView cover = device.findViewById(R.id.iv_play_bar_cover);
        // The cover's width must become 40, the second argument given to showPicture.
        assertTrue(host.until(() -> ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() == 40, 2000));
        Bitmap round = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        // Drawn from the picture the player served (legacy graphics record draws, not pixels).
        assertTrue(shadowOf(round).getDescription().contains("Bitmap for " + player.picSize + " bytes"));

        player.play(4, 1);
        player.playTime = 66000;    // the player's progress push, once a second while playing
        player.push(StandInPlayer.PLAY_STATE);
        // In mode 4 the expected text starts with the time, then one space and the format, without
        // the "/03:00" total.
        assertTrue(host.until(() -> text(R.id.tv_play_bar_info).startsWith("01:06 FLAC"), 2000));
        bar.performClick();
        host.run(200);
        // Tapping the bar opens the player in the current mode 4, with switch_mode 0.
        assertEquals("4/0", playScreen());
    }

    @Test
    public void playBarButtonsSendPauseAndNextOrTheBluetoothCommands() throws Exception {
        player.start();
        DeviceActivity device = DeviceListTest.openDevice(host, player);
        player.play(0, 1);
        View play = device.findViewById(R.id.iv_play_bar_play);
        // While playing, the play button shows the pause drawable.
        assertTrue(host.until(() -> shadowOf(play.getBackground()).getCreatedFromResId() == R.drawable.pause, 2000));
        tap(R.id.iv_play_bar_play);
        // In this mode the play button sends 0x43544004 and the icon changes to the play drawable.
        assertNotNull(player.awaitRequest(0x43544004, 2000));
        assertTrue(host.until(() -> shadowOf(play.getBackground()).getCreatedFromResId() == R.drawable.play, 2000));
        tap(R.id.iv_play_bar_next);
        assertNotNull(player.awaitRequest(0x43544008, 2000));

        // With a Bluetooth address and play(5, 2), the same two buttons send different request
        // codes.
        player.btAddress = new byte[] {1, 2, 3, 4, 5, 6};
        player.play(5, 2);
        host.run(300);
        tap(R.id.iv_play_bar_play);
        assertNotNull(player.awaitRequest(0x4354400e, 2000));
        tap(R.id.iv_play_bar_next);
        assertNotNull(player.awaitRequest(0x43544010, 2000));

        player.play(1, 1);
        // In mode 1 both play and next buttons are GONE.
        assertTrue(host.until(() -> play.getVisibility() == View.GONE, 2000));
        assertEquals(View.GONE, device.findViewById(R.id.iv_play_bar_next).getVisibility());
    }

    @Test
    public void powerOffAsksThenSendsPowerAndTheListShowsThePlayerOffline() throws Exception {
        player.start();
        DeviceListTest.openDevice(host, player);
        tap(R.id.device_power_btn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The power button asks with the power_off message before sending anything.
        assertEquals(host.app.getString(R.string.power_off), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        // Only after the positive button does request 0x43544003 reach the player.
        assertNotNull(player.awaitRequest(0x43544003, 2000));
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 2000));
        // After power off the list shows the player offline even before it goes silent.
        assertTrue(DeviceListTest.row(host, 0).contains(host.app.getString(R.string.offline)));
    }

    @Test
    public void returnButtonLeavesAndClosesTheConnection() throws Exception {
        player.start();
        DeviceListTest.openDevice(host, player);
        assertTrue(player.connected());
        tap(R.id.device_return_btn);
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 2000));
        // Leaving with the return button closes the player's connection within 2 s.
        assertTrue(host.until(() -> !player.connected(), 2000));
        host.run(500);
        // After 500 ms the row is still online, so leaving the screen does not mark the player
        // offline.
        assertTrue(DeviceListTest.row(host, 0).contains(host.app.getString(R.string.online)));
    }

    @Test
    public void droppedConnectionClosesTheScreenAndThePlayerShowsOffline() throws Exception {
        player.start();
        DeviceListTest.openDevice(host, player);
        // Stopping the player drops the connection from its side; the screen must close within 5 s
        // and the row show offline.
        player.stop();
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 5000));
        assertTrue(DeviceListTest.row(host, 0).contains(host.app.getString(R.string.offline)));
    }

    @Test
    public void firmwareAtOrBelowTheMinimumGetsTheUpgradeDialogWhoseOkCloses() throws Exception {
        player.swVersion = 23110701;
        player.start();
        DeviceListTest.openDevice(host, player);
        // 23110701 is above the minimum, so no alert dialog was made in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        player.swVersion = 23110700;
        // 23110700 is the minimum itself and still gets the dialog, so the check is at or below.
        reopen();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(host.app.getString(R.string.upgrade_sw), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 2000));
        // Pressing OK returns to the list and closes the connection.
        assertTrue(host.until(() -> !player.connected(), 2000));
    }
}
