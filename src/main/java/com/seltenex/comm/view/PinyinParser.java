/*
 * Converts text to lower-case pinyin without tones, one character at a time, through pinyin4j. A
 * single output format is set up in the private constructor and shared through a lazily created
 * instance. A character with several readings takes the first spelling pinyin4j returns; a
 * character with none is lower-cased and kept.
 */
package com.seltenex.comm.view;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells a name in lower-case pinyin without tones ("张三" gives "zhangsan"), so the contact list
 * can group and search Chinese names by letter. Other characters are kept, letters lower-cased.
 */
public class PinyinParser {
    private static PinyinParser instance;
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as "v", so 女 becomes "nv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * synchronized stops two threads that call at once from each creating an instance.
     */
    public static synchronized PinyinParser getInstance() {
        if (instance == null) {
            instance = new PinyinParser();
        }
        return instance;
    }

    public String toPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        // null text gives an empty string rather than an exception.
        if (text == null) {
            return "";
        }
        for (char c : text.toCharArray()) {
            String[] spellings = null;
            try {
                // For a character without a Chinese reading this returns null or an empty array,
                // so 'A' falls through to the else branch and becomes "a".
                spellings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                spellings = null;
            }
            if (spellings != null && spellings.length > 0) {
                sb.append(spellings[0]);
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }
}
