/*
 * Runs DateUtils2's helpers under Robolectric and checks exact outputs, so a change to their
 * character filtering or time zone handling fails here.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The batch info screen's code rules: the suggested code keeps only letters and digits, the check
 * accepts only those, and a start date survives the server (UTC) round trip.
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtils2BatchCodeTest {
    private static final String SERVER = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    @Test
    public void batchCodeFromNameKeepsLettersAndDigits() {
        // Spaces, the hyphen and "!" are dropped and letters are lowercased. null gives an empty
        // string rather than an exception.
        assertEquals("class10maths", DateUtils2.toBatchCode("Class 10 - Maths!"));
        assertEquals("", DateUtils2.toBatchCode(null));
    }

    @Test
    public void onlyLettersAndDigitsAreAlphanumeric() {
        assertTrue(DateUtils2.isAlphanumeric("Math10"));
        assertFalse(DateUtils2.isAlphanumeric("math-10"));
        // null is reported as not alphanumeric rather than throwing.
        assertFalse(DateUtils2.isAlphanumeric(null));
    }

    @Test
    public void startDateRoundTripsInUtc() {
        // The 'Z' in the pattern is a quoted literal, so the time zone comes from DateUtils2
        // itself, not from the text.
        Calendar date = DateUtils2.parseToCalendar("2024-04-01T10:30:00.000Z", SERVER);
        assertEquals("2024-04-01T10:30:00.000Z", DateUtils2.formatMillis(date.getTimeInMillis(), SERVER));
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(date.getTimeInMillis());
        // Reading the hour in UTC gives 10, which shows the text was parsed as UTC whatever the
        // machine's zone.
        assertEquals(10, utc.get(Calendar.HOUR_OF_DAY));
    }
}
