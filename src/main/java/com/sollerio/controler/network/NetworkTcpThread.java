/*
 * Runs one TCP session with the device on its own thread. run first performs a start-up exchange,
 * sending requests one by one and waiting for each matching response under one shared deadline,
 * then posts success or failure to the app. It then reads packets until the connection check fails
 * or thread_run is cleared, and finally posts tcp_thread_exit. Each packet is an 8-byte big-endian
 * header (type, then payload size) followed by the payload. read_packet assembles a packet in
 * pieces across calls, and parse_data hands the payload buffer to the matching
 * GlobalData.device_instance setter.
 */
package com.sollerio.controler.network;

import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.msg.MsgType;
import com.sollerio.controler.util.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NetworkTcpThread extends Thread{
    /**
     * Cleared by another thread to stop both loops; volatile so the change is seen without
     * locking.
     */
    public volatile boolean thread_run = false;
    /**
     * data_type and data_size hold the last header read; data_size is the payload length in bytes.
     */
    public int data_size;
    public int data_type;
    /**
     * Never assigned here, so it is 0 when the constructor uses it.
     */
    public int data_buffer_size;

    /**
     * True while read_packet is still collecting the 8 header bytes, false while it is collecting
     * the payload.
     */
    public boolean read_head = false;
    private ByteBuffer tcp_head_buf = null;
    private ByteBuffer tcp_data_buf = null;

    public NetworkTcpThread() {
        tcp_head_buf = ByteBuffer.allocate(8);
        tcp_head_buf.order(ByteOrder.BIG_ENDIAN);
        tcp_head_buf.clear();
        read_head = true;
        thread_run = true;
        // With data_buffer_size still 0, this buffer has zero capacity; read_packet replaces it
        // with one of the payload's size on the first non-empty packet.
        tcp_data_buf = ByteBuffer.allocate(data_buffer_size);
    }

    public void run() {
        // On failure the thread ends here without posting tcp_thread_exit; only the failure
        // message is sent.
        boolean b_init_rtn = init_data();
        if(!b_init_rtn) {
            GlobalData.send_msg(util.gen_msg_intent(MsgType.main_message.device_get_init_data_failed));
            return;
        }
        GlobalData.send_msg(util.gen_msg_intent(MsgType.main_message.device_get_init_data_success));
        // Starts the main loop at a fresh header, dropping any partial packet left over from the
        // start-up exchange.
        reset_read_packet();

        while(thread_run) {
            // Any status other than 1 ends the session.
            if(NetworkPacket.check_tcp_connect() != 1) { break;}
            // A false result means a header or payload is still incomplete, and the next pass
            // continues from where this one stopped. The result of parse_data is ignored here,
            // unlike in read_specific_packet.
            if(!read_packet()) { continue; }
            parse_data(data_type, data_size);
        }

        util.LogInfo("tcp thread exit");
        GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.tcp_thread_exit));
        // Marks the thread stopped when the loop ended through a lost connection rather than a
        // cleared flag.
        if(thread_run) {thread_run = false;}
    }

    /**
     * Requests the device state in a fixed order and waits for each response before sending the
     * next request; the first wait that fails aborts the rest and returns false.
     */
    private boolean init_data() {
        boolean b_rtn = true;
        // One deadline covers all seven awaited responses, not each one. With
        // REQUEST_TCP_CONNECT_TIMEOUT at 5000 it is now plus 10000 ms, so if the first six take 9
        // s, the last has 1 s.
        long loop_time = System.currentTimeMillis() + NetworkPacket.REQUEST_TCP_CONNECT_TIMEOUT*2;

        reset_read_packet();
        TcpPacket.TcpPacketGetDeviceConfig();
        if(!read_specific_packet(NetworkCmd.remote_packet_type.remote_packet_rsp_device_config, loop_time)) return false;

        reset_read_packet();
        TcpPacket.TcpPacketGetDeviceParam();
        if(!read_specific_packet(NetworkCmd.remote_packet_type.remote_packet_rsp_device_param, loop_time)) return false;
        // These two sends expect no reply, so no wait follows them.
        TcpPacket.TcpPacketSetSupportCD();
        TcpPacket.TcpPacketSetAppVer();

        reset_read_packet();
        TcpPacket.TcpPacketGetAlbumPic();
        if(!read_specific_packet(NetworkCmd.remote_packet_type.remote_packet_rsp_album_pic_info, loop_time)) return false;

        reset_read_packet();
        TcpPacket.TcpPacketGetFavoriteList();
        if(!read_specific_packet(NetworkCmd.remote_packet_type.remote_packet_rsp_fav_list, loop_time)) return false;

        reset_read_packet();
        TcpPacket.TcpPacketGetPlayParam();
        if(!read_specific_packet(NetworkCmd.remote_packet_type.remote_packet_rsp_play_param, loop_time)) return false;

        reset_read_packet();
        TcpPacket.TcpPacketSendGetSoundCardInfo();
        if(!read_specific_packet(NetworkCmd.remote_packet_type.remote_packet_rsp_sound_card_list, loop_time)) return false;
        reset_read_packet();
        TcpPacket.TcpPacketSendGetCifsList();
        if(!read_specific_packet(NetworkCmd.remote_packet_type.remote_packet_rsp_cifs_list, loop_time)) return false;

        return b_rtn;
    }

    /**
     * Packets of other types that arrive meanwhile are still parsed and applied. Only a packet of
     * the wanted type whose handler returns true ends the wait; unknown types and failed handlers
     * keep it going. Returns false on the deadline, a lost connection or a cleared thread_run.
     */
    private boolean read_specific_packet(int specify_packet, long loop_time) {
        while(thread_run) {
            if(System.currentTimeMillis() > loop_time) {return false;}
            if(NetworkPacket.check_tcp_connect() != 1) {return false;}
            if(!read_packet()) continue;
            if(!parse_data(data_type, data_size)) continue;
            if(data_type == specify_packet) {return true;}
        }
        return false;
    }

    /**
     * Returns true only when a whole packet is ready: once the payload is complete, or right after
     * a header whose size is 0 or negative. Each call asks the native layer only for the bytes
     * still missing, so a header that arrives as 3 and then 5 bytes takes two calls. The native
     * layer must return no more than that, or put throws BufferOverflowException.
     */
    private boolean read_packet() {
        if(read_head) {
            byte[] recv_tmp;
            int need_size = 8 - tcp_head_buf.position();
            recv_tmp = NetworkPacket.recv_tcp_packet(need_size, NetworkPacket.REQUEST_TCP_TIMEOUT);
            if(null == recv_tmp) {
                return false;
            }
            tcp_head_buf.put(recv_tmp);
            if(tcp_head_buf.position() < 8)  {
                return false;
            }
            tcp_head_buf.flip();

            data_type = tcp_head_buf.getInt();
            data_size = tcp_head_buf.getInt();
            tcp_head_buf.clear();
            if(data_size <= 0) {
                return true;
            }
            // The payload buffer only grows: a 200-byte packet after a 1000-byte one reuses the
            // 1000-byte buffer.
            if(tcp_data_buf.capacity() < data_size) {
                tcp_data_buf = ByteBuffer.allocate(data_size);
            }
            else {
                tcp_data_buf.clear();
            }
            tcp_data_buf.order(ByteOrder.BIG_ENDIAN);
            read_head = false;
            // The header is done but the packet is not, so returning false sends the caller round
            // again to read the payload.
            return false;
        }
        else {
            byte[] recv_tmp;
            int need_size = data_size - tcp_data_buf.position();
            recv_tmp = NetworkPacket.recv_tcp_packet(need_size, NetworkPacket.REQUEST_TCP_TIMEOUT);
            if(null == recv_tmp) {return false;}
            tcp_data_buf.put(recv_tmp);
            if(tcp_data_buf.position() < data_size) {
                return false;
            }
            // The flip sets position 0 and limit data_size, so handlers read exactly this payload.
            tcp_data_buf.flip();
            tcp_data_buf.order(ByteOrder.BIG_ENDIAN);
            read_head = true;
            return true;
        }
    }

    /**
     * Discards any partial header or payload and starts over at a header.
     */
    private void reset_read_packet() {
        if(tcp_head_buf != null) {
            tcp_head_buf.clear();
        }
        if(tcp_data_buf != null) {
            tcp_data_buf.clear();
        }
        data_size = 0;
        data_type = 0;
        read_head = true;
    }

    /**
     * Handlers read from tcp_data_buf, which read_packet leaves flipped over the payload; length
     * is not used. The result is true when the handler accepts the data and false for an unknown
     * type, which read_specific_packet uses to keep waiting.
     */
    private boolean parse_data(int type, int length) {
        boolean rtn = true;
        switch(type) {
            case NetworkCmd.remote_packet_type.remote_packet_set_device_msg:
                rtn = GlobalData.device_instance.SetDeviceMsg(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_set_disk_search_result:
                rtn = GlobalData.device_instance.SetSearchResult(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_set_disk_search_end:
                rtn = GlobalData.device_instance.SetSearchEnd(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_device_config:
                rtn = GlobalData.device_instance.SetConfigData(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_device_param:
                rtn = GlobalData.device_instance.SetConfigParam(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_play_param:
                rtn = GlobalData.device_instance.SetConfigPlayParam(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_play_state:
                rtn = GlobalData.device_instance.SetPlayParam(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_album_pic_info:
                // The album picture handlers return nothing, so these two types leave rtn true.
                GlobalData.device_instance.album_bitmap.set_pic_info(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_album_pic_data:
                GlobalData.device_instance.album_bitmap.set_pic_data(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_partition_list:
                rtn = GlobalData.device_instance.SetCurPartitionList(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_file_list:
                rtn = GlobalData.device_instance.SetDirFileList(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_fav_list:
                rtn = GlobalData.device_instance.SetFavoriteList(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_fav_music_list:
                rtn = GlobalData.device_instance.SetFavoriteMusicList(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_add_fav_list:
                rtn = GlobalData.device_instance.SetAddFavoriteList(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_del_fav_list:
                rtn = GlobalData.device_instance.SetDelFavoriteList(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_rename_fav_list:
                rtn = GlobalData.device_instance.SetRenameFavoriteList(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_add_fav_music:
                rtn = GlobalData.device_instance.SetAddFavoriteMusic(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_del_fav_music:
            case NetworkCmd.remote_packet_type.remote_packet_rsp_del_fav_music_id:
                rtn = GlobalData.device_instance.SetDelFavoriteMusic(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_radio_home:
                rtn = GlobalData.device_instance.SetRadioHomeData(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_radio_list:
            case NetworkCmd.remote_packet_type.remote_packet_rsp_radio_play_list:
                rtn = GlobalData.device_instance.SetRadioListData(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_bluetooth_device_list:
                rtn = GlobalData.device_instance.SetBluetoothDeviceList(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_sound_card_list:
                rtn = GlobalData.device_instance.SetSoundCardInfo(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_cifs_list:
                rtn = GlobalData.device_instance.SetCifsList(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_check_upgrade_online:
                rtn = GlobalData.device_instance.SetUpgradeQueryResult(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_baidu_auth_mode:
                rtn = GlobalData.device_instance.SetBaiduAuthMode(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_baidu_auth_info:
                rtn = GlobalData.device_instance.SetBaiduAuthInfo(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_baidu_file_list:
                rtn = GlobalData.device_instance.SetBaiduFileList(tcp_data_buf);
                break;
            case NetworkCmd.remote_packet_type.remote_packet_rsp_player_switch_state:
                rtn = GlobalData.device_instance.SetPlayerSwitchState(tcp_data_buf);
                break;
            default:
                rtn = false;
                break;
        }
        return rtn;
    }
}
