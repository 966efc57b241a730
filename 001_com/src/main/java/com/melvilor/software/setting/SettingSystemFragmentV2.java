/*
 * Builds the system settings page and copies its choices into SystemConfig and ProjectManager2.
 * loadSettings fills each selector from the current configuration and hides rows that do not apply
 * to the running product or device. applySettings reads the widgets back in a fixed order. Decimal
 * counts are shown as the stored offset plus the current unit or format precision, and are stored
 * as the shown value minus that precision. onCreateView inflates the layout only once and then
 * keeps returning it. Both loadSettings and applySettings do nothing until that view exists.
 */
package com.melvilor.software.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.example.surveyor.R;
import com.melvilor.base.AngleFormat;
import com.melvilor.base.AppProduct;
import com.melvilor.base.AppUtils;
import com.melvilor.base.CommonV4Fragment;
import com.melvilor.base.LanguageType;
import com.melvilor.base.MenuType;
import com.melvilor.base.SpeedUnit;
import com.melvilor.base.StringUtils;
import com.melvilor.base.UnitType;
import com.melvilor.base.widget.CustomTextViewLayoutSelect;
import com.melvilor.base.widget.CustomTextViewLayoutSelectEdit;
import com.melvilor.device.command.CommandSupport;
import com.melvilor.lineroadlib.MileageType;
import com.melvilor.lineroadlib.tagMileageItem;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.DeviceInfo;
import com.melvilor.software.settings.SystemConfig;

public class SettingSystemFragmentV2 extends CommonV4Fragment
{
	@Override
    public boolean applySettings()
	{
		// Before the view is created there is nothing to read, so the call counts as success.
		if (null == rootView)
		{
			return true;
		}
		
		CustomTextViewLayoutSelect clyoutSelect_Language_Type = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.layoutSelect_Language_Type); 
		// The language row is hidden for some products and for a fixed language, and then the
		// stored language is left untouched.
		if (clyoutSelect_Language_Type.getVisibility() == View.VISIBLE)
		{
			SystemConfig.getInstance().setLanguage(LanguageType.fromCode(clyoutSelect_Language_Type.getSelectedId()));
		}        
        
        CustomTextViewLayoutSelect clyoutSelect_Angle_Format = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.layoutSelect_Angle_Format); 
        ProjectManager2.getInstance().setAngleFormat(AngleFormat.fromCode(clyoutSelect_Angle_Format.getSelectedId()));
        
        CustomTextViewLayoutSelect clyoutSelect_LatLon_Format = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.layoutSelect_LatLon_Format); 
        ProjectManager2.getInstance().setLatLonFormat(AngleFormat.fromCode(clyoutSelect_LatLon_Format.getSelectedId()));
		
        CustomTextViewLayoutSelect clyoutSelect_Length_Unit = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.layoutSelect_Length_Unit); 
        ProjectManager2.getInstance().setLengthUnit(UnitType.fromCode(clyoutSelect_Length_Unit.getSelectedId()));

        // Saves the project-level formats and unit first, so the precision lookups in the decimal
        // conversions below see the newly chosen values.
        ProjectManager2.getInstance().save();

		CustomTextViewLayoutSelect clyoutSelect_Speed_Unit = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.layoutSelect_Speed_Unit); 
		SystemConfig.getInstance().setSpeedUnit(SpeedUnit.fromCode(clyoutSelect_Speed_Unit.getSelectedId()));
		
		SystemConfig.getInstance().setTextEncoding(getViewText(R.id.layoutSelect_Text_Encoding));

        // Each field holds a total digit count, and the stored value is that count minus the
        // precision of the newly set unit or format. For example, if the field shows 4 and the
        // unit precision is 1, the stored offset is 3. The selection listeners in loadSettings add
        // the precision back on.
        SystemConfig.getInstance().setDistanceDecimal(getViewIntValue(R.id.layoutSelectEdit_Distance_Decimal) - ProjectManager2.getInstance().getLengthUnit().getPrecision());
        SystemConfig.getInstance().setAngleDecimal(getViewIntValue(R.id.layoutSelectEdit_Angle_Decimal) - ProjectManager2.getInstance().getAngleFormat().getPrecision());
        SystemConfig.getInstance().setLatLonDecimal(getViewIntValue(R.id.layoutSelectEdit_LatLon_Decimal) - ProjectManager2.getInstance().getLatLonFormat().getPrecision());

        CustomTextViewLayoutSelect clyoutSelect_Mileage_Type = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.layoutSelect_Mileage_Type);
        SystemConfig.getInstance().setMileageType(MileageType.fromCode(clyoutSelect_Mileage_Type.getSelectedId()));
		
		CustomTextViewLayoutSelect clyoutSelect_Screen_Type = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.layoutSelect_Screen_Type);
		
		// The orientation setter is called only when the chosen id differs from the stored one.
		if(clyoutSelect_Screen_Type.getSelectedId() != SystemConfig.getInstance().getOrientationScreen())
		{
			SystemConfig.getInstance().setOrientationScreen(clyoutSelect_Screen_Type.getSelectedId());			
		}


		CustomTextViewLayoutSelect clyoutSelect_MenuType = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_MenuType);
        // Like the language row, the menu type is written only when its row is shown, which
        // loadSettings does not do for lite or fixed-layout editions.
        if (clyoutSelect_MenuType.getVisibility() == View.VISIBLE)
        {
		    SystemConfig.getInstance().setMenuType(MenuType.fromCode(clyoutSelect_MenuType.getSelectedId()));
        }

		boolean bFullscreen = isViewChecked(R.id.checkButton_Fullscreen);
        if(bFullscreen != SystemConfig.getInstance().isFullScreen())
		{
			SystemConfig.getInstance().setFullScreen(bFullscreen);
		}

        CustomTextViewLayoutSelect clyoutSelect_DisplayOrder = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_DisplayOrder);
        // Index 0 is the "north,east" entry, because loadSettings adds it first.
        SystemConfig.getInstance().setDisplayNorthFirst(clyoutSelect_DisplayOrder.getSelectedId()==0);


        // Builds a bit mask: bit 0 is the location server and bit 1 is broadcast. For example, if
        // both boxes are checked and broadcast is visible, the mask is 3. If broadcast is hidden,
        // it is 1, whatever that box's state is.
        int iSettingFlag = 0;

		if (isViewChecked(R.id.checkButton_LocationServer))
        {
            iSettingFlag |= 1;
        }

        if (findViewById(R.id.checkButton_Broadcast).getVisibility() == View.VISIBLE && isViewChecked(R.id.checkButton_Broadcast))
        {
            iSettingFlag |= 2;
        }

        // Stores the mask whole, and loadSettings reads it back through getLocationServerMode.
        SystemConfig.getInstance().setEnableLocationServer(iSettingFlag);

		return true;
	}
	
    @Override
    public void loadSettings()
    {
        // The cached view is reused, so this can run many times on the same widgets. Every
        // selector is therefore cleared before items are added, which keeps entries from doubling.
        if(null == rootView)
        {
            return;
        }
        
        CustomTextViewLayoutSelect clyoutSelect_Language_Type = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.layoutSelect_Language_Type); 
        clyoutSelect_Language_Type.clearItems();
        // Some products get a fixed short list of languages, and every other product lists all
        // LanguageType constants.
        if(AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_K_PAD)
        {
            clyoutSelect_Language_Type.addItem(LanguageType.LANGUAGE_TYPE_ENGLISH.getDisplayName(), LanguageType.LANGUAGE_TYPE_ENGLISH.getLanguageCode());
            clyoutSelect_Language_Type.addItem(LanguageType.LANGUAGE_TYPE_KOREAN.getDisplayName(), LanguageType.LANGUAGE_TYPE_KOREAN.getLanguageCode());
        }
        else if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_GEOMATOS)
        {
            clyoutSelect_Language_Type.addItem(LanguageType.LANGUAGE_TYPE_ENGLISH.getDisplayName(), LanguageType.LANGUAGE_TYPE_ENGLISH.getLanguageCode());
            clyoutSelect_Language_Type.addItem(LanguageType.LANGUAGE_TYPE_FRENCH.getDisplayName(), LanguageType.LANGUAGE_TYPE_FRENCH.getLanguageCode());
        }
        else if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_CARTOCAD)
        {
            clyoutSelect_Language_Type.addItem(LanguageType.LANGUAGE_TYPE_ENGLISH.getDisplayName(), LanguageType.LANGUAGE_TYPE_ENGLISH.getLanguageCode());
            clyoutSelect_Language_Type.addItem(LanguageType.LANGUAGE_TYPE_ROMANIAN.getDisplayName(), LanguageType.LANGUAGE_TYPE_ROMANIAN.getLanguageCode());
        }
        else if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_ALPHA_SURPRO_RU)
        {
            clyoutSelect_Language_Type.addItem(LanguageType.LANGUAGE_TYPE_ENGLISH.getDisplayName(), LanguageType.LANGUAGE_TYPE_ENGLISH.getLanguageCode());
            clyoutSelect_Language_Type.addItem(LanguageType.LANGUAGE_TYPE_RUSSIAN.getDisplayName(), LanguageType.LANGUAGE_TYPE_RUSSIAN.getLanguageCode());
            clyoutSelect_Language_Type.addItem(LanguageType.LANGUAGE_TYPE_CHINESE.getDisplayName(), LanguageType.LANGUAGE_TYPE_CHINESE.getLanguageCode());
        }
        else
        {
            LanguageType[] consts = LanguageType.class.getEnumConstants();
            for(int i=0; i < consts.length; i++)
            {
                clyoutSelect_Language_Type.addItem(consts[i].getDisplayName(), consts[i].getLanguageCode());   
            }
        }
        clyoutSelect_Language_Type.setSelectedId(SystemConfig.getInstance().getLanguage().getLanguageCode());

        // The row is hidden in three cases: for the Tersus products, for a fixed non-auto
        // language, and for a simple-interface product whose device feature flags lack bit 0x02.
        if (AppUtils.getAppProduct().getAndroidTag().equals("Android_Survey_Tersus") ||
                AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_TERSUS_BEIDOU)
        {
            clyoutSelect_Language_Type.setVisibility(View.GONE);
        }

        // 如果不是自动模式下不允许选择语言
        if (AppUtils.customConfig != null && AppUtils.customLanguage != LanguageType.LANGUAGE_TYPE_AUTO)
        {
            clyoutSelect_Language_Type.setVisibility(View.GONE);
        }

        if (AppUtils.getAppProduct().isSimpleInterface() && (DeviceInfo.getInstance().getFlags() & 0x02)<= 0)
        {
            clyoutSelect_Language_Type.setVisibility(View.GONE);
        }
        

        CustomTextViewLayoutSelect clyoutSelect_Text_Encoding = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.layoutSelect_Text_Encoding); 
        clyoutSelect_Text_Encoding.clearItems();
        // The first entry is "ANSI", followed by the configured encoding names. The selection is
        // matched by text, because applySettings stores the text and not an index.
        clyoutSelect_Text_Encoding.addItem("ANSI");
        clyoutSelect_Text_Encoding.addItems(SystemConfig.getInstance().getEncodingNames());
        clyoutSelect_Text_Encoding.setSelectedText(SystemConfig.getInstance().getTextEncoding());

        CustomTextViewLayoutSelectEdit clyoutSelect_Distance_Decimal = (CustomTextViewLayoutSelectEdit) rootView.findViewById(R.id.layoutSelectEdit_Distance_Decimal); 
        clyoutSelect_Distance_Decimal.clearItems();
        // This is an editable choice, so a value outside 1–6 can be typed. The starting value
        // comes from getDistanceDecimalWithLevel, not from offset plus precision.
        clyoutSelect_Distance_Decimal.addItems(new String[] { "1", "2", "3", "4", "5", "6" });
        clyoutSelect_Distance_Decimal.setText(StringUtils.valueOf(SystemConfig.getInstance().getDistanceDecimalWithLevel()));


        CustomTextViewLayoutSelectEdit clyoutSelect_Angle_Decimal = (CustomTextViewLayoutSelectEdit) rootView.findViewById(R.id.layoutSelectEdit_Angle_Decimal); 
        clyoutSelect_Angle_Decimal.clearItems();
        clyoutSelect_Angle_Decimal.addItems(new String[] { "2", "3", "4", "5", "6", "7", "8", "9", "10" });
        // This is the inverse of the conversion in applySettings: stored offset plus the current
        // angle format precision.
        clyoutSelect_Angle_Decimal.setText(StringUtils.valueOf(SystemConfig.getInstance().getAngleDecimal() + ProjectManager2.getInstance().getAngleFormat().getPrecision()));

        CustomTextViewLayoutSelectEdit clyoutSelect_LatLon_Decimal = (CustomTextViewLayoutSelectEdit) rootView.findViewById(R.id.layoutSelectEdit_LatLon_Decimal); 
        clyoutSelect_LatLon_Decimal.clearItems();
        clyoutSelect_LatLon_Decimal.addItems(new String[] { "2", "3", "4", "5", "6", "7", "8", "9", "10" });
        clyoutSelect_LatLon_Decimal.setText(StringUtils.valueOf(SystemConfig.getInstance().getLatLonDecimal() + ProjectManager2.getInstance().getLatLonFormat().getPrecision()));


        CustomTextViewLayoutSelect clyoutSelect_Length_Unit = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.layoutSelect_Length_Unit); 
        clyoutSelect_Length_Unit.clearItems();

        UnitType[] consts = UnitType.class.getEnumConstants();
        for(int i=0; i < consts.length; i++)
        {
            clyoutSelect_Length_Unit.addItem(consts[i].getDisplayName(), consts[i].getUnitCode());   
        }

        // When the unit changes, the distance digits are recomputed from the stored offset and the
        // new unit's precision, which replaces any value typed earlier. The result is clamped to
        // 1, the smallest listed choice. For example, an offset of -2 with precision 0 gives 1.
        clyoutSelect_Length_Unit.setOnItemSelectedListener(new CustomTextViewLayoutSelect.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(View v, String selectText, int selectedId)
            {
                // update base on precision
                UnitType unitType = UnitType.fromCode(selectedId);

                int decimal = SystemConfig.getInstance().getDistanceDecimal() + unitType.getPrecision();
                if (decimal < 1)
                    decimal = 1;
                setViewText(R.id.layoutSelectEdit_Distance_Decimal, StringUtils.valueOf(decimal));
            }
        });

        // Here the listener is attached before the selection is made. For the angle and lat/lon
        // formats below, the selection is made first.
        clyoutSelect_Length_Unit.setSelectedId(ProjectManager2.getInstance().getLengthUnit().getUnitCode());

        CustomTextViewLayoutSelect clyoutSelect_Speed_Unit = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.layoutSelect_Speed_Unit); 
        clyoutSelect_Speed_Unit.clearItems();

        SpeedUnit[] consts2 = SpeedUnit.class.getEnumConstants();
        for(int i=0; i < consts2.length; i++)
        {
            clyoutSelect_Speed_Unit.addItem(consts2[i].getDisplayName(), consts2[i].getCode());   
        }
        clyoutSelect_Speed_Unit.setSelectedId(SystemConfig.getInstance().getSpeedUnit().getCode());
        
        CustomTextViewLayoutSelect clyoutSelect_Angle_Format = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.layoutSelect_Angle_Format); 
        clyoutSelect_Angle_Format.clearItems();
        AngleFormat[] constAngles = AngleFormat.class.getEnumConstants();
        for(int i=0; i < constAngles.length; i++)
        {
            // FORMAT_ANGLE_DU_FEN is always skipped. When gradians are disabled, every format
            // whose code is at or above FORMAT_ANGLE_G is also dropped, so this relies on the
            // gradian formats having the highest codes.
            if (constAngles[i] != AngleFormat.FORMAT_ANGLE_DU_FEN && !(constAngles[i].getCode() >= AngleFormat.FORMAT_ANGLE_G.getCode() && AppUtils.getAppProduct().isChineseEdition()))
            {
                clyoutSelect_Angle_Format.addItem(constAngles[i].getDisplayName(), constAngles[i].getCode());
            }
        }
        clyoutSelect_Angle_Format.setSelectedId(ProjectManager2.getInstance().getAngleFormat().getCode());
        clyoutSelect_Angle_Format.setOnItemSelectedListener(new CustomTextViewLayoutSelect.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(View v, String selectText, int selectedId)
            {
                AngleFormat angleFormat = AngleFormat.fromCode(selectedId);
                int decimal = SystemConfig.getInstance().getAngleDecimal() + angleFormat.getPrecision();
                // The floor of 2 matches the lowest angle-decimal choice, so a large negative
                // offset still shows a value that can be picked.
                if (decimal < 2)
                    decimal = 2;
                setViewText(R.id.layoutSelectEdit_Angle_Decimal, StringUtils.valueOf(decimal));
            }
        });


        CustomTextViewLayoutSelect clyoutSelect_LatLon_Format = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.layoutSelect_LatLon_Format); 
        clyoutSelect_LatLon_Format.clearItems();

        // Latitude and longitude offer only these four formats, whatever the angle format list
        // holds.
        clyoutSelect_LatLon_Format.addItem(AngleFormat.FORMAT_ANGLE_DECIMAL_DU.getDisplayName(), AngleFormat.FORMAT_ANGLE_DECIMAL_DU.getCode());
        clyoutSelect_LatLon_Format.addItem(AngleFormat.FORMAT_ANGLE_DU_FEN_MIAO_UNIT.getDisplayName(), AngleFormat.FORMAT_ANGLE_DU_FEN_MIAO_UNIT.getCode());
        clyoutSelect_LatLon_Format.addItem(AngleFormat.FORMAT_ANGLE_DU_FENMIAO.getDisplayName(), AngleFormat.FORMAT_ANGLE_DU_FENMIAO.getCode());
        clyoutSelect_LatLon_Format.addItem(AngleFormat.FORMAT_ANGLE_DU_FEN_MIAO_COLON.getDisplayName(), AngleFormat.FORMAT_ANGLE_DU_FEN_MIAO_COLON.getCode());

        clyoutSelect_LatLon_Format.setSelectedId(ProjectManager2.getInstance().getLatLonFormat().getCode());
        clyoutSelect_LatLon_Format.setOnItemSelectedListener(new CustomTextViewLayoutSelect.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(View v, String selectText, int selectedId)
            {
                AngleFormat angleFormat = AngleFormat.fromCode(selectedId);
                int decimal = SystemConfig.getInstance().getLatLonDecimal() + angleFormat.getPrecision();
                if (decimal < 2)
                    decimal = 2;
                setViewText(R.id.layoutSelectEdit_LatLon_Decimal, StringUtils.valueOf(decimal));
            }
        });

        // These rows are only hidden. applySettings still writes their loaded selections back
        // unchanged.
        if (!AppUtils.getAppProduct().supportsGnss())
        {
            clyoutSelect_LatLon_Format.setVisibility(View.GONE);
            setViewVisibility(R.id.layoutSelectEdit_LatLon_Decimal, View.GONE);
            setViewVisibility(R.id.layoutSelect_Speed_Unit, View.GONE);
        }

        CustomTextViewLayoutSelect clyoutSelect_Mileage_Type = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.layoutSelect_Mileage_Type);
        clyoutSelect_Mileage_Type.clearItems();

        MileageType[] listMileageTypes = MileageType.class.getEnumConstants();
        for (int i = 0; i < listMileageTypes.length; i++)
        {
            tagMileageItem item = new tagMileageItem(listMileageTypes[i]);
            clyoutSelect_Mileage_Type.addItem(item.getDisplayName(), listMileageTypes[i].getCode());
        }
        clyoutSelect_Mileage_Type.setSelectedId(SystemConfig.getInstance().getMileageType().getCode());

        CustomTextViewLayoutSelect clyoutSelect_Screen_Type = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.layoutSelect_Screen_Type); 
        clyoutSelect_Screen_Type.clearItems();
        // The ids are stored as they are through setOrientationScreen: 10 for auto, 1 for portrait
        // and 0 for landscape. The auto label reuses the language "auto" string.
        clyoutSelect_Screen_Type.addItem(AppUtils.getString(R.string.string_language_type_auto), 10);
        clyoutSelect_Screen_Type.addItem(AppUtils.getString(R.string.string_screen_type_portrait), 1);
        clyoutSelect_Screen_Type.addItem(AppUtils.getString(R.string.string_screen_type_landscape), 0);
        clyoutSelect_Screen_Type.setSelectedId(SystemConfig.getInstance().getOrientationScreen());

        // If either hide condition holds, the row stays on the stored value, so applySettings
        // finds no change and does not call the setter.
        if (AppUtils.getAppProduct().isFixedLayoutEdition())
        {
            clyoutSelect_Screen_Type.setVisibility(View.GONE);
        }

        if (CommandSupport.isOrientationFixed())
        {
            clyoutSelect_Screen_Type.setVisibility(View.GONE);
        }

        CustomTextViewLayoutSelect clyoutSelect_MenuType = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_MenuType); 
        clyoutSelect_MenuType.clearItems();
        clyoutSelect_MenuType.addItem(AppUtils.getString(R.string.string_menu_type_list), MenuType.MENU_TYPE_LIST.getMenuTypeCode());
        clyoutSelect_MenuType.addItem(AppUtils.getString(R.string.string_menu_type_grid), MenuType.MENU_TYPE_GRID.getMenuTypeCode());
        clyoutSelect_MenuType.addItem( getString(R.string.string_menu_type_simple), MenuType.MENU_TYPE_GRID_SIMPLE.getMenuTypeCode());

        clyoutSelect_MenuType.setSelectedId(SystemConfig.getInstance().getMenuType().getMenuTypeCode());

        // These conditions match the visibility check in applySettings, so the menu type of these
        // editions is never written.
        if (AppUtils.getAppProduct().isLiteEdition() || AppUtils.getAppProduct().isFixedLayoutEdition())
        {
            clyoutSelect_MenuType.setVisibility(View.GONE);
        }
        setViewChecked(R.id.checkButton_Fullscreen, SystemConfig.getInstance().isFullScreen());


        CustomTextViewLayoutSelect clyoutSelect_DisplayOrder = (CustomTextViewLayoutSelect) rootView.findViewById(R.id.linearLayout_DisplayOrder);
        clyoutSelect_DisplayOrder.clearItems();
        clyoutSelect_DisplayOrder.addItem(StringUtils.format("%s,%s",AppUtils.getString(R.string.label_point_detail_north), AppUtils.getString(R.string.label_point_detail_east)));
        clyoutSelect_DisplayOrder.addItem(StringUtils.format("%s,%s",AppUtils.getString(R.string.label_point_detail_east), AppUtils.getString(R.string.label_point_detail_north)));
        clyoutSelect_DisplayOrder.setSelectedId(SystemConfig.getInstance().isDisplayNorthFirstEnabled() ? 0 : 1);

        // Decodes the same two bits that applySettings packs.
        int iSettingFlag = SystemConfig.getInstance().getLocationServerMode();
        setViewChecked(R.id.checkButton_LocationServer, (iSettingFlag & 1)>0);
        setViewChecked(R.id.checkButton_Broadcast, (iSettingFlag & 2)>0);

        if (AppUtils.getAppProduct().isFixedLayoutEdition() || !AppUtils.getAppProduct().supportsGnss())
        {
            setViewVisibility(R.id.checkButton_LocationServer, View.GONE);
        }

        // Broadcast is made visible only for these two products. Anywhere else its visibility is
        // whatever the layout declares, and that decides whether applySettings counts bit 1.
        if (AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_JALREZA_GONGTU || AppUtils.getAppProduct() == AppProduct.APP_ID_SURVEY_JALREZA)
        {
            setViewVisibility(R.id.checkButton_Broadcast, View.VISIBLE);
        }
    }        
        
	@Override
	public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
	{
		// Returning the existing view keeps its widgets, listeners and entered values across
		// re-creation. Both settings methods depend on this single instance.
		if (null != this.rootView)
		{
			return this.rootView;
		}
		
		// Inflate the layout for this fragment
		this.rootView = inflater.inflate(R.layout.fragment_system_settings_v2, container, false);

		return this.rootView;
	}

	@Override
    public String getTitle()
    {
        return AppUtils.getString(R.string.main_menu_setting_system);
    }
}
