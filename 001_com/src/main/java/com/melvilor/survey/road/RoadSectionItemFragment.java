/*
 * Edits one road standard cross-section item through four fields: name, width, slope and height
 * difference. setSectionItem stores an item, and refreshView copies it into the fields, turning
 * the stored slope ratio into percent. createSectionItem reads the fields back into a new item,
 * turning percent back into a ratio, and refuses a width below 0.0001. The view is inflated once
 * and kept; after inflation initSelectors fills the name picker and the edit fields are bound to
 * the input view. A name chosen in the picker comes back through onActivityResult, which copies it
 * into the name field.
 */
package com.melvilor.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonV4Fragment;
import com.melvilor.base.widget.CustomEditTextLayout;
import com.melvilor.base.widget.CustomInputView;
import com.melvilor.base.widget.CustomTextViewLayout;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.lineroadlib.tagRoadSectionItem;

public class RoadSectionItemFragment extends CommonV4Fragment {
    /**
     * Item shown by refreshView. It stays null until setSectionItem is called, and until then
     * refreshView leaves the fields unchanged. createSectionItem never reads or changes it.
     */
    private tagRoadSectionItem sectionItem = null;

    @Override
    public void setCustomInputView(CustomInputView customInputView) {
        // onCreateView calls this after inflation with the inherited customInputView, so all four
        // edit fields are bound only once they exist.
        super.setCustomInputView(customInputView);
        bindInputView(R.id.editText_Name, customInputView);
        bindInputView(R.id.editText_Width, customInputView);
        bindInputView(R.id.editText_Slope, customInputView);
        bindInputView(R.id.editText_HeightDiff, customInputView);
    }

    @Override
    public void refreshView() {
        // Both checks are needed: the fields exist only after onCreateView, and the values arrive
        // only through setSectionItem.
        if (null == rootView || null == sectionItem) {
            return;
        }
        setViewText(R.id.editText_Name, sectionItem.getName());
        setLengthValue(R.id.editText_Width, sectionItem.getWidth());
        // slope is shown in percent
        setViewDoubleValue(R.id.editText_Slope, sectionItem.getSlope() * 100.0, 3);
        setLengthValue(R.id.editText_HeightDiff, sectionItem.getHeightDiff());
    }

    public tagRoadSectionItem createSectionItem() {
        final double dWidth = getLengthValue(R.id.editText_Width);
        // A zero, negative or tiny width yields null instead of an item, so callers must check for
        // null.
        if (dWidth < 0.0001) {
            return null;
        }

        tagRoadSectionItem sectionItem = new tagRoadSectionItem();
        sectionItem.setName(getViewText(R.id.editText_Name));
        sectionItem.setWidth(dWidth);
        // The field holds percent and the item holds a ratio: 2.5 entered becomes 0.025, the
        // inverse of the ×100 in refreshView.
        sectionItem.setSlope(getViewDoubleValue(R.id.editText_Slope) * 0.01);
        sectionItem.setHeightDiff(getLengthValue(R.id.editText_HeightDiff));
        return sectionItem;
    }

    public void initSelectors()
    {
        CustomTextViewLayoutSelect selectBox = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.layoutSelect_Name);
        // The empty first entry lets the picker rest with nothing chosen; setSelectedValue("")
        // below and in onActivityResult returns it there.
        selectBox.addItem("");
        selectBox.addItem(AppUtils.getString(R.string.string_road_cross_section_name_label_1));
        selectBox.addItem(AppUtils.getString(R.string.string_road_cross_section_name_label_2));
        selectBox.addItem(AppUtils.getString(R.string.string_road_cross_section_name_label_3));
        selectBox.addItem(AppUtils.getString(R.string.string_road_cross_section_name_label_4));
        selectBox.addItem(AppUtils.getString(R.string.string_road_cross_section_name_label_5));
        selectBox.addItem(AppUtils.getString(R.string.string_road_cross_section_name_label_6));
        selectBox.addItem(AppUtils.getString(R.string.string_road_cross_section_name_label_7));
        selectBox.setSelectedText("");
        
        CustomEditTextLayout editTextLayout = (CustomEditTextLayout) rootView.findViewById(R.id.editText_Slope);
        // The unit label matches the percent value that refreshView writes into this field.
        editTextLayout.setUnit("%");
    }

    @Override
    public String getTitle() {return AppUtils.getString(R.string.title_road_standard_section);}

    public void setSectionItem(tagRoadSectionItem item)
    {
        sectionItem = item;
        isValid();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // the request code carries the id of the view that started the selection
        switch (CustomTextViewLayout.getViewIdFromRequestCode(requestCode)) {
            // The picked label is copied into the editable name field and the picker is reset, so
            // the name can still be typed or changed after a pick.
            case R.id.layoutSelect_Name:
                CustomTextViewLayoutSelect selectBox = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.layoutSelect_Name);
                setViewText(R.id.editText_Name, selectBox.getText());
                selectBox.setSelectedText("");
                break;

            default:
                break;
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing the inflated view keeps entered values and stops initSelectors from adding the
        // picker entries a second time.
        if (rootView != null)
            return rootView;

        rootView = inflater.inflate(R.layout.layout_road_standard_section_item, container, false);
        initSelectors();
        setCustomInputView(customInputView);

        return rootView;
    }
}
