/*
 * Coordinate calculation types, each with an integer code and a localized menu title. fromValue
 * turns a stored code back into its constant, and getTitle gives the text shown for it.
 */
package com.melvilor.survey.record;

import com.example.surveyor.R;
import com.melvilor.base.AppUtils;

//坐标计算类型
public enum CalculateType
{
	TYPE_CALCULATE_NULL(-1),

	TYPE_CALCULATE_FOUR_POINT(0),	//4点计算

	/**
	 * Codes after FOUR_POINT (0) run on by one through the counter, ending with
	 * TYPE_CALCULATE_IMAGE at 12.
	 */
	TYPE_CALCULATE_TWO_POINT_TWO_LINE(CalculateTypeCounter.counter++),   //2点2线计算

	TYPE_CALCULATE_TWO_POINT_TWO_ANGLE(CalculateTypeCounter.counter++),   //2点2角计算

	TYPE_CALCULATE_TWO_POINT_LINE_ANGLE(CalculateTypeCounter.counter++),   //2点1线1角计算

	TYPE_CALCULATE_OFFSET_POINT(CalculateTypeCounter.counter++),	//偏移计算

	TYPE_CALCULATE_EQUAL_POINT(CalculateTypeCounter.counter++),	//等分计算

	TYPE_CALCULATE_EXTEND_POINT(CalculateTypeCounter.counter++),	//延长计算

	TYPE_CALCULATE_AVERAGE_POINT(CalculateTypeCounter.counter++),	//计算平均点位

	TYPE_CALCULATE_CIRCLE_CENTER(CalculateTypeCounter.counter++),  //计算圆心

	TYPE_CALCULATE_FOOT_POINT(CalculateTypeCounter.counter++),  //计算垂足

	TYPE_CALCULATE_AREA_DIVISION(CalculateTypeCounter.counter++), //分割面积

	TYPE_CALCULATE_ROAD(CalculateTypeCounter.counter++),  //纵横断面工具

	TYPE_CALCULATE_IMAGE(CalculateTypeCounter.counter++),
	;

	private final int value;
	
	private static class CalculateTypeCounter
	{
		private static int counter = 0;
	}

	private CalculateType(int i)
	{
		value = i;
		// Setting the counter to this code plus one lets the next counter++ argument continue the
		// sequence even after an explicitly numbered constant.
		CalculateTypeCounter.counter = i + 1;
	}

	public static CalculateType fromValue(int value)
	{
		CalculateType[] enumValues = CalculateType.class.getEnumConstants();
		// The constant at array index value is taken only if its code matches. TYPE_CALCULATE_NULL
		// sits at index 0, so for example index 4 holds code 3 and the scan below decides.
		if (value < enumValues.length && value >= 0)
		{
			CalculateType temp = enumValues[value];
			if (temp.getValue() == value)
			{
				return temp;
			}
		}

		for (CalculateType temp : enumValues)
		{
			if (temp.getValue() == value)
			{
				return temp;
			}
		}
		// Codes with no constant, such as 99 or -5, give TYPE_CALCULATE_NULL.
		return CalculateType.TYPE_CALCULATE_NULL;
	}

	public String getTitle()
	{
		// TYPE_CALCULATE_NULL falls to default and gets the empty title.
		String strTitle = "";
		switch (this)
		{
		case TYPE_CALCULATE_FOUR_POINT:
			strTitle = AppUtils.getString(R.string.main_menu_tools_coord_calculate_4pt);
			break;

		case TYPE_CALCULATE_TWO_POINT_TWO_LINE:
			strTitle = AppUtils.getString(R.string.main_menu_tools_coord_calculate_2pt_2ine);
			break;

		case TYPE_CALCULATE_TWO_POINT_TWO_ANGLE:
			strTitle = AppUtils.getString(R.string.main_menu_tools_coord_calculate_2pt_2angle);
			break;

		case TYPE_CALCULATE_TWO_POINT_LINE_ANGLE:
			strTitle = AppUtils.getString(R.string.main_menu_tools_coord_calculate_2pt_line_angle);
			break;

		case TYPE_CALCULATE_OFFSET_POINT:
			strTitle = AppUtils.getString(R.string.main_menu_tools_coord_calculate_pt_offset);
			break;

		case TYPE_CALCULATE_EQUAL_POINT:
			strTitle = AppUtils.getString(R.string.main_menu_tools_coord_calculate_equal_point);
			break;

		case TYPE_CALCULATE_EXTEND_POINT:
			strTitle = AppUtils.getString(R.string.main_menu_tools_coord_calculate_extend_point);
			break;

		case TYPE_CALCULATE_AVERAGE_POINT:
			strTitle = AppUtils.getString(R.string.string_tools_average);
			break;

		case TYPE_CALCULATE_CIRCLE_CENTER:
			strTitle = AppUtils.getString(R.string.string_tools_circle_center);
			break;

		case TYPE_CALCULATE_FOOT_POINT:
			strTitle = AppUtils.getString(R.string.main_menu_tools_foot_point);
			break;

		case TYPE_CALCULATE_AREA_DIVISION:
			strTitle = AppUtils.getString(R.string.button_cad_tools_area_division_point);
			break;

		case TYPE_CALCULATE_ROAD:
			strTitle = AppUtils.getString(R.string.title_road_measure);
			break;

		case TYPE_CALCULATE_IMAGE:
			strTitle = AppUtils.getString(R.string.title_road_measure);
			break;

		default:
			break;
		}

		return strTitle;
	}

	public int getValue()
	{
		return value;
	}

}
