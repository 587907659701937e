// Stand-in for the network music player the app controls: LAN discovery on UDP 127.0.0.1:5011 and
// the TCP control link, answered from the small state below, which also stands for the radio
// directory, Bluetooth sources and cloud drive the player reaches. In-process, JDK only, 127.0.0.1 only.
package stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class StandInPlayer {
    public static final int FIND = 0x43530001, ONLINE = 0x43530002, OFFLINE = 0x43530003;
    public static final int DEVICE_CONFIG = 0x43548001, DEVICE_PARAM = 0x43548002, PLAY_PARAM = 0x43548003,
            PLAY_STATE = 0x43548004, ALBUM_PIC = 0x43548005, ALBUM_PIC_DATA = 0x43548006, FAV_LISTS = 0x43548009,
            SOUND_CARDS = 0x43548015, NAS_SHARES = 0x43548016;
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
    public byte[] btAddress = new byte[6];          // all zero: no Bluetooth source
    public int picType = 0xFF, picSize = 0, picChecksum = 0;   // 0xFF: no album picture
    private byte[] picture = new byte[0];
    private int picOffset, picLength;               // the chunk last asked for
    public final Map<Integer, String> favLists = new LinkedHashMap<>(Map.of(1, "Stand-in Favourites"));
    public final List<SoundCard> soundCards = new ArrayList<>(List.of(
            new SoundCard("Stand-in USB DAC", 1, 1), new SoundCard("Stand-in HDMI", 1, 0)));
    public String soundCard = "Stand-in USB DAC";
    public final List<Share> shares = new ArrayList<>(List.of(new Share(1, "192.168.1.50", "WORKGROUP", "guest", "")));
    public int sharesMax = 16;
    public static final int UPGRADE_INFO = 0x43548017;
    public int upgradeResult = 0;                   // answer to an upgrade query: <0 failed, 0 newest, >0 new version

    public static final int RADIO_HOME = 0x43548011, RADIO_LIST = 0x43548012, RADIO_PLAY_LIST = 0x43548013,
            BT_LIST = 0x43548014, CLOUD_AUTH = 0x43548018, CLOUD_ACCOUNT = 0x43548019, CLOUD_FILES = 0x4354801A,
            SWITCH_STATE = 0x4354801B;
    public record Named(int id, String name) {}
    public record BtSource(byte[] address, int state, String name) {}   // state 1 connecting, 2 connected
    public record Entry(int type, String name) {}                       // type 0..2 folder, else a file
    // The radio directory, Bluetooth sources and cloud drive the player reaches.
    public boolean radioHomeOk = true;
    public int radioLoadMs = 1500;                  // time the directory takes to answer on a switch into radio
    public final List<Named> radioCategories = new ArrayList<>(List.of(new Named(20, "Jazz"), new Named(21, "News")));
    public final List<Named> radioAreas = new ArrayList<>(List.of(new Named(10, "Europe"), new Named(11, "Asia")));
    public final Map<String, List<String>> stations = new HashMap<>(Map.of("0/0", List.of("Last Station"),   // "type/id"
            "1/10", List.of("Euro One", "Euro Two"), "2/20", List.of("Jazz FM"), "3/0", List.of("Local FM")));
    public int radioPlayType = 0, radioPlayId = 0;  // the list the player plays from
    private int radioListType, radioListId;         // the list last asked for
    public final List<BtSource> btSources = new ArrayList<>(List.of(
            new BtSource(new byte[] {0x12, 0x34, 0x56, 0x78, (byte) 0x9A, (byte) 0xBC}, 2, "Stand-in Phone"),
            new BtSource(new byte[] {1, 2, 3, 4, 5, 6}, 1, "")));
    public int cloudAuthMode = 4, cloudVip = 0, switchState = 0;   // auth 0 none, 1 logging in, 2 QR, 3 failed, 4 in
    public String cloudAccount = "stand-in user";
    public final Map<String, List<Entry>> cloudFolders = new HashMap<>(Map.of(
            "/", List.of(new Entry(0, "albums"), new Entry(3, "intro.flac")), "/albums/", List.of(new Entry(3, "song.flac"))));
    private int cloudListId;
    private String cloudPath = "/";
    public static final int PARTITIONS = 0x43548007, DIR_LIST = 0x43548008, FAV_MUSIC = 0x4354800A, FAV_LIST_ADD = 0x4354800B,
            FAV_LIST_DEL = 0x4354800C, FAV_LIST_RENAME = 0x4354800D, FAV_MUSIC_ADD = 0x4354800E, FAV_MUSIC_DEL = 0x4354800F,
            FAV_MUSIC_DEL_ID = 0x43548010, DEVICE_MSG = 0x4354C001, SEARCH_RESULT = 0x4354C002, SEARCH_END = 0x4354C003;
    public record Song(String uuid, String path) {}
    // The local library: disks (uuid -> name) sharing one folder tree, and the songs of each favourite list.
    public final Map<String, String> disks = new LinkedHashMap<>(Map.of("stand-in-disk", "Stand-in Disk"));
    public final Map<String, List<Entry>> folders = new HashMap<>(Map.of("/", List.of(new Entry(0, "music")),
            "/music/", List.of(new Entry(0, "rock"), new Entry(6, "track.flac"), new Entry(6, "second.flac")),
            "/music/rock/", List.of(new Entry(3, "rock song.mp3"))));
    public final Map<Integer, List<Song>> favSongs = new HashMap<>();
    private int dirRandomId, favMusicListId, searchId, searchHitType, deviceMsg, result;   // result: of the last favourite change
    private String dirUuid, dirPath;                // the folder last asked for
    private Song searchHit;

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

    /** Plays in this mode with this status (0 stopped, 1 playing, 2 paused) and tells the app. */
    public synchronized void play(int mode, int status) {
        playMode = mode;
        playStatus = status;
        push(PLAY_PARAM);
    }

    /** Takes a size×size picture of one colour (its own PNG) as album cover and tells the app. */
    public synchronized void showPicture(int rgb, int size) throws IOException {
        showPicture(rgb, rgb, size);
    }

    /** The same with every other 4-pixel column in the colour stripe. */
    public synchronized void showPicture(int rgb, int stripe, int size) throws IOException {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < size * size; i++) img.setRGB(i % size, i / size, i % size / 4 % 2 == 0 ? rgb : stripe);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        picture = png.toByteArray();
        picType = 1;
        picSize = picture.length;
        picChecksum = Arrays.hashCode(picture);
        push(ALBUM_PIC);
    }

    /** Closes the control connection as a restarting player does; discovery goes on answering. */
    public void dropConnection() {
        Socket s = conn;
        if (s != null) try { s.close(); } catch (IOException e) { }
    }

    /** Pushes a device message: 0x10001 play error, 0x10002 Bluetooth service failed, 0x10003 no Bluetooth adapter. */
    public synchronized void deviceMessage(int msgId) {
        deviceMsg = msgId;
        push(DEVICE_MSG);
    }

    /** Whether the app holds a TCP connection to this player. */
    public boolean connected() {
        return !sockets.isEmpty();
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
        receive(udp, requests, (code, in, p) -> { if (code == FIND && answerFinds) udp.send(announcement(p)); });
    }

    interface Datagram { void handle(int code, ByteBuffer in, DatagramPacket from) throws IOException; }

    /** Receives until udp closes: each datagram is logged with its code, then handled past its 6-byte header. */
    static void receive(DatagramSocket udp, List<Request> log, Datagram handler) {
        byte[] buf = new byte[1500];
        while (!udp.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                udp.receive(p);
                if (p.getLength() < 6) continue;
                ByteBuffer in = ByteBuffer.wrap(buf, 0, p.getLength());
                int code = in.getInt();
                in.getShort();
                synchronized (log) { log.add(new Request(code, Arrays.copyOfRange(buf, 6, p.getLength()))); }
                handler.handle(code, in, p);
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
            case 0x43540006: in.position(9); picOffset = in.getInt(); picLength = in.getInt(); push(ALBUM_PIC_DATA); break;
            case 0x43540009: push(FAV_LISTS); break;
            case 0x43540015: push(SOUND_CARDS); break;
            case 0x43540016: push(NAS_SHARES); break;
            case 0x43544001: vol = in.get() & 0xFF; push(DEVICE_PARAM); break;
            case 0x43544002: mute = in.get() & 0xFF; push(DEVICE_PARAM); break;
            case 0x43544003: stop(); break;
            case 0x43544004: playStatus = playStatus == 1 ? 2 : 1; push(PLAY_STATE); break;
            case 0x43544013: in.get(config); push(DEVICE_PARAM); break;
            case 0x43544014: soundCard = s16(in); push(SOUND_CARDS); break;
            case 0x43544015: shares.add(new Share(shares.stream().mapToInt(Share::id).max().orElse(0) + 1,
                    s16(in), s16(in), s16(in), s16(in))); push(NAS_SHARES); break;
            case 0x43544016: modifyShare(in.get() & 0xFF, in); push(NAS_SHARES); break;
            case 0x43544017: int del = in.get() & 0xFF; shares.removeIf(s -> s.id == del); push(NAS_SHARES); break;
            case 0x43540017: push(UPGRADE_INFO); break;
            case 0x43544018: case 0x43544019: case 0x4354401a: dropConnection(); break;   // upgrade, restore config, restore system: restarts
            case 0x4354400c: setMode(in.getInt()); break;
            case 0x43540011: push(RADIO_HOME); break;
            case 0x43540012: radioListType = in.getInt(); radioListId = in.getInt(); push(RADIO_LIST); break;
            case 0x43540013: push(RADIO_PLAY_LIST); break;
            case 0x4354400d: playStation(in.getInt(), s16(in)); break;
            case 0x43540014: push(BT_LIST); break;
            case 0x43544011: playBluetooth(address(in)); break;
            case 0x43544012: byte[] gone = address(in); btSources.removeIf(s -> Arrays.equals(s.address, gone)); push(BT_LIST); break;
            case 0x4354400e: playStatus = playStatus == 1 ? 2 : 1; push(PLAY_STATE); break;
            case 0x4354400f: case 0x43544010: playTime = 0; push(PLAY_STATE); break;   // Bluetooth previous, next
            case 0x43540018: push(CLOUD_AUTH); break;
            case 0x43540019: push(CLOUD_ACCOUNT); break;
            case 0x4354001a: cloudListId = in.getInt(); in.get(); cloudPath = s16(in); push(CLOUD_FILES); break;
            case 0x4354401b: playCloudFile(s16(in), s16(in)); break;
            case 0x4354001b: push(SWITCH_STATE); break;
            case 0x43540007: push(PARTITIONS); break;
            case 0x43540008: dirUuid = s8(in); dirRandomId = in.getInt(); in.get(); dirPath = s16(in); push(DIR_LIST); break;
            case 0x4354000a: favMusicListId = in.getInt(); push(FAV_MUSIC); break;
            case 0x4354000b: addList(s16(in)); push(FAV_LIST_ADD); break;
            case 0x4354000c: result = favLists.remove(in.getInt()) == null ? -1 : 0; push(FAV_LIST_DEL); break;
            case 0x4354000d: result = favLists.replace(in.getInt(), s16(in)) == null ? -1 : 0; push(FAV_LIST_RENAME); break;
            case 0x4354000e: addSong(in.getInt(), new Song(s16(in), s16(in))); push(FAV_MUSIC_ADD); break;
            case 0x4354000f: removeSong(in.getInt(), new Song(s16(in), s16(in)), -1); push(FAV_MUSIC_DEL); break;
            case 0x43540010: removeSong(in.getInt(), null, in.getInt()); push(FAV_MUSIC_DEL_ID); break;
            case 0x43544005: case 0x43544006:       // forward, backward: 10 s
                playTime = Math.max(0, Math.min(totalTime, playTime + (code == 0x43544005 ? 10000 : -10000))); push(PLAY_STATE); break;
            case 0x43544007: case 0x43544008: nextFile(code == 0x43544008 ? 1 : -1); break;   // previous, next in the folder
            case 0x43544009: config[9] = (byte) ((config[9] + 1) % 4); push(DEVICE_PARAM); break;
            case 0x4354400a: { String uuid = s8(in), dir = s16(in); playFile(uuid, dir.endsWith("/") ? dir : dir + "/", s16(in), 0, 0); break; }
            case 0x4354400b: { int list = in.getInt(); Song s = new Song(s16(in), s16(in));
                int at = s.path.lastIndexOf('/') + 1;
                playFile(s.uuid, s.path.substring(0, at), s.path.substring(at), list, favSongs.getOrDefault(list, List.of()).indexOf(s)); break; }
            case 0x4354401e: playTime = in.getInt(); push(PLAY_STATE); break;
            case 0x4354401f: search(in.getInt(), s16(in), s16(in), s16(in)); break;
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
            case PLAY_STATE: b.put((byte) playStatus).putInt(sampleRate).putInt(playTime).putInt(totalTime); break;
            case ALBUM_PIC: b.put((byte) picType).putInt(picSize).putInt(picChecksum); break;
            case ALBUM_PIC_DATA: b.put((byte) picType).putInt(picSize).putInt(picChecksum).putInt(picOffset).putInt(picLength).put(picture, picOffset, picLength); break;
            case FAV_LISTS: favLists(b); break;
            case SOUND_CARDS: soundCards(b); break;
            case NAS_SHARES: shares(b); break;
            case UPGRADE_INFO: b.putInt(upgradeResult); break;
            case RADIO_HOME: radioHome(b); break;
            case RADIO_LIST: radioList(b, radioListType, radioListId); break;
            case RADIO_PLAY_LIST: radioList(b, radioPlayType, radioPlayId); break;
            case BT_LIST: btList(b); break;
            case CLOUD_AUTH: b.put((byte) cloudAuthMode); break;
            case CLOUD_ACCOUNT: s16(b, cloudAccount); b.putInt(cloudVip); break;
            case CLOUD_FILES: cloudFiles(b); break;
            case SWITCH_STATE: b.put((byte) switchState); break;
            case PARTITIONS: b.putShort((short) disks.size()); disks.forEach((u, n) -> { b.putInt(partitionId); s8(b, u); s8(b, n); }); break;
            case DIR_LIST: dirList(b); break;
            case FAV_MUSIC: favMusic(b); break;
            case FAV_LIST_ADD: case FAV_LIST_DEL: case FAV_LIST_RENAME: b.putShort((short) result); favLists(b); break;
            case FAV_MUSIC_ADD: case FAV_MUSIC_DEL: case FAV_MUSIC_DEL_ID: b.putShort((short) result); break;
            case DEVICE_MSG: b.putInt(deviceMsg); break;
            case SEARCH_RESULT: b.putInt(searchId); s16(b, searchHit.uuid); b.put((byte) searchHitType); s16(b, searchHit.path); break;
            case SEARCH_END: b.putInt(searchId); break;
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
            b.put(btAddress);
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

    private void setMode(int mode) {
        boolean radioIn = mode == 4 && playMode != 4;
        playMode = mode;
        push(DEVICE_PARAM);
        push(PLAY_PARAM);
        if (radioIn) daemon(() -> {   // switched into radio: loads the home from the directory, then pushes it
            try { Thread.sleep(radioLoadMs); } catch (InterruptedException e) { }
            push(RADIO_HOME);
        });
    }

    private void playStation(int type, String name) {
        radioPlayType = type;
        stations.forEach((k, v) -> { if (k.startsWith(type + "/") && v.contains(name)) radioPlayId = Integer.parseInt(k.substring(k.indexOf('/') + 1)); });
        title = name;
        playTime = 0;
        play(4, 1);
    }

    private void playBluetooth(byte[] address) {
        for (BtSource s : btSources) if (Arrays.equals(s.address, address)) { btAddress = address; btName = s.name; }
        play(5, 1);
    }

    private void playCloudFile(String dir, String name) {
        filePath = dir + name;
        title = name;
        favListId = 0;
        playTime = 0;
        play(6, 1);
    }

    private void radioHome(ByteBuffer b) {
        b.put((byte) (radioHomeOk ? 1 : 0));
        if (!radioHomeOk) return;
        for (List<Named> l : List.of(radioCategories, radioAreas)) {
            b.putInt(l.size());
            for (Named n : l) { b.putInt(n.id); s16(b, n.name); }
        }
    }

    private void radioList(ByteBuffer b, int type, int id) {
        List<String> names = stations.getOrDefault(type + "/" + id, List.of());
        b.putInt(type).putInt(id).putInt(names.size());
        for (String n : names) s16(b, n);
    }

    private void btList(ByteBuffer b) {
        b.putShort((short) btSources.size());
        for (BtSource s : btSources) {
            b.put(s.address).putInt(44100).putShort((short) 0).put((byte) 2).put((byte) s.state);
            s16(b, s.name);
        }
    }

    private void cloudFiles(ByteBuffer b) {
        List<Entry> files = cloudFolders.getOrDefault(cloudPath, List.of());
        b.putInt(cloudListId).putShort((short) files.size());
        for (Entry e : files) { b.put((byte) e.type).put((byte) 0); s16(b, e.name); }
    }

    private void playFile(String uuid, String dir, String name, int list, int listIndex) {
        partitionUuid = uuid;
        filePath = dir + name;
        favListId = list;
        favPlayId = listIndex;
        title = name;
        playTime = 0;
        favouriteChanged();
        play(0, 1);
    }

    private void nextFile(int step) {
        String dir = filePath.substring(0, filePath.lastIndexOf('/') + 1);
        List<String> files = (playMode == 6 ? cloudFolders : folders).getOrDefault(dir, List.of()).stream().filter(e -> e.type > 2).map(e -> e.name).toList();
        if (files.isEmpty()) return;
        int i = Math.floorMod(files.indexOf(filePath.substring(dir.length())) + step, files.size());
        if (playMode == 6) playCloudFile(dir, files.get(i));
        else playFile(partitionUuid, dir, files.get(i), 0, 0);
    }

    private void addList(String name) {
        result = favLists.size() >= 8 ? -1 : 0;     // the app allows 8 lists
        if (result == 0) favLists.put(favLists.keySet().stream().max(Integer::compare).orElse(0) + 1, name);
    }

    private void addSong(int list, Song s) {
        if (list == -1 && !favLists.isEmpty()) list = favLists.keySet().iterator().next();
        result = favLists.containsKey(list) && !favSongs.getOrDefault(list, List.of()).contains(s) ? 0 : -1;
        if (result == 0) favSongs.computeIfAbsent(list, k -> new ArrayList<>()).add(s);
        favouriteChanged();
    }

    /** Removes the song s (or the one at index) from the list, or from every list when list is -1. */
    private void removeSong(int list, Song s, int index) {
        result = -1;
        favSongs.forEach((k, songs) -> {
            if (list != -1 && k != list) return;
            if (s != null ? songs.remove(s) : index >= 0 && index < songs.size() && songs.remove(index) != null) result = 0;
        });
        favouriteChanged();
    }

    private void favouriteChanged() {
        Song playing = new Song(partitionUuid, filePath);
        isFav = favSongs.values().stream().anyMatch(l -> l.contains(playing));
    }

    private void search(int id, String uuid, String dir, String text) {
        searchId = id;
        folders.keySet().stream().filter(k -> k.startsWith(dir)).sorted().forEach(k -> {
            for (Entry e : folders.get(k)) {
                if (!e.name.contains(text)) continue;
                searchHit = new Song(uuid, k + e.name + (e.type <= 2 ? "/" : ""));
                searchHitType = e.type;
                push(SEARCH_RESULT);
            }
        });
        push(SEARCH_END);
    }

    private void dirList(ByteBuffer b) {
        List<Entry> entries = folders.getOrDefault(dirPath, List.of());
        b.putInt(dirRandomId);
        s8(b, disks.get(dirUuid));
        b.putShort((short) entries.size());
        for (Entry e : entries) {
            Song s = new Song(dirUuid, dirPath + e.name);
            b.put((byte) e.type).put((byte) (favSongs.values().stream().anyMatch(l -> l.contains(s)) ? 1 : 0));
            s16(b, e.name);
        }
    }

    private void favMusic(ByteBuffer b) {
        List<Song> songs = favSongs.getOrDefault(favMusicListId, List.of());
        b.putInt(favMusicListId).putShort((short) songs.size());
        for (Song s : songs) {
            int at = s.path.lastIndexOf('/') + 1;
            boolean exists = folders.getOrDefault(s.path.substring(0, at), List.of()).stream().anyMatch(e -> e.name.equals(s.path.substring(at)));
            s16(b, s.uuid); s16(b, s.path); b.put((byte) (exists ? 1 : 0));
        }
    }

    private static String s8(ByteBuffer in) {
        byte[] u = new byte[in.get() & 0xFF];
        in.get(u);
        return new String(u, StandardCharsets.UTF_8);
    }

    private static void s8(ByteBuffer b, String s) {
        byte[] u = bytes(s);
        b.put((byte) u.length).put(u);
    }

    private static byte[] address(ByteBuffer in) {
        byte[] a = new byte[6];
        in.get(a);
        return a;
    }

    private void modifyShare(int id, ByteBuffer in) {
        Share n = new Share(id, s16(in), s16(in), s16(in), s16(in));
        shares.replaceAll(s -> s.id == id ? n : s);
    }

    private static String s16(ByteBuffer in) {
        byte[] u = new byte[in.getShort() & 0xFFFF];
        in.get(u);
        return new String(u, StandardCharsets.UTF_8);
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
