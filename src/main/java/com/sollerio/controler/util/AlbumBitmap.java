/*
 * Receives album artwork from the device in chunks, caches up to ten pictures and supplies the
 * current one to the UI. set_pic_info announces a picture by type, size and checksum: a cached
 * match is shown at once, otherwise a buffer of that size is allocated and parse_recv_data
 * requests the first chunk through TcpPacket. Each accepted set_pic_data chunk is appended and
 * triggers the next request until the buffer is full, when the picture is cached, decoded and made
 * current. Public methods lock mutex and the private helpers rely on that lock; each change of the
 * current picture is broadcast as album_pic_update.
 */
package com.sollerio.controler.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sollerio.controler.R;
import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.msg.MsgType;
import com.sollerio.controler.network.TcpPacket;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Objects;

public class AlbumBitmap {
    /**
     * A picture keyed by type, size and checksum; update_time records when it was last shown and
     * drives cache eviction.
     */
    public class AlbumBitmapItem {
        Byte pic_type;
        int pic_checksum;
        int pic_size;
        ByteBuffer bitmap_data;
        int max_packet_size;
        Bitmap image;
        Long update_time;
        public AlbumBitmapItem() {
            pic_type = (byte)0xFF;
            pic_checksum = 0;
            pic_size = 0;
            bitmap_data = null;
            image = null;
            update_time = (long)0;
        }
    }

    private final ArrayList<AlbumBitmapItem> bitmap_list = new ArrayList<>();
    private final Object mutex = new Object();
    private AlbumBitmapItem cur_bitmap_item = null;
    private AlbumBitmapItem recv_bitmap_item = null;
    /**
     * Decoded when the object is built, so GlobalData.main_context must already be set.
     */
    private final Bitmap default_bitmap = BitmapFactory.decodeResource(GlobalData.main_context.getResources(), R.drawable.album_pic);

    public Bitmap get_bitmap(boolean set_default) {
        synchronized (mutex) {
            if (cur_bitmap_item == null || cur_bitmap_item.image == null || set_default) {
                return default_bitmap;
            }
            // Refreshing update_time marks the picture as recently used, so add_bitmap_item evicts
            // it last.
            cur_bitmap_item.update_time = System.currentTimeMillis();
            return cur_bitmap_item.image;
        }
    }

    /**
     * Clears only the displayed picture, keeping the cache and any transfer; nothing is broadcast
     * if nothing was shown.
     */
    public void reset_bitmap() {
        synchronized (mutex) {
            if (cur_bitmap_item == null) {
                return;
            }
            cur_bitmap_item = null;
            GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.album_pic_update));
        }
    }

    public void set_pic_data(ByteBuffer data) {
        synchronized (mutex) {
            // The header is 17 bytes: type (1), then size, checksum, offset and chunk length (4
            // each).
            if (data.limit() < 17) {
                return;
            }
            byte pic_type = data.get();
            int pic_size = data.getInt();
            int pic_checksum = data.getInt();
            int offset = data.getInt();
            int packet_size = data.getInt();
            if (packet_size < 0 || data.position() + packet_size > data.limit()) {
                return;
            }
            if (recv_bitmap_item == null || recv_bitmap_item.pic_type != pic_type
                    || recv_bitmap_item.pic_size != pic_size || recv_bitmap_item.pic_checksum != pic_checksum) {
                return;
            }
            // Only a chunk starting at the next unwritten byte is accepted, so duplicate or
            // out-of-order chunks are dropped without a new request.
            if (offset != recv_bitmap_item.bitmap_data.position()
                    || packet_size > recv_bitmap_item.bitmap_data.remaining()) {
                return;
            }
            // The payload is read from backing-array index 17, right after the header, so the
            // packet must start at its array's first byte; put advances the position that
            // parse_recv_data checks.
            recv_bitmap_item.bitmap_data.put(data.array(), 17, packet_size);
            parse_recv_data();
        }
    }

    public void set_pic_info(ByteBuffer data) {
        synchronized (mutex) {
            if (data.limit() < 9) {
                return;
            }
            byte pic_type = data.get();
            int pic_size = data.getInt();
            int pic_checksum = data.getInt();
            // Type 0xFF means no picture: the transfer is abandoned and the current picture
            // cleared.
            if (pic_type == (byte)0xFF) {
                if (recv_bitmap_item != null) {
                    recv_bitmap_item = null;
                }
                update_image(null);
                return;
            }
            AlbumBitmapItem cache_bitmap_item = get_bitmap_item(pic_type, pic_size, pic_checksum);
            if (cache_bitmap_item != null) {
                if (recv_bitmap_item != null) {
                    recv_bitmap_item = null;
                }
                update_image(cache_bitmap_item);
                return;
            }
            // A repeated announcement of the picture in transit does not restart it.
            if (recv_bitmap_item != null && recv_bitmap_item.pic_type == pic_type
                    && recv_bitmap_item.pic_size == pic_size && recv_bitmap_item.pic_checksum == pic_checksum) {
                return;
            }
            if (pic_size < 0) {
                recv_bitmap_item = null;
                return;
            }
            ByteBuffer bitmap_data;
            try {
                // A size that cannot be allocated abandons the transfer instead of crashing.
                bitmap_data = ByteBuffer.allocate(pic_size);
            } catch (OutOfMemoryError e) {
                recv_bitmap_item = null;
                return;
            }
            recv_bitmap_item = new AlbumBitmapItem();
            recv_bitmap_item.pic_type = pic_type;
            recv_bitmap_item.pic_size = pic_size;
            recv_bitmap_item.pic_checksum = pic_checksum;
            recv_bitmap_item.bitmap_data = bitmap_data;
            recv_bitmap_item.bitmap_data.order(ByteOrder.BIG_ENDIAN);
            ((Buffer) recv_bitmap_item.bitmap_data).clear();
            // dynamic adjust max packet size
            if (recv_bitmap_item.pic_size < 0x100000) {
                recv_bitmap_item.max_packet_size = 0x10000;
            }
            else if (recv_bitmap_item.pic_size < 0xA00000) {
                // From 1 MiB to 10 MiB chunks are a sixteenth of the size rounded down to a 64 KiB
                // multiple: 0x300000 gives 0x300000>>4 = 0x30000 (192 KiB), 0x150000 gives 0x15000
                // masked to 0x10000, and the largest is 0x90000.
                recv_bitmap_item.max_packet_size = (recv_bitmap_item.pic_size>>4) & 0xFFFF0000;
            }
            else {
                recv_bitmap_item.max_packet_size = 0x200000;
            }
            // A zero-size picture completes here at once; its empty buffer is not cached.
            parse_recv_data();
        }
    }

    /**
     * A non-null item is decoded again from its raw bytes on every call, cached ones included,
     * reading up to limit, which flip set to the received length; a null decode result makes
     * get_bitmap return the default.
     */
    private void update_image(AlbumBitmapItem cur) {
        if (cur == null) {
            if (cur_bitmap_item == null) { // set the same item
                return;
            }
            cur_bitmap_item = null;
        }
        else {
            cur.image = BitmapFactory.decodeByteArray(cur.bitmap_data.array(), 0, cur.bitmap_data.limit());
            cur.update_time = System.currentTimeMillis();
            cur_bitmap_item = cur;
        }
        GlobalData.send_msg(util.gen_msg_intent(MsgType.device_message.album_pic_update));
    }

    /**
     * At ten entries, an entry with the same type, checksum and size ends the call without adding;
     * otherwise the entry with the oldest update_time is removed first.
     */
    private void add_bitmap_item(AlbumBitmapItem item) {
        if (item.pic_size == 0 || item.bitmap_data == null) {
            return;
        }
        if (item.bitmap_data.limit() < item.pic_size) { // invalid data
            return;
        }
        if (bitmap_list.size() >= 10) { // delete old first
            AlbumBitmapItem old = null;
            for (AlbumBitmapItem bitmap_item : bitmap_list) {
                if (Objects.equals(bitmap_item.pic_type, item.pic_type)
                    && bitmap_item.pic_checksum == item.pic_checksum
                    && bitmap_item.pic_size == item.pic_size) {
                    return;
                }
                if (old==null||bitmap_item.update_time < old.update_time) {
                    old = bitmap_item;
                }
            }
            bitmap_list.remove(old);
        }
        bitmap_list.add(item);
    }

    private void parse_recv_data() {
        if (recv_bitmap_item == null || recv_bitmap_item.bitmap_data == null) {
            return;
        }
        int offset = recv_bitmap_item.bitmap_data.position();
        // A full buffer is flipped so limit marks the end of the data and position returns to zero
        // before it is cached and shown.
        if (offset >= recv_bitmap_item.bitmap_data.capacity()) {
            ((Buffer) recv_bitmap_item.bitmap_data).flip();
            add_bitmap_item(recv_bitmap_item);
            update_image(recv_bitmap_item);
            recv_bitmap_item = null;
        }
        else {
            // Requests the rest, capped at max_packet_size: a 0x30000-byte picture with 64 KiB
            // chunks is requested at offsets 0, 0x10000 and 0x20000, each after set_pic_data
            // accepts the previous chunk.
            int wait_recv_size = recv_bitmap_item.bitmap_data.capacity() - recv_bitmap_item.bitmap_data.position();
            if (wait_recv_size > recv_bitmap_item.max_packet_size) {
                wait_recv_size = recv_bitmap_item.max_packet_size;
            }
            TcpPacket.TcpPacketGetAlbumPicData(recv_bitmap_item.pic_type,
                    recv_bitmap_item.pic_size, recv_bitmap_item.pic_checksum, offset, wait_recv_size);
        }
    }

    /**
     * Objects.equals compares the boxed type with the byte by value.
     */
    private AlbumBitmapItem get_bitmap_item(byte pic_type, int pic_size, int pic_checksum) {
        for (AlbumBitmapItem item : bitmap_list) {
            if (Objects.equals(item.pic_type, pic_type)
                    && item.pic_checksum == pic_checksum
                    && item.pic_size == pic_size) {
                return item;
            }
        }
        return null;
    }
}
