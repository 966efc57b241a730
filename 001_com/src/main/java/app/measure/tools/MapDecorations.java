/*
 * Draws map overlays through a MapProjector: a coordinate grid, a two-colored north needle and a
 * scale bar. All three share scaleHeight, a reference size in pixels. It is set lazily by
 * whichever method runs first (52dp for the grid and scale bar, 64dp for the needle) and kept
 * afterwards, so call order fixes the size of every later decoration. Paints are created on first
 * use and reused. The grid color is refreshed on every call, while the scale bar's stroke and text
 * paints keep the sizes set on their first creation.
 */
package app.measure.tools;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.base.widget.CustomScale;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.project.ProjectManager2;

import cad.export.model.GeoCenter;

public class MapDecorations 
{
    /** Reference size of the map decorations, in pixels */
    private float scaleHeight = -1.0f;
    
    protected Paint gridPaint = null;

    /** Draws the grid lines as an overlay onto the specified map view */
    public void drawGrid(Canvas canvas, MapProjector mapView) 
    {
    	// When the grid is disabled nothing is drawn, and scaleHeight stays unset.
    	if(SystemConfig.getInstance().isGridLineEnabled() == false)
    		return;
    	
    	if(this.scaleHeight <= 0.0)
    	{
    		this.scaleHeight = AppUtils.dpToPx(52);
    	}
    	
    	if(this.gridPaint == null)
    	{
    		this.gridPaint = new Paint();
    		this.gridPaint.setStrokeWidth(1.0f);
    	}
    	this.gridPaint.setColor(mapView.getForegroundColor());
    	
    	double[] dRect = mapView.getWorldBounds(canvas.getClipBounds());
    	
    	// 获取网格间距
    	double dGridLineInterval = SystemConfig.getInstance().getGridLineInterval();
    	// An interval below 0.0001 means automatic: a rounded distance that covers scaleHeight
    	// pixels at the current zoom.
    	if(dGridLineInterval < 0.0001)
    	{
    		dGridLineInterval = CustomScale.niceScale(mapView.toMapLength(this.scaleHeight));
    	}
    	// 获取中心坐标
    	double dX = (int)((dRect[0] + dRect[2]) / dGridLineInterval * 0.5 ) * dGridLineInterval;
    	double dY = (int)((dRect[1] + dRect[3]) / dGridLineInterval * 0.5) * dGridLineInterval;
    	
    	GeoCenter geoCenter = SystemConfig.getInstance().getGridBaseEntityPoint();
    	// With a base point set, the offset from the base to the snapped center is expressed along
    	// axes rotated by the base direction. Each component is truncated to whole intervals and
    	// then rotated back, so the grid lines pass through the base point and follow its
    	// direction.
    	if(geoCenter != null)
    	{
    		// Calculate center rotation
    		double dDistance = Math.sqrt((geoCenter.north - dX) * (geoCenter.north - dX) + (geoCenter.east - dY) * (geoCenter.east - dY));
    		double dAngle = NumberParser.azimuth(geoCenter.north, geoCenter.east,  dX, dY);
    		dAngle = (dAngle - SystemConfig.getInstance().getGridBaseDirection()) * Math.PI / 180.0;
    		
    		double dDiffX = dDistance * Math.cos(dAngle);
    		double dDiffY = dDistance * Math.sin(dAngle);
    		
    		dDiffX = (int)(dDiffX / dGridLineInterval) * dGridLineInterval;
    		dDiffY = (int)(dDiffY / dGridLineInterval) * dGridLineInterval;
    		
    		double dBaseAngle = SystemConfig.getInstance().getGridBaseDirection() * Math.PI / 180.0;
    		double dOffsetX = Math.cos(dBaseAngle) * dDiffX - Math.sin(dBaseAngle) * dDiffY;
    		double dOffsetY = Math.sin(dBaseAngle) * dDiffX + Math.cos(dBaseAngle) * dDiffY;
    		dX = geoCenter.north + dOffsetX;
    		dY = geoCenter.east + dOffsetY;
    	}
    	
    	float fDiff_NS = mapView.toScreenLength(dGridLineInterval);
    	float fDiff_EW = mapView.toScreenLength(dGridLineInterval);
    	
    	// 计算中心点
    	Point pt = mapView.toScreenPoint(dX, dY);
    	
    	// The canvas is rotated about the grid center by the base direction, and save/restore
    	// keeps that rotation from affecting later drawing. Lines extend ±fMaxLength, so after
    	// rotation they still cross the whole view.
    	canvas.save();
    	
    	canvas.rotate((float)SystemConfig.getInstance().getGridBaseDirection(),  pt.x, pt.y);
    	
    	float fMaxLength = (float)Math.max(canvas.getWidth(), canvas.getHeight());
    	
    	// 横
    	canvas.drawLine(-fMaxLength, pt.y, fMaxLength, pt.y, this.gridPaint);
    	// 竖
    	canvas.drawLine(pt.x, -fMaxLength, pt.x, fMaxLength, this.gridPaint);
    	
    	float fDiffY = 0.0f;
    	// Lines are added in pairs on both sides of the center until the offset reaches
    	// fMaxLength. A 50 px spacing with a 1080 px maximum draws 22 pairs, the last at 1100 px.
    	while(fDiffY < fMaxLength)
    	{
    		fDiffY += fDiff_NS;
    		canvas.drawLine(-fMaxLength, pt.y - fDiffY, fMaxLength, pt.y - fDiffY, this.gridPaint);
    		canvas.drawLine(-fMaxLength, pt.y + fDiffY, fMaxLength, pt.y + fDiffY, this.gridPaint);
    	}
    	
    	float fDiffX = 0.0f;
    	while(fDiffX < fMaxLength)
    	{
    		fDiffX += fDiff_EW;
    		canvas.drawLine(pt.x - fDiffX, -fMaxLength, pt.x - fDiffX, fMaxLength, this.gridPaint);
    		canvas.drawLine(pt.x + fDiffX, -fMaxLength, pt.x + fDiffX, fMaxLength, this.gridPaint);
    	}
    	
    	canvas.restore();
    }


    public void drawCompass(Canvas canvas) 
    {
        // The compass is the needle at heading 0 in the top right corner.
        float rotation = 0.0f;
        drawNeedle(canvas, rotation, false);
    }
	
	/** Paint used to fill the compass needle */
	private Paint arrowPaint;

	/** Draws the compass needle rotated by heading degrees, in the top left or top right corner */
	public void drawNeedle(Canvas canvas, float heading, boolean autoMode) 
	{
    	if(this.scaleHeight <= 0.0)
    	{
    		this.scaleHeight = AppUtils.dpToPx(64);
    	}

        // draw needle
        if (arrowPaint == null) 
        {
            arrowPaint = new Paint();
            arrowPaint.setAntiAlias(true);
            arrowPaint.setStyle(Paint.Style.FILL);
        }

        // dimensions of north needle arrows
        final float axleRadius = this.scaleHeight / 2.0f * 0.95f;
        final float needleLength = axleRadius * 0.6f;
        final float needleHalfWidth = 0.12f * axleRadius;
        
        // autoMode places the needle in the top left; otherwise it is placed in the top right,
        // measured from the clip bounds.
        float nX = autoMode ? (int)(this.scaleHeight * 32.0f / 64.0f) : canvas.getClipBounds().right - (int)(this.scaleHeight * 32.0f / 64.0f);
        float nY = (int)(this.scaleHeight * 32.0f / 64.0f);

        // The triangle points up from the center, so heading 0 shows north upward. The red copy is
        // rotated by heading and the gray copy by heading + 180 to form the tail, each inside its
        // own save/restore.
        Path needle = new Path();
        needle.moveTo(nX,                       nY - needleLength);
        needle.lineTo(nX + needleHalfWidth, nY);
        needle.lineTo(nX - needleHalfWidth, nY);
        needle.close();

        canvas.save();
        canvas.rotate(heading, nX, nY);
        arrowPaint.setStyle(Paint.Style.FILL);
        arrowPaint.setColor(Color.RED);
        canvas.drawPath(needle, arrowPaint);
        canvas.restore();

        canvas.save();
        canvas.rotate(heading + 180f, nX, nY);
        arrowPaint.setColor(Color.GRAY);
        canvas.drawPath(needle, arrowPaint);
        canvas.restore();
	}
	
    /** Paint used to stroke the map scale lines */
    private Paint strokePaint;
    
    /** Paint used to render the scale text */
    private Paint textPaint;
    /**
     * Draws this scale bar as an overlay onto the specified map view.
     * 
     * @param canvas the view's canvas
     * @param mapView the map projection, or null for the default one
     */
    public void drawScaleBar(Canvas canvas, MapProjector mapView) 
    {
    	// When the activity has a CustomScale view, that view is refreshed instead and nothing is
    	// drawn here.
    	CustomScale scaleLayout = (CustomScale)AppUtils.activity.findViewById(R.id.customScale);
    	if(scaleLayout != null)
    	{
    		scaleLayout.refresh(mapView);
    		return;
    	}
    	
    	if(this.scaleHeight <= 0.0)
    	{
    		this.scaleHeight = AppUtils.dpToPx(52);
    	}
    	
    	if (mapView == null)         mapView = MapProjector.getDefault();
        if (strokePaint == null) 
        {
            strokePaint = new Paint();
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(Color.RED);
            strokePaint.setStrokeWidth(this.scaleHeight / 36f);
            strokePaint.setStyle(Paint.Style.STROKE);
        }
        UnitType unitType = ProjectManager2.getInstance().getLengthUnit();
        // Picks a rounded length in the project unit that covers scaleHeight pixels, then converts
        // that value back to pixels to get the bar width.
        double scaleMeters = CustomScale.niceScale(unitType.convertFromMeters(mapView.toMapLength(this.scaleHeight)));
        float pixels = (float)unitType.toMeters(mapView.toScreenLength(scaleMeters));
        
        float nToolbarHeight = 0.0f;
        View toolBarPanel = AppUtils.activity.findViewById(R.id.linearLayout_MenuBottom);
        // In portrait, with the bottom toolbar visible, the bar is raised above it by 56dp or
        // 64dp.
        if(toolBarPanel != null && toolBarPanel.getVisibility() == View.VISIBLE && AppUtils.getOrientation() != Configuration.ORIENTATION_LANDSCAPE)
        {
        	if((AppUtils.getAppProduct().isPanelHidden() == false && AppUtils.getAppProduct().isToolbarHidden() == false) || AppUtils.isLandscape() == false)
        	{
        		nToolbarHeight = AppUtils.dpToPx(56);
        	}
        	else
        	{
        		nToolbarHeight = AppUtils.dpToPx(64);
        	}
        }
        // The bar is right-aligned 12dp from the clip edge. It has two 6dp ticks joined by a line
        // along their bottom.
        float left = canvas.getClipBounds().right - AppUtils.dpToPx(12) - pixels;
        float top = canvas.getClipBounds().bottom -AppUtils.dpToPx(8) - nToolbarHeight;
        float height = AppUtils.dpToPx(6);
        
         canvas.drawLine(left, top, left, top + height, strokePaint);
        canvas.drawLine(left + pixels, top, left + pixels, top + height,  strokePaint);
        canvas.drawLine(left, top + height, left + pixels, top + height, strokePaint);

        String label = null;
        // Meter values of 1000 or more are shown in kilometers, so 2000 becomes "2km"; all other
        // values use the unit symbol.
        if (UnitType.UNIT_TYPE_METER == unitType && scaleMeters >= 1000) 
        {
            label = StringUtils.formatDouble(scaleMeters / 1000, true) + "km";
        } 
        else 
        {
            label = StringUtils.format("%s%s", StringUtils.formatDouble(scaleMeters, true), unitType.getSymbol());
        }

        if (textPaint == null) 
        {
            textPaint = new Paint();
            textPaint.setTextSize((int) (this.scaleHeight / 4.0f));
            textPaint.setColor(Color.RED);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }
        
        if (label != null) 
        {
            // The label is centered horizontally over the bar, just above its bottom line.
            canvas.drawText(label, (left + pixels + left) / 2, top + height - (int) (this.scaleHeight / 12.0f), textPaint);
        }
    }
}
