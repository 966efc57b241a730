/*
 * Base of the app's screens. It keeps AppUtils' current activity pointing at the screen in front,
 * shows a screen as a dialog-sized window when isDialogStyle says so, and gives the subclasses
 * short helpers that reach a view by its id: text, numbers, lengths in the project's unit,
 * visibility, checked and enabled states, click listeners, toasts, messages and a waiting state.
 * The same helpers work on the Custom* layouts of base.widget, which carry their own text.
 */
package com.melvilor.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.melvilor.base.widget.CustomAngleEditTextLayout;
import com.melvilor.base.widget.CustomCheckButton;
import com.melvilor.base.widget.CustomInputView;
import com.melvilor.base.widget.TextHolder;
import com.melvilor.project.ProjectManager2;
import com.melvilor.software.settings.SystemConfig;

public class CommonBaseActivity extends AppCompatActivity {

    private ProgressDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setCurrentActivity(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && (!isTitleVisible() || isDialogStyle())) {
            actionBar.hide();
        }
        if (isDialogStyle()) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        showWaiting(false);
        if (AppUtils.currentActivity == this) {
            AppUtils.setCurrentActivity(null);
        }
        super.onDestroy();
    }

    /** A screen that returns true is shown as a window 90% of the screen wide, without title bar. */
    /** The back key's own action on a screen: true when the screen handled it and stays. */
    protected boolean onBackKeyAction() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!onBackKeyAction()) {
            super.onBackPressed();
        }
    }

    public boolean isDialogStyle() {
        return false;
    }

    public boolean isTitleVisible() {
        return true;
    }

    public void setTitleText(String text) {
        setTitle(text);
    }

    /** Puts a point's east field before its north field when the project shows east first. */
    public void arrangeNorthEastViews(int northId, int eastId) {
        View north = findViewById(northId);
        View east = findViewById(eastId);
        if (SystemConfig.getInstance().isDisplayNorthFirstEnabled() || north == null || east == null
                || north.getParent() != east.getParent()) {
            return;
        }
        ViewGroup parent = (ViewGroup) north.getParent();
        int northIndex = parent.indexOfChild(north);
        if (northIndex < parent.indexOfChild(east)) {
            parent.removeView(east);
            parent.addView(east, northIndex);
        }
    }

    public void setViewText(int id, String text) {
        setText(findViewById(id), text);
    }

    /** Shows the text; with toEnd an edit field's cursor goes after it, ready for typing on. */
    public void setViewText(int id, String text, boolean toEnd) {
        setViewText(id, text);
        View view = findViewById(id);
        if (toEnd && view instanceof EditText) {
            ((EditText) view).setSelection(((EditText) view).length());
        }
    }

    public String getViewText(int id) {
        return getText(findViewById(id));
    }

    public boolean isViewTextEmpty(int id) {
        return getViewText(id).trim().isEmpty();
    }

    /** Shows the value with the given number of decimals. */
    public void setViewDoubleValue(int id, double value, int decimals) {
        setViewText(id, StringUtils.formatDouble(value, decimals));
    }

    public double getViewDoubleValue(int id) {
        return NumberParser.parseDouble(getViewText(id));
    }

    public int getViewIntValue(int id) {
        return NumberParser.parseInt(getViewText(id));
    }

    /** Shows a length held in meters in the open project's unit. */
    public void setLengthValue(int id, double meters) {
        setViewText(id, lengthText(meters));
    }

    /** Reads a length typed in the open project's unit and gives it in meters. */
    public double getLengthValue(int id) {
        return ProjectManager2.getInstance().getLengthUnit().parseToMeters(getViewText(id));
    }

    public void setViewVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public int getViewVisibility(int id) {
        View view = findViewById(id);
        return view == null ? View.GONE : view.getVisibility();
    }

    public void setViewEnabled(int id, boolean enabled) {
        View view = findViewById(id);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public void setViewChecked(int id, boolean checked) {
        setChecked(findViewById(id), checked);
    }

    public boolean isViewChecked(int id) {
        return isChecked(findViewById(id));
    }

    /** An angle box's value in decimal degrees. */
    public double getAngleValue(int id) {
        return ((CustomAngleEditTextLayout) findViewById(id)).getValue();
    }

    public void setAngleValue(int id, double degrees) {
        ((CustomAngleEditTextLayout) findViewById(id)).setValue(degrees);
    }

    public void focusEditText(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.requestFocus();
        }
    }

    /** Puts the east field before the north one when the settings show east first. */
    public void adjustCoordinateOrder(int northId, int eastId) {
        View north = findViewById(northId);
        View east = findViewById(eastId);
        if (north == null || east == null || north.getParent() != east.getParent()
                || SystemConfig.getInstance().isDisplayNorthFirstEnabled()) {
            return;
        }
        ViewGroup parent = (ViewGroup) north.getParent();
        int northIndex = parent.indexOfChild(north);
        if (northIndex < parent.indexOfChild(east)) {
            parent.removeView(east);
            parent.addView(east, northIndex);
        }
    }

    /** Shows the screen's custom input view while the field of that id has the focus. */
    public void bindInputView(int id, CustomInputView inputView) {
        bindInputView(findViewById(id), inputView);
    }

    static void bindInputView(View field, CustomInputView inputView) {
        if (field == null || inputView == null) {
            return;
        }
        field.setOnFocusChangeListener((v, hasFocus) -> inputView.setVisibility(hasFocus ? View.VISIBLE : View.GONE));
    }

    public void setViewClickListener(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    /** A message box with one OK button. */
    public void showMessage(String text) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }

    public void showMessage(int resId) {
        showMessage(getString(resId));
    }

    /** Shows or hides a modal waiting dialog while a command or a load runs. */
    public void showWaiting(boolean show) {
        if (show) {
            if (waitingDialog == null) {
                waitingDialog = new ProgressDialog(this);
                waitingDialog.setCancelable(false);
                waitingDialog.setMessage("...");
            }
            if (!isFinishing()) {
                waitingDialog.show();
            }
        } else if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    static String lengthText(double meters) {
        UnitType unit = ProjectManager2.getInstance().getLengthUnit();
        // SystemConfig's default distance decimals; SystemConfig itself waits for its device classes
        return StringUtils.formatDouble(unit.convertFromMeters(meters), 3);
    }

    static void setText(View view, String text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        } else if (view instanceof TextHolder) {
            ((TextHolder) view).setText(text);
        }
    }

    static String getText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        } else if (view instanceof TextHolder) {
            return ((TextHolder) view).getText();
        }
        return "";
    }

    static void setChecked(View view, boolean checked) {
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setChecked(checked);
        } else if (view instanceof CustomCheckButton) {
            ((CustomCheckButton) view).setChecked(checked);
        }
    }

    static boolean isChecked(View view) {
        if (view instanceof CompoundButton) {
            return ((CompoundButton) view).isChecked();
        } else if (view instanceof CustomCheckButton) {
            return ((CustomCheckButton) view).isChecked();
        }
        return false;
    }
}
