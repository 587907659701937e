package com.sollerio.controler.msg;

/**
 * Message ids carried in the "msg" int extra. Each receiver masks with 0xFFFF0000 and compares the
 * result with a group's type, so every id must carry its group's high 16 bits or it is dropped.
 */
public class MsgType
{
	/**
	 * type must have zero low 16 bits, and the other ids must share its high 16 bits, or
	 * msg_service_parser never matches them.
	 */
	public static final class service_message
	{
		public static final int device_online    = 0x01010002;//上线
		public static final int device_offline   = 0x01010003;//下线
		public static final int clear_device_list   = 0x01010001;//清空设备列表
		public static final int type    = 0x01010000;//消息类型
	}
	
	public static final class main_message
	{
		public static final int type = 0x02010000;//主界面消息
		/**
		 * These ids are case labels in msg_main_parser's inner switch, so they must stay distinct.
		 */
		public static final int click_device = 0x02010001;//点击设备
		public static final int device_state = 0x02010002;//设备状态返回
		public static final int device_connect_success = 0x02010003;//设备连接成功
		public static final int device_connect_failed = 0x02010004;//设备连接失败
		public static final int device_get_init_data_success = 0x02010005;//设备初始化成功
		public static final int device_get_init_data_failed = 0x02010006;//设备初始化失败
	}
	public static final class activity_message
	{
		public static final int type = 0x04010000;//Activity消息
		public static final int check_wifi_timer = 0x04010001;//检查wifi定时器
	}
	/**
	 * Every sub-range below still masks to type. For example, 0x0301a002 & 0xFFFF0000 =
	 * 0x03010000, so msg_device_parser forwards all of them.
	 */
	public static final class device_message
	{
		public static final int tcp_thread_exit = 0x03010001;//tcp线程退出
		public static final int type = 0x03010000;//设备返回消息
		public static final int vol_update = 0x03010002;//音量更新
		public static final int play_info_update = 0x03010003;//播放信息更新
		public static final int play_state_update = 0x03010004;//播放状态更新
		public static final int album_pic_update = 0x03010005;//专辑更新
		public static final int device_state_update = 0x03010006;//设备状态更新
		
		public static final int add_favorite_music = 0x03010007;//添加收藏列表的曲目
		public static final int add_favorite_music_failed = 0x03010008;//添加收藏列表的曲目失败
		public static final int delete_favorite_music = 0x03010009;//删除收藏列表的曲目
		public static final int delete_favorite_music_failed = 0x0301000a;//删除收藏列表的曲目失败
		
		public static final int show_device_msg = 0x0301000b;//展示设备返回信息
		
		public static final int delete_fav_list_failed = 0x0301000c;//删除收藏列表失败
		/**
		 * Declaration order does not matter; 0x0301000e comes before 0x0301000d. Only the value is
		 * compared.
		 */
		public static final int rename_fav_list_failed  = 0x0301000e;//重命名收藏列表失败
		public static final int add_fav_list_failed = 0x0301000d;//添加收藏列表失败
		
		public static final int fav_list_name_repeat = 0x0301000f;//添加收藏列表名称重复
		public static final int device_play_mode_change =  0x03010010;//设备播放模式改变
		public static final int load_radio_home_failed =  0x03010011;//获取FM首页失败
		
		public static final int load_radio_home_success =  0x03010012;//获取FM首页成功
		public static final int load_radio_home_timeout =  0x03010013;//获取FM首页超时
		
		public static final int load_radio_home_start =  0x03010014;//开始获取FM首页
		public static final int load_radio_data_delay_show =  0x03010015;//延迟显示FM数据
		
		public static final int device_sound_card_info_update = 0x03010016;//设备声卡信息更新
		
		public static final int receive_cifs_list =   0x03010017;//收到CIFS列表
		public static final int upgrade_query_start =  0x03010018;//升级查询开始
		
		public static final int upgrade_query_result =  0x03010019;//升级查询结果
		public static final int upgrade_query_timeout =  0x0301001a;//升级查询超时
		
		public static final int restore_config_msg =  0x0301001b;//恢复配置消息
		public static final int restore_system_msg =  0x0301001c;//恢复系统消息
		public static final int start_baidu_auth_check =   0x0301001d;//启动百度授权校验
		
		public static final int update_baidu_auth_mode =   0x0301001e;//更新百度授权模式
		public static final int update_baidu_auth_info =   0x0301001f;//更新百度授权信息
		public static final int update_player_switch_state =   0x03010020;//更新播放器开关状态
		public static final int check_list_show =   0x03010021;//显示要删除的列表
		
		
		//公共部分
		public static final int music_list_type = 0x03018000;
		public static final int update_partition_list = 0x03018002;//更新分区列表
		public static final int show_progress_dialog = 0x03018001;//弹框
		public static final int update_favorite_list =  0x03018004;//更新收藏列表
		public static final int update_file_list =  0x03018003;//更新首页返回的数据
		public static final int update_favorite_music_list =  0x03018005;//更新收藏音频列表
		public static final int disk_search_end =  0x03018006;//搜索CIFS/DLNA结束
		public static final int disk_search_result =  0x03018007;//搜索CIFS/DLNA返回的数据
		
		
		//蓝牙
		public static final int bluetooth_list_type = 0x0301a000;//蓝牙answID
		public static final int bluetooth_show_progress_dialog = 0x0301a001;//显示弹框
		public static final int load_bluetooth_device_list_success = 0x0301a002;//蓝牙列表获取成功
		public static final int bluetooth_error_update_list = 0x0301af00;//蓝牙列表相关的ansID
		
		
		
		
		//百度
		public static final int baidu_list_type = 0x0301b000;//baiduFM answID
		public static final int baidu_list_show_progress_dialog = 0x0301b001;//ansID
		public static final int baidu_list_update_file_list = 0x0301b002;//ansID
		public static final int baidu_list_error_update = 0x0301bf00;//百度列表相关的ansID
		
		
		//电台
		public static final int radio_list_type = 0x03019000;//model FM answID
		public static final int radio_show_progress_dialog = 0x03019001;//开始获取模型top10 Recomand
		public static final int load_radio_list_success = 0x03019002;//模型top10 Recomand获取成功
		
		public static final int radio_error_update_list = 0x03019f00;
		
		
		//model
		public static final int error_update_list = 0x03018f00;//列表相关的ansID
		
		
	}
}
