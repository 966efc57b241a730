package com.qx.wz.magic.receiver;

import com.qx.wz.magic.receiver.bean.BaseStation;
import com.qx.wz.magic.receiver.bean.Device;
import com.qx.wz.magic.receiver.bean.Gnss;
import com.qx.wz.magic.receiver.bean.GnssRtcm;
import com.qx.wz.magic.receiver.bean.Imu;
import com.qx.wz.magic.receiver.bean.Link;
import com.qx.wz.magic.receiver.bean.Occr;
import com.qx.wz.magic.receiver.bean.Ota;
import com.qx.wz.magic.receiver.bean.Ots;
import com.qx.wz.magic.receiver.bean.Record;

/** Receives the receiver's replies and reports, one callback per reply family. */
public interface ReceiverListener {
    void BaseStationDataChanged(BaseStation baseStation);

    void DeviceDataChanged(Device device);

    void GnssDataChanged(Gnss gnss);

    void ImuChanged(Imu imu);

    void RecordDataChanged(Record record);

    void LinkDataChanged(Link link);

    /** The raw text as read from the receiver; most listeners don't need it. */
    default void RawDataChanged(String rawData) {
    }

    void OtsDataChanged(Ots ots);

    void OtaDataChanged(Ota ota);

    void GnssRtcmDataChanged(GnssRtcm gnssRtcm);

    void OccrDataChanged(Occr occr);
}
