/*
 * One road's design: its name and start mileage, its plane alignment (elements, intersection points
 * or centre-line coordinates, after its design type), its profile (grade change points with their
 * vertical curves), its standard cross section, superelevation and widening lists and its
 * left/right fill/cut side slopes. Records are copied in and out, so a
 * caller's object never aliases the design's. Lists take an insert at a position inside them and
 * append otherwise.
 */
package com.melvilor.lineroadlib;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the alignment list named by designType is read by getEndMileage; the other two alignment
 * lists are kept as they are when the type changes.
 */
public class CRoadDesignManage {
    private String name = "";
    private double startMileage;
    private DesignType designType = DesignType.DESIGN_TYPE_ELEMENT;
    private final List<String> elements = new ArrayList<>();
    private final List<String> intersects = new ArrayList<>();
    private final List<String> coordinates = new ArrayList<>();
    private final List<String> verticalCurves = new ArrayList<>();
    private final List<tagRoadSectionItem> sectionItems = new ArrayList<>();
    private final List<String> superHighItems = new ArrayList<>();
    private final List<String> superWidenItems = new ArrayList<>();
    /** Side slopes: index (right ? 2 : 0) + (fill ? 1 : 0). */
    @SuppressWarnings("unchecked")
    private final List<String>[] slopes = new List[] {new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>(), new ArrayList<String>()};

    public String getName() {
        return name;
    }

    public void setName(String name) {
        // Null becomes "", so getName never returns null and copyFrom only ever copies a non-null
        // name.
        this.name = name == null ? "" : name;
    }

    public double getStartMileage() {
        return startMileage;
    }

    public void setStartMileage(double startMileage) {
        this.startMileage = startMileage;
    }

    public DesignType getDesignType() {
        return designType;
    }

    public void setDesignType(DesignType designType) {
        this.designType = designType;
    }

    /** The mileage where the alignment of the design type ends. */
    public double getEndMileage() {
        // An empty list, or fewer than two intersection points, gives the start mileage itself as
        // the end.
        switch (designType) {
            case DESIGN_TYPE_INTERSECT:
                return startMileage + getIntersectLength();
            case DESIGN_TYPE_COORDINATE: {
                if (coordinates.isEmpty()) {
                    return startMileage;
                }
                // Coordinate items carry their own mileage, so the end is the last item's mileage,
                // not the start mileage plus a length.
                tagCoordinateItem last = new tagCoordinateItem();
                getCoordinateItem(coordinates.size() - 1, last);
                return last.getMileage();
            }
            default: {
                if (elements.isEmpty()) {
                    return startMileage;
                }
                tagElementItem last = new tagElementItem();
                getElementItem(elements.size() - 1, last);
                return last.getMileage() + last.getLength();
            }
        }
    }

    /**
     * Length along intersection points: the legs between them, with each inner point's circular
     * curve (radius R, deflection a) replacing its two tangents 2R tan(a/2) by its arc R a.
     */
    private double getIntersectLength() {
        // Example: points (0,0), (100,0), (100,100) as north/east, with radius 50 at the middle
        // one. The legs give 200 and the deflection is π/2. The arc 50·π/2 ≈ 78.54 replaces
        // tangents of 2·50·tan(π/4) = 100, so the length is ≈ 178.54.
        double length = 0;
        tagIntersectItem[] p = new tagIntersectItem[intersects.size()];
        for (int i = 0; i < p.length; i++) {
            p[i] = new tagIntersectItem();
            getIntersectItem(i, p[i]);
            if (i > 0) {
                length += Math.hypot(p[i].getNorth() - p[i - 1].getNorth(), p[i].getEast() - p[i - 1].getEast());
            }
        }
        // Only inner points can carry a curve. A radius of zero or less leaves that point as a
        // sharp corner, and the end points' radii are never used.
        for (int i = 1; i + 1 < p.length; i++) {
            double r = p[i].getRadius();
            if (r <= 0) {
                continue;
            }
            double in = Math.atan2(p[i].getEast() - p[i - 1].getEast(), p[i].getNorth() - p[i - 1].getNorth());
            double out = Math.atan2(p[i + 1].getEast() - p[i].getEast(), p[i + 1].getNorth() - p[i].getNorth());
            // IEEEremainder folds the turn into [-π, π], so a bearing change from 350° to 10°
            // counts as 20° and not 340°.
            double a = Math.abs(Math.IEEEremainder(out - in, 2 * Math.PI));
            length += r * a - 2 * r * Math.tan(a / 2);
        }
        return length;
    }

    public int getVerticalCurveCount() {
        return verticalCurves.size();
    }

    /**
     * An index out of range throws from the list, whereas set and remove ignore such an index.
     */
    public void getVerticalCurveItem(int index, tagVerticalCurveItem item) {
        item.parse(verticalCurves.get(index));
    }

    public void insertVerticalCurveItem(tagVerticalCurveItem item, int position) {
        insert(verticalCurves, item.toString(), position);
    }

    public void removeVerticalCurveItem(int index) {
        remove(verticalCurves, index);
    }

    /**
     * The profile's height at the mileage: along the grade lines between the grade change points
     * (in mileage order), with a parabolic vertical curve of radius R at an inner point that turns
     * the grade from g1 to g2 over R |g2 - g1| centred on it. NONE with fewer than two points or
     * outside them.
     */
    public double getDesignHeight(double mileage) {
        // Points are parsed and sorted by mileage on every call, so their stored order does not
        // matter. The sort is stable, so points at equal mileage keep their stored order.
        List<tagVerticalCurveItem> p = new ArrayList<>();
        for (String text : verticalCurves) {
            tagVerticalCurveItem item = new tagVerticalCurveItem();
            item.parse(text);
            p.add(item);
        }
        p.sort((a, b) -> Double.compare(a.getMileage(), b.getMileage()));
        int n = p.size();
        // Points at equal mileage still reach this check, but their zero run gives a grade of 0
        // instead of a division by zero.
        if (n < 2 || mileage < p.get(0).getMileage() || mileage > p.get(n - 1).getMileage()) {
            return tagStakeResult.NONE;
        }
        double[] grade = new double[n - 1];
        for (int i = 0; i + 1 < n; i++) {
            double run = p.get(i + 1).getMileage() - p.get(i).getMileage();
            grade[i] = run > 0 ? (p.get(i + 1).getHeight() - p.get(i).getHeight()) / run : 0.0;
        }
        for (int j = 1; j + 1 < n; j++) {
            // half is the tangent length R|g2 - g1|/2. Example: R = 2000, g1 = 0.02, g2 = -0.01
            // gives half = 30, so the curve runs from 30 before the point to 30 after it.
            double half = p.get(j).getRadius() * Math.abs(grade[j] - grade[j - 1]) / 2;
            double x = mileage - (p.get(j).getMileage() - half);
            // Curves are tried in mileage order and the first one covering the mileage wins, so
            // where two curves overlap the earlier one is used.
            if (half > 0 && x >= 0 && x <= 2 * half) {
                // At x = 0 this is the incoming grade line and at x = 2·half the outgoing one. At
                // the point itself (x = half) it lies (g2 - g1)·half/4 off the point's height:
                // with the numbers above, -0.03·30/4 = -0.225.
                return p.get(j).getHeight() - grade[j - 1] * half + grade[j - 1] * x + (grade[j] - grade[j - 1]) * x * x / (4 * half);
            }
        }
        // i stops at n - 2, so a mileage equal to the last point still uses the last grade.
        int i = 0;
        while (i + 2 < n && mileage > p.get(i + 1).getMileage()) {
            i++;
        }
        return p.get(i).getHeight() + grade[i] * (mileage - p.get(i).getMileage());
    }

    public int getCrossSectionCount() {
        return sectionItems.size();
    }

    public int getSuperElevationCount() {
        return superHighItems.size();
    }

    public int getWideningCount() {
        return superWidenItems.size();
    }

    /**
     * All four side-slope lists are counted together: left and right, fill and cut.
     */
    public int getSlopeCount() {
        int count = 0;
        for (List<String> list : slopes) {
            count += list.size();
        }
        return count;
    }

    public int getStructureCount() {
        return 0;
    }

    public int getBrokenChainCount() {
        return 0;
    }

    /**
     * CStakeRoadManage overrides this to return its stake point count.
     */
    public int getStakeCount() {
        return 0;
    }

    /**
     * Any position outside [0, size), whether negative or equal to the size, appends the item.
     */
    private static <T> void insert(List<T> list, T item, int position) {
        if (position >= 0 && position < list.size()) {
            list.add(position, item);
        } else {
            list.add(item);
        }
    }

    /**
     * An index out of range leaves the list unchanged without any error, as remove does below.
     */
    private static <T> void set(List<T> list, int position, T item) {
        if (position >= 0 && position < list.size()) {
            list.set(position, item);
        }
    }

    private static <T> void remove(List<T> list, int position) {
        if (position >= 0 && position < list.size()) {
            list.remove(position);
        }
    }

    public int getElementCount() {
        return elements.size();
    }

    /**
     * The caller's item is filled in place, so one item can be reused across a loop, as
     * getEndMileage and resetElementAzimuth do.
     */
    public void getElementItem(int index, tagElementItem item) {
        item.parse(elements.get(index));
    }

    public void setElementItem(int index, tagElementItem item) {
        set(elements, index, item.toString());
    }

    public void insertElementItem(tagElementItem item, int position) {
        insert(elements, item.toString(), position);
    }

    public void removeElementItem(int index) {
        remove(elements, index);
    }

    /** Azimuth (degrees, 0 to 360) at the end of element index: its start azimuth turned by its deflection. */
    public double getElementAzimuth(int index) {
        if (index < 0 || index >= elements.size()) {
            return 0;
        }
        tagElementItem item = new tagElementItem();
        getElementItem(index, item);
        double azimuth = (item.getAzimuth() + item.getDeflection()) % 360.0;
        return azimuth < 0 ? azimuth + 360.0 : azimuth;
    }

    /** Gives each element after the first the azimuth at which the element before it ends. */
    public void resetElementAzimuth() {
        for (int i = 1; i < elements.size(); i++) {
            tagElementItem item = new tagElementItem();
            getElementItem(i, item);
            item.setAzimuth(getElementAzimuth(i - 1));
            setElementItem(i, item);
        }
    }

    public int getIntersectCount() {
        return intersects.size();
    }

    public void getIntersectItem(int index, tagIntersectItem item) {
        item.parse(intersects.get(index));
    }

    public void setIntersectItem(int index, tagIntersectItem item) {
        set(intersects, index, item.toString());
    }

    public void insertIntersectItem(tagIntersectItem item, int position) {
        insert(intersects, item.toString(), position);
    }

    public void removeIntersectItem(int index) {
        remove(intersects, index);
    }

    public int getCoordinateCount() {
        return coordinates.size();
    }

    public void getCoordinateItem(int index, tagCoordinateItem item) {
        item.parse(coordinates.get(index));
    }

    public void setCoordinateItem(int index, tagCoordinateItem item) {
        set(coordinates, index, item.toString());
    }

    public void insertCoordinateItem(tagCoordinateItem item, int position) {
        insert(coordinates, item.toString(), position);
    }

    public void removeCoordinateItem(int index) {
        remove(coordinates, index);
    }

    private List<String> slopeList(boolean right, boolean fill) {
        // The index is left cut 0, left fill 1, right cut 2, right fill 3.
        return slopes[(right ? 2 : 0) + (fill ? 1 : 0)];
    }

    public int getSlopeItemCount(boolean right, boolean fill) {
        return slopeList(right, fill).size();
    }

    public void getSlopeItem(boolean right, boolean fill, int index, tagSlopeCrossSectionItem item) {
        item.parseString(slopeList(right, fill).get(index));
    }

    public void setSlopeItem(boolean right, boolean fill, int index, tagSlopeCrossSectionItem item) {
        set(slopeList(right, fill), index, item.toString());
    }

    public void insertSlopeItem(boolean right, boolean fill, tagSlopeCrossSectionItem item, int position) {
        insert(slopeList(right, fill), item.toString(), position);
    }

    public void removeSlopeItem(boolean right, boolean fill, int index) {
        remove(slopeList(right, fill), index);
    }

    /** The standard cross section, as its section-item screen builds it. */
    public List<tagRoadSectionItem> getSectionItems() {
        // The result holds fresh copies, so edits to them change the design only once they are
        // passed back through setSectionItems.
        List<tagRoadSectionItem> list = new ArrayList<>();
        for (tagRoadSectionItem item : sectionItems) {
            list.add(copy(item));
        }
        return list;
    }

    /**
     * Each item is copied, so the caller's list and items stay independent of the design.
     */
    public void setSectionItems(List<tagRoadSectionItem> items) {
        sectionItems.clear();
        for (tagRoadSectionItem item : items) {
            sectionItems.add(copy(item));
        }
    }

    /**
     * The copy carries only name, width, slope and height difference.
     */
    private static tagRoadSectionItem copy(tagRoadSectionItem item) {
        tagRoadSectionItem copy = new tagRoadSectionItem();
        copy.setName(item.getName());
        copy.setWidth(item.getWidth());
        copy.setSlope(item.getSlope());
        copy.setHeightDiff(item.getHeightDiff());
        return copy;
    }

    /**
     * The records are parsed anew on each call, so the returned list and items belong to the
     * caller.
     */
    public ArrayList<tagSuperHighItem> getSuperHighItems() {
        ArrayList<tagSuperHighItem> list = new ArrayList<>();
        for (String text : superHighItems) {
            tagSuperHighItem item = new tagSuperHighItem();
            item.parseString(text);
            list.add(item);
        }
        return list;
    }

    public void setSuperHighItems(List<tagSuperHighItem> items) {
        superHighItems.clear();
        for (tagSuperHighItem item : items) {
            superHighItems.add(item.toString());
        }
    }

    public ArrayList<tagSuperWidenItem> getSuperWidenItems() {
        ArrayList<tagSuperWidenItem> list = new ArrayList<>();
        for (String text : superWidenItems) {
            tagSuperWidenItem item = new tagSuperWidenItem();
            item.parseString(text);
            list.add(item);
        }
        return list;
    }

    public void setSuperWidenItems(List<tagSuperWidenItem> items) {
        superWidenItems.clear();
        for (tagSuperWidenItem item : items) {
            superWidenItems.add(item.toString());
        }
    }

    /** Makes this design a copy of another one. */
    public void copyFrom(CRoadDesignManage other) {
        // Without this guard, replace would clear each of this design's lists before copying from
        // the same list, and the design would end up empty.
        if (other == this) {
            return;
        }
        name = other.name;
        startMileage = other.startMileage;
        designType = other.designType;
        replace(elements, other.elements);
        replace(intersects, other.intersects);
        replace(coordinates, other.coordinates);
        replace(verticalCurves, other.verticalCurves);
        // Section items are objects and need setSectionItems to copy them. The other lists hold
        // Strings, which are immutable and can be shared.
        setSectionItems(other.sectionItems);
        replace(superHighItems, other.superHighItems);
        replace(superWidenItems, other.superWidenItems);
        for (int i = 0; i < slopes.length; i++) {
            replace(slopes[i], other.slopes[i]);
        }
    }

    private static void replace(List<String> list, List<String> from) {
        list.clear();
        list.addAll(from);
    }

    /** Empties the design. */
    public void clear() {
        // Copying from a fresh instance resets every field to its default: an empty name, mileage
        // 0, the element design type and empty lists.
        copyFrom(new CRoadDesignManage());
    }
}
