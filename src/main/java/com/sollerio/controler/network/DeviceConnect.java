/*
 * Runs one TCP connection attempt at a time to a DeviceItem, coordinating through static fields
 * shared by the calling thread and a worker thread. start_connect stops and joins any earlier
 * worker and closes both TCP endpoints. It then either sends a UDP device-state message and waits
 * in state 1 for device_state to supply the address, or goes straight to connect_to_device. The
 * worker dials the device for up to 3 s, then opens a local TCP server and announces its port over
 * UDP for up to 5 s. stop_connect only changes the state, which both wait loops check before every
 * 50 ms poll.
 */
package com.sollerio.controler.network;

import android.content.Intent;

import com.sollerio.controler.data.DeviceItem;
import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.msg.MsgType;
import com.sollerio.controler.util.FinalData;
import com.sollerio.controler.util.util;

import java.io.UnsupportedEncodingException;

public class DeviceConnect {
    /**
     * 0 is stopped, 1 waits for device_state to supply an address, and 2 means a worker is or was
     * running. It stays 2 after the worker ends, so the next start_connect goes through
     * stop_connect first; volatile lets the worker's loops see changes made from other threads.
     */
    private static volatile int connect_state;
    public static DeviceItem connect_device;
    /**
     * Last worker started by connect_to_device, kept so that start_connect can join it.
     */
    private static Thread connect_thread;

    public static void start_connect(DeviceItem device)
    {
        // Setting 0 makes a running worker leave its current wait loop and skip any later phase.
        if(connect_state!=0)
            stop_connect();
        // The previous worker sees the stop within one 50 ms poll; it must be gone before its
        // sockets and device are replaced.
        try {
            if(connect_thread!=null)
                connect_thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Closed only after the join, so no worker still uses these endpoints and the new attempt
        // starts without the previous sockets.
        NetworkPacket.TcpServerClose();
        NetworkPacket.TcpClientClose();
        connect_device=device;
        // A zero ip or port marks the address as unknown: no worker starts, and the attempt
        // continues only when device_state gets a matching report.
        if(connect_device.device_ip==0||connect_device.device_port==0)
        {
            connect_state=1;
            UdpPacket.send_device_state(connect_device.device_id);
            return;
        }
        connect_to_device();
    }
    /**
     * Takes an address only in state 1 and only for the device being connected; a report arriving
     * after stop_connect (state 0) or carrying another id is dropped.
     */
    public static void device_state(int id,int ip,short port)
    {
        if(connect_device==null)
            return;
        if(connect_state!=1)
            return;
        if(id!=connect_device.device_id)
            return;
        // Written into the DeviceItem given to start_connect, so the caller's object carries the
        // address afterwards.
        connect_device.device_ip=ip;
        connect_device.device_port=port;
        connect_to_device();
    }
    /**
     * Joins and closes nothing; the worker's failure paths close its socket, and start_connect
     * closes both endpoints on the next attempt.
     */
    public static void stop_connect()
    {
        connect_state=0;
    }
    /**
     * Connects to the device first, then falls back to letting the device connect back. Success
     * sends device_connect_success with type 0 or 1 for the direction that worked. Otherwise
     * device_connect_failed is sent.
     */
    private static void connect_to_device()
    {
        // Set before the thread starts, so the worker's state checks do not see a leftover 0 or 1
        // and stop at once.
        connect_state=2;
        connect_thread=new Thread(){
            @Override
            public void run() {
                if(client_to_device_connect())
                {
                    // device connected message
                    Intent intent=util.gen_msg_intent(MsgType.main_message.device_connect_success);
                    intent.putExtra("type",0);
                    GlobalData.send_msg(intent);
                    return;
                }
                // A stop during the first phase also skips the server fallback.
                if(connect_state!=2)
                    return;
                if(device_to_client_connect())
                {
                    Intent intent=util.gen_msg_intent(MsgType.main_message.device_connect_success);
                    intent.putExtra("type",1);
                    GlobalData.send_msg(intent);
                    return;
                }
                // A stopped or restarted attempt sends no failure message either.
                if(connect_state!=2)
                    return;
                // device connect failed message
                GlobalData.send_msg(util.gen_msg_intent(MsgType.main_message.device_connect_failed));
            }
        };
        connect_thread.start();
    }
    private static boolean client_to_device_connect()
    {
        try{
            // A zero address fails at once; the catch closes the client and logs the failure.
            if(connect_device.device_ip==0||connect_device.device_port==0)
                throw new Exception();
            byte[] dev_name;
            try {
                dev_name= NetworkPacket.wlan_device_name.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                dev_name= "wlan0".getBytes();
            }
            if(NetworkPacket.TcpClientInit(dev_name,(short)0)<0)
                throw new Exception();
            NetworkPacket.TcpClientConnect(connect_device.device_ip,connect_device.device_port);
            // Each wait lasts up to 50 ms, so the 3000 ms window allows roughly 60 polls; a
            // negative result is an error, a positive one means connected, and zero means keep
            // waiting.
            long stop_time=System.currentTimeMillis()+3000;
            int ret=0;
            while(true){
                if(stop_time<=System.currentTimeMillis())
                    break;
                if(connect_state!=2)
                    break;
                ret=NetworkPacket.TcpClientWaitConnect(50);
                if(ret<0)
                    throw new Exception();
                if(ret>0)
                    break;
            }
            // ret still 0 here means the deadline passed or the state changed before any
            // connection.
            if(ret<=0)
                throw new Exception();
            util.LogInfo(String.format("connect to device %08x success",connect_device.device_id));
            return true;
        }catch (Exception e)
        {
            NetworkPacket.TcpClientClose();
            util.LogInfo(String.format("connect to device %08x failed",connect_device.device_id));
            return false;
        }
    }
    private static boolean device_to_client_connect()
    {
            try{
                byte[] dev_name;
                try {
                    dev_name= NetworkPacket.wlan_device_name.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    dev_name= "wlan0".getBytes();
                }
                int port=NetworkPacket.TcpServerInit(dev_name,FinalData.sys_param.tcp_server_min_port,FinalData.sys_param.tcp_server_max_port);
                // A port outside the requested tcp_server_min_port..tcp_server_max_port range,
                // including a negative result, is a failure.
                if(port<FinalData.sys_param.tcp_server_min_port||port>FinalData.sys_param.tcp_server_max_port)
                    throw new Exception();
                util.LogInfo(String.format("tcp server ip:%d",port));
                // send_connect_time starts at now, so the first announcement goes out on the first
                // pass and then every 1000 ms: about five within 5000 ms, at 0, 1, 2, 3 and 4 s.
                long stop_time=System.currentTimeMillis()+5000;
                long send_connect_time=System.currentTimeMillis();
                byte[] buffer=null;
                while(true)
                {
                    if(stop_time<=System.currentTimeMillis())
                        break;
                    if(connect_state!=2)
                        break;
                    if(System.currentTimeMillis()>=send_connect_time){
                        UdpPacket.send_device_connect(connect_device.device_id,NetworkPacket.self_ip,(short)port);
                        // Advancing the schedule instead of resetting it from the current time
                        // keeps the 1 s spacing when a pass runs late.
                        send_connect_time+=1000;
                    }
                    buffer=NetworkPacket.TcpServerAccept(50);
                    if(buffer!=null)
                        break;
                }
                if(buffer==null)
                    throw new Exception();
                // An accepted connection whose returned buffer is shorter than 6 bytes still
                // counts as failure.
                if(buffer.length<6)
                    throw new Exception();
                util.LogInfo(String.format("wait to device %08x success",connect_device.device_id));
                return true;
            }catch (Exception e)
            {
                // Only the server is closed here; the client from the first phase was already
                // closed by its own failure path.
                NetworkPacket.TcpServerClose();
                util.LogInfo(String.format("wait to device %08x failed",connect_device.device_id));
                return false;
            }
    }
}
