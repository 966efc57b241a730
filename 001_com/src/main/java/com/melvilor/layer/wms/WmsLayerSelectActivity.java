/*
 * WMS layer selection: a screen that the WMS settings open (add: request 196, edit: 225) and whose
 * own code is not part of this program. This is its plain form: the base screen, holding the
 * client of the server that AddWmsServerActivity last read.
 */
package com.melvilor.layer.wms;

import com.melvilor.base.CommonBaseActivity;

public class WmsLayerSelectActivity extends CommonBaseActivity {
    public static WmsClient wmsClient;
}
