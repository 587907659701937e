/*
 * Checks a player's settings screen, its NAS share list and its system screen against a
 * StandInPlayer reached through the device list. openSettings starts the player, opens its device
 * screen and taps the last tile; the NAS and system screens open from preferences on that settings
 * screen. Changes are checked on the screen through summaries, visibility, dialogs and toasts.
 * They are also checked on the wire: the test clears the player's recorded requests, acts, then
 * awaits a request with a given code and decodes its payload. Player-side changes are made by
 * setting the player's fields and calling push, after which the test waits for the screen to
 * follow.
 */
package com.sollerio.controler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sollerio.controler.ui.SwipeMenuLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import stubs.Host;
import stubs.StandInPlayer;
import stubs.StandInPlayer.Request;
import stubs.StandInPlayer.Share;
import stubs.StandInPlayer.SoundCard;

/** The device settings, NAS shares and system screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Request codes as the player records them. The tests match them by value through
     * awaitRequest.
     */
    private static final int DATA_CONFIG = 0x43544013, SET_SOUND_CARD = 0x43544014, NAS_ADD = 0x43544015,
            NAS_MODIFY = 0x43544016, NAS_DELETE = 0x43544017, UPGRADE_QUERY = 0x43540017, UPGRADE_START = 0x43544018;
    /**
     * USB name of the built-in card. The card list shows it under the build_in_sound_card string,
     * but requests carry this name.
     */
    private static final String BUILT_IN = "Sollerio Usb Combo1536 Audio";
    private final Host host = new Host();
    private final StandInPlayer player = new StandInPlayer(2, 0x1234);

    @After
    public void close() {
        host.close();
        player.stop();
    }

    // ---- ways in and helpers ----

    private SettingActivity openSettings() throws Exception {
        // The player must be running before the device list can open it.
        player.start();
        DeviceListTest.openDevice(host, player);
        return tapSettingsTile();
    }

    /** The settings tile is the last tile of the device screen. */
    private SettingActivity tapSettingsTile() {
        RecyclerView tiles = host.top().findViewById(R.id.device_module_part);
        // Waits until the tiles are bound, because the adapter may arrive after the screen opens.
        assertTrue(host.until(() -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0, 2000));
        int last = tiles.getAdapter().getItemCount() - 1;
        // Scrolled first so the last holder is laid out. findViewHolderForAdapterPosition returns
        // null for a position that has no laid-out view.
        tiles.scrollToPosition(last);
        host.run(40);
        tiles.findViewHolderForAdapterPosition(last).itemView.performClick();
        assertTrue(host.until(() -> host.top() instanceof SettingActivity, 2000));
        return (SettingActivity) host.top();
    }

    /** The screen's return button, then the screen below it is on top. */
    private void back(int button, Class<?> below) {
        host.top().findViewById(button).performClick();
        // Fails unless a screen of the given class is on top within 1000 ms.
        assertTrue(host.until(() -> below.isInstance(host.top()), 1000));
    }

    /** From the device list after a drop: waits for the player to be online again and opens settings. */
    private SettingActivity reopenSettings() {
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 3000));
        // After a drop, the first row must read online again before it is tapped, with up to 8000
        // ms for the reconnect.
        assertTrue(host.until(() -> DeviceListTest.row(host, 0).contains(host.app.getString(R.string.online)), 8000));
        DeviceListTest.tapRow(host, 0);
        assertTrue(host.until(() -> host.top() instanceof DeviceActivity, 12000));
        return tapSettingsTile();
    }

    private <T extends Preference> T pref(int key, int container) {
        // The top screen must be an AppCompatActivity hosting a PreferenceFragmentCompat in
        // container. findPreference returns null when no preference has that key.
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) ((AppCompatActivity) host.top())
                .getSupportFragmentManager().findFragmentById(container);
        return f.findPreference(host.app.getString(key));
    }

    private ListPreference setting(int key) {
        return pref(key, R.id.setting_fragment_container);
    }

    private Preference system(int key) {
        return pref(key, R.id.system_fragment_container);
    }

    /** Opens the list's dialog and taps the entry, as the user does. */
    private void pick(ListPreference p, CharSequence entry) {
        p.performClick();
        host.run(60);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The entry's index in getEntries() is also its position in the dialog's list. An index of
        // -1 fails with the entry named in the message.
        int i = Arrays.asList(p.getEntries()).indexOf(entry);
        assertTrue(entry + " offered", i >= 0);
        // performItemClick with a freshly built view for that position acts as a tap on the row.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        host.run(60);
    }

    private void open(Preference p, Class<?> screen) {
        p.performClick();
        assertTrue(host.until(() -> screen.isInstance(host.top()), 2000));
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(AlertDialog d) {
        return ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private String text(int id) {
        return host.app.getString(id);
    }

    /** The block the player got for the next pick (or null when none came within ms). */
    private byte[] sentConfig(Runnable action, long ms) throws Exception {
        // Cleared first, so the DATA_CONFIG awaited next can only come from this action.
        player.clearRequests();
        action.run();
        Request r = player.awaitRequest(DATA_CONFIG, ms);
        // Null on timeout, so a test can assert that an action sent nothing.
        return r == null ? null : r.payload();
    }

    private static String[] strings(byte[] payload, int skip) {
        ByteBuffer b = ByteBuffer.wrap(payload);
        // Skips leading bytes, such as the share id in a modify payload.
        b.position(skip);
        String[] s = new String[4];
        for (int i = 0; i < 4; i++) {
            // Each of the four strings is a big-endian 16-bit length followed by that many UTF-8
            // bytes. For example, 00 02 'h' 'i' reads as "hi". A length beyond the remaining bytes
            // throws.
            byte[] u = new byte[b.getShort()];
            b.get(u);
            s[i] = new String(u, StandardCharsets.UTF_8);
        }
        return s;
    }

    // ---- settings ----

    @Test
    public void pickingAnotherEntryStoresItAndSendsTheBlockWithThatFieldChanged() throws Exception {
        // config[3] = 2 means entries[2] is the expected summary on opening.
        player.config[3] = 2;   // brightness
        openSettings();
        ListPreference brightness = setting(R.string.brightness_key);
        String[] entries = host.app.getResources().getStringArray(R.array.title_brightness);
        assertEquals(entries[2], brightness.getSummary());

        byte[] before = player.config.clone();
        byte[] block = sentConfig(() -> pick(brightness, entries[3]), 2000);
        assertNotNull(block);
        // The block is 32 bytes: the player's 16 config bytes with byte 3 set to 3, then 16 zero
        // bytes.
        assertEquals(32, block.length);
        before[3] = 3;
        assertArrayEquals(before, Arrays.copyOf(block, 16));
        assertArrayEquals(new byte[16], Arrays.copyOfRange(block, 16, 32));
        assertEquals(entries[3], brightness.getSummary());
        // Stored as the string "3" under the brightness key in the preference's SharedPreferences.
        assertEquals("3", brightness.getSharedPreferences().getString(text(R.string.brightness_key), null));
        assertTrue(host.until(() -> player.config[3] == 3, 1000));

        // Picking the entry already selected sends nothing within 500 ms, and the summary stays.
        assertNull(sentConfig(() -> pick(brightness, entries[3]), 500));
        assertEquals(entries[3], brightness.getSummary());

        player.config[3] = 0;   // changed on the player
        // DEVICE_PARAM carries the new value 0, and the summary must follow it to entries[0].
        player.push(StandInPlayer.DEVICE_PARAM);
        assertTrue(host.until(() -> entries[0].equals(brightness.getSummary()), 2000));
    }

    /** Each list setting reads and writes its own byte of the block, the DAC filters by DAC type. */
    @Test
    public void eachListSettingShowsAndSendsItsOwnField() throws Exception {
        // These become the player's first 16 config bytes. Each firstCard row pairs a key with the
        // byte index it reads.
        byte[] values = {0, 1, 3, 4, 1, 0, 5, 1, 0, 0, 2, 1, 0, 1, 0, 2};
        System.arraycopy(values, 0, player.config, 0, 16);
        player.dacType = 0;
        openSettings();
        int[][] firstCard = {{R.string.brightness_key, 3}, {R.string.brightness_time_key, 2},
                {R.string.auto_play_key, 1}, {R.string.change_song_mode_key, 8}, {R.string.repeat_times_key, 10},
                {R.string.vu_meter_types_key, 15}, {R.string.dsd_output_key, 4}, {R.string.dts_output_key, 5},
                {R.string.pcm_filter_key, 6}, {R.string.dsd_filter_key, 7}, {R.string.dac_sync_mode_key, 12},
                {R.string.hdmi_polar_key, 11}, {R.string.relay_mute_key, 14}};
        // cur tracks what every later block must hold. checkKeys updates it after each pick, so
        // each check includes all earlier changes.
        byte[] cur = values.clone();
        cur = checkKeys(firstCard, cur);

        // Pushing a new DAC type and reopening the screen rebuilds it, and byte 6 is then read by
        // the dac9038 filter instead of pcm_filter.
        player.dacType = 1;
        player.push(StandInPlayer.DEVICE_CONFIG);
        back(R.id.setting_return_btn, DeviceActivity.class);
        tapSettingsTile();
        cur = checkKeys(new int[][] {{R.string.dac9038_filter_key, 6}}, cur);

        player.dacType = 2;
        player.push(StandInPlayer.DEVICE_CONFIG);
        back(R.id.setting_return_btn, DeviceActivity.class);
        tapSettingsTile();
        cur = checkKeys(new int[][] {{R.string.dac9039_filter_key, 6}}, cur);

        // Switching to the HDMI card makes usb_dsd_output visible, and it reads byte 13.
        player.soundCard = "Stand-in HDMI";
        player.push(StandInPlayer.SOUND_CARDS);
        assertTrue(host.until(() -> setting(R.string.usb_dsd_output_key).isVisible(), 2000));
        checkKeys(new int[][] {{R.string.usb_dsd_output_key, 13}}, cur);
    }

    /** For each {key, field}: the summary shows the player's value; picking the next entry sends only that field. */
    private byte[] checkKeys(int[][] rows, byte[] cur) throws Exception {
        for (int[] row : rows) {
            ListPreference p = setting(row[0]);
            String key = text(row[0]);
            assertTrue(key, p.isVisible());
            // The summary must be the entry at the index held in that byte.
            assertEquals(key, p.getEntries()[cur[row[1]]], p.getSummary());
            // Wraps round: with 3 entries, index 2 goes to 0.
            int next = (cur[row[1]] + 1) % p.getEntries().length;
            byte[] block = sentConfig(() -> pick(p, p.getEntries()[next]), 2000);
            assertNotNull(key, block);
            // Updated before comparing, so the whole 16-byte prefix must match with only this
            // field changed.
            cur[row[1]] = (byte) next;
            assertArrayEquals(key, cur, Arrays.copyOf(block, 16));
            assertEquals(key, p.getEntries()[next], p.getSummary());
        }
        return cur;
    }

    /**
     * Shows which filter and output settings are visible for each DAC type and card, and the two
     * entry lists of usb_dsd_output.
     */
    @Test
    public void whichSettingsShowFollowsTheSoundCardAndDacType() throws Exception {
        int[] keys = {R.string.dsd_output_key, R.string.usb_dsd_output_key, R.string.dac9039_filter_key,
                R.string.dac9038_filter_key, R.string.pcm_filter_key, R.string.dsd_filter_key,
                R.string.dac_sync_mode_key, R.string.hdmi_polar_key, R.string.relay_mute_key, R.string.dts_output_key};
        // Shown with the first card, by DAC type 0 to 3.
        String[] shown = {"0,4,5,6,7,8,9", "0,3,6,7,8,9", "0,2,6,7,8,9", "0,6,7,8,9"};
        player.dacType = 0;
        openSettings();
        // Each DAC type after 0 is pushed and the screen reopened. The numbers in shown[dac] index
        // keys: type 0 shows dsd_output, pcm_filter, dsd_filter, dac_sync_mode, hdmi_polar,
        // relay_mute and dts_output.
        for (int dac = 0; dac < 4; dac++) {
            if (dac > 0) {
                player.dacType = dac;
                player.push(StandInPlayer.DEVICE_CONFIG);
                back(R.id.setting_return_btn, DeviceActivity.class);
                tapSettingsTile();
            }
            assertShown(keys, shown[dac]);
        }
        player.soundCard = "Stand-in HDMI";   // another card, without DSD
        player.push(StandInPlayer.SOUND_CARDS);
        assertTrue(host.until(() -> setting(R.string.usb_dsd_output_key).isVisible(), 2000));
        // With that card only usb_dsd_output and dts_output are visible.
        assertShown(keys, "1,9");
        ListPreference usbDsd = setting(R.string.usb_dsd_output_key);
        // Without DSD, the entries are the title_usb_dsd_no_src_output list.
        assertArrayEquals(host.app.getResources().getStringArray(R.array.title_usb_dsd_no_src_output), usbDsd.getEntries());

        player.soundCards.set(1, new SoundCard("Stand-in HDMI", 1, 1));   // now with DSD
        player.push(StandInPlayer.SOUND_CARDS);
        // The new SoundCard values make the entries switch to the three-entry title_usb_dsd_output
        // list, while visibility stays the same.
        assertTrue(host.until(() -> usbDsd.getEntries().length == 3, 2000));
        assertArrayEquals(host.app.getResources().getStringArray(R.array.title_usb_dsd_output), usbDsd.getEntries());
        assertShown(keys, "1,9");
    }

    private void assertShown(int[] keys, String shown) {
        for (int i = 0; i < keys.length; i++) {
            // Index i must be visible exactly when its decimal string is one of the
            // comma-separated tokens. Failures are reported with the key's name.
            assertEquals(text(keys[i]), Arrays.asList(shown.split(",")).contains("" + i), setting(keys[i]).isVisible());
        }
    }

    @Test
    public void choosingASoundCardSendsItAndThePlayersNewListRefreshesTheScreen() throws Exception {
        // The built-in card is both listed first and currently in use.
        player.soundCards.set(0, new SoundCard(BUILT_IN, 1, 1));
        player.soundCard = BUILT_IN;
        openSettings();
        ListPreference card = setting(R.string.sound_card_select_key);
        String builtIn = text(R.string.build_in_sound_card);
        // The built-in card appears under its display string, and other cards under their own
        // names.
        assertArrayEquals(new CharSequence[] {builtIn, "Stand-in HDMI"}, card.getEntries());
        assertEquals(builtIn, card.getSummary());

        player.clearRequests();
        pick(card, "Stand-in HDMI");
        assertEquals("Stand-in HDMI", card.getSummary());
        // Visibility changes as soon as the pick is made, without waiting for a reply.
        assertFalse(setting(R.string.dsd_output_key).isVisible());
        assertTrue(setting(R.string.usb_dsd_output_key).isVisible());
        Request r = player.awaitRequest(SET_SOUND_CARD, 2000);
        assertNotNull(r);
        // The card name is read as UTF-8 from byte 2 to the end of the payload.
        assertEquals("Stand-in HDMI", new String(r.payload(), 2, r.payload().length - 2, StandardCharsets.UTF_8));

        player.clearRequests();
        pick(card, builtIn);   // the built-in card goes by its USB name
        assertTrue(setting(R.string.dsd_output_key).isVisible());
        r = player.awaitRequest(SET_SOUND_CARD, 2000);
        assertNotNull(r);
        // The built-in card is sent by its USB name, not by the shown string.
        assertEquals(BUILT_IN, new String(r.payload(), 2, r.payload().length - 2, StandardCharsets.UTF_8));

        player.soundCards.add(new SoundCard("Stand-in Optical", 1, 0));
        player.push(StandInPlayer.SOUND_CARDS);
        // A pushed third card extends the entries, and the current choice stays the built-in card.
        assertTrue(host.until(() -> card.getEntries().length == 3, 2000));
        assertEquals("Stand-in Optical", card.getEntries()[2]);
        assertEquals(builtIn, card.getSummary());
    }

    // ---- NAS ----

    private NasActivity openNas() throws Exception {
        openSettings();
        open(pref(R.string.nas_config_key, R.id.setting_fragment_container), NasActivity.class);
        return (NasActivity) host.top();
    }

    private View row(int i) {
        ListView list = host.top().findViewById(R.id.cifs_list_view);
        // The wait's result is ignored, so a missing row returns null from getChildAt.
        host.until(() -> list.getChildCount() > i, 1000);
        return list.getChildAt(i);
    }

    private String rows() {
        ListView list = host.top().findViewById(R.id.cifs_list_view);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Server names, each followed by ';', so an empty list gives "".
            b.append(((TextView) list.getChildAt(i).findViewById(R.id.server_name)).getText()).append(';');
        }
        return b.toString();
    }

    private String hint() {
        return ((TextView) host.top().findViewById(R.id.cifs_notify)).getText().toString();
    }

    private static void fill(AlertDialog d, String ip, String workgroup, String account, String password) {
        ((EditText) d.findViewById(R.id.et_ip_address)).setText(ip);
        ((EditText) d.findViewById(R.id.et_workgroup)).setText(workgroup);
        ((EditText) d.findViewById(R.id.et_account)).setText(account);
        ((EditText) d.findViewById(R.id.et_password)).setText(password);
    }

    private static String field(AlertDialog d, int id) {
        // Text of one of the dialog's EditText fields.
        return ((EditText) d.findViewById(id)).getText().toString();
    }

    @Test
    public void nasListShowsThePlayersSharesOrTheHint() throws Exception {
        openNas();
        assertTrue(host.until(() -> rows().equals("192.168.1.50;"), 1000));
        assertEquals("", hint());
        player.shares.clear();
        player.push(StandInPlayer.NAS_SHARES);
        // With the shares cleared and pushed, the list empties and the notify_add_nas hint
        // appears.
        assertTrue(host.until(() -> rows().isEmpty(), 2000));
        assertEquals(text(R.string.notify_add_nas), hint());
    }

    @Test
    public void addingAShareChecksAddressAndLimitThenSendsItAndTheListShowsIt() throws Exception {
        // With a limit of 2, the one existing share plus one added reaches it.
        player.sharesMax = 2;
        openNas();
        host.top().findViewById(R.id.nas_add_btn).performClick();
        host.run(60);
        AlertDialog d = dialog();
        assertEquals(text(R.string.nas_add), title(d));
        // The workgroup field starts filled with "workgroup".
        assertEquals("workgroup", field(d, R.id.et_workgroup));
        player.clearRequests();
        // An incomplete address gives ip_address_error and an address already listed gives
        // ip_address_repeat. Either way the dialog stays open.
        for (Object[] bad : new Object[][] {{"192.168.1", R.string.ip_address_error}, {"192.168.1.50", R.string.ip_address_repeat}}) {
            fill(d, (String) bad[0], "", "", "");
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            host.run(60);
            assertEquals(text((Integer) bad[1]), ShadowToast.getTextOfLatestToast());
            assertTrue(d.isShowing());
        }
        // The workgroup is left empty, yet the payload below carries "workgroup".
        fill(d, "192.168.1.60", "", "me", "pw");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(60);
        assertFalse(d.isShowing());
        Request r = player.awaitRequest(NAS_ADD, 2000);
        assertNotNull(r);
        // Address, workgroup, account and password, read from offset 0.
        assertArrayEquals(new String[] {"192.168.1.60", "workgroup", "me", "pw"}, strings(r.payload(), 0));
        assertTrue(host.until(() -> rows().equals("192.168.1.50;192.168.1.60;"), 2000));

        host.top().findViewById(R.id.nas_add_btn).performClick();
        host.run(60);
        // At the limit the add button shows nas_max_limit, and d is still the latest dialog, so no
        // new one opened.
        assertEquals(text(R.string.nas_max_limit), ShadowToast.getTextOfLatestToast());
        assertEquals(d, dialog());
    }

    @Test
    public void tappingAShareOpensTheModifyDialogAndAChangeIsSent() throws Exception {
        // Two shares with ids 1 and 2. The modify test below edits the first one.
        player.shares.set(0, new Share(1, "192.168.1.50", "WORKGROUP", "guest", "secret"));
        player.shares.add(new Share(2, "192.168.1.51", "WORKGROUP", "", ""));
        openNas();
        row(0).findViewById(R.id.item_layout).performClick();
        host.run(60);
        AlertDialog d = dialog();
        assertEquals(text(R.string.nas_modify), title(d));
        assertEquals("192.168.1.50|WORKGROUP|guest|secret", field(d, R.id.et_ip_address) + "|" + field(d, R.id.et_workgroup)
                + "|" + field(d, R.id.et_account) + "|" + field(d, R.id.et_password));
        player.clearRequests();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();   // unchanged
        host.run(60);
        assertFalse(d.isShowing());
        // OK with nothing changed closes the dialog without sending.
        assertNull(player.awaitRequest(NAS_MODIFY, 500));

        row(0).findViewById(R.id.item_layout).performClick();
        host.run(60);
        d = dialog();
        fill(d, "192.168.1.51", "HOME", "me", "pw");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(60);
        // Taking the other share's address is refused and the dialog stays open.
        assertEquals(text(R.string.ip_address_repeat), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        fill(d, "192.168.1.70", "HOME", "me", "pw");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(60);
        assertFalse(d.isShowing());
        Request r = player.awaitRequest(NAS_MODIFY, 2000);
        assertNotNull(r);
        // The first byte is the share's id, 1, and the four strings follow from offset 1.
        assertEquals(1, r.payload()[0]);
        assertArrayEquals(new String[] {"192.168.1.70", "HOME", "me", "pw"}, strings(r.payload(), 1));
        // The edited share keeps its place in the list.
        assertTrue(host.until(() -> rows().equals("192.168.1.70;192.168.1.51;"), 2000));
    }

    private void swipeLeft(SwipeMenuLayout row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        // Down at x 250, moves to 200 and 120, up at 60, 20 ms apart: 190 px left in 60 ms.
        float[] xs = {250, 200, 120, 60};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, action, xs[i], y, 0);
            row.dispatchTouchEvent(e);
            // Each event is recycled once dispatched.
            e.recycle();
        }
    }

    @Test
    public void swipingAShareDeletesItAfterConfirmation() throws Exception {
        openNas();
        SwipeMenuLayout swipe = row(0).findViewById(R.id.swipeMenuLayout);
        View delete = row(0).findViewById(R.id.btnDelete);
        player.clearRequests();
        // First round cancels and second confirms. Both must close the swipe menu.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            swipeLeft(swipe);
            assertEquals(delete.getWidth(), swipe.getScrollX());
            delete.performClick();
            host.run(60);
            AlertDialog d = dialog();
            // The message is sure_delete_nas, a space, the share's address and "?".
            assertEquals(text(R.string.sure_delete_nas) + " 192.168.1.50?",
                    ((TextView) d.findViewById(android.R.id.message)).getText().toString());
            d.getButton(button).performClick();
            host.run(60);
            assertEquals(0, swipe.getScrollX());
            if (button == AlertDialog.BUTTON_NEGATIVE) {
                assertNull(player.awaitRequest(NAS_DELETE, 300));
            }
        }
        Request r = player.awaitRequest(NAS_DELETE, 2000);
        assertNotNull(r);
        // The single byte 1 is sent, then the list empties and the hint returns.
        assertArrayEquals(new byte[] {1}, r.payload());
        assertTrue(host.until(() -> text(R.string.notify_add_nas).equals(hint()), 2000));
        assertEquals("", rows());
    }

    // ---- system ----

    private SystemActivity openSystem() throws Exception {
        openSettings();
        open(pref(R.string.system_config_key, R.id.setting_fragment_container), SystemActivity.class);
        return (SystemActivity) host.top();
    }

    @Test
    public void systemShowsVersionsDeviceNumberAndAppVersion() throws Exception {
        // Shown at the end of the summary as eight lowercase hex digits in parentheses.
        player.hwVersion = 0x00a1b2c3;
        SystemActivity screen = openSystem();
        assertTrue(system(R.string.hw_version_key).getSummary().toString().endsWith("(00a1b2c3)"));
        assertEquals("24050800", system(R.string.sw_version_key).getSummary());
        // 0x1234 appears as "00001234", zero-padded to eight hex digits.
        assertEquals("00001234", system(R.string.device_number_key).getSummary());
        // The app version is the versionName from the package manager.
        assertEquals(screen.getPackageManager().getPackageInfo(screen.getPackageName(), 0).versionName,
                system(R.string.app_version_key).getSummary());
    }

    /** Runs the app's clock (not real time) up to this uptime. */
    private static void idleUntil(long uptime) {
        // Runs the main looper forward by the time left until that uptime, or by zero if it has
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, uptime - SystemClock.uptimeMillis())));
    }

    private String progressText() {
        // Message text of the latest dialog, the progress dialog while a query waits.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_loadingmsg)).getText().toString();
    }

    @Test
    public void upgradeQueryShowsWaitingThenTheAnswerOrFailsAfterTenSeconds() throws Exception {
        openSystem();
        Preference upgrade = system(R.string.upgrade_online_key);
        // The query is still recorded but never answered, so only the timeout can end the wait.
        player.answerRequests = false;
        long clicked = SystemClock.uptimeMillis();
        upgrade.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(player.awaitRequest(UPGRADE_QUERY, 1000));
        assertEquals(text(R.string.query_upgrade_info), progressText());
        // At 9.9 s the waiting dialog is up with no toast. By 10.2 s it has closed with the
        // failure toast, so the timeout falls between.
        idleUntil(clicked + 9900);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        idleUntil(clicked + 10200);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(text(R.string.query_upgrade_info_failed), ShadowToast.getTextOfLatestToast());

        player.answerRequests = true;
        // Answer -1 shows the failure toast, and 0 shows that the installed version is the newest.
        int[][] answers = {{-1, R.string.query_upgrade_info_failed}, {0, R.string.upgrade_info_is_newest}};
        for (int[] a : answers) {
            player.upgradeResult = a[0];
            // Reset so host.until waits for this answer's toast, not the one before.
            ShadowToast.reset();
            upgrade.performClick();
            assertTrue(host.until(() -> ShadowToast.getTextOfLatestToast() != null, 2000));
            assertEquals(text(a[1]), ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));   // the answered query's timeout is void
        // No failure toast replaced the last answer after 10 s.
        assertEquals(text(R.string.upgrade_info_is_newest), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void okOnANewVersionSendsTheUpgradeStartAndThePlayerRestarts() throws Exception {
        // Result 1 offers a new version in an alert titled find_new_upgrade_version.
        player.upgradeResult = 1;
        openSystem();
        system(R.string.upgrade_online_key).performClick();
        assertTrue(host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 2000));
        AlertDialog d = dialog();
        assertEquals(text(R.string.find_new_upgrade_version), title(d));
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.run(60);
        assertNotNull(player.awaitRequest(UPGRADE_START, 2000));
        // After OK sends UPGRADE_START, the app returns to the device list.
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 3000));
    }

    @Test
    public void restoresAskFirstAndSendTheirCommand() throws Exception {
        // Each row holds the key, the dialog title and the command code sent on OK.
        int[][] restores = {{R.string.restore_config_key, R.string.sure_restore_config, 0x43544019},
                {R.string.restore_system_key, R.string.sure_restore_system, 0x4354401a}};
        openSettings();
        for (int[] restore : restores) {
            // Confirming the first restore leaves for the device list, so the second starts by
            // reopening settings.
            if (restore == restores[1]) {
                reopenSettings();
            }
            open(pref(R.string.system_config_key, R.id.setting_fragment_container), SystemActivity.class);
            player.clearRequests();
            for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
                system(restore[0]).performClick();
                host.run(100);
                AlertDialog d = dialog();
                assertEquals(text(restore[1]), title(d));
                d.getButton(button).performClick();
                host.run(60);
                if (button == AlertDialog.BUTTON_NEGATIVE) {
                    // Cancel sends nothing and stays on the system screen.
                    assertNull(player.awaitRequest(restore[2], 300));
                    assertTrue(host.top() instanceof SystemActivity);
                }
            }
            assertNotNull(player.awaitRequest(restore[2], 2000));
            assertTrue(host.until(() -> host.top() instanceof MainActivity, 3000));
        }
    }

    // ---- leaving ----

    @Test
    public void returnButtonsGoBack() throws Exception {
        openSettings();
        open(pref(R.string.nas_config_key, R.id.setting_fragment_container), NasActivity.class);
        // Each return button goes back one screen, down to the device screen.
        back(R.id.nas_return_btn, SettingActivity.class);
        open(pref(R.string.system_config_key, R.id.setting_fragment_container), SystemActivity.class);
        back(R.id.system_return_btn, SettingActivity.class);
        back(R.id.setting_return_btn, DeviceActivity.class);
    }

    /** Builds the top screen again from its saved state, as Android does after a configuration change. */
    private void recreate() {
        // The old controller is taken off host.stack so host.top() can only return the rebuilt
        // screen.
        ActivityController<? extends Activity> old = host.stack.remove(host.stack.size() - 1);
        Bundle state = new Bundle();
        // Pausing before saving follows the order Android uses when it saves state.
        old.pause().saveInstanceState(state);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(old.get().getClass(), old.get().getIntent())
                .create(state).start().restoreInstanceState(state).postCreate(state);
        // The old screen is destroyed only after the new one has been created from the saved
        // state.
        old.stop().destroy();
        host.stack.add(c.resume().visible());
        host.run(60);
    }

    @Test
    public void recreatedSettingsAndSystemScreensKeepWorking() throws Exception {
        openSettings();
        recreate();
        String[] entries = host.app.getResources().getStringArray(R.array.title_brightness);
        // After recreation the screen still follows a pushed DEVICE_PARAM: value 1 shows
        // entries[1].
        player.config[3] = 1;
        player.push(StandInPlayer.DEVICE_PARAM);
        assertTrue(host.until(() -> entries[1].equals(setting(R.string.brightness_key).getSummary()), 2000));
        open(pref(R.string.system_config_key, R.id.setting_fragment_container), SystemActivity.class);
        recreate();
        // The recreated system screen shows the player's software version again.
        assertEquals("24050800", system(R.string.sw_version_key).getSummary());
    }

    @Test
    public void eachScreenClosesWhenTheConnectionDrops() throws Exception {
        openSettings();
        // Key 0 means the settings screen itself. The other keys reconnect and then open the NAS
        // and system screens.
        for (int key : new int[] {0, R.string.nas_config_key, R.string.system_config_key}) {
            if (key != 0) {
                reopenSettings();
                open(pref(key, R.id.setting_fragment_container), key == R.string.nas_config_key ? NasActivity.class : SystemActivity.class);
            }
            // After each drop the app must be back on the device list within 3000 ms.
            player.dropConnection();
            assertTrue(host.until(() -> host.top() instanceof MainActivity, 3000));
        }
    }
}
