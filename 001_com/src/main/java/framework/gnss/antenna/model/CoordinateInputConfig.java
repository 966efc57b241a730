/*
 * The same antenna-height calculation under the name the report's XLS part uses.
 */
package framework.gnss.antenna.model;

import gnss.device.antenna.model.AntennaInformation;

public class CoordinateInputConfig extends AntennaInformation {
}
