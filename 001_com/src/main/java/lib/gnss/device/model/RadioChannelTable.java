package lib.gnss.device.model;

/** The receiver's radio channels: the chosen channel and the frequency (MHz) of each. */
public class RadioChannelTable {
    private static double[] frequencyList = {463.125, 464.125, 465.125, 466.125, 463.625, 464.625, 465.625, 466.625};

    public int channel = 0;
    public double frequency = 0;

    public static double[] getFrequencyList() {
        return frequencyList;
    }

    public static void setFrequencyList(double[] frequencies) {
        frequencyList = frequencies.clone();
    }
}
