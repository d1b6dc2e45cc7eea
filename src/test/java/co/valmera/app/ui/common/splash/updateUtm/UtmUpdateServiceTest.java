/*
 * Checks UtmUpdateService.buildUtmRequest. The encoded referrer is decoded and split on "&" into
 * key=value pairs, each pair becomes a JSON field, and the whole decoded text is kept under
 * "referrer".
 */
package co.valmera.app.ui.common.splash.updateUtm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How the install referrer is split into the fields posted to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UtmUpdateServiceTest {

    @Test
    public void referrerIsDecodedAndSplitIntoPairs() {
        // The input is encoded once: %3D stands for "=" and %26 for "&".
        JsonObject body = UtmUpdateService.buildUtmRequest("utm_source%3Dgoogle%26utm_medium%3Dcpc%26utm_term%26a%3Db%3Dc");

        assertEquals("google", body.get("utm_source").getAsString());
        assertEquals("cpc", body.get("utm_medium").getAsString());
        // A key without a value is skipped; only the text up to a second "=" is kept.
        assertFalse(body.has("utm_term"));
        assertEquals("b", body.get("a").getAsString());
        // The referrer field keeps the full decoded text, including the pairs that were skipped.
        assertEquals("utm_source=google&utm_medium=cpc&utm_term&a=b=c", body.get("referrer").getAsString());
    }
}
