// Stand-in for the relay server controller-server.example (UDP 127.0.0.1:9981): tells the app where a
// registered stand-in player listens and passes the app's connect-back request on to that player.
package stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StandInRelay {
    public static final int PORT = 9981, REQ_STATE = 0x43520004, REQ_CONNECT = 0x43520005, RSP_STATE = 0x43520104;

    private final Map<Integer, StandInPlayer> players = new ConcurrentHashMap<>();
    private final List<StandInPlayer.Request> requests = new ArrayList<>();
    private DatagramSocket udp;

    public void register(StandInPlayer player) { players.put(player.id, player); }

    public void start() throws IOException {
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(StandInPlayer.LOOPBACK, PORT));
        StandInPlayer.daemon(this::loop);
    }

    public void stop() { if (udp != null) udp.close(); }

    public List<StandInPlayer.Request> requests() {
        synchronized (requests) { return new ArrayList<>(requests); }
    }

    private void loop() {
        StandInPlayer.receive(udp, requests, (code, in, p) -> {
            StandInPlayer player = players.get(in.getInt());
            if (player == null) return;
            if (code == REQ_STATE) udp.send(state(player, p));
            else if (code == REQ_CONNECT) connect(player, in);
        });
    }

    private DatagramPacket state(StandInPlayer player, DatagramPacket req) {
        ByteBuffer b = ByteBuffer.allocate(16).putInt(RSP_STATE).putShort((short) 10)
                .putInt(player.id).putInt(StandInPlayer.LOCALHOST).putShort((short) player.tcpPort());
        return new DatagramPacket(b.array(), 16, req.getSocketAddress());
    }

    // The phone address in the request (this machine's LAN address) is skipped: the player dials 127.0.0.1.
    private void connect(StandInPlayer player, ByteBuffer in) {
        in.getInt();
        player.connectBack(in.getShort() & 0xFFFF);
    }
}
