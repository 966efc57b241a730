/*
 * Draws overlays on top of the base image view's bitmap, chosen by a mode that setDrawParams sets.
 * Mode 0 draws a red crosshair through the centre of the clip bounds. Mode 1 draws a zoom label
 * and a red target at the image centre plus an offset given in image pixels and scaled to screen
 * pixels. Mode -1, the default, adds nothing.
 */
package com.melvilor.device.laser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.melvilor.base.AppUtils;
import com.melvilor.base.StringUtils;
import com.melvilor.base.widget.ImageBitmapView;

public class LaserImageBitmapView extends ImageBitmapView 
{

	/**
	 * -1 no overlay, 0 crosshair, 1 zoom label and offset target.
	 */
	private int 			mode;

	//视觉搜索偏移量
	private int 			offsetX;
	private int				offsetY;
	
	
	public LaserImageBitmapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
        mode = -1;

		//视觉搜索偏移量
		offsetX	= 0;
		offsetY	= 0;
	}
	
	
	/**
	 * Only stores the values; the caller must trigger a redraw to show them.
	 */
	public void setDrawParams(int iMode, int offsetX, int offsetY) {
		mode = iMode;

		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	
	@SuppressLint({ "DrawAllocation", "WrongCall" })
	@Override
	public void onDraw(Canvas canvas) 
	{
        super.onDraw(canvas);
		
		switch (mode) {
		case 0:
	        Rect rect0 = canvas.getClipBounds();
	        
	        //画十字
	        paint.setColor(Color.RED);

			paint.setStrokeWidth(AppUtils.spToPx(1));
	        canvas.drawLine(rect0.centerX(), rect0.top, rect0.centerX(), rect0.bottom , paint);
	        canvas.drawLine(rect0.left, rect0.centerY(), rect0.right, rect0.centerY(), paint);
			break;
			
		case 1:
			// The offset scaling needs both rectangles from the base class; until they exist no
			// target is drawn.
			if (displayRect == null || imageRect == null) {
				break;
			}
			
			//显示放大倍数
			if (zoomScale > 1.0f) {
				paint.setStrokeWidth(1);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.WHITE);

				paint.setTextSize(AppUtils.spToPx(22));
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(StringUtils.format("%.1fX", zoomScale), canvas.getWidth() / 2, paint.getTextSize() * 1.5f, paint);
			}
			
			//显示视觉搜索靶标
			paint.setStrokeWidth(AppUtils.dpToPx(2));
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.RED);
			
			// Converts image pixels to screen pixels, e.g. a 1080 px wide display of a 540 px wide
			// image gives 2, so offsetX 5 places the target 10 px right of centre.
			float scale = displayRect.width() * 1.0f / imageRect.width();

			final float fOffsetX = offsetX * scale;
			final float fOffsetY = offsetY * scale;

			final float fPosX = displayRect.centerX() + fOffsetX;
			final float fPosY = displayRect.centerY() + fOffsetY;
			
			final float fRadius	= AppUtils.dpToPx(6);
			
			canvas.drawCircle(fPosX, fPosY, fRadius, paint);
			
			// Four tick lines run from half a radius to five radii out, leaving the centre of the
			// circle open.
			canvas.drawLine(fPosX - 0.5f * fRadius, fPosY, fPosX - 5 * fRadius, fPosY, paint);
			canvas.drawLine(fPosX + 0.5f * fRadius, fPosY, fPosX + 5 * fRadius, fPosY, paint);
			
			canvas.drawLine(fPosX, fPosY - 0.5f * fRadius, fPosX, fPosY - 5 * fRadius, paint);
			canvas.drawLine(fPosX, fPosY + 0.5f * fRadius, fPosX, fPosY + 5 * fRadius, paint);
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * Whatever value is passed, this resets to no overlay and zero offsets.
	 */
	public void setDrawLineMode(int iMode) {
		mode = -1;

		//视觉搜索偏移量
		offsetX	= 0;
		offsetY	= 0;
	}
	
    
}
