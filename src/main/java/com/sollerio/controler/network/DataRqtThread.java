/*
 * Thread subclass that only stores a send buffer and, through the first constructor, a destination
 * ip and port.
 */
package com.sollerio.controler.network;

import java.nio.ByteBuffer;

public class DataRqtThread extends Thread{
    int send_ip;
    short send_port;
    ByteBuffer send_buf;

    public DataRqtThread(ByteBuffer buf,int ip,short port)
    {
        send_buf=buf;
        send_ip=ip;
        send_port=port;
    }
    public DataRqtThread(ByteBuffer buf)
    {
        send_buf=buf;
    }

}
