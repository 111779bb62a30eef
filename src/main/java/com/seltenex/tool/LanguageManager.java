/*
 * Maps between a language index, three-letter codes and Locale objects, and applies a chosen
 * Locale to a Resources object. Index 0 follows the system locale; 1 to 5 pick English, Simplified
 * Chinese, Traditional Chinese, French and Spanish, coded ENG, CHN, CHT, FRA and ESN.
 * getLanguageCode and matchesLanguageCode share one index-to-code mapping and getLanguageIndex
 * inverts it. setLocale turns an index into a Locale and writes it into the resource
 * configuration, all through the single instance from getInstance.
 */
package com.seltenex.tool;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageManager {
    /**
     * Locale has no predefined Spanish constant, so this one serves as the Spanish choice and,
     * through its language, to recognise a Spanish system locale.
     */
    public final static Locale SPANISH_LOCALE = new Locale("es", "ES");
    private static LanguageManager instance = new LanguageManager();

    private LanguageManager() {

    }

    public static LanguageManager getInstance() {
        return instance;
    }

    /**
     * Locale.TAIWAN and Locale.CHINA share the same language, so the country decides: Chinese with
     * TW, HK or MO counts as traditional, and Chinese with any other country does not.
     */
    private boolean isTraditionalChinese() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return locale.getLanguage().equals(Locale.TAIWAN.getLanguage())
                && (country.equals(Locale.TAIWAN.getCountry()) || country.equals("HK") || country.equals("MO"));
    }

    /**
     * Returns whether the given language code (ESN, ENG, etc.) matches the language selected by the index
     */
    public boolean matchesLanguageCode(String compLanguage, String languageIndexStr) {
        String lanData = "";
        int languageIndex = 0; // By default, the preferred language is 0
        if (!TextUtils.isEmpty(languageIndexStr)) {
            // A non-numeric string throws NumberFormatException; an index outside 0 to 5 leaves
            // lanData empty.
            languageIndex = Integer.parseInt(languageIndexStr);
        }
        switch (languageIndex) {
            case 0:
                // The system language is compared, and for Chinese the country too: Taiwan, Hong
                // Kong and Macau map to CHT. An unmatched system language maps to CHN.
                if (Locale.getDefault().getLanguage().equals(Locale.CHINA.getLanguage()) && !isTraditionalChinese()) {
                    lanData = "CHN";//Chinese Simplified
                } else if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                    lanData = "ENG";//English
                } else if (Locale.getDefault().getLanguage().equals(Locale.TAIWAN.getLanguage())) {
                    lanData = "CHT";//Traditional Chinese
                } else if (Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage())) {
                    lanData = "FRA";//French
                } else if (Locale.getDefault().getLanguage().equals(SPANISH_LOCALE.getLanguage())) {
                    lanData = "ESN";
                } else {
                    lanData = "CHN";
                }
                break;
            case 1:
                lanData = "ENG";
                break;
            case 2:
                lanData = "CHN";
                break;
            case 3:
                lanData = "CHT";
                break;
            case 4:
                lanData = "FRA";
                break;
            case 5:
                lanData = "ESN";
                break;
        }
        // An unmapped index gives false; a null compLanguage throws NullPointerException once
        // lanData is set.
        return !TextUtils.isEmpty(lanData) && compLanguage.equals(lanData);
    }

    /**
     *  Applies the given locale to the configuration of the resources
     */
    private void applyLocale(Locale aimLocale, Resources res) {
        // This Configuration is changed in place and then written back with updateConfiguration
        // together with the current display metrics.
        Configuration config = res.getConfiguration(); // obtain the default config in current resource
        DisplayMetrics dm = res.getDisplayMetrics();// Get the specific parameters of the display screen
        // Set the relevant parameters of the language model
        config.locale = aimLocale;
        res.updateConfiguration(config, dm);
    }

    /**
     *  Modify Settings for application language
     *
     * @param res
     *            The resource handle of the current App
     * @param languageIndex
     *            The index of the selected language
     */
    public Locale setLocale(Resources res, int languageIndex) {
        Locale aimLocale = null;
        // An index outside 0 to 5 gives null here, and that null is still applied and returned.
        aimLocale = getLocaleByIndex(languageIndex);
            applyLocale(aimLocale, res);

        return aimLocale;
    }

    /**
     *  Obtain the Settings of the proper language
     * @param languageIndex  0 :Follow the system。1:English  2:SimpliedChinese  3:TraditionalChinese 4:French 5:Spanish
     * @return
     */
    public Locale getLocaleByIndex(int languageIndex) {
        Locale aimLocale = null;
        switch (languageIndex) {
            case 0:
                // A system language that matches no branch falls to English here, whereas
                // getLanguageCode and matchesLanguageCode map the same case to CHN.
                if (Locale.getDefault().getLanguage().equals(Locale.CHINA.getLanguage()) && !isTraditionalChinese()) {
                    aimLocale = Locale.CHINA;//Chinese Simplified

                } else if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                    aimLocale = Locale.ENGLISH;//English

                } else if (Locale.getDefault().getLanguage().equals(Locale.TAIWAN.getLanguage())) {
                    // Reached for Chinese with a TW, HK or MO country, because the first branch
                    // has already taken every other Chinese country.
                    aimLocale = Locale.TAIWAN;

                } else if (Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage())) {
                    aimLocale = Locale.FRENCH;

                } else if (Locale.getDefault().getLanguage().equals(SPANISH_LOCALE.getLanguage())) {
                    aimLocale = SPANISH_LOCALE;
                } else {
                    aimLocale = Locale.ENGLISH;
                }
                break;
            case 1:
                aimLocale = Locale.ENGLISH;
                break;
            case 2:
                aimLocale = Locale.CHINA;
                break;
            case 3:
                aimLocale = Locale.TAIWAN;
                break;
            case 4:
                aimLocale = Locale.FRENCH;
                break;
            case 5:
                aimLocale = SPANISH_LOCALE;
                break;
            default:
                // Any other index leaves aimLocale null.
                break;
        }
        return aimLocale;
    }

    /**
     * Matching is exact and case-sensitive. An unknown code such as "eng" returns 0, meaning
     * follow the system, and a null code throws NullPointerException. Example: "FRA" gives 4, and
     * getLanguageCode("4") gives "FRA" back.
     */
    public int getLanguageIndex(String lanCode) {
        int lanIndex = 0;
        if (lanCode.equals("ENG")) {
            lanIndex = 1;
        } else if (lanCode.equals("CHN")) {
            lanIndex = 2;
        } else if (lanCode.equals("CHT")) {
            lanIndex = 3;
        } else if (lanCode.equals("FRA")) {
            lanIndex = 4;
        } else if (lanCode.equals("ESN")) {
            lanIndex = 5;
        }
        return lanIndex;
    }

    public String getLanguageCode(String lanIndexStr) {
        String lanData = "";
        int languageIndex = 0; // By default, the preferred language is 0
        if (!TextUtils.isEmpty(lanIndexStr)) {
            languageIndex = Integer.parseInt(lanIndexStr);
        }
        switch (languageIndex) {
            case 0:
                if (Locale.getDefault().getLanguage().equals(Locale.CHINA.getLanguage()) && !isTraditionalChinese()) {
                    lanData = "CHN";

                } else if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                    lanData = "ENG";//English
                } else if (Locale.getDefault().getLanguage().equals(Locale.TAIWAN.getLanguage())) {
                    lanData = "CHT";
                } else if (Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage())) {
                    lanData = "FRA";
                } else if (Locale.getDefault().getLanguage().equals(SPANISH_LOCALE.getLanguage())) {
                    lanData = "ESN";
                } else {
                    lanData = "CHN";
                }
                break;
            case 1:
                lanData = "ENG";
                break;
            case 2:
                lanData = "CHN";
                break;
            case 3:
                lanData = "CHT";
                break;
            case 4:
                lanData = "FRA";
                break;
            case 5:
                lanData = "ESN";
                break;
        }
        // Returns "" for an index outside 0 to 5.
        return lanData;
    }
}
