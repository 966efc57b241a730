/*
 * Provides an angle entry field: an EditText with a delete icon, inflated into a RelativeLayout,
 * whose text AngleWidgetUtil converts between an input form and a system form according to mType.
 * Gaining focus turns the text into the input form and losing focus turns it back into the system
 * form, so the user edits one form and sees the other. While the field is focused and enabled,
 * each edit is converted to degrees and checked against min and max. Text outside that range is
 * replaced by the last accepted text, kept in preInputText. The limits come from AngleWidgetUtil
 * for mType, at construction and on setType, or directly from setLimit.
 */
package com.qx.wz.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qx.wz.sdk.R;
import com.qx.wz.sdk.interfaces.TextWatcherDigitsImp;
import com.qx.wz.sdk.interfaces.TextWatcherImpl;
import com.qx.wz.sdk.util.AngleWidgetUtil;
import com.qx.wz.sdk.util.DFUtil;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;

public class AngleInputView extends RelativeLayout {

    private EditText mTvRightText;
    private boolean mShowBorder;

    private TextWatcherDigitsImp mTextWatcherDigitsImp;

    private ImageView mIvDel;
    /**
     * Selects the angle format that AngleWidgetUtil uses; it comes from the hiv_right_type
     * attribute (default 0) or from setType.
     */
    private int mType = 0;

    /**
     * While both min and max are -1, the text watcher skips the range check.
     */
    private double min = -1;
    private double max = -1;

    /**
     * Refreshes the limits from mType. setLongitudeType and setLatitudeType refresh them as well.
     */
    public void setType(int type){
        mType = type;
        if( ObjectUtil.nonNull(mTvRightText) ){
            addAngleDegreeLimit();
        }
    }

    private void addAngleDegreeLimit(){

        // If AngleWidgetUtil returns null or fewer than two values, min and max keep their earlier
        // values, whether they came from a previous type or from setLimit.
        double[] limits = AngleWidgetUtil.getAngleDegreeLimit(mType);
        if ( null != limits && limits.length >= 2 ){
            min = limits[0] ;
            max = limits[1] ;
        }
    }

    public void setLongitudeType(){
        setType(getResources().getInteger(R.integer.qx_longitude));
    }

    public void setLatitudeType(){
        setType(getResources().getInteger(R.integer.qx_latitude));
    }

    public void setBody(String body){
        if(ObjectUtil.nonNull(mTvRightText)){
            if(StringUtil.isNotBlank(body)){
                mTvRightText.setText(body);
            } else {
                mTvRightText.setText("");
            }
        }
    }

    public void setBodyForRadian(double radian){
        if(ObjectUtil.nonNull(mTvRightText)){
            // Passes the current focus state, so the string is produced in the same form the focus
            // listener would use. While the field is focused, this setText also runs the text
            // watcher's range check.
            mTvRightText.setText(AngleWidgetUtil.transAngleRadianToSystemStr(radian,mType,mTvRightText.hasFocus()));
        }
    }

    public void setBodyForDegree(double degree){
        if(ObjectUtil.nonNull(mTvRightText)){
            mTvRightText.setText(AngleWidgetUtil.transAngleDegreeToSystemStr( degree,mType,mTvRightText.hasFocus()));
        }
    }


    public void clearAll(){
        // The watcher sees empty text and hides the delete icon.
        mTvRightText.setText("");
    }


    public double getDegree(){
       // Converts whatever text the field holds, in whichever form focus left it; null or absent
       // text is passed as an empty string.
       if( ObjectUtil.nonNull(mTvRightText) && ObjectUtil.nonNull(mTvRightText.getText()) ){
          return AngleWidgetUtil.transAngleInputToDegree(mTvRightText.getText().toString());
       }
       return AngleWidgetUtil.transAngleInputToDegree("");
    }

    public double getRadian(){
        if( ObjectUtil.nonNull(mTvRightText) && ObjectUtil.nonNull(mTvRightText.getText()) ){
            return AngleWidgetUtil.transAngleInputToRadian(mTvRightText.getText().toString());
        }
        return AngleWidgetUtil.transAngleInputToRadian("");
    }

    /**
     * Enabling requests focus, which runs the focus conversion. Enabling also re-enables this
     * container after an earlier disable.
     */
    public void setEnable(boolean isEnable){
        if(ObjectUtil.isNull(getBodyView()) ){
            return;
        }

        // If the field has focus when it is made unfocusable, it loses that focus, and the focus
        // listener converts its text to the system form.
        getBodyView().setEnabled(isEnable);
        getBodyView().setFocusable(isEnable);
        getBodyView().setFocusableInTouchMode(isEnable);
        getBodyView().setCursorVisible(isEnable);

        if(isEnable){
            this.setEnabled(isEnable);
            getBodyView().requestFocus();
        } else {
            this.setEnabled(isEnable);
            this.setFocusable(isEnable);
            this.setFocusableInTouchMode(isEnable);
        }
    }

    public EditText getBodyView(){
        return this.mTvRightText;
    }

    public void setBodyDigits(int digits){
        if(ObjectUtil.nonNull(mTvRightText)){
            // The shared watcher is removed and added again, so it stays registered once.
            getTextWatcherDigitsImp().setTextWatcherDigitsImp(mTvRightText,digits);
            mTvRightText.removeTextChangedListener(getTextWatcherDigitsImp());
            mTvRightText.addTextChangedListener(getTextWatcherDigitsImp());
        }
    }

    private TextWatcherDigitsImp getTextWatcherDigitsImp(){
        // Created on first use, so every setBodyDigits call works with the same watcher instance.
        if(ObjectUtil.isNull(this.mTextWatcherDigitsImp)){
            this.mTextWatcherDigitsImp = new TextWatcherDigitsImp();
        }
        return this.mTextWatcherDigitsImp;
    }




    public AngleInputView(Context context) {
        super(context);
        init(context, null);
    }

    public AngleInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AngleInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflates the layout into this view and reads its attributes from the
        // qx_HorizontalItemView styleable.
        inflate(context, R.layout.qx_view_angleinputview_layout, this);
        mTvRightText = findViewById(R.id.tv_right_text);
        mIvDel = findViewById(R.id.iv_del);
        if (ObjectUtil.nonNull(attrs)) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.qx_HorizontalItemView);
            if (ObjectUtil.nonNull(typedArray)) {
                String rightText = typedArray.getString(R.styleable.qx_HorizontalItemView_hiv_right_text);
                String rightHintText = typedArray.getString(R.styleable.qx_HorizontalItemView_hiv_right_hint_text);

                int rightTextColor = typedArray.getColor(R.styleable.qx_HorizontalItemView_hiv_right_text_color, getResources().getColor(R.color.qx_gray_333333));
                int rightHintTextColor = typedArray.getColor(R.styleable.qx_HorizontalItemView_hiv_right_hint_text_color, getResources().getColor(R.color.qx_gray_333333));
                // getDimension returns pixels, and setTextSize below uses COMPLEX_UNIT_PX, so the
                // default of 14 means 14 pixels.
                float rightTextSize = typedArray.getDimension(R.styleable.qx_HorizontalItemView_hiv_right_text_size, 14);
                mType = typedArray.getInteger(R.styleable.qx_HorizontalItemView_hiv_right_type, 0);

                mShowBorder = typedArray.getBoolean(R.styleable.qx_HorizontalItemView_hiv_showborder, false);
                if (mShowBorder) {
                    setBackground(context.getResources().getDrawable(R.drawable.qx_gray_stroke_bg));
                } else {
                    setBackground(null);
                }

                if (ObjectUtil.nonNull(this.mTvRightText)) {
                    // A hint is set only when no initial text is given.
                    if (StringUtil.isNotBlank(rightText)) {
                        this.mTvRightText.setText(rightText);
                    } else {
                        this.mTvRightText.setText("");
                        if(StringUtil.isNotBlank(rightHintText)) {
                            this.mTvRightText.setHint(rightHintText);
                        }
                    }

                    // A colour of 0 is treated as unset and skipped, leaving the layout's own
                    // colour; the defaults above are never 0.
                    if (rightTextColor != 0) {
                        this.mTvRightText.setTextColor(rightTextColor);
                    }


                    if (rightTextSize != 0) {
                        this.mTvRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
                    }

                    if(rightHintTextColor!=0){
                        this.mTvRightText.setHintTextColor(rightHintTextColor);
                    }
                }
            }
        }
        // The delete icon starts hidden; the watcher and focus listener show it only for non-empty
        // text in a focused, enabled field.
        mIvDel.setVisibility(GONE);

        // A tap anywhere on the container moves the cursor to the end of the text, makes the field
        // focusable again, focuses it and opens the soft keyboard.
        AngleInputView.this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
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
                    if (mTvRightText.isEnabled()) {
                        // Text set while the field is unfocused, such as by setBodyForDegree, is
                        // never range-checked.
                        if (s.toString().length() > 0 && mTvRightText.isFocused() && mTvRightText.isEnabled() ) {
                            mIvDel.setVisibility(VISIBLE);

                            if( max==-1 && min==-1 ){
                                return;
                            }

                            String input = getInput();
                            // If the conversion throws, the text stays as typed and preInputText
                            // keeps the last accepted value.
                            try {
                                double jiaodu = AngleWidgetUtil.transAngleInputToDegree(input);
                                // The limits may be overshot by up to DFUtil.getDegreePrecision()
                                // in either direction, so a value that rounds to a bound is
                                // accepted.
                                if( jiaodu-max > DFUtil.getDegreePrecision() || jiaodu - min < -DFUtil.getDegreePrecision()){
                                    // This setText runs the watcher again with the earlier
                                    // accepted text. Because preInputText starts empty, a first
                                    // out-of-range entry clears the field.
                                    mTvRightText.setText(preInputText);
                                    mTvRightText.setSelection(preInputText.length());
                                    Toast.makeText(getContext(), "超过输入限制", Toast.LENGTH_LONG).show();
                                    return;
                                }

                                // getInput turns a lone "-" into "0", so typing "-" stores "0" as
                                // the value to restore.
                                preInputText = "" + input;
                            } catch (Exception ex) {

                            }

                        } else {
                            mIvDel.setVisibility(GONE);
                        }
                    }
                }
        });


        mTvRightText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(getInput()) && mTvRightText.isEnabled()) {
                        mIvDel.setVisibility(VISIBLE);
                    }
                } else {
                    mIvDel.setVisibility(GONE);
                }
                // Runs on both gaining and losing focus, after the delete icon is updated. When
                // focus is gained, the converted text also goes through the watcher's range check.
                doCalculateForType(hasFocus);
            }
        });

        mIvDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvRightText.setText("");
            }
        });

        addAngleDegreeLimit();
    }

    private void doCalculateForType( boolean chage ) {
        doAngle(chage);
    }

    private void doAngle(boolean chage) {

        if(chage) {
            mTvRightText.setText(AngleWidgetUtil.transAngleSystemToInputStr(this.getInput(), mType));
        }
        else{
            mTvRightText.setText(AngleWidgetUtil.transAngleInputToSystemStr(this.getInput(), mType));
        }

    }


    public String getInput() {
        String input = mTvRightText.getText().toString();
        // For example, typing only "-" at the start of a negative angle yields "0", which still
        // converts to degrees.
        if (StringUtil.isNotBlank(input) && input.length() == 1 && input.equals("-"))
            input = "0";
        return input;
    }

    private String preInputText = "";



    /**
     * 设置输入的角度范围限制
     * @param min 最小角度
     * @param max 最大角度
     */
    public void setLimit(double min,double max){
        // The current text is not re-checked; the new range applies from the next edit. A later
        // setType can overwrite these values.
        this.min = min;
        this.max = max;
    }

}
