/*
 * Road design widening item editor: a screen that RoadSectionSuperWidenFragment opens and whose own code is not part of this program. This is
 * its plain form: the base screen with its title.
 */
package com.melvilor.survey.road;

import com.melvilor.base.CommonBaseActivity;

public class EditSuperWidenItemActivity extends CommonBaseActivity {
}
