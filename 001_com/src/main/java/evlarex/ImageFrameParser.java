/*
 * State of the image-stream frame reader (TxImageSurveyManager.onImageClientData): header 33 CC
 * AA 55, type 1, 8 skipped bytes, exposure time (float), frame id, length and the JPEG, then a
 * byte-sum checksum, all little-endian. Whole frames go to the decoding worker.
 */
package evlarex;

public final class ImageFrameParser {
    public int state;
    public int index;
    public int computedCrc;
    public int receivedCrc;
    public float frameTime;
    public int frameId;
    public int dataLength;
    public byte[] imageData;
    public long startTime;
    public final byte[] floatBytes = new byte[4];
    public final QueueWorker bitmapHandler;
    public final QueueWorker libISCoreHandler;

    public ImageFrameParser(QueueWorker bitmapHandler, QueueWorker libISCoreHandler) {
        this.bitmapHandler = bitmapHandler;
        this.libISCoreHandler = libISCoreHandler;
    }
}
