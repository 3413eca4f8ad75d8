/*
 * Pins the short count format: values under 1000 print whole, and larger values are scaled to one
 * decimal with K or M, so 1200 becomes 1.2K and 3400000 becomes 3.4M.
 */
package app.media.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The short view count shown on every theme card. */
public class ViewCountFormatTest {

    @Test
    public void countsBelowAThousandStayWholeAndLargerOnesGetOneDecimalAndAUnit() {
        assertEquals("950", AppConstants.formatCount(950));
        assertEquals("1.2K", AppConstants.formatCount(1200));
        assertEquals("3.4M", AppConstants.formatCount(3400000));
        // the see-all adapters call it under their own names with the counter parsed as Double
        assertEquals("1.2K", AppConstants.getCountShortFormat(Double.valueOf("1234")));
        assertEquals("100", AppConstants.convertViewCount(Double.valueOf(100.0)));
    }
}
