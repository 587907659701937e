package com.sollerio.controler;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int anc_navigation_fadeout = 2130771980;
        public static final int anc_navigation_standby = 2130771981;
        public static final int progress_round = 2130772006;
    }

    public static final class array {
        private array() {
        }

        public static final int title_9038_dac_filter = 2130903040;
        public static final int title_9039_dac_filter = 2130903041;
        public static final int title_ak4497_dsd_filter = 2130903042;
        public static final int title_ak4497_pcm_filter = 2130903043;
        public static final int title_auto_play = 2130903044;
        public static final int title_brightness = 2130903045;
        public static final int title_brightness_time = 2130903046;
        public static final int title_change_song_mode = 2130903047;
        public static final int title_dac_sync_mod = 2130903048;
        public static final int title_dsd_output = 2130903049;
        public static final int title_dts_output = 2130903050;
        public static final int title_enable = 2130903051;
        public static final int title_hdmi_polar = 2130903052;
        public static final int title_repeat_times = 2130903053;
        public static final int title_sound_card = 2130903054;
        public static final int title_usb_dsd_no_src_output = 2130903055;
        public static final int title_usb_dsd_output = 2130903056;
        public static final int title_vu_meter_types = 2130903057;
        public static final int value_array_1 = 2130903058;
        public static final int value_array_2 = 2130903059;
        public static final int value_array_3 = 2130903060;
        public static final int value_array_4 = 2130903061;
        public static final int value_array_5 = 2130903062;
        public static final int value_array_6 = 2130903063;
        public static final int value_array_7 = 2130903064;
        public static final int value_array_8 = 2130903065;
    }

    public static final class color {
        private color() {
        }

        public static final int black = 2131099681;
        public static final int list_bg = 2131099743;
        public static final int red = 2131100222;
        public static final int white = 2131100240;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int add = 2131230806;
        public static final int airplay = 2131230807;
        public static final int album_pic = 2131230808;
        public static final int app_icon_next = 2131230809;
        public static final int back = 2131230812;
        public static final int backward = 2131230813;
        public static final int backward_normal = 2131230814;
        public static final int backward_press = 2131230815;
        public static final int baidu = 2131230816;
        public static final int bg_shape = 2131230817;
        public static final int bluetooth_sink = 2131230818;
        public static final int cd = 2131230827;
        public static final int dlna = 2131230833;
        public static final int fav = 2131230834;
        public static final int file_icon_nas = 2131230835;
        public static final int forward = 2131230836;
        public static final int forward_normal = 2131230837;
        public static final int forward_press = 2131230838;
        public static final int func_list = 2131230839;
        public static final int genres_bg_1 = 2131230840;
        public static final int genres_bg_10 = 2131230841;
        public static final int genres_bg_2 = 2131230842;
        public static final int genres_bg_3 = 2131230843;
        public static final int genres_bg_4 = 2131230844;
        public static final int genres_bg_5 = 2131230845;
        public static final int genres_bg_6 = 2131230846;
        public static final int genres_bg_7 = 2131230847;
        public static final int genres_bg_8 = 2131230848;
        public static final int genres_bg_9 = 2131230849;
        public static final int hx600 = 2131230850;
        public static final int ic_launcher_foreground = 2131230854;
        public static final int icon_add = 2131230862;
        public static final int icon_back = 2131230863;
        public static final int icon_cd = 2131230864;
        public static final int icon_clear = 2131230865;
        public static final int icon_delete = 2131230866;
        public static final int icon_dir = 2131230867;
        public static final int icon_disk = 2131230868;
        public static final int icon_fav = 2131230869;
        public static final int icon_favorite = 2131230870;
        public static final int icon_favorite1 = 2131230871;
        public static final int icon_favorite_select = 2131230872;
        public static final int icon_favorite_select1 = 2131230873;
        public static final int icon_home = 2131230874;
        public static final int icon_music = 2131230875;
        public static final int icon_music_miss = 2131230876;
        public static final int icon_rename = 2131230877;
        public static final int icon_return = 2131230878;
        public static final int icon_search = 2131230879;
        public static final int local_music = 2131230880;
        public static final int logo = 2131230881;
        public static final int music_list = 2131230910;
        public static final int music_list_normal = 2131230911;
        public static final int music_list_press = 2131230912;
        public static final int mute = 2131230913;
        public static final int nas_add = 2131230914;
        public static final int next_music = 2131230916;
        public static final int next_music_normal = 2131230917;
        public static final int next_music_press = 2131230918;
        public static final int offline = 2131230931;
        public static final int online = 2131230932;
        public static final int pause = 2131230933;
        public static final int pause_normal = 2131230934;
        public static final int pause_press = 2131230935;
        public static final int play = 2131230936;
        public static final int play_bar_bg = 2131230937;
        public static final int play_normal = 2131230938;
        public static final int play_page_cover_border_shape = 2131230939;
        public static final int play_page_disc = 2131230940;
        public static final int play_page_disc_blur = 2131230941;
        public static final int play_page_needle = 2131230942;
        public static final int play_press = 2131230943;
        public static final int power = 2131230944;
        public static final int prev_music = 2131230946;
        public static final int prev_music_normal = 2131230947;
        public static final int prev_music_press = 2131230948;
        public static final int progress = 2131230949;
        public static final int progress_bg = 2131230950;
        public static final int progress_btn = 2131230951;
        public static final int radio = 2131230952;
        public static final int repeat_dir = 2131230953;
        public static final int repeat_dir_normal = 2131230954;
        public static final int repeat_dir_press = 2131230955;
        public static final int repeat_loop = 2131230956;
        public static final int repeat_loop_normal = 2131230957;
        public static final int repeat_loop_press = 2131230958;
        public static final int repeat_random = 2131230959;
        public static final int repeat_random_normal = 2131230960;
        public static final int repeat_random_press = 2131230961;
        public static final int repeat_signal = 2131230962;
        public static final int repeat_signal_normal = 2131230963;
        public static final int repeat_signal_press = 2131230964;
        public static final int return_1 = 2131230965;
        public static final int return_normal = 2131230966;
        public static final int return_press = 2131230967;
        public static final int roon = 2131230968;
        public static final int seekbar_img = 2131230969;
        public static final int setting = 2131230970;
        public static final int stylus = 2131230971;
        public static final int system_setting = 2131230972;
        public static final int test = 2131230973;
        public static final int tidal = 2131230976;
        public static final int vol_down_normal = 2131230979;
        public static final int vol_up_normal = 2131230980;
        public static final int volume = 2131230981;
    }

    public static final class id {
        private id() {
        }

        public static final int FirstFragment = 2131296261;
        public static final int SecondFragment = 2131296269;
        public static final int action_FirstFragment_to_SecondFragment = 2131296309;
        public static final int action_SecondFragment_to_FirstFragment = 2131296310;
        public static final int album_module = 2131296331;
        public static final int album_part = 2131296332;
        public static final int attr1_icon = 2131296346;
        public static final int attr_icon = 2131296347;
        public static final int audio_artis = 2131296348;
        public static final int audio_bit_size = 2131296349;
        public static final int audio_cur_time = 2131296350;
        public static final int audio_info_layout = 2131296351;
        public static final int audio_progress = 2131296352;
        public static final int audio_title = 2131296353;
        public static final int audio_title_line = 2131296354;
        public static final int audio_total_time = 2131296355;
        public static final int audio_type = 2131296356;
        public static final int auido_sample_rate = 2131296357;
        public static final int backward_btn = 2131296362;
        public static final int bg_image = 2131296368;
        public static final int bluetooth_list_close_btn = 2131296370;
        public static final int bluetooth_list_first_line = 2131296371;
        public static final int bluetooth_list_title = 2131296372;
        public static final int bluetooth_list_view = 2131296373;
        public static final int bottom_line_layout = 2131296375;
        public static final int btnDelete = 2131296380;
        public static final int button_first = 2131296382;
        public static final int button_second = 2131296383;
        public static final int center_line_layout = 2131296391;
        public static final int cifs_image = 2131296404;
        public static final int cifs_list_view = 2131296405;
        public static final int cifs_notify = 2131296406;
        public static final int device_first_line = 2131296441;
        public static final int device_image = 2131296442;
        public static final int device_item_name = 2131296443;
        public static final int device_layout = 2131296444;
        public static final int device_list_image = 2131296445;
        public static final int device_list_view = 2131296446;
        public static final int device_module_part = 2131296447;
        public static final int device_name = 2131296448;
        public static final int device_notify = 2131296449;
        public static final int device_play_module = 2131296450;
        public static final int device_power_btn = 2131296451;
        public static final int device_return_btn = 2131296452;
        public static final int device_save_text = 2131296453;
        public static final int device_second_line = 2131296454;
        public static final int device_state = 2131296455;
        public static final int device_state_img = 2131296456;
        public static final int device_state_text = 2131296457;
        public static final int device_third_line = 2131296458;
        public static final int device_title = 2131296459;
        public static final int device_top = 2131296460;
        public static final int device_vol_btn = 2131296461;
        public static final int device_vol_down = 2131296462;
        public static final int device_vol_seek_bar = 2131296463;
        public static final int device_vol_text = 2131296464;
        public static final int device_vol_up = 2131296465;
        public static final int et_account = 2131296493;
        public static final int et_ip_address = 2131296494;
        public static final int et_password = 2131296495;
        public static final int et_workgroup = 2131296496;
        public static final int fav_icon = 2131296501;
        public static final int file_icon = 2131296502;
        public static final int file_name = 2131296503;
        public static final int forward_btn = 2131296515;
        public static final int home_icon = 2131296531;
        public static final int hx600_main_menu = 2131296534;
        public static final int icon = 2131296535;
        public static final int icon_frame = 2131296536;
        public static final int id_tv_loadingmsg = 2131296538;
        public static final int imageView = 2131296543;
        public static final int item_layout = 2131296554;
        public static final int iv_play_bar_cover = 2131296556;
        public static final int iv_play_bar_next = 2131296557;
        public static final int iv_play_bar_play = 2131296558;
        public static final int line_bottom = 2131296568;
        public static final int line_top = 2131296569;
        public static final int list_btn = 2131296572;
        public static final int loadingImageView = 2131296574;
        public static final int local_music = 2131296575;
        public static final int music_list_close_btn = 2131296634;
        public static final int music_list_first_line = 2131296635;
        public static final int music_list_search_line = 2131296636;
        public static final int music_list_search_title = 2131296637;
        public static final int music_list_title = 2131296638;
        public static final int music_list_view = 2131296639;
        public static final int name = 2131296640;
        public static final int nas_add_btn = 2131296641;
        public static final int nas_first_line = 2131296642;
        public static final int nas_return_btn = 2131296643;
        public static final int nav_graph = 2131296645;
        public static final int nav_host_fragment_content_play = 2131296647;
        public static final int next_music_btn = 2131296658;
        public static final int play_first_line = 2131296685;
        public static final int play_func_list = 2131296686;
        public static final int play_layout = 2131296687;
        public static final int play_music_btn = 2131296688;
        public static final int play_return_btn = 2131296689;
        public static final int play_second_line = 2131296690;
        public static final int play_title_view = 2131296691;
        public static final int play_top = 2131296692;
        public static final int play_vol_btn = 2131296693;
        public static final int play_vol_down_btn = 2131296694;
        public static final int play_vol_seek_bar = 2131296695;
        public static final int play_vol_text = 2131296696;
        public static final int play_vol_up_btn = 2131296697;
        public static final int prev_music_btn = 2131296700;
        public static final int privacy = 2131296701;
        public static final int radio_list_close_btn = 2131296705;
        public static final int radio_list_first_line = 2131296706;
        public static final int radio_list_title = 2131296707;
        public static final int radio_list_view = 2131296708;
        public static final int radio_name = 2131296709;
        public static final int repeat_btn = 2131296713;
        public static final int root_view = 2131296719;
        public static final int scan_qrcode = 2131296727;
        public static final int search_back_btn = 2131296734;
        public static final int search_button = 2131296737;
        public static final int search_state_layout = 2131296744;
        public static final int search_state_text = 2131296745;
        public static final int seek_bar_line_layout = 2131296747;
        public static final int server_name = 2131296753;
        public static final int setting_first_line = 2131296754;
        public static final int setting_fragment_container = 2131296755;
        public static final int setting_return_btn = 2131296756;
        public static final int setting_title = 2131296757;
        public static final int swipeMenuLayout = 2131296799;
        public static final int system_first_line = 2131296801;
        public static final int system_fragment_container = 2131296802;
        public static final int system_return_btn = 2131296803;
        public static final int system_title = 2131296804;
        public static final int textview_first = 2131296839;
        public static final int textview_second = 2131296840;
        public static final int title = 2131296842;
        public static final int toast = 2131296845;
        public static final int tv_play_bar_info = 2131296858;
        public static final int tv_play_bar_title = 2131296859;
    }

    public static final class integer {
        private integer() {
        }

        public static final int anc_navigation_duration = 2131361794;
    }

    public static final class layout {
        private layout() {
        }

        public static final int activity_device = 2131492892;
        public static final int activity_main = 2131492893;
        public static final int activity_nas = 2131492894;
        public static final int activity_play = 2131492895;
        public static final int activity_privacy = 2131492896;
        public static final int activity_setting = 2131492897;
        public static final int activity_splash = 2131492898;
        public static final int activity_system = 2131492899;
        public static final int baidu_list_item = 2131492900;
        public static final int baidu_pop_list = 2131492901;
        public static final int bluetooth_list_item = 2131492902;
        public static final int bluetooth_pop_list = 2131492903;
        public static final int cifs_item = 2131492904;
        public static final int content_play = 2131492905;
        public static final int device_item = 2131492922;
        public static final int favorite_name = 2131492924;
        public static final int fragment_first = 2131492925;
        public static final int fragment_second = 2131492926;
        public static final int image_frame = 2131492927;
        public static final int item_module = 2131492928;
        public static final int main_menu = 2131492932;
        public static final int music_list_item = 2131492976;
        public static final int music_pop_list = 2131492977;
        public static final int nas_edit = 2131492978;
        public static final int preference_category = 2131492986;
        public static final int preference_material = 2131492994;
        public static final int progress_dialog = 2131493001;
        public static final int radio_list_item = 2131493002;
        public static final int radio_pop_list = 2131493003;
    }

    public static final class menu {
        private menu() {
        }

        public static final int actionbar_menu = 2131558400;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static final int ic_launcher = 2131623936;
        public static final int ic_launcher_round = 2131623937;
    }

    public static final class navigation {
        private navigation() {
        }

        public static final int nav_graph = 2131689472;
    }

    public static final class string {
        private string() {
        }

        public static final int account = 2131886107;
        public static final int add_device_success = 2131886108;
        public static final int add_favorite_list_error = 2131886109;
        public static final int add_favorite_music_failed = 2131886110;
        public static final int add_favorite_music_success = 2131886111;
        public static final int airplay_music = 2131886112;
        public static final int app_info = 2131886114;
        public static final int app_name = 2131886115;
        public static final int app_version = 2131886116;
        public static final int app_version_key = 2131886117;
        public static final int audio_output = 2131886119;
        public static final int auto_play = 2131886120;
        public static final int auto_play_key = 2131886121;
        public static final int baidu_limit_speed = 2131886122;
        public static final int baidu_login_failed = 2131886123;
        public static final int baidu_login_qrcode = 2131886124;
        public static final int baidu_logining = 2131886125;
        public static final int baidu_pan = 2131886126;
        public static final int bluetooth_device_list = 2131886127;
        public static final int bluetooth_music = 2131886128;
        public static final int brightness = 2131886131;
        public static final int brightness_key = 2131886132;
        public static final int brightness_time = 2131886133;
        public static final int brightness_time_key = 2131886134;
        public static final int build_in_sound_card = 2131886135;
        public static final int caching = 2131886136;
        public static final int cancel = 2131886137;
        public static final int cannot_delete = 2131886138;
        public static final int change_song_mode = 2131886139;
        public static final int change_song_mode_key = 2131886140;
        public static final int common_config = 2131886146;
        public static final int connect_timeout = 2131886147;
        public static final int connected = 2131886148;
        public static final int connecting = 2131886149;
        public static final int connecting_device = 2131886150;
        public static final int dac9038_filter = 2131886152;
        public static final int dac9038_filter_key = 2131886153;
        public static final int dac9039_filter = 2131886154;
        public static final int dac9039_filter_key = 2131886155;
        public static final int dac_sync_mode = 2131886156;
        public static final int dac_sync_mode_key = 2131886157;
        public static final int delete = 2131886159;
        public static final int delete_favorite_list_error = 2131886160;
        public static final int delete_favorite_music_failed = 2131886161;
        public static final int delete_favorite_music_success = 2131886162;
        public static final int device_exist = 2131886163;
        public static final int device_list = 2131886164;
        public static final int device_list_notify = 2131886165;
        public static final int device_number = 2131886166;
        public static final int device_number_key = 2131886167;
        public static final int device_offline = 2131886168;
        public static final int disk_search_end = 2131886169;
        public static final int disk_search_run = 2131886170;
        public static final int disk_search_str = 2131886171;
        public static final int disk_share = 2131886172;
        public static final int dlna_music = 2131886173;
        public static final int dsd_filter = 2131886174;
        public static final int dsd_filter_key = 2131886175;
        public static final int dsd_output = 2131886176;
        public static final int dsd_output_key = 2131886177;
        public static final int dts_output = 2131886178;
        public static final int dts_output_key = 2131886179;
        public static final int exit = 2131886181;
        public static final int fav_music = 2131886186;
        public static final int favorite_list_name_repeat = 2131886187;
        public static final int favorite_list_num_max = 2131886188;
        public static final int find_new_upgrade_version = 2131886189;
        public static final int firmware_config = 2131886190;
        public static final int firmware_info = 2131886191;
        public static final int first_fragment_label = 2131886192;
        public static final int get_data_failed = 2131886193;
        public static final int get_device_data = 2131886194;
        public static final int getting_data = 2131886195;
        public static final int hdmi_polar = 2131886196;
        public static final int hdmi_polar_key = 2131886197;
        public static final int hello_first_fragment = 2131886198;
        public static final int hello_second_fragment = 2131886199;
        public static final int hw_version = 2131886201;
        public static final int hw_version_key = 2131886202;
        public static final int init_device_timeout = 2131886204;
        public static final int input_favorite_list_name = 2131886205;
        public static final int input_search_param = 2131886206;
        public static final int invalid_qrcode = 2131886207;
        public static final int ip_address = 2131886208;
        public static final int ip_address_error = 2131886209;
        public static final int ip_address_repeat = 2131886210;
        public static final int local_music = 2131886221;
        public static final int login_success = 2131886222;
        public static final int nas_add = 2131886304;
        public static final int nas_config = 2131886305;
        public static final int nas_config_key = 2131886306;
        public static final int nas_max_limit = 2131886307;
        public static final int nas_modify = 2131886308;
        public static final int network_error = 2131886311;
        public static final int next = 2131886312;
        public static final int not_detect_bluetooth_adapter = 2131886313;
        public static final int notify_add_nas = 2131886315;
        public static final int offline = 2131886316;
        public static final int online = 2131886317;
        public static final int other_config = 2131886318;
        public static final int password = 2131886319;
        public static final int pause = 2131886325;
        public static final int pcm_filter = 2131886326;
        public static final int pcm_filter_key = 2131886327;
        public static final int play_error = 2131886328;
        public static final int player_stop = 2131886329;
        public static final int playing = 2131886330;
        public static final int power_off = 2131886331;
        public static final int previous = 2131886333;
        public static final int query_upgrade_info = 2131886334;
        public static final int query_upgrade_info_failed = 2131886335;
        public static final int radio_area = 2131886336;
        public static final int radio_category = 2131886337;
        public static final int radio_custom = 2131886338;
        public static final int radio_last_play = 2131886339;
        public static final int radio_local = 2131886340;
        public static final int radio_music = 2131886341;
        public static final int radio_network = 2131886342;
        public static final int relay_mute = 2131886343;
        public static final int relay_mute_key = 2131886344;
        public static final int rename_favorite_list_error = 2131886345;
        public static final int repeat_times = 2131886346;
        public static final int repeat_times_key = 2131886347;
        public static final int restore_config = 2131886348;
        public static final int restore_config_key = 2131886349;
        public static final int restore_system = 2131886350;
        public static final int restore_system_key = 2131886351;
        public static final int return_str = 2131886352;
        public static final int roon_music = 2131886353;
        public static final int saved = 2131886354;
        public static final int scan_device_qrcode = 2131886355;
        public static final int scan_qrcode = 2131886356;
        public static final int second_fragment_label = 2131886358;
        public static final int select_favorite_music_list = 2131886359;
        public static final int sound_card_select = 2131886360;
        public static final int sound_card_select_key = 2131886361;
        public static final int start_bluetooth_service_failed = 2131886362;
        public static final int string_allow = 2131886364;
        public static final int string_camera_permission_message = 2131886365;
        public static final int string_camera_permission_title = 2131886366;
        public static final int string_cancel = 2131886367;
        public static final int string_device_list = 2131886368;
        public static final int string_get_disk_list_error = 2131886369;
        public static final int string_get_favorite_error = 2131886370;
        public static final int string_get_favorite_list = 2131886371;
        public static final int string_get_list = 2131886372;
        public static final int string_get_list_error = 2131886373;
        public static final int string_get_storage_device_list = 2131886374;
        public static final int string_ok = 2131886375;
        public static final int string_privacy = 2131886376;
        public static final int string_refuse = 2131886377;
        public static final int sure = 2131886379;
        public static final int sure_delete = 2131886380;
        public static final int sure_delete_bluetooth_device = 2131886381;
        public static final int sure_delete_favorite_list = 2131886382;
        public static final int sure_delete_nas = 2131886383;
        public static final int sure_restore_config = 2131886384;
        public static final int sure_restore_system = 2131886385;
        public static final int sw_version = 2131886386;
        public static final int sw_version_key = 2131886387;
        public static final int switch_caching = 2131886388;
        public static final int switch_play_mode = 2131886389;
        public static final int switch_search = 2131886390;
        public static final int system_config = 2131886391;
        public static final int system_config_key = 2131886392;
        public static final int system_setting = 2131886393;
        public static final int tidal_connect = 2131886394;
        public static final int title_activity_play = 2131886395;
        public static final int upgrade_info_is_newest = 2131886396;
        public static final int upgrade_online = 2131886397;
        public static final int upgrade_online_key = 2131886398;
        public static final int upgrade_sw = 2131886399;
        public static final int usb_dsd_output = 2131886400;
        public static final int usb_dsd_output_key = 2131886401;
        public static final int vu_meter_types = 2131886404;
        public static final int vu_meter_types_key = 2131886405;
        public static final int wait_pair = 2131886406;
        public static final int wifi_disconnect = 2131886407;
        public static final int work_group = 2131886408;
        public static final int zxing_app_name = 2131886409;
    }

    public static final class style {
        private style() {
        }

        public static final int AppBaseTheme = 2131951624;
        public static final int AppTheme = 2131951625;
        public static final int CustomProgressDialog = 2131951894;
        public static final int SettingDialogPreferenceStyle = 2131951977;
        public static final int SettingFragmentTheme = 2131951978;
        public static final int SettingPreferenceCategoryStyle = 2131951979;
        public static final int SettingPreferenceCategoryTitleTextStyle = 2131951980;
        public static final int Theme_Controler = 2131952148;
        public static final int Theme_Controler_AppBarOverlay = 2131952149;
        public static final int Theme_Controler_Device = 2131952150;
        public static final int Theme_Controler_NoActionBar = 2131952151;
        public static final int Theme_Controler_PopupOverlay = 2131952152;
        public static final int Theme_Controler_Splash = 2131952153;
    }

    public static final class xml {
        private xml() {
        }

        public static final int backup_rules = 2132082688;
        public static final int data_extraction_rules = 2132082689;
        public static final int preference_setting = 2132082690;
        public static final int preference_system = 2132082691;
    }
}
