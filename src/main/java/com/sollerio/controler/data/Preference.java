/*
 * Moves device settings between the app's default SharedPreferences and the shared DeviceInstance.
 * Each value is stored as decimal text under a key taken from a string resource and read back as a
 * byte. update_data_config copies preferences into the device and reports whether anything
 * differed, update_preference copies the other way, and update_sound_card_preference stores the
 * position of the current sound card; all three lock the instance's mutex. init must run first,
 * because every helper uses sContext and default_preference.
 */
package com.sollerio.controler.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sollerio.controler.R;
import com.sollerio.controler.util.FinalData;
import com.sollerio.controler.util.util;

public class Preference {
    /**
     * Holds the application context, so a caller's Activity is not kept alive by this static
     * field.
     */
    private static Context sContext;
    private static SharedPreferences default_preference;

    public static void init(Context context) {
        sContext = context.getApplicationContext();

        default_preference = PreferenceManager.getDefaultSharedPreferences(sContext);
    }

    /**
     * Reads each preference and overwrites the matching DeviceInstance field when it differs,
     * returning true if at least one field changed. GlobalData.device_instance must be non-null,
     * because the lock is taken on its mutex.
     */
    public static boolean update_data_config()
    {
        byte preference_value = 0;
        boolean is_change = false;

        synchronized (GlobalData.device_instance.mutex)
        {
            is_change = false;

            // An absent key reads as 0, so on a fresh install 0 is pushed into every field that is
            // not already 0.
            preference_value = Preference.get_preference_byte(R.string.brightness_key);

            if (preference_value != GlobalData.device_instance.brightness) {
                is_change = true;
                GlobalData.device_instance.brightness = preference_value;
            }

            preference_value = Preference.get_preference_byte(R.string.brightness_time_key);

            if (preference_value != GlobalData.device_instance.backlight_time)
            {
                is_change = true;
                GlobalData.device_instance.backlight_time = preference_value;
            }

            preference_value = Preference.get_preference_byte(R.string.auto_play_key);
            if (preference_value != GlobalData.device_instance.auto_play)
            {
                is_change = true;
                GlobalData.device_instance.auto_play = preference_value;
            }

            preference_value = Preference.get_preference_byte(R.string.change_song_mode_key);

            if (preference_value != GlobalData.device_instance.change_song_mode)
            {
                GlobalData.device_instance.change_song_mode = preference_value;
                is_change = true;
            }

            preference_value = Preference.get_preference_byte(R.string.repeat_times_key);
            if (preference_value != GlobalData.device_instance.repeat_times)
            {
                is_change = true;
                GlobalData.device_instance.repeat_times = preference_value;
            }

            preference_value = Preference.get_preference_byte(R.string.dsd_output_key);

            if (preference_value != GlobalData.device_instance.dsd_mode)
            {
                is_change = true;
                GlobalData.device_instance.dsd_mode = preference_value;
            }

            preference_value = Preference.get_preference_byte(R.string.usb_dsd_output_key);

            if (preference_value != GlobalData.device_instance.usb_dsd_mode)
            {
                is_change = true;
                GlobalData.device_instance.usb_dsd_mode = preference_value;
            }

            preference_value = Preference.get_preference_byte(R.string.dts_output_key);

            if (preference_value != GlobalData.device_instance.dts_mode)
            {
                is_change = true;
                GlobalData.device_instance.dts_mode = preference_value;
            }

            // dac_type chooses the filter keys. With the AK4497, both pcm_filter and dsd_filter are read.
            // With the ESS9038PRO or ESS9039PRO, a chip-specific key goes into pcm_filter only. Any other value leaves
            // both filters unchanged.
            if (GlobalData.device_instance.dac_type == FinalData.dac_type.device_ak4497) {
                preference_value = Preference.get_preference_byte(R.string.pcm_filter_key);

                if (preference_value != GlobalData.device_instance.pcm_filter) {
                    is_change = true;
                    GlobalData.device_instance.pcm_filter = preference_value;
                }

                preference_value = Preference.get_preference_byte(R.string.dsd_filter_key);
                if (preference_value != GlobalData.device_instance.dsd_filter) {
                    is_change = true;
                    GlobalData.device_instance.dsd_filter = preference_value;
                }
            }
            else if(GlobalData.device_instance.dac_type == FinalData.dac_type.device_ess9038pro)
            {
                preference_value = Preference.get_preference_byte(R.string.dac9038_filter_key);

                if (preference_value != GlobalData.device_instance.pcm_filter) {
                    is_change = true;
                    GlobalData.device_instance.pcm_filter = preference_value;
                }
            }
            else if(GlobalData.device_instance.dac_type == FinalData.dac_type.device_ess9039pro)
            {
                preference_value = Preference.get_preference_byte(R.string.dac9039_filter_key);

                if (preference_value != GlobalData.device_instance.pcm_filter) {
                    is_change = true;
                    GlobalData.device_instance.pcm_filter = preference_value;
                }
            }

            preference_value = Preference.get_preference_byte(R.string.dac_sync_mode_key);

            if (preference_value != GlobalData.device_instance.dac_sync_mode)
            {
                is_change = true;
                GlobalData.device_instance.dac_sync_mode = preference_value;
            }

            preference_value = Preference.get_preference_byte(R.string.hdmi_polar_key);

            if (preference_value != GlobalData.device_instance.hdmi_polar)
            {
                is_change = true;
                GlobalData.device_instance.hdmi_polar = preference_value;
            }

            preference_value = Preference.get_preference_byte(R.string.relay_mute_key);

            if (preference_value != GlobalData.device_instance.relay_mute)
            {
                is_change = true;
                GlobalData.device_instance.relay_mute = preference_value;
            }
            //VU
            preference_value = Preference.get_preference_byte(R.string.vu_meter_types_key);
            if (preference_value != GlobalData.device_instance.vu_meter_type)
            {
                is_change = true;
                GlobalData.device_instance.vu_meter_type = preference_value;
            }
        }

        return is_change;

    }

    /**
     * Reverse of update_data_config: writes each DeviceInstance field to its key, with the same
     * DAC-dependent filter keys, and requires the same non-null device_instance.
     */
    public static void update_preference()
    {
        synchronized (GlobalData.device_instance.mutex)
        {
            Preference.update_preference_key(GlobalData.device_instance.brightness, R.string.brightness_key);

            Preference.update_preference_key(GlobalData.device_instance.backlight_time, R.string.brightness_time_key);
            Preference.update_preference_key(GlobalData.device_instance.auto_play, R.string.auto_play_key);
            Preference.update_preference_key(GlobalData.device_instance.change_song_mode, R.string.change_song_mode_key);
            Preference.update_preference_key(GlobalData.device_instance.repeat_times, R.string.repeat_times_key);
            Preference.update_preference_key(GlobalData.device_instance.dsd_mode, R.string.dsd_output_key);
            Preference.update_preference_key(GlobalData.device_instance.usb_dsd_mode,R.string.usb_dsd_output_key);
            Preference.update_preference_key(GlobalData.device_instance.dts_mode, R.string.dts_output_key);

            // Only the filter keys for the current DAC are written; the keys of other DAC types
            // keep their old values.
            if (GlobalData.device_instance.dac_type == FinalData.dac_type.device_ak4497) {
                Preference.update_preference_key(GlobalData.device_instance.pcm_filter, R.string.pcm_filter_key);
                Preference.update_preference_key(GlobalData.device_instance.dsd_filter, R.string.dsd_filter_key);
            }
            else if(GlobalData.device_instance.dac_type == FinalData.dac_type.device_ess9038pro)
            {
                Preference.update_preference_key(GlobalData.device_instance.pcm_filter, R.string.dac9038_filter_key);
            }
            else if(GlobalData.device_instance.dac_type == FinalData.dac_type.device_ess9039pro)
            {
                Preference.update_preference_key(GlobalData.device_instance.pcm_filter, R.string.dac9039_filter_key);
            }

            Preference.update_preference_key(GlobalData.device_instance.dac_sync_mode, R.string.dac_sync_mode_key);
            Preference.update_preference_key(GlobalData.device_instance.hdmi_polar, R.string.hdmi_polar_key);
            Preference.update_preference_key(GlobalData.device_instance.relay_mute, R.string.relay_mute_key);

            //VU
            Preference.update_preference_key(GlobalData.device_instance.vu_meter_type, R.string.vu_meter_types_key);
        }
    }

    /**
     * Stores the position of cur_sound_card in sound_card_list, matched by name; a null current
     * card, a null list or no match stores 0. With cards A, B, C and current C, the loop breaks at
     * 2 and "2" is saved; with current D it ends at 3 and is reset to 0.
     */
    public static void update_sound_card_preference()
    {
        int index = 0;

        synchronized (GlobalData.device_instance.mutex)
        {

            if (GlobalData.device_instance.cur_sound_card != null)
            {
                if (GlobalData.device_instance.sound_card_list != null)
                {
                    for (index = 0; index < GlobalData.device_instance.sound_card_list.length; index++) {
                        // equals is called on cur_sound_card, so an entry with a null name simply
                        // does not match.
                        if (GlobalData.device_instance.cur_sound_card.equals(GlobalData.device_instance.sound_card_list[index].name)) {
                            break;
                        }
                    }

                    // Finishing the loop without a break leaves index equal to the length, which
                    // is how a missing match is detected.
                    if (index >= GlobalData.device_instance.sound_card_list.length)
                        index = 0;
                }
                else
                {
                    index = 0;
                }
            }
            else
            {
                index = 0;
            }

            Preference.update_preference_key((byte) index, R.string.sound_card_select_key);
        }
    }

    /**
     * Returns the raw stored text, or "0" when the key is absent.
     */
    public static String get_preference_value(int res_id)
    {
        String key = sContext.getString(res_id);

        return default_preference.getString(key,"0");
    }

    /**
     * Parses the stored decimal text and narrows it to a byte: "5" gives 5, "-1" gives -1, and
     * "300" keeps only the low eight bits, giving 44. Text that is not an integer makes parseInt
     * throw NumberFormatException, and a key stored with a non-string type makes getString throw
     * ClassCastException.
     */
    public static byte get_preference_byte(int res_id)
    {
        String key = sContext.getString(res_id);

        String value =  default_preference.getString(key,"0");

        return (byte)Integer.parseInt(value);
    }

    public static String get_preference_value(String key)
    {
        return  default_preference.getString(key,"0");
    }

    /**
     * Writes value as signed decimal text, so byte -1 becomes "-1", which get_preference_byte
     * parses back to -1; every byte value round-trips this way. When the stored text already
     * matches, the write and the log are skipped; commit writes synchronously before returning.
     */
    public static void update_preference_key(byte value,int key_id)
    {
        String update_value = String.valueOf(value);
        String key = sContext.getString(key_id);

        if (update_value.equals(get_preference_value(key_id)))
            return;

        SharedPreferences.Editor editor = default_preference.edit();

        editor.putString(key,update_value);
        editor.commit();

        util.LogInfo(String.format("update %s To %s",key,update_value));
    }

    /**
     * Same skip-if-equal write for a literal key; value must be non-null, because equals is called
     * on it.
     */
    public static void update_preference_key(String value,String key)
    {
        if (value.equals(get_preference_value(key)))
            return;

        SharedPreferences.Editor editor = default_preference.edit();

        editor.putString(key,value);
        editor.commit();

        util.LogInfo(String.format("update %s To %s",key,value));
    }
}
