/*
 * Filters a numeric EditText as the user types, allowing at most mDigits digits after the decimal
 * point, turning a lone "." into "0." and cutting a leading zero that is not followed by "."; each
 * correction writes the text back with setText. The target field and digit count come from the
 * two-argument constructor or from setTextWatcherDigitsImp, and either one also switches the field
 * to signed decimal number input. Only onTextChanged does any work.
 */
package com.qx.wz.sdk.interfaces;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import com.qx.wz.xutils.ObjectUtil;

/**
 * 小数点，有且最多有一个。
 * 小数点后，最多有N位数字
 * 无前导0
 *
 */
public class TextWatcherDigitsImp implements TextWatcher {

    /**
     * Largest number of digits kept after the decimal point; zero keeps the point itself but no
     * digits after it.
     */
    private int mDigits;
    private EditText mEditText;

    public TextWatcherDigitsImp(){
    }

    /**
     * Lets an instance made with the no-argument constructor be bound to a field later; until then
     * mEditText is null and onTextChanged does nothing.
     */
    public void setTextWatcherDigitsImp(EditText editText, int mDigits){
        this.mDigits = mDigits;
        this.mEditText = editText;

        if (ObjectUtil.nonNull(editText)) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                    | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
    }

    public TextWatcherDigitsImp(EditText editText, int digits){
        this.mDigits = digits;
        this.mEditText = editText;

        if (ObjectUtil.nonNull(editText)) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                    | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Empty text or no bound field means there is nothing to correct.
        if(ObjectUtil.isNull(text) || text.length() <= 0 || ObjectUtil.isNull(mEditText)) {
            return;
        }

        // 小数点后，最多有N位数字
        if(text.toString().contains(".")){
            // Counts the characters after the first point: for "12.3456" with mDigits 2, 7 - 1 - 2
            // = 4 > 2, so the text is cut to indexOf(".") + 2 + 1 = 5 characters, giving "12.34",
            // and the caret is moved to its end.
            if (text.length() - 1 - text.toString().indexOf(".") > mDigits) {
                text = text.toString().subSequence(0, text.toString().indexOf(".") + mDigits + 1);
                mEditText.setText(text + "");
                try {
                    mEditText.setSelection(text.length());
                }catch (Exception e){

                }
            }
        }

        // 单独输入小数点时前面补0
        if(text.toString().trim().equals(".")) {
            // A lone "." becomes "0." and the caret goes after both characters.
            text = "0" + text;
            mEditText.setText(text);
            mEditText.setSelection(2);
        }

        // For "05" the second character is not ".", so only "0" is kept; "0.5" passes, and
        // startsWith is tested on the untrimmed text.
        if(text.toString().startsWith("0") &&
                text.toString().trim().length() > 1) {
            if(!text.toString().substring(1, 2).equals(".")) {
                mEditText.setText(text.subSequence(0, 1));
                mEditText.setSelection(1);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
