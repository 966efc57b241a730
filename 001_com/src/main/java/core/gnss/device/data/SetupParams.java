package core.gnss.device.data;

/** Rover setup handed to a command set along with the correction source. */
public class SetupParams {
}
