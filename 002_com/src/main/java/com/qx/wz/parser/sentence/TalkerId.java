/*
 * Defines the talker identifiers that prefix NMEA-style sentences and maps a raw sentence string
 * to one of them. parse first checks the string with SentenceValidator, then takes the talker part
 * and resolves it through the enum's own valueOf, so any constant, deprecated or not, can be
 * returned.
 */
package com.qx.wz.parser.sentence;

import android.util.Log;

public enum TalkerId {
    AI,
    AB,
    BS,
    AG,
    AP,
    @Deprecated CC,
    CD,
    @Deprecated CM,
    CP,
    CS,
    CT,
    CV,
    CX,
    @Deprecated DE,
    DF,
    DM,
    EC,
    EP,
    ER,
    GL,
    GN,
    GP,
    HC,
    HE,
    HN,
    II,
    IN,
    @Deprecated LA,
    @Deprecated LC,
    @Deprecated MP,
    @Deprecated OM,
    @Deprecated OS,
    P,
    RA,
    SD,
    SN,
    SS,
    TI,
    TR,
    VD,
    VW,
    WI,
    @Deprecated YC,
    @Deprecated YD,
    @Deprecated YF,
    @Deprecated YL,
    @Deprecated YP,
    @Deprecated YR,
    @Deprecated YT,
    @Deprecated YV,
    YX,
    ZA,
    ZC,
    ZQ,
    ZV,
    NA;

    private static final String TAG = "TalkerId";

    public static TalkerId parse(String sentence) {
        // An invalid sentence is reported here and gives null.
        if (!SentenceValidator.isSentence(sentence)) {
            new IllegalArgumentException("String is not a sentence").printStackTrace();
            return null;
        }
        // Proprietary sentences ("$P...") have the single-letter talker "P"
        String talkerString = sentence.startsWith("$P") ? "P" : sentence.substring(1, 3);
        try {
            // valueOf throws for a name with no matching constant, for example "QQ"; that is
            // caught below and turned into a null result.
            return valueOf(talkerString);
        } catch (Exception e) {
            Log.w(TAG, "TalkerId parse Exception : " + e.toString());
            return null;
        }
    }
}
