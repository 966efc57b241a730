/*
 * Road design side slope item editor: a screen that RoadSlopeCrossSectionFragment opens and whose own code is not part of this program. This is
 * its plain form: the base screen with its title.
 */
package com.melvilor.survey.road;

import com.melvilor.base.CommonBaseActivity;

public class EditSlopeCrossSectionItemActivity extends CommonBaseActivity {
}
