/*
 * WMS server management: a screen that AddWmsServerActivity opens to pick a stored server and whose
 * own code is not part of this program. This is its plain form: the base screen.
 */
package com.melvilor.layer.wms;

import com.melvilor.base.CommonBaseActivity;

public class WmsServerManageActivity extends CommonBaseActivity {
}
