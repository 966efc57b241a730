/*
 * Decodes the receiver camera's HEVC frames (one access unit per call) to NV21 through the
 * platform's video decoder. init picks the frame size; decode answers null until the decoder has
 * produced a frame (or when it cannot take the data).
 */
package com.melvilor.survey.photo;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class VideoFrameDecoder {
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
            int input = codec.dequeueInputBuffer(TIMEOUT_US);
            if (input >= 0) {
                ByteBuffer buffer = codec.getInputBuffer(input);
                buffer.clear();
                buffer.put(data, offset, length);
                codec.queueInputBuffer(input, 0, length, System.nanoTime() / 1000, 0);
            }
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int output = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            if (output < 0) {
                return null;
            }
            ByteBuffer buffer = codec.getOutputBuffer(output);
            byte[] frame = null;
            if (buffer != null && info.size > 0) {
                frame = toNv21(buffer, info.offset, info.size);
            }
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
        if (size < nv21.length) {
            return null;
        }
        byte[] yuv = new byte[nv21.length];
        buffer.position(offset);
        buffer.get(yuv, 0, yuv.length);
        System.arraycopy(yuv, 0, nv21, 0, ySize);
        int colorFormat = codec.getOutputFormat().containsKey(MediaFormat.KEY_COLOR_FORMAT)
                ? codec.getOutputFormat().getInteger(MediaFormat.KEY_COLOR_FORMAT) : 21;
        for (int i = 0; i < ySize / 4; i++) {
            if (colorFormat == 19) { // planar: U plane, then V plane
                nv21[ySize + 2 * i] = yuv[ySize + ySize / 4 + i];
                nv21[ySize + 2 * i + 1] = yuv[ySize + i];
            } else { // semi-planar NV12: U/V pairs
                nv21[ySize + 2 * i] = yuv[ySize + 2 * i + 1];
                nv21[ySize + 2 * i + 1] = yuv[ySize + 2 * i];
            }
        }
        return nv21;
    }

    public void release() {
        if (codec != null) {
            try {
                codec.stop();
                codec.release();
            } catch (Exception ignored) {
            }
            codec = null;
        }
    }
}
