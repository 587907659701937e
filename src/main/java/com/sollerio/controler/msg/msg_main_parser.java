/*
 * Runs the device connection sequence from main-message broadcasts, using state shared through
 * GlobalData and DeviceConnect. A click drops any existing device instance, shows a progress
 * dialog and starts connecting. Connect success sets the TCP type, stops connecting and builds the
 * device instance from DeviceConnect.connect_device. Init success then saves that device and opens
 * DeviceActivity. Each failure step stops or destroys what was started, closes the dialog and
 * shows a toast.
 */
package com.sollerio.controler.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sollerio.controler.DeviceActivity;
import com.sollerio.controler.R;
import com.sollerio.controler.data.DeviceItem;
import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.network.DeviceConnect;
import com.sollerio.controler.network.NetworkPacket;
import com.sollerio.controler.ui.ShowProgressDialog;

public class msg_main_parser extends BroadcastReceiver
{
	@Override
    public void onReceive(Context context, Intent intent)
    {
		int msg = intent.getIntExtra("msg", -1);
		// Only 0x0201xxxx ids reach the inner switch, and unknown ids within that group fall
		// through and do nothing.
		switch (msg&0xFFFF0000)
		{
			case MsgType.main_message.type:
			{
				switch(msg)
				{
					case MsgType.main_message.click_device:
					{
						parse_msg_device_click(context,intent);
						break;
					}
					case MsgType.main_message.device_state:
					{
						parse_msg_device_state(context,intent);
						break;
					}
					case MsgType.main_message.device_connect_success:
					{
						parse_msg_device_connect_success(context,intent);
						break;
					}
					case MsgType.main_message.device_connect_failed:
					{
						parse_msg_device_connect_failed(context,intent);
						break;
					}
					case MsgType.main_message.device_get_init_data_success:
					{
						parse_msg_device_init_success(context,intent);
						break;
					}
					case MsgType.main_message.device_get_init_data_failed:
					{
						parse_msg_device_init_failed(context,intent);
						break;
					}
				}
				break;
			}
		}
	}
	private void parse_msg_device_click(Context context, Intent intent)
	{
		DeviceItem item = (DeviceItem) intent.getSerializableExtra("device");
		// Any earlier device instance is destroyed before a new connection starts, so only one
		// instance exists at a time.
		if (GlobalData.device_instance != null)
		{
			GlobalData.device_instance_destroy();
		}
		ShowProgressDialog.ShowProgressDialog(GlobalData.main_context.getString(R.string.connecting_device));
		DeviceConnect.start_connect(item);
	}
	private void parse_msg_device_state(Context context,Intent intent)
	{
		//device_id device_ip device_port
		int device_id = intent.getIntExtra("device_id",0);
		int device_ip = intent.getIntExtra("device_ip",0);
		// The port travels as a short extra, and a missing ip or port reads as 0.
		short device_port = intent.getShortExtra("device_port",(short)0);
		DeviceConnect.device_state(device_id,device_ip,device_port);
	}
	private void parse_msg_device_connect_success(Context context,Intent intent)
	{
		// The TCP type is set before the device instance is created, and connecting is stopped
		// before the dialog moves on to the data-loading text.
		NetworkPacket.set_tcp_type(intent.getIntExtra("type",0));
		DeviceConnect.stop_connect();
		ShowProgressDialog.UpdateMsg(GlobalData.main_context.getString(R.string.get_device_data));
		// The instance is built from the device that DeviceConnect was connecting to.
		GlobalData.device_instance_create(DeviceConnect.connect_device);
	}
	private void parse_msg_device_connect_failed(Context context,Intent intent)
	{
		DeviceConnect.stop_connect();
		ShowProgressDialog.CloseProgressDialog();
		Toast.makeText(context, context.getString(R.string.connect_timeout), Toast.LENGTH_LONG).show();
	}
	private void parse_msg_device_init_failed(Context context,Intent intent)
	{
		// This undoes the instance created on connect success.
		GlobalData.device_instance_destroy();
		ShowProgressDialog.CloseProgressDialog();
		Toast.makeText(context, context.getString(R.string.init_device_timeout), Toast.LENGTH_LONG).show();
	}
	private void parse_msg_device_init_success(Context context,Intent intent)
	{
		// Uses the id of DeviceConnect.connect_device, the same device that device_instance_create
		// received.
		GlobalData.device_list.DeviceSaveToDb(DeviceConnect.connect_device.device_id);
		ShowProgressDialog.CloseProgressDialog();
		Intent intentToActivity = new Intent(GlobalData.main_context, DeviceActivity.class);
		GlobalData.main_context.startActivity(intentToActivity);
	}
}
