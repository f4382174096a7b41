/*
 * Checks the DateUtils conversions with fixed inputs, including what they return for empty text, a
 * null pattern, an unusable pattern and a fallback date.
 */
package net.synero.fjoceaninfo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Date;

import org.junit.Test;

/** The date conversions the screens show their times with, and their fallbacks. */
public class DateUtilsTest {

    @Test
    public void convertsAndFallsBack() {
        assertEquals("05.06", DateUtils.convertDate("2024-05-06 08:30:00", "yyyy-MM-dd HH:mm:ss", "MM.dd"));
        // Empty input gives null rather than an exception.
        assertNull(DateUtils.convertDate("", "yyyy-MM-dd HH:mm:ss", "MM.dd"));

        // With a null pattern the yyyy-MM-dd HH:mm:ss text still parses, and the null fallback is
        // not used.
        Date date = DateUtils.parseDate("2024-05-06 08:30:00", null, null);
        // An empty pattern and the pattern dd' with an unclosed quote both fall back to the full
        // yyyy-MM-dd HH:mm:ss form.
        assertEquals("2024-05-06 08:30:00", DateUtils.formatDate(date, ""));
        assertEquals("06日08时", DateUtils.formatDate(date, "dd日HH时"));
        assertEquals("2024-05-06 08:30:00", DateUtils.formatDate(date, "dd'"));

        Date fallback = new Date(0);
        // assertSame requires that the exact fallback object comes back for empty or null text.
        assertSame(fallback, DateUtils.parseDate("", "HH:mm", fallback));
        assertSame(fallback, DateUtils.parseDate(null, "HH:mm", fallback));
    }
}
