/*
 * Text encodings of the exported files and their DXF code pages. The local ("ANSI") encoding is
 * the one of the display language: GB18030 for simplified Chinese, BIG5 for traditional Chinese,
 * EUC_KR for Korean, UTF-8 otherwise.
 */
package com.melvilor.base;

import android.content.Context;

import java.util.Locale;

public class DxfCodec {

    public static String getDefaultEncoding(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if ("zh".equals(locale.getLanguage())) {
            return "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry()) ? "BIG5" : "GB18030";
        }
        return "ko".equals(locale.getLanguage()) ? "EUC_KR" : "UTF-8";
    }

    /** The DXF $DWGCODEPAGE value for the encoding. */
    public static String getCodePage(String encoding) {
        switch (encoding) {
            case "GB18030":
            case "GBK":
                return "ANSI_936";
            case "BIG5":
                return "ANSI_950";
            case "EUC_KR":
                return "ANSI_949";
            default:
                return "ANSI_1252";
        }
    }
}
