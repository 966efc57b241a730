/*
 * Lets the user enter or pick a control point's name and north, east and elevation values, then
 * hands them back to the calling screen as result code 998. initInputViews wires the buttons and
 * fills the fields from the launching intent, and it runs again whenever the layout is
 * re-inflated. Both pickers (point library and map) use the coordinate layout's id as their
 * request code, so onActivityResult handles both. A picked stored point fills the fields and goes
 * through the same OK path as a manual entry. Any other picked location is returned directly.
 */
package com.melvilor.device.tps.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.StringUtils;
import com.melvilor.base.widget.CustomInputView;
import com.melvilor.base.widget.CustomTextViewListLayout;
import com.melvilor.coordconvert.CoordinateType;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointLibraryActivityV2;
import com.melvilor.project.data.PointLibraryMode;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.MainCadStakeoutActivity_Map;
import com.melvilor.survey.WorkMode;
import com.melvilor.survey.record.PointRecord;

public class TpsControlPointInputActivity extends CommonBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tps_control_point_input);

        adjustCoordinateOrder(R.id.editText_North, R.id.editText_East);

        initInputViews();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // The locale is applied before setContentView so the re-inflated layout uses the current
        // language. Because the views are new, initInputViews must run again, which reloads the
        // intent extras and drops anything typed before the change.
        SystemConfig.getInstance().getLanguage().applyLocale(this);
        setContentView(R.layout.activity_tps_control_point_input);

        adjustCoordinateOrder(R.id.editText_North, R.id.editText_East);
        
        initInputViews();
    }

    private void initInputViews() {
        setViewClickListener(R.id.button_OK, this);

        // InputView
        CustomInputView inputView = findViewById(R.id.inputViewCustom);
        // The fields are bound to the custom input view only when that view exists in the layout
        // and SystemConfig reports isAvailable; otherwise they are left unbound.
        if (null != inputView && SystemConfig.getInstance().isAvailable()) {
            bindInputView(R.id.editText_Name, inputView);
            bindInputView(R.id.editText_North, inputView);
            bindInputView(R.id.editText_East, inputView);
            bindInputView(R.id.editText_Elevation, inputView);
        }

        CustomTextViewListLayout linearLayout_Coordinate = findViewById(R.id.linearLayout_Coordinate);
        linearLayout_Coordinate.setValueVisibility(View.GONE);
        // Opens the point library in select mode. The request code is this layout's id, which is
        // what onActivityResult checks.
        linearLayout_Coordinate.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                intent.putExtra("PointLibraryMode", PointLibraryMode.MODE_SELECT_POINT.getCode());
                intent.setClass(TpsControlPointInputActivity.this, PointLibraryActivityV2.class);

                TpsControlPointInputActivity.this.startActivityForResult(intent, R.id.linearLayout_Coordinate);
            }
        });

        linearLayout_Coordinate.setFunc2Background(R.drawable.icon_menu_select_point);
        // Opens the map in point-select mode with the same request code as the library picker.
        // onActivityResult tells the two results apart only by whether the result carries a
        // non-negative ObjectID.
        linearLayout_Coordinate.setOnFunc2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                intent.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_SELECT_MAP_POINT.getCode());
                intent.setClass(TpsControlPointInputActivity.this, MainCadStakeoutActivity_Map.class);

                TpsControlPointInputActivity.this.startActivityForResult(intent, R.id.linearLayout_Coordinate);
            }
        });

        setViewText(R.id.editText_Name, getIntent().getStringExtra("PointName"));

        double dNorth = getIntent().getDoubleExtra("PointNorth", 0.0);
        double dEast = getIntent().getDoubleExtra("PointEast", 0.0);
        double dHeight = getIntent().getDoubleExtra("PointHeight", 0.0);

        // Both check buttons default to checked when the caller sends no value.
        setViewChecked(R.id.checkButton_UsePlane, getIntent().getBooleanExtra("UsePlane", true));
        setViewChecked(R.id.checkButton_UseHeight, getIntent().getBooleanExtra("UseHeight", true));

        // The coordinates are written only if the sum of their absolute values exceeds 0.0001. For
        // example, missing extras give 0 + 0 + 0, so the fields keep their layout defaults. A
        // point at N 0, E 0, H 0.00005 is also treated as empty.
        if (Math.abs(dNorth) + Math.abs(dEast) + Math.abs(dHeight) > 0.0001) {
            setLengthValue(R.id.editText_North, dNorth);
            setLengthValue(R.id.editText_East, dEast);
            setLengthValue(R.id.editText_Elevation, dHeight);
        }
    }

    @Override
    public void finish() {
        // The first back press only hides a visible custom input view; the activity closes on the
        // next call. Code that must really close has to hide that view first.
        View inputView = findViewById(R.id.inputViewCustom);
        if (null != inputView && View.VISIBLE == inputView.getVisibility()) {
            inputView.setVisibility(View.GONE);
        } else {
            super.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only result code 998 is handled, so cancelled or other results leave the screen
        // unchanged.
        if (998 == resultCode) {
            if (R.id.linearLayout_Coordinate == requestCode && null != intent) {
                long lID = intent.getLongExtra("ObjectID", -1);
                // A non-negative ObjectID means a stored point was chosen. The default of -1 means
                // the result carries raw coordinates instead.
                if (lID >= 0) {
                    PointRecord pointRecord = PointDataManager2.getInstance().getPointRecord(lID);
                    // An id with no matching record is ignored, and the fields stay as they were.
                    if (null == pointRecord) {
                        return;
                    }

                    setViewText(R.id.editText_Name, pointRecord.name);
                    tagNEhCoord coord = pointRecord.getNEhCoord();
                    setLengthValue(R.id.editText_North, coord.getNorth());
                    setLengthValue(R.id.editText_East, coord.getEast());
                    setLengthValue(R.id.editText_Elevation, coord.getHeight());

                    // Pressing OK from code runs the same name check and result building as a
                    // manual tap. If a required name is empty or invalid, a toast is shown and the
                    // screen stays open with the fields filled.
                    onClick(findViewById(R.id.button_OK));

                } else {
                    // Raw picked coordinates are copied straight into the result without being
                    // shown or validated. Only the name comes from the field, and only this path
                    // adds the CoordinateType extra.
                    Intent coordInput = new Intent();

                    coordInput.putExtra("CoordinateType", CoordinateType.TYPE_COORD_NEH.getValue());
                    coordInput.putExtra("PointName", getViewText(R.id.editText_Name));
                    coordInput.putExtra("Position", getIntent().getIntExtra("Position", -1));
                    coordInput.putExtra("PointNorth", intent.getDoubleExtra("PointNorth", 0.0));
                    coordInput.putExtra("PointEast", intent.getDoubleExtra("PointEast", 0.0));
                    coordInput.putExtra("PointHeight", intent.getDoubleExtra("PointHeight", 0.0));
                    coordInput.putExtra("UsePlane", isViewChecked(R.id.checkButton_UsePlane));
                    coordInput.putExtra("UseHeight", isViewChecked(R.id.checkButton_UseHeight));

                    setViewVisibility(R.id.inputViewCustom, View.GONE);

                    setResult(998, coordInput);

                    finish();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_OK) {
            // check
            if (getIntent().getBooleanExtra("InputName", false)) {
                String strName = getViewText(R.id.editText_Name);
                if (null == strName || strName.isEmpty()) {
                    showToast(R.string.string_prompt_input_name_null);
                    return;
                }

                if (StringUtils.hasIllegalChars(strName)) {
                    showToast(R.string.string_prompt_name_error);
                    return;
                }
            }

            Intent coordInput = new Intent();
            coordInput.putExtra("PointName", getViewText(R.id.editText_Name));
            // Position is echoed back unchanged (-1 if absent) so the caller can match the result
            // to whatever it launched this screen for.
            coordInput.putExtra("Position", getIntent().getIntExtra("Position", -1));
            coordInput.putExtra("PointNorth", getLengthValue(R.id.editText_North));
            coordInput.putExtra("PointEast", getLengthValue(R.id.editText_East));
            coordInput.putExtra("PointHeight", getLengthValue(R.id.editText_Elevation));
            coordInput.putExtra("UsePlane", isViewChecked(R.id.checkButton_UsePlane));
            coordInput.putExtra("UseHeight", isViewChecked(R.id.checkButton_UseHeight));

            // The input view must be hidden first, or the overridden finish would only hide it and
            // leave the activity open.
            setViewVisibility(R.id.inputViewCustom, View.GONE);

            setResult(998, coordInput);
            finish();
        }
    }
}
