/*
 * Pins WantStringUtils.exceptSuccessiveRepeat, which shrinks runs of a repeated character to one,
 * or only runs of the given character or string.
 */
package com.vallator.component.utils.lang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class WantStringUtilsTest {

    @Test
    public void collapsesSuccessiveRepeats() {
        assertEquals("ABA", WantStringUtils.exceptSuccessiveRepeat("AABBA"));
        assertEquals("AFAF", WantStringUtils.exceptSuccessiveRepeat("AFFAF", 'F'));
        assertEquals("FAF", WantStringUtils.exceptSuccessiveRepeat("FFAFF", "F"));
    }

    @Test
    public void returnsEmptyOrNullAsGiven() {
        assertEquals("", WantStringUtils.exceptSuccessiveRepeat(""));
        // A null input comes back null, and an empty target string changes nothing.
        assertNull(WantStringUtils.exceptSuccessiveRepeat(null, "F"));
        assertEquals("AA", WantStringUtils.exceptSuccessiveRepeat("AA", ""));
    }
}
