/*
 * The receiver's UHF radio link: the channel and its frequency (MHz), air protocol and baud rate,
 * power, broadcast interval and radio id. The channel frequencies are shared (getFrequencyList).
 * Handed between screens as text (toString / parse, JSON).
 */
package lib.gnss.device.model;

import com.melvilor.device.command.DeviceManager;

import org.json.JSONException;
import org.json.JSONObject;

import core.gnss.config.datalink.RadioProtocol;
import core.gnss.config.datalink.UhfPower;
import core.gnss.device.data.CorsConfig;
import core.gnss.device.data.RoleType;

public class RadioChannelTable {
    private static double[] frequencyList = {463.125, 464.125, 465.125, 466.125, 463.625, 464.625, 465.625, 466.625};

    public int channel = 0;
    public double frequency = 0;
    public int protocol = 0;
    public int baudRate = 9600;
    public UhfPower power = UhfPower.Low;
    /** Broadcast interval in ms (0: the receiver has none to set). */
    public int interval = 0;
    public String uhfId = "";

    public static double[] getFrequencyList() {
        return frequencyList;
    }

    public static void setFrequencyList(double[] frequencies) {
        frequencyList = frequencies.clone();
    }

    /** Takes the channel frequencies the receiver reported, when it reported any. */
    public void setChannelConfig(CorsConfig.Radio radioConfig) {
        if (radioConfig != null && radioConfig.getFrequencyList().length > 0) {
            setFrequencyList(radioConfig.getFrequencyList());
        }
    }

    public double getFrequency() {
        return frequency;
    }

    /** The listed frequency of the channel (0 when the list has none for it). */
    public double getChannelFrequency() {
        return channel >= 0 && channel < frequencyList.length ? frequencyList[channel] : 0;
    }

    public int getBaudRate(RoleType role) {
        return baudRate;
    }

    public RadioProtocol getProtocol(RoleType role) {
        return DeviceManager.getInstance().getUhfProtocol(protocol, role);
    }

    public UhfPower getPower() {
        return power;
    }

    /** Reads the text toString made; null or bad text leaves the defaults. */
    public void parse(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        try {
            JSONObject o = new JSONObject(text);
            channel = o.optInt("channel", channel);
            frequency = o.optDouble("frequency", frequency);
            protocol = o.optInt("protocol", protocol);
            baudRate = o.optInt("baudRate", baudRate);
            power = UhfPower.fromValue(o.optInt("power", power.getValue()));
            interval = o.optInt("interval", interval);
            uhfId = o.optString("uhfId", uhfId);
        } catch (JSONException ignored) {
        }
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("channel", channel).put("frequency", frequency).put("protocol", protocol)
                    .put("baudRate", baudRate).put("power", power.getValue()).put("interval", interval)
                    .put("uhfId", uhfId).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
