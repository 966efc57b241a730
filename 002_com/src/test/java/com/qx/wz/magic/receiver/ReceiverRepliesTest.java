/*
 * Exercises how receiver replies become Device, Ota and protocol values, with emphasis on short
 * and malformed content. A helper wraps content in an acknowledged CmdResult carrying a protocol's
 * code. A fresh Device then fills itself from the protocol looked up by that code. Cases cover the
 * full and short antenna forms and the length and format errors reported in the check result. They
 * also cover the registration reply with complete and truncated JSON, the update info reply,
 * out-of-range ids and times, and a listener that removes itself during dispatch. The last case
 * uses the receiver singleton and removes both listeners in finally, so other tests are not
 * affected.
 */
package com.qx.wz.magic.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.qx.wz.magic.receiver.bean.BaseStation;
import com.qx.wz.magic.receiver.bean.CmdResult;
import com.qx.wz.magic.receiver.bean.Device;
import com.qx.wz.magic.receiver.bean.Gnss;
import com.qx.wz.magic.receiver.bean.GnssRtcm;
import com.qx.wz.magic.receiver.bean.Imu;
import com.qx.wz.magic.receiver.bean.Link;
import com.qx.wz.magic.receiver.bean.Occr;
import com.qx.wz.magic.receiver.bean.Ota;
import com.qx.wz.magic.receiver.bean.Ots;
import com.qx.wz.magic.receiver.bean.Record;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** How decoded DEV.* replies are read, including the short and malformed ones. */
public class ReceiverRepliesTest {

    /**
     * The code goes out through getCode and comes back through Protocol.getProtocol, so a protocol
     * whose code does not map back also fails here.
     */
    private static Device read(Protocol protocol, String content) {
        CmdResult result = new CmdResult();
        result.setCmdId(protocol.getCode());
        result.setAck("OK");
        result.setContent(content);
        Device device = new Device();
        device.fillData(Protocol.getProtocol(result.getCmdId()), result);
        return device;
    }

    @Test
    public void antennaReplyKeepsEachStationModesHeight() {
        // Full form: three groups of four values for the rover, base and static stations in that
        // order. In each group the second value is the height and the fourth is the ext.
        Device device = read(Protocol.QX_DEV_ANTENNA, "1,2000,0,0,2,1800,1,5,3,1500,0,0");
        assertEquals(2000, device.getAntenna().getRover().getHeight());
        assertEquals(1800, device.getAntenna().getBase().getHeight());
        assertEquals(5, device.getAntenna().getBase().getExt());
        assertEquals(1500, device.getAntenna().getStaticX().getHeight());
        // the short form carries height, type and ext of one station
        assertEquals(3000, read(Protocol.QX_DEV_ANTENNA, "3000,0,0").getAntenna().getHeight());
        // toString joins the four constructor values with commas, matching one group of the full
        // form.
        assertEquals("1,2000,0,0", new Device.Antenna(1, 2000, 0, 0).toString());
    }

    @Test
    public void shortOrMalformedRepliesAreFlaggedNotRead() {
        // Two fields are too few for the info reply, so no info is built and the check result
        // names the length error.
        Device shortInfo = read(Protocol.QX_DEV_INFO, "QX11000022,1106049020812");
        assertNull(shortInfo.getDevInfo());
        assertEquals("contentLengthError", shortInfo.getCheckResult());

        // The "x" where a number is expected yields formatError rather than an exception.
        Device badBattery = read(Protocol.QX_DEV_BATTERY, "14,1,0,x,1,0,330");
        assertEquals("formatError", badBattery.getCheckResult());

        // Five values fit neither the three-value nor the twelve-value form, so no antenna is set.
        assertNull(read(Protocol.QX_DEV_ANTENNA, "1,2000,0,0,2").getAntenna());
        // Empty content leaves the work mode at Integer.MAX_VALUE, the same marker that
        // checkParameter refuses below.
        assertEquals(Integer.MAX_VALUE, read(Protocol.QX_DEV_WORKMODE, "").getWorkMode());
    }

    @Test
    public void registrationReplyReadsItsTimesAndStationRights() {
        // Five comma-separated fields are followed by a JSON object. The rover rights below are
        // read correctly, so the commas inside the JSON do not split it.
        Device device = read(Protocol.QX_DEV_REGVALID, "1,20200807151300,0,20251022235959,1,"
                + "{\"rover_station\":{\"imu\":\"tilt\",\"ntrip\":\"disable\",\"p_ntrip\":true}}");
        assertEquals(1, device.getRegValid().getValid());
        assertEquals(1596813180000L, device.getRegValid().getLimittime());
        assertEquals("tilt", device.getRegValid().getReginfo().getRover_station().getImu());
        assertEquals(true, device.getRegValid().getReginfo().getRover_station().isP_ntrip());
    }

    @Test
    public void aTruncatedRegistrationReplyKeepsItsTimesWithoutStationRights() {
        Device device = read(Protocol.QX_DEV_REGVALID, "1,20200807151300,0,20251022235959,1,"
                + "{\"rover_station\":{\"imu\":\"tilt\"");
        assertEquals(1, device.getRegValid().getValid());
        // The JSON is cut off, so reginfo stays null while the validity and times from the leading
        // fields are still read.
        assertNull(device.getRegValid().getReginfo());
    }

    @Test
    public void anUpdateInfoReplyOfTypeZeroKeepsItsWholeInfo() {
        CmdResult result = new CmdResult();
        result.setAck("OK");
        // With type 0 first, everything after the first comma, commas included, is kept as the
        // info text.
        result.setContent("0,V1.2.3,2024-01-01");
        Ota ota = new Ota();
        ota.fillData(Protocol.QX_OTA_UPDATE_INFO, result);
        assertEquals("V1.2.3,2024-01-01", ota.getUpdate().getInfo().getInfo());
    }

    @Test
    public void commandIdsAndTimesOutsideTheProtocolAreRefused() {
        assertNull(Protocol.getProtocol(0));
        // A time string that cannot be parsed gives 0 instead of throwing.
        assertEquals(0L, Commad.getUtcTimeFromStr("not a time"));
        try {
            // Integer.MAX_VALUE is the unset marker, and checkParameter throws
            // IllegalArgumentException for it.
            Commad.checkParameter(Integer.MAX_VALUE);
            throw new AssertionError("an unset value went out");
        } catch (IllegalArgumentException expected) {
            // the unset marker never reaches the receiver
        }
    }

    @Test
    public void aListenerThatLeavesInItsCallbackKeepsNoOtherFromTheReply() {
        QxReceiver receiver = QxReceiver.getInstance();
        List<Device> heard = new ArrayList<>();
        ReceiverListener leaving = new Quiet() {
            @Override
            public void DeviceDataChanged(Device device) {
                // Removes itself while the receiver is still dispatching the device to its
                // listeners.
                receiver.removeReceiverCallback(this);
            }
        };
        ReceiverListener staying = new Quiet() {
            @Override
            public void DeviceDataChanged(Device device) {
                heard.add(device);
            }
        };
        receiver.addReceiverCallback(leaving);
        receiver.addReceiverCallback(staying);
        try {
            Device device = read(Protocol.QX_DEV_WORKMODE, "1");
            // The staying listener must receive this device exactly once, so a removal during
            // dispatch neither skips nor repeats the others.
            receiver.updateDeviceData(device);
            assertEquals(1, heard.size());
            assertSame(device, heard.get(0));
        } finally {
            receiver.removeReceiverCallback(leaving);
            receiver.removeReceiverCallback(staying);
        }
    }

    /** A listener that hears nothing but what a case overrides. */
    private static class Quiet implements ReceiverListener {
        public void BaseStationDataChanged(BaseStation baseStation) { }
        public void DeviceDataChanged(Device device) { }
        public void GnssDataChanged(Gnss gnss) { }
        public void ImuChanged(Imu imu) { }
        public void RecordDataChanged(Record record) { }
        public void LinkDataChanged(Link link) { }
        public void OtsDataChanged(Ots ots) { }
        public void OtaDataChanged(Ota ota) { }
        public void GnssRtcmDataChanged(GnssRtcm gnssRtcm) { }
        public void OccrDataChanged(Occr occr) { }
    }
}
