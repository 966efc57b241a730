/*
 * One backsight point of a station set-up oriented to several known points.
 */
package lib.survey.measure.tps.result;

import cad.export.model.GeoCenter;

public class PointListItem {
    public GeoCenter point = new GeoCenter();
}
