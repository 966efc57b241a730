/*
 * The receiver's setup as the driver reads it from the replies and the settings screens change it:
 * its role, where corrections come from, its data links (radio, network), recording, and the
 * base and rover options.
 */
package core.gnss.device.data;

import com.melvilor.device.ntrip.CorsConnectMode;

import java.util.ArrayList;

import core.gnss.device.model.MeasureType;
import core.gnss.device.model.RadioPower;

public class CorsConfig {
    public RoleType role = RoleType.Rover;
    /** Work modes the receiver reported, e.g. "BASE|ROVER|STATIC" ("" when it did not say). */
    public String workModes = "";
    public NtripSource ntripSource = new NtripSource();
    public final DataLink datalink = new DataLink();
    public final Record record = new Record();
    public final BaseSettings baseSettings = new BaseSettings();
    public final RoverSettings roverSettings = new RoverSettings();
    public final StaticParams staticConfig = new StaticParams();

    /** Role, correction source, base position and static recording; links stay as the receiver reported them. */
    public void setFrom(CorsConfig other) {
        role = other.role;
        workModes = other.workModes;
        ntripSource.setFrom(other.ntripSource);
        baseSettings.update(other.baseSettings);
        staticConfig.update(other.staticConfig);
    }

    public void copyFrom(CorsConfig other) {
        setFrom(other);
    }

    public static class DataLink {
        public DataLinkType current = DataLinkType.None;
        public final ArrayList<DataLinkType> datalinkList = new ArrayList<>();
        public final Radio radio = new Radio();
        public final Network network = new Network();
    }

    public static class Radio {
        public int protocol = 0;
        public int airBaudRate = 9600;
        public double channelSpacing = 12.5;
        public RadioPower power = RadioPower.Low;
        private double[] frequencies = new double[0];
        private int channel = 0;
        private double frequency = 0;

        /** Channel frequencies (MHz) as "f1|f2|..."; a bad entry reads as 0. */
        public void setFrequencyList(String list) {
            String[] values = list.split("\\|");
            frequencies = new double[values.length];
            for (int i = 0; i < values.length; i++) {
                try {
                    frequencies[i] = Double.parseDouble(values[i].trim());
                } catch (NumberFormatException e) {
                    frequencies[i] = 0;
                }
            }
        }

        public double[] getFrequencyList() {
            return frequencies;
        }

        /** Selects a channel; its frequency comes from the list when the list has it. */
        public void setChannel(int channel) {
            this.channel = channel;
            if (channel >= 0 && channel < frequencies.length) {
                frequency = frequencies[channel];
            }
        }

        public int getChannel() {
            return channel;
        }

        public void setFrequency(double frequency) {
            this.frequency = frequency;
        }

        public double getFrequency() {
            return frequency;
        }
    }

    public static class Network {
        public CorsConnectMode connectMode = CorsConnectMode.NTRIP;
        public String address = "";
        public int port = 0;
        public String mountPoint = "";
        public String user = "";
        public String password = "";
        public boolean autoReconnect = true;
        public final Apn apn = new Apn();
    }

    public static class Apn {
        public String name = "";
        public String user = "";
        public String password = "";
    }

    public static class Record {
        public String pointName = "";
        /** Milliseconds between records. */
        public int interval = 5000;
        /** Minutes to record (0: until stopped). */
        public int recordTime = 0;
        public int cutAngle = 10;
        public double pdopThreshold = 6;
        public boolean autoRecord = false;
        public boolean logging = false;
        public final AntennaHeight antennaHeight = new AntennaHeight();
    }

    public static class AntennaHeight {
        private MeasureType measureType = MeasureType.Vertical;
        private double height = 0;

        public void setMeasureType(MeasureType measureType) {
            this.measureType = measureType;
        }

        public MeasureType getMeasureType() {
            return measureType;
        }

        public void setHeight(double height) {
            this.height = height;
        }

        public double getHeight() {
            return height;
        }
    }

    public static class BaseSettings extends BasePosition {
        public String siteId = "";
        public String diffType = "";
        public int elevationMask = 10;
        public double pdopThreshold = 3;
        public int delayStart = 0;
        public boolean autoBase = false;
    }

    public static class RoverSettings {
        public int elevationMask = 10;
    }
}
