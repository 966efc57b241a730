/*
 * Builds in code a horizontal row of line, number circle and line, with a centred title below it.
 * Both lines have zero width and weight 1, so they share the space left over after the 24 dp
 * circle and keep the circle centred. The circle's colour lives in one GradientDrawable used as
 * the number's background, so setTvNumberBgSelected and setTvNumberBgNormal recolour it in place,
 * together with the title. The view starts in the normal style, and the getters expose the lines,
 * number and title to callers.
 */
package com.qx.wz.sdk.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qx.wz.sdk.R;

/** One step of a stepper: a numbered circle between two connector lines, with the step's title below. */
public class VerticalTextTabView extends LinearLayout {
    private final ImageView ivLine;
    private final ImageView ivLineEnd;
    private final TextView tvNumber;
    private final TextView tvTitle;
    private final GradientDrawable numberShape = new GradientDrawable();

    public VerticalTextTabView(Context context) {
        this(context, null);
    }

    public VerticalTextTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        ivLine = line(context, dp);
        ivLineEnd = line(context, dp);
        tvNumber = new TextView(context);
        tvNumber.setGravity(Gravity.CENTER);
        // The white number text stays readable on both the blue and the grey circle fills.
        tvNumber.setTextColor(0xFFFFFFFF);
        numberShape.setShape(GradientDrawable.OVAL);
        tvNumber.setBackground(numberShape);
        // The lines are 2 dp tall: at density 2 that is 4 px, and the 24 dp circle comes out at 48
        // px.
        row.addView(ivLine, new LayoutParams(0, (int) (2 * dp), 1));
        row.addView(tvNumber, new LayoutParams((int) (24 * dp), (int) (24 * dp)));
        row.addView(ivLineEnd, new LayoutParams(0, (int) (2 * dp), 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setTvNumberBgNormal();
    }

    /**
     * Only sets the line's colour; its 2 dp height and weighted width come from the layout params
     * the constructor passes to addView.
     */
    private static ImageView line(Context context, float dp) {
        ImageView v = new ImageView(context);
        v.setBackgroundColor(ContextCompat.getColor(context, R.color.qx_line_e1e1e1));
        return v;
    }

    public ImageView getIvLine() {
        return ivLine;
    }

    public ImageView getIvLineEnd() {
        return ivLineEnd;
    }

    public TextView getTvNumberView() {
        return tvNumber;
    }

    public TextView getTvTitleView() {
        return tvTitle;
    }

    public void setTvNumberBgSelected() {
        numberShape.setColor(ContextCompat.getColor(getContext(), R.color.qx_color_296AFD));
        // When selected, the title turns dark grey while the circle turns blue; the normal style
        // greys both.
        tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.qx_gray_333333));
    }

    public void setTvNumberBgNormal() {
        numberShape.setColor(ContextCompat.getColor(getContext(), R.color.qx_color_b1b1b1));
        tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.qx_color_b1b1b1));
    }
}
