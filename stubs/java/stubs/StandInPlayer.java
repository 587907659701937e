// Stand-in for the network music player the app controls: LAN discovery on UDP 127.0.0.1:5011 and
// the TCP control link, answered from the small state below. In-process, JDK only, 127.0.0.1 only.
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StandInPlayer {
    public static final int FIND = 0x43530001, ONLINE = 0x43530002, OFFLINE = 0x43530003;
    public static final int DEVICE_CONFIG = 0x43548001, DEVICE_PARAM = 0x43548002, PLAY_PARAM = 0x43548003,
            ALBUM_PIC = 0x43548005, FAV_LISTS = 0x43548009, SOUND_CARDS = 0x43548015, NAS_SHARES = 0x43548016;
    public static final int LOCALHOST = 0x7F000001, UDP_PORT = 5011, APP_UDP_PORT = 5012;
    static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    public record Request(int code, byte[] payload) {}
    public record SoundCard(String name, int pcmFormat, int dsdFormat) {}
    public record Share(int id, String server, String workgroup, String user, String password) {}

    // Options: set before start() (answerFinds also while running).
    public volatile boolean answerFinds = true;     // false: silent on UDP
    public volatile boolean refuseDirect = false;   // no TCP listener: the announced port refuses
    public volatile boolean answerRequests = true;  // false: accepts, records, never replies

    // State the replies are built from.
    public final short type;
    public final int id;
    public int hwVersion = 0x00010002, swVersion = 24050800;
    public boolean hasDac = true;
    public int dacType = 1;
    public final byte[] config = new byte[16];      // 0x43548002 bytes 0..15, as 0x43544013 sends them
    public int vol = 40, mute = 0, closeLcd = 0;
    public int playMode = 0, playStatus = 2, fileType = 6, sampleSize = 24;
    public int sampleRate = 96000, bitrate = 0, playTime = 0, totalTime = 180000;
    public String title = "Stand-in Track", artist = "Stand-in Artist", album = "Stand-in Album";
    public int favListId = 0, favPlayId = 0;        // favListId != 0: playing from that favourite list
    public int partitionId = 1, dirType = 0;
    public String partitionUuid = "stand-in-disk", filePath = "/music/track.flac";
    public boolean isFav = false;
    public String btName = "";
    public int picType = 0xFF, picSize = 0, picChecksum = 0;   // 0xFF: no album picture
    public final Map<Integer, String> favLists = new LinkedHashMap<>(Map.of(1, "Stand-in Favourites"));
    public final List<SoundCard> soundCards = new ArrayList<>(List.of(
            new SoundCard("Stand-in USB DAC", 1, 1), new SoundCard("Stand-in HDMI", 1, 0)));
    public String soundCard = "Stand-in USB DAC";
    public final List<Share> shares = new ArrayList<>(List.of(new Share(1, "192.168.1.50", "WORKGROUP", "guest", "")));
    public int sharesMax = 16;

    private final List<Request> requests = new ArrayList<>();
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private DatagramSocket udp;
    private ServerSocket server;
    private volatile Socket conn;
    private int tcpPort;

    public StandInPlayer(int type, int id) {
        this.type = (short) type;
        this.id = id;
    }

    public int tcpPort() { return tcpPort; }

    public void start() throws IOException {
        udp = new DatagramSocket(null);
        udp.setReuseAddress(true);
        udp.bind(new InetSocketAddress(LOOPBACK, UDP_PORT));
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(LOOPBACK, 0));
        tcpPort = server.getLocalPort();
        if (refuseDirect) server.close();
        else daemon(this::acceptLoop);
        daemon(this::udpLoop);
    }

    public void stop() {
        if (udp != null) udp.close();
        try { if (server != null) server.close(); } catch (IOException e) { }
        for (Socket s : sockets) try { s.close(); } catch (IOException e) { }
    }

    /** Tells the app (127.0.0.1:5012) that this player goes offline. */
    public void announceOffline() throws IOException {
        ByteBuffer b = ByteBuffer.allocate(12).putInt(OFFLINE).putShort((short) 6).putShort(type).putInt(id);
        udp.send(new DatagramPacket(b.array(), 12, LOOPBACK, APP_UDP_PORT));
    }

    /** The relay passed on the app's connect request: connect to 127.0.0.1:port and serve it. */
    public void connectBack(int port) {
        daemon(() -> {
            try { serve(new Socket(LOOPBACK, port)); }
            catch (IOException e) { System.err.println("stand-in player: connect back to " + port + " failed"); }
        });
    }

    /** Sends the reply layout `code` built from the current state on the current connection. */
    public synchronized void push(int code) {
        Socket s = conn;
        if (s == null) return;
        byte[] p = reply(code);
        ByteBuffer f = ByteBuffer.allocate(8 + p.length).putInt(code).putInt(p.length).put(p);
        try { s.getOutputStream().write(f.array()); } catch (IOException e) { }
    }

    public List<Request> requests() {
        synchronized (requests) { return new ArrayList<>(requests); }
    }

    public void clearRequests() {
        synchronized (requests) { requests.clear(); }
    }

    /** The latest request with this code, polling up to timeoutMs for one; null if none came. */
    public Request awaitRequest(int code, long timeoutMs) throws InterruptedException {
        for (long left = timeoutMs; ; left -= 20) {
            synchronized (requests) {
                for (int i = requests.size() - 1; i >= 0; i--)
                    if (requests.get(i).code == code) return requests.get(i);
            }
            if (left <= 0) return null;
            Thread.sleep(20);
        }
    }

    private void record(int code, byte[] payload) {
        synchronized (requests) { requests.add(new Request(code, payload)); }
    }

    private void udpLoop() {
        byte[] buf = new byte[1500];
        while (!udp.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(p);
                if (p.getLength() < 6) continue;
                ByteBuffer in = ByteBuffer.wrap(buf, 0, p.getLength());
                int code = in.getInt();
                record(code, Arrays.copyOfRange(buf, 6, p.getLength()));
                if (code == FIND && answerFinds) udp.send(announcement(p));
            } catch (IOException e) { }
        }
    }

    private DatagramPacket announcement(DatagramPacket find) {
        ByteBuffer b = ByteBuffer.allocate(18).putInt(ONLINE).putShort((short) 12)
                .putShort(type).putInt(id).putInt(LOCALHOST).putShort((short) tcpPort);
        return new DatagramPacket(b.array(), 18, find.getSocketAddress());
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                daemon(() -> serve(s));
            } catch (IOException e) { }
        }
    }

    private void serve(Socket s) {
        sockets.add(s);
        conn = s;
        try (s) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                int code = in.readInt();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                record(code, payload);
                if (answerRequests) handle(code, ByteBuffer.wrap(payload));
            }
        } catch (IOException e) {
        } finally {
            sockets.remove(s);
        }
    }

    /** One case per request the app sends. */
    private synchronized void handle(int code, ByteBuffer in) {
        switch (code) {
            case 0x43540001: push(DEVICE_CONFIG); break;
            case 0x43540002: push(DEVICE_PARAM); break;
            case 0x43540003: push(PLAY_PARAM); break;
            case 0x43540005: push(ALBUM_PIC); break;
            case 0x43540009: push(FAV_LISTS); break;
            case 0x43540015: push(SOUND_CARDS); break;
            case 0x43540016: push(NAS_SHARES); break;
            case 0x43544001: vol = in.get() & 0xFF; push(DEVICE_PARAM); break;
            case 0x43544002: mute = in.get() & 0xFF; push(DEVICE_PARAM); break;
            case 0x43544013: in.get(config); push(DEVICE_PARAM); break;
            default: System.err.printf("stand-in player: request %08x ignored%n", code);
        }
    }

    /** One method per reply layout. */
    private byte[] reply(int code) {
        ByteBuffer b = ByteBuffer.allocate(0x10000);
        switch (code) {
            case DEVICE_CONFIG: deviceConfig(b); break;
            case DEVICE_PARAM: deviceParam(b); break;
            case PLAY_PARAM: playParam(b); break;
            case ALBUM_PIC: b.put((byte) picType).putInt(picSize).putInt(picChecksum); break;
            case FAV_LISTS: favLists(b); break;
            case SOUND_CARDS: soundCards(b); break;
            case NAS_SHARES: shares(b); break;
            default: throw new IllegalArgumentException(Integer.toHexString(code));
        }
        byte[] p = new byte[b.position()];
        b.flip().get(p);
        return p;
    }

    private void deviceConfig(ByteBuffer b) {
        b.putShort(type).putInt(id).putInt(hwVersion).putInt(swVersion).put((byte) (hasDac ? 1 : 0)).put((byte) dacType);
    }

    private void deviceParam(ByteBuffer b) {
        b.put(config).put(new byte[16]).put((byte) vol).put((byte) mute).put((byte) closeLcd).put((byte) playMode);
    }

    private void playParam(ByteBuffer b) {
        b.put((byte) playMode).put((byte) playStatus).put((byte) fileType).put((byte) sampleSize);
        b.putInt(sampleRate).putInt(bitrate).putInt(playTime).putInt(totalTime);
        s16(b, title); s16(b, artist); s16(b, album);
        if (playMode == 0 || playMode == 6) {
            if (favListId != 0) {
                b.put((byte) 1).putInt(favListId).putInt(favPlayId);
            } else {
                b.put((byte) 0).putInt(partitionId).put((byte) dirType);
                byte[] u = bytes(partitionUuid);
                b.put((byte) u.length).put(u);
                s16(b, filePath);
                b.put((byte) (isFav ? 1 : 0));
            }
        } else if (playMode == 5) {
            b.put(new byte[6]);
            s16(b, btName);
        }
    }

    private void favLists(ByteBuffer b) {
        b.put((byte) favLists.size());
        favLists.forEach((k, v) -> { b.putInt(k); s16(b, v); });
    }

    private void soundCards(ByteBuffer b) {
        s16(b, soundCard);
        b.putShort((short) soundCards.size());
        for (SoundCard c : soundCards) { b.putInt(c.pcmFormat).putInt(c.dsdFormat); s16(b, c.name); }
    }

    private void shares(ByteBuffer b) {
        b.putShort((short) shares.size()).putShort((short) sharesMax);
        for (Share s : shares) {
            b.put((byte) s.id);
            s16(b, s.server); s16(b, s.workgroup); s16(b, s.user); s16(b, s.password);
        }
    }

    private static void s16(ByteBuffer b, String s) {
        byte[] u = bytes(s);
        b.putShort((short) u.length).put(u);
    }

    private static byte[] bytes(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r, "stand-in");
        t.setDaemon(true);
        t.start();
    }
}
