/*
 * GIS entity details: a screen that the layer's entity list opens (GisEntityLibraryFragment.showDetail)
 * and whose own code is not part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.gis.activity;

import com.melvilor.base.CommonBaseActivity;

public class GisEntityItemDetailActivity extends CommonBaseActivity {
}
