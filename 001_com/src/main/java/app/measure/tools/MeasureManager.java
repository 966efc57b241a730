/*
 * Holds the points picked on the map for the measuring tools and draws them with their results.
 * Callers choose a tool with setMode, which empties the list, then change the list through
 * addPoint, removeLastPoint or clearPoints. On each frame, draw reads the same list and the
 * current mode to draw vertices and edges through the MapProjector and to print lengths, azimuth,
 * angles or area. Distance and angle modes stop at two and three points and start over on the next
 * pick, while area and point-list modes keep adding points. One shared instance, reached through
 * getInstance, carries this state between touch handling and map drawing.
 */
package app.measure.tools;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PointF;

import com.example.surveyor.R;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.WKTReader;
import com.melvilor.base.AngleFormat;
import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.ClickMode;

import cad.export.model.GeoCenter;

import java.util.ArrayList;

public class MeasureManager {
    private static MeasureManager instance;
    /**
     * Picked points in pick order; every mode reads them by index, with index 0 serving as the
     * angle vertex and as the closing point of polygons.
     */
    private ArrayList<GeoCenter> points = new ArrayList<>();
    /**
     * Current tool; it starts as MODE_CLICK_NULL, for which hasEnoughPoints is false and draw has
     * no branch, so nothing is drawn.
     */
    private ClickMode mode = ClickMode.MODE_CLICK_NULL;

    /**
     * Builds a WKT polygon string from the stored x/y pairs, repeats the first point at the end
     * and lets JTS compute the planar area; e.g. points (0,0), (4,0), (4,3) give POLYGON((0 0,4
     * 0,4 3,0 0)) and area 6. Heights are not used.
     */
    private double CalculateArea()
    {
        // Fewer than three points cannot form a polygon ring, so the area is reported as zero and
        // no parse is attempted.
        if (this.points.size() < 3)
        {
            return 0;
        }

        GeometryFactory gf = new GeometryFactory();
        WKTReader wktReader = new WKTReader(gf);
        String wkt = "POLYGON((";

        for (int i=0; i<this.points.size(); i++)
        {
            if (i != 0)
            {
                wkt += ",";
            }

            wkt += Double.toString(this.points.get(i).north);
            wkt += " ";
            wkt += Double.toString(this.points.get(i).east);
        }

        // Repeating the first vertex is needed because a WKT polygon ring must end at the point
        // where it starts.
        wkt += ",";
        wkt += Double.toString(this.points.get(0).north);
        wkt += " ";
        wkt += Double.toString(this.points.get(0).east);

        wkt += "))";

        Polygon poly;

        // Any read failure, for a string JTS cannot turn into a polygon, yields zero, which draw
        // treats as no area to show.
        try {
            poly= (Polygon) wktReader.read(wkt);
        }
        catch (Exception e)
        {
            return 0;
        }

        return poly.getArea();
    }

    /**
     * Lazily creates the single shared instance on the first call; later calls return the same
     * object, with its points and mode.
     */
    public static MeasureManager getInstance() {
        if (instance == null) {
            instance = new MeasureManager();
        }
        return instance;
    }

    /**
     * Appends a pick. In distance and angle mode, a pick that arrives after the list is full
     * replaces the whole list, so a third distance pick starts a new segment holding one point. In
     * other modes hasEnoughPoints is false, so the return branch is not reached and points
     * accumulate.
     */
    public void addPoint(GeoCenter point) {
        boolean hasPoints = hasEnoughPoints();
        if (hasPoints) {
            // distance and angle measurements start over once complete
            if ((mode == ClickMode.MODE_CLICK_TOOLS_DISTANCE_MEASURE) || (mode == ClickMode.MODE_CLICK_TOOLS_ANGLE_MEASURE))
            {
                points.clear();
            } else {
                return;
            }
        }
        points.add(point);
    }

    /**
     * Drops the most recent pick; returns false when the list is already empty, so callers can
     * tell that nothing changed.
     */
    public boolean removeLastPoint() {
        if (points.size() > 0) {
            points.remove(points.size() - 1);
            return true;
        }
        return false;
    }

    public void clearPoints() {
        points.clear();
    }

    public int getPointCount() {
        return points.size();
    }

    /**
     * The index must lie in 0..getPointCount()-1, or ArrayList throws.
     */
    public GeoCenter getPoint(int index) {
        return points.get((index));
    }

    /**
     * True once the current tool has every point it uses: two for distance, three for angle. Area,
     * point-list and other modes never report full.
     */
    public boolean hasEnoughPoints() {
        switch (mode) {
            case MODE_CLICK_TOOLS_DISTANCE_MEASURE:
            {
                if (points.size() >= 2) {
                    return true;
                }
                break;
            }
            case MODE_CLICK_TOOLS_ANGLE_MEASURE:
            {
                if (points.size() >= 3) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    @SuppressLint("DrawAllocation")
    public void draw(Canvas canvas, MapProjector mapProjector) {
        // Sizes marks and text from the smaller canvas side; e.g. a 720 by 1280 canvas gives
        // baseSize 3, so point circles of radius 6 and prompt text of 36 px.
        float baseSize = (float) (Math.min(canvas.getWidth(), canvas.getHeight()) / 240.0);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(AppUtils.dpToPx(1));

        paint.setColor(Color.GREEN);
        paint.setTextSize(10 * baseSize);

        // Result lines collected by the mode branches; they are printed together at the top centre
        // after the switch.
        ArrayList<String> listPromptInformation = new ArrayList<>();

        int index;
        float[] screenPoint;
        // Holds one segment for MapProjector.toScreen: slots 0 and 1 are the start x/y, slots 2
        // and 3 the end x/y. At index 0 the start slots keep earlier values, but only the circle
        // at slots 2 and 3 is drawn then.
        double[] vietaGeoPoint = new double[4];
        UnitType unitType = ProjectManager2.getInstance().getLengthUnit();
        switch (this.mode) {
            case MODE_CLICK_TOOLS_DISTANCE_MEASURE:     //距离测量
            {
                if (this.points.size() <= 0) {
                    return;
                }

                // Draws each point as a circle and joins it to the previous one; because the list
                // is capped at two in this mode, this is a single segment.
                for (index = 0; index < this.points.size(); ++index) {
                    vietaGeoPoint[2] = this.points.get(index).north;
                    vietaGeoPoint[3] = this.points.get(index).east;
                    if (index != 0) {
                        vietaGeoPoint[0] = this.points.get(index - 1).north;
                        vietaGeoPoint[1] = this.points.get(index - 1).east;
                    }
                    screenPoint = mapProjector.toScreen(vietaGeoPoint);
                    if (index != 0) {
                        canvas.drawLine(screenPoint[0], screenPoint[1], screenPoint[2], screenPoint[3], paint);
                    }
                    canvas.drawCircle(screenPoint[2], screenPoint[3], 2 * baseSize, paint);
                }

                // distance and azimuth
                if (this.points.size() < 2) {
                    return;
                }

                paint.setTextSize((int) (12 * baseSize));
                paint.setTextAlign(Paint.Align.CENTER);

                // Only the first two points are measured; addPoint never lets this mode hold more.
                GeoCenter point1 = this.points.get(0);
                GeoCenter point2 = this.points.get(1);
                int nColor = SystemConfig.getInstance().getBackgroundTextColor();
                // The configured map text colour is replaced by the projector's alternate colour
                // when it matches the background, so the text stays visible.
                paint.setColor(nColor == mapProjector.getBackgroundColor() ? mapProjector.getForegroundColor() : nColor);

                AngleFormat af = ProjectManager2.getInstance().getAngleFormat();
                double dblDistance2D = point1.distanceTo(point2);
                listPromptInformation.add(StringUtils.format("%s:%s%s", AppUtils.getString(R.string.label_length_2d), StringUtils.formatDouble(unitType.convertFromMeters(dblDistance2D), true), unitType.getSymbol()));
                listPromptInformation.add(StringUtils.format("%s:%s%s", AppUtils.getString(R.string.label_length_3d), StringUtils.formatDouble(unitType.convertFromMeters(point1.distance3DTo(point2)), true), unitType.getSymbol()));
                listPromptInformation.add(StringUtils.format("%s:%s", AppUtils.getString(R.string.string_azimuth),
                        af.format(point1.azimuth(point2))));

                // Elevation and slope lines appear only when the height difference exceeds 0.0001.
                // Slope is shown as a percentage and as 1:n; e.g. 100 horizontal and 2 vertical
                // give 2% and 1:50, and a negative dz gives negative values.
                double dblDz = point2.height - point1.height;
                if (Math.abs(dblDz) > 0.0001) {
                    listPromptInformation.add(StringUtils.format("%s:%s%s", AppUtils.getString(R.string.string_elevation_difference), StringUtils.formatDouble(unitType.convertFromMeters(dblDz), true), unitType.getSymbol()));
                    listPromptInformation.add(StringUtils.format("%s:%s(1:%s)", AppUtils.getString(R.string.string_slope_distance), StringUtils.formatDouble(dblDz / dblDistance2D * 100.0d) + "%", StringUtils.formatDouble(dblDistance2D / dblDz)));
                }
            }
            break;
            case MODE_CLICK_TOOLS_ANGLE_MEASURE:        //角度测量，显示夹角度数
            {
                if (this.points.size() <= 0) {
                    return;
                }

                // Unlike the distance branch, every later point is joined to point 0, so the first
                // pick is the vertex and points 1 and 2 end the two arms.
                for (index = 0; index < this.points.size(); ++index) {
                    vietaGeoPoint[2] = this.points.get(index).north;
                    vietaGeoPoint[3] = this.points.get(index).east;
                    if (index != 0) {
                        vietaGeoPoint[0] = this.points.get(0).north;
                        vietaGeoPoint[1] = this.points.get(0).east;
                    }
                    screenPoint = mapProjector.toScreen(vietaGeoPoint);
                    if (index != 0) {
                        canvas.drawLine(screenPoint[0], screenPoint[1], screenPoint[2], screenPoint[3], paint);
                    }
                    canvas.drawCircle(screenPoint[2], screenPoint[3], 2 * baseSize, paint);
                }

                // azimuth angle
                if (this.points.size() < 3) {
                    return;
                }

                GeoCenter point1 = this.points.get(0);
                GeoCenter point2 = this.points.get(1);
                GeoCenter point3 = this.points.get(2);

                double azimuth1 = point1.azimuth(point2);
                double azimuth2 = point1.azimuth(point3);

                // Clockwise angle from the first arm to the second, folded into (0, 360]; e.g.
                // azimuths 30 and 10 give -20, shown as 340, with 20 as the complement. Equal
                // azimuths give 360 and 0.
                double azimuthDifferenceAC = azimuth2 - azimuth1;
                if (azimuthDifferenceAC <= 0.0) {
                    azimuthDifferenceAC += 360;
                }

                AngleFormat af = ProjectManager2.getInstance().getAngleFormat();
                listPromptInformation.add(StringUtils.format("%s:%s", AppUtils.getString(R.string.label_angle_clockwise), af.format(azimuthDifferenceAC)));
                listPromptInformation.add(StringUtils.format("%s:%s", AppUtils.getString(R.string.label_angle_compl), af.format(360.0 - azimuthDifferenceAC)));
            }
            break;
            case MODE_CLICK_TOOLS_AREA_MEASURE: //多边形测量，显示边长和面积
            {
                if (this.points.size() <= 0) {
                    return;
                }

                // Draws the open chain in pick order; the closing edge is added below, and only
                // once there are three points.
                for (index = 0; index < this.points.size(); ++index) {
                    vietaGeoPoint[2] = this.points.get(index).north;
                    vietaGeoPoint[3] = this.points.get(index).east;
                    if (index != 0) {
                        vietaGeoPoint[0] = this.points.get(index - 1).north;
                        vietaGeoPoint[1] = this.points.get(index - 1).east;
                    }

                    screenPoint = mapProjector.toScreen(vietaGeoPoint);
                    if (index != 0) {
                        canvas.drawLine(screenPoint[0], screenPoint[1], screenPoint[2], screenPoint[3], paint);
                    }
                    canvas.drawCircle(screenPoint[2], screenPoint[3], 2 * baseSize, paint);
                }

                paint.setTextAlign(Paint.Align.CENTER);
                paint.setColor(Color.RED);

                // A second pass labels each edge with its length at the edge midpoint, offset by
                // 2*baseSize, and labels each vertex with the running perimeter up to it. At index
                // 0 line is still zero and LineLength is empty, so the first vertex gets an empty
                // label here.
                double lastLineLength = 0;
                double line = 0;
                double length = 0;
                String LineLength = "";
                for (index = 0; index < this.points.size(); ++index) {
                    if (index != 0) {
                        vietaGeoPoint[0] = this.points.get(index - 1).north;
                        vietaGeoPoint[1] = this.points.get(index - 1).east;
                    }
                    else
                    {
                        // Index 0 has no previous point; zeros fill the start slots, because only
                        // the end slots place the vertex label.
                        vietaGeoPoint[0] = 0.0;
                        vietaGeoPoint[1] = 0.0;
                    }
                    vietaGeoPoint[2] = this.points.get(index).north;
                    vietaGeoPoint[3] = this.points.get(index).east;

                    screenPoint = mapProjector.toScreen(vietaGeoPoint);
                    if (index != 0) {
                        line = this.points.get(index - 1).distanceTo(this.points.get(index));
                        line = unitType.convertFromMeters(line);
                        LineLength = StringUtils.format("%.2f" + unitType.getSymbol(), line);
                        canvas.drawText(LineLength, (screenPoint[0] + screenPoint[2]) / 2 + baseSize * 2, (screenPoint[1] + screenPoint[3]) / 2 + baseSize * 2, paint);
                    }
                    // Running perimeter; e.g. edges of 3 and 4 give vertex labels 3.00 and 7.00 at
                    // the second and third points.
                    length += line;
                    if (index != 0) {
                        LineLength = StringUtils.format("%.2f", length) + unitType.getSymbol();
                    }
                    canvas.drawText(LineLength, screenPoint[2], screenPoint[3] - 5 * baseSize, paint);
                }

                // closing line for more than 2 points.
                if (this.points.size() <= 2) {
                    return;
                }

                int nColor = SystemConfig.getInstance().getBackgroundTextColor();
                paint.setColor(nColor == mapProjector.getBackgroundColor() ? mapProjector.getForegroundColor() : nColor);

                // Closing edge from the last pick back to the first, drawn in the map text colour
                // rather than the red used for the open edges.
                vietaGeoPoint[0] = this.points.get(this.points.size() - 1).north;
                vietaGeoPoint[1] = this.points.get(this.points.size() - 1).east;
                vietaGeoPoint[2] = this.points.get(0).north;
                vietaGeoPoint[3] = this.points.get(0).east;
                screenPoint = mapProjector.toScreen(vietaGeoPoint);
                canvas.drawLine(screenPoint[0], screenPoint[1], screenPoint[2], screenPoint[3], paint);

                double dblLastLineLength = this.points.get(this.points.size() - 1).distanceTo(this.points.get(0));
                dblLastLineLength = unitType.convertFromMeters(dblLastLineLength);
                // The closing length is shown only when it is not zero. The full perimeter, open
                // edges plus the closing edge, is then printed at the first point, whose label in
                // the loop was empty.
                if (dblLastLineLength > 0.0001) {
                    lastLineLength = dblLastLineLength;
                    LineLength = StringUtils.format("%.2f" + unitType.getSymbol(), dblLastLineLength);
                    canvas.drawText(LineLength, (screenPoint[0] + screenPoint[2]) / 2 + baseSize * 2, (screenPoint[1] + screenPoint[3]) / 2 + baseSize * 2, paint);

                    LineLength = StringUtils.format("%.2f", length + lastLineLength) + unitType.getSymbol();
                    canvas.drawText(LineLength, screenPoint[2], screenPoint[3] - 5 * baseSize, paint);
                }

                // Area is listed in project units, in hectares treating the value as square metres
                // (times 1/10000), and, in the China region, in mu at 15 per hectare; e.g. 20000
                // gives 2 ha and 30 mu.
                double area = CalculateArea();
                if (area > 0.0001) {
                    paint.setTextSize((int) (12 * baseSize));
                    paint.setTextAlign(Paint.Align.CENTER);
                    listPromptInformation.add(StringUtils.format("%s:%s%s", AppUtils.getString(R.string.string_area), StringUtils.formatDouble(unitType.convertAreaFromMeters(area), true), unitType.getAreaSymbol()));
                    listPromptInformation.add(StringUtils.format("%s:%s%s", AppUtils.getString(R.string.string_area), StringUtils.formatDouble(area * (1.0 / 10000.0), 6, true),
                            AppUtils.isChineseLanguage() ? "公顷" : "ha"));
                    if (AppUtils.isChinaRegion()) {
                        listPromptInformation.add(StringUtils.format("%s:%s亩", AppUtils.getString(R.string.string_area), StringUtils.formatDouble(area * (15.0 / 10000.0), 6, true)));
                    }
                }
            }
            break;
            case MODE_CLICK_TOOLS_SELECT_POINT_LIST:     //选择点
            {
                // Point-list mode draws the picked chain without measurements; three or more
                // points also get a dashed closing edge from the last point to the first.
                for (index = 0; index < this.points.size(); ++index) {
                    vietaGeoPoint[2] = this.points.get(index).north;
                    vietaGeoPoint[3] = this.points.get(index).east;
                    if (index != 0) {
                        vietaGeoPoint[0] = this.points.get(index - 1).north;
                        vietaGeoPoint[1] = this.points.get(index - 1).east;
                    }
                    screenPoint = mapProjector.toScreen(vietaGeoPoint);
                    if (index != 0) {
                        canvas.drawLine(screenPoint[0], screenPoint[1], screenPoint[2], screenPoint[3], paint);
                    }
                    canvas.drawCircle(screenPoint[2], screenPoint[3], 2 * baseSize, paint);
                }

                // dashed closing line for more than 2 points.
                if (this.points.size() > 2) {
                    paint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));
                    vietaGeoPoint[0] = this.points.get(this.points.size() - 1).north;
                    vietaGeoPoint[1] = this.points.get(this.points.size() - 1).east;
                    vietaGeoPoint[2] = this.points.get(0).north;
                    vietaGeoPoint[3] = this.points.get(0).east;
                    screenPoint = mapProjector.toScreen(vietaGeoPoint);
                    canvas.drawLine(screenPoint[0], screenPoint[1], screenPoint[2], screenPoint[3], paint);
                    // Removes the dash so that later drawing with this Paint is solid.
                    paint.setPathEffect(null);
                }

            }
            break;
        }

        // Prompt lines are stacked from the top, each baseline one text height below the one
        // before; with 36 px text they sit at y 36, 72 and 108.
        if (listPromptInformation.size() > 0) {
            int nColor = SystemConfig.getInstance().getBackgroundTextColor();
            paint.setColor(nColor == mapProjector.getBackgroundColor() ? mapProjector.getForegroundColor() : nColor);
            paint.setTextSize((int) (12 * baseSize));
            paint.setTextAlign(Paint.Align.CENTER);
            for (index = 0; index < listPromptInformation.size(); ++index) {
                canvas.drawText(listPromptInformation.get(index), (float) (canvas.getWidth() / 2),
                        paint.getTextSize() * (index + 1) + 0.0f, paint);
            }
        }
    }

    /**
     * Turns the tap into a map rectangle the size of the projector's pick radius and returns the
     * first stored point inside it in pick order. Returns null when no point matches, or when
     * there is no projector or extent.
     */
    public GeoCenter findPointAt(PointF screenPoint, MapProjector mapProjector) {
        if (mapProjector == null || mapProjector.getExtent() == null)
            return null;

        float pixelSize = mapProjector.getPickRadius();
        double[] mapPoint = mapProjector.screenToMapRect(screenPoint.x, screenPoint.y, pixelSize);
        for (int i = 0; i < this.points.size(); i++) {
            GeoCenter geoPoint = this.points.get(i);
            if (geoPoint.isInRect(mapPoint[0], mapPoint[2], mapPoint[1], mapPoint[3])) {
                return geoPoint;
            }
        }
        return null;
    }

    /**
     * Switching tools discards the current picks; choosing the tool that is already active keeps
     * them.
     */
    public void setMode(ClickMode newMode) {
        if (this.mode == newMode) {
            return;
        }
        this.mode = newMode;
        this.points.clear();
    }
}
