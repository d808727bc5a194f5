package com.vallator.component.utils.lang;

import com.vallator.component.utils.ReadResourceUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * <b>数值工具类</b>
 */
public final class WantNumberUtils {

    private WantNumberUtils() {
    }

    /**
     * This runs before the two constants below, and works only because they are compile-time
     * constants; non-constant values would still be null here.
     */
    private static final DecimalFormat PROJECT_NUMBER_FORMAT = new DecimalFormat(getProjectPattern());

    private static final String DEFAULT_PROJECT_PATTERN_KEY = "project.number.pattern";

    private static final String DEFAULT_PROJECT_PATTERN = "#,##0.##";

    /**
     * <b>获取项目格式化规则</b>
     * 
     * @return DecimalFormat
     */
    public static DecimalFormat getProjectFormat() {
        // A copy on each call, as DecimalFormat is not thread-safe.
        return (DecimalFormat) PROJECT_NUMBER_FORMAT.clone();
    }

    /**
     * <b>获取项目模式</b>
     * 
     * @return String
     */
    public static String getProjectPattern() {
        // A missing or empty property falls back to "#,##0.##", which turns 1234567.891 into
        // "1,234,567.89".
        return StringUtils.defaultIfEmpty(
                ReadResourceUtils.getProjectProperties().getProperty(DEFAULT_PROJECT_PATTERN_KEY),
                DEFAULT_PROJECT_PATTERN);
    }

    /**
     * <b>对指定数字设定格式</b>
     * 
     * @param number
     * @param <T> 数字或数字字符串或其它类型,只要满足可以转型为BigDecimal
     * @return String
     */
    public static <T> String format(T number) {
        return format(getProjectFormat(), number);
    }

    /**
     * <b>对指定数字,按照指定规则,设定格式</b>
     * 
     * @param numberFormat
     * @param number
     * @param <T> 数字或数字字符串或其它类型,只要满足可以转型为BigDecimal
     * @return String
     */
    public static <T> String format(NumberFormat numberFormat, T number) {
        // Null or non-numeric text gives an empty string instead of an exception.
        if ((number == null) || !NumberUtils.isNumber(number.toString())) {
            return "";
        }
        NumberFormat realFormatInstance = numberFormat != null ? numberFormat : getProjectFormat();
        // Parsing toString() into BigDecimal formats the digits as printed, so 0.1 stays 0.1
        // rather than its binary double value. Hex or a type suffix passes isNumber but not BigDecimal.
        try {
            return realFormatInstance.format(new BigDecimal(number.toString()));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * <b>对指定数字,按照指定规则,设定格式</b>
     * 
     * @param pattern
     * @param number 数字或数字字符串或其它类型,只要满足可以转型为BigDecimal
     * @return String
     */
    public static <T> String format(String pattern, T number) {
        // A null or empty pattern falls back to the project pattern. A new DecimalFormat is built
        // on each call.
        return format(new DecimalFormat(StringUtils.defaultIfEmpty(pattern, getProjectPattern())), number);
    }
}
