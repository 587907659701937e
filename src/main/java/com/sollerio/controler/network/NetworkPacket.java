/*
 * Wraps a native socket library in static methods for the controller's Wi-Fi link: one UDP
 * endpoint bound to the Wi-Fi interface and one TCP connection, client or server by tcp_type.
 * NetworkInit checks Wi-Fi and starts the UDP receiver (native init, multicast lock,
 * NetworkUdpThread). NetworkCheck starts or stops that receiver as Wi-Fi comes and goes, and
 * NetworkUnInit closes all of it. Sends run off the caller's thread under one shared mutex: TCP
 * through a single-thread executor, UDP on a new thread each time. Reader threads pull data
 * through recv_tcp_packet and recv_udp_packet.
 */
package com.sollerio.controler.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.util.FinalData;
import com.sollerio.controler.util.util;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkPacket {
    /**
     * Timeout handed to every native send, UDP as well as TCP, and to each chunked TCP read in
     * NetworkTcpThread.
     */
    public final static int REQUEST_TCP_TIMEOUT = 100;
    /**
     * NetworkTcpThread doubles this and adds it to System.currentTimeMillis, giving a 10000 ms
     * budget for its whole start-up exchange.
     */
    public final static int REQUEST_TCP_CONNECT_TIMEOUT = 5000;

    // JNI Interface
    public static native void UdpInit(byte[] wlan_name, short recv_port);
    public static native void UdpClose();
    public static native byte[] UdpRecvPacket(int timeout);
    public static native int UdpSendPacket(byte[] send_buf, int send_len, int server_ip, short server_port, int timeout);

    public static native int TcpClientInit(byte[] host, short server_port);
    public static native int TcpClientWaitConnect(int timeout);
    public static native void TcpClientClose();
    public static native byte[] TcpClientRecv(int need_size, int timeout);
    public static native int TcpClientSend(byte[] send_buf, int send_len, int timeout);
    public static native int TcpClientCheckConnect();
    public static native int TcpClientConnect(int server_ip, short server_port);

    public static native int TcpServerInit(byte[] host, short server_port, short max_connect);
    public static native byte[] TcpServerAccept(int timeout);
    public static native void TcpServerClose();
    public static native byte[] TcpServerRecv(int need_size, int timeout);
    public static native int TcpServerSend(byte[] send_buf, int send_len, int timeout);
    public static native int TcpServerCheckConnect();

    public static int self_ip;
    public static String wlan_device_name;
    private static WifiManager.MulticastLock multicastLock;
    /**
     * Non-null while the UDP receiver is running; the UDP send and receive methods check it and do
     * nothing when it is null.
     */
    private static NetworkUdpThread udp_thread = null;
    /**
     * Lock shared by all TCP and UDP send tasks; it is created in NetworkInit, so that must run
     * before any send, or synchronizing on null throws NullPointerException.
     */
    private static Object mutex;

    /**
     * Cached address of the fixed server host, in the same int form as self_ip; 0 means not yet
     * resolved.
     */
    private static int server_ip;
    // One sender thread, so TCP packets leave in the order they were handed over.
    private static final ExecutorService tcp_sender = Executors.newSingleThreadExecutor();

    static {
        System.loadLibrary("network_packet");
    }

    /**
     * Returns false without starting UDP when Wi-Fi is not up, leaving NetworkCheck to start the
     * receiver later. The interface name is looked up first because udp_start_recv binds to it.
     */
    public static boolean NetworkInit() {
        mutex = new Object();
        wlan_device_name = get_wlan_name();
        boolean rtn = wifi_check_connect();
        if(!rtn) {return false;}
        udp_start_recv();
        return rtn;
    }

    /**
     * Stops the UDP receiver before closing the native sockets; both TCP roles are closed
     * whichever one was in use.
     */
    public static void NetworkUnInit() {
        udp_stop_recv();
        TcpClientClose();
        TcpServerClose();
    }

    /**
     * Meant to be polled: it brings the UDP receiver in line with the current Wi-Fi state and
     * returns that state.
     */
    public static boolean NetworkCheck() {
        boolean rtn = wifi_check_connect();
        if(rtn) {
            if(NetworkPacket.udp_thread == null) {udp_start_recv();}
        }
        else {
            if(NetworkPacket.udp_thread != null) {udp_stop_recv();}
        }
        return rtn;
    }

    /**
     * Two tests: the system's Wi-Fi NetworkInfo reporting connected or, failing that, any network
     * interface whose name contains wlan in any case. An error while enumerating interfaces counts
     * as not connected.
     */
    public static boolean wifi_check_connect() {
        ConnectivityManager connectivity_manager = (ConnectivityManager) GlobalData.app_context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(null == connectivity_manager) {return false;}
        NetworkInfo netinfo = connectivity_manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(null == netinfo) {return false;}
        if(netinfo.isConnected()) {return true;}

        try{
            System.setProperty("java.net.preferIPv4Stack", "true");
            Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
            for (; enNetI.hasMoreElements(); ) {
                NetworkInterface netI = enNetI.nextElement();
                String name = netI.getName();
                if (name.toLowerCase().contains("wlan")) {
                    return true;
                }
            }
        }
        catch (Exception e) {;}

        return false;
    }

    /**
     * A tcp_type equal to NW_CLIENT selects the native client calls, and any other value selects
     * the server calls. The field starts at 0, so the client role is the default.
     */
    public static final int NW_CLIENT = 0;
    public static int tcp_type;

    public static void set_tcp_type(int type) {
        tcp_type = type;
    }

    /**
     * Returns the native status unchanged; NetworkTcpThread treats 1 as connected and anything
     * else as lost.
     */
    public static int check_tcp_connect() {
        int tcp_connect_state;
        if(tcp_type == NW_CLIENT) {
            tcp_connect_state = TcpClientCheckConnect();
        }
        else {
            tcp_connect_state = TcpServerCheckConnect();
        }
        return tcp_connect_state;
    }

    /**
     * NetworkTcpThread.read_packet treats null as nothing read and keeps adding short results
     * until a full header or payload has arrived.
     */
    public static byte[] recv_tcp_packet(int expect_size, int timeout) {
        byte[] rtn = null;
        if(tcp_type == NW_CLIENT) {
            rtn = TcpClientRecv(expect_size, timeout);
        }
        else  {
            rtn = TcpServerRecv(expect_size, timeout);
        }
        return rtn;
    }

    /**
     * The caller leaves send_buf in write mode, with position at the end of the data. The flip
     * happens later on the sender thread, so the caller must not reuse the buffer after handing it
     * over. The bytes sent are array() from index 0 up to limit.
     */
    public static void send_tcp_packet(ByteBuffer send_buf) {
        DataRqtThread rt = new DataRqtThread(send_buf) {
            public void run() {
                synchronized(mutex) {
                    send_buf.flip();
                    if(NetworkPacket.tcp_type == NW_CLIENT) {
                        TcpClientSend(send_buf.array(), send_buf.limit(), REQUEST_TCP_TIMEOUT);
                    }
                    else {
                        TcpServerSend(send_buf.array(), send_buf.limit(), REQUEST_TCP_TIMEOUT);
                    }
                }
            }
        };
        tcp_sender.execute(rt);
    }

    /**
     * Returns 1 with recv_buf flipped to hold exactly one datagram, or 0 when the receiver is
     * stopped or nothing arrived within the timeout. A datagram larger than recv_buf's capacity
     * makes put throw BufferOverflowException.
     */
    public static int recv_udp_packet(ByteBuffer recv_buf, int timeout) {
        if(udp_thread == null) {return 0;}
        byte[] packet_data = UdpRecvPacket(timeout);
        if(packet_data == null) {return 0;}
        recv_buf.clear();
        recv_buf.put(packet_data);
        recv_buf.flip();
        return 1;
    }

    public static int transInetAddressToInt(InetAddress ipAdd){
        byte[] ipBytes = ipAdd.getAddress();
        int ipInt = (ipBytes[0] << 24) & 0xFF000000 | (ipBytes[1] << 16) & 0xFF0000
                | (ipBytes[2] << 8) & 0xFF00 | (ipBytes[3]) & 0xFF;
        return ipInt;
    }

    /**
     * send_ip uses the same first-octet-high int form as transInetAddressToInt. Each call starts
     * its own thread, so the order between several UDP sends is not fixed, and the buffer is
     * flipped on that thread as in send_tcp_packet.
     */
    public static void send_udp_packet(ByteBuffer send_buf, int send_ip, short send_port) {
        if(udp_thread == null) {return;}

        DataRqtThread rt = new DataRqtThread(send_buf, send_ip, send_port) {
            public void run() {
                synchronized(mutex) {
                    send_buf.flip();
                    if(0 == UdpSendPacket(send_buf.array(), send_buf.limit(), send_ip, send_port, REQUEST_TCP_TIMEOUT)) {
                        util.LogInfo("send udp failed");
                    }
                }
            }
        };
        rt.start();
    }

    public static void send_udp_to_server(ByteBuffer send_buf) {
        if(udp_thread == null) {return;}

        DataRqtThread rt = new DataRqtThread(send_buf) {
            public void run() {
                synchronized(mutex) {
                    // The host is resolved once and the result cached. On a DNS failure the packet
                    // is dropped and the lookup is tried again on the next call.
                    if(server_ip == 0) {
                        try {
                            InetAddress inet4address = InetAddress.getByName("controller-server.example");
                            server_ip = transInetAddressToInt(inet4address);
                        }
                        catch(Exception e) {util.LogInfo("udp dns failed"); return;}
                    }
                    send_buf.flip();
                    if(0 == UdpSendPacket(send_buf.array(), send_buf.limit(), server_ip, FinalData.sys_param.server_port, REQUEST_TCP_TIMEOUT)) {
                        util.LogInfo("send udp server failed");
                    }
                }
            }
        };
        rt.start();
    }

    private static void udp_start_recv() {
        // Tearing down any running receiver first keeps a single socket, lock and thread at a
        // time.
        udp_stop_recv();

        // self_ip is refreshed on every start because udp_stop_recv clears it.
        getSelfIp();
        byte[] device_name;
        try {
            device_name = wlan_device_name.getBytes("UTF-8");
        }
        catch(UnsupportedEncodingException e) {
            // UTF-8 is always supported in Java, so this branch only falls back to the usual
            // interface name.
            device_name = "wlan0".getBytes();
        }
        UdpInit(device_name, FinalData.sys_param.phone_port);

        WifiManager wifimanager = (WifiManager)GlobalData.app_context.getSystemService(Context.WIFI_SERVICE);
        // Held for as long as the receiver runs and released in udp_stop_recv; without it, Wi-Fi
        // may filter out multicast packets.
        multicastLock = wifimanager.createMulticastLock("multicast.test");
        multicastLock.acquire();

        // Started last, after the native socket exists, because its loop receives from that
        // socket.
        udp_thread = new NetworkUdpThread();
        udp_thread.start();
    }

    private static void udp_stop_recv() {
        if(udp_thread == null) { return;}
        // The thread's receive call times out after 500 ms, so clearing the flag and joining for
        // up to 500 ms normally lets the loop end before the socket is closed.
        udp_thread.thread_run = false;
        try {
            udp_thread.join(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        udp_thread = null;
        multicastLock.release();
        UdpClose();
        self_ip = 0;
    }

    /**
     * Returns the first interface name containing wlan in any case, or wlan0 when none matches or
     * enumeration fails.
     */
    private static String get_wlan_name() {
        String wlan_name = "wlan0";
        try{
            System.setProperty("java.net.preferIPv4Stack", "true");
            Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
            for (; enNetI.hasMoreElements(); ) {
                NetworkInterface netI = enNetI.nextElement();
                String name = netI.getName();
                if (name.toLowerCase().contains("wlan")) {
                    wlan_name = name;
                    break;
                }
            }
        }
        catch (Exception e) {;}
        return wlan_name;
    }

    /**
     * Takes the first address that has a broadcast address on a non-loopback interface, which in
     * practice means IPv4. The throw sends the not-found case into the same DHCP fallback as
     * enumeration errors.
     */
    private static void getSelfIp() {
        try {
            System.setProperty("java.net.preferIPv4Stack", "true");
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while(enumeration.hasMoreElements()) {
                NetworkInterface network = enumeration.nextElement();
                if (network.isLoopback())
                    continue;
                List<InterfaceAddress> list = network.getInterfaceAddresses();
                for(InterfaceAddress inter : list) {
                    if(inter.getBroadcast() != null) {
                        if(inter.getAddress() != null) {
                            self_ip = transInetAddressToInt(inter.getAddress());
                            return;
                        }
                    }
                }
            }
            throw new Exception();
        }
        catch(Exception e){
            // no broadcast-capable interface found: fall back to the DHCP address
            WifiManager wifimanager = (WifiManager)GlobalData.app_context.getSystemService(Context.WIFI_SERVICE);
            wifimanager.getConnectionInfo();
            DhcpInfo dhcp = wifimanager.getDhcpInfo();
            // Android gives the address with its first octet in the low byte.
            self_ip = Integer.reverseBytes(dhcp.ipAddress);
        }
    }
}
