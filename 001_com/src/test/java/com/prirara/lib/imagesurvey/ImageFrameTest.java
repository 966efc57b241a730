/*
 * Builds image-socket frames by hand, feeds them to TxImageSurveyManager and checks what reaches
 * the bitmap decoding queue. A frame is four lead bytes, a 21-byte little-endian header, the body
 * and a 4-byte checksum. The header holds a byte of 1, eight zero bytes, the exposure, the frame
 * id and the body length. One frame has a checksum off by one. The good frame arrives behind three
 * stray bytes and split over two reads.
 */
package com.prirara.lib.imagesurvey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.prirara.lib.imagesurvey.bean.LibCodeImageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import evlarex.HandlerHolder;
import evlarex.QueueWorker;

/** The image socket's frames: reassembled across reads, and refused when the checksum is wrong. */
@RunWith(RobolectricTestRunner.class)
public class ImageFrameTest {

    private static byte[] frame(int id, byte[] body, int checksumDelta) {
        ByteBuffer head = ByteBuffer.allocate(21).order(ByteOrder.LITTLE_ENDIAN);
        head.put((byte) 1).put(new byte[8]).putFloat(1.5f).putInt(id).putInt(body.length);
        int sum = checksumDelta;
        // The checksum adds the unsigned header and body bytes but not the lead bytes. For frame 8
        // the header gives 1 + 255 (the bytes of 1.5f) + 8 + 7 = 271 and the body gives 949, so
        // 1220 is written.
        for (byte b : head.array()) sum += b & 0xFF;
        for (byte b : body) sum += b & 0xFF;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x33);
        out.write(0xCC);
        out.write(0xAA);
        out.write(0x55);
        out.write(head.array(), 0, 21);
        out.write(body, 0, body.length);
        out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(sum).array(), 0, 4);
        return out.toByteArray();
    }

    @Test
    public void keepsWholeFramesAndDropsBadChecksums() {
        QueueWorker decoding = HandlerHolder.imageProcessor.bitmapWorker;
        // The queue belongs to a shared static worker, so it is emptied first and only this test's
        // frames are counted.
        decoding.queue.clear();
        TxImageSurveyManager manager = TxImageSurveyManager.getInstance();
        byte[] body = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};

        byte[] bad = frame(7, body, 1);
        manager.onImageClientData(1, bad);
        assertEquals(0, decoding.queue.size());

        byte[] good = frame(8, body, 0);
        byte[] stream = new byte[good.length + 3];
        stream[0] = 0x12; // noise before the header is skipped
        // This 0x33 matches only the first lead byte and is followed by 0x00, a false start the
        // parser has to pass over to reach the real frame.
        stream[1] = 0x33;
        stream[2] = 0x00;
        System.arraycopy(good, 0, stream, 3, good.length);
        // The first read stops inside the header: 3 stray bytes, the 4 lead bytes and 13 of the 21
        // header bytes.
        manager.onImageClientData(1, Arrays.copyOfRange(stream, 0, 20));
        manager.onImageClientData(1, Arrays.copyOfRange(stream, 20, stream.length));
        assertEquals(1, decoding.queue.size());
        LibCodeImageData data = (LibCodeImageData) decoding.queue.poll();
        assertEquals(8, data.getM_frameID());
        assertEquals(1.5f, data.getM_expose(), 0);
        assertArrayEquals(body, data.getImgByte());
    }
}
