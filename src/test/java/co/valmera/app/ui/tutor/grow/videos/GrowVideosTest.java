/*
 * Robolectric tests of the promo-video flow against the served backend. They cover the deep-linked
 * videos screen with its categories and my-videos pages, a category's template list, and the play
 * screen that leads either to the edit form or to a batch recipient picker. They also cover
 * creating a video from a form, and deleting and downloading one of my videos. Each step opens the
 * next activity with the intent the previous one started, so the extras and their keys are what
 * tie the screens together. The static helpers lay out a window at a fixed size, gather the shown
 * texts recursively and return a laid-out row.
 */
package co.valmera.app.ui.tutor.grow.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.common.DeepLinkNavigator;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.grow.videos.MyVideoTemplateModel;
import co.valmera.app.data.model.grow.videos.TemplateForm;
import co.valmera.app.data.model.grow.videos.VideoTemplate;
import co.valmera.stdy.R;
import co.valmera.testing.Backend;
import co.valmera.testing.ServedTest;

/**
 * Promo videos: the template categories and my videos from the server, a category's templates, a template played and
 * its form filled into a new video, one of my videos deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowVideosTest extends ServedTest {
    /**
     * Runs before each test, so every screen here opens with the tutor's session.
     */
    @Before
    public void login() throws Exception {
        Backend.loginAs(Backend.TUTOR);
    }

    /**
     * Lays out the whole decor view at 1080 by 1920 so pager pages and lists create their child
     * views before their texts are read.
     */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Depth-first walk that appends the text of every shown TextView under v to out and returns
     * that same list; isShown also checks ancestors, so text inside a hidden group is left out.
     */
    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /**
     * Lays out the list at the fixed size and returns the item view at that adapter position; a
     * position outside the laid-out area has no view holder, so only rows on the first screenful
     * can be fetched.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void deepLinkShowsCategoriesAndMyVideosAndACategoryOpensItsTemplates() throws Exception {
        DeeplinkModel model = new DeeplinkModel();
        model.setScreen("SCREEN_GROW_TEMPLATES");
        model.setParamOne("0");
        Intent intent = DeepLinkNavigator.DeeplinkNavigator.getDeeplinkIntent(RuntimeEnvironment.getApplication(), model);
        GrowVideosActivity screen = Backend.open(GrowVideosActivity.class, intent);
        // Layout is redone inside the wait because the categories arrive asynchronously, and new
        // rows only appear after a fresh layout.
        Backend.await(() -> { layout(screen); return texts(screen.getWindow().getDecorView(), new ArrayList<>()).contains("Festive greetings"); });
        assertTrue(texts(screen.getWindow().getDecorView(), new ArrayList<>()).contains("Batch promotion"));
        assertTrue(Backend.requests.contains("GET /v1/grow/templates/categories -> 200"));

        // Turning to page 1 without animation triggers the my-videos load checked below.
        screen.binding.viewPager.setCurrentItem(1, false);
        Backend.await(() -> { layout(screen); return texts(screen.getWindow().getDecorView(), new ArrayList<>()).contains("Demo class invite"); });
        assertTrue(Backend.requests.contains("GET /v1/grow/videos -> 200"));

        screen.binding.viewPager.setCurrentItem(0, false);
        layout(screen);
        // The categories page's fragment is found by the tag f0, which matches its page position.
        RecyclerView categories = screen.getSupportFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.rv_grow_videos);
        View first = row(categories, 0);
        assertEquals("Batch promotion", ((TextView) first.findViewById(R.id.tv_grow_video_title)).getText().toString());
        first.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(GrowTemplateCategoryActivity.class.getName(), next.getComponent().getClassName());
        // The category's id travels as PARAM_VIDEO_TEMPLATE_TYPE and selects which templates the
        // next screen loads.
        assertEquals("14101", next.getStringExtra("PARAM_VIDEO_TEMPLATE_TYPE"));

        GrowTemplateCategoryActivity category = Backend.open(GrowTemplateCategoryActivity.class, next);
        Backend.await(() -> category.binding.recyclerView.getAdapter().getItemCount() == 2);
        assertEquals("Batch promotion", category.binding.toolbar.getTitle().toString());
        // The second template row is tapped; its template must be the one passed to the play
        // screen.
        row(category.binding.recyclerView, 1).performClick();
        Intent play = shadowOf(category).getNextStartedActivity();
        assertEquals(GrowVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Demo class invite", ((VideoTemplate) play.getParcelableExtra("PARAM_VIDEO_TEMPLATE_DATA")).getTitle());
    }

    @Test
    public void categoryWithoutATypeSaysSomethingWentWrongAndCloses() throws Exception {
        GrowTemplateCategoryActivity category = Backend.open(GrowTemplateCategoryActivity.class, new Intent());
        assertEquals(category.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(category.isFinishing());
    }

    @Test
    public void templateIsMadeIntoAVideoFromItsForm() throws Exception {
        // A template with id 14202 is built in the test, and the play screen fetches its form when
        // edit is pressed.
        VideoTemplate template = new VideoTemplate("14202", "Demo class invite", null, "http://cdn.example/grow/t2.mp4", "");
        GrowVideoPlayActivity play = Backend.open(GrowVideoPlayActivity.class,
                GrowVideoPlayActivity.Companion.createTemplateIntent(RuntimeEnvironment.getApplication(), template, "SOURCE_SCREEN_TEMPLATE", "14101"));
        play.findViewById(R.id.edit_video).performClick();
        // Waits for the form fetch to end and the next screen to be started.
        Backend.await(() -> shadowOf(play).peekNextStartedActivity() != null);
        Intent form = shadowOf(play).getNextStartedActivity();
        assertEquals(VideoEditFormActivity.class.getName(), form.getComponent().getClassName());
        TemplateForm templateForm = form.getParcelableExtra("VIDEO_EDIT_FORM_DATA");
        // The form's first variable carries its prefilled text from the served template.
        assertEquals("Free demo class", templateForm.getVariables().get(0).getPreFilledText());

        VideoEditFormActivity edit = Backend.open(VideoEditFormActivity.class, form);
        // This form has only variables, so the edit screen stays open, unlike the form with both
        // scenes and variables in the refusal test.
        assertFalse(edit.isFinishing());
        layout(edit);
        assertTrue(texts(edit.getWindow().getDecorView(), new ArrayList<>()).contains("Headline"));
        // The server count taken before creating lets the check below see exactly one new video.
        int before = server.list("growVideos").size();
        edit.findViewById(R.id.btn_create_video).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The video is only created after the confirmation dialog's positive button is pressed.
        confirm.findViewById(R.id.b_dialog_positive).performClick();
        Backend.await(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals(before + 1, server.list("growVideos").size());
        Intent back = shadowOf(edit).getNextStartedActivity();
        assertEquals(GrowVideosActivity.class.getName(), back.getComponent().getClassName());
        // The flag tells the videos screen that the create call was made.
        assertTrue(back.getBooleanExtra("IS_CREATE_VIDEO_API_HIT", false));

        // the videos screen, already open, takes the back intent: it turns to my videos and loads the new one
        DeeplinkModel model = new DeeplinkModel();
        model.setScreen("SCREEN_GROW_TEMPLATES");
        model.setParamOne("0");
        GrowVideosActivity home = Backend.open(GrowVideosActivity.class, DeepLinkNavigator.DeeplinkNavigator.getDeeplinkIntent(RuntimeEnvironment.getApplication(), model));
        // Counts earlier my-videos loads so the end of the test can prove that another load
        // happened.
        long loads = Backend.requests.stream().filter(l -> l.equals("GET /v1/grow/videos -> 200")).count();
        // onNewIntent is called reflectively to hand the back intent to the open screen, as the
        // system would for an activity already running.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(home, "onNewIntent", org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, back));
        assertEquals(1, home.binding.viewPager.getCurrentItem());
        // The expected row count is the number of server videos whose userId is 3001.
        int mine = server.query("growVideos", java.util.Map.of("userId", "3001")).size();
        Backend.await(() -> {
            layout(home);
            // Page 1's fragment may not exist until the pager creates it, so the check returns
            // false until it does.
            if (home.getSupportFragmentManager().findFragmentByTag("f1") == null) return false;
            RecyclerView list = home.getSupportFragmentManager().findFragmentByTag("f1").requireView().findViewById(R.id.rv_grow_videos);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == mine;
        });
        // The count rising shows that the back intent caused a fresh load rather than a reuse of
        // the old rows.
        assertTrue(Backend.requests.stream().filter(l -> l.equals("GET /v1/grow/videos -> 200")).count() > loads);
    }

    @Test
    public void batchTemplateIsMadeForABatchPickedFromTheRecipients() throws Exception {
        // Category 14102 is opened directly with its extras, without going through the videos
        // screen.
        Intent open = new Intent().putExtra("PARAM_VIDEO_TEMPLATE_TYPE", "14102").putExtra("PARAM_TOOLBAR_HEADING", "Festive greetings");
        GrowTemplateCategoryActivity category = Backend.open(GrowTemplateCategoryActivity.class, open);
        // The expected row count comes from the server's templates of that category.
        int listed = server.query("videoTemplates", java.util.Map.of("categoryId", "14102")).size();
        Backend.await(() -> category.binding.recyclerView.getAdapter().getItemCount() == listed);
        row(category.binding.recyclerView, 0).performClick();
        Intent playIntent = shadowOf(category).getNextStartedActivity();
        assertEquals("Batch spotlight", ((VideoTemplate) playIntent.getParcelableExtra("PARAM_VIDEO_TEMPLATE_DATA")).getTitle());

        GrowVideoPlayActivity play = Backend.open(GrowVideoPlayActivity.class, playIntent);
        play.findViewById(R.id.edit_video).performClick();
        // For this template the edit button starts the recipient picker instead of the form.
        Intent picker = shadowOf(play).getNextStartedActivity();
        assertEquals(co.valmera.app.ui.common.notifications.create.notificationRecipients.notificationRecipientsDetails.RecipientDetailsActivity.class.getName(),
                picker.getComponent().getClassName());
        // The picker is asked for batches and receives the template id and the category type
        // carried over from the play intent.
        assertEquals("batch", picker.getStringExtra("PARAM_RECIPIENT_TYPE"));
        assertEquals("14203", picker.getStringExtra("PARAM_TEMPLATE_ID"));
        assertEquals(playIntent.getStringExtra("PARAM_CATEGORY_TYPE"), picker.getStringExtra("PARAM_CATEGORY_TYPE"));
    }

    @Test
    public void formWithScenesAndVariablesIsRefusedAsUneditable() throws Exception {
        // The form of template 14201 is read straight from the server's stored JSON and parsed
        // with Gson.
        TemplateForm both = new com.google.gson.Gson().fromJson(server.get("videoTemplates", "14201").get("form"), TemplateForm.class);
        VideoEditFormActivity edit = Backend.open(VideoEditFormActivity.class,
                VideoEditFormActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), both, false, "14101"));
        // A form with both scenes and variables is refused with a toast, and the screen finishes.
        assertEquals(edit.getString(R.string.un_editable), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void myVideoIsDeletedAfterConfirming() throws Exception {
        // Video 14302 is built locally to match a served video, so deleting it removes the
        // server's growVideos entry with that id.
        MyVideoTemplateModel video = new MyVideoTemplateModel("14302", "Demo class invite", "http://cdn.example/grow/t2.mp4", "Free demo class", "14101");
        GrowVideoPlayActivity play = Backend.open(GrowVideoPlayActivity.class,
                GrowVideoPlayActivity.Companion.createMyVideoIntent(RuntimeEnvironment.getApplication(), video, "SOURCE_SCREEN_MY_VIDEOS"));
        play.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.b_dialog_positive).performClick();
        // The delete ends by starting another screen, and its arrival means the call is done.
        Backend.await(() -> shadowOf(play).peekNextStartedActivity() != null);
        assertTrue(server.list("growVideos").stream().noneMatch(r -> r.get("id").getAsString().equals("14302")));
        assertEquals(play.getString(R.string.video_deleted), ShadowToast.getTextOfLatestToast());
        // That started intent carries the deletion flag for the screen it opens.
        assertTrue(shadowOf(play).getNextStartedActivity().getBooleanExtra("IS_DELETE_VIDEO_API_HIT", false));
    }

    @Test
    public void myVideoIsDownloadedOnceAndSharedToWhatsapp() throws Exception {
        // FileProvider keeps the roots of an earlier test's application in a static map
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        com.google.gson.JsonObject mine = server.get("growVideos", "14301");
        MyVideoTemplateModel video = new MyVideoTemplateModel("14301", mine.get("title").getAsString(),
                server.baseUrl() + "media/videos/promo-14301.mp4", mine.get("shareText").getAsString(), "14101");
        GrowVideoPlayActivity play = Backend.open(GrowVideoPlayActivity.class,
                GrowVideoPlayActivity.Companion.createMyVideoIntent(RuntimeEnvironment.getApplication(), video, "SOURCE_SCREEN_MY_VIDEOS"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        play.findViewById(R.id.download).performClick();
        // The download runs asynchronously, and the toast marks its end.
        Backend.await(() -> play.getString(R.string.video_downloaded).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Backend.requests.contains("GET /media/videos/promo-14301.mp4 -> 200"));
        play.findViewById(R.id.download).performClick();
        // A second click finds the video already downloaded and shows the already-downloaded
        // toast.
        assertEquals(play.getString(R.string.video_already_downloaded), ShadowToast.getTextOfLatestToast());

        play.findViewById(R.id.whatsapp_share).performClick();
        Intent sent = shadowOf(play).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        // The share text equals the video's shareText read from the server record.
        assertEquals("Join our new batch", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The stream extra must hold a URI for the downloaded file.
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }

    /**
     * Depth-first search for the first shown RecyclerView whose visible texts contain text; it
     * returns null when none does.
     */
    private static RecyclerView findList(View v, String text) {
        if (v instanceof RecyclerView && v.isShown() && texts(v, new ArrayList<>()).contains(text)) return (RecyclerView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findList(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        return null;
    }
}
