/*
 * Builds a labelled input row from one layout: a left label, a right InputEditText and a delete
 * icon, set up from the qx_HorizontalItemView attributes. Clicking the row focuses the edit field
 * and opens the soft keyboard. A text watcher and a focus listener both drive the delete icon,
 * which appears when the field is enabled, focused and non-empty, and clears the field when
 * tapped. The input type from XML is kept in mInputType and applied again after
 * setTvRightTextDigits attaches its decimal-digit watcher. getInput and getDouble read the entered
 * value back.
 */
package com.qx.wz.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qx.wz.sdk.R;
import com.qx.wz.sdk.interfaces.TextWatcherDigitsImp;
import com.qx.wz.sdk.interfaces.TextWatcherImpl;
import com.qx.wz.sdk.util.StrParserUtil;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;

public class HorizontalTextView extends RelativeLayout {

    /**
     * Input-type code read from hiv_inputtype; 0 means none was given, and it also stays 0 when
     * the view is built without attrs, so later setInputType(mInputType) calls then change
     * nothing.
     */
    private int mInputType;
    private RTextView mTvLeftText;
    private InputEditText mTvRightText;
    private ImageView mIvDel;
    /**
     * Created lazily by getTextWatcherDigitsImp so one instance is reused across
     * setTvRightTextDigits calls.
     */
    private TextWatcherDigitsImp mTextWatcherDigitsImp;

    public HorizontalTextView(Context context) {
        super(context);
        init(context, null);
    }

    public HorizontalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HorizontalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflates with this as root, so the three children looked up below are attached to this
        // RelativeLayout.
        View.inflate(context, R.layout.qx_view_horizontal_textview, this);
        mTvLeftText = findViewById(R.id.tv_left_text);
        mTvRightText = findViewById(R.id.tv_right_text);
        mIvDel = findViewById(R.id.iv_del);

        // Without attrs the attribute block is skipped, but mIvDel is still hidden and every
        // listener below is still attached.
        if (ObjectUtil.nonNull(attrs)) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.qx_HorizontalItemView);
        if (ObjectUtil.isNull(typedArray)) return;
        String leftText = typedArray.getString(R.styleable.qx_HorizontalItemView_hiv_left_text);
        String rightText = typedArray.getString(R.styleable.qx_HorizontalItemView_hiv_right_text);
        String rightHintText = typedArray.getString(R.styleable.qx_HorizontalItemView_hiv_right_hint_text);
        int leftTextColor = typedArray.getColor(R.styleable.qx_HorizontalItemView_hiv_left_text_color, getResources().getColor(R.color.qx_gray_333333));
        int rightTextColor = typedArray.getColor(R.styleable.qx_HorizontalItemView_hiv_right_text_color, getResources().getColor(R.color.qx_gray_333333));
        int rightHintTextColor = typedArray.getColor(R.styleable.qx_HorizontalItemView_hiv_right_hint_text_color, getResources().getColor(R.color.qx_gray_333333));
        // getDimension returns pixels and the size is later applied with COMPLEX_UNIT_PX, so an
        // unset size gives 14 px, not 14 sp.
        float leftTextSize = typedArray.getDimension(R.styleable.qx_HorizontalItemView_hiv_left_text_size, 14);
        float rightTextsize = typedArray.getDimension(R.styleable.qx_HorizontalItemView_hiv_right_text_size, 14);
        // Default gravity right-aligns the input and centres it vertically.
        int rightGravity = typedArray.getInteger(R.styleable.qx_HorizontalItemView_hiv_right_gravity, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        int leftTvVisibility = typedArray.getInteger(R.styleable.qx_HorizontalItemView_hiv_left_visibility, VISIBLE);
        mInputType = typedArray.getInteger(R.styleable.qx_HorizontalItemView_hiv_inputtype, 0);
        typedArray.recycle();

        if (ObjectUtil.nonNull(mTvLeftText)) {
            if (StringUtil.isNotBlank(leftText)) {
                mTvLeftText.setText(leftText);
            } else {
                mTvLeftText.setText("");
            }
            // A colour of 0 (fully transparent) is treated as unset and skipped, so a transparent
            // colour attribute cannot be applied; a size of 0 is skipped the same way.
            if (0 != leftTextColor)
                mTvLeftText.setTextColor(leftTextColor);
            if (0 != leftTextSize)
                mTvLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
            mTvLeftText.setVisibility(leftTvVisibility);
        }

        if (ObjectUtil.nonNull(mTvRightText)) {
            if (StringUtil.isNotBlank(rightText)) {
                // These String calls reach InputEditText.setText(String), so whichever runs first
                // becomes the field's original value for getTextValue.
                mTvRightText.setText(rightText);
            } else {
                mTvRightText.setText("");
                // The hint is applied only when no right text is given.
                if (StringUtil.isNotBlank(rightHintText))
                    mTvRightText.setHint(rightHintText);
            }
            if (0 != rightTextColor) {
                mTvRightText.setTextColor(rightTextColor);
            }
            if (0 != rightTextsize) {
                mTvRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextsize);
            }
            if (0 != rightHintTextColor) {
                mTvRightText.setHintTextColor(rightHintTextColor);
            }
            // Only a code equal to one of the InputType resource values changes the keyboard type;
            // see setInputType.
            if (0 != mInputType)
                setInputType(mInputType);
            if (0 != rightGravity)
                mTvRightText.setGravity(rightGravity);
        }
        }
        // Hidden at start; the watcher and focus listener below decide when it appears.
        mIvDel.setVisibility(View.GONE);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the cursor to the end of the current text before focusing, then asks the
                // input method to show the keyboard for the field.
                mTvRightText.setSelection(mTvRightText.getText().length());
                mTvRightText.setFocusable(true);
                mTvRightText.setFocusableInTouchMode(true);
                mTvRightText.requestFocus();
                InputMethodManager imm = (InputMethodManager) mTvRightText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mTvRightText, 0);
            }
        });

        mTvRightText.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void afterTextChanged(Editable s) {
                // While the field is disabled the icon keeps its current visibility; otherwise it
                // shows for non-empty focused text and hides in every other case.
                if (mTvRightText.isEnabled()) {
                    if (s.toString().length() > 0 && mTvRightText.isFocused() && mTvRightText.isEnabled()) {
                        mIvDel.setVisibility(VISIBLE);
                    } else {
                        mIvDel.setVisibility(GONE);
                    }
                }
            }
        });
        mTvRightText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Handles focus changes without typing, so tapping back into a field that already
                // holds text shows the icon.
                if (hasFocus && !TextUtils.isEmpty(getInput()) && mTvRightText.isEnabled()) {
                    mIvDel.setVisibility(VISIBLE);
                } else {
                    mIvDel.setVisibility(GONE);
                }
            }
        });
        mIvDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the String overload and fires the watcher above, which
                // hides the icon because the length is now 0.
                mTvRightText.setText("");
            }
        });
    }

    public void setInputType(int inputType) {
        // Each code is read from an integer resource on every call; a value matching none of the
        // three leaves the current input type unchanged.
        if (inputType == InputType.DECIMAL_NUMBER.getCode(this.getContext())) {
            mTvRightText.setInputType(android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL | android.text.InputType.TYPE_CLASS_NUMBER);
        } else if (inputType == InputType.DECIMAL_NUMBER_SIGNE.getCode(this.getContext())) {
            mTvRightText.setInputType(android.text.InputType.TYPE_NUMBER_FLAG_SIGNED | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL | android.text.InputType.TYPE_CLASS_NUMBER);
        } else if (inputType == InputType.TEXT.getCode(this.getContext())) {
            mTvRightText.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
        }
    }

    public void setTvLeftText(String text) {
        if (ObjectUtil.nonNull(mTvLeftText)) {
            // Blank text, as judged by StringUtil.isNotBlank, is replaced by an empty string.
            if (StringUtil.isNotBlank(text)) {
                mTvLeftText.setText(text);
            } else {
                mTvLeftText.setText("");
            }
        }
    }

    public void setTvRightText(String text) {
        if (ObjectUtil.nonNull(mTvRightText)) {
            if (StringUtil.isNotBlank(text)) {
                mTvRightText.setText(text);
            } else {
                mTvRightText.setText("");
            }
        }
    }

    public RTextView getTvLeftText() {
        return mTvLeftText;
    }

    public InputEditText getTvRightText() {
        return mTvRightText;
    }

    /**
     * 设置小数点位数
     *
     * @param tvRightTextDigits 小数点位数
     */
    public void setTvRightTextDigits(int tvRightTextDigits) {
        if (ObjectUtil.nonNull(mTvRightText)) {
            // A single shared watcher is configured, and it is removed and added again on every
            // call, so it stays registered once.
            getTextWatcherDigitsImp().setTextWatcherDigitsImp(mTvRightText, tvRightTextDigits);
            mTvRightText.removeTextChangedListener(getTextWatcherDigitsImp());
            mTvRightText.addTextChangedListener(getTextWatcherDigitsImp());
        }
        // Applies the XML input type again after the watcher is attached; with mInputType 0
        // nothing changes.
        setInputType(mInputType);
    }

    public void setEnable(boolean enable) {
        if (ObjectUtil.isNull(mTvRightText)) return;
        mTvRightText.setEnabled(enable);
        mTvRightText.setFocusable(enable);
        mTvRightText.setFocusableInTouchMode(enable);
        mTvRightText.setCursorVisible(enable);
        if (enable) {
            // Enabling also enables this layout and moves focus into the field, which through the
            // focus listener can show the delete icon if text is present.
            setEnabled(enable);
            setFocusable(enable);
            mTvRightText.requestFocus();
        } else {
            // Disabling also disables this layout, so row clicks stop. Enabling re-enables
            // the layout.
            setEnabled(enable);
            setFocusable(enable);
            setFocusableInTouchMode(enable);
        }
    }

    private TextWatcherDigitsImp getTextWatcherDigitsImp() {
        if (ObjectUtil.isNull(mTextWatcherDigitsImp)) {
            mTextWatcherDigitsImp = new TextWatcherDigitsImp();
        }
        return mTextWatcherDigitsImp;
    }

    public String getInput() {
        // Reads the live text rather than InputEditText.getTextValue, so it reflects every edit.
        return mTvRightText.getText().toString();
    }

    public void setInput(String input) {
        if (mTvRightText != null) {
            mTvRightText.setText(input);
        }
    }

    public double getDouble() {
        String data = getInput();
        // Empty text yields 0 without parsing; otherwise parserDouble is called with 0.0 as its
        // default value.
        return (null == data || data.isEmpty()) ? 0 : StrParserUtil.parserDouble(data, 0.0);
    }

    /**
     * 输入类型枚举
     */
    public enum InputType {

        /**
         * Each constant stores an integer resource id, not the code itself; getCode resolves it
         * against the given context.
         */
        DECIMAL_NUMBER(R.integer.qx_decimalnumber, "正数含小数点位数"),
        DECIMAL_NUMBER_SIGNE(R.integer.qx_decimalnumbersigne, "负数含小数点位数"),
        TEXT(R.integer.qx_text, "文本类型");

        private int code;
        private String desc;

        InputType(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public int getCode(Context context) {
            return context.getResources().getInteger(code);
        }

        /**
         * Takes a resource id, since getCode passes code to getInteger; enum constants are shared,
         * so the change affects every user.
         */
        public void setCode(int code) {
            this.code = code;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        @Override
        public String
        toString() {
            // Prints the stored resource id rather than the resolved code.
            return "InputType{" + "code=" + code + ", desc='" + desc + '\'' + '}';
        }
    }
}
