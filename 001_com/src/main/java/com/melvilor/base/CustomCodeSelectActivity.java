/*
 * The point-code entry of the survey screens, in its plain form: the code box starts with the
 * screen's current code (extra CodeValue) and OK hands the code back as resultValue.
 */
package com.melvilor.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.surveyor.R;

public class CustomCodeSelectActivity extends CommonBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_code_select);
        setTitleText(getString(R.string.base_title_code_select));
        String code = getIntent().getStringExtra("CodeValue");
        setViewText(R.id.editText_Code, code != null ? code : "");
        setViewClickListener(R.id.button_OK, v -> {
            setResult(Activity.RESULT_OK, new Intent().putExtra("resultValue", getViewText(R.id.editText_Code).trim()));
            finish();
        });
    }
}
