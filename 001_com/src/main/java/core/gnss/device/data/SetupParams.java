package core.gnss.device.data;

/**
 * Rover setup handed to a command set along with the correction source: the options the rover
 * screen edits in EditRoverBasicParamActivity (elevation mask and signal mask, the oldest
 * correction age taken, PPK raw recording with its point name and interval in ms).
 */
public class SetupParams {
    public int elevationMask = 10;
    public int signalMask = 0;
    public int diffAge = 30;
    public boolean ppkEnabled = false;
    public String pointName = "";
    public int recordInterval = 1000;
}
