/*
 * Builds its mark and label in code and uses one oval GradientDrawable as the mark's background,
 * so recolouring that drawable redraws the mark. setSelectedStyles and setNormalStyles both go
 * through style, which sets the stroke, the fill, the label colour and the view's selected flag
 * together. The view starts in the normal style.
 */
package com.qx.wz.sdk.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.qx.wz.sdk.R;

/** A radio choice: a round mark and its label, drawn selected (blue) or normal (grey), and greyed out while invalid. */
public class RadioTextView extends LinearLayout {
    private final View mark;
    private final TextView radioText;
    private final GradientDrawable markShape = new GradientDrawable();

    public RadioTextView(Context context) {
        this(context, null);
    }

    public RadioTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The mark's diameter is 12 dp in pixels, and the gap after it is half of that, 6 dp.
        int size = (int) (12 * getResources().getDisplayMetrics().density);
        markShape.setShape(GradientDrawable.OVAL);
        mark = new View(context);
        mark.setBackground(markShape);
        LayoutParams lp = new LayoutParams(size, size);
        lp.rightMargin = size / 2;
        addView(mark, lp);
        radioText = new TextView(context);
        addView(radioText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setNormalStyles();
    }

    public TextView getRadioText() {
        return radioText;
    }

    private void style(int colorRes, boolean filled) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        markShape.setStroke((int) (2 * getResources().getDisplayMetrics().density), color);
        // Colour 0 is fully transparent, so the normal look is only the stroke ring.
        markShape.setColor(filled ? color : 0);
        radioText.setTextColor(color);
        // Keeps isSelected in step with the look, so a caller can read the choice back from the
        // view.
        setSelected(filled);
    }

    public void setSelectedStyles() {
        style(R.color.qx_color_296AFD, true);
    }

    public void setNormalStyles() {
        style(R.color.qx_color_b1b1b1, false);
    }

    /** An invalid choice cannot be tapped and shows faded. */
    public void updateRadioValidStatus(boolean valid) {
        // Enabled and clickable change together; the 0.4 alpha fades the view without changing its
        // selected or normal colours.
        setEnabled(valid);
        setClickable(valid);
        setAlpha(valid ? 1f : 0.4f);
    }
}
