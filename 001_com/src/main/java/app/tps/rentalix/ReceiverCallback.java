package app.tps.rentalix;

/** Gets the bytes a device sends, as they arrive. */
public interface ReceiverCallback {
    void onReceiverCallBack(int length, byte[] buffer);
}
