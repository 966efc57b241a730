/*
 * Free station (resection): the station's position from shots to known points. The shots, as
 * horizontal angle and horizontal distance in the instrument's frame, are fitted onto the known
 * points by a rotation and a shift (least squares); the height is the mean of each known height
 * less its height difference.
 */
package engine.survey.station.measure.model;

import cad.export.model.GeoCenter;

import geo.core.device.tps.model.DistanceResult;

import java.util.ArrayList;

public class Intersection {

    /** The station, or null with fewer than two known points measured or all of them at one place. */
    public static GeoCenter intersect(ArrayList<IntersectionInput> inputs) {
        ArrayList<double[]> local = new ArrayList<>();
        ArrayList<GeoCenter> known = new ArrayList<>();
        for (IntersectionInput input : inputs) {
            for (DistanceResult d : input.distances) {
                double a = Math.toRadians(d.getHorizontalAngle());
                local.add(new double[] {d.getHorizontalDistance() * Math.cos(a), d.getHorizontalDistance() * Math.sin(a),
                        d.getHeightDifference()});
                known.add(input.point);
            }
        }
        int n = local.size();
        if (n < 2) {
            return null;
        }
        boolean spread = false;
        for (int i = 1; i < n; i++) {
            if (known.get(i).north != known.get(0).north || known.get(i).east != known.get(0).east) {
                spread = true;
            }
        }
        if (!spread) {
            return null;
        }
        double lx = 0, ly = 0, px = 0, py = 0;
        for (int i = 0; i < n; i++) {
            lx += local.get(i)[0] / n;
            ly += local.get(i)[1] / n;
            px += known.get(i).north / n;
            py += known.get(i).east / n;
        }
        double sxx = 0, sxy = 0;
        for (int i = 0; i < n; i++) {
            double ax = local.get(i)[0] - lx, ay = local.get(i)[1] - ly;
            double bx = known.get(i).north - px, by = known.get(i).east - py;
            sxx += ax * bx + ay * by;
            sxy += ax * by - ay * bx;
        }
        double w = Math.atan2(sxy, sxx);
        GeoCenter station = new GeoCenter();
        station.north = px - (lx * Math.cos(w) - ly * Math.sin(w));
        station.east = py - (lx * Math.sin(w) + ly * Math.cos(w));
        double h = 0;
        for (int i = 0; i < n; i++) {
            h += (known.get(i).height - local.get(i)[2]) / n;
        }
        station.height = h;
        return station;
    }
}
