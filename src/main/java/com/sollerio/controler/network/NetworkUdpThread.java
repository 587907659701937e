/*
 * Polls the UDP socket on its own thread, sends a device-find packet through UdpPacket every 5000
 * ms, and turns three kinds of device replies into app messages through GlobalData.send_msg. Each
 * buffer from recv_udp_packet starts with the sender's IPv4 address and port in little-endian
 * order. A big-endian header of type and payload length follows, then the payload.
 */
package com.sollerio.controler.network;

import android.content.Intent;

import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.msg.MsgType;
import com.sollerio.controler.util.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NetworkUdpThread extends Thread {
    public volatile boolean thread_run = false;
    private ByteBuffer recv_buf = null;
    private long device_find_time = 0;

    public NetworkUdpThread() {
        // The capacity caps one received datagram at 1478 bytes, counting the 12-byte prefix and
        // header.
        recv_buf = ByteBuffer.allocate(1478);
        recv_buf.order(ByteOrder.LITTLE_ENDIAN);
        // Set to now so the first find request goes out on the first loop pass.
        device_find_time = System.currentTimeMillis();
        thread_run = true;
    }

    public void run() {
        try{sleep(100);}catch(InterruptedException e) {e.printStackTrace();}

        while(thread_run) {
            check_device_find();
            int rtn;
            // Reset on each pass because the previous pass switched the buffer to big-endian for
            // the header.
            recv_buf.order(ByteOrder.LITTLE_ENDIAN);
            // The 500 ms receive timeout bounds how long a pass waits, and so how late a due find
            // request or a stop is noticed.
            rtn = NetworkPacket.recv_udp_packet(recv_buf, 500);
            if(rtn <= 0) { continue; }
            // 12 bytes is the minimum: 4 for the sender IP, 2 for the port, 4 for the type and 2
            // for the length.
            if(recv_buf.limit() < 12) { continue; }

            // sender address is little endian, packet header is big endian
            int sender_ip = recv_buf.getInt();
            short sender_port = recv_buf.getShort();
            recv_buf.order(ByteOrder.BIG_ENDIAN);
            int recv_type = recv_buf.getInt();
            short recv_len = recv_buf.getShort();

            switch(recv_type) {
                case NetworkCmd.server_travel_cmd.rsp_device_state:
                    parse_device_state(sender_ip, sender_port, recv_len);
                    break;
                case NetworkCmd.remote_ctrl_cmd.cmd_rsp_device_online:
                    parse_device_online(sender_ip, sender_port, recv_len);
                    break;
                case NetworkCmd.remote_ctrl_cmd.cmd_rsp_device_offline:
                    parse_device_offline(sender_ip, sender_port, recv_len);
                    break;
            }
        }
    }

    private void check_device_find() {
        if(System.currentTimeMillis() < device_find_time) {return;}
        UdpPacket.send_device_find();
        // Stepping the schedule by 5000 instead of restarting from now means that after a 12 s
        // stall, requests go out on consecutive passes until the schedule catches up.
        device_find_time += 5000;
    }

    private void parse_device_online(int sender_ip, short sender_port, int recv_len) {
        // 12 payload bytes: type 2, id 4, address 4, port 2.
        if(recv_len < 12) { return;}

        short device_type = recv_buf.getShort();
        int device_id = recv_buf.getInt();
        int server_ip = recv_buf.getInt();
        short server_port = recv_buf.getShort();

        Intent msg = util.gen_msg_intent(MsgType.service_message.device_online);
        msg.putExtra("device_type", (int)device_type);
        msg.putExtra("device_id", device_id);
        msg.putExtra("device_ip", server_ip);
        msg.putExtra("device_port", server_port);
        msg.putExtra("recv_ip", sender_ip);
        msg.putExtra("recv_port", sender_port);
        GlobalData.send_msg(msg);
    }

    private void parse_device_offline(int sender_ip, short sender_port, int recv_len) {
        // 6 bytes: a skipped 2-byte field, then the 4-byte id.
        if(recv_len < 6) { return;}

        recv_buf.getShort();
        int sender_id = recv_buf.getInt();

        Intent msg = util.gen_msg_intent(MsgType.service_message.device_offline);
        msg.putExtra("device_id", sender_id);
        GlobalData.send_msg(msg);
    }

    private void parse_device_state(int sender_ip, short sender_port, int recv_len) {
        // 10 bytes: id 4, address 4, port 2; the sender address read by run is not used here.
        if(recv_len < 10) { return;}

        int device_id = recv_buf.getInt();
        int server_ip = recv_buf.getInt();
        short server_port = recv_buf.getShort();

        Intent msg = util.gen_msg_intent(MsgType.main_message.device_state);
        msg.putExtra("device_id", device_id);
        msg.putExtra("device_ip", server_ip);
        msg.putExtra("device_port", server_port);
        GlobalData.send_msg(msg);
    }
}
