/*
 * Feeds an ordinary temporary file to the serial-line adapter in place of a device node. A
 * listener records each sentence, its checksum verdict and every status code. The first case
 * writes one good GGA sentence and a copy with a changed checksum, then connects. It polls until
 * both sentences have arrived or about five seconds pass, then disconnects. It checks the verdicts
 * in order and that both connect-success and disconnect statuses were reported. The second case
 * points the serial adapter at a path under a missing directory and the USB adapter at no path.
 * Both connects are expected to fail with the same waiting-for-device status.
 */
package com.qx.wz.deviceadapter.internalserial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qx.wz.common.bean.QxLocation;
import com.qx.wz.common.code.QxSdkStatus;
import com.qx.wz.deviceadapter.QxDeviceListener;
import com.qx.wz.deviceadapter.usb.UsbDeviceAdapter;
import com.qx.wz.deviceadapter.usb.UsbDeviceOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A receiver on a serial line: the port is read on the IO thread and its NMEA reaches the listener. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class InternalSerialTest {
    private static final String GGA = "$GPGGA,000001,3100.0000,N,12100.0000,E,1,8,1,0,M,-32,M,3,0*4B";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * nmea and valid are filled together in one callback, so the verdict at index i belongs to the
     * sentence at index i.
     */
    private final List<String> nmea = new CopyOnWriteArrayList<>();
    private final List<Boolean> valid = new CopyOnWriteArrayList<>();
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private final QxDeviceListener listener = new QxDeviceListener() {
        @Override
        public void onStatusChanged(int code, String message) {
            statuses.add(code);
        }

        @Override
        public void onDataChanged(byte[] data, int dataType) {
        }

        @Override
        public void onNmeaChanged(String sentence, boolean checksumOk) {
            nmea.add(sentence);
            valid.add(checksumOk);
        }

        @Override
        public void onLocationChanged(QxLocation location) {
        }

        @Override
        public void onReportDeviceId(String deviceId) {
        }
    };

    /**
     * Both adapter types are built from this option; the two baud rates are passed through as
     * given.
     */
    private static UsbDeviceOption option(String path) {
        return new UsbDeviceOption.Builder().context(RuntimeEnvironment.getApplication()).module("RECEIVER").ic("QIANXUN")
                .serialPath(path).defaultBaudRate(9600).realBaudRate(115200).build();
    }

    @Test
    public void sentencesOnTheLineReachTheListener() throws Exception {
        File tty = folder.newFile("ttyMT0");
        // The same sentence with only its checksum field altered, so the verdict flag is the only
        // expected difference.
        String bad = GGA.replace("*4B", "*00");
        // CRLF endings separate the two sentences on the line.
        Files.write(tty.toPath(), (GGA + "\r\n" + bad + "\r\n").getBytes(StandardCharsets.US_ASCII));
        InternalSerialAdapter adapter = new InternalSerialAdapter(option(tty.getPath()));
        adapter.setListener(listener);
        assertTrue(adapter.connect());
        // Waits up to 100 times 50 ms and stops early once both sentences are in, because reading
        // happens on another thread.
        for (int i = 0; i < 100 && nmea.size() < 2; i++) Thread.sleep(50);
        // Disconnecting before the assertions lets the disconnect status be recorded, and stops
        // the reader even if a check fails.
        adapter.disconnect();
        assertEquals(GGA, nmea.get(0));
        assertTrue(valid.get(0));
        assertFalse(valid.get(1));
        assertTrue(statuses.contains(QxSdkStatus.QXWZ_STATUS_DEVICE_CONNECT_SUCESS.getCode()));
        assertTrue(statuses.contains(QxSdkStatus.QXWZ_STATUS_DEVICE_DISCONNECT.getCode()));
    }

    @Test
    public void aMissingPortOrUsbDeviceIsReportedAndNotConnected() {
        // The parent directory does not exist, so the port cannot be opened.
        InternalSerialAdapter serial = new InternalSerialAdapter(option(new File(folder.getRoot(), "none/ttyS9").getPath()));
        serial.setListener(listener);
        assertFalse(serial.connect());
        UsbDeviceAdapter usb = new UsbDeviceAdapter(option(null));
        usb.setListener(listener);
        assertFalse(usb.connect());
        // Exactly two statuses means each failed connect reported once and nothing else was
        // reported.
        assertEquals(2, statuses.size());
        assertTrue(statuses.stream().allMatch(c -> c == QxSdkStatus.QXWZ_STATUS_DEVICE_CONNECT_FAIL_WAITING_DEVICE_ATTACH.getCode()));
    }
}
