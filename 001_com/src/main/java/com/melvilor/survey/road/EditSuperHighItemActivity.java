/*
 * Road design superelevation item editor: a screen that RoadSectionSuperHighFragment opens and whose own code is not part of this program. This is
 * its plain form: the base screen with its title.
 */
package com.melvilor.survey.road;

import com.melvilor.base.CommonBaseActivity;

public class EditSuperHighItemActivity extends CommonBaseActivity {
}
