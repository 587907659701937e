/*
 * Builds small big-endian UDP datagrams: a device-find query sent to device_port, and device-state
 * and device-connect requests sent to the server. Each begins with a four-byte command and a
 * two-byte payload length, and nothing is sent if the wifi check fails.
 */
package com.sollerio.controler.network;

import com.sollerio.controler.util.FinalData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class UdpPacket {

	static public void send_device_find(){
		if(!NetworkPacket.wifi_check_connect())
			return;

		// 6 bytes: the command int plus a zero payload length.
		ByteBuffer data = ByteBuffer.allocate(6);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		data.putInt(NetworkCmd.remote_ctrl_cmd.cmd_rqt_device_find);
		data.putShort((short)0);

		NetworkPacket.send_udp_packet(data, -1, FinalData.sys_param.device_port);
	}

	static public void send_device_state(int device_id){
		if(!NetworkPacket.wifi_check_connect())
			return;

		ByteBuffer data = ByteBuffer.allocate(10);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		data.putInt(NetworkCmd.server_travel_cmd.req_device_state);
		// 4 is the size of the device id int that follows.
		data.putShort((short)4);
		data.putInt(device_id);

		NetworkPacket.send_udp_to_server(data);
	}

	static public void send_device_connect(int device_id, int server_ip, short client_port){
		if(!NetworkPacket.wifi_check_connect())
			return;

		// 16 bytes: the 4-byte command, the 2-byte length, and the 10 payload bytes written below.
		ByteBuffer data = ByteBuffer.allocate(16);
		data.order(ByteOrder.BIG_ENDIAN);
		data.clear();

		data.putInt(NetworkCmd.server_travel_cmd.req_device_connect);
		// 10 covers the 4-byte device id, the 4-byte address and the 2-byte port.
		data.putShort((short)10);
		data.putInt(device_id);
		data.putInt(server_ip);
		data.putShort(client_port);

		NetworkPacket.send_udp_to_server(data);
	}
}
