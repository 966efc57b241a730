/*
 * Shows a centred single-field input dialog whose title, initial text, unit, input type,
 * empty-input rule and optional numeric range all travel through the fragment arguments Bundle
 * filled by the static showDialog overloads. initDialog reads those arguments once the view exists
 * and wires the confirm button, the clear icon and the focus and text listeners. Confirm checks
 * emptiness first, then the range through checkValidMaxMinParams, and hands the text to
 * ConfirmListener only if it differs from the initial value. onStart sizes the window to four
 * fifths of the screen width and opens the soft keyboard after a short delay.
 */
package com.qx.wz.sdk.tile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.qx.wz.sdk.R;
import com.qx.wz.sdk.interfaces.TextWatcherImpl;
import com.qx.wz.sdk.util.AppToast;
import com.qx.wz.sdk.util.KeyboardUtils;
import com.qx.wz.sdk.util.ScreenUtil;
import com.qx.wz.sdk.util.StrParserUtil;
import com.qx.wz.xutils.ObjectUtil;

public class InputDialog extends DialogFragment {

    /**
     * Argument keys shared by showDialog, which writes the Bundle, and initDialog, which reads it.
     */
    public static String KEY_TITLE = "key_title";
    public static String KEY_INPUT = "key_input";
    public static String KEY_UNIT = "key_unit";
    public static String KEY_INPUT_TYPE = "key_input_type"; //输入类型，-1表示不设置
    public static String KEY_MAX_VALUE = "key_max_value";
    public static String KEY_MIN_VALUE = "KEY_min_value";
    public static String KEY_ALLOW_EMPTY = "key_allow_empty";

    /**
     * Both stay 0 when the caller gave no range, and 0 for both turns the range check off.
     */
    private double maxValue;
    private double minValue;

    public interface ConfirmListener {
        void onClick(String text);
    }

    private ImageView mIvDel;
    private EditText ditInput;
    private TextView ditUnit;
    private TextView ditTitle;
    private TextView ditBtConfirm;
    private ConfirmListener mConfirmListener;
    /**
     * The initial text, compared on confirm so that an unchanged value is not reported.
     */
    private String lastInput;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.qx_dialog_input_text, container);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is built, for the style and no-frame mode to
        // apply.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.qx_dialog);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDialog(view);
    }

    private void initDialog (View rootView) {
        ditTitle = rootView.findViewById(R.id.dit_title);
        ditUnit = rootView.findViewById(R.id.dit_unit);
        ditInput = rootView.findViewById(R.id.dit_input);
        ditBtConfirm = rootView.findViewById(R.id.dit_bt_confirm);
        mIvDel = rootView.findViewById(R.id.iv_del);
        mIvDel.setVisibility(View.GONE);

        // Assumes arguments were set, as every showDialog overload does; a Bundle without the
        // range keys yields 0.0 for both bounds.
        Bundle bundle = getArguments();
        String title = bundle.getString(KEY_TITLE);
        String input = bundle.getString(KEY_INPUT);
        String unit = bundle.getString(KEY_UNIT);
        boolean isAllowEmpty = bundle.getBoolean(KEY_ALLOW_EMPTY);
        int inputType = bundle.getInt(KEY_INPUT_TYPE);
        minValue = bundle.getDouble(KEY_MIN_VALUE);
        maxValue = bundle.getDouble(KEY_MAX_VALUE);

        lastInput = input;
        ditTitle.setText(title);
        ditUnit.setText(unit);
        ditInput.setText(input);
        // -1 keeps whatever input type the layout declares.
        if(inputType != -1)
        ditInput.setInputType(inputType);

        ditBtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, confirm only closes the dialog and does no validation.
                if(ObjectUtil.nonNull(mConfirmListener)) {
                    String text = ditInput.getText().toString();
                    // Empty text is rejected with a toast unless empty input was allowed; a
                    // rejected or out-of-range value leaves the dialog open for correction.
                    if(isAllowEmpty || !TextUtils.isEmpty(text)) {
                        if (checkValidMaxMinParams(text)) {
                            //如果两次输入的相同，则不回调数据
                            if(!text.equals(lastInput)){
                                mConfirmListener.onClick(ditInput.getText().toString());
                            }
                            // dismissAllowingStateLoss does not pass through the overridden
                            // dismiss, so the keyboard is hidden here first.
                            KeyboardUtils.hideSoftInput(ditInput);
                            InputDialog.this.dismissAllowingStateLoss();
                        }
                    } else {
                        AppToast.showToast(getContext(), "输入错误");
                    }
                } else {
                    KeyboardUtils.hideSoftInput(ditInput);
                    InputDialog.this.dismissAllowingStateLoss();
                }
            }
        });

        ditInput.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field holds text, has focus and is enabled.
                if(ditInput.isEnabled()) {
                    if (s.toString().length() > 0 && ditInput.isFocused() && ditInput.isEnabled()) {
                        mIvDel.setVisibility(View.VISIBLE);
                    } else {
                        mIvDel.setVisibility(View.GONE);
                    }
                }
            }
        });

        ditInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Repeats the visibility rule on focus change, so the icon hides when the field
                // loses focus.
                if (hasFocus && !TextUtils.isEmpty(getInput()) && ditInput.isEnabled()) {
                    mIvDel.setVisibility(View.VISIBLE);
                } else {
                    mIvDel.setVisibility(View.GONE);
                }
            }
        });
        mIvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ditInput.setText("");
            }
        });
    }

    /**
     * Reads the live field, so it is only usable after initDialog has run.
     */
    public String getInput () {
        return ditInput.getText().toString();
    }

    public void setConfirmListener (ConfirmListener listener) {
        mConfirmListener = listener;
    }

    @Override
    public void onStart () {

        //去掉dialogFragment背景保持和代码一样的背景色
        Window window = getDialog().getWindow();
        // A transparent window background lets the layout's own background show.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        //设置宽度
        params.width = ScreenUtil.getScreenWidth(getActivity()) * 4 / 5;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);
        super.onStart();

        // The 100 ms delay shows the keyboard once the window is up, then puts the caret at the
        // end of the text.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(ditInput);
                ditInput.setSelection(ditInput.getText().length());
            }
        }, 100);
    }

    @Override
    public void dismiss() {
        KeyboardUtils.hideSoftInput(ditInput);
        super.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the caller's listener so the fragment no longer holds a reference to it.
        mConfirmListener = null;
    }

    /**
     * Packs every setting into the arguments Bundle and shows the dialog under the tag
     * "InputDialog" only when the context is a FragmentActivity; otherwise the dialog is returned
     * without being shown.
     */
    public static InputDialog showDialog (Context context, String title, String input, int inputType,
                                          String unit, double maxValue,double minValue,
                                          boolean isAllowEmpty, ConfirmListener listener) {
        InputDialog dialog = new InputDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_INPUT, input);
        bundle.putString(KEY_UNIT, unit);
        bundle.putBoolean(KEY_ALLOW_EMPTY, isAllowEmpty);
        bundle.putInt(KEY_INPUT_TYPE, inputType);

        bundle.putDouble(KEY_MAX_VALUE, maxValue);
        bundle.putDouble(KEY_MIN_VALUE, minValue);

        dialog.setArguments(bundle);
        dialog.setConfirmListener(listener);

        if(context != null && context instanceof FragmentActivity){
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "InputDialog");
        }
        return dialog;
    }

    /**
     * Same as the full overload but stores no range, so both bounds read as 0 and any value is
     * accepted.
     */
    public static InputDialog showDialog (Context context, String title, String input, int inputType,
                                          String unit, boolean isAllowEmpty, ConfirmListener listener) {

        InputDialog dialog = new InputDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_INPUT, input);
        bundle.putString(KEY_UNIT, unit);
        bundle.putBoolean(KEY_ALLOW_EMPTY, isAllowEmpty);
        bundle.putInt(KEY_INPUT_TYPE, inputType);
        dialog.setArguments(bundle);
        dialog.setConfirmListener(listener);
        if(context != null && context instanceof FragmentActivity){
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "InputDialog");
        }
        return dialog;
    }

    /**
     * Range-checked variant that forbids empty input.
     */
    public static InputDialog showDialog (Context context, String title, String input, int inputType, String unit,double maxValue,double minValue,  ConfirmListener listener) {
        return showDialog(context, title, input, inputType, unit, maxValue, minValue, false, listener);
    }

    /**
     * Passes -1 so the layout's input type is kept and empty input is refused.
     */
    public static InputDialog showDialog (Context context, String title, String input, String unit, ConfirmListener listener) {
        return showDialog(context, title, input, -1, unit, false, listener);
    }

    public static InputDialog showDialog (Context context, String title, String input, int inputType, String unit, ConfirmListener listener) {
        return showDialog(context, title, input, inputType, unit, false, listener);
    }

    public static InputDialog showDialog (Context context, String title, String input, String unit, boolean allowEmpty, ConfirmListener listener) {
        return showDialog(context, title, input, -1, unit, allowEmpty, listener);
    }

    /**
     * 输入值的检查
     */
    private boolean checkValidMaxMinParams(String text){
        // Returns true when no limits apply, when the value fits, or when the text cannot be
        // parsed. With max 100 and min 0, "150" shows the "不能大于" toast and returns false; with max
        // 0 and min 10, max < min so any text passes; with both 0 there is no check at all.
        if(maxValue == 0 && minValue ==0){
            return true;
        } else {
            if(maxValue < minValue){
                return true;
            } else {
                try {
                    double newVal = StrParserUtil.parserDouble(text);
                    if (newVal > maxValue) {
                        Toast.makeText(getContext(), "数据不能大于" + maxValue + "！", Toast.LENGTH_LONG).show();
                        return false;
                    }
                    if (newVal < minValue) {
                        Toast.makeText(getContext(), "数据不能小于" + minValue + "！", Toast.LENGTH_LONG).show();
                        return false;
                    }
                } catch (NumberFormatException e){
                    // Text that is not a number, such as empty input when allowed, is accepted
                    // rather than blocked here.
                    return true;
                }

            }
        }
        return true;
    }
}
