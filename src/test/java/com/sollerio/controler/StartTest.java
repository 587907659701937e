/*
 * Drives the app's first screens under Robolectric, with each test getting a new Host that is
 * closed after it. A test launches SplashActivity, moves the host's clock forward with run(ms),
 * and then checks the top activity, the latest alert dialog, the "NB_FIRST_START" preferences and
 * the host's started services. Consent is given or refused by clicking the dialog's buttons. A
 * user who already agreed is set up by writing those preferences before the launch, so no dialog
 * appears.
 */
package com.sollerio.controler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

import stubs.Host;

/** The start: consent, privacy policy, entering the device list, the Wi-Fi check. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit makes a new test instance for each test method, so this field gives every test its own
     * Host.
     */
    private final Host host = new Host();

    @After
    public void close() {
        host.close();
    }

    /**
     * Mode 0 is MODE_PRIVATE. Agreeing writes FIRST_START and VER here, and refusing leaves the
     * file empty.
     */
    private SharedPreferences consent() {
        return host.app.getSharedPreferences("NB_FIRST_START", 0);
    }

    /**
     * This only works while no consent is stored, because for a returning user the splash shows no
     * dialog and the latest dialog is null.
     */
    private AlertDialog consentDialog() {
        host.launch(SplashActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Writes the same values that agreeing stores (FIRST_START false, VER 3). commit() writes
     * synchronously, so a launch right after this sees them.
     */
    static void returningUser(Host host) {
        host.app.getSharedPreferences("NB_FIRST_START", 0).edit()
                .putBoolean("FIRST_START", false).putInt("VER", 3).commit();
    }

    @Test
    public void refusingConsentFinishesTheAppWithNothingStored() {
        // Refusing must close every activity, store nothing and start no service.
        consentDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(100);
        assertNull(host.top());
        assertTrue(consent().getAll().isEmpty());
        assertTrue(host.services.isEmpty());
    }

    @Test
    public void policyLinkAndMenuItemShowThePrivacyPolicy() throws Exception {
        AlertDialog dialog = consentDialog();
        // The dialog's custom slot is a FrameLayout whose first child is the TextView holding the
        // consent text and its link.
        TextView body = (TextView) ((FrameLayout) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        Spanned text = (Spanned) body.getText();
        // Calls the first ClickableSpan directly, which is what a tap on the link would do.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(body);
        host.run(100);
        assertTrue(host.top() instanceof PrivacyActivity);
        WebView page = host.top().findViewById(R.id.privacy);
        assertEquals("file:///android_asset/privacy.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream policy = host.app.getAssets().open("privacy.html")) {
            assertTrue(new String(policy.readAllBytes()).contains("Privacy"));
        }
        // The consent dialog stays open under the policy screen, so going back returns the user to
        // it.
        assertTrue(dialog.isShowing());

        // For the menu path the test starts again as a returning user. A 1600 ms run passes the
        // splash delay, and the list screen is then on top with its privacy menu item.
        host.close();
        returningUser(host);
        host.launch(SplashActivity.class);
        host.run(1600);
        assertTrue(shadowOf(host.top()).clickMenuItem(R.id.privacy));
        host.run(100);
        assertTrue(host.top() instanceof PrivacyActivity);
    }

    @Test
    public void agreeingStoresConsentStartsDiscoveryAndOpensTheList() throws Exception {
        // Stands in for a player on loopback port 5011 and catches what the app sends once
        // discovery starts. The 3000 ms timeout makes receive() throw SocketTimeoutException
        // instead of hanging if nothing arrives.
        try (DatagramSocket player = new DatagramSocket(null)) {
            player.setReuseAddress(true);
            player.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 5011));
            player.setSoTimeout(3000);
            consentDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.run(100);
            assertFalse(consent().getBoolean("FIRST_START", true));
            assertEquals(3, consent().getInt("VER", 0));
            assertEquals(1, host.services.size());
            AppCompatActivity list = (AppCompatActivity) host.top();
            assertTrue(list instanceof MainActivity);
            assertEquals(list.getString(R.string.device_list), list.getSupportActionBar().getTitle());

            DatagramPacket find = new DatagramPacket(new byte[64], 64);
            player.receive(find);
            // ByteBuffer reads big-endian by default, so this compares the packet's first four
            // bytes in network order.
            assertEquals(0x43530001, ByteBuffer.wrap(find.getData()).getInt());
        }
    }

    @Test
    public void returningUserEntersTheListAfterTheSplash() {
        returningUser(host);
        host.launch(SplashActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // At 1400 ms the splash is still on top, and by 1600 ms the list has replaced it. The
        // switch therefore happens somewhere between the two.
        host.run(1400);
        assertTrue(host.top() instanceof SplashActivity);
        host.run(200);
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void lostWifiShowsNetworkErrorWhoseExitClosesTheList() {
        returningUser(host);
        host.launch(SplashActivity.class);
        // Wi-Fi is turned off only after the list is on top, and the error dialog must appear
        // within the next 1100 ms.
        host.run(1600);
        host.setWifi(false);
        host.run(1100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(host.app.getString(R.string.wifi_disconnect), shadowOf(dialog).getMessage());
        // The dialog's positive button is its exit, and it must leave no activity open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(100);
        assertNull(host.top());
    }
}
