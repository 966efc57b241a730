package com.qx.wz.parser.sentence;

import java.util.regex.Pattern;

/** Checks the form and the checksum of NMEA 0183 sentences. */
public final class SentenceValidator {
    private static final Pattern SENTENCE = Pattern.compile(
            "^[$!][A-Z0-9]{3,10}(,[\\x20-\\x7E&&[^*,$!]]*)*(\\*[0-9A-Fa-f]{2})?(\r\n|\r|\n)?$");

    private SentenceValidator() {
    }

    /** Whether the text has the form of a sentence: start char, address, fields, optional checksum. */
    public static boolean isSentence(String nmea) {
        return nmea != null && SENTENCE.matcher(nmea).matches();
    }

    /** Whether the text is a sentence and its checksum, if it has one, is right. */
    public static boolean isValid(String nmea) {
        if (!isSentence(nmea)) return false;
        String s = nmea.trim();
        int star = s.indexOf('*');
        return star < 0 || s.substring(star + 1).equalsIgnoreCase(checksum(s.substring(1, star)));
    }

    /** The XOR of the characters between the start char and '*', as two hex digits. */
    public static String checksum(String body) {
        int c = 0;
        for (int i = 0; i < body.length(); i++) c ^= body.charAt(i);
        return String.format("%02X", c);
    }
}
