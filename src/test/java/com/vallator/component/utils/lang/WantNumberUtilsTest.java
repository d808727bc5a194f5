/*
 * Pins WantNumberUtils.format with its default pattern and with an explicit one; null or
 * non-numeric input gives an empty string.
 */
package com.vallator.component.utils.lang;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WantNumberUtilsTest {

    @Test
    public void formatsWithTheProjectPatternOrAGivenOne() {
        assertEquals("1,234,567.89", WantNumberUtils.format(1234567.891));
        // Under the pattern 0.0, the .891 rounds to .9 and no grouping is applied.
        assertEquals("1234567.9", WantNumberUtils.format("0.0", "1234567.891"));
    }

    @Test
    public void givesEmptyForNullOrNonNumericInput() {
        assertEquals("", WantNumberUtils.format(null));
        assertEquals("", WantNumberUtils.format("12a"));
    }
}
