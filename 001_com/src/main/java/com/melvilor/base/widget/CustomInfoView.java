/*
 * Draws a list of strings as a grid, with rowCount cells across each line and each cell clipped to
 * its own rectangle. The strings come either straight from setTexts or from setItemCodes and
 * updateTexts, which format DisplayItemType values through StakeDisplayFormatter. onMeasure
 * derives the height from the number of lines, and onDraw squeezes any text that is too wide
 * horizontally to fit its cell.
 */
package com.melvilor.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.melvilor.base.AppProduct;
import com.melvilor.base.AppUtils;
import com.melvilor.survey.function.DisplayItemType;
import com.melvilor.survey.function.StakeDisplayFormatter;

import java.util.ArrayList;

public class CustomInfoView extends View {
    /**
     * Cells per line; setRowCount accepts only 1 to maxRowCount.
     */
    private int rowCount = 2;
    private int maxRowCount = 10;

    private ArrayList<String> texts = new ArrayList<>();
    private ArrayList<DisplayItemType> items = new ArrayList<>();

    private Paint paint = null;
    private int textSizeDp = 18;
    private float textSizePx = 0;
    private int linePadding = 8;
    private Rect textRect = new Rect();

    public CustomInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    public CustomInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    /**
     * The baseline sits textSizePx below the cell top and one padding in from the left. Text wider
     * than the cell minus both paddings is scaled horizontally about that origin; for example, a
     * 200 cell with padding 8 and text of 250 gives a scale of 200/266, about 0.75. The caller's
     * save and restore undo the scale.
     */
    private void drawClippedText(Canvas canvas, Rect rect, String text) {
        float textWidth = paint.measureText(text);

        if (textWidth <= rect.width() - linePadding * 2) {
            canvas.drawText(text, rect.left + linePadding, rect.top + textSizePx, paint);
        } else {
            float scaleX = (rect.width()) / (textWidth + linePadding * 2);

            canvas.scale(scaleX, 1, rect.left + linePadding, rect.top + textSizePx);
            canvas.drawText(text, rect.left + linePadding, rect.top + textSizePx, paint);
        }
    }

    /**
     * Must run in every constructor, because measuring and drawing both rely on textSizePx.
     */
    private void initPaint() {
        paint = new Paint();

        paint.setAntiAlias(true);
        textSizePx = AppUtils.spToPx(textSizeDp);
        paint.setStrokeWidth(0.5f);
        paint.setTextSize(textSizePx);
        paint.setColor(Color.parseColor("#323232"));
    }

    /**
     * Requests layout because the new item count can change the number of lines and therefore the
     * height.
     */
    public void setItemCodes(ArrayList<Integer> itemCodes) {
        items.clear();
        for (int i = 0; i < itemCodes.size(); i++) {
            items.add(DisplayItemType.fromValue(itemCodes.get(i)));
        }
        updateTexts();

        requestLayout();
    }

    /**
     * Re-reads the formatter for the current items; the count does not change, so a redraw is
     * enough.
     */
    public void updateTexts() {
        texts.clear();
        for (int i = 0; i < items.size(); i++) {
            texts.add(StakeDisplayFormatter.getInstance().getDisplayText(items.get(i)));
        }

        invalidate();
    }

    /**
     * A new layout is requested only when the count changes, since the measured height depends
     * only on the count.
     */
    public void setTexts(ArrayList<String> texts) {
        int preNumber = this.texts.size();
        this.texts.clear();
        this.texts.addAll(texts);

        if (preNumber != texts.size()) {
            requestLayout();
        } else {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (texts.size() <= 0) {
            return;
        }

        int cellWidth = getWidth() / rowCount;
        for (int i = 0; i < texts.size(); i++) {
            // Gives the line index of cell i, which equals i / rowCount; for example, with
            // rowCount 2, i=3 gives 4/2-1=1 and i=2 gives 3/2=1. Each line is textSizePx*1.1 +
            // linePadding tall.
            int cellTop = (int)((((i + 1) % rowCount) == 0 ? ((i + 1) / rowCount - 1) : (i + 1) / rowCount) * (textSizePx * 1.1f + linePadding));
            int start = (i % rowCount) * cellWidth;

            canvas.save();
            textRect.left = start;
            textRect.top = cellTop;
            textRect.right = start + cellWidth;
            textRect.bottom = (int)(cellTop + textSizePx * 1.1f + linePadding);
            canvas.clipRect(textRect);


            drawClippedText(canvas, textRect, texts.get(i));
            canvas.restore();
        }

        // The centre divider is drawn only for two columns under this one app id.
        if (rowCount == 2 && AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_SINGULAR_PAD) {
            canvas.drawLine(getWidth() / 2, textSizePx * 0.3f, getWidth() / 2, getHeight() - textSizePx * 0.3f, paint);
        }
    }

    /**
     * Lines are the text count divided by rowCount, rounded up; for example, 5 texts with rowCount
     * 2 make 3 lines. Width is 0 unless the width spec is EXACTLY.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int specHeight = MeasureSpec.getSize(heightMeasureSpec);

        int viewHeight = 0;

        if (texts.size() > 0) {
            int row = 0;
            if ((texts.size() % rowCount) == 0) {
                row = texts.size() / rowCount;
            } else {
                row = texts.size() / rowCount + 1;
            }

            viewHeight = (int)(row * (textSizePx * 1.1f) + row * linePadding);
        }

        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? specWidth : 0, heightMode == MeasureSpec.EXACTLY ? specHeight : viewHeight);
    }

    /**
     * Neither lays out nor redraws, so the new padding takes effect on the next measure and draw.
     */
    public void setLinePadding(int linePadding) {
        this.linePadding = linePadding;
    }

    public void setRowCount(int rowCount) {
        if (rowCount > 0 && rowCount <= maxRowCount) {
            this.rowCount = rowCount;
            requestLayout();
        }
    }
}
