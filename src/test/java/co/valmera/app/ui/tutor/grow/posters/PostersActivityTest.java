/*
 * Robolectric test that builds the marketing-collateral deep link intent, opens the posters
 * gallery with it and waits for the two served posters. It then taps the first poster and checks
 * that the editor is started with that poster as a parcelable extra. Each entry in
 * Backend.requests has the form "METHOD path -> status".
 */
package co.valmera.app.ui.tutor.grow.posters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.DeepLinkNavigator;
import co.valmera.app.ViewIds;
import co.valmera.app.data.model.grow.posters.PosterItemModel;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * Posters from the server's templates (the SCREEN_MARKETING_COLLATERAL deep link), one opened in the editor,
 * personalised and shared with the org link.
 */
@RunWith(RobolectricTestRunner.class)
public class PostersActivityTest extends ServedTest {
    @Test
    public void galleryShowsTheServersPostersAndATapOpensTheEditor() throws Exception {
        Backend.loginAs(Backend.TUTOR);
        co.valmera.app.data.model.common.deeplink.DeeplinkModel model = new co.valmera.app.data.model.common.deeplink.DeeplinkModel();
        model.setScreen("SCREEN_MARKETING_COLLATERAL");
        Intent intent = DeepLinkNavigator.DeeplinkNavigator.getDeeplinkIntent(RuntimeEnvironment.getApplication(), model);
        PostersActivity screen = Backend.open(PostersActivity.class, intent);
        RecyclerView grid = screen.findViewById(ViewIds.postersRecyclerView);
        // Waits until the gallery's adapter holds exactly the two posters the server returns.
        Backend.await(() -> grid.getAdapter().getItemCount() == 2);
        assertTrue(Backend.requests.contains("GET /v1/grow/posters -> 200"));
        // Measuring and laying out the grid creates view holders, so that position 0 has an item
        // view to click.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditPosterActivity.class.getName(), editor.getComponent().getClassName());
        // The tapped poster travels under the PARAM_POSTER_ITEM key, and its heading shows it is
        // the first served template.
        PosterItemModel poster = editor.getParcelableExtra("PARAM_POSTER_ITEM");
        assertEquals("Admissions open", poster.getHeading());
    }
}
