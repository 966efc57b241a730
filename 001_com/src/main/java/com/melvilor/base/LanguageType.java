/*
 * Maps each selectable UI language to a stored integer code, a fixed label and a java.util.Locale,
 * and pushes that locale into Android resources. Saved settings turn back into constants through
 * fromCode, or through fromLegacyCode for an older numbering. getDisplayName feeds a language
 * list, and applyLocale calls getLocale and writes the result into a context's Resources
 * configuration. The stored codes do not follow declaration order, so code and ordinal differ for
 * most constants. Each constant keeps its own lazily built Locale in a mutable field that lasts as
 * long as the enum.
 */
package com.melvilor.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.example.surveyor.R;

import java.util.Locale;

public enum LanguageType {
    /**
     * The argument is the persisted code, not the position. LANGUAGE_TYPE_CHINESE_TAIWAN carries 9
     * but is fourth in the list, so list order and stored numbers must be kept apart when
     * constants are added or moved.
     */
    LANGUAGE_TYPE_AUTO(0),
    LANGUAGE_TYPE_ENGLISH(1),
    LANGUAGE_TYPE_CHINESE(2),
    LANGUAGE_TYPE_CHINESE_TAIWAN(9),
    LANGUAGE_TYPE_PROTUGUESE(3),
    LANGUAGE_TYPE_KOREAN(4),
    LANGUAGE_TYPE_POLISH(5),
    LANGUAGE_TYPE_ESPANOL(6),
    LANGUAGE_TYPE_TURKEY(7),
    LANGUAGE_TYPE_RUSSIAN(8),
    LANGUAGE_TYPE_ITALIAN(10),
    LANGUAGE_TYPE_JAPANESE(11),
    LANGUAGE_TYPE_HUNGARIAN(12),
    LANGUAGE_TYPE_SWEDEN(13),
    LANGUAGE_TYPE_SERBIAN(14),
    LANGUAGE_TYPE_GREECE(15),
    LANGUAGE_TYPE_FRENCH(16),
    LANGUAGE_TYPE_BULGARIAN(18),
    LANGUAGE_TYPE_SLOVAKIA(19),
    LANGUAGE_TYPE_CZECH(20),
    LANGUAGE_TYPE_PERSIAN(21),
    LANGUAGE_TYPE_VIETNAMESE(22),
    LANGUAGE_TYPE_GERMAN(23),
    LANGUAGE_TYPE_ROMANIAN(24),
    LANGUAGE_TYPE_INDONESIAN(25),
    LANGUAGE_TYPE_CAMBODIA(26),
    LANGUAGE_TYPE_UKRAINE(27),
    LANGUAGE_TYPE_LATVIAN(28),
    LANGUAGE_TYPE_ESTONIAN(29),
    LANGUAGE_TYPE_LITHUANIAN(30),
    LANGUAGE_TYPE_ARABIC(31),
    LANGUAGE_TYPE_FINNISH(32),
    LANGUAGE_TYPE_DUTCH(33),
    LANGUAGE_TYPE_DANISH(34),
    LANGUAGE_TYPE_THAI(35),
    LANGUAGE_TYPE_HEBREW(36),
    LANGUAGE_TYPE_KURMANCI(37),	//KURDISH 库尔德语
    LANGUAGE_TYPE_KURDISH(38),//KURDISH sorani
    LANGUAGE_TYPE_CROATIAN(39),
    LANGUAGE_TYPE_BOSNIAN(40),
    LANGUAGE_TYPE_BRAZIL_PORTUGAL(41);

    /**
     * Value written to and read from settings; fromCode maps it back to the constant.
     */
    private final int languageCode;
    /**
     * Filled by the first getLocale call for every constant except LANGUAGE_TYPE_AUTO and never
     * cleared, so that first Locale is returned for the rest of the process.
     */
    private Locale cachedLocale = null;
    
    private LanguageType(int languageCode) {
        this.languageCode = languageCode;
    }

    public int getLanguageCode() {
        return languageCode;
    }

    /**
     * Every language's label is a fixed literal written in that language, so it reads the same
     * whatever locale is applied. Only LANGUAGE_TYPE_AUTO goes through a string resource, so its
     * label follows the current locale.
     */
    public String getDisplayName() {
        String strName = "";
        switch (this) {
            case LANGUAGE_TYPE_AUTO:
                strName = AppUtils.getString(R.string.string_language_type_auto);
                break;
            case LANGUAGE_TYPE_ENGLISH:
                strName = "English";	//English
                break;
            case LANGUAGE_TYPE_CHINESE:
                strName = "中文(简体)";	//Chinese
                break;
            case LANGUAGE_TYPE_CHINESE_TAIWAN:
                strName = "中文(繁體)";	//Chinese
                break;
            case LANGUAGE_TYPE_PROTUGUESE:
                strName = "Português";	//Protuguese
                break;
            case LANGUAGE_TYPE_KOREAN:
                strName = "한글";	//Korean
                break;
            case LANGUAGE_TYPE_POLISH:
                strName = "w języku polskim";	//Polish
                break;
            case LANGUAGE_TYPE_ESPANOL:
                strName = "Espanol";	//ESPANOL
                break;
            case LANGUAGE_TYPE_TURKEY:
                strName = "Türkçe";	//TURKEY
                break;
            case LANGUAGE_TYPE_RUSSIAN:
                strName = "русский";	//RUSSIA
                break;
            case LANGUAGE_TYPE_ITALIAN:
                strName = "Italiano";	//ITALIAN
                break;
            case LANGUAGE_TYPE_JAPANESE:
                strName = "日本語";	//JAPANESE
                break;
            case LANGUAGE_TYPE_HUNGARIAN:
                strName = "magyar";	//HUNGARIAN
                break;
            case LANGUAGE_TYPE_SWEDEN:
                strName = "svenska";	//SWEDEN
                break;
            case LANGUAGE_TYPE_SERBIAN:
                strName = "Српски";	//SERBIAN
                break;
            case LANGUAGE_TYPE_GREECE:
                strName = "Ελληνικά";	//GREECE
                break;
            case LANGUAGE_TYPE_FRENCH:
                strName = "Le français";	//FRENCH
                break;
            case LANGUAGE_TYPE_BULGARIAN:
                strName = "български";	//BULGARIAN
                break;
            case LANGUAGE_TYPE_SLOVAKIA:
                strName = "slovenský";	//SLOVAKIA
                break;
            case LANGUAGE_TYPE_CZECH:
                strName = "čeština";	//CZECH
                break;
            case LANGUAGE_TYPE_PERSIAN:
                strName = "فارسی";	//PERSIAN
                break;
            case LANGUAGE_TYPE_VIETNAMESE:
                strName = "Tiếng Việt";	//VIETNAMESE
                break;
            case LANGUAGE_TYPE_GERMAN:
                strName = "Deutsch";	//GERMAN
                break;
            case LANGUAGE_TYPE_ROMANIAN:
                strName = "Română";	//ROMANIAN
                break;
            case LANGUAGE_TYPE_INDONESIAN:
                strName = "bahasa Indonesia";	//INDONESIAN
                break;
            case LANGUAGE_TYPE_CAMBODIA:
                strName = "\u1780\u1798\u17d2\u1796\u17bb\u1787\u17b6\u17d4";	//CAMBODIA
                break;
            case LANGUAGE_TYPE_UKRAINE:
                strName = "Україна";	//UKRAINE
                break;
            case LANGUAGE_TYPE_LATVIAN:
                strName = "Latvijas";	//LATVIAN
                break;
            case LANGUAGE_TYPE_ESTONIAN:
                strName = "Eesti keel";	//ESTONIAN
                break;
            case LANGUAGE_TYPE_LITHUANIAN:
                strName = "Lietuva";	//LITHUANIAN
                break;
            case LANGUAGE_TYPE_ARABIC:
                strName = "بالعربية";	//ARABIC
                break;
            case LANGUAGE_TYPE_FINNISH:
                strName = "Suomen kieli";	//FINNISH
                break;
            case LANGUAGE_TYPE_DUTCH:
                strName = "Nederlands";	//DUTCH
                break;
            case LANGUAGE_TYPE_DANISH:
                strName = "Dansk";	//DANISH
                break;
            case LANGUAGE_TYPE_THAI:
                strName = "ภาษาไทย";	//THAI
                break;
            case LANGUAGE_TYPE_HEBREW:
                strName = "\u05d4\u05d9\u05d1\u05e8\u05d9\u05ea";	//HEBREW
                break;
            case LANGUAGE_TYPE_KURMANCI:
                strName = "Kurdish kurmanci";	//KURMANCI
                break;
            case LANGUAGE_TYPE_KURDISH:
                strName = "Kurdish sorani";	//KURDISH
                break;
            case LANGUAGE_TYPE_CROATIAN:
                strName = "Hrvatska";	//CROATIAN
                break;
            case LANGUAGE_TYPE_BOSNIAN:
                strName = "Bosanski";	//BOSNIAN
                break;
            case LANGUAGE_TYPE_BRAZIL_PORTUGAL:
                strName = "Brasil Portugal";	//BRAZIL_PORTUGAL
                break;
            // Not reached while every constant has its own case; a constant added without one
            // would get an empty label.
            default:
                break;
        }

        return strName;
    }

    /**
     * Finds the constant with the given stored code. It first guesses that the code equals the
     * ordinal and checks that guess, then falls back to a linear scan. For example, fromCode(1)
     * hits ENGLISH at index 1 directly. fromCode(9) lands on index 9, which holds RUSSIAN with
     * code 8, so the scan runs and returns CHINESE_TAIWAN. A code no constant holds, such as 17 or
     * -1, gives LANGUAGE_TYPE_AUTO.
     */
    public static LanguageType fromCode(int code) {
        LanguageType[] arrayTypes = LanguageType.class.getEnumConstants();
        // The bounds check keeps the index guess from throwing on negative or too-large codes;
        // those go straight to the scan.
        if (code < arrayTypes.length && code >= 0) {
            LanguageType item = arrayTypes[code];
            // The code must be compared because ordinals and codes part ways after CHINESE, so
            // landing on an index proves nothing by itself.
            if (item.languageCode == code) {
                return item;
            }
        }

        // Scans in declaration order and returns the first constant whose code matches.
        for (LanguageType item : arrayTypes) {
            if (item.languageCode == code) {
                return item;
            }
        }

        // return default value when no type has the code
        return LANGUAGE_TYPE_AUTO;
    }

    /**
     * Translates the older numbering, where 1, 2 and 3 meant Chinese, English and Japanese, into
     * constants. For example, legacy 2 becomes LANGUAGE_TYPE_ENGLISH, whose current code is 1. Any
     * other value, 0 included, means automatic.
     */
    public static LanguageType fromLegacyCode(int oldCode) {
        switch (oldCode) {
            case 1:
                return LANGUAGE_TYPE_CHINESE;
            case 2:
                return LANGUAGE_TYPE_ENGLISH;
            case 3:
                return LANGUAGE_TYPE_JAPANESE;
            default:
                return LANGUAGE_TYPE_AUTO;
        }
    }

    /**
     * Builds the Locale once per constant: the first call picks it in the switch and stores it,
     * and later calls return the stored one. LANGUAGE_TYPE_AUTO is kept out of the cache so it
     * reflects Locale.getDefault() at every call.
     */
    public Locale getLocale() {
        // LANGUAGE_TYPE_AUTO never stores a value, so for it this check always falls through to
        // the switch.
        if (cachedLocale != null && this != LANGUAGE_TYPE_AUTO) {
            return cachedLocale;
        }

        Locale systemLocale = null;
        switch (this) {
            case LANGUAGE_TYPE_ENGLISH:
                systemLocale = Locale.ENGLISH;
                break;

            case LANGUAGE_TYPE_CHINESE:
                systemLocale = Locale.CHINESE;
                break;

            case LANGUAGE_TYPE_CHINESE_TAIWAN:
                // Locale.TAIWAN carries the region TW as well as the language, unlike
                // Locale.CHINESE, which has none; that region is what separates the two Chinese
                // entries.
                systemLocale = Locale.TAIWAN;
                break;

            case LANGUAGE_TYPE_PROTUGUESE:
                // Most entries from here on are built from a bare language code with no region.
                systemLocale = new Locale("pt");
                break;

            case LANGUAGE_TYPE_KOREAN:
                systemLocale = Locale.KOREAN;
                break;

            case LANGUAGE_TYPE_POLISH:
                systemLocale = new Locale("pl");
                break;

            case LANGUAGE_TYPE_ESPANOL:
                systemLocale = new Locale("es");
                break;

            case LANGUAGE_TYPE_TURKEY:
                systemLocale = new Locale("tr");
                break;

            case LANGUAGE_TYPE_RUSSIAN:
                systemLocale = new Locale("ru");
                break;

            case LANGUAGE_TYPE_ITALIAN:
                systemLocale = new Locale("it");
                break;

            case LANGUAGE_TYPE_JAPANESE:
                systemLocale = new Locale("ja");
                break;

            case LANGUAGE_TYPE_HUNGARIAN:
                systemLocale = new Locale("hu");
                break;

            case LANGUAGE_TYPE_SWEDEN:
                systemLocale = new Locale("sv");
                break;

            case LANGUAGE_TYPE_SERBIAN:
                systemLocale = new Locale("sr");
                break;

            case LANGUAGE_TYPE_GREECE:
                systemLocale = new Locale("el");
                break;

            case LANGUAGE_TYPE_FRENCH:
                systemLocale = new Locale("fr");
                break;

            case LANGUAGE_TYPE_BULGARIAN:
                systemLocale = new Locale("bg");
                break;

            case LANGUAGE_TYPE_SLOVAKIA:
                systemLocale = new Locale("sk");
                break;

            case LANGUAGE_TYPE_CZECH:
                systemLocale = new Locale("cs");
                break;

            case LANGUAGE_TYPE_PERSIAN:
                systemLocale = new Locale("fa");
                break;

            case LANGUAGE_TYPE_VIETNAMESE:
                systemLocale = new Locale("vi");
                break;

            case LANGUAGE_TYPE_GERMAN:
                systemLocale = new Locale("de");
                break;

            case LANGUAGE_TYPE_ROMANIAN:
                systemLocale = new Locale("ro");
                break;

            case LANGUAGE_TYPE_INDONESIAN:
                systemLocale = new Locale("in");
                break;

            case LANGUAGE_TYPE_CAMBODIA:
                systemLocale = new Locale("km");
                break;

            case LANGUAGE_TYPE_UKRAINE:
                systemLocale = new Locale("uk");
                break;

            case LANGUAGE_TYPE_LATVIAN:
                systemLocale = new Locale("lv");
                break;

            case LANGUAGE_TYPE_ESTONIAN:
                systemLocale = new Locale("et");
                break;

            case LANGUAGE_TYPE_LITHUANIAN:
                systemLocale = new Locale("lt");
                break;

            case LANGUAGE_TYPE_ARABIC:
                systemLocale = new Locale("ar");
                break;

            case LANGUAGE_TYPE_FINNISH:
                systemLocale = new Locale("fi");
                break;

            case LANGUAGE_TYPE_DUTCH:
                systemLocale = new Locale("nl");
                break;

            case LANGUAGE_TYPE_DANISH:
                systemLocale = new Locale("da");
                break;

            case LANGUAGE_TYPE_THAI:
                systemLocale = new Locale("th");
                break;

            case LANGUAGE_TYPE_HEBREW:
                systemLocale = new Locale("iw");
                break;

            case LANGUAGE_TYPE_KURMANCI:
                systemLocale = new Locale("ku");
                break;

            case LANGUAGE_TYPE_KURDISH:
                systemLocale = new Locale("ckb");
                break;

            case LANGUAGE_TYPE_CROATIAN:
                systemLocale = new Locale("hr");
                break;

            case LANGUAGE_TYPE_BOSNIAN:
                systemLocale = new Locale("bs");
                break;

            case LANGUAGE_TYPE_BRAZIL_PORTUGAL:
                systemLocale = new Locale("pt", "BR");
                break;

            case LANGUAGE_TYPE_AUTO:
                // the system locale is looked up each time and not cached
                return Locale.getDefault();

            // Not reached while every constant has a case; a constant added without one would get
            // the device default and, returning here, would never be cached.
            default:
                return Locale.getDefault();
        }
        // Only the explicit language branches reach this store, since both AUTO and default return
        // before it.
        this.cachedLocale = systemLocale;
        return systemLocale;
    }

    /**
     * Makes later resource lookups through this context use this constant's language. It takes the
     * Resources' current Configuration, sets its locale from getLocale and hands it back with the
     * current DisplayMetrics, which updateConfiguration needs alongside the configuration. For
     * LANGUAGE_TYPE_AUTO, the device default at the moment of the call is applied. Text fetched
     * before the call keeps its old language.
     */
    public void applyLocale(android.content.Context context ) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        config.locale = getLocale();
        resources.updateConfiguration(config, dm);
    }
}
