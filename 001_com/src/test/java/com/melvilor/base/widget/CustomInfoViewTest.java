/*
 * Measures and draws the info grid with three display items and checks its geometry. The view gets
 * an exact 400-pixel width and an unspecified height. A Canvas subclass records every drawText
 * call, so the test can compare the text, left x and baseline of each item. One line's height is
 * 1.1 times an 18sp text size plus 8 pixels, and the expected height is that value times the line
 * count.
 */
package com.melvilor.base.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.melvilor.base.AppUtils;
import com.melvilor.survey.function.DisplayItemType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The info grid: the chosen display items' texts, two to a line, and its height from the line count. */
@RunWith(RobolectricTestRunner.class)
public class CustomInfoViewTest {

    @Test
    public void itemsAreShownTwoToALine() {
        // AppUtils is initialised first because the line height below converts sp to pixels
        // through it.
        AppUtils.init(RuntimeEnvironment.getApplication());
        CustomInfoView view = new CustomInfoView(RuntimeEnvironment.getApplication(), null);
        view.setItemCodes(new ArrayList<>(Arrays.asList(DisplayItemType.DISPLAY_ITEM_TYPE_NORTH.getCode(),
                DisplayItemType.DISPLAY_ITEM_TYPE_EAST.getCode(), DisplayItemType.DISPLAY_ITEM_TYPE_ELEVATION.getCode())));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int line = (int) (AppUtils.spToPx(18) * 1.1f) + 8;
        assertEquals(400, view.getMeasuredWidth());
        // Three items at two per line need two lines; the 1-pixel tolerance absorbs rounding of
        // the float text size.
        assertEquals(2 * line, view.getMeasuredHeight(), 1);
        view.layout(0, 0, 400, view.getMeasuredHeight());

        final List<String> texts = new ArrayList<>();
        final List<Float> lefts = new ArrayList<>();
        final List<Float> baselines = new ArrayList<>();
        // Only drawText is overridden, so text calls are captured instead of rasterised, while any
        // other drawing still goes to the bitmap.
        view.draw(new Canvas(Bitmap.createBitmap(400, view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                lefts.add(x);
                baselines.add(y);
            }
        });
        // no fix yet: each item shows its label with "?"
        assertEquals(Arrays.asList("N:?", "E:?", "H:?"), texts);
        // Columns start at 8 and 208: an 8-pixel left inset in each half of the 400-pixel width.
        assertEquals(Arrays.asList(8f, 208f, 8f), lefts);
        assertEquals(baselines.get(0), baselines.get(1));
        // The third item wraps to the second line, exactly one line height below the first
        // baseline.
        assertEquals(baselines.get(0) + line, baselines.get(2), 1);
    }
}
