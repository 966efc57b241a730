/*
 * Models a closed polygon built on the inherited vertex list. It draws the outline through a
 * MapProjector, measures length, perimeter, planar and triangulated area, and hit-tests points
 * against the JTS geometry returned by getGeometry. The closing edge from the last vertex back to
 * the first is never stored; each method that needs it adds it itself. While a shape is being
 * captured, drawLabel measures a temporary copy that includes the cursor. drawSelected labels a
 * finished shape only in polygon survey mode.
 */
package app.survey.entity;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.io.WKTReader;
import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.SurveyManager;
import com.melvilor.survey.WorkMode;
import com.melvilor.trianglelib.CTriangleNetCalculate;
import com.melvilor.trianglelib.tagTriangleItem;

import app.measure.tools.MapProjector;
import cad.export.model.EntityType;
import cad.export.model.GeoPoint2;
import cad.export.model.VertexNode;

import java.util.List;

public class PolygonEntity extends Entity
{	
	public PolygonEntity()
	{
		super();
	}

	@Override
	public void draw(Canvas canvas, MapProjector np, Paint paint)
	{
		// With fewer than two vertices there is nothing to join, so no line is drawn.
		if(this.vertices.size() < 2)
			return;
		
		List<VertexNode> listDrawPoints = this.vertices;
		double[] crdsin = new double[listDrawPoints.size() * 2];
		for (int i = 0; i < listDrawPoints.size(); i++)
		{
			GeoPoint2 gp = listDrawPoints.get(i);
			crdsin[i * 2 + 0] = gp.north;
			crdsin[i * 2 + 1] = gp.east;
		}
		float[] crdsout = np.toScreen(crdsin);
		// With exactly two vertices the projected array already holds one segment (x0, y0, x1,
		// y1), so it is drawn as is and gets no closing edge.
		if (crdsout.length == 4)
		{
			canvas.drawLines(crdsout, paint);
		}
		else 
		{
			// Expand the point list into line segments and close the outline
			float[] crds2 = new float[2 * crdsout.length];
			// drawLines takes four floats per segment, and crds2 is twice the size of crdsout, so
			// n points give n segments including the closing one. For example, three points P0, P1
			// and P2 (6 floats) become 12 floats: P0P1 comes from this loop, P1P2 from the next
			// loop, and P2P0 from the closing assignments.
			for (int i = 0; i < 2 * 2; i++)
			{
				crds2[i] = crdsout[i];
			}
			// Each step copies point i/2 and the point after it into offset 2i. The bound stops
			// before the last point, whose segment is the closing one written below.
			for (int i = 2; i < crdsout.length - 3; i += 2)
			{
				crds2[i * 2 + 0] = crdsout[i + 0];
				crds2[i * 2 + 1] = crdsout[i + 1];
				crds2[i * 2 + 2] = crdsout[i + 2];
				crds2[i * 2 + 3] = crdsout[i + 3];
			}
			// The final segment runs from the last projected point back to the first.
			crds2[2 * crdsout.length - 4] = crdsout[crdsout.length - 2];
			crds2[2 * crdsout.length - 3] = crdsout[crdsout.length - 1];
			crds2[2 * crdsout.length - 2] = crdsout[0];
			crds2[2 * crdsout.length - 1] = crdsout[1];
			canvas.drawLines(crds2, paint);
		}
	}


	@Override
	public boolean isValid()
	{
        return vertices.size() >= 3;
	}
	
	@Override
	public VertexNode getVertex(int i)
	{
		// An index equal to the vertex count wraps to vertex 0, so walking i from 0 to size yields
		// the end point of the closing edge. Larger indices go straight to the list.
		if(vertices.size() == i)
		{
			return vertices.get(0);
		}
		
		return vertices.get(i);
	}	
	 
	@Override
	public double getArea()
	{
		if(false == hasEnoughPoints())
		{
			return 0.0;
		}
		Geometry geometry = getGeometry();

        // Only a Polygon geometry yields its JTS planar area; null or any other geometry type
        // gives 0.0.
        if ((geometry != null)&&(geometry instanceof Polygon))
        {
            return geometry.getArea();
        }
		
		return 0.0;
	}
	
	@Override
	public double getTriangulatedArea()
	{
		if(false == hasEnoughPoints())
		{
			return 0.0;
		}
		
		// The z values take part here, so the result is the 3D surface area of the triangles
		// formed over the vertices rather than the plan area. It is 0.0 when the triangulation
		// yields no triangles.
		CTriangleNetCalculate triangleNetCalculate = new CTriangleNetCalculate();
		for(GeoPoint2 geoPoint : vertices)
		{
			triangleNetCalculate.addPoint(geoPoint.north, geoPoint.east, geoPoint.height);
		}
		triangleNetCalculate.triangulate();
		
		// Sum the triangle areas with Heron's formula
		double dTotalArea = 0.0;
		for(int i = 0; i < triangleNetCalculate.getTriangleCount(); ++ i)
		{
			tagTriangleItem triangleItem = triangleNetCalculate.getTriangle(i);
			double a = Math.sqrt((triangleItem.x1() - triangleItem.x2()) * (triangleItem.x1() - triangleItem.x2()) + (triangleItem.y1() - triangleItem.y2()) * (triangleItem.y1() - triangleItem.y2()) + (triangleItem.z1() - triangleItem.z2()) * (triangleItem.z1() - triangleItem.z2()));
			double b = Math.sqrt((triangleItem.x1() - triangleItem.x3()) * (triangleItem.x1() - triangleItem.x3()) + (triangleItem.y1() - triangleItem.y3()) * (triangleItem.y1() - triangleItem.y3()) + (triangleItem.z1() - triangleItem.z3()) * (triangleItem.z1() - triangleItem.z3()));
			double c = Math.sqrt((triangleItem.x2() - triangleItem.x3()) * (triangleItem.x2() - triangleItem.x3()) + (triangleItem.y2() - triangleItem.y3()) * (triangleItem.y2() - triangleItem.y3()) + (triangleItem.z2() - triangleItem.z3()) * (triangleItem.z2() - triangleItem.z3()));
			// Heron's formula on the three 3D edge lengths: edges 3, 4 and 5 give p = 6 and an
			// area of sqrt(6·3·2·1) = 6.
			double p = (a + b + c) / 2;
			dTotalArea += Math.sqrt(p * (p - a) * (p - b) * (p - c));
		}
		return dTotalArea;
	}
	
	@Override
	public GeoPoint2 getCenterPoint()
	{
		return computeCenter();
	}
	
	@Override
	public double getPerimeter()
	{
		// The closing edge is added with distance3DTo here, while getLength adds the same edge
		// with the 2D distanceTo. With only two vertices no closing edge is added.
		double dLength = super.getPerimeter();
		if (vertices.size() >= 3)
		{
			GeoPoint2 from = this.vertices.get(0);
			GeoPoint2 to = this.vertices.get(this.vertices.size() - 1);
			dLength += from.distance3DTo(to);
		}
		
		return dLength;
	}
	
	@Override
	public void drawLabel(Canvas canvas, MapProjector np, Paint paint, GeoPoint2 cursor)
	{
		GeoPoint2 lineEnd = cursor;
		super.drawLabel(canvas, np, paint, cursor);
		
		// Without a cursor, the dashed line starts from the last vertex, but only when there are
		// three or more vertices. With two vertices and no cursor, lineEnd stays null and nothing
		// more is drawn.
		if(null == cursor && vertices.size() > 2)
		{
            lineEnd = vertices.get(vertices.size() - 1);

		}
		
		if(vertices.size() > 1 && lineEnd != null)
		{
			// Dashed closing line back to the first vertex
			double[] crdsin = new double[4];
			crdsin[0] = lineEnd.north;
			crdsin[1] = lineEnd.east;
			crdsin[2] = vertices.get(0).north;
			crdsin[3] = vertices.get(0).east;
			float[] crdsout = np.toScreen(crdsin);
			// The path effect is cleared right after drawing, so later strokes with the same paint
			// are solid again.
			paint.setPathEffect(new DashPathEffect(new float[] { 8, 8 }, 0));
			canvas.drawLines(crdsout, paint);
			paint.setPathEffect(null);
			
			// Measure the polygon including the cursor position
			PolygonEntity polygonEntity = new PolygonEntity();
			// The cursor becomes the last vertex of the temporary copy, so the shown length and
			// area follow the cursor as it moves. finish() is called before any measurement is
			// taken.
			for(int i = 0; i < vertices.size(); ++ i)
			{
				polygonEntity.addVertex(vertices.get(i));
			}
			if(cursor != null)
			{
				VertexNode vertexNode = new VertexNode();
				vertexNode.copyFrom(cursor);
				polygonEntity.addVertex(vertexNode);
			}
			polygonEntity.finish();
			
			GeoPoint2 geoPoint = polygonEntity.computeCenter();
			double dLength = polygonEntity.getLength();
			double dArea = polygonEntity.getArea();
	        
	        crdsout = np.toScreen(new double[] { geoPoint.north, geoPoint.east });
	        
	        UnitType unitType = ProjectManager2.getInstance().getLengthUnit();
	        
			paint.setTextAlign(Paint.Align.CENTER);
			// The style is saved and restored below, so the FILL needed for text does not carry
			// over. The length is drawn one text height above the center, the area at the center,
			// and the 亩 figure below it.
			Paint.Style style = paint.getStyle();
			paint.setStyle(Paint.Style.FILL);
			canvas.drawText(StringUtils.format("%s%s", StringUtils.formatDouble(unitType.convertFromMeters(dLength)), unitType.getSymbol()), crdsout[0], crdsout[1] - paint.getTextSize() + 2, paint);
			int nLevel = SystemConfig.getInstance().getDistanceDecimalWithLevel();
			canvas.drawText(StringUtils.format("%s%s", StringUtils.formatDouble(unitType.convertAreaFromMeters(dArea), nLevel), unitType.getAreaSymbol()), crdsout[0], crdsout[1], paint);
            // The 亩 figure is the area in square meters times 0.0015, shown with three more
            // decimals; 1000 m² shows as 1.5.
            if (AppUtils.isChineseLanguage())
                canvas.drawText(StringUtils.format("(%s亩)", StringUtils.formatDouble(dArea * 0.0015, nLevel + 3)), crdsout[0], crdsout[1] + paint.getTextSize() + 2, paint);
			
			paint.setStyle(style);
		}
	}
	
	@Override
	public void drawSelected(Canvas canvas, MapProjector np, Paint paint)
	{
		// Outside polygon survey mode, the base class's selection drawing is used instead.
		if(SurveyManager.getInstance().getWorkMode() != WorkMode.WORK_MODE_SURVEY_POLYGON)
		{
			super.drawSelected(canvas, np, paint);
			return;
		}
		
		GeoPoint2 geoPoint = computeCenter();
		if(null == geoPoint)
			return;
		
		double dLength = getLength();
		double dArea = getArea();
        
        float fx[] = new float[1];
        float fy[] = new float[1];
        
        np.projectTo(geoPoint.north, geoPoint.east, fx, fy);
        
        UnitType unitType = ProjectManager2.getInstance().getLengthUnit();
        
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStyle(Paint.Style.FILL);
		// The text is drawn in opaque blue, and this color stays set on the paint after the method
		// returns.
		paint.setColor(0xFF0000FF);
		canvas.drawText(StringUtils.format("%s%s", StringUtils.formatDouble(unitType.convertFromMeters(dLength)), unitType.getSymbol()), fx[0], fy[0] - paint.getTextSize() + 2, paint);
		int nLevel = SystemConfig.getInstance().getDistanceDecimalWithLevel();
		canvas.drawText(StringUtils.format("%s%s", StringUtils.formatDouble(unitType.convertAreaFromMeters(dArea), nLevel), unitType.getAreaSymbol()), fx[0], fy[0], paint);
        if (AppUtils.isChineseLanguage())
            canvas.drawText(StringUtils.format("(%s亩)", StringUtils.formatDouble(dArea * 0.0015, nLevel + 3)), fx[0], fy[0] + paint.getTextSize() + 2, paint);
	}
	
	@Override
	public double getLength()
	{
		double dLength = super.getLength();
		// The closing edge is measured in 2D here, unlike getPerimeter.
		if (vertices.size() >= 3)
		{
			GeoPoint2 from = this.vertices.get(0);
			GeoPoint2 to = this.vertices.get(this.vertices.size() - 1);
			dLength += from.distanceTo(to);
		}
		
		return dLength;
	}
	
	@Override
	public double getDistanceTo(GeoPoint2 point) 
	{
		return 0.0;
	}

	@Override
	public EntityType getType()
	{
		return EntityType.ENTITY_TYPE_SHP_POLYGON;
	}
	
	@Override
	public boolean hasEnoughPoints()
	{
		return this.vertices.size() >= 3;
	}
	
	public boolean containsPoint(double dX, double dY)
	{
		// A hidden polygon, or one with fewer than three vertices, never contains a point.
		if(false == isVisible() || false == hasEnoughPoints())
			return false;

		Polygon  polygon = (Polygon)getGeometry();
        if (polygon == null)
            return false;

		GeometryFactory geometryFactory = new GeometryFactory();
		WKTReader reader = new WKTReader(geometryFactory);
		// The point is passed as WKT text built with Double.toString; (1.5, 2) becomes POINT(1.5
		// 2.0).
		String strText = "POINT(" + Double.toString(dX) + " " + Double.toString(dY) + ")";
		try
		{
			Geometry point = reader.read(strText);

            // The point counts as inside only when its intersection with the polygon is a
            // non-empty point. Parse and cast failures are caught below and return false.
            Geometry interGeo = polygon.intersection((Point)point);
            if (interGeo == null || interGeo.getGeometryType() != "Point" || interGeo.isEmpty())
            {
                return false;
            }
		}
		catch (Exception e)
		{
			return false;
		}
		
		return true;
	}
	
	@Override
	public boolean intersects(Geometry geometry)
	{
		Coordinate[] coordinates = geometry.getCoordinates();
		
		if (coordinates == null || coordinates.length < 4)
			return false;
		
		// For a rectangle given as its closed ring of five coordinates, corners 0 and 2 are
		// opposite, so this tests the rectangle's center. The ring
		// (0,0),(10,0),(10,10),(0,10),(0,0) tests (5,5); only that center point is checked.
		return containsPoint((coordinates[0].x + coordinates[2].x) / 2, (coordinates[0].y + coordinates[2].y) / 2);
	}
}
