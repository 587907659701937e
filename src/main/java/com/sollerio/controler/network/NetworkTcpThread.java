package com.sollerio.controler.network;

import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.util.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NetworkTcpThread extends Thread{
    public volatile boolean thread_run = false;
    public int data_size;
    public int data_type;
    public int data_buffer_size;

    public boolean read_head = false;
    private ByteBuffer tcp_head_buf = null;
    private ByteBuffer tcp_data_buf = null;

    public NetworkTcpThread() {
        tcp_head_buf = ByteBuffer.allocate(8);
        tcp_head_buf.order(ByteOrder.BIG_ENDIAN);
        tcp_head_buf.clear();
        read_head = true;
        thread_run = true;
        tcp_data_buf = ByteBuffer.allocate(data_buffer_size);
    }

    public void run() {
        boolean b_init_rtn = init_data();
        if(!b_init_rtn) {
            GlobalData.send_msg(util.gen_msg_intent(33619974));
            return;
        }
        GlobalData.send_msg(util.gen_msg_intent(33619973));
        reset_read_packet();

        while(thread_run) {
            if(NetworkPacket.check_tcp_connect() != 1) { break;}
            if(!read_packet()) { continue; }
            parse_data(data_type, data_size);
        }

        util.LogInfo("tcp thread exit");
        GlobalData.send_msg(util.gen_msg_intent(50397185));
        if(thread_run) {thread_run = false;}
    }

    private boolean init_data() {
        boolean b_rtn = true;
        long loop_time = System.currentTimeMillis() + NetworkPacket.REQUEST_TCP_CONNECT_TIMEOUT*2;

        reset_read_packet();
        TcpPacket.TcpPacketGetDeviceConfig();
        if(!read_specific_packet(1129611265, loop_time)) return false;

        reset_read_packet();
        TcpPacket.TcpPacketGetDeviceParam();
        if(!read_specific_packet(1129611266, loop_time)) return false;
        TcpPacket.TcpPacketSetSupportCD();
        TcpPacket.TcpPacketSetAppVer();

        reset_read_packet();
        TcpPacket.TcpPacketGetAlbumPic();
        if(!read_specific_packet(1129611269, loop_time)) return false;

        reset_read_packet();
        TcpPacket.TcpPacketGetFavoriteList();
        if(!read_specific_packet(1129611273, loop_time)) return false;

        reset_read_packet();
        TcpPacket.TcpPacketGetPlayParam();
        if(!read_specific_packet(1129611267, loop_time)) return false;

        reset_read_packet();
        TcpPacket.TcpPacketSendGetSoundCardInfo();
        if(!read_specific_packet(1129611285, loop_time)) return false;
        reset_read_packet();
        TcpPacket.TcpPacketSendGetCifsList();
        if(!read_specific_packet(1129611286, loop_time)) return false;

        return b_rtn;
    }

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
            if(tcp_data_buf.capacity() < data_size) {
                tcp_data_buf = ByteBuffer.allocate(data_size);
            }
            else {
                tcp_data_buf.clear();
            }
            tcp_data_buf.order(ByteOrder.BIG_ENDIAN);
            read_head = false;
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
            tcp_data_buf.flip();
            tcp_data_buf.order(ByteOrder.BIG_ENDIAN);
            read_head = true;
            return true;
        }
    }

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

    private boolean parse_data(int type, int length) {
        boolean rtn = true;
        switch(type) {
            case 1129627649:
                rtn = GlobalData.device_instance.SetDeviceMsg(tcp_data_buf);
                break;
            case 1129627650:
                rtn = GlobalData.device_instance.SetSearchResult(tcp_data_buf);
                break;
            case 1129627651:
                rtn = GlobalData.device_instance.SetSearchEnd(tcp_data_buf);
                break;
            case 1129611265:
                rtn = GlobalData.device_instance.SetConfigData(tcp_data_buf);
                break;
            case 1129611266:
                rtn = GlobalData.device_instance.SetConfigParam(tcp_data_buf);
                break;
            case 1129611267:
                rtn = GlobalData.device_instance.SetConfigPlayParam(tcp_data_buf);
                break;
            case 1129611268:
                rtn = GlobalData.device_instance.SetPlayParam(tcp_data_buf);
                break;
            case 1129611269:
                GlobalData.device_instance.album_bitmap.set_pic_info(tcp_data_buf);
                break;
            case 1129611270:
                GlobalData.device_instance.album_bitmap.set_pic_data(tcp_data_buf);
                break;
            case 1129611271:
                rtn = GlobalData.device_instance.SetCurPartitionList(tcp_data_buf);
                break;
            case 1129611272:
                rtn = GlobalData.device_instance.SetDirFileList(tcp_data_buf);
                break;
            case 1129611273:
                rtn = GlobalData.device_instance.SetFavoriteList(tcp_data_buf);
                break;
            case 1129611274:
                rtn = GlobalData.device_instance.SetFavoriteMusicList(tcp_data_buf);
                break;
            case 1129611275:
                rtn = GlobalData.device_instance.SetAddFavoriteList(tcp_data_buf);
                break;
            case 1129611276:
                rtn = GlobalData.device_instance.SetDelFavoriteList(tcp_data_buf);
                break;
            case 1129611277:
                rtn = GlobalData.device_instance.SetRenameFavoriteList(tcp_data_buf);
                break;
            case 1129611278:
                rtn = GlobalData.device_instance.SetAddFavoriteMusic(tcp_data_buf);
                break;
            case 1129611279:
            case 1129611280:
                rtn = GlobalData.device_instance.SetDelFavoriteMusic(tcp_data_buf);
                break;
            case 1129611281:
                rtn = GlobalData.device_instance.SetRadioHomeData(tcp_data_buf);
                break;
            case 1129611282:
            case 1129611283:
                rtn = GlobalData.device_instance.SetRadioListData(tcp_data_buf);
                break;
            case 1129611284:
                rtn = GlobalData.device_instance.SetBluetoothDeviceList(tcp_data_buf);
                break;
            case 1129611285:
                rtn = GlobalData.device_instance.SetSoundCardInfo(tcp_data_buf);
                break;
            case 1129611286:
                rtn = GlobalData.device_instance.SetCifsList(tcp_data_buf);
                break;
            case 1129611287:
                rtn = GlobalData.device_instance.SetUpgradeQueryResult(tcp_data_buf);
                break;
            case 1129611288:
                rtn = GlobalData.device_instance.SetBaiduAuthMode(tcp_data_buf);
                break;
            case 1129611289:
                rtn = GlobalData.device_instance.SetBaiduAuthInfo(tcp_data_buf);
                break;
            case 1129611290:
                rtn = GlobalData.device_instance.SetBaiduFileList(tcp_data_buf);
                break;
            case 1129611291:
                rtn = GlobalData.device_instance.SetPlayerSwitchState(tcp_data_buf);
                break;
            default:
                rtn = false;
                break;
        }
        return rtn;
    }
}
