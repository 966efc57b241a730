/*
 * Shows a dialog-styled screen for editing how points in the current layer are drawn: symbol
 * shape, symbol size, text height and whether name, code and height labels appear. initViews reads
 * the current layer's display-style string from PointDataStore into a PointStyleInfo and fills the
 * checkboxes, size pickers and symbol preview from it. showPointStyleDialog lets the user pick a
 * shape into that preview. Pressing OK writes the widget values back into the style and stores it
 * on the layer, and on every layer if an apply-to-all box is ticked. The window is widened on
 * creation and on each configuration change, and the saved attributes are put back in onDestroy.
 */
package com.melvilor.survey.setting;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonBaseActivity;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.base.widget.CommonDialog;
import com.melvilor.base.widget.ConfirmDialog;
import com.melvilor.base.widget.CustomTextViewLayout;
import com.melvilor.base.widget.CustomTextViewLayoutSelectEdit;
import com.melvilor.cad.symbol.PointStyleView;
import com.melvilor.project.PointStyleInfo;
import com.melvilor.project.ProjectManager2;
import com.melvilor.project.data.PointDataStore;

import cad.export.model.LayerData;

public class PointDisplaySettingActivity extends CommonBaseActivity implements OnClickListener
{
	//对话框窗体属性设置型
    private LayoutParams savedWindowParams = null;

    @Override
    public boolean isDialogStyle() {
        return true;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation)
    {
        // Orientation requests are ignored on Android 8.0 (API 26)
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            return;
        }

        super.setRequestedOrientation(requestedOrientation);
    }


	
	//初始化界面视图
	private void initViews()
	{
		setViewClickListener(R.id.button_Cancel, this);
		setViewClickListener(R.id.button_OK, this);
		setViewClickListener(R.id.linearLayout_PointStyle, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPointStyleDialog();
			}
		});
		
		// onClick repeats this same lookup, so the values shown here and the values saved there
		// both come from the current layer's display-style string.
		LayerData layerData = PointDataStore.getInstance().getCurrentLayer();
		PointStyleInfo pointStyleInfo = PointDataStore.getInstance().getPointStyleInfo(layerData.getDisplayStyle());
		setViewChecked(R.id.checkBox_Name, pointStyleInfo.showName);
		setViewChecked(R.id.checkBox_Code, pointStyleInfo.showCode);
		setViewChecked(R.id.checkBox_Height, pointStyleInfo.showHeight);
		
		// PointStyleInfo keeps sizes in meters; here they are shown in the project's length unit.
		UnitType unit = ProjectManager2.getInstance().getLengthUnit();
		
		CustomTextViewLayoutSelectEdit layoutSelectEdit1 = (CustomTextViewLayoutSelectEdit) findViewById(R.id.layoutSelectEdit_SymbolSize);
		// The first entry is the localised auto-adjust label, and the numbers are preset sizes
		// offered in the picker.
		String [] symbolSizeList = new String[]{
				AppUtils.getString(R.string.string_auto_adjust), 
				"0.1", 
				"0.2", 
				"0.5", 
				"1.0", 
				"2.0", 
				"5.0",
		};
		layoutSelectEdit1.clearItems();
		layoutSelectEdit1.setItems( symbolSizeList);
		// A size below 0.0001 means automatic sizing, so the label is shown instead of a number
		// and the unit is hidden. For example, symbolSize 0 shows the auto-adjust text, while 0.5
		// is converted from meters and shown with its unit.
		layoutSelectEdit1.setUnitVisible(pointStyleInfo.symbolSize > 0.0001);
		if (pointStyleInfo.symbolSize < 0.0001)
		{
			layoutSelectEdit1.setText(AppUtils.getString(R.string.string_auto_adjust));
		}
		else
		{
			layoutSelectEdit1.setText(StringUtils.formatDouble(unit.convertFromMeters(pointStyleInfo.symbolSize), true));
		}
		
		CustomTextViewLayoutSelectEdit layoutSelectEdit2 = (CustomTextViewLayoutSelectEdit) findViewById(R.id.layoutSelectEdit_TextHeight);
		String [] textSizeList = new String[]{
				AppUtils.getString(R.string.string_auto_adjust), 
				"0.5", 
				"1.0", 
				"2.0", 
				"3.0", 
				"5.0", 
				"8.0", 
				"10.0",
		};
		layoutSelectEdit2.clearItems();
		layoutSelectEdit2.setItems( textSizeList);
		// Text height follows the same auto-adjust rule as the symbol size.
		layoutSelectEdit2.setUnitVisible(pointStyleInfo.textHeight > 0.0001);
		if (pointStyleInfo.textHeight < 0.0001)
		{
			layoutSelectEdit2.setText(AppUtils.getString(R.string.string_auto_adjust));
		}
		else
		{
			layoutSelectEdit2.setText(StringUtils.formatDouble(unit.convertFromMeters(pointStyleInfo.textHeight), true));
		}
		
		PointStyleView pointStyleView = (PointStyleView) findViewById(R.id.symbolView_PointStyle);
		pointStyleView.setPointStyle(pointStyleInfo.pointStyle, false);
		// Style 0 hides the symbol-size row. The pick listener in showPointStyleDialog applies
		// this rule again whenever the style changes.
		setViewVisibility(R.id.layoutSelectEdit_SymbolSize, pointStyleView.getPointStyle() == 0 ? View.GONE : View.VISIBLE);

		adjustDialogWidth();
	}

	private void adjustDialogWidth()
	{
        //调整对话框窗体大小
        Display display = getWindowManager().getDefaultDisplay();
        // Screen size in pixels. The dialog is made 95% of its width, so a 1080 px screen gives
        // 1026 px.
        Point size = new Point();
        display.getSize(size);
        
        LayoutParams attributes = getWindow().getAttributes();
        // The copy is taken before the live attributes object is edited in place, so that
        // onDestroy has the earlier values to restore.
        if (null == savedWindowParams)
        {
            savedWindowParams = new LayoutParams();
            savedWindowParams.copyFrom(attributes);
        }
        
        // set a fixed size according to percentage of the screen
        attributes.width = (int)(size.x*0.95d);
        attributes.dimAmount = 0.2f; //设定对话框背景透明度
        // The edited object only takes effect on the window once it is passed back through
        // setAttributes.
        getWindow().setAttributes(attributes); 
	}
	
	// 设置点样式对话框
	private void showPointStyleDialog()
	{
		LayoutInflater inflater = LayoutInflater.from(PointDisplaySettingActivity.this);  
        // The view is inflated without a parent, and its layout params are supplied when it is
        // added to the dialog.
        final View view = inflater.inflate(R.layout.layout_point_style_select, null);
        
        final CommonDialog dialog = new CommonDialog(PointDisplaySettingActivity.this, R.style.CommonDialog);
		dialog.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// Cancelling with the back key or an outside touch dismisses the picker and notifies
		// ConfirmDialog, the same steps taken after a pick.
		dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface arg0) {
				dialog.dismiss();

				ConfirmDialog.dismissAll();
			}
		});
		
		// All seven symbol cells share this listener. A click copies the cell's style number into
		// the main preview, updates the symbol-size row's visibility and then closes the picker.
		OnClickListener pointStyleListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v instanceof PointStyleView)
				{
					PointStyleView pointStyleView = (PointStyleView) findViewById(R.id.symbolView_PointStyle);
					pointStyleView.setPointStyle(((PointStyleView)v).getPointStyle(), false);
					
					setViewVisibility(R.id.layoutSelectEdit_SymbolSize, pointStyleView.getPointStyle() == 0 ? View.GONE : View.VISIBLE);
				}
				dialog.dismiss();
				ConfirmDialog.dismissAll();
			}
		};
		
		// The main preview's current style decides which cell starts out selected.
		PointStyleView pointStyleView = (PointStyleView) findViewById(R.id.symbolView_PointStyle);
		
		PointStyleView symbolView = (PointStyleView) view.findViewById(R.id.pointStyleView0);
		symbolView.setPointStyle(0, true);
		symbolView.setSelected( pointStyleView.getPointStyle() == 0);
		symbolView.setOnClickListener(pointStyleListener);
		
		symbolView = (PointStyleView) view.findViewById(R.id.pointStyleView1);
		symbolView.setPointStyle(1, true);
		symbolView.setSelected( pointStyleView.getPointStyle() == 1);
		// Style 1 is created but hidden, so it cannot be picked from this list.
		symbolView.setVisibility(View.GONE);
		symbolView.setOnClickListener(pointStyleListener);
		
		symbolView = (PointStyleView) view.findViewById(R.id.pointStyleView2);
		symbolView.setPointStyle(2, true);
		symbolView.setSelected( pointStyleView.getPointStyle() == 2);
		symbolView.setOnClickListener(pointStyleListener);
		
		symbolView = (PointStyleView) view.findViewById(R.id.pointStyleView3);
		symbolView.setPointStyle(3, true);
		symbolView.setSelected( pointStyleView.getPointStyle() == 3);
		symbolView.setOnClickListener(pointStyleListener);
		
		symbolView = (PointStyleView) view.findViewById(R.id.pointStyleView4);
		symbolView.setPointStyle(4, true);
		symbolView.setSelected( pointStyleView.getPointStyle() == 4);
		symbolView.setOnClickListener(pointStyleListener);
		
		symbolView = (PointStyleView) view.findViewById(R.id.pointStyleView5);
		symbolView.setPointStyle(5, true);
		symbolView.setSelected( pointStyleView.getPointStyle() == 5);
		symbolView.setOnClickListener(pointStyleListener);
		
		symbolView = (PointStyleView) view.findViewById(R.id.pointStyleView6);
		symbolView.setPointStyle(6, true);
		symbolView.setSelected( pointStyleView.getPointStyle() == 6);
		symbolView.setOnClickListener(pointStyleListener);

		//显示对话框
		dialog.show();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews looks up its widgets by id.
        setContentView(R.layout.activity_point_display_setting);

        initViews();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);

		// The request code carries the id of the picker that launched the edit. A returned value
		// below 0.0001 is turned back into the auto-adjust label and its unit is hidden, matching
		// initViews.
		if (CustomTextViewLayout.getViewIdFromRequestCode(requestCode) == R.id.layoutSelectEdit_SymbolSize)
		{
			CustomTextViewLayoutSelectEdit layoutSelectEdit = (CustomTextViewLayoutSelectEdit) findViewById(R.id.layoutSelectEdit_SymbolSize);
			if (layoutSelectEdit.getUnitDoubleValue() < 0.0001)
			{
				layoutSelectEdit.setText(AppUtils.getString(R.string.string_auto_adjust));
			}
			
			layoutSelectEdit.setUnitVisible(layoutSelectEdit.getUnitDoubleValue() > 0.0001);
		}
		else if (CustomTextViewLayout.getViewIdFromRequestCode(requestCode) == R.id.layoutSelectEdit_TextHeight)
		{
			CustomTextViewLayoutSelectEdit layoutSelectEdit = (CustomTextViewLayoutSelectEdit) findViewById(R.id.layoutSelectEdit_TextHeight);
			if (layoutSelectEdit.getUnitDoubleValue() < 0.0001)
			{
				layoutSelectEdit.setText(AppUtils.getString(R.string.string_auto_adjust));
			}
			
			layoutSelectEdit.setUnitVisible(layoutSelectEdit.getUnitDoubleValue() > 0.0001);
		}
	}	
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.button_OK:
			{			
				// Edits go into the style parsed from the current layer, which toString then
				// stores back on that layer.
				LayerData layerData = PointDataStore.getInstance().getCurrentLayer();
				PointStyleInfo pointStyleInfo = PointDataStore.getInstance().getPointStyleInfo(layerData.getDisplayStyle());
				pointStyleInfo.showName = isViewChecked(R.id.checkBox_Name);
				pointStyleInfo.showCode = isViewChecked(R.id.checkBox_Code);
				pointStyleInfo.showHeight = isViewChecked(R.id.checkBox_Height);
				
				PointStyleView pointStyleView = (PointStyleView) findViewById(R.id.symbolView_PointStyle);
				CustomTextViewLayout layoutSelectEdit1 = (CustomTextViewLayoutSelectEdit) findViewById(R.id.layoutSelectEdit_SymbolSize);
				CustomTextViewLayout layoutSelectEdit2 = (CustomTextViewLayoutSelectEdit) findViewById(R.id.layoutSelectEdit_TextHeight);
				pointStyleInfo.pointStyle = pointStyleView.getPointStyle();
				pointStyleInfo.symbolSize = layoutSelectEdit1.getUnitDoubleValue();
				pointStyleInfo.textHeight = layoutSelectEdit2.getUnitDoubleValue();
				
				// The current layer is written before the loop because the loop re-reads every
				// layer's style from its display string, the current layer included. Writing it
				// first keeps the fields that the ticked box does not copy.
				layerData.setDisplayStyle(pointStyleInfo.toString());
				
				// ApplyAllLayer1 copies the symbol shape and size to every layer, and
				// ApplyAllLayer2 copies the name, code and height flags plus the text height.
				// Either box or both may be ticked.
				if (isViewChecked(R.id.checkBox_ApplyAllLayer1) || isViewChecked(R.id.checkBox_ApplyAllLayer2))
				{
					for (int i = 0; i < PointDataStore.getInstance().getLayerCount(); ++i)
					{
						LayerData layerData1 = PointDataStore.getInstance().getLayer(i);
						PointStyleInfo pointStyleInfo1 = PointDataStore.getInstance().getPointStyleInfo(layerData1.getDisplayStyle());
						
						if (isViewChecked(R.id.checkBox_ApplyAllLayer1))
						{
							pointStyleInfo1.pointStyle = pointStyleView.getPointStyle();
							pointStyleInfo1.symbolSize = layoutSelectEdit1.getUnitDoubleValue();
						}
						
						if (isViewChecked(R.id.checkBox_ApplyAllLayer2))
						{
							pointStyleInfo1.showName = isViewChecked(R.id.checkBox_Name);
							pointStyleInfo1.showCode = isViewChecked(R.id.checkBox_Code);
							pointStyleInfo1.showHeight = isViewChecked(R.id.checkBox_Height);
							pointStyleInfo1.textHeight = layoutSelectEdit2.getUnitDoubleValue();
						}
						
						layerData1.setDisplayStyle(pointStyleInfo1.toString());
					}
				}
				
				// Result code 100 goes back to the launching screen only on this OK path.
				setResult(100);
			}
			
			// There is no break above, so OK falls through here and finish() closes the screen
			// after saving. Cancel reaches this point directly and leaves the layers untouched.
			case R.id.button_Cancel:
			{
				finish();
			}
			
			default:
				break;

		}
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // The width is recomputed from the new screen size after a rotation or other configuration
        // change.
        adjustDialogWidth();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (null != savedWindowParams)
        {
            // Restore the saved window attributes
            getWindow().setAttributes(savedWindowParams);
        }
    }
}
