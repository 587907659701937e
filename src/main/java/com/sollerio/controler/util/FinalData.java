/*
 * Groups the app's fixed values into nested classes of static constants: broadcast and database
 * names, network ports and timing intervals, and numeric codes for device, DAC, authorization,
 * player, file, radio and feature types. The codes are plain byte or int values rather than enums,
 * so they can serve directly as switch labels, as util.GetFileTypeString does with the file codes.
 */
package com.sollerio.controler.util;

public class FinalData {
    public static final class sys_info {
        /**
         * Intent action for every broadcast built by util.gen_msg_intent.
         */
        public static final String action_name = "com.sollerio.action.broadcast";
        public static final String db_name = "sollerio_remote.db3";
        public static final int db_version = 1;
        public static final int max_favorite_list_num = 8;
        public static final int app_ver = 1;
        /**
         * SystemManager.init refuses to start until the stored privacy version equals this value,
         * so raising it keeps init waiting until the stored version is updated.
         */
        public static final int privacy_ver = 3;
        public static final String hx600_default_sound_card_name = "Sollerio Usb Combo1536 Audio";
    }

    public static final class sys_param {
        public static final String server_domain = "device-server.example";
        /**
         * Ports are declared short; every value here is below 32767, so each fits the signed
         * range.
         */
        public static final short server_port = 9981;
        /**
         * The check intervals are three times the online and heart intervals (15000 against 5000
         * ms).
         */
        public static final long device_check_online_time = 15000; // 15s
        public static final long device_check_heart_time = 15000; // 15s
        public static final long device_online_time = 5000; // 5s
        public static final long device_heart_time = 5000; // 5s
        public static final short device_port = 5011;
        public static final short phone_port = 5012;
        /**
         * The server port range runs from 5013 to 5019, above the device and phone ports.
         */
        public static final short tcp_server_min_port = 5013;
        public static final short tcp_server_max_port = 5019;
        public static final int mini_device_sw_version = 23110700;
    }

    public static final class device_type {
        /**
         * Device codes start at 1, while the DAC codes below start at 0.
         */
        public static final byte device_hx500 = 1;
        public static final byte device_hx600 = 2;
    }

    public static final class dac_type {
        public static final byte device_ak4497 = 0;
        public static final byte device_ess9038pro = 1;
        public static final byte device_ess9039pro = 2;
    }

    public static final class baidu_auth_mode {
        public static final byte baidu_auth_none = 0;
        public static final byte baidu_auth_login = 1;
        public static final byte baidu_auth_qrcode = 2;
        public static final byte baidu_auth_failed = 3;
        public static final byte baidu_auth_success = 4;
    }

    public static final class player_mode {
        /**
         * Player mode codes run from 0 to 7 without gaps.
         */
        public static final int player_mode_local = 0;
        public static final int player_mode_dlna = 1;
        public static final int player_mode_airplay = 2;
        public static final int player_mode_roon = 3;
        public static final int player_mode_radio = 4;
        public static final int player_mode_bluetooth = 5;
        public static final int player_mode_baidu = 6;
        public static final int player_mode_tidal = 7;
    }

    public static final class file_type {
        /**
         * File type codes are fixed numbers with gaps (18, 19, 23, 24 and 27 to 79 are unused);
         * util.GetFileTypeString maps codes it has no case for to an empty string. All values are
         * at most 83, so they fit the byte that method switches on.
         */
        public static final int file_type_dir = 0;
        public static final int file_type_cue = 1;
        public static final int file_type_sacd = 2;
        public static final int file_type_mp3 = 3;
        public static final int file_type_wav = 4;
        public static final int file_type_ape = 5;
        public static final int file_type_flac = 6;
        public static final int file_type_wma = 7;
        public static final int file_type_dts = 8;
        public static final int file_type_aac = 9;
        public static final int file_type_dsf = 10;
        public static final int file_type_dff = 11;
        public static final int file_type_sacd_dst = 12;
        public static final int file_type_sacd_dsd = 13;
        public static final int file_type_aiff = 14;
        public static final int file_type_m4a = 15;
        public static final int file_type_alac = 16;
        public static final int file_type_m4a_aac = 17;
        public static final int file_type_wma_pro = 20;
        public static final int file_type_wma_lossless = 21;
        public static final int file_type_wma_voice = 22;
        public static final int file_type_wv = 25;
        public static final int file_type_cda = 26;

        public static final int file_type_sbc = 80;
        public static final int file_type_aptx = 81;
        public static final int file_type_aptx_hd = 82;
        public static final int file_type_ldac = 83;
    }

    public static final class radio_list_type {
        /**
         * List types share the 0 to 4 numbering of the root pages below.
         */
        public static final int radio_list_type_last = 0;
        public static final int radio_list_type_area = 1;
        public static final int radio_list_type_category = 2;
        public static final int radio_list_type_local = 3;
        public static final int radio_list_type_custom = 4;
    }

    public static final class radio_root_page {
        public static final int radio_root_page_last = 0;
        public static final int radio_root_page_area = 1;
        public static final int radio_root_page_category = 2;
        public static final int radio_root_page_local = 3;
        public static final int radio_root_page_custom = 4;
        /**
         * One past the last page code, i.e. the number of root pages, usable as an array size or
         * loop bound.
         */
        public static final int radio_root_page_max = 5;
    }

    public static final class func_list {
        /**
         * Feature codes start at 1, so 0 never names a feature.
         */
        public static final int support_favorite = 1;
        public static final int support_baidu = 2;
        public static final int support_cd = 3;
        public static final int support_touch_enable = 4;
        public static final int support_disk_search = 5;
        public static final int support_custom_radio = 6;
        public static final int support_tidal_connect = 7;
    }
}
