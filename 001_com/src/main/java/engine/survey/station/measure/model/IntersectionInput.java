/*
 * One known point of a free station set-up and the shots measured to it.
 */
package engine.survey.station.measure.model;

import cad.export.model.GeoCenter;

import geo.core.device.tps.model.DistanceResult;

import java.util.ArrayList;

public class IntersectionInput {
    public GeoCenter point = new GeoCenter();
    public ArrayList<DistanceResult> distances = new ArrayList<>();
    public boolean tracking = false;
    public boolean autoLock = false;
}
