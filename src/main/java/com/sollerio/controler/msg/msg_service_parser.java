/*
 * Keeps GlobalData.device_list in step with service broadcasts for device online, offline and list
 * clear. Each case is ignored while the list is null. MainActivity's device adapter is refreshed
 * only when the list call returns true and a main context is set.
 */
package com.sollerio.controler.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sollerio.controler.MainActivity;
import com.sollerio.controler.data.GlobalData;

public class msg_service_parser extends BroadcastReceiver
{
	public msg_service_parser()
	{
		super();
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		int msg = intent.getIntExtra("msg", -1);
		// A service id such as 0x01010002 masks to 0x01010000, and ids that are not one of the
		// three listed are ignored.
		switch (msg&0xFFFF0000)
		{
			case MsgType.service_message.type:
			{
				switch(msg)
				{
					case MsgType.service_message.device_online:
					{
						parse_msg_device_online(intent);
						break;
					}
					case MsgType.service_message.device_offline:
					{
						parse_msg_device_offline(intent);
						break;
					}
					case MsgType.service_message.clear_device_list:
					{
						parse_msg_device_clear(intent);
						break;
					}
				}
				break;
			}			
		}
	}
	private void parse_msg_device_clear(Intent intent)
	{
		// The cast requires main_context to be a MainActivity. As for announcements, nothing is
		// done before the device list exists, and the list is not refreshed without a main context.
		if (GlobalData.device_list == null) return;
		if (GlobalData.device_list.DeviceClear() && GlobalData.main_context != null)
		{
			((MainActivity)GlobalData.main_context).device_adapter.notifyDataSetChanged();
		}	
	}
	private void parse_msg_device_online(Intent intent)
	{
		int device_type = intent.getIntExtra("device_type", 0);
		int device_id = intent.getIntExtra("device_id",0);
		// The last-received address comes from "recv_ip" and "recv_port", and the current one from
		// "device_ip" and "device_port". DeviceOnline takes the current pair before the last pair.
		int last_recv_ip = intent.getIntExtra("recv_ip", 0);
		short last_recv_port = intent.getShortExtra("recv_port", (short)0);
		
		int recv_ip = intent.getIntExtra("device_ip",0);
		short recv_port = intent.getShortExtra("device_port",(short)0);
		if (GlobalData.device_list == null) return;
		if (GlobalData.device_list.DeviceOnline(device_type, device_id, recv_ip, recv_port,last_recv_ip,last_recv_port))
		{
			if(GlobalData.main_context!=null)
			{
				((MainActivity)GlobalData.main_context).device_adapter.notifyDataSetChanged();
			}	
		}
	}
	private void parse_msg_device_offline(Intent intent)
	{
		// A missing "device_id" reads as 0 and is still passed to DeviceOffline.
		int delDeviceID = intent.getIntExtra("device_id", 0);
		if (GlobalData.device_list == null) return;
		if (GlobalData.device_list.DeviceOffline(delDeviceID) && GlobalData.main_context != null)
		{
			((MainActivity)GlobalData.main_context).device_adapter.notifyDataSetChanged();
		}
	}
}
