/*
 * Shows device and app version details and drives three device operations: an online upgrade
 * check, a configuration restore and a system restore. A click in SystemFragment only sends a
 * message code, and MsgHandler runs the matching step on the main thread while the receiver is
 * registered. The upgrade check sends a query packet, shows a progress dialog and arms a 10-second
 * timeout tagged with a random nonzero id kept in upgrade_random_id. Whichever of the result or
 * the timeout arrives first clears that id, so the other one is ignored. Confirming any operation
 * sends its TCP packet and destroys the global device instance.
 */
package com.sollerio.controler;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.msg.MsgType;
import com.sollerio.controler.msg.msg_device_parser;
import com.sollerio.controler.network.TcpPacket;
import com.sollerio.controler.ui.ProgressDialog;
import com.sollerio.controler.util.FinalData;
import com.sollerio.controler.util.util;

import java.util.Random;

public class SystemActivity extends AppCompatActivity {
    private msg_device_parser device_receiver = null;
    private ProgressDialog progressDialog = null;
    /**
     * 0 means no upgrade query is pending. Any other value is the id of the current query, and its
     * timeout message carries the same id.
     */
    private int upgrade_random_id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_system);
        // The fragment is added only on a fresh start; after recreation the framework restores the
        // one already in the container.
        if (savedInstanceState == null) {
            SystemFragment system_fragment = new SystemFragment(this);
            getSupportFragmentManager().beginTransaction().replace(R.id.system_fragment_container, system_fragment).commit();
        }
        init_view();
        // Created here so the handler and onResume can dismiss it even before any query has shown
        // it.
        progressDialog = ProgressDialog.createDialog(this);
    }

    private final Handler MsgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            util.LogInfo("recv msg:" + msg.what);
            switch (msg.what) {
                // The progress dialog is dismissed before finishing so it does not outlive the
                // activity's window.
                case MsgType.device_message.tcp_thread_exit: // close the activity
                    progressDialog.dismiss();
                    finish();
                    break;
                case MsgType.device_message.upgrade_query_start: // start upgrade query
                    upgrade_check_start();
                    break;
                case MsgType.device_message.upgrade_query_timeout: // upgrade query timed out
                    // A timeout acts only when its id equals the pending query's id. If the result
                    // already arrived (the id was reset to 0) or a newer query replaced it, this
                    // stale timeout is dropped.
                    int param = msg.getData().getInt("random_id");
                    if (param != upgrade_random_id)
                        break;
                    upgrade_random_id = 0;
                    upgrade_check_failed();
                    break;
                case MsgType.device_message.upgrade_query_result: // upgrade query answered
                    // A result that arrives with no query pending, for example after the timeout
                    // has fired, is ignored. Resetting the id makes the still-queued timeout fail
                    // its id check later.
                    if (upgrade_random_id == 0)
                        break;
                    upgrade_random_id = 0;
                    upgrade_check_result();
                    break;
                case MsgType.device_message.restore_config_msg: // restore config requested
                    parse_restore_config();
                    break;
                case MsgType.device_message.restore_system_msg: // restore system requested
                    parse_restore_system();
                    break;
                default:
            }
        }
    };
    @Override
    protected void onPause() {
        super.onPause();
        // The handler is cleared before the receiver is unregistered, and the field is set to null
        // so a repeated pause does nothing.
        if (device_receiver != null) {
            device_receiver.clear_hdl();
            unregisterReceiver(device_receiver);
            device_receiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. If the device instance is gone or its thread has stopped, the
        // screen closes, a remaining device is reported offline and its instance destroyed, and
        // the method returns without registering a receiver.
        if (GlobalData.device_instance == null || GlobalData.device_instance.check_thread_run() == false) {
            util.LogInfo("system activity finish");
            progressDialog.dismiss();
            finish();
            if (GlobalData.device_instance != null) {
                GlobalData.device_list.DeviceOffline(GlobalData.device_instance.device_id);
                GlobalData.device_instance_destroy();
            }
            return;
        }
        device_receiver = new msg_device_parser(MsgHandler);
        IntentFilter filter = new IntentFilter();
        filter.addAction(FinalData.sys_info.action_name);
        registerReceiver(device_receiver, filter);
    }

    private void init_view() {
        Button returnBtn = findViewById(R.id.system_return_btn);
        returnBtn.setOnClickListener( view -> {
            super.onBackPressed();
        });
    }

    /**
     * The preferences read GlobalData.device_instance directly, so none are built without an
     * instance.
     */
    public static class  SystemFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {
        /**
         * Read only by GetAppVersion, to look up this app's package information.
         */
        private Context sContext;
        private Preference mUpgradeOnline;
        private Preference mRestoreConfig;
        private Preference mRestoreSystem;

        public SystemFragment(Context context) {
            super();
            sContext = context;
        }

        /**
         * Used by the framework when it restores the fragment; onCreatePreferences then takes the
         * context from the activity.
         */
        public SystemFragment() {
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            sContext = requireActivity();
            // Without a device the activity finishes in onResume; nothing here may read the
            // instance.
            if (GlobalData.device_instance == null) return;
            // The style is applied with force set to true, so its attributes override values
            // already in the activity theme before the preference XML is inflated.
            requireActivity().getTheme().applyStyle(R.style.SettingFragmentTheme, true);
            setPreferencesFromResource(R.xml.preference_system, rootKey);
            Preference mHwVersion = findPreference(getString(R.string.hw_version_key));
            Preference mSwVersion = findPreference(getString(R.string.sw_version_key));
            Preference mDeviceNum = findPreference(getString(R.string.device_number_key));
            Preference mAppVersion = findPreference(getString(R.string.app_version_key));
            mHwVersion.setSummary(getDeviceHwVersion());
            // The software version is shown as zero-padded decimal of at least eight digits, so
            // 1203 becomes 00001203. The device id is shown as eight lowercase hex digits, so 255
            // becomes 000000ff.
            mSwVersion.setSummary(String.format("%08d", GlobalData.device_instance.sw_version));
            mDeviceNum.setSummary(String.format("%08x", GlobalData.device_instance.device_id));
            mAppVersion.setSummary(GetAppVersion());

            mUpgradeOnline = findPreference(getString(R.string.upgrade_online_key));
            mRestoreConfig = findPreference(getString(R.string.restore_config_key));
            mRestoreSystem = findPreference(getString(R.string.restore_system_key));
            mUpgradeOnline.setOnPreferenceClickListener(this);
            mRestoreConfig.setOnPreferenceClickListener(this);
            mRestoreSystem.setOnPreferenceClickListener(this);
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            if (preference == mUpgradeOnline)
                click_online_upgrade();
            else if (preference == mRestoreConfig)
                click_restore_config();
            else if (preference == mRestoreSystem)
                click_restore_system();
            // Returning false reports the click as not consumed by this listener, so the
            // preference's default click handling still runs.
            return false;
        }

        /**
         * Returns the versionName of this app's own package, or an empty string if the package
         * manager cannot find it.
         */
        public String GetAppVersion() {
            try {
                PackageInfo pi = sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
                return pi.versionName;
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            return "";
        }

        public String getDeviceHwVersion() {
            // The two known types get their own model prefix and any other type a generic one. The
            // hardware version is always shown as 8-digit hex.
            if (GlobalData.device_instance.device_type == FinalData.device_type.device_hx500)
                return String.format("HX500(%08x)", GlobalData.device_instance.hw_version);
            else if (GlobalData.device_instance.device_type == FinalData.device_type.device_hx600)
                return String.format("HX600(%08x)", GlobalData.device_instance.hw_version);
            return String.format("HX(%08x)", GlobalData.device_instance.hw_version);
        }

        private void click_online_upgrade() {
            // The click only sends upgrade_query_start. The activity handler reacts to that code by
            // starting the query, and the restore clicks work the same way.
            GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.upgrade_query_start));
        }

        private void click_restore_config() {
            GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.restore_config_msg));
        }

        private void click_restore_system() {
            GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.restore_system_msg));
        }
    }

    /**
     * Any dialog still on screen is dismissed, and a new one is created with the query message
     * before it is shown.
     */
    private void upgrade_check_start() {
        progressDialog.dismiss();
        progressDialog = ProgressDialog.createDialog(this);
        progressDialog.setMessage(getString(R.string.query_upgrade_info));
        progressDialog.show();
        // The generator is seeded from the current time. The loop draws again until the id is
        // nonzero, because 0 means no query is pending.
        Random rand = new Random(System.currentTimeMillis());
        upgrade_random_id = rand.nextInt();
        while (upgrade_random_id == 0)
            upgrade_random_id = rand.nextInt();
        // timeout message, matched against the current query id
        Message msg = new Message();
        Bundle param = new Bundle();
        msg.what = MsgType.device_message.upgrade_query_timeout;
        param.putInt("random_id", upgrade_random_id);
        msg.setData(param);
        // The id is stored and the timeout armed before the query packet goes out, so even an
        // immediate reply finds a pending query.
        MsgHandler.sendMessageDelayed(msg, 10000);
        TcpPacket.TcpPacketSendUpgradeQuery();
    }

    private void upgrade_check_failed() {
        progressDialog.dismiss();
        Toast.makeText(this, getString(R.string.query_upgrade_info_failed), Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the result that was left in the device instance. A negative value means the query
     * failed, 0 means the device is up to date, and any positive value offers an upgrade.
     */
    private void upgrade_check_result() {
        progressDialog.dismiss();
        if (GlobalData.device_instance.upgrade_query_result < 0) {
            upgrade_check_failed();
            return;
        }
        if (GlobalData.device_instance.upgrade_query_result == 0) {
            Toast.makeText(this, getString(R.string.upgrade_info_is_newest), Toast.LENGTH_LONG).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.find_new_upgrade_version));
        // After the start packet is sent the global instance is destroyed, so the next onResume
        // here finds no device and closes the screen.
        builder.setPositiveButton(getString(R.string.string_ok), (dialog, which) -> {
                TcpPacket.TcpPacketSendUpgradeStart();
                GlobalData.device_instance_destroy();
        });
        // A null listener only dismisses the dialog; nothing is sent to the device.
        builder.setNegativeButton(getString(R.string.string_cancel), null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * This only asks for confirmation. The restore packet is sent and the device instance
     * destroyed only when OK is pressed.
     */
    private void parse_restore_config() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.sure_restore_config));
        builder.setNegativeButton(getString(R.string.string_cancel), null);
        builder.setPositiveButton(getString(R.string.string_ok), (dialog, which) -> {
                TcpPacket.TcpPacketSendRestoreConfig();
                GlobalData.device_instance_destroy();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The same confirm-then-send flow as the configuration restore, using the system restore
     * packet.
     */
    private void parse_restore_system() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.sure_restore_system));
        builder.setNegativeButton(getString(R.string.string_cancel), null);
        builder.setPositiveButton(getString(R.string.string_ok), (dialog, which) -> {
                TcpPacket.TcpPacketSendRestoreSystem();
                GlobalData.device_instance_destroy();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
