/*
 * Share: a screen that the point library and the WMS settings open to share a list, and whose own
 * code is not part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.cloud;

import com.melvilor.base.CommonBaseActivity;

public class ShareDataUploadActivity extends CommonBaseActivity {
}
