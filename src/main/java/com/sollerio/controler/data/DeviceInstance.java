/*
 * Keeps the app's copy of one connected player's state and turns the device's binary replies into
 * updates of that state. The constructor registers the instance in GlobalData and starts the TCP
 * thread. Each Set* parser reads a ByteBuffer in a fixed field order, checks string lengths
 * against the limit, stores the results in the public fields and posts an intent through
 * GlobalData.send_msg so screens can refresh. Parsers that write fields hold mutex while they do
 * so. Outgoing commands go out through static TcpPacket calls, and GetDataConfig and the string
 * helpers turn stored fields back into bytes or display text. DeviceDestroy stops the thread and
 * then calls NetworkPacket's client and server close.
 */
package com.sollerio.controler.data;

import android.content.Intent;

import com.sollerio.controler.R;
import com.sollerio.controler.msg.MsgType;
import com.sollerio.controler.network.NetworkPacket;
import com.sollerio.controler.network.NetworkTcpThread;
import com.sollerio.controler.network.TcpPacket;
import com.sollerio.controler.util.AlbumBitmap;
import com.sollerio.controler.util.FinalData;
import com.sollerio.controler.util.util;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Random;

public class DeviceInstance {
	/**
	 * Copied from the DeviceItem at construction; SetConfigData rejects any config packet whose
	 * type or id differs from these.
	 */
	public int device_type;
	public int device_id;

	/**
	 * Started by the constructor. Set to null by tcp_thread_stop, after which check_thread_run
	 * reports false.
	 */
	private NetworkTcpThread tcpThread = null;

	public int hw_version;
	public int sw_version;
	/**
	 * Derived in SetConfigData: true only when the received byte equals 1.
	 */
	public boolean has_dac = false;
	public byte dac_type;

	public byte cur_lang = 0;
	public byte auto_play = 0;
	public byte backlight_time = 0;
	public byte brightness = 0;
	public byte dsd_mode = 0;
	public byte dts_mode = 0;
	public byte pcm_filter = 0;
	public byte dsd_filter = 0;
	public byte change_song_mode = 0;
	public byte repeat_mod = 0;
	public byte repeat_times = 0;
	public byte hdmi_polar = 0;
	public byte relay_mute = 0;
	public byte dac_sync_mode = 0;
	public byte usb_dsd_mode = 0;
	public byte vu_meter_type = 0;
	public byte vol = 0;
	public byte mute = 0;
	public byte close_lcd = 0;

	public byte play_mode = 0;

	public byte is_play_list = 0;
	public byte play_status = 0;
	public byte file_type = 0;
	public byte sample_size = 0;
	public int sample_rate = 0;
	public int bitrate = 0;
	public int play_time = 0;
	public int total_time = 0;

	/**
	 * Updated by SetConfigPlayParam only in local or baidu mode and only when is_play_list is 0.
	 */
	public int cur_partition = 0;
	public byte cur_dir_type = 0;

	/**
	 * Updated by SetConfigPlayParam only when the device reports playback from a favorite list
	 * (is_play_list non-zero).
	 */
	public int cur_fav_list_id = 0;
	public int cur_fav_list_play_id = 0;

	public String partition_uuid = null;
	public String file_path = null;

	public String file_title = null;
	public String file_artist = null;
	public String file_album = null;

	public String file_dir_path = null;
	public String file_name = null;

	public boolean is_fav = false;

	/**
	 * Replaced as a whole by SetCurPartitionList; an empty list is stored as null, not as a
	 * zero-length array.
	 */
	public PartitionItem[] partition_list = null;
	public FileItem[] dir_file_list = null;
	/**
	 * Stored together with dir_file_list from the same reply, so the pair always describes one
	 * listing.
	 */
	public int dir_file_random_id = 0;
	public String dir_file_partition_name = "";

	public FavoriteList[] favorite_list = null;
	public FavoriteMusic[] favorite_music_list = null;
	public int favorite_music_list_id = 0;

	public RadioItem[] radio_category_list = null;
	public RadioItem[] radio_area_list = null;
	public RadioDataList radio_data_list;

	public BluetoothDeviceItem[] bluetooth_device_list = null;
	/**
	 * Either null or a fresh 6-byte copy; SetConfigPlayParam sets it to null in every mode except
	 * bluetooth.
	 */
	public byte[] bluetooth_play_device_address = null;
	public String bluetooth_play_device_name = null;

	public SoundCardItem[] sound_card_list = null;
	public String cur_sound_card = "";
	
	public CifsItem[] cifs_item_list = null;
	/**
	 * Starts at 16 and is overwritten by the second short of each SetCifsList reply.
	 */
	public short cifs_max_num = 16;

	public int upgrade_query_result = 0;
	
	public byte baidu_auth_mode = 0;
	public String baidu_auth_name = null;
	public int baidu_vip_state = 0;
	public FileItem[] baidu_file_list = null;
	public int baidu_file_random_id = 0;
	
	/**
	 * search_state holds 0 after search_clear, 1 while a search runs (search_start) and 2 once
	 * SetSearchEnd has been accepted.
	 */
	public SearchData search_data = null;
	
	public AlbumBitmap album_bitmap;
	
	public byte player_switch_state = 0;

	/**
	 * Lock used by the setters and parsers below so that the TCP thread and UI callers don't see
	 * half-updated lists or settings.
	 */
	public Object mutex = new Object();

	/**
	 * device_type and device_id are copied before the thread starts, because SetConfigData
	 * compares incoming packets with them.
	 */
	public DeviceInstance(DeviceItem item) {
		this.device_type = item.device_type;
		this.device_id = item.device_id;

		album_bitmap = new AlbumBitmap();

		// The TCP thread's parsers reach this instance through GlobalData, so it is set first.
		GlobalData.device_instance = this;
		tcpThread = new NetworkTcpThread();
		tcpThread.start();
	}

	/**
	 * Outside player_mode_roon the label comes from util.GetFileTypeString for the stored
	 * file_type.
	 */
	public String get_file_type_string() {
		String ret;

		// In Roon mode only the wav and dff file types get a label; any other type gives an empty
		// string instead of util's lookup.
		if (this.play_mode == FinalData.player_mode.player_mode_roon) {
			if (this.file_type == FinalData.file_type.file_type_wav)
				ret = "PCM";
			else if (this.file_type == FinalData.file_type.file_type_dff)
				ret = "DSD";
			else
				ret = "";

			return ret;
		}

		ret = util.GetFileTypeString(file_type);
		return ret;
	}

	/**
	 * Worked examples: a PCM rate of 44100 has a remainder of 100 when divided by 1000, so it
	 * gives "44.1KHZ"; 48000 gives "48KHZ"; a dsf rate of 176400 is scaled to 2822400 and gives
	 * "2.8224MHZ". String.format uses the default locale, so the decimal separator follows it.
	 */
	public String get_sample_rate_string() {
		String ret;
		int sample_rate;

		// DSD file types: the stored rate is scaled by 16 for display
		if ((this.file_type == FinalData.file_type.file_type_dsf)
				|| (this.file_type == FinalData.file_type.file_type_dff) || (this.file_type == FinalData.file_type.file_type_sacd_dsd)
				|| (this.file_type == FinalData.file_type.file_type_sacd_dst)) {
			// For example, a stored 176400 becomes 2822400, which takes the MHZ branch below.
			sample_rate = this.sample_rate * 16;
		} else
			sample_rate = this.sample_rate;

		// The first matching branch wins: values of a million and up use four decimals in MHZ,
		// non-whole kHz values use one decimal, and whole kHz values are printed as integers.
		if (sample_rate >= 1000000)
			ret = String.format("%.4fMHZ", sample_rate / 1000000.0);
		else if ((sample_rate % 1000) != 0)
			ret = String.format("%.1fKHZ", sample_rate / 1000.0);
		else
			ret = String.format("%dKHZ", sample_rate / 1000);

		return ret;
	}

	/**
	 * For example, an mp3 whose bitrate field is 320 gives "320KBit", and a wav file whose sample
	 * size is 24 gives "24Bit".
	 */
	public String get_bit_info_string() {
		String ret;

		// The mp3 file type shows the bitrate in KBit, the DSD types always show "1Bit", and all
		// others show the sample size.
		if (this.file_type == FinalData.file_type.file_type_mp3) {
			ret = String.format("%dKBit", GlobalData.device_instance.bitrate);
		} else if ((this.file_type == FinalData.file_type.file_type_dsf) || (this.file_type == FinalData.file_type.file_type_dff)
				|| (this.file_type == FinalData.file_type.file_type_sacd_dsd) || (this.file_type == FinalData.file_type.file_type_sacd_dst)) {
			ret = "1Bit";
		} else {
			ret = String.format("%dBit", GlobalData.device_instance.sample_size);
		}

		return ret;
	}

	/**
	 * Only the exact, case-sensitive string "CD-ROM" matches; null gives false.
	 */
	public boolean check_cd_rom_uuid(String uuid) {
		boolean ret = false;

		if (uuid != null) {
			if (uuid.equals("CD-ROM"))
				ret = true;
		}

		return ret;
	}

	/**
	 * Returns true when no bluetooth address is stored or when all six stored bytes are zero. The
	 * stored array is set only by SetConfigPlayParam, which always makes it six bytes long.
	 */
	public boolean check_bluetooth_address_is_zero() {
		boolean ret = false;
		byte[] src = { (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 };

		if (this.bluetooth_play_device_address == null)
			ret = true;
		else if (util.CompareByteData(src, 0, this.bluetooth_play_device_address, 0, 6))
			ret = true;

		return ret;
	}

	/**
	 * False both before the thread is created and after tcp_thread_stop has dropped the reference.
	 */
	public boolean check_thread_run() {
		if (this.tcpThread == null)
			return false;

		return this.tcpThread.isAlive();
	}

	// Each function level requires a minimum device firmware version
	public boolean check_support_func(int function_id) {
		// Thresholds are checked from the newest firmware down; any function_id at or below a
		// level passes once sw_version reaches that level's value. For example, sw_version
		// 24012600 supports ids up to support_touch_enable, and ids above support_tidal_connect never pass.
		if ((function_id <= FinalData.func_list.support_tidal_connect) && (this.sw_version >= 24050800))
			return true;

		if ((function_id <= FinalData.func_list.support_custom_radio) && (this.sw_version >= 24022200))
			return true;

		if ((function_id <= FinalData.func_list.support_disk_search) && (this.sw_version >= 24012601))
			return true;

		if ((function_id <= FinalData.func_list.support_touch_enable) && (this.sw_version >= 24012600))
			return true;

		if ((function_id <= FinalData.func_list.support_cd) && (this.sw_version >= 24011000))
			return true;

		if ((function_id <= FinalData.func_list.support_baidu) && (this.sw_version >= 23111500))
			return true;

		if ((function_id <= FinalData.func_list.support_favorite) && (this.sw_version >= 23101800))
			return true;

		// Reached when no threshold matched. For example, any sw_version below 23101800 makes
		// every function_id fail, as does any id above support_tidal_connect.
		return false;
	}

	/**
	 * Sends a stop for whichever search is running (id 0 matches any), then resets the existing
	 * SearchData instead of discarding it.
	 */
	public void search_clear() {
		this.search_stop(0);

		if (this.search_data != null) {
			this.search_data.search_id = 0;
			this.search_data.search_state = 0;
			this.search_data.item_list = null;
			this.search_data.cache_item_list = null;
		}
	}

	/**
	 * Each call replaces search_data with a new object, so any results still cached for the old
	 * search are dropped along with it.
	 */
	public void search_start(String search, String category, String sort) {
		// A search that is still running is stopped on the device first, so that its later results
		// don't use the id that is about to be replaced.
		if ((this.search_data != null) && (this.search_data.search_state == 1)) {
			TcpPacket.TcpPacketSetDiskSearchStop(this.search_data.search_id);
		}

		// Seeded from the current time; the new search's id is set up from the random int passed
		// to init.
		Random random = new Random(System.currentTimeMillis());

		this.search_data = new SearchData();
		this.search_data.init(random.nextInt());
		this.search_data.search_state = 1;

		TcpPacket.TcpPacketSetDiskSearchStart(this.search_data.search_id, search, category, sort);
	}

	/**
	 * Only sends the stop packet. search_state stays 1 until SetSearchEnd accepts the matching end
	 * message.
	 */
	public void search_stop(int search_id) {
		if ((this.search_data == null) || (this.search_data.search_state != 1))
			return;

		// A non-zero id stops the search only if it is still the current one; 0 stops any running
		// search.
		if ((search_id != 0) && (this.search_data.search_id != search_id))
			return;

		TcpPacket.TcpPacketSetDiskSearchStop(this.search_data.search_id);
	}

	/**
	 * The local field is updated before the packet is sent, and nothing is sent when the value is
	 * unchanged. When the device later echoes the same volume through SetConfigParam, no
	 * vol_update is raised.
	 */
	public void SetVolValue(byte vol) {
		synchronized (mutex) {
			if (vol != this.vol) {
				this.vol = vol;
				TcpPacket.TcpPacketSetDeviceVol(vol);
			}
		}
	}

	/**
	 * Works like SetVolValue: the local field changes first, and a packet goes out only on an
	 * actual change.
	 */
	public void SetMute(byte mute) {
		synchronized (mutex) {
			if (mute != this.mute) {
				this.mute = mute;
				TcpPacket.TcpPacketSetDeviceMute(mute);
			}
		}
	}

	/**
	 * Layout: 2-byte device type, 4-byte device id, 4-byte hardware version, 4-byte software
	 * version, 1-byte DAC flag, 1-byte DAC type, 16 bytes in all. Returns false without changing
	 * anything when the packet belongs to a different device.
	 */
	public boolean SetConfigData(ByteBuffer buffer) {
		synchronized (mutex) {
			// 16 bytes is the fixed size of the layout read below.
			if (buffer.limit() < (2 + 4 + 4 + 4 + 1 + 1)) {
				return false;
			}

			short device_type = buffer.getShort();
			int device_id = buffer.getInt();

			// The short is widened to int before the comparison, so it must equal the int type
			// copied from the DeviceItem.
			if ((device_type != this.device_type) || (device_id != this.device_id))
				return false;

			this.hw_version = buffer.getInt();
			this.sw_version = buffer.getInt();

			if (buffer.get() == 1)
				this.has_dac = true;
			else
				this.has_dac = false;

			this.dac_type = buffer.get();

			return true;
		}
	}

	/**
	 * Reads 16 setting bytes from offsets 0 to 15, skips to offset 32, then reads volume, mute,
	 * close_lcd and play mode, so at least 36 bytes are needed. Changes are sorted into three
	 * groups, and each group raises its own message at most once per call.
	 */
	public boolean SetConfigParam(ByteBuffer buffer) {
		byte play_mode;
		boolean config_changed = false;
		boolean play_mode_changed = false;
		boolean vol_changed = false;

		synchronized (mutex) {
			if (buffer.limit() < 36) {
				return false;
			}

			byte cur_lang = buffer.get();
			byte auto_play = buffer.get();
			byte backlight_time = buffer.get();
			byte brightness = buffer.get();
			byte dsd_mode = buffer.get();
			byte dts_mode = buffer.get();
			byte pcm_filter = buffer.get();
			byte dsd_filter = buffer.get();
			byte change_song_mode = buffer.get();
			byte repeat_mod = buffer.get();
			byte repeat_times = buffer.get();
			byte hdmi_polar = buffer.get();
			byte dac_sync_mode = buffer.get();
			byte usb_dsd_mode = buffer.get();
			byte relay_mute = buffer.get();
			byte vu_meter_type = buffer.get();

			((Buffer) buffer).position(32);

			// The absolute position(32) above skips bytes 16 to 31. These are the padding that
			// GetDataConfig writes after the same 16 settings.
			byte vol = buffer.get();
			byte mute = buffer.get();
			byte close_lcd = buffer.get();

			play_mode = buffer.get();

			// Each field is compared before it is assigned, so a packet identical to the stored
			// state raises no message at all.
			if (this.cur_lang != cur_lang) {
				this.cur_lang = cur_lang;
				config_changed = true;
			}

			if (this.auto_play != auto_play) {
				this.auto_play = auto_play;
				config_changed = true;
			}

			if (this.backlight_time != backlight_time) {
				this.backlight_time = backlight_time;
				config_changed = true;
			}

			if (this.brightness != brightness) {
				this.brightness = brightness;
				config_changed = true;
			}

			if (this.dsd_mode != dsd_mode) {
				this.dsd_mode = dsd_mode;
				config_changed = true;
			}

			if (this.dts_mode != dts_mode) {
				this.dts_mode = dts_mode;
				config_changed = true;
			}

			if (this.pcm_filter != pcm_filter) {
				this.pcm_filter = pcm_filter;
				config_changed = true;
			}

			if (this.dsd_filter != dsd_filter) {
				this.dsd_filter = dsd_filter;
				config_changed = true;
			}

			if (this.change_song_mode != change_song_mode) {
				this.change_song_mode = change_song_mode;
				config_changed = true;
			}

			if (this.repeat_mod != repeat_mod) {
				this.repeat_mod = repeat_mod;
				config_changed = true;
			}

			if (this.repeat_times != repeat_times) {
				this.repeat_times = repeat_times;
				config_changed = true;
			}

			if (this.hdmi_polar != hdmi_polar) {
				this.hdmi_polar = hdmi_polar;
				config_changed = true;
			}

			if (this.relay_mute != relay_mute) {
				this.relay_mute = relay_mute;
				config_changed = true;
			}

			if (this.dac_sync_mode != dac_sync_mode) {
				this.dac_sync_mode = dac_sync_mode;
				config_changed = true;
			}

			if (this.usb_dsd_mode != usb_dsd_mode) {
				this.usb_dsd_mode = usb_dsd_mode;
				config_changed = true;
			}

			if (this.vu_meter_type != vu_meter_type) {
				this.vu_meter_type = vu_meter_type;
				config_changed = true;
			}

			// Volume and mute changes count as vol_changed, not config_changed, so a volume-only
			// packet sends vol_update but not device_state_update.
			if (this.vol != vol) {
				this.vol = vol;
				vol_changed = true;
			}

			if (this.mute != mute) {
				this.mute = mute;
				vol_changed = true;
			}

			if (this.close_lcd != close_lcd) {
				this.close_lcd = close_lcd;
				config_changed = true;
			}

			if (this.play_mode != play_mode) {
				this.play_mode = play_mode;
				play_mode_changed = true;
			}

			// Messages are posted while mutex is still held, in this order: play mode change,
			// volume, then general state.
			if (play_mode_changed)
				GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.device_play_mode_change));

			if (vol_changed)
				GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.vol_update));

			if (config_changed)
				GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.device_state_update));

			return true;
		}
	}

	/**
	 * Layout: play_mode, play_status, file_type, sample_size (1 byte each), then sample_rate,
	 * bitrate, play_time and total_time (4 bytes each). Title, artist and album follow, each as a
	 * 2-byte length plus UTF-8 bytes. The tail depends on the mode. Local and baidu modes have an
	 * is_play_list byte, then either two favorite-list ints or partition id, dir type, a
	 * 1-byte-length uuid, a 2-byte-length path and an is_fav byte. Bluetooth mode has a 6-byte bluetooth
	 * address and a 2-byte-length name. Other modes have no tail.
	 */
	public boolean SetConfigPlayParam(ByteBuffer buffer) {
		byte play_mode;
		byte play_status;
		byte is_play_list = 0;
		byte file_type;
		byte sample_size;
		int sample_rate;
		int bitrate;
		int play_time;
		int total_time;

		boolean config_changed = false;
		boolean play_time_changed = false;
		boolean play_mode_changed = false;

		int partition_id = 0;
		byte dir_type = 0;
		byte[] bluetooth_address = null;

		String read_file_title = null;
		String read_file_artist = null;
		String read_file_album = null;
		String read_partition_uuid = null;
		String read_file_path = null;
		String read_bluetooth_device_name = null;
		boolean is_fav = false;
		int favorite_list_id = 0;
		int favorite_list_play_id = 0;

		synchronized (mutex) {
			// 26 covers the 20 fixed bytes (four single bytes and four ints), the 2-byte title
			// length and, in the next check, the artist and album length fields.
			if (buffer.limit() < 26) {
				return false;
			}

			play_mode = buffer.get();

			play_status = buffer.get();
			file_type = buffer.get();
			sample_size = buffer.get();

			sample_rate = buffer.getInt();

			bitrate = buffer.getInt();

			play_time = buffer.getInt();
			total_time = buffer.getInt();

			try {
				short len = buffer.getShort();
				// The extra 4 bytes keep room for the artist and album length shorts that follow
				// the title. For example, with position 22, a title length of 10 and a limit of
				// 35, 22 + 10 + 4 = 36 > 35, so the method fails.
				if ((buffer.position() + len + 4) > buffer.limit())	{
					return false;
				}	

				if (len > 0) {
					read_file_title = new String(buffer.array(), buffer.position(), len, "UTF-8");
					((Buffer) buffer).position(buffer.position() + len);
				}

				len = buffer.getShort();
				// The extra 2 bytes keep room for the album length short that follows.
				if ((buffer.position() + len + 2) > buffer.limit())	{
					return false;
				}	

				if (len > 0) {
					read_file_artist = new String(buffer.array(), buffer.position(), len, "UTF-8");
					((Buffer) buffer).position(buffer.position() + len);
				}

				len = buffer.getShort();
				// A zero-length string leaves its read_ variable null. The change checks below
				// then compare against null, not against an empty string.
				if ((buffer.position() + len) > buffer.limit())	{
					return false;
				}							

				if (len > 0) {
					read_file_album = new String(buffer.array(), buffer.position(), len, "UTF-8");
					((Buffer) buffer).position(buffer.position() + len);
				}

				if ((play_mode == FinalData.player_mode.player_mode_local) || (play_mode == FinalData.player_mode.player_mode_baidu)) {
					is_play_list = buffer.get();

					if (is_play_list != 0) {
						// Both list ids are 4-byte ints, 8 bytes in all.
						if ((buffer.position() + 8) > buffer.limit())	{
							return false;
						}	
						
						favorite_list_id = buffer.getInt();
						favorite_list_play_id = buffer.getInt();
					} else {
						// 8 covers the fixed parts of this branch: 4-byte partition id, 1-byte dir
						// type, 1-byte uuid length and the 2-byte path length read after the uuid.
						if ((buffer.position() + 8) > buffer.limit())	{
							return false;
						}						
						
						partition_id = buffer.getInt();
						dir_type = buffer.get();
						len = buffer.get();
						
						// The uuid length is a single byte, unlike the 2-byte lengths used for the
						// other strings in this packet.
						if ((buffer.position() + len) > buffer.limit())	{
							return false;
						}	

						if (len > 0) {
							read_partition_uuid = new String(buffer.array(), buffer.position(), len, "UTF-8");
							((Buffer) buffer).position(buffer.position() + len);
							util.LogInfo("read_partition_uuid:" + read_partition_uuid);
						}

						len = buffer.getShort();
						
						if ((buffer.position() + len) > buffer.limit())	{
							return false;
						}	

						if (len > 0) {
							read_file_path = new String(buffer.array(), buffer.position(), len, "UTF-8");
							((Buffer) buffer).position(buffer.position() + len);
							util.LogInfo("read_file_path:" + read_file_path);
						}						

						if ((buffer.position() + 1) > buffer.limit())	{
							return false;
						}	 	
						
						if (buffer.get() == 1)
							is_fav = true;
						else
							is_fav = false;
					}
				} else if (play_mode == FinalData.player_mode.player_mode_bluetooth) {
					// 8 covers the 6-byte address plus the 2-byte name length.
					if ((buffer.position() + 8) > buffer.limit())	{
						return false;
					}	

					bluetooth_address = new byte[6];
					System.arraycopy(buffer.array(), buffer.position(), bluetooth_address, 0, 6);
					((Buffer) buffer).position(buffer.position() + 6);
					
					len = buffer.getShort();
					
					if ((buffer.position() + len) > buffer.limit())	{
						return false;
					}	
					
					if (len > 0) {
						read_bluetooth_device_name = new String(buffer.array(), buffer.position(), len, "UTF-8");
						((Buffer) buffer).position(buffer.position() + len);
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return false;
			}

			// Integer division truncates, so a received 125999 is stored as 125. Changes smaller
			// than 1000 therefore raise no play_state_update.
			play_time /= 1000;
			total_time /= 1000;

			// Play status and the two times count as play-state changes; format, rate and tag
			// changes count as play-info changes.
			if (play_status != this.play_status) {
				play_time_changed = true;
				this.play_status = play_status;
			}

			if (file_type != this.file_type) {
				config_changed = true;
				this.file_type = file_type;
			}

			if (sample_size != this.sample_size) {
				config_changed = true;
				this.sample_size = sample_size;
			}

			if (sample_rate != this.sample_rate) {
				config_changed = true;
				this.sample_rate = sample_rate;
			}

			if (bitrate != this.bitrate) {
				config_changed = true;
				this.bitrate = bitrate;
			}

			if (play_time != this.play_time) {
				play_time_changed = true;
				this.play_time = play_time;
			}

			if (total_time != this.total_time) {
				play_time_changed = true;
				this.total_time = total_time;
			}

			// Strings are compared with util.CompareStringData, and a new String is stored only
			// when they differ.
			if (util.CompareStringData(this.file_title, read_file_title) == false) {
				this.file_title = (read_file_title == null ? null : new String(read_file_title));
				config_changed = true;
			}

			if (util.CompareStringData(this.file_artist, read_file_artist) == false) {
				this.file_artist = (read_file_artist == null ? null : new String(read_file_artist));
				config_changed = true;
			}

			if (util.CompareStringData(this.file_album, read_file_album) == false) {
				this.file_album = (read_file_album == null ? null : new String(read_file_album));
				config_changed = true;
			}

			// Partition, path and favorite fields are only updated in local and baidu modes; other modes
			// leave the last values in place.
			if ((play_mode == FinalData.player_mode.player_mode_local) || (play_mode == FinalData.player_mode.player_mode_baidu)) {
				if (this.is_play_list != is_play_list) {
					this.is_play_list = is_play_list;
					config_changed = true;
				}

				if (is_play_list == 0) {
					if (this.cur_partition != partition_id) {
						this.cur_partition = partition_id;
						config_changed = true;
					}

					if (this.cur_dir_type != dir_type) {
						this.cur_dir_type = dir_type;
						config_changed = true;
					}

					if (util.CompareStringData(this.file_path, read_file_path) == false) {
						this.file_path = (read_file_path == null ? null : new String(read_file_path));
						// Must run after file_path is assigned, because parse_file_path derives
						// file_dir_path and file_name from the new value.
						parse_file_path();
						config_changed = true;
					}

					if (util.CompareStringData(this.partition_uuid, read_partition_uuid) == false) {
						this.partition_uuid = (read_partition_uuid == null ? null : new String(read_partition_uuid));
						config_changed = true;
					}

					if (this.is_fav != is_fav) {
						this.is_fav = is_fav;
						config_changed = true;
					}
				} else {
					if (this.cur_fav_list_id != favorite_list_id) {
						this.cur_fav_list_id = favorite_list_id;
						config_changed = true;
					}

					if (this.cur_fav_list_play_id != favorite_list_play_id) {
						this.cur_fav_list_play_id = favorite_list_play_id;
						config_changed = true;
					}
				}
			}

			// Runs in every mode. Outside bluetooth mode the parsed name and address are null, so any
			// stored bluetooth device is cleared and counts as a change.
			if (util.CompareStringData(this.bluetooth_play_device_name, read_bluetooth_device_name) == false) {
				this.bluetooth_play_device_name = (read_bluetooth_device_name == null ? null : new String(
						read_bluetooth_device_name));
				config_changed = true;
			}

			// The 6-byte address is copied again, so the stored array doesn't share storage with
			// the parse-time array.
			if (util.CompareByteData(this.bluetooth_play_device_address, 0, bluetooth_address, 0, 6) == false) {
				if (bluetooth_address == null)
					this.bluetooth_play_device_address = null;
				else {
					this.bluetooth_play_device_address = new byte[6];
					System.arraycopy(bluetooth_address, 0, this.bluetooth_play_device_address, 0, 6);
				}
				config_changed = true;
			}

			// Play mode is assigned last, after all the mode-dependent fields, so readers that
			// lock mutex see consistent data once the mode-change message is posted.
			if (play_mode != this.play_mode) {
				this.play_mode = play_mode;
				play_mode_changed = true;				
			}
		
			if (play_mode_changed)
				GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.device_play_mode_change));	

			if (config_changed)
				GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.play_info_update));

			if (play_time_changed)
				GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.play_state_update));

			return true;
		}
	}

	/**
	 * Layout: 1-byte status, 4-byte sample rate, then play time and total time as 4-byte ints; the
	 * times are divided by 1000 as in SetConfigPlayParam. Unlike there, a status change raises
	 * both play_state_update and play_info_update.
	 */
	public boolean SetPlayParam(ByteBuffer buffer) {
		byte play_status;
		int sample_rate;
		int play_time;
		int total_time;

		boolean config_changed = false;
		boolean play_time_changed = false;

		synchronized (mutex) {
			if (buffer.limit() < 9) {
				return false;
			}

			play_status = buffer.get();
			sample_rate = buffer.getInt();
			play_time = buffer.getInt();
			total_time = buffer.getInt();

			play_time /= 1000;
			total_time /= 1000;

			if (play_status != this.play_status) {
				play_time_changed = true;
				config_changed = true;
				this.play_status = play_status;
			}

			if (sample_rate != this.sample_rate) {
				config_changed = true;
				this.sample_rate = sample_rate;
			}

			if (play_time != this.play_time) {
				play_time_changed = true;
				this.play_time = play_time;
			}

			if (total_time != this.total_time) {
				play_time_changed = true;
				this.total_time = total_time;
			}

			if (play_time_changed)
				GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.play_state_update));

			if (config_changed)
				GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.play_info_update));

			return true;
		}
	}

	/**
	 * Layout: 2-byte count, then for each partition a 4-byte id, a 1-byte uuid length and uuid,
	 * and a 1-byte name length and name. update_partition_list is sent even when the list is
	 * unchanged.
	 */
	public boolean SetCurPartitionList(ByteBuffer buffer) {
		short size;
		int i;

		synchronized (mutex) {

			if (buffer.limit() < 2) {
				return false;
			}

			size = buffer.getShort();
			PartitionItem[] item_list;

			if (size != 0) {
				try {
					item_list = new PartitionItem[size];

					for (i = 0; i < size; i++) {
						if (buffer.limit() < 6) {
							return false;
						}

						item_list[i] = new PartitionItem();
						item_list[i].partition_id = buffer.getInt();

						byte len = buffer.get();

						// The extra byte keeps room for the name length byte read next.
						if ((buffer.position() + len + 1) > buffer.limit())	{
							return false;
						}	
						
						if (len > 0) {
							item_list[i].partition_uuid = new String(buffer.array(), buffer.position(), len, "UTF-8");
							((Buffer) buffer).position(buffer.position() + len);
						}

						len = buffer.get();
						
						if ((buffer.position() + len) > buffer.limit())	{
							return false;
						}	

						if (len > 0) {
							item_list[i].partition_name = new String(buffer.array(), buffer.position(), len, "UTF-8");
							((Buffer) buffer).position(buffer.position() + len);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return false;
				}
			} else {
				item_list = null;
			}

			// Assigned only after every entry has been read, so a failure part-way through keeps
			// the previous list.
			this.partition_list = item_list;

			GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.update_partition_list));

			return true;
		}
	}

	/**
	 * Layout: 4-byte random id, 1-byte partition name length and name, 2-byte entry count, then
	 * for each entry a file type byte, a fav type byte and a 2-byte-length name.
	 */
	public boolean SetDirFileList(ByteBuffer buffer) {
		int random_id;
		short size;
		short partition_name_size;
		String partition_name = "";
		int i;

		synchronized (mutex) {
			// 7 is the size with an empty partition name: 4 + 1 + 2.
			if (buffer.limit() < 7) {
				return false;
			}

			random_id = buffer.getInt();
			// The single byte is sign-extended into the short. Only a positive length reads a
			// name; otherwise the name stays "".
			partition_name_size = buffer.get();

			if (partition_name_size > 0) {
				if (buffer.limit() < (2 + partition_name_size)) {
					return false;
				}

				try {
					partition_name = new String(buffer.array(), buffer.position(), partition_name_size, "UTF-8");
					((Buffer) buffer).position(buffer.position() + partition_name_size);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return false;
				}
			}

			// A count of zero or less stores null for dir_file_list.
			size = buffer.getShort();
			FileItem[] item_list;

			if (size > 0) {
				try {
					item_list = new FileItem[size];

					for (i = 0; i < size; i++) {
						if (buffer.limit() < 4) {
							return false;
						}

						item_list[i] = new FileItem();
						item_list[i].file_type = buffer.get();
						item_list[i].fav_type = buffer.get();

						short len = buffer.getShort();

						if ((buffer.position() + len) > buffer.limit())	{
							return false;
						}	
						
						if (len > 0) {
							item_list[i].file_name = new String(buffer.array(), buffer.position(), len, "UTF-8");
							((Buffer) buffer).position(buffer.position() + len);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return false;
				}
			} else {
				item_list = null;
			}

			// The list, its random id and its partition name are replaced together and only on
			// success; a truncated reply leaves all three as they were.
			this.dir_file_list = item_list;
			this.dir_file_random_id = random_id;
			this.dir_file_partition_name = partition_name;

			GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.update_file_list));

			return true;
		}
	}

	/**
	 * Layout: 1-byte count, then for each list a 4-byte id and a 2-byte-length name. A count of
	 * zero or less clears favorite_list to null.
	 */
	public boolean SetFavoriteList(ByteBuffer buffer) {
		byte size;
		int i;

		synchronized (mutex) {
			if (buffer.limit() < 1) {
				return false;
			}

			size = buffer.get();

			FavoriteList[] item_list;

			if (size > 0) {
				try {
					item_list = new FavoriteList[size];

					for (i = 0; i < size; i++) {
						// 6 is the fixed part of each entry: the 4-byte id plus the 2-byte name
						// length.
						if ((buffer.position() + 6) > buffer.limit()) {
							return false;
						}

						item_list[i] = new FavoriteList();
						item_list[i].favorite_id = buffer.getInt();

						short len = buffer.getShort();

						if ((buffer.position() + len) > buffer.limit()) {
							return false;
						}

						if (len > 0) {
							item_list[i].favorite_list_name = new String(buffer.array(), buffer.position(), len, "UTF-8");
							((Buffer) buffer).position(buffer.position() + len);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return false;
				}
			} else {
				item_list = null;
			}

			this.favorite_list = item_list;

			GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.update_favorite_list));

			return true;
		}
	}

	/**
	 * Layout: 4-byte list id, 2-byte count, then for each song a 2-byte-length partition uuid, a
	 * 2-byte-length file path and a 1-byte exist flag. The list id and the songs are replaced
	 * together, only on success.
	 */
	public boolean SetFavoriteMusicList(ByteBuffer buffer) {
		int favorite_music_list_id;
		short size;
		int i;

		synchronized (mutex) {
			if (buffer.limit() < 6) {
				return false;
			}

			favorite_music_list_id = buffer.getInt();
			size = buffer.getShort();

			FavoriteMusic[] item_list;

			if (size > 0) {
				try {
					item_list = new FavoriteMusic[size];

					for (i = 0; i < size; i++) {
						// 5 covers the two length shorts plus the exist byte when both strings are
						// empty.
						if ((buffer.position() + 5) > buffer.limit()) {
							return false;
						}

						item_list[i] = new FavoriteMusic();

						short len = buffer.getShort();

						if ((buffer.position() + len) > buffer.limit()) {
							return false;
						}

						if (len > 0) {
							item_list[i].partition_uuid = new String(buffer.array(), buffer.position(), len, "UTF-8");
							((Buffer) buffer).position(buffer.position() + len);
						}

						// 3 covers the path length short and the trailing exist byte.
						if ((buffer.position() + 3) > buffer.limit()) {
							return false;
						}

						len = buffer.getShort();

						if ((buffer.position() + len) > buffer.limit()) {
							return false;
						}

						if (len > 0) {
							item_list[i].file_path = new String(buffer.array(), buffer.position(), len, "UTF-8");
							((Buffer) buffer).position(buffer.position() + len);
						}

						item_list[i].exist = buffer.get();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return false;
				}
			} else {
				item_list = null;
			}

			this.favorite_music_list_id = favorite_music_list_id;
			this.favorite_music_list = item_list;

			GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.update_favorite_music_list));

			return true;
		}
	}

	public boolean SetAddFavoriteList(ByteBuffer buffer) {
		return SetOptionFavoriteList(buffer, MsgType.device_message.add_fav_list_failed);
	}

	public boolean SetDelFavoriteList(ByteBuffer buffer) {
		return SetOptionFavoriteList(buffer, MsgType.device_message.delete_fav_list_failed);
	}

	public boolean SetRenameFavoriteList(ByteBuffer buffer) {
		return SetOptionFavoriteList(buffer, MsgType.device_message.rename_fav_list_failed);
	}

	/**
	 * Shared by the add, delete and rename replies: a 2-byte result followed by the same
	 * favorite-list layout that SetFavoriteList reads. The list is replaced and
	 * update_favorite_list is sent whatever the result; msg_id is posted afterwards only for a
	 * negative result. All three wrappers return true in both cases.
	 */
	public boolean SetOptionFavoriteList(ByteBuffer buffer, int msg_id) {
		short result;
		byte size;
		int i;

		synchronized (mutex) {
			if (buffer.limit() < 3) {
				return false;
			}

			result = buffer.getShort();
			util.LogInfo(String.format("result1:%d", result));

			size = buffer.get();

			FavoriteList[] item_list;

			if (size > 0) {
				try {
					item_list = new FavoriteList[size];

					for (i = 0; i < size; i++) {
						if ((buffer.position() + 6) > buffer.limit()) {
							return false;
						}

						item_list[i] = new FavoriteList();
						item_list[i].favorite_id = buffer.getInt();

						short len = buffer.getShort();

						if ((buffer.position() + len) > buffer.limit()) {
							return false;
						}

						if (len > 0) {
							item_list[i].favorite_list_name = new String(buffer.array(), buffer.position(), len, "UTF-8");
							((Buffer) buffer).position(buffer.position() + len);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return false;
				}
			} else {
				item_list = null;
			}

			// A zero or negative count clears favorite_list to null.
			this.favorite_list = item_list;

			GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.update_favorite_list));

			util.LogInfo(String.format("result:%d", result));

			// A negative result reports that the operation failed
			if (result < 0) {
				GlobalData.send_msg(util.gen_msg_intent(msg_id));
				return true;
			}

			return true;
		}
	}

	/**
	 * Needs no mutex because it reads only the 2-byte result and changes no fields; negative
	 * selects the failure message.
	 */
	public boolean SetAddFavoriteMusic(ByteBuffer buffer) {
		short result;

		if (buffer.limit() < 2) {
			return false;
		}

		result = buffer.getShort();

		if (result < 0)
			GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.add_favorite_music_failed));
		else
			GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.add_favorite_music));

		return true;
	}

	public boolean SetDelFavoriteMusic(ByteBuffer buffer) {
		short result;

		if (buffer.limit() < 2) {
			return false;
		}

		result = buffer.getShort();

		if (result < 0)
			GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.delete_favorite_music_failed));
		else
			GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.delete_favorite_music));

		return true;
	}

	/**
	 * Forwards the device's 4-byte message id as the "msg_id" extra of a show_device_msg intent,
	 * without reading any more of the buffer.
	 */
	public boolean SetDeviceMsg(ByteBuffer buffer) {
		int msg_id;

		if (buffer.limit() < 4) {
			return false;
		}

		msg_id = buffer.getInt();

		Intent intent = util.gen_msg_intent(MsgType.device_message.show_device_msg);
		intent.putExtra("msg_id", msg_id);

		GlobalData.send_msg(intent);

		return true;
	}

	/**
	 * Returns the name of the first list with a matching id. It gives "" when the list is null or
	 * the id is absent, and null when that entry arrived with an empty name.
	 */
	public String GetFavoriteListName(int list_id) {
		synchronized (mutex) {
			if (this.favorite_list == null)
				return "";

			int i = 0;
			while (i < this.favorite_list.length) {
				if (this.favorite_list[i].favorite_id == list_id)
					return this.favorite_list[i].favorite_list_name;

				i += 1;
			}
		}

		return "";
	}

	/**
	 * A leading 0 byte means the load failed and clears both lists. Any other value is followed by
	 * two consecutive radio item lists.
	 */
	public boolean SetRadioHomeData(ByteBuffer buffer) {
		synchronized (mutex) {
			if (buffer.limit() < 1) {
				return false;
			}

			if (buffer.get() == 0) {
				this.radio_category_list = null;
				this.radio_area_list = null;

				util.LogInfo("received load home failed");

				GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.load_radio_home_failed));
				return true;
			}

			// Both lists are read one after the other from the same buffer. If the first read
			// stops early, the second starts wherever reading stopped, and either list may end up
			// null even though success is still reported.
			this.radio_category_list = read_radio_item_list(buffer);
			this.radio_area_list = read_radio_item_list(buffer);

			util.LogInfo("received load home success");

			GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.load_radio_home_success));
			return true;
		}
	}

	/**
	 * Layout: 4-byte type, 4-byte list id, 4-byte count, then count names, each with a 2-byte
	 * length. The result replaces radio_data_list only when parsing succeeds.
	 */
	public boolean SetRadioListData(ByteBuffer buffer) {
		int types;
		int list_id;
		int count;

		synchronized (mutex) {
			if (buffer.limit() < 12) {
				return false;
			}

			types = buffer.getInt();
			list_id = buffer.getInt();
			count = buffer.getInt();

			String[] name_list;

			if (count > 0) {
				// Each name needs at least its 2-byte length field. For example, with 10 bytes
				// remaining, any count above 5 is rejected before the array is allocated.
				if (count > (buffer.remaining() / 2)) {
					return false;
				}

				try {
					name_list = new String[count];
					for (int i = 0; i < count; i++) {

						if (buffer.limit() < (2 + 2 + 2)) {
							return false;
						}

						short len = buffer.getShort();
						
						if ((buffer.position() + len) > buffer.limit())	{
							return false;
						}	
						
						if (len > 0) {
							name_list[i] = new String(buffer.array(), buffer.position(), len, "UTF-8");
							((Buffer) buffer).position(buffer.position() + len);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return false;
				}
			} else {
				name_list = null;
			}

			this.radio_data_list = new RadioDataList();
			this.radio_data_list.list_id = list_id;
			this.radio_data_list.list_type = types;
			this.radio_data_list.radio_name = name_list;

			util.LogInfo("received load home success");

			GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.load_radio_list_success));
			return true;
		}
	}

	/**
	 * Returns null for a count of zero or less, for a count too large for the remaining bytes, and
	 * for a truncated entry. A zero-length name leaves that item's name null.
	 */
	private RadioItem[] read_radio_item_list(ByteBuffer buffer) {

		if (buffer.limit() < 4) {
			return null;
		}

		int item_num = 0;
		RadioItem[] item_list;
		int i;

		item_num = buffer.getInt();
		if (item_num <= 0) {
			return null;
		}

		// Each item needs at least 6 bytes (a 4-byte id plus a 2-byte length). With 60 bytes
		// remaining, a count of 11 or more is rejected.
		if (item_num > (buffer.remaining() / 6)) {
			return null;
		}

		try {
			item_list = new RadioItem[item_num];
			for (i = 0; i < item_num; i++) {

				if ((buffer.position() + 6) > buffer.limit()) {
					return null;
				}

				item_list[i] = new RadioItem();
				item_list[i].id = buffer.getInt();

				short len = buffer.getShort();

				if ((buffer.position() + len) > buffer.limit()) {
					return null;
				}

				if (len > 0) {
					item_list[i].name = new String(buffer.array(), buffer.position(), len, "UTF-8");
					((Buffer) buffer).position(buffer.position() + len);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		return item_list;
	}

	/**
	 * Layout: 2-byte count, then for each device a 6-byte address, 4-byte sample rate, 2-byte
	 * codec id, 1-byte channel count, 1-byte state and a 2-byte-length name.
	 */
	public boolean SetBluetoothDeviceList(ByteBuffer buffer) {
		int size;
		int i;

		synchronized (mutex) {

			if (buffer.limit() < 2) {
				return false;
			}

			size = buffer.getShort();

			BluetoothDeviceItem[] item_list;

			if (size > 0) {
				try {
					item_list = new BluetoothDeviceItem[size];

					for (i = 0; i < size; i++) {
						// 16 is the fixed part of one entry: 6 + 4 + 2 + 1 + 1 + 2.
						if ((buffer.position() + 16) > buffer.limit()) {
							return false;
						}

						item_list[i] = new BluetoothDeviceItem();

						item_list[i].address = new byte[6];
						System.arraycopy(buffer.array(), buffer.position(), item_list[i].address, 0, 6);
						((Buffer) buffer).position(buffer.position() + 6);

						item_list[i].sample_rate = buffer.getInt();
						item_list[i].codec_id = buffer.getShort();
						item_list[i].channel_num = buffer.get();
						item_list[i].state = buffer.get();

						short len = buffer.getShort();

						if ((buffer.position() + len) > buffer.limit()) {
							return false;
						}

						if (len > 0) {
							item_list[i].name = new String(buffer.array(), buffer.position(), len, "UTF-8");
							((Buffer) buffer).position(buffer.position() + len);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return false;
				}
			} else {
				item_list = null;
			}

			this.bluetooth_device_list = item_list;

			GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.load_bluetooth_device_list_success));

			return true;
		}
	}

	/**
	 * Layout: 2-byte-length current card name, 2-byte count, then for each card a 4-byte PCM
	 * format, a 4-byte DSD format and a 2-byte-length name. device_sound_card_info_update is sent
	 * only when the current name or the list actually changed.
	 */
	public boolean SetSoundCardInfo(ByteBuffer buffer) {
		String new_cur_sound_card = "";
		int i;
		SoundCardItem[] new_sound_card_list;
		short new_sound_card_list_size;
		boolean changed = false;

		synchronized (mutex) {
			try {
				if (buffer.limit() < 2) {
					return false;
				}
				
				short len = buffer.getShort();
				
				if ((buffer.position() + len) > buffer.limit())	{
					return false;
				}	
				
				if (len > 0) {
					new_cur_sound_card = new String(buffer.array(), buffer.position(), len, "UTF-8");
					((Buffer) buffer).position(buffer.position() + len);
				}
				
				if ((buffer.position() + 2) > buffer.limit())	{
					return false;
				}	

				new_sound_card_list_size = buffer.getShort();

				if (new_sound_card_list_size > 0) {
					new_sound_card_list = new SoundCardItem[new_sound_card_list_size];

					for (i = 0; i < new_sound_card_list_size; i++) {
						// 10 is the fixed part of one card: 4 + 4 + 2.
						if ((buffer.position() + 10) > buffer.limit())	{
							return false;
						}	
						
						new_sound_card_list[i] = new SoundCardItem();
						new_sound_card_list[i].pcm_format = buffer.getInt();
						new_sound_card_list[i].dsd_format = buffer.getInt();

						len = buffer.getShort();
						
						if ((buffer.position() + len) > buffer.limit())	{
							return false;
						}			

						if (len > 0) {
							new_sound_card_list[i].name = new String(buffer.array(), buffer.position(), len, "UTF-8");
							((Buffer) buffer).position(buffer.position() + len);
						}
					}
				} else {
					new_sound_card_list = null;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return false;
			}

			// new_cur_sound_card starts as "", so cur_sound_card is never set to null here, and
			// CheckSoundCardDsd can compare against it.
			if (this.cur_sound_card.equals(new_cur_sound_card) == false) {
				this.cur_sound_card = new_cur_sound_card;
				changed = true;
			}

			// compare_sound_card_list compares entry by entry in order, so the same cards in a
			// different order count as a change.
			if (compare_sound_card_list(new_sound_card_list, this.sound_card_list) == false) {
				this.sound_card_list = new_sound_card_list;
				changed = true;
			}

			if (changed) {
				GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.device_sound_card_info_update));
			}

			return true;
		}
	}
	
	/**
	 * Layout: 2-byte count, 2-byte maximum count, then for each share a 1-byte id followed by
	 * server, workgroup, user and password, each with a 2-byte length.
	 */
	public boolean SetCifsList(ByteBuffer buffer) {
		int size;
		int i;

		synchronized (mutex) {
			try {

				if (buffer.limit() < 4) {
					return false;
				}

				// cifs_max_num is written as soon as it is read, so it updates even when a later
				// entry is truncated and the list is left unchanged.
				size = buffer.getShort();
				this.cifs_max_num = buffer.getShort();

				CifsItem[] item_list;

				if (size > 0) {
					item_list = new CifsItem[size];

					for (i = 0; i < size; i++) {
						// 9 is the minimum size of one entry: the id byte plus four empty length
						// fields.
						if ((buffer.position() + 9) > buffer.limit()) {
							return false;
						}

						item_list[i] = new CifsItem();
						item_list[i].cifs_id = buffer.get();

						short len = buffer.getShort();

						if ((buffer.position() + len) > buffer.limit()) {
							return false;
						}

						if (len > 0) {
							item_list[i].server = new String(buffer.array(), buffer.position(), len, "UTF-8");
							((Buffer) buffer).position(buffer.position() + len);
						}
						
						len = buffer.getShort();

						if ((buffer.position() + len) > buffer.limit()) {
							return false;
						}

						if (len > 0) {
							item_list[i].workgroup = new String(buffer.array(), buffer.position(), len, "UTF-8");
							((Buffer) buffer).position(buffer.position() + len);
						}
						
						len = buffer.getShort();

						if ((buffer.position() + len) > buffer.limit()) {
							return false;
						}

						if (len > 0) {
							item_list[i].user = new String(buffer.array(), buffer.position(), len, "UTF-8");
							((Buffer) buffer).position(buffer.position() + len);
						}
						
						len = buffer.getShort();

						if ((buffer.position() + len) > buffer.limit()) {
							return false;
						}

						if (len > 0) {
							item_list[i].password = new String(buffer.array(), buffer.position(), len, "UTF-8");
							((Buffer) buffer).position(buffer.position() + len);
						}
					}
				} else {
					item_list = null;
				}

				this.cifs_item_list = item_list;	

				GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.receive_cifs_list));

				return true;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * Stores the 4-byte result and notifies without checking its value.
	 */
	public boolean SetUpgradeQueryResult(ByteBuffer buffer) {
		synchronized (mutex) {
			if (buffer.limit() < 4) {
				return false;
			}

			this.upgrade_query_result = buffer.getInt();
			util.LogInfo("upgrade_query_result:" + this.upgrade_query_result);

			GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.upgrade_query_result));

			return true;
		}
	}
	
	/**
	 * Stores the single state byte as received and always notifies.
	 */
	public boolean SetPlayerSwitchState(ByteBuffer buffer) {
		synchronized (mutex) {
			if (buffer.limit() < 1) {
				return false;
			}

			this.player_switch_state = buffer.get();

			GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.update_player_switch_state));

			return true;
		}		
	}

	/**
	 * Stores the mode byte as received and always notifies.
	 */
	public boolean SetBaiduAuthMode(ByteBuffer buffer) {
		synchronized (mutex) {
			if (buffer.limit() < 1) {
				return false;
			}

			this.baidu_auth_mode = buffer.get();

			GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.update_baidu_auth_mode));

			return true;
		}
	}
	
	/**
	 * Layout: 2-byte-length account name followed by a 4-byte VIP state.
	 */
	public boolean SetBaiduAuthInfo(ByteBuffer buffer) {
		synchronized (mutex) {
			try {
				if (buffer.limit() < 2) {
					return false;
				}
				
				short len = buffer.getShort();
				
				if ((buffer.position() + len) > buffer.limit())	{
					return false;
				}			

				// With a zero-length name, baidu_auth_name keeps its previous value instead of
				// being cleared.
				if (len > 0) {
					this.baidu_auth_name = new String(buffer.array(), buffer.position(), len, "UTF-8");
					((Buffer) buffer).position(buffer.position() + len);
				}

				if ((buffer.position() + 4) > buffer.limit())	{
					return false;
				}			
				
				this.baidu_vip_state = buffer.getInt();

				GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.update_baidu_auth_info));

				return true;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return false;
			}
		}
	}
	
	/**
	 * Same entry layout as SetDirFileList but with no partition name: 4-byte random id, 2-byte
	 * count, then type, fav type and 2-byte-length name per file.
	 */
	public boolean SetBaiduFileList(ByteBuffer buffer) {
		int random_id;
		short size;
		int i;

		synchronized (mutex) {
			if (buffer.limit() < 6) {
				return false;
			}

			random_id = buffer.getInt();
			size = buffer.getShort();

			FileItem[] item_list;

			if (size != 0) {
				try {
					item_list = new FileItem[size];

					for (i = 0; i < size; i++) {
						if (buffer.limit() < 4) {
							return false;
						}

						item_list[i] = new FileItem();
						item_list[i].file_type = buffer.get();
						item_list[i].fav_type = buffer.get();

						short len = buffer.getShort();

						if ((buffer.position() + len) > buffer.limit())	{
							return false;
						}	

						if (len > 0) {
							item_list[i].file_name = new String(buffer.array(), buffer.position(), len, "UTF-8");
							((Buffer) buffer).position(buffer.position() + len);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return false;
				}
			} else {
				item_list = null;
			}

			this.baidu_file_list = item_list;
			this.baidu_file_random_id = random_id;

			GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.baidu_list_update_file_list));

			return true;
		}
	}
	
	/**
	 * Closes the current search only if it is running and its id matches. disk_search_end is
	 * posted with the id as "scan_id" in every case, so receivers must check that id themselves.
	 */
	public boolean SetSearchEnd(ByteBuffer buffer) {
		int search_id;

		synchronized (mutex) {
			if (buffer.limit() < 4) {
				return false;
			}

			search_id = buffer.getInt();

			if ((this.search_data != null) && (this.search_data.search_state == 1)
					&& (this.search_data.search_id == search_id)) {

				// Results that were cached but not yet flushed by SetSearchResult are merged and
				// sorted before the search is marked finished.
				if (this.search_data.cache_item_list != null) {
					this.search_data.item_list.addAll(this.search_data.cache_item_list);
					this.search_data.sort();
					this.search_data.cache_item_list = null;					
				}

				// State 2 stops search_stop from sending anything more for this search.
				this.search_data.search_state = 2;
			}
			
			util.LogInfo(String.format("search end:%d", search_id));

			Intent intent = util.gen_msg_intent(MsgType.device_message.disk_search_end);
			intent.putExtra("scan_id", search_id);

			GlobalData.send_msg(intent);

			return true;
		}
	}

	/**
	 * Layout: 4-byte search id, 2-byte-length partition uuid, 1-byte file type and 2-byte-length
	 * path; 9 bytes is the size with both strings empty.
	 */
	public boolean SetSearchResult(ByteBuffer buffer) {
		int search_id;
		byte file_type;
		String partition_uuid = null;
		String file_path = null;

		synchronized (mutex) {
			if (buffer.limit() < 9) {
				return false;
			}

			try {
				search_id = buffer.getInt();
				short len = buffer.getShort();
				
				if ((buffer.position() + len) > buffer.limit())	{
					return false;
				}	

				if (len > 0) {
					partition_uuid = new String(buffer.array(), buffer.position(), len, "UTF-8");
					((Buffer) buffer).position(buffer.position() + len);
				}

				file_type = buffer.get();
				len = buffer.getShort();
				
				if ((buffer.position() + len) > buffer.limit())	{
					return false;
				}	

				if (len > 0) {
					file_path = new String(buffer.array(), buffer.position(), len, "UTF-8");
					((Buffer) buffer).position(buffer.position() + len);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return false;
			}

			// Results are accepted whenever the id matches, whatever the search state. Results for
			// an old or unknown id are parsed and then dropped.
			if ((this.search_data != null) && (this.search_data.search_id == search_id)) {
				SearchItem item = new SearchItem();
				item.file_path = file_path;
				item.partition_uuid = partition_uuid;
				item.file_type = file_type;
				
				if (this.search_data.cache_item_list == null)
					this.search_data.cache_item_list = new ArrayList<SearchItem>();
				
				this.search_data.cache_item_list.add(item);

				util.LogInfo(String.format("search result:%d:%s:%s", search_id, partition_uuid, file_path));

				// Cached results are flushed to the list at most once per second
				long system_time = System.currentTimeMillis();
				if (system_time >= (this.search_data.search_send_time + 1000)) {
					if (this.search_data.cache_item_list != null) {
						this.search_data.item_list.addAll(this.search_data.cache_item_list);
						this.search_data.sort();
						this.search_data.cache_item_list = null;
						
						GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.disk_search_result));	
					}
					
					this.search_data.search_send_time = System.currentTimeMillis();
				}
			}

			return true;
		}
	}

	public String[] GetSoundCardList() {
		synchronized (mutex) {
			if (this.sound_card_list == null)
				return null;

			String[] ret = new String[this.sound_card_list.length];
			int i = 0;
			while (i < this.sound_card_list.length) {
				// The built-in card's device name is replaced by a localized label, so these
				// strings are for display and can't be matched against cur_sound_card.
				if (this.sound_card_list[i].name.equals(FinalData.sys_info.hx600_default_sound_card_name))
					ret[i] = GlobalData.main_context.getString(R.string.build_in_sound_card);
				else
					ret[i] = this.sound_card_list[i].name;

				i += 1;
			}

			return ret;
		}
	}

	/**
	 * Returns true only when the card named by cur_sound_card is in the list and its dsd_format is
	 * non-zero; an unknown current card gives false.
	 */
	public boolean CheckSoundCardDsd() {
		synchronized (mutex) {
			if (this.sound_card_list == null)
				return false;

			int i = 0;
			while (i < this.sound_card_list.length) {
				if (this.sound_card_list[i].name.equals(this.cur_sound_card)) {
					if (this.sound_card_list[i].dsd_format == 0)
						return false;
					else
						return true;
				}

				i += 1;
			}
		}

		return false;
	}

	/**
	 * Two null arrays count as equal, a null and a non-null array do not. Otherwise the arrays
	 * must have the same length and the same pcm_format, dsd_format and name at each index.
	 */
	private boolean compare_sound_card_list(SoundCardItem[] src, SoundCardItem[] dest) {
		if ((src == null) && (dest != null))
			return false;

		if ((src != null) && (dest == null))
			return false;

		if ((src == null) && (dest == null))
			return true;

		if (src.length != dest.length)
			return false;

		int i;

		for (i = 0; i < src.length; i++) {
			if (src[i].pcm_format != dest[i].pcm_format)
				return false;

			if (src[i].dsd_format != dest[i].dsd_format)
				return false;

			if (src[i].name.equals(dest[i].name) == false)
				return false;
		}

		return true;
	}

	/**
	 * Splits file_path at its last '/'. For example, "/music/a.flac" gives file_dir_path "/music/"
	 * and file_name "a.flac"; a path with no slash leaves both null.
	 */
	private void parse_file_path() {
		if (this.file_path == null) {
			this.file_dir_path = null;
			this.file_name = null;
		} else {
			int index = this.file_path.lastIndexOf("/");

			if (index < 0) {
				this.file_dir_path = null;
				this.file_name = null;
			} else {
				this.file_name = this.file_path.substring(index + 1);
				// The directory part keeps its trailing slash, because the substring ends at index
				// + 1.
				this.file_dir_path = this.file_path.substring(0, index + 1);
				util.LogInfo(String.format("file_dir_path:%s", this.file_dir_path));
				util.LogInfo(String.format("file_name:%s", this.file_name));
			}
		}
	}

	/**
	 * Writes the 16 settings in the same order SetConfigParam reads them and pads with zeros up to
	 * 32 bytes. The buffer is returned with position 32 and is not flipped, so callers must use
	 * array() or flip it themselves.
	 */
	public ByteBuffer GetDataConfig() {
		ByteBuffer buffer;

		synchronized (mutex) {
			buffer = ByteBuffer.allocate(32);
			buffer.order(ByteOrder.BIG_ENDIAN);
			((Buffer) buffer).clear();

			buffer.put(this.cur_lang);
			buffer.put(this.auto_play);
			buffer.put(this.backlight_time);
			buffer.put(this.brightness);
			buffer.put(this.dsd_mode);
			buffer.put(this.dts_mode);
			buffer.put(this.pcm_filter);
			buffer.put(this.dsd_filter);
			buffer.put(this.change_song_mode);
			buffer.put(this.repeat_mod);
			buffer.put(this.repeat_times);
			buffer.put(this.hdmi_polar);
			buffer.put(this.dac_sync_mode);
			buffer.put(this.usb_dsd_mode);
			buffer.put(this.relay_mute);
			buffer.put(this.vu_meter_type);

			while (buffer.position() < 32)
				buffer.put((byte) 0);
		}

		return buffer;
	}

	/**
	 * Clears the thread's run flag, waits at most 500 ms for it to end, then drops the reference
	 * whether or not it ended. Runs under mutex, so it waits for any parser that currently holds
	 * the lock.
	 */
	private void tcp_thread_stop() {
		synchronized (mutex) {
			if (this.tcpThread == null)
				return;

			this.tcpThread.thread_run = false;
			try {
				this.tcpThread.join(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			this.tcpThread = null;
		}
	}

	/**
	 * The thread is stopped before the client and server connections are closed.
	 */
	public void DeviceDestroy() {
		this.tcp_thread_stop();

		NetworkPacket.TcpClientClose();
		NetworkPacket.TcpServerClose();
	}
	
	/**
	 * When cifs_id is negative, returns true if any share uses this server. Otherwise returns true
	 * only if a share with a different id uses it, so editing share 3 on its own server doesn't
	 * count as a duplicate.
	 */
	public boolean check_cifs_exist(String server, int cifs_id) {
		synchronized (mutex) {
			if ((this.cifs_item_list == null) || (this.cifs_item_list.length <= 0))
				return false;			
			
			int i = 0;
			while (i < this.cifs_item_list.length) {
				// The server string is the receiver of equals, so a share whose server arrived
				// empty (and so stayed null) can't match here.
				if (this.cifs_item_list[i].server.equals(server)) {
					if (cifs_id < 0)
						return true;
					else if (cifs_id != this.cifs_item_list[i].cifs_id)
						return true;
				}
				
				i += 1;
			}
		}

		return false;
	}
}
