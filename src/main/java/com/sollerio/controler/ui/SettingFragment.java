/*
 * Shows the device's settings as a preference screen, keeps each choice in the shared preference
 * store and sends changes to the device over TCP. onCreatePreferences fills the store, inflates
 * the XML, binds fields and listeners, builds the sound-card list and then sets summaries and
 * visibility, in that order. Later steps read what earlier ones set up. A sound-card choice goes
 * through check_sound_card_change and a refresh before the card is sent. Any other choice goes
 * through update_data_config before the data config is sent. Most paths read
 * GlobalData.device_instance, so they rely on it being set.
 */
package com.sollerio.controler.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.sollerio.controler.NasActivity;
import com.sollerio.controler.R;
import com.sollerio.controler.SystemActivity;
import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.network.TcpPacket;
import com.sollerio.controler.util.FinalData;
import com.sollerio.controler.util.util;

public class SettingFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
    private Preference mNasConfig;
    private Preference mSysConfig;

    private ListPreference mBrightness;
    private ListPreference mBrightnessTime;
    private ListPreference mAutoPlay;
    private ListPreference mChangeSongMode;
    private ListPreference mRepeatTimes;
    private ListPreference mVuMeterType;
    private ListPreference mSoundCard;
    private ListPreference mDsdOutput;
    private ListPreference mUsbDsdOutput;
    private ListPreference mDtsOutput;
    private ListPreference m9039DacFilter;
    private ListPreference m9038DacFilter;
    private ListPreference mPcmFilter;
    private ListPreference mDsdFilter;
    private ListPreference mDacSyncMode;
    private ListPreference mHdmiPolar;
    private ListPreference mRelayMute;
    /**
     * Context used to build the Intents that open the NAS and system screens. It is set by the
     * constructor and set again in onCreatePreferences.
     */
    private Context sContext;

    public SettingFragment(Context context) {
        sContext = context;
    }

    /**
     * Used by the framework when it restores the fragment; onCreatePreferences then takes the
     * context from the activity.
     */
    public SettingFragment() {
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Taking the activity here gives a context even when the no-argument constructor was used.
        sContext = requireActivity();
        // Without a device the activity finishes in onResume; nothing here may read the instance.
        if (GlobalData.device_instance == null) return;
        // The store is filled before the screen is inflated and summarised, because update_summary
        // reads every shown value from it.
        com.sollerio.controler.data.Preference.update_preference();
        com.sollerio.controler.data.Preference.update_sound_card_preference();
        // The style is applied before inflation so the preference views are built with it. Passing
        // true lets it override attributes the theme already sets.
        requireActivity().getTheme().applyStyle(R.style.SettingFragmentTheme, true);
        setPreferencesFromResource(R.xml.preference_setting, rootKey);
        init_setting_fragment();
        // This must run before refresh_setting_fragment, which compares the sound-card summary
        // with entries[0]; check_sound_card_change also indexes this entry list.
        update_sound_card_preference();
        refresh_setting_fragment();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        util.LogInfo("onPreferenceChange");
        String key_name;
        String old_value;
        key_name = preference.getKey();
        old_value = com.sollerio.controler.data.Preference.get_preference_value(key_name);
        // Returning false rejects an unchanged pick, so ListPreference does not store it and
        // nothing is sent to the device.
        if (old_value.equals(newValue)) {
            return false;
        }
        util.LogInfo("onPreferenceChange true");
        // The store is written first, so update_summary and check_sound_card_change below read the
        // new value.
        com.sollerio.controler.data.Preference.update_preference_key((String) newValue, preference.getKey());
        update_summary((ListPreference) preference);
        // Identity comparison works because mSoundCard is the same object findPreference returned
        // and that had this listener attached.
        if (preference == mSoundCard) {
            boolean sound_card_change = check_sound_card_change();
            if (sound_card_change) {
                // The refresh comes before the send because a new card changes which options are
                // visible and which USB DSD choices exist.
                refresh_setting_fragment();
                TcpPacket.TcpPacketSendSetSoundCard(GlobalData.device_instance.cur_sound_card);
            }
        } else {
            // update_data_config reports whether the config derived from the store changed; only
            // then is a packet sent.
            boolean data_config_change = com.sollerio.controler.data.Preference.update_data_config();
            if (data_config_change) {
                TcpPacket.TcpPacketSendDataConfig();
            }
        }
        return true;
    }

    /**
     * findPreference returns null when a key is absent from preference_setting, and every field is
     * dereferenced below and in refresh_setting_fragment. So each key must exist in the XML.
     */
    private void init_setting_fragment() {
        mBrightness = findPreference(getString(R.string.brightness_key));
        mBrightnessTime = findPreference(getString(R.string.brightness_time_key));
        mAutoPlay = findPreference(getString(R.string.auto_play_key));
        mChangeSongMode = findPreference(getString(R.string.change_song_mode_key));
        mRepeatTimes = findPreference(getString(R.string.repeat_times_key));
        mVuMeterType = findPreference(getString(R.string.vu_meter_types_key));
        mSoundCard = findPreference(getString(R.string.sound_card_select_key));
        mDsdOutput = findPreference(getString(R.string.dsd_output_key));
        mUsbDsdOutput = findPreference(getString(R.string.usb_dsd_output_key));
        mDtsOutput = findPreference(getString(R.string.dts_output_key));
        m9039DacFilter = findPreference(getString(R.string.dac9039_filter_key));
        m9038DacFilter = findPreference(getString(R.string.dac9038_filter_key));
        mPcmFilter = findPreference(getString(R.string.pcm_filter_key));
        mDsdFilter = findPreference(getString(R.string.dsd_filter_key));
        mDacSyncMode = findPreference(getString(R.string.dac_sync_mode_key));
        mHdmiPolar = findPreference(getString(R.string.hdmi_polar_key));
        mRelayMute = findPreference(getString(R.string.relay_mute_key));
        mNasConfig = findPreference(getString(R.string.nas_config_key));
        mSysConfig = findPreference(getString(R.string.system_config_key));

        // Returning true from each click listener marks the click handled.
        mSysConfig.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                goto_system_activity();
                return true;
            }
        });

        mNasConfig.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                goto_nas_activity();
                return true;
            }
        });
        // Every list preference shares this fragment as its change listener; the two screen links
        // above use click listeners instead.
        mBrightness.setOnPreferenceChangeListener(this);
        mBrightnessTime.setOnPreferenceChangeListener(this);
        mAutoPlay.setOnPreferenceChangeListener(this);
        mChangeSongMode.setOnPreferenceChangeListener(this);
        mRepeatTimes.setOnPreferenceChangeListener(this);
        mVuMeterType.setOnPreferenceChangeListener(this);
        mSoundCard.setOnPreferenceChangeListener(this);
        mDsdOutput.setOnPreferenceChangeListener(this);
        mUsbDsdOutput.setOnPreferenceChangeListener(this);
        mDtsOutput.setOnPreferenceChangeListener(this);
        m9039DacFilter.setOnPreferenceChangeListener(this);
        m9038DacFilter.setOnPreferenceChangeListener(this);
        mPcmFilter.setOnPreferenceChangeListener(this);
        mDsdFilter.setOnPreferenceChangeListener(this);
        mDacSyncMode.setOnPreferenceChangeListener(this);
        mHdmiPolar.setOnPreferenceChangeListener(this);
        mRelayMute.setOnPreferenceChangeListener(this);
    }

    /**
     * Sets every summary from the store, then shows or hides options for the chosen sound card.
     * The USB DSD summary is set last because its entry list is replaced below.
     */
    public void refresh_setting_fragment() {
        update_summary(mBrightness);
        update_summary(mBrightnessTime);
        update_summary(mAutoPlay);
        update_summary(mChangeSongMode);
        update_summary(mRepeatTimes);
        update_summary(mVuMeterType);
        update_summary(mSoundCard);
        update_summary(mDsdOutput);
        update_summary(mDtsOutput);
        update_summary(m9039DacFilter);
        update_summary(m9038DacFilter);
        update_summary(mPcmFilter);
        update_summary(mDsdFilter);
        update_summary(mDacSyncMode);
        update_summary(mHdmiPolar);
        update_summary(mRelayMute);

        // The first sound-card entry gets the DAC options. update_summary falls back to entries[0]
        // when the stored value matches no entry, so an unknown stored card also takes this
        // branch.
        if (mSoundCard.getSummary().equals(mSoundCard.getEntries()[0])) {
            mDsdOutput.setVisible(true);
            mUsbDsdOutput.setVisible(false);
            // device_ak4497 shows the separate PCM and DSD filters, device_ess9038pro the 9038 filter,
            // and device_ess9039pro the 9039 filter. Any other value hides all four.
            if (GlobalData.device_instance.dac_type == FinalData.dac_type.device_ak4497) {
                m9039DacFilter.setVisible(false);
                m9038DacFilter.setVisible(false);
                mPcmFilter.setVisible(true);
                mDsdFilter.setVisible(true);
            } else if (GlobalData.device_instance.dac_type == FinalData.dac_type.device_ess9038pro) {
                m9039DacFilter.setVisible(false);
                m9038DacFilter.setVisible(true);
                mPcmFilter.setVisible(false);
                mDsdFilter.setVisible(false);
            } else if (GlobalData.device_instance.dac_type == FinalData.dac_type.device_ess9039pro) {
                m9039DacFilter.setVisible(true);
                m9038DacFilter.setVisible(false);
                mPcmFilter.setVisible(false);
                mDsdFilter.setVisible(false);
            } else {
                m9039DacFilter.setVisible(false);
                m9038DacFilter.setVisible(false);
                mPcmFilter.setVisible(false);
                mDsdFilter.setVisible(false);
            }

            mDacSyncMode.setVisible(true);
            mHdmiPolar.setVisible(true);
            mRelayMute.setVisible(true);

            // The USB DSD list is hidden here, yet it is reset to the three-choice list so that
            // its values match the entries.
            mUsbDsdOutput.setEntryValues(getResources().getStringArray(R.array.value_array_3));
            mUsbDsdOutput.setEntries(getResources().getStringArray(R.array.title_usb_dsd_output));
        } else {
            mDsdOutput.setVisible(false);
            mUsbDsdOutput.setVisible(true);

            m9039DacFilter.setVisible(false);
            m9038DacFilter.setVisible(false);
            mPcmFilter.setVisible(false);
            mDsdFilter.setVisible(false);
            mDacSyncMode.setVisible(false);
            mHdmiPolar.setVisible(false);
            mRelayMute.setVisible(false);

            if (GlobalData.device_instance.CheckSoundCardDsd()) {
                mUsbDsdOutput.setEntryValues( getResources().getStringArray(R.array.value_array_3));
                mUsbDsdOutput.setEntries(getResources().getStringArray(R.array.title_usb_dsd_output));
            } else {
                mUsbDsdOutput.setEntryValues( getResources().getStringArray(R.array.value_array_2));
                mUsbDsdOutput.setEntries(getResources().getStringArray(R.array.title_usb_dsd_no_src_output));
            }
        }
        update_summary(mUsbDsdOutput);
    }

    /**
     * Finds the stored value among the entry values and shows the entry title at the same index.
     * ListPreference formats its summary as a format string, so a title ending in '%' gets a
     * second one; for example, "50%" is shown from "50%%".
     */
    private void update_summary(ListPreference preference) {
        String map = com.sollerio.controler.data.Preference.get_preference_value(preference.getKey());
        CharSequence[] keys = preference.getEntryValues();
        CharSequence[] values = preference.getEntries();
        int i;

        for (i = 0; i < keys.length; ++i) {
            if (TextUtils.equals(keys[i], map)) {
                if (values[i].charAt(values[i].length() - 1) == '%') {
                    preference.setSummary(values[i] + "%");
                } else {
                    preference.setSummary(values[i]);
                }
                break;
            }
        }
        // The loop ran to the end without a match, so i equals keys.length.
        if (i >= keys.length) {
            if (values[0].charAt(values[0].length() - 1) == '%') {
                preference.setSummary(values[0] + "%");
            } else {
                preference.setSummary(values[0]);
            }
        }
    }

    /**
     * Entries come from the device's card list; entry values come from a fixed array chosen by
     * count. For example, three cards use value_array_3. Any count other than 2 to 8 uses
     * value_array_1. The store's sound-card entry is refreshed afterwards.
     */
    public void update_sound_card_preference() {
        int resId;
        CharSequence[] vals;
        String[] entries = GlobalData.device_instance.GetSoundCardList();
        mSoundCard.setEntries(entries);

        if (entries.length == 2) {
            resId = R.array.value_array_2;
        } else if (entries.length == 3) {
            resId = R.array.value_array_3;
        } else if (entries.length == 4) {
            resId = R.array.value_array_4;
        } else if (entries.length == 5) {
            resId = R.array.value_array_5;
        } else if (entries.length == 6) {
            resId = R.array.value_array_6;
        } else if (entries.length == 7) {
            resId = R.array.value_array_7;
        } else if (entries.length == 8) {
            resId = R.array.value_array_8;
        } else {
            resId = R.array.value_array_1;
        }
        vals = getResources().getStringArray(resId);
        mSoundCard.setEntryValues(vals);
        com.sollerio.controler.data.Preference.update_sound_card_preference();
    }

    /**
     * The stored sound-card value is a byte index into the current entry list. The title at that
     * index becomes the device name. For example, if the title equals build_in_sound_card, the
     * name is hx600_default_sound_card_name. The comparison and the assignment sit under the
     * device mutex so they happen together. The method returns true only after a new name has been
     * stored.
     */
    private boolean check_sound_card_change() {
        synchronized (GlobalData.device_instance.mutex) {
            byte index = com.sollerio.controler.data.Preference.get_preference_byte(R.string.sound_card_select_key);
            CharSequence[] entries = mSoundCard.getEntries();
            CharSequence device;
            // The built-in card is known to the device by its USB audio name
            if (entries[index].equals(getString(R.string.build_in_sound_card))) {
                device = FinalData.sys_info.hx600_default_sound_card_name;
            } else {
                device = entries[index].toString();
            }

            if (GlobalData.device_instance.cur_sound_card.equals(device)) {
                return false;
            }

            GlobalData.device_instance.cur_sound_card = (String) device;
        }
        return true;
    }

    /**
     * An exception while building or starting the Intent is logged and not rethrown, so a failed
     * launch leaves this screen open.
     */
    private void goto_nas_activity() {
        try {
            util.LogInfo("goto_setting_activity");
            Intent showView = new Intent(sContext, NasActivity.class);
            startActivity(showView);
        } catch (Exception e) {
            util.LogInfo("goto_setting_activity failed");
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as goto_nas_activity: a failure is logged and this screen stays open.
     */
    private void goto_system_activity() {
        try {
            util.LogInfo("goto_system_activity");
            Intent showView = new Intent(sContext, SystemActivity.class);
            startActivity(showView);
        } catch (Exception e) {
            util.LogInfo("goto_system_activity failed");
            e.printStackTrace();
        }
    }
}
