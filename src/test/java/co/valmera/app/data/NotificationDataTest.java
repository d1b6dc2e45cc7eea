/*
 * Checks that saved push data is stored as a JSON array in shared preferences, newest first and
 * capped at fifty entries.
 */
package co.valmera.app.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import co.valmera.app.ValmeraApplication;

@RunWith(RobolectricTestRunner.class)
public class NotificationDataTest {

    @Test
    public void savedPushesAreKeptNewestFirstAndAtMostFifty() {
        DataManager dataManager = ((ValmeraApplication) RuntimeEnvironment.getApplication()).userRepository;
        // Saves 55 pushes, titled push 0 through push 54, one at a time.
        for (int i = 0; i < 55; i++) {
            dataManager.saveNotificationData(Collections.singletonMap("title", "push " + i));
        }

        // Reads the raw preference instead of a getter, so the test pins the file name and key the
        // data manager writes.
        String json = RuntimeEnvironment.getApplication()
                .getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
                .getString("PREF_KEY_NOTIFICATION_DATA", "[]");
        JsonArray saved = JsonParser.parseString(json).getAsJsonArray();
        // With a cap of 50, the five oldest pushes (push 0 to push 4) are dropped. Index 0 holds
        // push 54 and index 49 holds push 5.
        assertEquals(50, saved.size());
        assertEquals("push 54", saved.get(0).getAsJsonObject().get("title").getAsString());
        assertEquals("push 5", saved.get(49).getAsJsonObject().get("title").getAsString());
    }
}
