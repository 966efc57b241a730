/*
 * Calculated point edit: a screen that the point library opens to edit a point that a tool computed (PointCommonFragment)
 * and whose own code is not part of this program. This is its plain form: the base screen with its
 * title; the point comes in editingPoint.
 */
package com.melvilor.tools;

import com.melvilor.base.CommonBaseActivity;
import com.melvilor.survey.record.PointRecord;

public class ToolsCalculatePointSaveActivity extends CommonBaseActivity {

    /** The point being edited, handed over by the opener. */
    public static PointRecord editingPoint = null;
}
