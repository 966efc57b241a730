/*
 * Both methods look up the input method service through the field's own context and do nothing
 * when that service is unavailable.
 */
package com.qx.wz.sdk.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Shows and hides the soft keyboard for an input field. */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void showSoftInput(EditText editText) {
        // Focus is requested first because the input method serves the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags of 0 hide the keyboard however it was opened, unlike HIDE_IMPLICIT_ONLY.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
