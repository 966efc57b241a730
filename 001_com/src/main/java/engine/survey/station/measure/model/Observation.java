/*
 * The total-station shots of one known point in a station set-up: each sample is a horizontal
 * angle (first), slope distance (second) and zenith angle (third); with the target aimed at, the
 * meteorological correction (temperature, scale) and whether it was tracked and locked.
 * getResult averages the samples into one shot.
 */
package engine.survey.station.measure.model;

import geo.core.device.tps.model.DistanceResult;
import geo.core.device.tps.model.TargetType;
import geo.core.device.tps.model.VerticalAngleMode;

import java.util.ArrayList;

public class Observation {

    public static class Sample {
        public double first;
        public double second;
        public double third;
    }

    /** The target aimed at and the angles of the distance shot. */
    public static class Distance {
        public TargetType targetType = TargetType.TYPE_TARGET_PRISM;
        public double horizontalAngle;
        public double verticalAngle;
        private double prismConstant;

        public double getPrismConstant() {
            return prismConstant;
        }

        public void setPrismConstant(double prismConstant) {
            this.prismConstant = prismConstant;
        }
    }

    private final ArrayList<Sample> samples = new ArrayList<>();
    public VerticalAngleMode angleMode = VerticalAngleMode.TYPE_VERTICAL;
    public Distance distance = new Distance();
    public boolean tracking = false;
    public boolean autoLock = false;
    public boolean corrected = false;
    public double scale = 1.0;
    public double temperature = 0.0;

    /** Adds a sample given as (second, third, first): slope distance, zenith, horizontal angle. */
    public void add(double second, double third, double first) {
        Sample sample = new Sample();
        sample.first = first;
        sample.second = second;
        sample.third = third;
        samples.add(sample);
    }

    public int getSampleCount() {
        return samples.size();
    }

    public Sample getSample(int index) {
        return samples.get(index);
    }

    /** Sample index as a shot (distances reduced with the zenith angle and the scale). */
    public DistanceResult getResult(int index) {
        Sample s = samples.get(index);
        return toResult(s.first, s.second, s.third);
    }

    /** The mean of the samples as one shot, or null without samples. */
    public DistanceResult getResult() {
        if (samples.isEmpty()) {
            return null;
        }
        double sin = 0, cos = 0, slope = 0, zenith = 0;
        for (Sample s : samples) {
            sin += Math.sin(Math.toRadians(s.first));
            cos += Math.cos(Math.toRadians(s.first));
            slope += s.second / samples.size();
            zenith += s.third / samples.size();
        }
        double hz = (Math.toDegrees(Math.atan2(sin, cos)) + 360.0) % 360.0;
        return toResult(hz, slope, zenith);
    }

    private DistanceResult toResult(double hz, double slope, double zenith) {
        DistanceResult result = new DistanceResult();
        result.angleMode = angleMode;
        result.horizontalAngle = hz;
        result.verticalAngle = zenith;
        result.slopeDistance = slope * scale;
        result.horizontalDistance = result.slopeDistance * Math.sin(Math.toRadians(zenith));
        result.heightDifference = result.slopeDistance * Math.cos(Math.toRadians(zenith));
        result.prismConstant = distance.getPrismConstant();
        result.targetInfo.targetType = distance.targetType;
        return result;
    }

    public void copyFrom(Observation other) {
        samples.clear();
        for (Sample s : other.samples) {
            add(s.second, s.third, s.first);
        }
        angleMode = other.angleMode;
        distance.targetType = other.distance.targetType;
        distance.horizontalAngle = other.distance.horizontalAngle;
        distance.verticalAngle = other.distance.verticalAngle;
        distance.setPrismConstant(other.distance.getPrismConstant());
        tracking = other.tracking;
        autoLock = other.autoLock;
        corrected = other.corrected;
        scale = other.scale;
        temperature = other.temperature;
    }
}
