// Stand-in for the Bluetooth link to a GNSS receiver: a Robolectric shadow whose RFCOMM sockets reach the receiver stand-in (hosts.ReceiverSr6).
package shadows;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.UUID;

import hosts.ReceiverSr6;

/** Every RFCOMM socket to a device is wired to a receiver stand-in at that device's address. */
@Implements(BluetoothDevice.class)
public class ShadowReceiverBluetoothDevice extends ShadowBluetoothDevice {

    @RealObject
    private BluetoothDevice device;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        // a new socket for each connection; Robolectric keeps one per device, closed after the first use
        BluetoothSocket socket;
        try {
            Method create = ShadowBluetoothSocket.class.getDeclaredMethod("create", BluetoothDevice.class);
            create.setAccessible(true);
            socket = (BluetoothSocket) create.invoke(null, device);
        } catch (ReflectiveOperationException e) {
            socket = super.createRfcommSocketToServiceRecord(uuid);
        }
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        ReceiverSr6.attach(device.getAddress(), shadow.getOutputStreamSink(), shadow.getInputStreamFeeder());
        return socket;
    }

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        return createRfcommSocketToServiceRecord(uuid);
    }
}
