package app.tps.rentalix;

/**
 * A receiver on the GNSS link that speaks NMEA and is driven through an object of its own
 * (CommandSender.getReceiver), rather than only through text commands.
 */
public abstract class NmeaReceiverBase {
}
