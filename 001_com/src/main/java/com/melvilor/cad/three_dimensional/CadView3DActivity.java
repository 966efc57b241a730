/*
 * 3D view: a screen that the survey screens' function menu opens (MenuActionDispatcher.handleFunction) and whose
 * own code is not part of this program. This is its plain form: the base screen with its title.
 */
package com.melvilor.cad.three_dimensional;

import com.melvilor.base.CommonBaseActivity;

public class CadView3DActivity extends CommonBaseActivity {
}
