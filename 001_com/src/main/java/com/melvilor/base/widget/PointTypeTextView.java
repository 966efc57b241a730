/*
 * Draws an icon for the integer point type held as the view's text instead of the text itself,
 * since onDraw never calls super. setText parses the text into typeValue and fetches the icon,
 * first from a static cache shared by all instances and otherwise from AppUtils. onDraw scales the
 * icon to a square of the canvas's shorter side and centers it, then stores the scaled copy back
 * in the cache under typeValue.
 */
package com.melvilor.base.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvilor.base.AppUtils;
import com.melvilor.base.PointType;

import java.util.HashMap;

@SuppressLint("AppCompatCustomView")
public class PointTypeTextView extends TextView {

    private Paint paint = null;
    private Bitmap typeBitmap = null;
    /**
     * Integer.MIN_VALUE marks empty or non-numeric text.
     */
    private int typeValue = Integer.MIN_VALUE;


    public PointTypeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PointTypeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the original bitmap when a target side is not positive or no scaling is needed.
     * Otherwise each axis scales independently, so a 64x32 source sent to 32x32 uses factors 0.5
     * and 1.0 and loses its aspect ratio.
     */
    private static Bitmap scaleBitmap(Bitmap originalBitmap, int newWidth, int newHeight) {
        if (newWidth > 0 && newHeight > 0) {
            int width = originalBitmap.getWidth();
            int height = originalBitmap.getHeight();
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;

            if (scaleHeight != 1.0f || scaleWidth != 1.0f) {
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleHeight);
                return Bitmap.createBitmap(originalBitmap, 0, 0, width, height, matrix, true);
            } else {
                return originalBitmap;
            }
        }

        return originalBitmap;
    }

    private Bitmap getTypeBitmap() {
        // Surrounding whitespace is ignored, so " 12 " parses as 12; anything Integer.valueOf
        // rejects yields null.
        String strPointType = this.getText().toString().trim();
        if (strPointType.isEmpty()) {
            this.typeValue = Integer.MIN_VALUE;
            return null;
        }

        try {
            this.typeValue = Integer.valueOf(strPointType).intValue();
            Bitmap bitmap = bitmapCache.get(this.typeValue);
            if (bitmap == null)
                bitmap = AppUtils.getPointTypeBitmap(PointType.fromCode(this.typeValue));
            return bitmap;

        } catch (NumberFormatException e) {
            this.typeValue = Integer.MIN_VALUE;

            return null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setAntiAlias(true);
        }

        if (this.typeBitmap == null)
            this.typeBitmap = getTypeBitmap();

        if (this.typeBitmap == null) {
            // With no icon nothing is drawn, and the text itself is not drawn either.
            canvas.drawColor(Color.TRANSPARENT);
            return;
        }

        int minSize = Math.min(canvas.getWidth(), canvas.getHeight());
        if (this.typeBitmap.getWidth() < minSize || this.typeBitmap.getHeight() < minSize) {
            Bitmap original = AppUtils.getPointTypeBitmap(PointType.fromCode(this.typeValue));
            if (original != null)
                this.typeBitmap = original;
        }
        Bitmap bmpDraw = scaleBitmap(this.typeBitmap, minSize, minSize);

        // 检测图片是否发生改变（宽、高）
        boolean sizeChange = bmpDraw.getHeight() != this.typeBitmap.getHeight() ||
                bmpDraw.getWidth() != this.typeBitmap.getWidth();

        // 检测缓存中是否存在该类型的图片
        boolean cacheNotExits = bitmapCache.get(typeValue) == null;

        // 如果差异，重新放入缓存，并接收新的缓存值
        if (sizeChange || cacheNotExits) {
            // The cache holds one bitmap per type for all instances, so views of different sizes
            // keep replacing each other's entry.
            bitmapCache.put(this.typeValue, bmpDraw);
            this.typeBitmap = bitmapCache.get(this.typeValue);
        }

        canvas.drawBitmap(this.typeBitmap, (this.getWidth() - minSize) / 2, (this.getHeight() - minSize) / 2, this.paint);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // The icon is looked up again on every text change so the next draw shows the new type.
        typeBitmap = getTypeBitmap();
        invalidate();
    }

    private static class BitmapCache {
        HashMap<Integer, Bitmap> map;

        public BitmapCache() {
            map = new HashMap<>();
        }

        public Bitmap get(int i) {
            return map.get(i);
        }

        public void put(int i, Bitmap b) {
            map.put(i, b);
        }
    }

    /**
     * Static and never evicted, so every cached bitmap lives as long as the class.
     */
    private static final BitmapCache bitmapCache = new BitmapCache();
}
