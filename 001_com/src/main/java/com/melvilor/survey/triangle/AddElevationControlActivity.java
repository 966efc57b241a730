/*
 * Edits one elevation-control area record, a TriangleItem of type 1, 2 or 3 that uses one, two or
 * three reference points, and hands it back to the caller as a serialized string. onCreate and
 * onConfigurationChanged both inflate the layout, wire the widgets in setupViews and then fill
 * them in loadTriangleFromIntent, either from an existing "NetTriangleItem" extra or, when that is
 * absent, by only choosing the type from "DataType". Each point can be typed into its North, East
 * and Elevation fields or picked from the point library or the map; picks return through
 * onActivityResult, keyed by that point's list-layout id. The OK button runs saveTriangleResult,
 * which builds a new TriangleItem from the visible inputs, sets result 998 and finishes. finish
 * stores the three per-point edit flags in SurveyPreferences so the next opening restores them.
 */
package com.melvilor.survey.triangle;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.base.widget.CustomInputView;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.base.widget.CustomTextViewListLayout;
import com.melvilor.coordconvert.tagNEhCoord;
import com.melvilor.project.settings.ProjectSettings;
import com.melvilor.project.data.PointDataManager2;
import com.melvilor.project.data.PointLibraryActivityV2;
import com.melvilor.project.data.PointLibraryMode;
import com.melvilor.software.settings.SurveyPreferences;
import com.melvilor.software.settings.SystemConfig;
import com.melvilor.survey.MainPointSurveyActivity_Map;
import com.melvilor.survey.WorkMode;
import com.melvilor.survey.record.PointRecord;

/**
 * The three edit flags are the only state shared across methods: onCreate sets them, setupViews
 * and the right-icon handlers turn them into visibility, and finish persists them. True means the
 * typed coordinate fields of that point are shown and its read-only summary values are hidden;
 * false means the reverse.
 */
public class AddElevationControlActivity extends CommonBaseActivity implements OnClickListener 
{
	/**
	 * 已知的地形点编辑输入标志
	 */
	private boolean			aPointEdit = false;
	
	/**
	 * 边的另一个地形点编辑输入标志
	 */
	private boolean			bPointEdit = false;
	
	/**
	 * 第三个顶点编辑输入标志
	 */
	private boolean			cPointEdit = false;

	/**
	 * Last picked point name and coordinate per list-layout id, shown again after a configuration change
	 */
	private final SparseArray<String>		pickedPointNames = new SparseArray<String>();
	private final SparseArray<tagNEhCoord>	pickedPointCoords = new SparseArray<tagNEhCoord>();

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elevation_control_add);
		
		// Each call takes one point's north and east field pair; the same three calls are repeated
		// in onConfigurationChanged because every inflation creates new views.
		arrangeNorthEastViews(R.id.editText_ANorth, R.id.editText_AEast);
		arrangeNorthEastViews(R.id.editText_BNorth, R.id.editText_BEast);
		arrangeNorthEastViews(R.id.editText_CNorth, R.id.editText_CEast);
		
		// In point-select-only mode all three flags are forced true and the stored preferences are
		// not read; setupViews later swaps the right icon for a list-select icon and the right
		// click opens the point library instead of toggling, so the flags stay true.
		if (this.isPointSelectOnly())
		{
			cPointEdit = true;
			bPointEdit = true;
			aPointEdit = true;
		}
		else
		{
			// Otherwise the flags come back as finish last saved them, so a user who switched
			// point B to typed input sees typed input again.
			aPointEdit = SurveyPreferences.getInstance().isAPointEditMode();
			bPointEdit = SurveyPreferences.getInstance().isBPointEditMode();
			cPointEdit = SurveyPreferences.getInstance().isCPointEditMode();
		}
		
		// setupViews must run first: it adds the three type items to the selector and resets the
		// point summaries, and loadTriangleFromIntent then selects a type and overwrites the
		// summaries of the points it loads.
		setupViews();
		loadTriangleFromIntent();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		// The flags are not reread from preferences here, so any toggles made before the
		// configuration change survive it and are applied again by setupViews.
		super.onConfigurationChanged(newConfig);
		
		SystemConfig.getInstance().getLanguage().applyLocale(this);
		// Re-inflating replaces every view, so listeners, keyboard bindings and values are lost
		// and the whole onCreate sequence has to run again; the entered values, the chosen type
		// and the picked point summaries are read first and put back afterwards.
		final int[] inputIds = {R.id.editText_Name, R.id.editText_ANorth, R.id.editText_AEast, R.id.editText_AElevation,
				R.id.editText_BNorth, R.id.editText_BEast, R.id.editText_BElevation,
				R.id.editText_CNorth, R.id.editText_CEast, R.id.editText_CElevation,
				R.id.editText_Grade, R.id.editText_Grade_North, R.id.editText_Grade_East};
		final String[] inputTexts = new String[inputIds.length];
		for (int i = 0; i < inputIds.length; i++)
		{
			inputTexts[i] = getViewText(inputIds[i]);
		}
		final int nType = ((CustomTextViewLayoutSelect)findViewById(R.id.layoutSelect_Type)).getSelectedId();
		setContentView(R.layout.activity_elevation_control_add);
		
		arrangeNorthEastViews(R.id.editText_ANorth, R.id.editText_AEast);
		arrangeNorthEastViews(R.id.editText_BNorth, R.id.editText_BEast);
		arrangeNorthEastViews(R.id.editText_CNorth, R.id.editText_CEast);
		setupViews();
		
		loadTriangleFromIntent();	
		
		((CustomTextViewLayoutSelect)findViewById(R.id.layoutSelect_Type)).setSelectedId(nType);
		for (int i = 0; i < inputIds.length; i++)
		{
			setViewText(inputIds[i], inputTexts[i]);
		}
		restorePointSummary(R.id.viewListLayoutAPoint);
		restorePointSummary(R.id.viewListLayoutBPoint);
		restorePointSummary(R.id.viewListLayoutCPoint);
	}
	
	@Override
	public void finish()
	{
		// The first finish while the custom keyboard is visible only hides it and returns, so the
		// screen stays open; a later call, with the keyboard gone or absent, really closes the
		// activity.
		View inputView = findViewById(R.id.inputViewCustom);
		
		if (inputView != null && inputView.getVisibility() == View.VISIBLE)
		{
			inputView.setVisibility(View.GONE);
			
			return;
		}
		
		{
			// Reached on every real close, by OK or by back, so the flags are saved even when no
			// result is returned; in select-only mode they are always true at this point.
			SurveyPreferences.getInstance().setAPointEditMode(aPointEdit);
			SurveyPreferences.getInstance().setBPointEditMode(bPointEdit);
			SurveyPreferences.getInstance().setCPointEditMode(cPointEdit);
			SurveyPreferences.getInstance().save();
		}
		
		super.finish();
	}
	
    /**
     * Read on every click rather than cached, so the right-icon handlers always follow the current
     * application mode.
     */
    private boolean isPointSelectOnly()
    {
    	return AppUtils.getAppProduct().isPointSelectOnlyMode();
    }

	private void restorePointSummary(int nLayoutId)
	{
		tagNEhCoord coord = pickedPointCoords.get(nLayoutId);
		if (coord == null)
		{
			return;
		}
		final UnitType unitLength = ProjectSettings.getInstance().getLengthUnit();
		CustomTextViewListLayout listLayout = (CustomTextViewListLayout)findViewById(nLayoutId);
		listLayout.setName(pickedPointNames.get(nLayoutId));
		listLayout.clearRows();
		if (SystemConfig.getInstance().isDisplayNorthFirstEnabled())
		{
			listLayout.setValues(3, StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), StringUtils.formatDouble(unitLength.convertFromMeters(coord.getNorth()))),
					StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), StringUtils.formatDouble(unitLength.convertFromMeters(coord.getEast()))),
					StringUtils.format("%s:%s", AppUtils.getString(R.string.string_h), StringUtils.formatDouble(unitLength.convertFromMeters(coord.getHeight()))), "");
		}
		else
		{
			listLayout.setValues(3, StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), StringUtils.formatDouble(unitLength.convertFromMeters(coord.getEast()))),
					StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), StringUtils.formatDouble(unitLength.convertFromMeters(coord.getNorth()))),
					StringUtils.format("%s:%s", AppUtils.getString(R.string.string_h), StringUtils.formatDouble(unitLength.convertFromMeters(coord.getHeight()))), "");
		}
	}
	
	private void setupViews()	
	{
		// The OK button is the only view routed to this activity's own onClick; every other click
		// goes to an anonymous listener below.
		setViewClickListener(R.id.button_OK, this);

		{
			// The custom keyboard is attached only when the layout contains it and the system
			// setting enables it; otherwise no field is bound to it and finish never finds it
			// visible.
			CustomInputView inputViewCustom = (CustomInputView) findViewById(R.id.inputViewCustom);
			
			if (inputViewCustom != null && SystemConfig.getInstance().isCustomKeyboardEnabled())
			{
				// 键盘
				bindInputView(R.id.editText_Name, inputViewCustom);
				bindInputView(R.id.editText_ANorth, inputViewCustom);
				bindInputView(R.id.editText_AEast, inputViewCustom);
				bindInputView(R.id.editText_AElevation, inputViewCustom);
				bindInputView(R.id.editText_BNorth, inputViewCustom);
				bindInputView(R.id.editText_BEast, inputViewCustom);
				bindInputView(R.id.editText_BElevation, inputViewCustom);
				bindInputView(R.id.editText_CNorth, inputViewCustom);
				bindInputView(R.id.editText_CEast, inputViewCustom);
				bindInputView(R.id.editText_CElevation, inputViewCustom);
				
				bindInputView(R.id.editText_Grade, inputViewCustom);
				bindInputView(R.id.editText_Grade_North, inputViewCustom);
				bindInputView(R.id.editText_Grade_East, inputViewCustom);
			}
	
		}
		
		{
			// The ids 1, 2 and 3 given here are the same numbers stored in TriangleItem.type and
			// switched on in loadTriangleFromIntent and saveTriangleResult, so all three places
			// must change together.
			CustomTextViewLayoutSelect layoutSelect = (CustomTextViewLayoutSelect)findViewById(R.id.layoutSelect_Type);

			layoutSelect.addItem(getString(R.string.string_elevation_control_type_one_point_area), 1);
			layoutSelect.addItem(getString(R.string.string_elevation_control_type_two_point_area), 2);
			layoutSelect.addItem(getString(R.string.string_elevation_control_type_three_point_area), 3);
			
			layoutSelect.setOnItemSelectedListener(new CustomTextViewLayoutSelect.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(View v, String strValue, int nSelectId) 
				{
					// Shows only the inputs the chosen type uses: for example id 2 shows the B
					// point block and the single grade field, hides the C block and the two split
					// grades, and keeps the parameter label; id 3 shows B and C and hides the
					// parameter label with all grades.
					AddElevationControlActivity.this.setViewVisibility(R.id.linearLayoutBPoint, (nSelectId == 2 || nSelectId == 3) ? View.VISIBLE : View.GONE);
					AddElevationControlActivity.this.setViewVisibility(R.id.linearLayoutCPoint, (nSelectId == 3) ? View.VISIBLE : View.GONE);
					AddElevationControlActivity.this.setViewVisibility(R.id.editText_Grade_North, (nSelectId == 1) ? View.VISIBLE : View.GONE);
					AddElevationControlActivity.this.setViewVisibility(R.id.editText_Grade_East, (nSelectId == 1) ? View.VISIBLE : View.GONE);
					AddElevationControlActivity.this.setViewVisibility(R.id.editText_Grade, (nSelectId == 2) ? View.VISIBLE : View.GONE);
					AddElevationControlActivity.this.setViewVisibility(R.id.labelLayout_Param, (nSelectId == 3) ? View.GONE : View.VISIBLE);
				}
			});			
		}
		
		{
			// A click on the body always opens the point library in select mode; the request code
			// is this layout's own id, which onActivityResult compares to know that point A is
			// being filled.
			CustomTextViewListLayout listLayoutAPoint = (CustomTextViewListLayout)findViewById(R.id.viewListLayoutAPoint);
			
			listLayoutAPoint.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v)	
				{
					Intent intentToPointLibraryView = new Intent();
					intentToPointLibraryView.putExtra("PointLibraryMode", PointLibraryMode.MODE_SELECT_POINT.getCode());
					intentToPointLibraryView.setClass(AddElevationControlActivity.this, PointLibraryActivityV2.class);

					//开启Activity
					startActivityForResult(intentToPointLibraryView, R.id.viewListLayoutAPoint);
				}
			});
			
			// The right icon has two roles: in select-only mode it is a second way to open the
			// library, otherwise it switches point A between typed and picked input.
			listLayoutAPoint.setOnRightClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					if (isPointSelectOnly())
					{
						Intent intentToPointLibraryView = new Intent();
						intentToPointLibraryView.putExtra("PointLibraryMode", PointLibraryMode.MODE_SELECT_POINT.getCode());
						intentToPointLibraryView.setClass(AddElevationControlActivity.this, PointLibraryActivityV2.class);

						//开启Activity
						startActivityForResult(intentToPointLibraryView, R.id.viewListLayoutAPoint);		
					}
					else
					{
						// Flipping the flag swaps the icon and inverts the visibility of the
						// summary values and of the three typed fields together, so exactly one of
						// the two input forms is shown.
						aPointEdit = !aPointEdit;
						
						CustomTextViewListLayout listLayout = (CustomTextViewListLayout)findViewById(R.id.viewListLayoutAPoint);
						listLayout.setRightBackground(aPointEdit ? R.drawable.icon_select : R.drawable.icon_edit);
						listLayout.setValueVisibility(aPointEdit ? View.GONE : View.VISIBLE);
						
						setViewVisibility(R.id.editText_ANorth, aPointEdit ? View.VISIBLE : View.GONE);
						setViewVisibility(R.id.editText_AEast, aPointEdit ? View.VISIBLE : View.GONE);
						setViewVisibility(R.id.editText_AElevation, aPointEdit ? View.VISIBLE : View.GONE);
					}
				}
			});
			
			// The second function button opens the map survey screen in select-point mode with the
			// same request code, so a point picked on the map and one picked from the library
			// reach the same branch of onActivityResult.
			listLayoutAPoint.setFunc2Background(R.drawable.icon_menu_select_point);
			listLayoutAPoint.setOnFunc2ClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v)	
				{
					Intent intentSystemSitingView = new Intent();
					
					intentSystemSitingView.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_SELECT_POINT.getCode());
					
					intentSystemSitingView.setClass(AddElevationControlActivity.this, MainPointSurveyActivity_Map.class);
					
					//开启Activity
					startActivityForResult(intentSystemSitingView, R.id.viewListLayoutAPoint);		
				}
			});
			
			// Applies the current flag once at setup with the same rules as the toggle handler, so
			// the view matches aPointEdit after every inflation, not only after a click.
			CustomTextViewListLayout listLayoutAPoint2 = (CustomTextViewListLayout)findViewById(R.id.viewListLayoutAPoint);
			
			listLayoutAPoint2.setRightBackground(aPointEdit ? R.drawable.icon_select : R.drawable.icon_edit);
			listLayoutAPoint2.setValueVisibility(aPointEdit ? View.GONE : View.VISIBLE);
			
			setViewVisibility(R.id.editText_ANorth, aPointEdit ? View.VISIBLE : View.GONE);
			setViewVisibility(R.id.editText_AEast, aPointEdit ? View.VISIBLE : View.GONE);
			setViewVisibility(R.id.editText_AElevation, aPointEdit ? View.VISIBLE : View.GONE);
		}
		
		{
			// Point B repeats point A's wiring with the B ids, bPointEdit and request code
			// viewListLayoutBPoint; only the request code tells the results apart.
			CustomTextViewListLayout listLayoutAPoint = (CustomTextViewListLayout)findViewById(R.id.viewListLayoutBPoint);
			
			listLayoutAPoint.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v)	
				{
					Intent intentToPointLibraryView = new Intent();
					intentToPointLibraryView.putExtra("PointLibraryMode", PointLibraryMode.MODE_SELECT_POINT.getCode());
					intentToPointLibraryView.setClass(AddElevationControlActivity.this, PointLibraryActivityV2.class);

					//开启Activity
					startActivityForResult(intentToPointLibraryView, R.id.viewListLayoutBPoint);
				}
			});
			
			listLayoutAPoint.setOnRightClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					if (isPointSelectOnly())
					{
						Intent intentToPointLibraryView = new Intent();
						intentToPointLibraryView.putExtra("PointLibraryMode", PointLibraryMode.MODE_SELECT_POINT.getCode());
						intentToPointLibraryView.setClass(AddElevationControlActivity.this, PointLibraryActivityV2.class);

						//开启Activity
						startActivityForResult(intentToPointLibraryView, R.id.viewListLayoutBPoint);		
					}
					else
					{
						bPointEdit = !bPointEdit;
						
						CustomTextViewListLayout listLayout = (CustomTextViewListLayout)findViewById(R.id.viewListLayoutBPoint);
						listLayout.setRightBackground(bPointEdit ? R.drawable.icon_select : R.drawable.icon_edit);
						listLayout.setValueVisibility(bPointEdit ? View.GONE : View.VISIBLE);
						
						setViewVisibility(R.id.editText_BNorth, bPointEdit ? View.VISIBLE : View.GONE);
						setViewVisibility(R.id.editText_BEast, bPointEdit ? View.VISIBLE : View.GONE);
						setViewVisibility(R.id.editText_BElevation, bPointEdit ? View.VISIBLE : View.GONE);
					}
				}
			});
			
			// As for A, a map pick for B returns under the B request code.
			listLayoutAPoint.setFunc2Background(R.drawable.icon_menu_select_point);
			listLayoutAPoint.setOnFunc2ClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v)	
				{
					Intent intentSystemSitingView = new Intent();
					
					intentSystemSitingView.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_SELECT_POINT.getCode());
					
					intentSystemSitingView.setClass(AddElevationControlActivity.this, MainPointSurveyActivity_Map.class);
					
					//开启Activity
					startActivityForResult(intentSystemSitingView, R.id.viewListLayoutBPoint);		
				}
			});
			
			// Initial B state from bPointEdit, matching what the B toggle handler produces.
			CustomTextViewListLayout listLayout = (CustomTextViewListLayout)findViewById(R.id.viewListLayoutBPoint);
			listLayout.setRightBackground(bPointEdit ? R.drawable.icon_select : R.drawable.icon_edit);
			listLayout.setValueVisibility(bPointEdit ? View.GONE : View.VISIBLE);
			
			setViewVisibility(R.id.editText_BNorth, bPointEdit ? View.VISIBLE : View.GONE);
			setViewVisibility(R.id.editText_BEast, bPointEdit ? View.VISIBLE : View.GONE);
			setViewVisibility(R.id.editText_BElevation, bPointEdit ? View.VISIBLE : View.GONE);
		}

		{
			// Point C repeats the same wiring with the C ids, cPointEdit and request code
			// viewListLayoutCPoint.
			CustomTextViewListLayout listLayoutAPoint = (CustomTextViewListLayout)findViewById(R.id.viewListLayoutCPoint);
			
			listLayoutAPoint.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v)	
				{
					Intent intentToPointLibraryView = new Intent();
					intentToPointLibraryView.putExtra("PointLibraryMode", PointLibraryMode.MODE_SELECT_POINT.getCode());
					intentToPointLibraryView.setClass(AddElevationControlActivity.this, PointLibraryActivityV2.class);

					//开启Activity
					startActivityForResult(intentToPointLibraryView, R.id.viewListLayoutCPoint);
				}
			});
			
			listLayoutAPoint.setOnRightClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					if (isPointSelectOnly())
					{
						Intent intentToPointLibraryView = new Intent();
						intentToPointLibraryView.putExtra("PointLibraryMode", PointLibraryMode.MODE_SELECT_POINT.getCode());
						intentToPointLibraryView.setClass(AddElevationControlActivity.this, PointLibraryActivityV2.class);

						//开启Activity
						startActivityForResult(intentToPointLibraryView, R.id.viewListLayoutCPoint);		
					}
					else
					{
						cPointEdit = !cPointEdit;
						
						CustomTextViewListLayout listLayout = (CustomTextViewListLayout)findViewById(R.id.viewListLayoutCPoint);
						listLayout.setRightBackground(cPointEdit ? R.drawable.icon_select : R.drawable.icon_edit);
						listLayout.setValueVisibility(cPointEdit ? View.GONE : View.VISIBLE);
						
						setViewVisibility(R.id.editText_CNorth, cPointEdit ? View.VISIBLE : View.GONE);
						setViewVisibility(R.id.editText_CEast, cPointEdit ? View.VISIBLE : View.GONE);
						setViewVisibility(R.id.editText_CElevation, cPointEdit ? View.VISIBLE : View.GONE);
					}
				}
			});
			
			listLayoutAPoint.setFunc2Background(R.drawable.icon_menu_select_point);
			listLayoutAPoint.setOnFunc2ClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v)	
				{
					Intent intentSystemSitingView = new Intent();
					
					intentSystemSitingView.putExtra("SurveyWordModeId", WorkMode.WORK_MODE_SELECT_POINT.getCode());
					
					intentSystemSitingView.setClass(AddElevationControlActivity.this, MainPointSurveyActivity_Map.class);
					
					//开启Activity
					startActivityForResult(intentSystemSitingView, R.id.viewListLayoutCPoint);		
				}
			});
			
			// Initial C state from cPointEdit, applied on every inflation.
			CustomTextViewListLayout listLayout = (CustomTextViewListLayout)findViewById(R.id.viewListLayoutCPoint);
			listLayout.setRightBackground(cPointEdit ? R.drawable.icon_select : R.drawable.icon_edit);
			listLayout.setValueVisibility(cPointEdit ? View.GONE : View.VISIBLE);
			
			setViewVisibility(R.id.editText_CNorth, cPointEdit ? View.VISIBLE : View.GONE);
			setViewVisibility(R.id.editText_CEast, cPointEdit ? View.VISIBLE : View.GONE);
			setViewVisibility(R.id.editText_CElevation, cPointEdit ? View.VISIBLE : View.GONE);
		}
		
		{
			// Every summary starts with no name and labels with empty values; the label order is
			// north, east, height, or east, north, height when isNorthFirst is false, and that
			// same ordering rule is used wherever a summary is filled later.
			CustomTextViewListLayout listLayoutAPoint = (CustomTextViewListLayout)findViewById(R.id.viewListLayoutAPoint);
			listLayoutAPoint.setName("");
			if (SystemConfig.getInstance().isDisplayNorthFirstEnabled())
			{
				listLayoutAPoint.setValues(3, StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), ""), 
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), ""),
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_h), ""), "");
			}
			else
			{
				listLayoutAPoint.setValues(3, StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), ""),
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), ""), 
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_h), ""), "");
			}
			
			CustomTextViewListLayout listLayoutBPoint = (CustomTextViewListLayout)findViewById(R.id.viewListLayoutBPoint);
			listLayoutBPoint.setName("");
			if (SystemConfig.getInstance().isDisplayNorthFirstEnabled())
			{
				listLayoutBPoint.setValues(3, StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), ""), 
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), ""),
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_h), ""), "");
			}
			else
			{
				listLayoutBPoint.setValues(3, StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), ""),
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), ""), 
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_h), ""), "");
			}
			
			CustomTextViewListLayout listLayoutCPoint = (CustomTextViewListLayout)findViewById(R.id.viewListLayoutCPoint);
			listLayoutCPoint.setName("");
			if (SystemConfig.getInstance().isDisplayNorthFirstEnabled())
			{
				listLayoutCPoint.setValues(3, StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), ""), 
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), ""),
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_h), ""), "");
			}
			else
			{
				listLayoutCPoint.setValues(3, StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), ""),
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), ""), 
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_h), ""), "");
			}
		}

		// Runs after the per-point blocks so the list-select icon replaces the edit or select icon
		// they set; the flags are all true in this mode, so the typed fields stay visible.
		if (isPointSelectOnly())
		{
			CustomTextViewListLayout listLayout = (CustomTextViewListLayout)findViewById(R.id.viewListLayoutAPoint);
			listLayout.setRightBackground(R.drawable.icon_list_select);
			
			listLayout = (CustomTextViewListLayout)findViewById(R.id.viewListLayoutBPoint);
			listLayout.setRightBackground(R.drawable.icon_list_select);
			
			listLayout = (CustomTextViewListLayout)findViewById(R.id.viewListLayoutCPoint);
			listLayout.setRightBackground(R.drawable.icon_list_select);
		}
	}

	/**
	 * Two cases: with no serialized item this is a new record and only the type is chosen, from
	 * "DataType" defaulting to 1; with an item, its name, type, coordinates and grades are loaded
	 * into the inputs.
	 */
	private void loadTriangleFromIntent()
	{		
		String strTriangleLink = getIntent().getStringExtra("NetTriangleItem");
		
		if (strTriangleLink == null || strTriangleLink.isEmpty())
		{
			((CustomTextViewLayoutSelect) findViewById(R.id.layoutSelect_Type)).setSelectedId(getIntent().getIntExtra("DataType", 1));
			
			return;
		}
		
		// The item is rebuilt from the string saveTriangleResult writes under the same key, so the
		// two must stay in the same format.
		TriangleItem triangleObj = new TriangleItem();
		triangleObj.parseString(strTriangleLink);
		
		setViewText(R.id.editText_Name, triangleObj.name);
		
		{
			CustomTextViewLayoutSelect	layoutSelect = (CustomTextViewLayoutSelect)findViewById(R.id.layoutSelect_Type);
			layoutSelect.setSelectedId(triangleObj.type);
		}
		
		// Point A is filled for every type, because all three types use it; B and C are filled
		// only in the branches below.
		setLengthValue(R.id.editText_ANorth, triangleObj.pointA.getNorth());
		setLengthValue(R.id.editText_AEast, triangleObj.pointA.getEast());
		setLengthValue(R.id.editText_AElevation, triangleObj.pointA.getHeight());
		
		// Coordinates in the item are treated as meters: the summaries convert them into the
		// project length unit with convertFromMeters before formatting.
		final UnitType unitLength = ProjectSettings.getInstance().getLengthUnit();

		{
			CustomTextViewListLayout listLayoutAPoint = (CustomTextViewListLayout)findViewById(R.id.viewListLayoutAPoint);
			listLayoutAPoint.clearRows();
			if (SystemConfig.getInstance().isDisplayNorthFirstEnabled())
			{
				// The summary shows the stored point with its labels, in the same north-first or
				// east-first order used for the empty summaries in setupViews.
				listLayoutAPoint.setValues(3, StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointA.getNorth()))),
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointA.getEast()))),
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_h), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointA.getHeight()))), "");
			}
			else
			{
				listLayoutAPoint.setValues(3, StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointA.getEast()))),
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointA.getNorth()))),
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_h), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointA.getHeight()))), "");
			}
		}
		
		switch (triangleObj.type)
		{
		case 1:
			// Grades are stored as fractions and shown as percent with 3 decimals: a stored 0.025
			// appears as 2.500, the inverse of the 0.01 factor in saveTriangleResult.
			setViewDoubleValue(R.id.editText_Grade_North, triangleObj.pointA.getGradeNorth() * 100.0, 3);
			setViewDoubleValue(R.id.editText_Grade_East, triangleObj.pointA.getGradeEast() * 100.0, 3);
			break;
		case 2:
			setLengthValue(R.id.editText_BNorth, triangleObj.pointB.getNorth());
			setLengthValue(R.id.editText_BEast, triangleObj.pointB.getEast());
			setLengthValue(R.id.editText_BElevation, triangleObj.pointB.getHeight());
			// Type 2 keeps its single grade in pointA's east grade, the same slot
			// saveTriangleResult writes it to.
			setViewDoubleValue(R.id.editText_Grade, triangleObj.pointA.getGradeEast() * 100.0, 3);

			{
				CustomTextViewListLayout listLayoutBPoint = (CustomTextViewListLayout)findViewById(R.id.viewListLayoutBPoint);
				listLayoutBPoint.clearRows();
				if (SystemConfig.getInstance().isDisplayNorthFirstEnabled())
				{
					listLayoutBPoint.setValues(3, StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointB.getNorth()))),
							StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointB.getEast()))),
							StringUtils.format("%s:%s", AppUtils.getString(R.string.string_h), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointB.getHeight()))), "");
				}
				else
				{
					listLayoutBPoint.setValues(3, StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointB.getEast()))),
							StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointB.getNorth()))),
							StringUtils.format("%s:%s", AppUtils.getString(R.string.string_h), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointB.getHeight()))), "");
				}
			}
			
			break;
		case 3:
			// Type 3 has no grade inputs, so only the B and C coordinates and their summaries are
			// loaded.
			setLengthValue(R.id.editText_BNorth, triangleObj.pointB.getNorth());
			setLengthValue(R.id.editText_BEast, triangleObj.pointB.getEast());
			setLengthValue(R.id.editText_BElevation, triangleObj.pointB.getHeight());
			setLengthValue(R.id.editText_CNorth, triangleObj.pointC.getNorth());
			setLengthValue(R.id.editText_CEast, triangleObj.pointC.getEast());
			setLengthValue(R.id.editText_CElevation, triangleObj.pointC.getHeight());
			
			{
				CustomTextViewListLayout listLayoutBPoint = (CustomTextViewListLayout)findViewById(R.id.viewListLayoutBPoint);
				listLayoutBPoint.clearRows();
				if (SystemConfig.getInstance().isDisplayNorthFirstEnabled())
				{
					listLayoutBPoint.setValues(3, StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointB.getNorth()))),
							StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointB.getEast()))),
							StringUtils.format("%s:%s", AppUtils.getString(R.string.string_h), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointB.getHeight()))), "");
				}
				else
				{
					listLayoutBPoint.setValues(3, StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointB.getEast()))),
							StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointB.getNorth()))),
							StringUtils.format("%s:%s", AppUtils.getString(R.string.string_h), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointB.getHeight()))), "");
				}
			}
			
			{
				CustomTextViewListLayout listLayoutCPoint = (CustomTextViewListLayout)findViewById(R.id.viewListLayoutCPoint);
				listLayoutCPoint.clearRows();
				if (SystemConfig.getInstance().isDisplayNorthFirstEnabled())
				{
					listLayoutCPoint.setValues(3, StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointC.getNorth()))),
							StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointC.getEast()))),
							StringUtils.format("%s:%s", AppUtils.getString(R.string.string_h), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointC.getHeight()))), "");
				}
				else
				{
					listLayoutCPoint.setValues(3, StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointC.getEast()))),
							StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointC.getNorth()))),
							StringUtils.format("%s:%s", AppUtils.getString(R.string.string_h), StringUtils.formatDouble(unitLength.convertFromMeters(triangleObj.pointC.getHeight()))), "");
				}
			}
			
			break;
		}
		
	}
	
	/**
	 * Both checks toast and return without setting a result, so the screen stays open for the name
	 * to be corrected.
	 */
	private void saveTriangleResult()
	{
		String strName = getViewText(R.id.editText_Name);
		if (strName == null || strName.isEmpty())
		{
			showToast(R.string.string_prompt_input_name_null);
			return;
		}
		
		if (StringUtils.hasIllegalChars(strName))
		{
			showToast(R.string.string_prompt_name_error);
			return;
		}
		
		// A new item is built every time, so points and grades the chosen type does not use keep
		// TriangleItem's defaults; inputs hidden by the type selector are never read.
		TriangleItem triangleObj = new TriangleItem();
		
        {
        	triangleObj.name = strName;
        	
        	CustomTextViewLayoutSelect	layoutSelect = (CustomTextViewLayoutSelect)findViewById(R.id.layoutSelect_Type);
        	triangleObj.type = layoutSelect.getSelectedId();
        }
        
        // Point A is read for every type, mirroring loadTriangleFromIntent.
        triangleObj.pointA.setNorth(getLengthValue(R.id.editText_ANorth));
        triangleObj.pointA.setEast(getLengthValue(R.id.editText_AEast));
        triangleObj.pointA.setHeight(getLengthValue(R.id.editText_AElevation));
        
        switch (triangleObj.type)
        {
        case 1:
        	// Percent back to a fraction: 2.5 entered becomes 0.025, which load turns back into
        	// 2.500.
        	triangleObj.pointA.setGradeNorth(getViewDoubleValue(R.id.editText_Grade_North) * 0.01);
        	triangleObj.pointA.setGradeEast(getViewDoubleValue(R.id.editText_Grade_East) * 0.01);
        	break;
        case 2:
        	// Type 2 takes point B and one grade; point C is left at its default.
        	triangleObj.pointB.setNorth(getLengthValue(R.id.editText_BNorth));
        	triangleObj.pointB.setEast(getLengthValue(R.id.editText_BEast));
        	triangleObj.pointB.setHeight(getLengthValue(R.id.editText_BElevation));
        	// The single type 2 grade goes into pointA's east grade, the slot
        	// loadTriangleFromIntent reads it from.
        	triangleObj.pointA.setGradeEast(getViewDoubleValue(R.id.editText_Grade) * 0.01);
        	break;
        case 3:
        	// Type 3 takes B and C coordinates and no grade.
        	triangleObj.pointB.setNorth(getLengthValue(R.id.editText_BNorth));
        	triangleObj.pointB.setEast(getLengthValue(R.id.editText_BEast));
        	triangleObj.pointB.setHeight(getLengthValue(R.id.editText_BElevation));
        	triangleObj.pointC.setNorth(getLengthValue(R.id.editText_CNorth));
        	triangleObj.pointC.setEast(getLengthValue(R.id.editText_CEast));
        	triangleObj.pointC.setHeight(getLengthValue(R.id.editText_CElevation));
        	break;
        }
            	
		final Intent intentTriangleView = new Intent();

		// The caller's Position is echoed back unchanged, or -1 when the caller gave none, next to
		// the type and the serialized item.
		intentTriangleView.putExtra("Position", getIntent().getIntExtra("Position", -1));
		
		intentTriangleView.putExtra("DataType", triangleObj.type);

		intentTriangleView.putExtra("NetTriangleItem", triangleObj.toString());
		
		// Result code 998 is set before finish; the same number is the result code
		// onActivityResult accepts from the point pickers.
		setResult(998, intentTriangleView);
		
		// Hiding the keyboard first matters: with it visible, finish would only hide it and
		// return, leaving the screen open after the result was set.
		setViewVisibility(R.id.inputViewCustom, View.GONE);
		
		finish();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Anything other than result 998 with data, such as a cancelled picker, leaves every input
		// unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		
		// result code 998 carries the selected point
		if (998 != resultCode || data == null )
		{
			return;
		}
		
		// The name stays empty unless a stored record supplies it, so a pick given as bare
		// coordinates clears the summary name.
		String strPointName = "";
		tagNEhCoord	pointNEhCoord = new tagNEhCoord();
		
		// An ObjectID of 0 or more means a stored point: name and coordinates come from the
		// record, and a missing record aborts with nothing changed; a negative or absent id means
		// raw coordinates in the extras, each defaulting to 0.0.
		long lObjectID = data.getLongExtra("ObjectID", -1);
		if (lObjectID >= 0)
		{
			PointRecord pointRecord = PointDataManager2.getInstance().getPointRecord(lObjectID);
			
			if (pointRecord == null)
			{
				return;
			}
			
			strPointName = pointRecord.name;
			pointNEhCoord = pointRecord.getNEhCoord();
		}
		else
		{
			pointNEhCoord.setNorth(data.getDoubleExtra("PointNorth", 0.0));
			pointNEhCoord.setEast(data.getDoubleExtra("PointEast", 0.0));
			pointNEhCoord.setHeight(data.getDoubleExtra("PointHeight", 0.0));
		}
		
		final UnitType unitLength = ProjectSettings.getInstance().getLengthUnit();
		
		pickedPointNames.put(requestCode, strPointName);
		pickedPointCoords.put(requestCode, pointNEhCoord);
		
		// The request code set by the point's click handlers selects which of A, B or C receives
		// the pick; an unknown code changes nothing.
		if (R.id.viewListLayoutAPoint == requestCode)
		{
			// The typed fields are filled even when hidden, so turning the point to typed input
			// afterwards shows the picked values.
			setLengthValue(R.id.editText_ANorth, pointNEhCoord.getNorth());
			setLengthValue(R.id.editText_AEast, pointNEhCoord.getEast());
			setLengthValue(R.id.editText_AElevation, pointNEhCoord.getHeight());
			
			CustomTextViewListLayout listLayoutAPoint = (CustomTextViewListLayout)findViewById(R.id.viewListLayoutAPoint);
			// The summary is cleared and refilled in the project unit and in the configured
			// north-first or east-first order.
			listLayoutAPoint.setName(strPointName);
			listLayoutAPoint.clearRows();
			if (SystemConfig.getInstance().isDisplayNorthFirstEnabled())
			{
				listLayoutAPoint.setValues(3, StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), StringUtils.formatDouble(unitLength.convertFromMeters(pointNEhCoord.getNorth()))),
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), StringUtils.formatDouble(unitLength.convertFromMeters(pointNEhCoord.getEast()))),
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_h), StringUtils.formatDouble(unitLength.convertFromMeters(pointNEhCoord.getHeight()))), "");
			}
			else
			{
				listLayoutAPoint.setValues(3, StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), StringUtils.formatDouble(unitLength.convertFromMeters(pointNEhCoord.getEast()))),
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), StringUtils.formatDouble(unitLength.convertFromMeters(pointNEhCoord.getNorth()))),
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_h), StringUtils.formatDouble(unitLength.convertFromMeters(pointNEhCoord.getHeight()))), "");
			}
		}
		else if (R.id.viewListLayoutBPoint == requestCode)
		{
			// Same as the A branch for point B.
			setLengthValue(R.id.editText_BNorth, pointNEhCoord.getNorth());
			setLengthValue(R.id.editText_BEast, pointNEhCoord.getEast());
			setLengthValue(R.id.editText_BElevation, pointNEhCoord.getHeight());
			
			CustomTextViewListLayout listLayoutBPoint = (CustomTextViewListLayout)findViewById(R.id.viewListLayoutBPoint);
			listLayoutBPoint.setName(strPointName);
			listLayoutBPoint.clearRows();
			if (SystemConfig.getInstance().isDisplayNorthFirstEnabled())
			{
				listLayoutBPoint.setValues(3, StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), StringUtils.formatDouble(unitLength.convertFromMeters(pointNEhCoord.getNorth()))),
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), StringUtils.formatDouble(unitLength.convertFromMeters(pointNEhCoord.getEast()))),
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_h), StringUtils.formatDouble(unitLength.convertFromMeters(pointNEhCoord.getHeight()))), "");
			}
			else
			{
				listLayoutBPoint.setValues(3, StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), StringUtils.formatDouble(unitLength.convertFromMeters(pointNEhCoord.getEast()))),
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), StringUtils.formatDouble(unitLength.convertFromMeters(pointNEhCoord.getNorth()))),
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_h), StringUtils.formatDouble(unitLength.convertFromMeters(pointNEhCoord.getHeight()))), "");
			}
		}
		else if (R.id.viewListLayoutCPoint == requestCode)
		{
			// Same as the A branch for point C.
			setLengthValue(R.id.editText_CNorth, pointNEhCoord.getNorth());
			setLengthValue(R.id.editText_CEast, pointNEhCoord.getEast());
			setLengthValue(R.id.editText_CElevation, pointNEhCoord.getHeight());
			
			CustomTextViewListLayout listLayoutCPoint = (CustomTextViewListLayout)findViewById(R.id.viewListLayoutCPoint);
			listLayoutCPoint.setName(strPointName);
			listLayoutCPoint.clearRows();
			if (SystemConfig.getInstance().isDisplayNorthFirstEnabled())
			{
				listLayoutCPoint.setValues(3, StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), StringUtils.formatDouble(unitLength.convertFromMeters(pointNEhCoord.getNorth()))),
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), StringUtils.formatDouble(unitLength.convertFromMeters(pointNEhCoord.getEast()))),
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_h), StringUtils.formatDouble(unitLength.convertFromMeters(pointNEhCoord.getHeight()))), "");
			}
			else
			{
				listLayoutCPoint.setValues(3, StringUtils.format("%s:%s", AppUtils.getString(R.string.string_e), StringUtils.formatDouble(unitLength.convertFromMeters(pointNEhCoord.getEast()))),
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_n), StringUtils.formatDouble(unitLength.convertFromMeters(pointNEhCoord.getNorth()))),
						StringUtils.format("%s:%s", AppUtils.getString(R.string.string_h), StringUtils.formatDouble(unitLength.convertFromMeters(pointNEhCoord.getHeight()))), "");
			}
		}
		
	}

	@Override
	public void onClick(View v)
	{
		// Only the OK button reaches here, and saving happens only through it.
		if (v.getId() == R.id.button_OK)
		{
			saveTriangleResult();
		}
	}

}
