/*
 * Robolectric tests that drive the player screen in local-music mode against a StandInPlayer and
 * check two things together: the requests the app sends, decoded field by field from their
 * payloads, and what the screen then shows. Each test sets player fields first and calls
 * openPlayer to connect and tap the first module tile. It then taps views and waits for results
 * with host.until. The helpers below read view text, the drawable a background came from, the list
 * popup's rows, the latest dialog and toast, and bitmaps caught during a draw. Payload helpers
 * consume the buffer as they read, so fields must be read in the order the app writes them.
 */
package com.sollerio.controler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sollerio.controler.data.GlobalData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.Host;
import stubs.StandInPlayer;
import stubs.StandInPlayer.Song;

/** The player screen in local-music mode and its browser of disks, folders, search and favourites. */
@RunWith(RobolectricTestRunner.class)
public class PlayLocalTest {
    /**
     * Disk name expected in every request that names a disk; the list rows show a separate display
     * name for the same disk.
     */
    private static final String DISK = "stand-in-disk";
    /**
     * JUnit builds a new instance for every test, so each test gets its own host and player and no
     * state carries over between tests.
     */
    private final Host host = new Host();
    private final StandInPlayer player = new StandInPlayer(2, 0x1234);

    /**
     * Runs after every test, passed or failed, so a failing test still releases the host and stops
     * the player.
     */
    @After
    public void close() {
        host.close();
        player.stop();
    }

    /** Connects, then taps the local-music tile so the app opens its player screen. */
    private PlayActivity openPlayer() throws Exception {
        // The player must be listening before openDevice connects to it.
        player.start();
        DeviceActivity device = DeviceListTest.openDevice(host, player);
        RecyclerView modules = device.findViewById(R.id.device_module_part);
        // The module list fills after layout, so the test waits for the holder at position 0, the
        // local-music tile, before clicking it.
        assertTrue(host.until(() -> modules.findViewHolderForAdapterPosition(0) != null, 3000));
        modules.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(host.until(() -> host.top() instanceof PlayActivity, 3000));
        // Lets the new screen handle the player's first replies before tests read its views
        // without waiting.
        host.run(200);
        return (PlayActivity) host.top();
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private String info() {
        // Joins title, artist line, type, sample rate, bit size, current and total time with "|"
        // so one assertion checks the whole panel; the push step in the first test uses startsWith
        // on it to leave the total time out.
        return text(R.id.audio_title) + "|" + text(R.id.audio_artis) + "|" + text(R.id.audio_type) + "|"
                + text(R.id.auido_sample_rate) + "|" + text(R.id.audio_bit_size) + "|"
                + text(R.id.audio_cur_time) + "|" + text(R.id.audio_total_time);
    }

    private int icon(int id) {
        // Reads, through the Robolectric shadow, the drawable resource id a view's background was
        // created from, so icons compare directly with R.drawable constants.
        return shadowOf(host.top().findViewById(id).getBackground()).getCreatedFromResId();
    }

    private void tap(int id) {
        host.top().findViewById(id).performClick();
        // Gives the main looper 20 ms to run the work the click posted.
        host.run(20);
    }

    /** Drags the bar to progress and lets go, as its listener sees a finger do. */
    private void drag(int id, int progress) {
        SeekBar bar = host.top().findViewById(id);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        // The order matters: progress set between start and stop only updates the time text, and
        // the request goes out on release, as seekingSendsTheReleasedPosition shows.
        l.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        l.onStopTrackingTouch(bar);
        host.run(20);
    }

    private ByteBuffer sent(int code) throws InterruptedException {
        // Waits up to 2000 ms for a request with this code; the assertion message is the code in
        // hex, so a failure names the missing request.
        StandInPlayer.Request r = player.awaitRequest(code, 2000);
        assertNotNull(Integer.toHexString(code), r);
        // The buffer reads big-endian, the ByteBuffer default, so getInt and getShort take fields
        // in the order the payload holds them.
        return ByteBuffer.wrap(r.payload());
    }

    private void notSent(int... codes) {
        // Runs the looper 300 ms first so a late request would already be recorded when the check
        // runs.
        host.run(300);
        // Every recorded request is checked against each code, so one match anywhere fails the
        // test.
        for (StandInPlayer.Request r : player.requests()) {
            for (int c : codes) assertFalse(Integer.toHexString(c), r.code() == c);
        }
    }

    private static String s8(ByteBuffer b) {
        // The one-byte length is masked with 0xFF so it reads unsigned: a length byte of 0xC8
        // gives 200, not -56.
        return string(b, b.get() & 0xFF);
    }

    private static String s16(ByteBuffer b) {
        // The two-byte length is read as a signed short, then that many bytes follow.
        return string(b, b.getShort());
    }

    private static String string(ByteBuffer b, int length) {
        // Reads exactly length bytes and decodes them as UTF-8, leaving the buffer at the start of
        // the next field.
        byte[] u = new byte[length];
        b.get(u);
        return new String(u, StandardCharsets.UTF_8);
    }

    private boolean toast(String s) {
        // Polls the latest toast text for up to 2000 ms; an earlier toast does not count once a
        // newer one has shown.
        return host.until(() -> s.equals(ShadowToast.getTextOfLatestToast()), 2000);
    }

    private static AlertDialog dialog() {
        // Casts the latest dialog, so callers must know it is an AlertDialog; the last test checks
        // the type with instanceof before calling this.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(Dialog d) {
        // AlertDialog puts its title in appcompat's alertTitle view.
        return ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private PopupWindow popup() {
        // Only a popup that is still showing counts, so assertNull(popup()) proves the list
        // closed.
        PopupWindow p = shadowOf(host.app).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    private View listView(int id) {
        // Looks inside the open popup; with no popup showing this throws NullPointerException.
        return popup().getContentView().findViewById(id);
    }

    private void tapList(int id) {
        listView(id).performClick();
        host.run(20);
    }

    private List<String> rows() {
        List<String> r = new ArrayList<>();
        // With no popup the result is an empty list rather than an exception, so rows(...) can be
        // polled while the popup is still opening.
        ListView list = popup() == null ? null : (ListView) listView(R.id.music_list_view);
        // Only children the ListView has laid out are read, so the result is the visible rows in
        // display order.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            r.add(((TextView) list.getChildAt(i).findViewById(R.id.file_name)).getText().toString());
        }
        return r;
    }

    private boolean rows(String... expected) {
        // Waits up to 2000 ms for the rows to equal the expected names exactly, order included.
        return host.until(() -> rows().equals(Arrays.asList(expected)), 2000);
    }

    private void tapRow(int i) {
        ListView list = (ListView) listView(R.id.music_list_view);
        // Passes the row index as both position and id, which is what the list's item listener
        // receives.
        list.performItemClick(list.getChildAt(i), i, i);
        host.run(20);
    }

    private void tapRowIcon(int i, int id) {
        ((ListView) listView(R.id.music_list_view)).getChildAt(i).findViewById(id).performClick();
        host.run(20);
    }

    /** Types name into the open dialog's name field and presses OK. */
    private void enterName(String name) {
        // Uses the latest dialog, so a name dialog must have been opened just before.
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.name)).setText(name);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(20);
    }

    /** The bitmaps a view draws with their matrices (the host's canvas keeps no pixels, so they are caught here). */
    private static List<Object[]> drawn(View v) {
        // Only the two drawBitmap overloads are overridden: the Rect form is recorded with a null
        // matrix, the Matrix form with its nine values.
        List<Object[]> out = new ArrayList<>();
        v.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap b, Rect src, Rect dst, Paint p) {
                out.add(new Object[] {b, null});
            }

            @Override
            public void drawBitmap(Bitmap b, Matrix m, Paint p) {
                // Copies the nine values so frames drawn at different times can be compared with
                // Arrays.equals.
                float[] values = new float[9];
                m.getValues(values);
                out.add(new Object[] {b, values});
            }
        });
        return out;
    }

    private float[] coverAngle() {
        // The first bitmap the cover view draws and its matrix; tests compare the matrix between
        // frames to tell a turning cover from a still one.
        return (float[]) drawn(host.top().findViewById(R.id.album_module)).get(0)[1];
    }

    @Test
    public void openingTellsTheModeAndShowsTrackCoverAndBackgroundThatPushesUpdate() throws Exception {
        // The picture is served before the screen opens, so both the cover and the blurred
        // background come from it.
        player.showPicture(Color.RED, Color.BLUE, 64);
        // playStatus 1 makes the screen show the pause button, the state these tests treat as
        // playing.
        player.playStatus = 1;
        openPlayer();
        // The request sent on opening carries the mode as its first int, 0 here; the
        // PlaySourcesTest cases for radio and mode 7 see 4 and 7 in the same field.
        assertEquals(0, sent(0x4354400c).getInt());
        // Sample rate shows as "96KHZ", bit size as "24Bit" and both times as mm:ss, here 00:00 of
        // 03:00.
        assertEquals("Stand-in Track|Stand-in Artist - Stand-in Album|FLAC|96KHZ|24Bit|00:00|03:00", info());
        assertEquals(R.drawable.pause, icon(R.id.play_music_btn));
        assertEquals(R.drawable.repeat_loop, icon(R.id.repeat_btn));
        float[] angle = coverAngle();
        // While playing, the cover's matrix changes within 300 ms, so the cover is turning.
        host.run(300);
        assertFalse(Arrays.equals(angle, coverAngle()));
        // The served picture's red and blue stripes come out blurred into each other.
        assertTrue(host.until(() -> {
            List<Object[]> bg = drawn(host.top().findViewById(R.id.bg_image));
            // Samples one pixel of the last bitmap the background view drew; non-zero red and blue
            // together mean the two stripes mixed.
            int px = ((Bitmap) bg.get(bg.size() - 1)[0]).getPixel(10, 100);
            return Color.red(px) > 0 && Color.blue(px) > 0;
        }, 2000));

        player.title = "Pushed";
        // 65000 ms is 65 s, shown as "01:05".
        player.playTime = 65000;
        // playStatus 2 flips the button to the play icon.
        player.playStatus = 2;
        // This config byte set to 2 turns the repeat icon into repeat_signal once the device
        // parameters are pushed.
        player.config[9] = 2;
        player.push(StandInPlayer.PLAY_PARAM);
        player.push(StandInPlayer.DEVICE_PARAM);
        assertTrue(host.until(() -> info().startsWith("Pushed|Stand-in Artist - Stand-in Album|FLAC|96KHZ|24Bit|01:05"), 2000));
        assertTrue(host.until(() -> icon(R.id.play_music_btn) == R.drawable.play, 2000));
        assertTrue(host.until(() -> icon(R.id.repeat_btn) == R.drawable.repeat_signal, 2000));
        // Paused, two frames 300 ms apart have equal matrices, so the cover has stopped turning.
        angle = coverAngle();
        host.run(300);
        assertTrue(Arrays.equals(angle, coverAngle()));

        // Paused, a new cover shows on the next frame.
        Object cover = drawn(host.top().findViewById(R.id.album_module)).get(0)[0];
        player.showPicture(Color.GREEN, 64);
        assertTrue(host.until(() -> {
            // Waits for the app's shared album bitmap to hold the green picture before looking at
            // the view.
            Bitmap b = GlobalData.device_instance.album_bitmap.get_bitmap(false);
            return b != null && Color.green(b.getPixel(0, 0)) > 0;
        }, 2000));
        host.run(100);
        // A different bitmap object proves the view redrew with the new cover even though it is
        // not turning.
        assertNotSame(cover, drawn(host.top().findViewById(R.id.album_module)).get(0)[0]);
    }

    @Test
    public void transportButtonsSendTheirCommandsAndTheScreenFollows() throws Exception {
        player.playStatus = 1;
        openPlayer();
        // From playing, play sends its command and the icon turns to play.
        tap(R.id.play_music_btn);
        sent(0x43544004);
        assertTrue(host.until(() -> icon(R.id.play_music_btn) == R.drawable.play, 2000));
        // Two forward taps move the time to 00:20, 10 s each; sent only checks that at least one
        // forward request arrived.
        tap(R.id.forward_btn);
        tap(R.id.forward_btn);
        sent(0x43544005);
        assertTrue(host.until(() -> text(R.id.audio_cur_time).equals("00:20"), 2000));
        // One backward tap takes 10 s off, giving 00:10.
        tap(R.id.backward_btn);
        sent(0x43544006);
        assertTrue(host.until(() -> text(R.id.audio_cur_time).equals("00:10"), 2000));
        // Next and previous step between the two files of the playing folder, which the screen
        // shows by title.
        tap(R.id.next_music_btn);
        sent(0x43544008);
        assertTrue(host.until(() -> text(R.id.audio_title).equals("second.flac"), 2000));
        tap(R.id.prev_music_btn);
        sent(0x43544007);
        assertTrue(host.until(() -> text(R.id.audio_title).equals("track.flac"), 2000));
        // Repeat steps from repeat_loop, the state on opening, to repeat_random.
        tap(R.id.repeat_btn);
        sent(0x43544009);
        assertTrue(host.until(() -> icon(R.id.repeat_btn) == R.drawable.repeat_random, 2000));
    }

    @Test
    public void seekingSendsTheReleasedPosition() throws Exception {
        player.playStatus = 1;
        openPlayer();
        SeekBar bar = host.top().findViewById(R.id.audio_progress);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        // While tracking, progress counts seconds: 90 shows as "01:30" before any request goes
        // out.
        bar.setProgress(90);
        assertEquals("01:30", text(R.id.audio_cur_time));
        l.onStopTrackingTouch(bar);
        // On release the position goes out in milliseconds, 90 × 1000 = 90000.
        assertEquals(90000, sent(0x4354401e).getInt());
        player.playTime = 100000;
        // A pushed play state moves both the time text and the bar: 100000 ms is 01:40 and
        // progress 100.
        player.push(StandInPlayer.PLAY_STATE);
        assertTrue(host.until(() -> text(R.id.audio_cur_time).equals("01:40") && bar.getProgress() == 100, 2000));
    }

    @Test
    public void volumeStepsSliderAndMuteOnThePlayerScreen() throws Exception {
        openPlayer();
        // Opening shows the player's volume, 40.
        assertEquals("40", text(R.id.play_vol_text));
        tap(R.id.play_vol_up_btn);
        // The volume request's first byte is the new level, one step above 40.
        assertEquals(41, sent(0x43544001).get());
        assertEquals("41", text(R.id.play_vol_text));
        // Clearing lets the next wait find the new request rather than the earlier one with the
        // same code.
        player.clearRequests();
        tap(R.id.play_vol_down_btn);
        assertEquals(40, sent(0x43544001).get());
        player.clearRequests();
        // The slider sends the level it is released at, 70, and the text follows.
        drag(R.id.play_vol_seek_bar, 70);
        assertEquals(70, sent(0x43544001).get());
        assertEquals("70", text(R.id.play_vol_text));
        tap(R.id.play_vol_btn);
        // Mute sends 1 in its first byte, shows the mute icon and turns the level text red.
        assertEquals(1, sent(0x43544002).get());
        assertEquals(R.drawable.mute, icon(R.id.play_vol_btn));
        assertEquals(Color.RED, ((TextView) host.top().findViewById(R.id.play_vol_text)).getCurrentTextColor());
    }

    @Test
    public void favouriteButtonAddsThePlayingSongThroughTheChooserAndRemovesIt() throws Exception {
        player.playStatus = 1;
        openPlayer();
        // icon_favorite1 is the icon for a song in no list.
        assertEquals(R.drawable.icon_favorite1, icon(R.id.fav_icon));
        tap(R.id.fav_icon);
        // With only one list the add goes straight to list 1: the payload is the list id, then
        // disk and path, each with a two-byte length.
        ByteBuffer add = sent(0x4354000e);
        assertEquals("1|" + DISK + "|/music/track.flac", add.getInt() + "|" + s16(add) + "|" + s16(add));
        assertTrue(toast("Added to favorites"));
        assertTrue(host.until(() -> icon(R.id.fav_icon) == R.drawable.icon_favorite_select1, 2000));

        tap(R.id.fav_icon);
        // Removing sends -1 in place of the list id, with the same disk and path.
        ByteBuffer del = sent(0x4354000f);
        assertEquals("-1|" + DISK + "|/music/track.flac", del.getInt() + "|" + s16(del) + "|" + s16(del));
        assertTrue(toast("Removed from favorites"));
        assertTrue(host.until(() -> icon(R.id.fav_icon) == R.drawable.icon_favorite1, 2000));

        // Once a second list is pushed, the same tap opens a chooser instead of adding directly.
        player.favLists.put(2, "Second");
        player.push(StandInPlayer.FAV_LISTS);
        host.run(200);
        player.clearRequests();
        tap(R.id.fav_icon);
        AlertDialog chooser = dialog();
        assertEquals("Select favorite list", title(chooser));
        ListView lists = chooser.getListView();
        assertEquals("Second", lists.getAdapter().getItem(1));
        lists.performItemClick(lists.getChildAt(1), 1, 1);
        chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(20);
        // Choosing row 1 and confirming adds to list 2, the id of the list that row shows.
        assertEquals(2, sent(0x4354000e).getInt());
        assertTrue(toast("Added to favorites"));
    }

    @Test
    public void listButtonBrowsesDisksAndFoldersAndPlaysAFile() throws Exception {
        // Stopped, the list opens at the storage-device root rather than in a folder.
        player.playStatus = 0;
        openPlayer();
        tap(R.id.list_btn);
        // Opening the root asks the player for its storage devices; the rows are the disk and the
        // favourites entry.
        sent(0x43540007);
        assertTrue(rows("Stand-in Disk", "Favorites"));
        assertEquals("Storage devices", ((TextView) listView(R.id.music_list_title)).getText().toString());
        // The progress line stays hidden until a file plays, and is visible again at the end of
        // this test.
        assertEquals(View.INVISIBLE, host.top().findViewById(R.id.seek_bar_line_layout).getVisibility());
        tapRow(0);
        // The folder request carries the disk with a one-byte length, an int this test skips, a
        // byte 0 and the path "/".
        ByteBuffer get = sent(0x43540008);
        assertEquals(DISK, s8(get));
        get.getInt();
        assertEquals("0|/", get.get() + "|" + s16(get));
        assertTrue(rows("Back", "music"));
        // Inside a folder the first row is Back and the title joins the disk name and path.
        assertEquals("Stand-in Disk/", ((TextView) listView(R.id.music_list_title)).getText().toString());
        tapRow(1);
        assertTrue(rows("Back", "rock", "track.flac", "second.flac"));
        assertEquals("/music/", ((TextView) listView(R.id.music_list_title)).getText().toString());
        // Back goes up one level; home_icon below returns straight to the root.
        tapRow(0);
        assertTrue(rows("Back", "music"));
        tapList(R.id.home_icon);
        assertTrue(rows("Stand-in Disk", "Favorites"));
        tapRow(0);
        assertTrue(rows("Back", "music"));
        tapRow(1);
        assertTrue(rows("Back", "rock", "track.flac", "second.flac"));
        // Row 3 is second.flac; playing it sends disk, folder with its trailing slash and file
        // name, then closes the popup.
        tapRow(3);
        ByteBuffer play = sent(0x4354400a);
        assertEquals(DISK + "|/music/|second.flac", s8(play) + "|" + s16(play) + "|" + s16(play));
        assertNull(popup());
        assertTrue(host.until(() -> text(R.id.audio_title).equals("second.flac"), 2000));
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.seek_bar_line_layout).getVisibility());
    }

    @Test
    public void searchShowsResultsThenOpensAFolderOrPlaysAFile() throws Exception {
        // While playing, the list opens in the playing file's folder instead of the root.
        player.playStatus = 1;
        openPlayer();
        tap(R.id.list_btn);
        assertTrue(rows("Back", "rock", "track.flac", "second.flac"));
        // attr1_icon in a folder swaps the title line for the search line.
        tapList(R.id.attr1_icon);
        assertEquals(View.VISIBLE, listView(R.id.music_list_search_line).getVisibility());
        assertEquals(View.GONE, listView(R.id.music_list_first_line).getVisibility());
        ((EditText) listView(R.id.music_list_search_title)).setText("rock");
        tapList(R.id.search_button);
        // The search request has an int this test skips, then disk, folder and text, each with a
        // two-byte length.
        ByteBuffer search = sent(0x4354401f);
        search.getInt();
        assertEquals(DISK + "|/music/|rock", s16(search) + "|" + s16(search) + "|" + s16(search));
        // Results show matching entries without a Back row: the folder rock and the file found in
        // it.
        assertTrue(rows("rock", "rock song.mp3"));
        assertTrue(host.until(() -> ((TextView) listView(R.id.search_state_text)).getText().toString().equals("Search finished"), 2000));
        player.clearRequests();
        // A folder result opens that folder with a path ending in a slash, and the search line
        // closes.
        tapRow(0);
        ByteBuffer get = sent(0x43540008);
        s8(get);
        get.getInt();
        get.get();
        assertEquals("/music/rock/", s16(get));
        assertTrue(rows("Back", "rock song.mp3"));
        assertEquals(View.GONE, listView(R.id.music_list_search_line).getVisibility());

        tapList(R.id.attr1_icon);
        ((EditText) listView(R.id.music_list_search_title)).setText("song");
        tapList(R.id.search_button);
        assertTrue(rows("rock song.mp3"));
        // A file result plays with its folder written without the trailing slash, unlike the
        // folder request above.
        tapRow(0);
        ByteBuffer play = sent(0x4354400a);
        assertEquals(DISK + "|/music/rock|rock song.mp3", s8(play) + "|" + s16(play) + "|" + s16(play));
        assertNull(popup());
        assertTrue(host.until(() -> text(R.id.audio_title).equals("rock song.mp3"), 2000));
    }

    @Test
    public void favouriteListsAreCreatedRenamedAndDeletedAfterConfirming() throws Exception {
        player.playStatus = 0;
        openPlayer();
        tap(R.id.list_btn);
        assertTrue(rows("Stand-in Disk", "Favorites"));
        // Row 1 of the root opens the favourite lists, shown after a Back row.
        tapRow(1);
        assertTrue(rows("Back", "Stand-in Favourites"));
        // In the lists view attr1_icon asks for a new list's name.
        tapList(R.id.attr1_icon);
        assertEquals("List name", title(dialog()));
        enterName("Road");
        // The create request carries only the name; the new list appears at the end.
        assertEquals("Road", s16(sent(0x4354000b)));
        assertTrue(rows("Back", "Stand-in Favourites", "Road"));
        // A row's attr1_icon renames that list, with the dialog filled in with its current name.
        tapRowIcon(2, R.id.attr1_icon);
        assertEquals("Road", ((EditText) dialog().findViewById(R.id.name)).getText().toString());
        enterName("Trip");
        ByteBuffer rename = sent(0x4354000d);
        // Rename sends the list id, 2 for the list just made, then the new name.
        assertEquals("2|Trip", rename.getInt() + "|" + s16(rename));
        assertTrue(rows("Back", "Stand-in Favourites", "Trip"));
        // A row's attr_icon deletes, but only after a confirmation titled with the list's name;
        // the request carries the id alone.
        tapRowIcon(2, R.id.attr_icon);
        AlertDialog sure = dialog();
        assertEquals("Delete list Trip", title(sure));
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(20);
        assertEquals(2, sent(0x4354000c).getInt());
        assertTrue(rows("Back", "Stand-in Favourites"));
    }

    @Test
    public void aFavouriteListPlaysASongAndRemovesOne() throws Exception {
        // List 1 holds two songs, one in /music/ and one in /music/rock/.
        player.favSongs.put(1, new ArrayList<>(List.of(new Song(DISK, "/music/second.flac"), new Song(DISK, "/music/rock/rock song.mp3"))));
        player.playStatus = 0;
        openPlayer();
        tap(R.id.list_btn);
        assertTrue(rows("Stand-in Disk", "Favorites"));
        tapRow(1);
        assertTrue(rows("Back", "Stand-in Favourites"));
        tapRow(1);
        // Opening a list sends its id and shows its songs by file name only.
        assertEquals(1, sent(0x4354000a).getInt());
        assertTrue(rows("Back", "second.flac", "rock song.mp3"));
        tapRow(2);
        // Playing from a list uses its own request: list id, disk and full path, not folder and
        // name.
        ByteBuffer play = sent(0x4354400b);
        assertEquals("1|" + DISK + "|/music/rock/rock song.mp3", play.getInt() + "|" + s16(play) + "|" + s16(play));
        assertNull(popup());
        assertTrue(host.until(() -> text(R.id.audio_title).equals("rock song.mp3"), 2000));
        // A song played from a list shows as a favourite.
        assertEquals(R.drawable.icon_favorite_select1, icon(R.id.fav_icon));

        // Reopening the list popup returns to the list that was last open.
        tap(R.id.list_btn);
        assertTrue(rows("Back", "second.flac", "rock song.mp3"));
        // Row 1's attr_icon removes that song from this list at once, without a dialog, sending
        // the list id, disk and path.
        tapRowIcon(1, R.id.attr_icon);
        ByteBuffer del = sent(0x4354000f);
        assertEquals("1|" + DISK + "|/music/second.flac", del.getInt() + "|" + s16(del) + "|" + s16(del));
        assertTrue(toast("Removed from favorites"));
        assertTrue(rows("Back", "rock song.mp3"));
    }

    @Test
    public void deviceMessagesShowTheirToasts() throws Exception {
        openPlayer();
        // Each of these three message codes shows its own toast.
        player.deviceMessage(0x10001);
        assertTrue(toast("Playback error"));
        player.deviceMessage(0x10002);
        assertTrue(toast("Bluetooth service failed to start"));
        player.deviceMessage(0x10003);
        assertTrue(toast("No Bluetooth adapter found"));
        // A code with no toast leaves the toast count unchanged after 300 ms.
        int shown = ShadowToast.shownToastCount();
        player.deviceMessage(0x10004);
        host.run(300);
        assertEquals(shown, ShadowToast.shownToastCount());
    }

    @Test
    public void aModeChangeElsewhereOrADroppedConnectionClosesTheScreen() throws Exception {
        PlayActivity play = openPlayer();
        // Pushing a different mode closes the player screen and returns to the device screen.
        player.playMode = 4;
        player.push(StandInPlayer.DEVICE_PARAM);
        assertTrue(host.until(() -> host.top() instanceof DeviceActivity, 2000));
        assertTrue(play.isFinishing());

        // Mode 0 is pushed back so the first tile opens the player again.
        player.playMode = 0;
        player.push(StandInPlayer.DEVICE_PARAM);
        host.run(200);
        RecyclerView modules = host.top().findViewById(R.id.device_module_part);
        modules.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(host.until(() -> host.top() instanceof PlayActivity, 2000));
        PlayActivity again = (PlayActivity) host.top();
        // Losing the connection finishes the reopened screen as well.
        player.dropConnection();
        assertTrue(host.until(again::isFinishing, 3000));
    }

    @Test
    public void nothingIsSentWhileStoppedAndSeekingNeedsFunction4() throws Exception {
        // With this software version seeking sends nothing, as the drag at the end shows.
        player.swVersion = 24012500;
        player.playStatus = 0;
        openPlayer();
        player.clearRequests();
        // Stopped, none of these taps sends its request and the title reads "Stopped".
        for (int id : new int[] {R.id.play_music_btn, R.id.forward_btn, R.id.backward_btn, R.id.prev_music_btn,
                R.id.next_music_btn, R.id.fav_icon}) {
            tap(id);
        }
        notSent(0x43544004, 0x43544005, 0x43544006, 0x43544007, 0x43544008, 0x4354000e, 0x4354000f);
        assertEquals("Stopped", text(R.id.audio_title));
        // Repeat is the one control that still sends while stopped.
        tap(R.id.repeat_btn);
        sent(0x43544009);

        // Playback starting on the player's side turns the button to pause, so the drag below
        // happens while playing.
        player.play(0, 1);
        assertTrue(host.until(() -> icon(R.id.play_music_btn) == R.drawable.pause, 2000));
        drag(R.id.audio_progress, 30);
        notSent(0x4354401e);
    }

    @Test
    public void favouriteRulesListLimitRenameChecksAndFailureToast() throws Exception {
        // Lists 2 to 8 join list 1, eight lists in all, which the screen treats as full.
        for (int i = 2; i <= 8; i++) player.favLists.put(i, "List " + i);
        player.playStatus = 1;
        player.isFav = true;        // a favourite the player no longer holds in any list
        openPlayer();
        // The player refuses the removal and the app shows the failure toast.
        tap(R.id.fav_icon);
        sent(0x4354000f);
        assertTrue(toast("Removing from favorites failed"));

        tap(R.id.list_btn);
        assertTrue(rows("Back", "rock", "track.flac", "second.flac"));
        tapList(R.id.home_icon);
        assertTrue(rows("Stand-in Disk", "Favorites"));
        tapRow(1);
        // Nine rows: Back and the eight lists.
        assertEquals(9, ((ListView) listView(R.id.music_list_view)).getAdapter().getCount());
        // Asking for a ninth list only shows the full dialog, which is dismissed with OK.
        tapList(R.id.attr1_icon);
        assertEquals("Favorite lists are full", title(dialog()));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(20);
        tapRowIcon(1, R.id.attr1_icon);
        // An empty name and the name of an existing list are both refused, so no create or rename
        // request goes out.
        enterName("");
        tapRowIcon(1, R.id.attr1_icon);
        enterName("Stand-in Favourites");
        notSent(0x4354000b, 0x4354000d);
    }

    @Test
    public void emptySearchIsRefusedAndAnUnansweredListShowsTheErrorAfterFiveSeconds() throws Exception {
        player.playStatus = 1;
        openPlayer();
        tap(R.id.list_btn);
        assertTrue(rows("Back", "rock", "track.flac", "second.flac"));
        tapList(R.id.attr1_icon);
        // With empty search text the app toasts and sends no search.
        tapList(R.id.search_button);
        assertTrue(toast("Enter search text"));
        notSent(0x4354401f);

        // From here the player records requests but never answers them.
        player.answerRequests = false;
        player.clearRequests();
        tapList(R.id.search_back_btn);
        tapList(R.id.home_icon);
        sent(0x43540007);
        // While the answer is awaited, a progress dialog shows the reading text.
        assertTrue(host.until(() -> ShadowDialog.getLatestDialog() instanceof com.sollerio.controler.ui.ProgressDialog
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_tv_loadingmsg)).getText().toString()
                        .equals("Reading storage devices"), 2000));
        // About five seconds later an error alert replaces it.
        assertTrue(host.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000));
        AlertDialog error = dialog();
        assertEquals("Reading storage devices failed", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        // Confirming the error closes the list popup as well.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertNull(popup());
    }
}
