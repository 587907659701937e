/*
 * Starts the player, registers it with the relay, starts the relay, then launches the splash
 * screen through Host. watch retries each tap in -Dtaps every 100 ms of app time for up to 20 s,
 * because tap returns false while its target is not yet showing: an alert dialog, a dialog text
 * holding a clickable link, or a main-screen list row with no dialog over it. An unknown tap name
 * throws. On each step print rebuilds the visible texts of the top screen and any showing dialog,
 * and prints them only when they differ from the last print, along with each new toast.
 */
package stubs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sollerio.controler.MainActivity;
import com.sollerio.controler.R;
import com.sollerio.controler.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * The app's start on this machine, where Robolectric is the host: starts the stand-in player and
 * relay on 127.0.0.1, launches the app as Android would (MainApplication, then SplashActivity,
 * Wi-Fi connected) and prints what each screen shows as it changes. A person's taps are given in
 * -Dtaps, comma-separated: agree, refuse, policy (the consent dialog), row:N (the device list's
 * row N). -Dseconds is how long it runs after the last tap.
 * Run by the README's start command (mvn test -Dtest=AppStart); it is no test of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final Host host = new Host();
    private final StandInPlayer player = new StandInPlayer(2, 0x1234);
    private final StandInRelay relay = new StandInRelay();
    private String shown = "";
    private Toast toast;

    @Test
    public void start() throws IOException {
        player.start();
        relay.register(player);
        relay.start();
        host.launch(SplashActivity.class);
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.isEmpty()) {
                watch(20000, () -> tap(tap.trim()));
            }
        }
        watch(Long.getLong("seconds", 5) * 1000, () -> false);
        host.close();
        player.stop();
        relay.stop();
    }

    interface Step {
        boolean done();
    }

    /** Runs the app, printing each change, until the step is done or ms have passed. */
    private void watch(long ms, Step step) {
        for (long t = 0; t < ms; t += 100) {
            print();
            if (step.done()) {
                return;
            }
            host.run(100);
        }
    }

    private boolean tap(String tap) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean showing = dialog != null && dialog.isShowing();
        if (tap.equals("agree") || tap.equals("refuse")) {
            if (!(showing && dialog instanceof AlertDialog)) {
                return false;
            }
            ((AlertDialog) dialog).getButton(tap.equals("agree")
                    ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        } else if (tap.equals("policy")) {
            TextView link = showing ? find(dialog.getWindow().getDecorView(), ClickableSpan.class) : null;
            if (link == null) {
                return false;
            }
            Spanned text = (Spanned) link.getText();
            text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        } else if (tap.startsWith("row:")) {
            int row = Integer.parseInt(tap.substring(4));
            Activity top = host.top();
            if (!(top instanceof MainActivity) || showing) {
                return false;
            }
            ListView list = top.findViewById(R.id.device_list_view);
            if (list.getChildCount() <= row) {
                return false;
            }
            list.getChildAt(row).findViewById(R.id.item_layout).performClick();
        } else {
            throw new IllegalArgumentException("unknown tap " + tap);
        }
        System.out.println("> tap " + tap);
        return true;
    }

    private static TextView find(View view, Class<?> span) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            if (text.getSpans(0, text.length(), span).length > 0) {
                return (TextView) view;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), span);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void print() {
        Activity top = host.top();
        StringBuilder b = new StringBuilder();
        if (top == null) {
            b.append("(no screen: the app has closed)");
        } else {
            b.append("screen ").append(top.getClass().getSimpleName());
            if (top instanceof AppCompatActivity && ((AppCompatActivity) top).getSupportActionBar() != null) {
                b.append(" [").append(((AppCompatActivity) top).getSupportActionBar().getTitle()).append("]");
            }
            texts(top.getWindow().getDecorView(), b);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            b.append("\n  dialog:");
            texts(dialog.getWindow().getDecorView(), b);
        }
        if (!b.toString().equals(shown)) {
            shown = b.toString();
            System.out.println(shown);
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void texts(View view, StringBuilder b) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getParent() instanceof AdapterView || view.getParent() instanceof RecyclerView) {
            b.append("\n  row:");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            b.append(" | ").append(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), b);
            }
        }
    }
}
