package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.sollerio.controler.data.GlobalData;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the Android system that hosts the app under Robolectric: it reports Wi-Fi, creates
 * the activities and the service that the app starts, stops and destroys them as Android would,
 * and runs the main looper's clock along with real time (the app's network threads run for real).
 * Screens outside the app (the QR scanner) are not started; their intents stay in external.
 */
public final class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    public final List<Intent> external = new ArrayList<>();
    public final List<ServiceController<? extends Service>> services = new ArrayList<>();

    public Host() {
        setWifi(true);
    }

    public void setWifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
        // The Wi-Fi address as Android gives it (first octet in the low byte): 127.0.0.1 here.
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
    }

    public Activity launch(Class<? extends Activity> type) {
        start(new Intent(app, type));
        follow();
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs ms of app time, in steps, each after as much real time. */
    public void run(long ms) {
        for (long done = 0; done < ms; done += 20) {
            step(20);
        }
    }

    /** Runs until the condition holds or ms have passed; returns the condition. */
    public boolean until(BooleanSupplier condition, long ms) {
        for (long done = 0; done < ms && !condition.getAsBoolean(); done += 20) {
            step(20);
        }
        return condition.getAsBoolean();
    }

    /** Ends everything as Android would when the task is removed. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            finish(stack.get(i));
        }
        stack.clear();
        for (ServiceController<? extends Service> s : services) {
            s.destroy();
        }
        services.clear();
        GlobalData.device_instance_destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void step(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        follow();
    }

    /** Follows what the app asked for: started services and activities, finished activities. */
    private void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent intent;
            // Stops first: the app only ever stops and starts again within one step.
            while (shadowOf(app).getNextStoppedService() != null) {
                for (ServiceController<? extends Service> s : services) {
                    s.destroy();
                }
                services.clear();
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                if (services.isEmpty()) {
                    services.add(Robolectric.buildService(type(intent, Service.class), intent).create());
                }
                changed = true;
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                start(intent);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    if (wasTop && !stack.isEmpty()) {
                        // As Android does: the one below resumes before the finished one stops.
                        c.pause();
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    finish(c);
                    changed = true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void start(Intent intent) {
        String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
        if (!name.startsWith("com.sollerio.controler.")) {
            external.add(intent);
            return;
        }
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null) {
            previous.pause();
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type(intent, Activity.class), intent);
        stack.add(c);
        c.setup();
        if (previous != null && !previous.get().isFinishing()) {
            previous.stop();
        }
    }

    private static void finish(ActivityController<? extends Activity> c) {
        if (!c.get().isFinishing()) {
            c.get().finish();
        }
        c.close();
    }

    private static <T> Class<? extends T> type(Intent intent, Class<T> base) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(base);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
