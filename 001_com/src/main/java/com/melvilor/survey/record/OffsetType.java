/*
 * Offset calculation types with integer codes: ANGLE is 0, then DISTANCE 1, PLANE 2 and CYLINDER 3
 * via the shared counter.
 */
package com.melvilor.survey.record;

//坐标点偏移计算类型
public enum OffsetType
{
	TYPE_OFFSET_NULL(-1),

	TYPE_OFFSET_ANGLE(0),

	TYPE_OFFSET_DISTANCE(OffsetTypeCounter.counter++),

	TYPE_OFFSET_PLANE(OffsetTypeCounter.counter++),

	TYPE_OFFSET_CYLINDER(OffsetTypeCounter.counter++),
	;

	private final int value;
	
	private static class OffsetTypeCounter
	{
		private static int counter = 0;
	}

	private OffsetType(int i)
	{
		value = i;
		OffsetTypeCounter.counter = i + 1;
	}

	public int getValue()
	{
		return value;
	}
}
