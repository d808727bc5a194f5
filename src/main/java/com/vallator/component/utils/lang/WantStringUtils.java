package com.vallator.component.utils.lang;

import org.apache.commons.lang.StringUtils;

/**
 * <b>字符串工具类</b>
 * 
 */
public final class WantStringUtils {

    private WantStringUtils() {

    }

    /**
     * <b>排除字符串连续重复字符,保持一个,如"AAAA" -> "A"</b>
     * 
     * @param string
     * @return String
     */
    public static String exceptSuccessiveRepeat(String string) {
        if (StringUtils.isEmpty(string)) {
            return string;
        }
        char[] charArray = string.toCharArray();
        // The first char is seeded here. The loop then skips it because it equals moveChar, so
        // "AABBA" gives "ABA".
        char moveChar = charArray[0];
        StringBuilder result = new StringBuilder().append(moveChar);
        for (char currentChar : charArray) {
            if (moveChar != currentChar) {
                result.append(currentChar);
                moveChar = currentChar;
            }
        }
        return result.toString();
    }

    /**
     * <b>排除字符串连续重复的指定字符串,保持一个,如"AFFAF" 指定字符串为F,调用该方法返回"AFAF"</b>
     * 
     * @param string
     * @param repeatString
     * @return String
     */
    public static String exceptSuccessiveRepeat(String string, String repeatString) {
        if (StringUtils.isEmpty(string) || StringUtils.isEmpty(repeatString)) {
            return string;
        }
        StringBuilder result = new StringBuilder();
        // The split below drops leading separators, treats adjacent ones as one and leaves an
        // empty last part after trailing ones, so a leading separator is put back here.
        if (StringUtils.left(string, repeatString.length()).equals(repeatString)) {
            result.append(repeatString);
        }
        for (String spiltString : StringUtils.splitByWholeSeparator(string, repeatString)) {
            if (spiltString.length() > 0) {
                result.append(spiltString).append(repeatString);
            }
        }
        String resultString = result.toString();
        if (!StringUtils.right(string, repeatString.length()).equals(repeatString)) {
            // Every part was followed by the separator, so the trailing one is removed unless the
            // input ended with it. "FFAFF" with "F" gives "FAF".
            resultString = StringUtils.removeEnd(resultString, repeatString);
        }
        return resultString;
    }

    /**
     * <b>排除字符串连续重复的指定字符,保持一个,如"AFFAEOFP" 指定字符串为F,调用该方法返回"AFAEOFP"</b>
     * 
     * @param string
     * @param repeatChar
     * @return String
     */
    public static String exceptSuccessiveRepeat(String string, char repeatChar) {
        return exceptSuccessiveRepeat(string, String.valueOf(repeatChar));
    }

}
