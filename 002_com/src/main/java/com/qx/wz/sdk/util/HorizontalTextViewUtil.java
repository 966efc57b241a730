/*
 * Reads the right-hand text of a HorizontalTextView after null-checking the view and its
 * right-text child. It can return that text as a string (null when blank), as a double (0.0 when
 * blank or unreadable), or as a test for non-blank text. The string and double readers use
 * getTextValue, while the test reads getText().toString().
 */
package com.qx.wz.sdk.util;

import com.qx.wz.sdk.view.HorizontalTextView;
import com.qx.wz.xutils.ObjectUtil;
import com.qx.wz.xutils.StringUtil;

public class HorizontalTextViewUtil {

    public static String tvViewToString( HorizontalTextView tvView){
        String res = null;
        if( ObjectUtil.nonNull(tvView)  && ObjectUtil.nonNull(tvView.getTvRightText()) &&
                StringUtil.isNotBlank(tvView.getTvRightText().getTextValue())){
            res =  tvView.getTvRightText().getTextValue() ;
        }
        return res;
    }

    public static double tvViewToDouble(HorizontalTextView tvView){
        double res = 0.0;
        try {

            // Blank text skips parsing and leaves res at 0.0. Any exception while reading or
            // parsing is swallowed, so a failure also returns 0.0 and cannot be told apart from an
            // entered zero.
            if( ObjectUtil.nonNull(tvView)  && ObjectUtil.nonNull(tvView.getTvRightText()) &&
                    StringUtil.isNotBlank(tvView.getTvRightText().getTextValue())){
                res = StrParserUtil.parserDouble(tvView.getTvRightText().getTextValue());
            }
        }catch (Exception e){

        }

        return res;
    }

    public static boolean notNullHorizontalTextView(HorizontalTextView tvView){
        boolean res = ObjectUtil.nonNull(tvView) && ObjectUtil.nonNull(tvView.getTvRightText()) &&
                ObjectUtil.nonNull(tvView.getTvRightText().getText()) && StringUtil.isNotBlank(tvView.getTvRightText().getText().toString());
        return res;
    }



}
