/*
 * Road design plane alignment element editor, opened by RoadFlatCurveFragment to add, insert or
 * edit one element. "StartPoint" marks the road's first element, whose point and azimuth start the
 * alignment (the only one that shows them); an edited element comes as "ElementItem", a new one
 * after another gets its mileage from "PreElementItem" (its mileage plus its length) and its
 * azimuth from "Azimuth". OK hands the element back as "ElementItem" text with the caller's
 * "Position" and result 998.
 */
package com.melvilor.survey.road;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.lineroadlib.tagElementItem;

public class EditElementActivity extends CommonBaseActivity {
    private final tagElementItem item = new tagElementItem();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_element);

        CustomTextViewLayoutSelect type = findViewById(R.id.layoutSelect_Type);
        type.addItem(getString(R.string.string_road_element_line), tagElementItem.TYPE_LINE);
        type.addItem(getString(R.string.string_road_element_arc), tagElementItem.TYPE_ARC);
        type.addItem(getString(R.string.string_road_element_spiral), tagElementItem.TYPE_SPIRAL);
        CustomTextViewLayoutSelect turn = findViewById(R.id.layoutSelect_Turn);
        turn.addItem(getString(R.string.string_right), 1);
        turn.addItem(getString(R.string.string_left), -1);

        Intent intent = getIntent();
        if (intent.hasExtra("ElementItem")) {
            item.parse(intent.getStringExtra("ElementItem"));
        } else if (intent.hasExtra("PreElementItem")) {
            tagElementItem previous = new tagElementItem();
            previous.parse(intent.getStringExtra("PreElementItem"));
            item.setMileage(previous.getMileage() + previous.getLength());
            item.setAzimuth(intent.getDoubleExtra("Azimuth", 0.0));
            item.setStartRadius(previous.getType() == tagElementItem.TYPE_LINE ? 0.0 : previous.getEndRadius());
        }
        type.setSelectedId(item.getType());
        turn.setSelectedId(item.getTurn() < 0 ? -1 : 1);
        setLengthValue(R.id.editText_Mileage, item.getMileage());
        setLengthValue(R.id.editText_North, item.getNorth());
        setLengthValue(R.id.editText_East, item.getEast());
        setViewText(R.id.editText_Azimuth, String.valueOf(item.getAzimuth()));
        setLengthValue(R.id.editText_Length, item.getLength());
        setLengthValue(R.id.editText_StartRadius, item.getStartRadius());
        setLengthValue(R.id.editText_EndRadius, item.getEndRadius());

        int start = intent.getBooleanExtra("StartPoint", false) ? View.VISIBLE : View.GONE;
        setViewVisibility(R.id.editText_North, start);
        setViewVisibility(R.id.editText_East, start);
        setViewVisibility(R.id.editText_Azimuth, start);

        setViewClickListener(R.id.button_OK, v -> save());
    }

    private void save() {
        item.setType(((CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_Type)).getSelectedId());
        item.setTurn(((CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_Turn)).getSelectedId());
        item.setMileage(getLengthValue(R.id.editText_Mileage));
        item.setNorth(getLengthValue(R.id.editText_North));
        item.setEast(getLengthValue(R.id.editText_East));
        item.setAzimuth(getViewDoubleValue(R.id.editText_Azimuth));
        item.setLength(getLengthValue(R.id.editText_Length));
        item.setStartRadius(getLengthValue(R.id.editText_StartRadius));
        item.setEndRadius(getLengthValue(R.id.editText_EndRadius));

        Intent intent = new Intent();
        intent.putExtra("ElementItem", item.toString());
        intent.putExtra("Position", getIntent().getIntExtra("Position", -1));
        setResult(998, intent);
        finish();
    }
}
