/*
 * Attribute editor: the point attribute settings (SettingAttributeFragment) open it to add an
 * attribute (request 196) and to edit one (request 225, "EditMode", with the attribute's "AttrType",
 * "ValueBytes" and its row in "Position"). The attribute's type is chosen when it is added and kept
 * when it is edited; its name is entered. OK returns 998 with "AttrType", "ValueBytes" (the other
 * settings of an edited attribute kept) and "Position"; Next does the same with "NextItem", so the
 * fragment opens the editor again for the next attribute.
 */
package com.melvilor.gis.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.example.surveyor.R;
import com.melvilor.base.CommonBaseActivity;

import app.gis.data.layertable.AttributeTypeMapper;
import app.gis.layertable.library.AttributeStyle;
import app.gis.layertable.library.EntityAttribute;

public class DicAttributeEditActivity extends CommonBaseActivity {

    /** The styles' names, in AttributeStyle order. */
    private static final int[] STYLE_NAMES = {R.string.string_attribute_style_text, R.string.string_attribute_style_int,
            R.string.string_attribute_style_double, R.string.string_attribute_style_datetime,
            R.string.string_attribute_style_file, R.string.string_attribute_style_check};

    /** The attribute being edited, null when one is added. */
    private EntityAttribute editing;
    private Spinner typeSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dic_attribute_edit);
        String[] names = new String[STYLE_NAMES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = getString(STYLE_NAMES[i]);
        }
        typeSpinner = findViewById(R.id.spinner_Type);
        typeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names));
        if (getIntent().getBooleanExtra("EditMode", false)) {
            editing = (EntityAttribute) AttributeTypeMapper.forType(getIntent().getIntExtra("AttrType", 0)).createItem();
            editing.setValueBytes(getIntent().getByteArrayExtra("ValueBytes"));
            typeSpinner.setSelection(editing.getStyle().getCode());
            typeSpinner.setEnabled(false);
            setViewText(R.id.editText_Name, editing.getName());
            setViewVisibility(R.id.button_Next, View.GONE);
        }
        setViewClickListener(R.id.button_OK, v -> returnAttribute(false));
        setViewClickListener(R.id.button_Next, v -> returnAttribute(true));
    }

    private void returnAttribute(boolean next) {
        if (isViewTextEmpty(R.id.editText_Name)) {
            showToast(R.string.string_prompt_input_name_null);
            return;
        }
        EntityAttribute attribute = editing != null ? editing
                : EntityAttribute.create(AttributeStyle.fromCode(typeSpinner.getSelectedItemPosition()));
        attribute.setName(getViewText(R.id.editText_Name).trim());
        setResult(998, new Intent().putExtra("AttrType", attribute.getStyle().getCode())
                .putExtra("ValueBytes", attribute.getValueBytes())
                .putExtra("Position", getIntent().getIntExtra("Position", -1))
                .putExtra("NextItem", next));
        finish();
    }
}
