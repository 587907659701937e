/*
 * Receives broadcast intents carrying an int "msg" extra and passes the device-group messages on
 * to the Handler given to the constructor. For state and sound-card updates it first refreshes
 * Preference, and it then sends the message id. show_device_msg also carries a "msg_id" extra,
 * which is copied into a Bundle. After clear_hdl the handler is gone, so later broadcasts are
 * dropped.
 */
package com.sollerio.controler.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sollerio.controler.data.Preference;

public class msg_device_parser extends BroadcastReceiver
{
	private Handler msg_handler;
	public msg_device_parser(Handler handler)
	{
		super();
		msg_handler = handler;
	}
	public void clear_hdl()
	{
		msg_handler = null;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		int msg = intent.getIntExtra("msg", -1);
		// Keeps the high 16 bits: show_device_msg 0x0301000b and music_list_type 0x03018000 both
		// mask to 0x03010000. A missing extra, -1, masks to 0xFFFF0000 and matches no case.
		switch (msg&0xFFFF0000)
		{
			case MsgType.device_message.type:
			{
				if (msg == MsgType.device_message.show_device_msg)
				{
					
					int msg_id = intent.getIntExtra("msg_id", -1);
					// A missing "msg_id" reads as -1, so that message and any negative id are
					// dropped.
					if (msg_id < 0) break;
					if (msg_handler != null)
					{
						Message handler_msg = new Message();
			            Bundle bundle = new Bundle();
			            handler_msg.what = msg;
			            bundle.putInt("msg_id", msg_id);
			            handler_msg.setData(bundle);
						msg_handler.sendMessage(handler_msg);
					}
				}
				else
				{
					if (msg_handler != null)
					{
						// Preference is refreshed before the message is queued, and only when a
						// handler is set.
						if (msg == MsgType.device_message.device_state_update)
							Preference.update_preference();
						else if (msg == MsgType.device_message.device_sound_card_info_update)
							Preference.update_sound_card_preference();
						msg_handler.sendEmptyMessage(msg);
					}
				}
				break;
			}
			default:
				break;
		}

	}
}
