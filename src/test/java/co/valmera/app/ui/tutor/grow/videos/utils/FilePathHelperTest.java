/*
 * Checks FilePathHelper.INSTANCE.getFileName, which returns the title unchanged for attempt 0 and
 * appends " (n)" for attempt n, placing it before the extension when the title has one and at the
 * end when it has none.
 */
package co.valmera.app.ui.tutor.grow.videos.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A retried download is saved as "title (n)", before the extension when there is one. */
public class FilePathHelperTest {

    @Test
    public void firstAttemptKeepsTheTitle() {
        assertEquals("promo.mp4", FilePathHelper.INSTANCE.getFileName("promo.mp4", 0));
    }

    @Test
    public void retriesNumberTheNameBeforeTheExtension() {
        assertEquals("promo (2).mp4", FilePathHelper.INSTANCE.getFileName("promo.mp4", 2));
        assertEquals("promo (1)", FilePathHelper.INSTANCE.getFileName("promo", 1));
    }
}
