package lib.gnss.device.model;

/** The receiver settings a command set's builders are handed along with the correction source. */
public class ReceiverConfig {
}
