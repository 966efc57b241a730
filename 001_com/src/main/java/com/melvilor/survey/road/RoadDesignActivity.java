/*
 * Road design: the host of the design pages that the road list opens (RoadMultiDesignActivity, add
 * and edit). It edits the road held by RoadDesignHolder: its name here, and in the pages, one
 * shown at a time, its plane alignment (whose start point gives the start mileage), profile,
 * superelevation, widening and four side slope lists. The alignment, profile and slope pages write into the holder as they go; the superelevation and
 * widening pages keep their own lists, which OK puts into the holder before it returns 998 with
 * the caller's Position. Cancel closes without a result.
 */
package com.melvilor.survey.road;

import android.content.Intent;
import android.os.Bundle;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.CommonV4Fragment;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;

import java.util.ArrayList;
import java.util.List;

public class RoadDesignActivity extends CommonBaseActivity {
    private final RoadFlatCurveFragment flatCurvePage = new RoadFlatCurveFragment();
    private final RoadVerticalCurveFragment verticalCurvePage = new RoadVerticalCurveFragment();
    private final RoadSectionSuperHighFragment superHighPage = new RoadSectionSuperHighFragment();
    private final RoadSectionSuperWidenFragment superWidenPage = new RoadSectionSuperWidenFragment();
    private final List<CommonV4Fragment> pages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_design);
        setTitleText(getString(R.string.survey_screen_road_design_activity));

        RoadDesignHolder holder = RoadDesignHolder.getInstance();
        setViewText(R.id.editText_Name, holder.getName());
        superHighPage.setSuperHighItems(holder.getSuperHighItems());
        superWidenPage.setSuperWidenItems(holder.getSuperWidenItems());

        pages.add(flatCurvePage);
        pages.add(verticalCurvePage);
        pages.add(superHighPage);
        pages.add(superWidenPage);
        for (int i = 0; i < 4; i++) {
            RoadSlopeCrossSectionFragment slopePage = new RoadSlopeCrossSectionFragment();
            slopePage.setSlopeOptions(i >= 2, i % 2 == 1);
            pages.add(slopePage);
        }

        CustomTextViewLayoutSelect pageSelect = findViewById(R.id.layoutSelect_Page);
        for (CommonV4Fragment page : pages) {
            pageSelect.addItem(page.getTitle());
        }
        pageSelect.setOnItemSelectedListener((view, value, index) -> showPage(index));
        showPage(0);

        setViewClickListener(R.id.button_OK, v -> saveDesign());
        setViewClickListener(R.id.button_Cancel, v -> finish());
    }

    /** Shows the page at the index and refreshes its list from the holder. */
    public void showPage(int index) {
        CommonV4Fragment page = pages.get(index);
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout_Page, page).commitNow();
        page.refreshView();
    }

    private void saveDesign() {
        RoadDesignHolder holder = RoadDesignHolder.getInstance();
        holder.setName(getViewText(R.id.editText_Name));
        holder.setSuperHighItems(superHighPage.getSuperHighItems());
        holder.setSuperWidenItems(superWidenPage.getSuperWidenItems());

        Intent intent = new Intent();
        intent.putExtra("Position", getIntent().getIntExtra("Position", -1));
        setResult(998, intent);
        finish();
    }
}
