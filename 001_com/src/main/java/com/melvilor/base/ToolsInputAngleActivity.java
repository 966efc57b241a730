/*
 * The angle entry tool of the tools menu, in its plain form: the base screen with its title.
 */
package com.melvilor.base;

import android.os.Bundle;

public class ToolsInputAngleActivity extends CommonBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("Name");
        setTitleText(name != null ? name : getString(com.example.surveyor.R.string.base_title_input_angle));
    }
}
