/*
 * Extends EditText to remember the first String passed to setText(String) and to tell whether the
 * text has since changed. The first call stores originValue and adds a watcher that keeps the live
 * Editable in changedEditable. getTextValue returns originValue while the text still equals it,
 * and the current text otherwise.
 */
package com.qx.wz.sdk.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.qx.wz.sdk.interfaces.TextWatcherImpl;
import com.qx.wz.xutils.ObjectUtil;

public class InputEditText extends EditText {

    private String originValue;
    private Editable changedEditable;
    /**
     * Cleared by the first setText(String) call, so the watcher is added once.
     */
    private boolean isFirstCome = true;

    public InputEditText(Context context) {
        super(context);
    }

    public InputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public InputEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public String getTextValue() {
        if (ObjectUtil.nonNull(changedEditable)) {
            return changedEditable.toString().equals(originValue) ? originValue : changedEditable.toString();
        }
        // Null if setText(String) was never called.
        return originValue;
    }

    /**
     * Overloads rather than overrides setText(CharSequence); only callers passing a String-typed
     * argument reach it.
     */
    public void setText(String value) {
        if (isFirstCome) {
            originValue = value;
            isFirstCome = false;
            super.setText(originValue);
            // Added after super.setText, so the initial value is not recorded as a change.
            addTextChangedListener(new TextWatcherImpl() {
                @Override
                public void afterTextChanged(Editable s) {
                    changedEditable = s;
                }
            });
        } else {
            super.setText(value);
        }
    }
}
