/*
 * Attribute editor: a screen that the point attribute settings open to add or edit an attribute
 * (SettingAttributeFragment) and whose own code is not part of this program. This is its plain
 * form: the base screen with its title.
 */
package com.melvilor.gis.activity;

import com.melvilor.base.CommonBaseActivity;

public class DicAttributeEditActivity extends CommonBaseActivity {
}
