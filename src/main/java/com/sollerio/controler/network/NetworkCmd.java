/*
 * Holds the integer codes for messages exchanged with devices and with a server, grouped into
 * nested classes of constants with no logic. Within each group the codes share a fixed high part
 * and number their members in the low bits, so a code's group shows in its upper bytes.
 */
package com.sollerio.controler.network;

public class NetworkCmd {
    /**
     * Packet type codes all share the high half 0x4354, and their third byte separates them: 0x40
     * for set_ codes, 0x00 for get_ codes, 0x80 for rsp_ codes, and 0xc0 for set_device_msg and
     * the two disk-search report codes.
     */
    public final static class remote_packet_type {
        /**
         * The set_ codes cover 0x43544001 to 0x43544020 with no gaps; those from 0x1b upward are
         * declared further down, out of order.
         */
        public static final int remote_packet_set_device_vol = 0x43544001;
        public static final int remote_packet_set_device_mute = 0x43544002;
        public static final int remote_packet_set_device_power = 0x43544003;
        public static final int remote_packet_set_device_pause = 0x43544004;
        public static final int remote_packet_set_device_forward = 0x43544005;
        public static final int remote_packet_set_device_backward = 0x43544006;
        public static final int remote_packet_set_device_prev = 0x43544007;
        public static final int remote_packet_set_device_next = 0x43544008;
        public static final int remote_packet_set_device_repeat = 0x43544009;
        public static final int remote_packet_set_device_play_local = 0x4354400a;
        public static final int remote_packet_set_device_play_favorite = 0x4354400b;
        public static final int remote_packet_set_device_player_mode = 0x4354400c;
        public static final int remote_packet_set_device_radio_play = 0x4354400d;
        /**
         * The bluetooth_ set codes continue the device set codes without a gap, 0x4354400e to
         * 0x43544012.
         */
        public static final int remote_packet_set_bluetooth_play_pause = 0x4354400e;
        public static final int remote_packet_set_bluetooth_play_prev = 0x4354400f;
        public static final int remote_packet_set_bluetooth_play_next = 0x43544010;
        public static final int remote_packet_set_bluetooth_play = 0x43544011;
        public static final int remote_packet_set_bluetooth_delete= 0x43544012;
        public static final int remote_packet_set_device_data_config = 0x43544013;
        public static final int remote_packet_set_device_sound_card = 0x43544014;
        public static final int remote_packet_set_cifs_add = 0x43544015;
        public static final int remote_packet_set_cifs_modify = 0x43544016;
        public static final int remote_packet_set_cifs_del = 0x43544017;
        public static final int remote_packet_set_upgrade_online = 0x43544018;
        public static final int remote_packet_set_restore_config = 0x43544019;
        public static final int remote_packet_set_restore_system = 0x4354401a;
        /**
         * The get_ codes run 0x43540001 to 0x4354001b, and each has a rsp_ partner with the same
         * suffix equal to it plus 0x8000; for example get_device_config 0x43540001 pairs with
         * rsp_device_config 0x43548001.
         */
        public static final int remote_packet_get_device_config = 0x43540001;
        public static final int remote_packet_get_device_param = 0x43540002;
        public static final int remote_packet_get_play_param = 0x43540003;
        public static final int remote_packet_get_play_state = 0x43540004;
        public static final int remote_packet_get_album_pic_info = 0x43540005;
        public static final int remote_packet_get_album_pic_data = 0x43540006;
        public static final int remote_packet_get_partition_list = 0x43540007;
        public static final int remote_packet_get_file_list = 0x43540008;
        public static final int remote_packet_get_fav_list = 0x43540009;
        public static final int remote_packet_get_fav_music_list = 0x4354000a;
        /**
         * Adding, deleting and renaming favorites are also numbered as get_ codes, and each has
         * its own rsp_ code.
         */
        public static final int remote_packet_get_add_fav_list = 0x4354000b;
        public static final int remote_packet_get_del_fav_list = 0x4354000c;
        public static final int remote_packet_get_rename_fav_list = 0x4354000d;
        public static final int remote_packet_get_add_fav_music = 0x4354000e;
        public static final int remote_packet_get_del_fav_music = 0x4354000f;
        public static final int remote_packet_get_del_fav_music_id = 0x43540010;
        public static final int remote_packet_get_radio_home = 0x43540011;
        public static final int remote_packet_get_radio_list = 0x43540012;
        public static final int remote_packet_get_radio_play_list = 0x43540013;
        public static final int remote_packet_get_bluetooth_device_list = 0x43540014;
        public static final int remote_packet_get_sound_card_list = 0x43540015;
        public static final int remote_packet_get_cifs_list = 0x43540016;
        public static final int remote_packet_get_check_upgrade_online = 0x43540017;
        /**
         * The baidu_ get codes 0x43540018 to 0x4354001a pair with rsp_ codes 0x43548018 to
         * 0x4354801a.
         */
        public static final int remote_packet_get_baidu_auth_mode = 0x43540018;
        public static final int remote_packet_get_baidu_auth_info = 0x43540019;
        public static final int remote_packet_get_baidu_file_list = 0x4354001a;
        public static final int remote_packet_get_player_switch_state = 0x4354001b;
        /**
         * Same order as the get_ block, one to one, from 0x43548001 to 0x4354801b, so subtracting
         * 0x8000 gives the matching get_ code.
         */
        public static final int remote_packet_rsp_device_config = 0x43548001;
        public static final int remote_packet_rsp_device_param = 0x43548002;
        public static final int remote_packet_rsp_play_param = 0x43548003;
        public static final int remote_packet_rsp_play_state = 0x43548004;
        public static final int remote_packet_rsp_album_pic_info = 0x43548005;
        public static final int remote_packet_rsp_album_pic_data = 0x43548006;
        public static final int remote_packet_rsp_partition_list = 0x43548007;
        public static final int remote_packet_rsp_file_list = 0x43548008;
        public static final int remote_packet_rsp_fav_list = 0x43548009;
        public static final int remote_packet_rsp_fav_music_list = 0x4354800a;
        public static final int remote_packet_rsp_add_fav_list = 0x4354800b;
        public static final int remote_packet_rsp_del_fav_list = 0x4354800c;
        public static final int remote_packet_rsp_rename_fav_list = 0x4354800d;
        public static final int remote_packet_rsp_add_fav_music = 0x4354800e;
        public static final int remote_packet_rsp_del_fav_music = 0x4354800f;
        public static final int remote_packet_rsp_del_fav_music_id = 0x43548010;
        public static final int remote_packet_rsp_radio_home = 0x43548011;
        public static final int remote_packet_rsp_radio_list = 0x43548012;
        public static final int remote_packet_rsp_radio_play_list = 0x43548013;
        public static final int remote_packet_rsp_bluetooth_device_list = 0x43548014;
        public static final int remote_packet_rsp_sound_card_list = 0x43548015;
        public static final int remote_packet_rsp_cifs_list = 0x43548016;
        public static final int remote_packet_rsp_check_upgrade_online = 0x43548017;
        public static final int remote_packet_rsp_baidu_auth_mode = 0x43548018;
        public static final int remote_packet_rsp_baidu_auth_info = 0x43548019;
        public static final int remote_packet_rsp_baidu_file_list = 0x4354801a;
        /**
         * The last rsp_ code, 0x4354801b, pairs with get_player_switch_state 0x4354001b.
         */
        public static final int remote_packet_rsp_player_switch_state = 0x4354801b;
        /**
         * These three fill 0x4354401b to 0x4354401d of the set_ block, declared in reverse order.
         */
        public static final int remote_packet_set_app_ver = 0x4354401d;
        public static final int remote_packet_set_support_cd = 0x4354401c;
        public static final int remote_packet_set_device_play_baidu = 0x4354401b;
        /**
         * Despite the set_ prefix, these three use 0xc0 as the third byte instead of 0x40,
         * numbered 0x4354c001 to 0x4354c003.
         */
        public static final int remote_packet_set_device_msg = 0x4354c001;
        public static final int remote_packet_set_disk_search_result = 0x4354c002;
        public static final int remote_packet_set_disk_search_end = 0x4354c003;
        /**
         * Disk search start and stop sit in the 0x40 set_ block at 0x1f and 0x20, apart from the
         * result and end codes at 0x4354c002 and 0x4354c003.
         */
        public static final int remote_packet_set_disk_search_start = 0x4354401f;
        public static final int remote_packet_set_disk_search_stop = 0x43544020;
        /**
         * 0x4354401e completes the set_ block between 0x1d and 0x1f.
         */
        public static final int remote_packet_set_seek_time = 0x4354401e;
    }
    /**
     * Numbered from 0x00010001 upward without the 0x435 prefix of the packet codes, so these
     * values form a separate range from the packet types.
     */
    public final static class device_msg_type {
        public static final int device_play_error = 0x00010001;
        public static final int bluetooth_init_failed = 0x00010002;
        public static final int bluetooth_not_find_adapter = 0x00010003;
    }
    /**
     * Request codes sit at 0x435200xx and responses at 0x435201xx; each of the first five requests
     * has a response equal to it plus 0x100, for example req_device_state 0x43520004 and
     * rsp_device_state 0x43520104.
     */
    public final static class server_travel_cmd {
        public static final int req_alloc_dev_id = 0x43520001;
        public static final int req_ack_dev_id = 0x43520002;
        public static final int req_device_heart = 0x43520003;
        public static final int req_device_state = 0x43520004;
        public static final int req_device_connect = 0x43520005;
        /**
         * req_device_offline ends in 0xff and has no matching rsp_ code in this class.
         */
        public static final int req_device_offline = 0x435200ff;

        public static final int rsp_alloc_dev_id = 0x43520101;
        public static final int rsp_ack_dev_id = 0x43520102;
        public static final int rsp_device_heart = 0x43520103;
        public static final int rsp_device_state = 0x43520104;
        public static final int rsp_device_connect = 0x43520105;
    }
    /**
     * One request code followed by two response codes, all in the 0x435300xx range.
     */
    public final static class remote_ctrl_cmd {
        public static final int cmd_rqt_device_find = 0x43530001;
        public static final int cmd_rsp_device_online = 0x43530002;
        public static final int cmd_rsp_device_offline = 0x43530003;
    }
}
