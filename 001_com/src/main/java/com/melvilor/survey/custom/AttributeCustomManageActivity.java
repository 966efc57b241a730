/*
 * Custom attribute lists: a screen that the point attribute settings open to load a saved list
 * (SettingAttributeFragment) and whose own code is not part of this program. This is its plain
 * form: the base screen with its title.
 */
package com.melvilor.survey.custom;

import com.melvilor.base.CommonBaseActivity;

public class AttributeCustomManageActivity extends CommonBaseActivity {
}
