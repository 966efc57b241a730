/*
 * Base of the app's fragments (setting pages, list pages). rootView is the view the subclass
 * inflates; the view helpers of CommonBaseActivity work on it by id. A page of a settings screen
 * loads its values in loadSettings, checks them in isValid and writes them in applySettings.
 */
package com.melvilor.base;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.melvilor.base.widget.CustomInputView;

public class CommonV4Fragment extends Fragment {

    protected View rootView;

    protected CustomInputView customInputView;

    public String getTitle() {
        return "";
    }

    public void loadSettings() {
    }

    public boolean canSaveSettings() {
        return isValid();
    }

    public boolean applySettings() {
        return true;
    }

    public boolean isValid() {
        return true;
    }

    public void refreshView() {
    }

    public void resetPendingState() {
    }

    /** The input box of the host screen that this page may fill (code, search). */
    public void setCustomInputView(CustomInputView customInputView) {
        this.customInputView = customInputView;
    }

    /** Takes the host screen's input view; a page overrides this to bind its fields to it. */
    public void bindInputView(CustomInputView inputView) {
        setCustomInputView(inputView);
    }

    /** Shows the input view while the field of that id has the focus. */
    public void bindInputView(int id, CustomInputView inputView) {
        CommonBaseActivity.bindInputView(findViewById(id), inputView);
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    /** The fragment whose onActivityResult receives the result of a screen this page opens. */
    public Fragment getRequestFragment() {
        return this;
    }

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public void setViewText(int id, String text) {
        CommonBaseActivity.setText(findViewById(id), text);
    }

    public String getViewText(int id) {
        return CommonBaseActivity.getText(findViewById(id));
    }

    public int getViewIntValue(int id) {
        return NumberParser.parseInt(getViewText(id));
    }

    public double getViewDoubleValue(int id) {
        return NumberParser.parseDouble(getViewText(id));
    }

    public void setViewDoubleValue(int id, double value, int decimals) {
        setViewText(id, StringUtils.formatDouble(value, decimals));
    }

    public void setLengthValue(int id, double meters) {
        setViewText(id, CommonBaseActivity.lengthText(meters));
    }

    public double getLengthValue(int id) {
        return com.melvilor.project.ProjectManager2.getInstance().getLengthUnit().parseToMeters(getViewText(id));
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
        CommonBaseActivity.setChecked(findViewById(id), checked);
    }

    public boolean isViewChecked(int id) {
        return CommonBaseActivity.isChecked(findViewById(id));
    }

    public void setViewClickListener(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void showToast(String text) {
        if (getContext() != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showWaiting(boolean show) {
        if (getActivity() instanceof CommonBaseActivity) {
            ((CommonBaseActivity) getActivity()).showWaiting(show);
        }
    }
}
