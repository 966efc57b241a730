/*
 * Decodes the receiver camera's HEVC frames (one access unit per call) to NV21 through the
 * platform's video decoder. init picks the frame size; decode answers null until the decoder has
 * produced a frame (or when it cannot take the data).
 */
package com.melvilor.survey.photo;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

/**
 * Decodes compressed video frames into NV21 byte arrays through the platform MediaCodec decoder.
 * init must come first: it sets the frame size and starts a decoder that has no output surface, so
 * decoded frames come back as buffers. Each decode call queues one chunk of input and polls once
 * for output, so a frame can come out a call or more after its data went in. toNv21 converts using
 * the stride and slice height the decoder reports, and release stops the decoder and frees it.
 */
public class VideoFrameDecoder {
    /**
     * Wait in microseconds (10 ms) for a free input buffer and for decoded output.
     */
    private static final long TIMEOUT_US = 10000;
    private MediaCodec codec;
    private int width;
    private int height;

    /** type 0: HEVC; any other value: AVC. */
    public boolean init(int width, int height, int type) {
        this.width = width;
        this.height = height;
        String mime = type == 0 ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
        try {
            codec = MediaCodec.createDecoderByType(mime);
            codec.configure(MediaFormat.createVideoFormat(mime, width, height), null, null, 0);
            codec.start();
            return true;
        } catch (Exception e) {
            // Frees the codec if it was created but configuring or starting it failed; codec stays
            // null, so decode answers null.
            if (codec != null) {
                codec.release();
            }
            codec = null;
            return false;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public byte[] decode(byte[] data, int offset, int length) {
        if (codec == null) {
            return null;
        }
        try {
            // When no input buffer frees up in time, this chunk is dropped, but output is still
            // polled.
            int input = codec.dequeueInputBuffer(TIMEOUT_US);
            if (input >= 0) {
                ByteBuffer buffer = codec.getInputBuffer(input);
                buffer.clear();
                buffer.put(data, offset, length);
                codec.queueInputBuffer(input, 0, length, System.nanoTime() / 1000, 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int output = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            // Negative codes, such as try-again or format-changed, give null rather than a frame.
            if (output < 0) {
                return null;
            }
            ByteBuffer buffer = codec.getOutputBuffer(output);
            byte[] frame = null;
            if (buffer != null && info.size > 0) {
                frame = toNv21(buffer, info.offset, info.size);
            }
            // The output buffer goes back to the decoder even when conversion gave null; otherwise
            // the decoder runs out of output buffers.
            codec.releaseOutputBuffer(output, false);
            return frame;
        } catch (Exception e) {
            return null;
        }
    }

    /** The decoder's YUV420 planar or semi-planar (NV12) output as NV21 (Y, then V/U pairs). */
    private byte[] toNv21(ByteBuffer buffer, int offset, int size) {
        int ySize = width * height;
        byte[] nv21 = new byte[ySize * 3 / 2];
        MediaFormat format = codec.getOutputFormat();
        // Stride and slice height can exceed the frame because of row padding; the frame's own
        // size is used when the format omits them, and a missing colour format counts as 21
        // (semi-planar).
        int stride = format.containsKey(MediaFormat.KEY_STRIDE)
                ? Math.max(format.getInteger(MediaFormat.KEY_STRIDE), width) : width;
        int sliceHeight = format.containsKey(MediaFormat.KEY_SLICE_HEIGHT)
                ? Math.max(format.getInteger(MediaFormat.KEY_SLICE_HEIGHT), height) : height;
        int colorFormat = format.containsKey(MediaFormat.KEY_COLOR_FORMAT)
                ? format.getInteger(MediaFormat.KEY_COLOR_FORMAT) : 21;
        // For 1920x1080 with stride 1920 and slice height 1088: uOffset is 2088960; planar needs
        // 3129600 bytes, semi-planar 3125760.
        int uOffset = stride * sliceHeight;
        int vOffset = uOffset + (stride / 2) * (sliceHeight / 2);
        int required = colorFormat == 19
                ? vOffset + (stride / 2) * (height / 2) : uOffset + stride * (height / 2);
        if (size < required) {
            return null;
        }
        byte[] yuv = new byte[required];
        buffer.position(offset);
        buffer.get(yuv, 0, yuv.length);
        // Copies only width bytes of each row, dropping the stride padding.
        for (int row = 0; row < height; row++) {
            System.arraycopy(yuv, row * stride, nv21, row * width, width);
        }
        int chromaWidth = width / 2;
        for (int i = 0; i < ySize / 4; i++) {
            int row = i / chromaWidth;
            int col = i % chromaWidth;
            if (colorFormat == 19) { // planar: U plane, then V plane
                nv21[ySize + 2 * i] = yuv[vOffset + row * (stride / 2) + col];
                nv21[ySize + 2 * i + 1] = yuv[uOffset + row * (stride / 2) + col];
            } else { // semi-planar NV12: U/V pairs
                // NV12 stores U before V, so each pair is swapped to NV21's V-then-U order.
                nv21[ySize + 2 * i] = yuv[uOffset + row * stride + 2 * col + 1];
                nv21[ySize + 2 * i + 1] = yuv[uOffset + row * stride + 2 * col];
            }
        }
        return nv21;
    }

    public void release() {
        if (codec != null) {
            // Exceptions from stop or release are ignored so codec is always cleared.
            try {
                codec.stop();
                codec.release();
            } catch (Exception ignored) {
            }
            codec = null;
        }
    }
}
