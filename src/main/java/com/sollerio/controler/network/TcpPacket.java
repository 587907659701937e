/*
 * Builds the command packets this client sends over its TCP link to the device, and hands each one
 * off to be sent. Each public static method lays out its arguments as a big-endian payload, or
 * passes no payload, and calls TcpPacketSendCmd. TcpPacketSendCmd puts an 8-byte header in front,
 * made of the command id and the payload length, and passes the result to
 * NetworkPacket.send_tcp_packet. Strings are encoded as UTF-8 and preceded by their byte length.
 * Nothing is returned: if a method rejects its input, or the wifi or TCP check fails, the command
 * is dropped without any signal. Some commands are sent only when GlobalData.device_instance
 * reports a matching supported function.
 */
package com.sollerio.controler.network;

import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.util.FinalData;
import com.sollerio.controler.util.util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Has no fields. Each call builds fresh buffers, so calls share no state inside this class.
 */
public class TcpPacket {

	/**
	 * Sends no payload, so the packet is just the 8-byte header with length 0. The other
	 * argument-free methods below work the same way.
	 */
	static public void TcpPacketGetDeviceConfig() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_device_config, null);
	}

	static public void TcpPacketGetDeviceParam() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_device_param, null);
	}

	static public void TcpPacketGetPlayParam() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_play_param, null);
	}

	static public void TcpPacketGetAlbumPic() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_album_pic_info, null);
	}

	/**
	 * The payload is 17 bytes: the one-byte type, then four big-endian ints in the order size,
	 * checksum, pos, size_data. The log line is written before TcpPacketSendCmd checks the
	 * connection, so it appears even when nothing is sent.
	 */
	static public void TcpPacketGetAlbumPicData(byte type, int size, int checksum, int pos, int size_data) {
		ByteBuffer data = ByteBuffer.allocate(17);
		data.order(ByteOrder.BIG_ENDIAN);
		// clear() on a newly allocated buffer changes nothing, because position is already 0 and
		// limit already equals capacity.
		data.clear();
		data.put(type);
		data.putInt(size);
		data.putInt(checksum);
		data.putInt(pos);
		data.putInt(size_data);
		util.LogInfo(String.format("request type:%d size:%d checksum:%08x pos:%d size:%d",
				type, size, checksum, pos, size_data));
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_album_pic_data, data);
	}

	static public void TcpPacketSetDevicePower() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_device_power, null);
	}

	static public void TcpPacketSetDeviceVol(byte vol) {
		// The buffer is left unflipped with position 1; TcpPacketSendCmd relies on that position
		// to find the payload length.
		ByteBuffer data = ByteBuffer.allocate(1);
		data.put(vol);
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_device_vol, data);
	}

	/**
	 * Sent only when check_support_func(support_cd) passes; otherwise the call does nothing.
	 */
	static public void TcpPacketSetSupportCD() {
		if(!GlobalData.device_instance.check_support_func(FinalData.func_list.support_cd))
			return;
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_support_cd, null);
	}

	static public void TcpPacketSetDevicePause() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_device_pause, null);
	}

	static public void TcpPacketSetDeviceForward() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_device_forward, null);
	}

	static public void TcpPacketSetDeviceBackward() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_device_backward, null);
	}

	static public void TcpPacketSetDevicePrev() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_device_prev, null);
	}

	static public void TcpPacketSetDeviceNext() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_device_next, null);
	}

	static public void TcpPacketSetDeviceRepeat() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_device_repeat, null);
	}

	/**
	 * Worked example: path "/a" (2 bytes), name "Hi" (2) and artist "" (0) give 1+2+2+2+2+0 = 9
	 * bytes. The path length field is one byte, while the name and artist length fields are two
	 * bytes each.
	 */
	static public void TcpPacketSetDevicePlayLocal(String path, String name, String artist) {
		byte[] path_array = null;
		byte[] name_array = null;
		byte[] artist_array = null;

		try {
		/*
		 * path song_name artist
		 */
			path_array = path.getBytes("UTF-8");
			name_array = name.getBytes("UTF-8");
			artist_array = artist.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			return;
		}

	/*
	 * 1byte path_len, path
	 * 2byte song_name_len, song_name
	 * 2byte artist_len, artist
	 */

		ByteBuffer data = ByteBuffer.allocate(1 + path_array.length + 2 + name_array.length + 2 + artist_array.length);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		// The cast keeps only the low 8 bits of the byte count, so this field is exact only for
		// paths up to 255 UTF-8 bytes.
		data.put((byte)path_array.length);
		data.put(path_array);

		// Length fields count UTF-8 bytes, not characters. For example, a two-character CJK title
		// writes 6 here.
		data.putShort((short)name_array.length);
		data.put(name_array);

		data.putShort((short)artist_array.length);
		data.put(artist_array);

		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_device_play_local, data);
	}

	/**
	 * The payload is fav_id as a four-byte int, then name and artist, each preceded by a two-byte
	 * length. TcpPacketGetAddFavoriteMusic and TcpPacketGetDelFavoriteMusic use the same layout
	 * with different command ids.
	 */
	static public void TcpPacketSetDevicePlayFavorite(int fav_id, String name, String artist) {
		byte[] name_array = null;
		byte[] artist_array = null;

		try {
			name_array = name.getBytes("UTF-8");
			artist_array = artist.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			return;
		}

		ByteBuffer data = ByteBuffer.allocate(4 + 2 + name_array.length + 2 + artist_array.length);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		data.putInt(fav_id);

		data.putShort((short)name_array.length);
		data.put(name_array);

		data.putShort((short)artist_array.length);
		data.put(artist_array);

		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_device_play_favorite, data);
	}

	/**
	 * Any byte value is passed through unchecked as the single payload byte.
	 */
	static public void TcpPacketSetDeviceMute(byte is_mute) {
		ByteBuffer data = ByteBuffer.allocate(1);
		data.put(is_mute);
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_device_mute, data);
	}

	static public void TcpPacketSetPlayerMode(int mode) {
		// There is no order() call here, but a new ByteBuffer is big-endian by default, so mode
		// still goes out most significant byte first.
		ByteBuffer data = ByteBuffer.allocate(4);
		data.putInt(mode);
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_device_player_mode, data);
	}

	static public void TcpPacketGetPartitionList() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_partition_list, null);
	}

	/**
	 * The payload is dir with a one-byte length, type as an int, page as one byte, then the search
	 * string with a two-byte length. Worked example: dir "/mnt", type 0, page 2 and search "" give
	 * 1+4+4+1+2+0 = 12 bytes.
	 */
	static public void TcpPacketGetDirFileList(String dir, int type, int page, String serach) {
		byte[] dir_array = null;
		byte[] search_array = null;

		try {
			dir_array = dir.getBytes("UTF-8");
			search_array = serach.getBytes("UTF-8");
		} catch(UnsupportedEncodingException e) {
			return;
		}

		ByteBuffer data   = ByteBuffer.allocate(1 + dir_array.length + 4 + 1 + 2 + search_array.length);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		data.put((byte)dir_array.length);
		data.put(dir_array);

		data.putInt(type);

		// page is cast to a byte, so only values 0 to 255 keep their value on the wire.
		data.put((byte)page);

		data.putShort((short)search_array.length);
		data.put(search_array);

		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_file_list, data);
	}

	static public void TcpPacketGetFavoriteList() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_fav_list, null);
	}

	/**
	 * The payload is only list_id, as a four-byte big-endian int.
	 */
	static public void TcpPacketGetFavoriteMusicList(int list_id) {
		ByteBuffer data = ByteBuffer.allocate(4);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		data.putInt(list_id);
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_fav_music_list, data);
	}

	static public void TcpPacketGetAddFavoriteMusic(int list_id, String name, String artist) {
		byte[] name_array = null;
		byte[] artist_array = null;

		try {
			name_array = name.getBytes("UTF-8");
			artist_array = artist.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			return;
		}

		ByteBuffer data = ByteBuffer.allocate(4 + 2 + name_array.length + 2 + artist_array.length);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		data.putInt(list_id);

		data.putShort((short)name_array.length);
		data.put(name_array);

		data.putShort((short)artist_array.length);
		data.put(artist_array);

		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_add_fav_music, data);
	}

	/**
	 * The wire layout matches TcpPacketGetAddFavoriteMusic; only the command id differs.
	 */
	static public void TcpPacketGetDelFavoriteMusic(int list_id, String name, String artist) {
		byte[] name_array = null;
		byte[] artist_array = null;

		try {
			name_array = name.getBytes("UTF-8");
			artist_array = artist.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			return;
		}

		ByteBuffer data = ByteBuffer.allocate(4 + 2 + name_array.length + 2 + artist_array.length);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		data.putInt(list_id);

		data.putShort((short)name_array.length);
		data.put(name_array);

		data.putShort((short)artist_array.length);
		data.put(artist_array);

		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_del_fav_music, data);
	}

	/**
	 * Two big-endian ints, list_id then music_id, 8 bytes in total.
	 */
	static public void TcpPacketGetDelFavoriteMusicId(int list_id, int music_id) {
		ByteBuffer data = ByteBuffer.allocate(4 + 4);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		data.putInt(list_id);
		data.putInt(music_id);

		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_del_fav_music_id, data);
	}

	static public void TcpPacketGetDelFavoriteList(int list_id) {
		ByteBuffer data = ByteBuffer.allocate(4);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		data.putInt(list_id);
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_del_fav_list, data);
	}

	/**
	 * A null list is allowed. It sends only a two-byte zero length, giving a 2-byte payload, which
	 * is the same as an empty string.
	 */
	static public void TcpPacketGetAddFavoriteList(String list) {
		byte[] list_array = null;

		if (list != null) {
			try {
				list_array = list.getBytes("UTF-8");
			}
			catch (UnsupportedEncodingException e) {
				return;
			}
		}

		int list_array_len = list_array != null ? list_array.length : 0;

		ByteBuffer data = ByteBuffer.allocate(2 + list_array_len);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		data.putShort((short)list_array_len);

		if (list_array_len > 0) {
			data.put(list_array);
		}

		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_add_fav_list, data);
	}

	/**
	 * Unlike TcpPacketGetAddFavoriteList, a null name here sends nothing.
	 */
	static public void TcpPacketGetRenameFavoriteList(int list_id, String list_name_new) {
		byte[] list_name_new_array = null;

		if(list_name_new == null)
			return;

		try {
			list_name_new_array = list_name_new.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			return;
		}

		ByteBuffer data = ByteBuffer.allocate(4 + 2 + list_name_new_array.length);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		data.putInt(list_id);

		data.putShort((short)list_name_new_array.length);

		data.put(list_name_new_array);

		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_rename_fav_list, data);
	}

	static public void TcpPacketGetRadioHome() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_radio_home, null);
	}

	/**
	 * page and count are both sent as four-byte ints, while TcpPacketGetBaiduFileList sends count
	 * as a single byte.
	 */
	static public void TcpPacketGetRadioList(int page, int count) {
		ByteBuffer data = ByteBuffer.allocate(4 + 4);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		data.putInt(page);
		data.putInt(count);
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_radio_list, data);
	}

	static public void TcpPacketGetRadioPlayList() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_radio_play_list, null);
	}

	/**
	 * The payload is item as an int, then arg with a two-byte length. A null arg drops the
	 * command.
	 */
	static public void TcpPacketSetRadioPlay(int item, String arg) {
		byte[] arg_array = null;

		if(arg == null)
			return;

		try {
			arg_array = arg.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			return;
		}

		ByteBuffer data = ByteBuffer.allocate(4 + 2 + arg_array.length);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		data.putInt(item);
		data.putShort((short)arg_array.length);
		data.put(arg_array);
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_device_radio_play, data);
	}

	static public void TcpPacketGetBluetoothDeviceList() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_bluetooth_device_list, null);
	}

	static public void TcpPacketGetBaiduAuthMode() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_baidu_auth_mode, null);
	}

	static public void TcpPacketGetBaiduAuthInfo() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_baidu_auth_info, null);
	}

	static public void TcpPacketGetPlayerSwitchState() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_player_switch_state, null);
	}

	/**
	 * The payload is page as an int, count as one byte, then path with a two-byte length. Worked
	 * example: page 1, count 20 and path "/" give 4+1+2+1 = 8 bytes.
	 */
	static public void TcpPacketGetBaiduFileList(int page, int count, String path) {
		byte[] path_array = null;

		try {
			path_array = path.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			return;
		}

		ByteBuffer data   = ByteBuffer.allocate(4 + 1 + 2 + path_array.length);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		data.putInt(page);
		data.put((byte)count);
		data.putShort((short)path_array.length);
		data.put(path_array);

		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_baidu_file_list, data);
	}

	/**
	 * Both strings have two-byte length fields, unlike TcpPacketSetDevicePlayLocal, where the path
	 * length is one byte.
	 */
	static public void TcpPacketSetDevicePlayBaidu(String path, String name) {
		byte[] path_array = null;
		byte[] name_array = null;

		try {
		/*
		 * path song_name
		 */
			path_array = path.getBytes("UTF-8");
			name_array = name.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			return;
		}

	/*
	 * 2byte path_len, path
	 * 2byte song_name_len, song_name
	 */

		ByteBuffer data = ByteBuffer.allocate(2 + path_array.length + 2 + name_array.length);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		data.putShort((short)path_array.length);
		data.put(path_array);

		data.putShort((short)name_array.length);
		data.put(name_array);

		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_device_play_baidu, data);
	}

	static public void TcpPacketSetBluetoothPlayPause() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_bluetooth_play_pause, null);
	}

	static public void TcpPacketSetBluetoothPlayPrev() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_bluetooth_play_prev, null);
	}

	static public void TcpPacketSetBluetoothPlayNext() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_bluetooth_play_next, null);
	}

	/**
	 * address must be exactly 6 bytes; null or any other length sends nothing. The bytes are
	 * copied in array order.
	 */
	static public void TcpPacketSetBluetoothPlay(byte[] address) {
		if(address == null)
			return;

		// Bluetooth address is 6 bytes
		if(address.length != 6)
			return;

		ByteBuffer data   = ByteBuffer.allocate(address.length);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		data.put(address);

		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_bluetooth_play, data);
	}

	/**
	 * Applies the same 6-byte rule as TcpPacketSetBluetoothPlay and sends the same layout under
	 * the delete command.
	 */
	static public void TcpPacketSetBluetoothDelete(byte[] address) {
		if(address == null)
			return;

		// Bluetooth address is 6 bytes
		if(address.length != 6)
			return;

		ByteBuffer data   = ByteBuffer.allocate(address.length);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		data.put(address);

		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_bluetooth_delete, data);
	}

	/**
	 * The buffer from GetDataConfig is passed on unchanged and flipped inside TcpPacketSendCmd, so
	 * it must come back with its position at the end of the written config. A null return sends a
	 * header with length 0.
	 */
	static public void TcpPacketSendDataConfig() {
		ByteBuffer arg = GlobalData.device_instance.GetDataConfig();
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_device_data_config, arg);
	}

	static public void TcpPacketSendGetSoundCardInfo() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_sound_card_list, null);
	}

	static public void TcpPacketSendGetCifsList() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_cifs_list, null);
	}

	static public void TcpPacketSendCifsAdd(String name, String ip_addr, String username, String password) {
		byte[] name_data = null;
		byte[] ip_addr_data = null;
		byte[] username_data = null;
		byte[] password_data = null;
		int size = 0;

		if(name == null || ip_addr == null)
			return;

		try {
			name_data = name.getBytes("UTF-8");
			if(name_data.length <= 0)
				return;
			// size adds up exactly the bytes the writes below put in, so allocate(size) fits the
			// payload with no room left over.
			size += (2 + name_data.length);

			ip_addr_data = ip_addr.getBytes("UTF-8");
			if(ip_addr_data.length <= 0)
				return;
			size += (2 + ip_addr_data.length);

			// length field is always written, even for an empty username
			size += 2;
			if(username != null)
				username_data = username.getBytes("UTF-8");
			if(username_data != null)
				size += username_data.length;

			// length field is always written, even for an empty password
			size += 2;
			if(password != null)
				password_data = password.getBytes("UTF-8");
			if(password_data != null)
				size += password_data.length;
		}
		catch (UnsupportedEncodingException e) {
			return;
		}

		// Fields are written in the order they were counted: name, ip address, username, password,
		// each as a two-byte length followed by its bytes.
		ByteBuffer data   = ByteBuffer.allocate(size);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		if (null != name_data) {
			data.putShort((short) name_data.length);
			data.put(name_data);
		}
		else {
			data.putShort((short)0);
		}

		if (null != ip_addr_data) {
			data.putShort((short) ip_addr_data.length);
			data.put(ip_addr_data);
		}
		else {
			data.putShort((short)0);
		}

		if(null != username_data) {
			data.putShort((short) username_data.length);
			data.put(username_data);
		}
		else {
			data.putShort((short)0);
		}

		if(null != password_data) {
			data.putShort((short) password_data.length);
			data.put(password_data);
		}
		else {
			data.putShort((short)0);
		}

		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_cifs_add, data);
	}

	/**
	 * Uses the same validation and field layout as TcpPacketSendCifsAdd, with the one-byte id
	 * written first; that is why the allocation is 1 + size.
	 */
	static public void TcpPacketSendCifsModify(byte id, String name, String ip_addr, String username, String password) {
		byte[] name_data = null;
		byte[] ip_addr_data = null;
		byte[] username_data = null;
		byte[] password_data = null;
		int size = 0;

		if(name == null || ip_addr == null)
			return;

		try {
			name_data = name.getBytes("UTF-8");
			if(name_data.length <= 0)
				return;
			size += (2 + name_data.length);

			ip_addr_data = ip_addr.getBytes("UTF-8");
			if(ip_addr_data.length <= 0)
				return;
			size += (2 + ip_addr_data.length);

			// length field is always written, even for an empty username
			size += 2;
			if(username != null)
				username_data = username.getBytes("UTF-8");
			if(username_data != null)
				size += username_data.length;

			// length field is always written, even for an empty password
			size += 2;
			if(password != null)
				password_data = password.getBytes("UTF-8");
			if(password_data != null)
				size += password_data.length;
		}
		catch (UnsupportedEncodingException e) {
			return;
		}

		ByteBuffer data   = ByteBuffer.allocate(1 + size);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		data.put(id);

		if (null != name_data) {
			data.putShort((short) name_data.length);
			data.put(name_data);
		}
		else {
			data.putShort((short)0);
		}

		if (null != ip_addr_data) {
			data.putShort((short) ip_addr_data.length);
			data.put(ip_addr_data);
		}
		else {
			data.putShort((short)0);
		}

		if(null != username_data) {
			data.putShort((short) username_data.length);
			data.put(username_data);
		}
		else {
			data.putShort((short)0);
		}

		if(null != password_data) {
			data.putShort((short) password_data.length);
			data.put(password_data);
		}
		else {
			data.putShort((short)0);
		}

		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_cifs_modify, data);
	}

	/**
	 * The payload is only the one-byte id.
	 */
	static public void TcpPacketSendCifsDel(byte id) {
		ByteBuffer data   = ByteBuffer.allocate(1);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		data.put(id);

		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_cifs_del, data);
	}

	/**
	 * A null name sends nothing. The payload is a two-byte length followed by the UTF-8 bytes.
	 */
	static public void TcpPacketSendSetSoundCard(String  name) {
		byte[] name_array = null;

		if(name == null)
			return;

		try {
			name_array = name.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			return;
		}

		ByteBuffer data = ByteBuffer.allocate(2 + name_array.length);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		data.putShort((short)name_array.length);
		data.put(name_array);
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_device_sound_card, data);
	}

	static public void TcpPacketSendUpgradeQuery() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_get_check_upgrade_online, null);
	}

	static public void TcpPacketSendUpgradeStart() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_upgrade_online, null);
	}

	static public void TcpPacketSendRestoreConfig() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_restore_config, null);
	}

	static public void TcpPacketSendRestoreSystem() {
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_restore_system, null);
	}

	/**
	 * Gated on check_support_func(support_touch_enable). The payload is app_ver as a 4-byte int.
	 */
	static public void TcpPacketSetAppVer() {
		if(!GlobalData.device_instance.check_support_func(FinalData.func_list.support_touch_enable))
			return;
		ByteBuffer data   = ByteBuffer.allocate(4);
		data.putInt(FinalData.sys_info.app_ver);
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_app_ver, data);
	}

	/**
	 * Gated on the same support_touch_enable check as TcpPacketSetAppVer. The value sent is time
	 * multiplied by 1000, so 75 goes out as 75000 in four big-endian bytes.
	 */
	static public void TcpPacketSetSeekTime(int time) {
		if(!GlobalData.device_instance.check_support_func(FinalData.func_list.support_touch_enable))
			return;
		ByteBuffer data   = ByteBuffer.allocate(4);
		data.putInt(time * 1000);
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_seek_time, data);
	}

	/**
	 * path, prefix and name must all be non-null and encode to at least one byte, or nothing is
	 * sent. The payload is search_id as an int, then each string with a two-byte length. Worked
	 * example: "/", "a" and "b" give 4+3+3+3 = 13 bytes.
	 */
	static public void TcpPacketSetDiskSearchStart(int search_id, String path, String prefix, String name) {
		byte[] path_data = null;
		byte[] prefix_data = null;
		byte[] name_data= null;
		int size = 0;

		if(path == null || prefix == null || name == null)
			return;

		try {
			path_data = path.getBytes("UTF-8");
			if(path_data.length <= 0)
				return;
			size = 2 + path_data.length;

			prefix_data = prefix.getBytes("UTF-8");
			if(prefix_data.length <= 0)
				return;
			size += (2 + prefix_data.length);

			name_data = name.getBytes("UTF-8");
			if(name_data.length <= 0)
				return;
			size += (2 + name_data.length);
		}
		catch (UnsupportedEncodingException e) {
			return;
		}

		ByteBuffer data   = ByteBuffer.allocate(4 + size);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		data.putInt(search_id);
		data.putShort((short)path_data.length);
		data.put(path_data);
		data.putShort((short)prefix_data.length);
		data.put(prefix_data);
		data.putShort((short)name_data.length);
		data.put(name_data);
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_disk_search_start, data);
	}

	/**
	 * The payload is only search_id, as a four-byte int.
	 */
	static public void TcpPacketSetDiskSearchStop(int search_id) {
		ByteBuffer data   = ByteBuffer.allocate(4);
		data.putInt(search_id);
		TcpPacketSendCmd(NetworkCmd.remote_packet_type.remote_packet_set_disk_search_stop, data);
	}

	/**
	 * This is the single sending path for every method above. It sends only when
	 * wifi_check_connect passes and check_tcp_connect returns exactly 1; otherwise the payload
	 * that was built is thrown away. Callers must pass arg unflipped, with its position at the end
	 * of the written data.
	 */
	static private void TcpPacketSendCmd(int cmd, ByteBuffer arg) {
		if(!NetworkPacket.wifi_check_connect())
			return;
		
		if(NetworkPacket.check_tcp_connect() != 1)
			return;

		int arg_len = 0;
		
		if(arg != null) {
			// flip sets limit to the number of bytes written and position to 0, so limit is the
			// payload length and put(arg) copies from the start. For example,
			// TcpPacketSetDeviceVol leaves position 1, so arg_len is 1.
			arg.flip();
			arg_len = arg.limit();
		}

		// 8 byte header: 4 byte cmd, 4 byte arg length
		ByteBuffer data = ByteBuffer.allocate(8 + arg_len);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();
		data.putInt(cmd);
		data.putInt(arg_len);
		// put(arg) moves arg's position to its limit, so the same buffer would need a rewind
		// before it could be copied again.
		if(arg != null)
			data.put(arg);
		// data is handed over unflipped, with its position at the end, which is the same
		// convention the payload buffers follow here.
		NetworkPacket.send_tcp_packet(data);
	}
}
