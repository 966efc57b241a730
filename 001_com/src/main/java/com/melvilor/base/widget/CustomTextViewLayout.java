/*
 * A labelled value row of the setting screens: the label (android:text in the layout), the value
 * (android:hint, android:inputType) and a unit after it. When preset values are set, a tap on the
 * arrow offers them. Lengths are typed in the open project's unit: getUnitDoubleValue gives
 * meters, setUnitDoubleValue shows meters in that unit. The label and value attributes are read
 * with Styleables.viewAttrs.
 */
package com.melvilor.base.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.survey.styleable.Styleables;
import com.melvilor.base.NumberParser;
import com.melvilor.base.StringUtils;
import com.melvilor.project.ProjectManager2;

import java.util.ArrayList;

public class CustomTextViewLayout extends LinearLayout implements TextHolder {

    protected final TextView labelView;
    protected final EditText valueView;
    protected final TextView unitView;
    protected final TextView arrowView;
    protected final ArrayList<String> items = new ArrayList<>();

    public CustomTextViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        labelView = new TextView(context);
        valueView = new EditText(context);
        unitView = new TextView(context);
        arrowView = new TextView(context);
        arrowView.setText(" \u25bc ");
        arrowView.setVisibility(GONE);
        arrowView.setOnClickListener(v -> chooseItem());
        unitView.setVisibility(GONE);
        addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
        addView(unitView);
        addView(arrowView);
        // viewAttrs: enabled, textSize, checked, text, hint, maxLines, singleLine, maxLength, inputType
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.viewAttrs);
        labelView.setText(a.getText(3));
        valueView.setHint(a.getText(4));
        int inputType = a.getInt(8, 0);
        if (inputType != 0) {
            valueView.setInputType(inputType);
        }
        setEnabled(a.getBoolean(0, true));
        a.recycle();
        setEditable(false);
    }

    /**
     * The id of the view whose picker screen returned with this request code: screens start a
     * view's picker with the view's id as the request code.
     */
    public static int getViewIdFromRequestCode(int requestCode) {
        return requestCode;
    }

    public void setTitle(String title) {
        labelView.setText(title);
    }

    protected void setEditable(boolean editable) {
        valueView.setFocusable(editable);
        valueView.setFocusableInTouchMode(editable);
        valueView.setCursorVisible(editable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        valueView.setEnabled(enabled);
        arrowView.setEnabled(enabled);
    }

    @Override
    public void setText(String text) {
        valueView.setText(text);
    }

    @Override
    public String getText() {
        return valueView.getText().toString();
    }

    public void setHint(String hint) {
        valueView.setHint(hint);
    }

    public void setKeyListener(KeyListener listener) {
        valueView.setKeyListener(listener);
    }

    public double getDoubleValue() {
        return NumberParser.parseDouble(getText());
    }

    public int getIntValue() {
        return NumberParser.parseInt(getText());
    }

    public void setDoubleValue(double value, int decimals) {
        setText(StringUtils.formatDouble(value, decimals));
    }

    /** The typed length, in the project's unit, as meters. */
    public double getUnitDoubleValue() {
        return ProjectManager2.getInstance().getLengthUnit().parseToMeters(getText());
    }

    /** Shows a length in meters in the project's unit. */
    public void setUnitDoubleValue(double meters) {
        setText(StringUtils.formatDouble(ProjectManager2.getInstance().getLengthUnit().convertFromMeters(meters)));
    }

    public void setUnit(String unit) {
        unitView.setText(unit);
        unitView.setVisibility(unit == null || unit.isEmpty() ? GONE : VISIBLE);
    }

    /** Shows (or hides) the project's length unit after the value. */
    public void setUnitVisible(boolean visible) {
        setUnit(visible ? ProjectManager2.getInstance().getLengthUnit().getSymbol() : "");
    }

    public void addItem(String item) {
        items.add(item);
        arrowView.setVisibility(VISIBLE);
    }

    public void addItems(String[] values) {
        for (String item : values) {
            addItem(item);
        }
    }

    public void setItems(String[] values) {
        clearItems();
        addItems(values);
    }

    public void clearItems() {
        items.clear();
        arrowView.setVisibility(GONE);
    }

    private void chooseItem() {
        if (items.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(getContext()).setTitle(labelView.getText())
                .setItems(items.toArray(new String[0]), (d, which) -> setText(items.get(which))).show();
    }
}
