/*
 * Checks ViewUtils.extractVideoId on watch links with v anywhere in the query, on short links with
 * a query, and on a live path without a scheme. It also checks that a bare id comes back
 * unchanged, even though isVideoUrl rejects it.
 */
package co.valmera.app.ui.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ViewUtilsVideoIdTest {

    @Test
    public void youtubeLinksGiveTheirIdAndBareIdsStay() {
        // The parameters after v, here "&t=20", are dropped.
        assertEquals("abc123XYZ", ViewUtils.extractVideoId("https://www.youtube.com/watch?v=abc123XYZ&t=20"));
        assertEquals("abc123XYZ", ViewUtils.extractVideoId("https://m.youtube.com/watch?feature=share&v=abc123XYZ"));
        // The query "?si=x" after the id is dropped.
        assertEquals("zz99yy88", ViewUtils.extractVideoId("https://youtu.be/zz99yy88?si=x"));
        assertEquals("live12345", ViewUtils.extractVideoId("youtube.com/live/live12345"));
        assertTrue(ViewUtils.isVideoUrl("https://youtu.be/zz99yy88"));
        assertFalse(ViewUtils.isVideoUrl("zz99yy88"));
        assertEquals("zz99yy88", ViewUtils.extractVideoId("zz99yy88"));
    }
}
