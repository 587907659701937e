/*
 * Drives the device list screen under Robolectric to check two jobs: adding a player from a
 * scanned QR code, and deleting a stored player by swiping its row. Each test gets a new Host,
 * StandInPlayer and StandInRelay, and the @After method stops all three whether or not the test
 * started them. list() goes from the splash screen to MainActivity. scan() clicks the scan menu
 * item, answers the scanner launch it caused with a result, and reports any new toast. stored()
 * reads the app's SQLite file directly and swipe() plays raw touch events on a row. Rows are
 * compared as whole strings built by DeviceListTest.row, which checks order, status and saved
 * label together.
 */
package com.sollerio.controler;

import static com.sollerio.controler.DeviceListTest.row;
import static com.sollerio.controler.DeviceListTest.tapRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.util.Base64;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.sollerio.controler.data.DeviceItem;
import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.ui.SwipeMenuLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.stream.Collectors;

import stubs.Host;
import stubs.StandInPlayer;
import stubs.StandInRelay;

/** The device list's own jobs: adding a player by its QR code, deleting a stored player. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {
    private final Host host = new Host();
    /**
     * Type 2, id 0x1234. JUnit builds a new test object for every method, so no player state
     * carries from one test to the next.
     */
    private final StandInPlayer player = new StandInPlayer(2, 0x1234);
    private final StandInRelay relay = new StandInRelay();

    /**
     * Runs after every test, passed or failed. Stopping the player and relay happens even in tests
     * that never started them.
     */
    @After
    public void close() {
        host.close();
        player.stop();
        relay.stop();
    }

    private String text(int id) {
        // Resolves the resource through the app, so assertions compare against the same text the
        // screens show.
        return host.app.getString(id);
    }

    private Activity list() {
        // returningUser prepares the host so the splash screen moves on by itself. The list must
        // then be on top within 3000 ms, or the test fails here rather than later.
        StartTest.returningUser(host);
        host.launch(SplashActivity.class);
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 3000));
        return host.top();
    }

    /** Base64 of "<model>_<fields>", the model named as the list names type's players. */
    private static String code(int type, String fields) {
        // The device name is cut at its first '(' so only the model part is kept. For example, a
        // name "X(12)" gives "X", and the code text becomes "X_" followed by the fields.
        String model = new DeviceItem(type, 0).getDeviceName().split("\\(")[0];
        // NO_WRAP keeps the Base64 on one line, matching a scanner result string.
        return Base64.encodeToString((model + "_" + fields).getBytes(), Base64.NO_WRAP);
    }

    /** The scanner launches that went out to zxing's CaptureActivity. */
    private List<Intent> scanners() {
        // Intents without a component are skipped, so getComponent() is never dereferenced when it
        // is null. Launches are matched by the CaptureActivity class name alone.
        return host.external.stream().filter(i -> i.getComponent() != null && i.getComponent().getClassName()
                .equals("com.journeyapps.barcodescanner.CaptureActivity")).collect(Collectors.toList());
    }

    /** Scans with the camera allowed; the scanner gives back contents (null: cancelled). The toast, or null. */
    private String scan(String contents) {
        // Both counts are taken before the click, so only the toast and launch caused by this scan
        // are seen.
        int toasts = ShadowToast.shownToastCount();
        int launched = scanners().size();
        assertTrue(shadowOf(host.top()).clickMenuItem(R.id.scan_qrcode));
        host.run(20);
        // Exactly one new scanner launch must have gone out, so the camera permission has to be
        // granted before scan() is called.
        assertEquals(launched + 1, scanners().size());
        // A cancel carries no data intent. A success is RESULT_OK with the text under
        // Intents.Scan.RESULT.
        Intent result = contents == null ? null : new Intent().putExtra(Intents.Scan.RESULT, contents);
        // The result is delivered against the launch just recorded, at index launched, so the
        // activity can pair it with its own request.
        shadowOf(host.top()).receiveResult(scanners().get(launched),
                contents == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        host.run(100);
        // Null when no new toast appeared, as happens for a cancelled scan.
        return ShadowToast.shownToastCount() > toasts ? ShadowToast.getTextOfLatestToast() : null;
    }

    private long stored(int id) {
        // Opened read-only and apart from the app's own connection. The id is bound as its decimal
        // string, so 0x30 is queried as "48".
        SQLiteDatabase db = SQLiteDatabase.openDatabase(host.app.getDatabasePath("sollerio_remote.db3").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        try {
            return DatabaseUtils.longForQuery(db, "select count(*) from device_list where device_id=?",
                    new String[] {String.valueOf(id)});
        } finally {
            // Closed in finally, so a failing query doesn't leave the file open into the next
            // test.
            db.close();
        }
    }

    /** A left swipe on row i's SwipeMenuLayout, as a finger gives it. */
    private SwipeMenuLayout swipe(int i) {
        ListView list = host.top().findViewById(R.id.device_list_view);
        SwipeMenuLayout row = list.getChildAt(i).findViewById(R.id.swipeMenuLayout);
        // The finger starts 10 px inside the right edge, at half the row's height.
        float x = row.getWidth() - 10, y = row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves 40 px apart, 10 ms apart, drag the finger 200 px left. ACTION_UP then lands
        // at x - 200, 60 ms after the down.
        for (int step = 1; step <= 5; step++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x - step * 40, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 200, y, 0));
        // The row has to end scrolled by exactly the delete button's width, that is, fully open.
        assertEquals(row.findViewById(R.id.btnDelete).getWidth(), row.getScrollX());
        return row;
    }

    /**
     * Camera permission flow: denial starts nothing, a grant starts the scanner, and once allowed
     * the menu skips the explanation.
     */
    @Test
    public void scanMenuAsksForTheCameraThenStartsTheScanner() {
        Activity list = list();
        AlertDialog ask = askForCamera(list);
        // Request code 1 matches what askForCamera checked. A denial closes the explanation dialog
        // and launches no scanner.
        list.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        host.run(20);
        assertFalse(ask.isShowing());
        assertTrue(scanners().isEmpty());

        // Asked again from a new list: the old one still holds its request as pending.
        host.close();
        list = list();
        ask = askForCamera(list);
        // The permission is granted in the shadow application as well as reported in the callback,
        // so the later menu click finds it already allowed.
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        list.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        host.run(20);
        assertFalse(ask.isShowing());
        assertEquals(1, scanners().size());
        Intent scan = scanners().get(0);
        // The scanner intent carries the scan_qrcode prompt and limits formats to QR_CODE.
        assertEquals(text(R.string.scan_qrcode), scan.getStringExtra(Intents.Scan.PROMPT_MESSAGE));
        assertEquals("QR_CODE", scan.getStringExtra(Intents.Scan.FORMATS));

        // Allowed now: the menu starts the scanner at once.
        shadowOf(list).clickMenuItem(R.id.scan_qrcode);
        host.run(20);
        // The latest alert dialog is still the earlier one, so this click showed no new
        // explanation.
        assertEquals(ask, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, scanners().size());
    }

    /** Without the camera permission the menu item shows why at the top and asks the system. */
    private AlertDialog askForCamera(Activity list) {
        // Each call of this helper clicks the menu item once, so it expects the permission not to
        // be granted yet.
        assertTrue(shadowOf(list).clickMenuItem(R.id.scan_qrcode));
        host.run(20);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals(text(R.string.string_camera_permission_message), shadowOf(ask).getMessage());
        assertEquals(Gravity.TOP, ask.getWindow().getAttributes().gravity);
        // The system request must be code 1 for CAMERA alone, because the tests answer with that
        // code.
        ShadowActivity.PermissionsRequest request = shadowOf(list).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        assertTrue(scanners().isEmpty());
        return ask;
    }

    /**
     * A valid code adds an offline, saved player above a discovered one, and the entry survives a
     * restart.
     */
    @Test
    public void aScannedCodeAddsThePlayerSavedAtTheTop() throws Exception {
        player.start();
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        list();
        // Expected row of the discovered player: online, with no saved label.
        String discovered = row(host, player.type, player.id, R.string.online, "");
        assertTrue(host.until(() -> row(host, 0).equals(discovered), 3000));
        // Expected row for type 1, id 0xABCDEF: offline and marked saved. The third field
        // "00ABCDEF" carries that id in hex.
        String added = row(host, 1, 0xABCDEF, R.string.offline, text(R.string.saved));
        assertEquals(text(R.string.add_device_success), scan(code(1, "01_0a_00ABCDEF")));
        assertEquals(added, row(host, 0));
        assertEquals(discovered, row(host, 1));

        // The app starts again in a new process, whose MainApplication reads the list anew.
        host.close();
        // GlobalData is initialised again from the app context, so the next list is built from
        // what was stored and not from memory.
        GlobalData.init(host.app);
        list();
        assertTrue(host.until(() -> row(host, 0).equals(added), 1000));
    }

    /**
     * Rejected or duplicate codes show a toast and change neither the list nor the database.
     */
    @Test
    public void aCodeIsCheckedBeforeItAddsAnything() {
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        list();
        // "01_02_20" for type 2 is accepted and gives id 0x20, which the duplicate check below
        // relies on.
        assertEquals(text(R.string.add_device_success), scan(code(2, "01_02_20")));
        String listed = row(host, 0);

        assertNull(scan(null));
        // Only two fields, so the code is refused.
        assertEquals(text(R.string.invalid_qrcode), scan(code(2, "01_02")));
        assertEquals(text(R.string.invalid_qrcode), scan(code(3, "01_02_21")));
        // The middle field "0G" is not a hex number and the code is refused.
        assertEquals(text(R.string.invalid_qrcode), scan(code(2, "01_0G_22")));
        // Same id 0x20 under type 1's model: reported as already existing even though the model
        // differs.
        assertEquals(text(R.string.device_exist), scan(code(1, "03_04_20")));
        assertEquals(listed, row(host, 0));
        assertEquals("", row(host, 1));
        // Neither rejected id, 0x21 nor 0x22, reached the database.
        assertEquals(0, stored(0x21) + stored(0x22));
    }

    @Test
    public void tappingAQrAddedPlayerAsksTheRelayWhereItIsAndConnects() throws Exception {
        // The player ignores finds, so the app has to learn its place from the relay, where the
        // player is registered.
        player.answerFinds = false;
        player.start();
        relay.register(player);
        relay.start();
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        list();
        // Integer.toHexString(0x1234) gives "1234", so the code names the running player.
        scan(code(player.type, "01_02_" + Integer.toHexString(player.id)));
        tapRow(host, 0);
        // 12000 ms leaves room for the relay exchange before the device screen opens.
        assertTrue(host.until(() -> host.top() instanceof DeviceActivity, 12000));
        byte[] state = relay.requests().stream()
                .filter(r -> r.code() == StandInRelay.REQ_STATE).findFirst().get().payload();
        // The first REQ_STATE payload starts with the player's id as a big-endian int,
        // ByteBuffer's default order.
        assertEquals(player.id, ByteBuffer.wrap(state).getInt());
    }

    /**
     * Deletion is refused for a discovered row, cancelled once, then confirmed for the saved row.
     */
    @Test
    public void swipingRevealsDeleteWhichRemovesOnlyAStoredPlayer() throws Exception {
        player.start();
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        list();
        String discovered = row(host, player.type, player.id, R.string.online, "");
        assertTrue(host.until(() -> row(host, 0).equals(discovered), 3000));
        // The added player with id 0x30 takes row 0 and pushes the discovered one to row 1.
        scan(code(2, "01_02_30"));
        String added = row(host, 0);

        // Row 1 is the discovered, unsaved player.
        SwipeMenuLayout row = swipe(1);
        row.findViewById(R.id.btnDelete).performClick();
        assertEquals(text(R.string.cannot_delete), ShadowToast.getTextOfLatestToast());
        // No dialog may have been shown at all: the refusal is only a toast, and the row stays
        // open.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(row.getScrollX() > 0);

        row = swipe(0);
        row.findViewById(R.id.btnDelete).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.sure_delete), ((TextView) sure.findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) sure).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(100);
        assertEquals(0, row.getScrollX());
        assertEquals(added, row(host, 0));
        assertEquals(1, stored(0x30));

        row = swipe(0);
        row.findViewById(R.id.btnDelete).performClick();
        sure = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) sure).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertEquals(0, row.getScrollX());
        assertEquals(discovered, row(host, 0));
        assertEquals("", row(host, 1));
        assertEquals(0, stored(0x30));
    }
}
