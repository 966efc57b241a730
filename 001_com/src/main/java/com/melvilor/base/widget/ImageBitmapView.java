/*
 * Shows one bitmap that is either fitted inside the view or cropped to fill it, optionally rotated
 * about the view center and zoomed by a pinch gesture, and can export the visible region as a
 * JPEG. drawImage computes a centered source crop (imageRect) and a centered destination rectangle
 * (displayRect) from the clip bounds, rotateAngle, fillMode and zoomScale, and onDraw calls it on
 * every redraw. Touches go through MapTouchHandler to gestureCallback, whose onRotate feeds zoomBy
 * when zoom is enabled. saveToFile repeats the sizing against getWidth/getHeight with zoom folded
 * in, and renders an off-screen bitmap. The setters do not request a redraw, so callers must
 * invalidate afterwards.
 */
package com.melvilor.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import app.measure.tools.GestureHandler;
import app.measure.tools.MapTouchHandler;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

public class ImageBitmapView extends View {
	/**
	 * The displayed image; setImageBitmap recycles the previous one, while setBitmapContent
	 * replaces it without recycling.
	 */
	protected Bitmap bitmap		=	null;

	/**
	 * True crops the image to cover the whole view at the view's aspect ratio; false fits the
	 * whole image inside the view.
	 */
	protected boolean									fillMode 	= 	false;

	/**
	 * Degrees; only values within 1e-4 of 90 or 270 swap width and height in the sizing math, and
	 * all other angles are sized as if unrotated.
	 */
	protected float										rotateAngle	= 	0f;
	/**
	 * Kept within [1, 5] by zoomBy and multiplied into the destination rectangle's size.
	 */
	protected float										zoomScale	= 	1f;
	private boolean										zoomEnabled	= 	false;

	/**
	 * Painted by drawImage over the clip bounds; 0 (transparent) skips the fill.
	 */
	private int											backgroundColor	= 	Color.TRANSPARENT;
	
	protected MapTouchHandler touchHandler = new MapTouchHandler();

	/**
	 * 画笔
	 */
	protected Paint paint = new Paint();

	/**
	 * The source and destination rectangles from the most recent drawImage; both are null until
	 * the first draw.
	 */
	protected Rect	imageRect = null;

	protected RectF displayRect = null;

    /**
     * 触摸手势回调，双指缩放时调整图片缩放比例
     */
	protected GestureHandler gestureCallback = new GestureHandler()
	{
		@Override
		public boolean onTouchDown(float x, float y)
		{
			return false;
		}

		@Override
		public void onTouchMove(float x, float y)
		{
		}

		@Override
		public boolean onTouchUp(float x, float y)
		{
			return false;
		}

		@Override
		public boolean onDoubleTouch(float xTouch1, float yTouch1, float xTouch2, float yTouch2)
		{
			return false;
		}

		@Override
		public boolean onLongPress(float x, float y)
		{
			return false;
		}

		// scaleRate is applied as a multiplicative zoom factor, and the method returns true
		// whether or not zoom is enabled.
		@Override
		public boolean onRotate(float xCenter, float yCenter, float scaleRate)
		{
			if (zoomEnabled)
			{
				zoomBy(scaleRate);
				invalidate();
			}
			return true;
		}
	};

	public ImageBitmapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initView();
	}

	protected void drawImage(Canvas canvas)
	{
		// The field starts as a plain Paint, so anti-aliasing is only switched on if the paint was
		// set to null.
		if (paint == null)
		{
			paint = new Paint();
			paint.setAntiAlias(true);
		}

        Rect	pixelBounds = canvas.getClipBounds();

        
        //draw background color
		if (backgroundColor != 0)
		{
			paint.setColor(backgroundColor);
			
			canvas.drawRect(pixelBounds, paint);
			
			// This restores an opaque paint color, because drawBitmap applies the paint's alpha
			// and would otherwise inherit the background color's transparency.
			paint.setColor(Color.WHITE);
		}
        
		if (bitmap == null)
		{
			return;
		}

		//绘图目标尺寸
		int	bitmapWidth	=	bitmap.getWidth();
		int	bitmapHeight	=	bitmap.getHeight();

		int	dstWidth = pixelBounds.width();
		int dstHeight = pixelBounds.height();
		if (fillMode)
		{
			// The image is drawn on a canvas rotated by 90 or 270 degrees, so the destination on
			// that canvas has the view's sides swapped.
			if (Math.abs(rotateAngle - 90.) < 1e-4 || Math.abs(rotateAngle - 270.) < 1e-4)
			{
				dstWidth = pixelBounds.height();
				dstHeight = pixelBounds.width();
			}

			// This takes the largest centered crop with the destination's aspect ratio. For
			// example, a 400x300 bitmap in a 200x200 view gives min(2, 1.5) = 1.5, so the crop is
			// 300x300.
			bitmapWidth = (int)(dstWidth * Math.min(1.0 * bitmap.getWidth() / dstWidth, 1.0 * bitmap.getHeight() / dstHeight));
			bitmapHeight = (int)(dstHeight * Math.min(1.0 * bitmap.getWidth() / dstWidth, 1.0 * bitmap.getHeight() / dstHeight));
		}
		else
		{
			if (Math.abs(rotateAngle - 90.) < 1e-4 || Math.abs(rotateAngle - 270.) < 1e-4)
			{
				dstHeight = (int)(bitmapHeight * Math.min(1.0 * pixelBounds.height() / bitmapWidth, 1.0 * pixelBounds.width() / bitmapHeight));
				dstWidth = (int)(bitmapWidth * Math.min(1.0 * pixelBounds.height() / bitmapWidth, 1.0 * pixelBounds.width() / bitmapHeight));
			}
			else
			{
				// The whole image is scaled by the smaller view/bitmap ratio. For example, 400x300
				// in 200x200 gives 0.5, so the image is drawn at 200x150. The rotated branch above
				// compares the view's height with the bitmap's width.
				dstWidth = (int)(bitmapWidth * Math.min(1.0 * pixelBounds.width() / bitmapWidth, 1.0 * pixelBounds.height() / bitmapHeight));
				dstHeight = (int)(bitmapHeight * Math.min(1.0 * pixelBounds.width() / bitmapWidth, 1.0 * pixelBounds.height() / bitmapHeight));
			}
		}

        canvas.save();
        
        canvas.rotate(rotateAngle, pixelBounds.centerX(), pixelBounds.centerY());

        
        //计算图片的裁剪区域， 剪切图象
        int left = centerOffsetX(bitmap.getWidth(), bitmapWidth);
        int top = centerOffsetY(bitmap.getHeight(), bitmapHeight);
        int	right = left + bitmapWidth;
        int bottom = top + bitmapHeight;
        imageRect = new Rect(left, top, right, bottom);

        // The destination is centered on the clip bounds and grows with zoomScale; beyond the view
        // it is clipped by the canvas.
        displayRect = new RectF(pixelBounds.centerX() - dstWidth * zoomScale / 2, pixelBounds.centerY() -  dstHeight * zoomScale / 2,
				pixelBounds.centerX() + dstWidth * zoomScale / 2, pixelBounds.centerY() + dstHeight * zoomScale / 2);
        canvas.drawBitmap(bitmap, imageRect, displayRect, paint);

        // This pops the rotation, so later drawing on this canvas is unaffected.
        canvas.restore();
	}

	public void setZoomEnabled(boolean enable)
	{
		zoomEnabled = enable;
	}

	protected int centerOffsetY(int drawHeight, int bitmapHeight)
	{
		// Integer division truncates, so with an odd difference the spare pixel ends up on the
		// bottom or right side.
		return (drawHeight - bitmapHeight) / 2;
	}

	protected int centerOffsetX(int drawWidth, int bitmapWidth)
	{
		return (drawWidth - bitmapWidth) / 2;
	}

	protected void initView()
	{
		//低版本系统使用软件绘制
		if (Build.VERSION.SDK_INT < 23)
		{
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		//设置触摸监听函数接口
		touchHandler.setCallback(gestureCallback);
		// Gestures reach gestureCallback only through touchHandler, installed here as the view's
		// touch listener.
		setOnTouchListener(touchHandler);
	}

	public void recycleImage()
	{
		// An already-recycled bitmap stays referenced; bitmap becomes null only when recycle runs
		// here.
		if (null != bitmap && !bitmap.isRecycled())
		{
			bitmap.recycle();
			bitmap = null;
		}
	}

	public Bitmap getImageBitmap()
	{
		return bitmap;
	}

	public float getImageZoomScale()
	{
		return zoomScale;
	}

	public float getRotateAngle()
	{
		return rotateAngle;
	}

	/**
	 * 保存图形视图到图片文件
	 * @param savePathName		存储文件路径
	 * @return					是否保存成功
	 */
	public boolean saveToFile(String savePathName)
	{
		if (bitmap == null)
		{
			return false;
		}

		//绘图目标尺寸
		int	bitmapWidth	=	bitmap.getWidth();
		int	bitmapHeight	=	bitmap.getHeight();

		int	dstWidth = (int)(getWidth() * zoomScale);
		int dstHeight = (int)(getHeight() * zoomScale);
		if (fillMode)
		{
			if (Math.abs(rotateAngle - 90.) < 1e-4 || Math.abs(rotateAngle - 270.) < 1e-4)
			{
				dstWidth = (int)(getHeight() * zoomScale);
				dstHeight = (int)(getWidth() * zoomScale);
			}

			bitmapWidth = (int)(dstWidth * Math.min(1.0 * bitmap.getWidth() / dstWidth, 1.0 * bitmap.getHeight() / dstHeight));
			bitmapHeight = (int)(dstHeight * Math.min(1.0 * bitmap.getWidth() / dstWidth, 1.0 * bitmap.getHeight() / dstHeight));
		}
		else
		{
			if (Math.abs(rotateAngle - 90.) < 1e-4 || Math.abs(rotateAngle - 270.) < 1e-4)
			{
				dstHeight = (int)(bitmapHeight * zoomScale * Math.min(1.0 * getHeight() / bitmapWidth, 1.0 * getWidth() / bitmapHeight));
				dstWidth = (int)(bitmapWidth * zoomScale * Math.min(1.0 * getHeight() / bitmapWidth, 1.0 * getWidth() / bitmapHeight));
			}
			else
			{
				dstWidth = (int)(bitmapWidth * zoomScale * Math.min(1.0 * getWidth() / bitmapWidth, 1.0 * getHeight() / bitmapHeight));
				dstHeight = (int)(bitmapHeight * zoomScale * Math.min(1.0 * getWidth() / bitmapWidth, 1.0 * getHeight() / bitmapHeight));
			}
		}

		// This shrinks the source size by how far the zoomed destination exceeds the view, so only
		// the visible part is cropped. For example, in fit mode with a 400x300 bitmap, a 200x200
		// view and zoom 2, the destination is 400x300 and the factor is min(0.5, 0.667) = 0.5,
		// giving a 200x150 crop at (100, 75). At zoom 1 the factor is 1 and the whole bitmap is
		// kept.
		if (Math.abs(rotateAngle - 90.) < 1e-4 || Math.abs(rotateAngle - 270.) < 1e-4)
		{
			bitmapHeight = (int)(bitmapHeight * Math.min(1.0 * getWidth() / dstHeight, 1.0 * getHeight() / dstWidth));
			bitmapWidth = (int)(bitmapWidth * Math.min(1.0 * getWidth() / dstHeight, 1.0 * getHeight() / dstWidth));
		}
		else
		{
			bitmapWidth = (int)(bitmapWidth * Math.min(1.0 * getWidth() / dstWidth, 1.0 * getHeight() / dstHeight));
			bitmapHeight = (int)(bitmapHeight * Math.min(1.0 * getWidth() / dstWidth, 1.0 * getHeight() / dstHeight));
		}
        
        //计算图片的裁剪区域， 剪切图象
        int left = centerOffsetX(bitmap.getWidth(), bitmapWidth);
        int top = centerOffsetY(bitmap.getHeight(), bitmapHeight);
        int	right = left + bitmapWidth;
        int bottom = top + bitmapHeight;
        Rect simpleBitmap = new Rect(left, top, right, bottom);


        Bitmap printBitmap = null;

		if (Math.abs(rotateAngle - 90.) < 1e-4 || Math.abs(rotateAngle - 270.) < 1e-4)
		{
			// The output has the crop's size at source resolution, with its sides swapped for
			// 90/270 so the rotated crop fits; RGB_565 drops any alpha.
			printBitmap = Bitmap.createBitmap(bitmapHeight, bitmapWidth, Bitmap.Config.RGB_565);
		}
		else
		{
			printBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
		}

		Canvas			canvasTemp		=	new	Canvas(printBitmap);
        canvasTemp.save();
        
        int	centerX	=	canvasTemp.getWidth() / 2;
        int centerY	=	canvasTemp.getHeight() / 2;
        
        //旋转到视图状态
        canvasTemp.rotate(rotateAngle, centerX, centerY);
        RectF displayRect = new RectF(centerX - bitmapWidth / 2, centerY - bitmapHeight / 2, centerX + bitmapWidth / 2, centerY + bitmapHeight / 2);
        canvasTemp.drawBitmap(bitmap, simpleBitmap, displayRect, paint);


        canvasTemp.restore();
        

        //存储位图到文件内
        boolean	bResult	=	true;

        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(savePathName));
            // The bitmap is written as a JPEG at quality 100; any exception while opening or
            // writing makes the method return false.
            printBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (bos != null)
            {
                try {
                    bos.close();
                } catch (Exception ignored) {
                }
            }
            
            bResult	=	false;
        }
        
        // The temporary output bitmap is recycled on both the success and the failure path.
        if (!printBitmap.isRecycled())
        {
        	printBitmap.recycle();
        }

		return bResult;
	}

	public void zoomBy(float fScaleRatio)
	{
		// The zoom is multiplicative and clamped, so 4 × 1.5 = 6 becomes 5, and 0.8 at scale 1
		// stays 1.
		zoomScale *= fScaleRatio;

		if (zoomScale < 1.0f)
		{
			zoomScale = 1.0f;
		}
		else if (zoomScale > 5.0f)
		{
			zoomScale = 5.0f;
		}

		invalidate();
	}

	@SuppressLint({ "DrawAllocation", "WrongCall" })
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		drawImage(canvas);
	}
	
	@Override
	public void setBackgroundColor(int color)
	{
		// This does not call super, so the View's own background is untouched; the color is only
		// painted inside drawImage.
		backgroundColor = color;
	}

	public void setBitmapContent(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

	public void setFillMode(boolean fill)
	{
		fillMode = 	fill;
	}

	public void setImageBitmap(Bitmap bitmap)
	{
		//释放上一个位图资源
		if (null != this.bitmap && !this.bitmap.isRecycled())
		{
			this.bitmap.recycle();
		}
		
		this.bitmap		=	bitmap;
	}

	public void setRotateAngle(float angle)
	{
		this.rotateAngle = angle;
	}
}
