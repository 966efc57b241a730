/*
 * Numeric codes for kinds of record result data, with lookup from a stored integer back to its
 * constant.
 */
package com.melvilor.survey.record;

//测量结果信息类型
public enum RecordDataType
{
	DATA_TYPE_NULL(-1),

	DATA_TYPE_ELECTRIC_DH(0),

	DATA_TYPE_ELECTRIC_SW(DataTypeCounter.counter++),

	DATA_TYPE_ELECTRIC_CUSTOM(DataTypeCounter.counter++),
	
	DATA_TYPE_ATTRIBUTE_CUSTOM(9),

	DATA_TYPE_PILING_INFO(10),
	;

	private final int value;

	private static class DataTypeCounter
	{
		private static int counter = 0;
	}

	private RecordDataType(int i)
	{
		value = i;
		// Each constructor stores its code plus one in the counter, so a counter++ argument takes
		// the previous code plus one: SW becomes 1 and CUSTOM 2.
		DataTypeCounter.counter = i + 1;
	}

	public static RecordDataType fromValue(int value)
	{
		RecordDataType[] enumValues = RecordDataType.class.getEnumConstants();
		if (value < enumValues.length && value >= 0)
		{
			RecordDataType temp = enumValues[value];
			if (temp.getValue() == value)
			{
				return temp;
			}
		}

		for (RecordDataType temp : enumValues)
		{
			if (temp.getValue() == value)
			{
				return temp;
			}
		}
		return RecordDataType.DATA_TYPE_NULL;
	}

	public int getValue()
	{
		return value;
	}
}
