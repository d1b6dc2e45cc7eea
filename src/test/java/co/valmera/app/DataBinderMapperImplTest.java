/*
 * Tests the data-binding mapper both through DataBindingUtil and by calling it directly. A layout
 * root must carry a tag of the form layout/<name>_0. getDataBinder checks that tag against the
 * requested layout id and builds the matching binding. It throws when the tag is wrong or missing,
 * and returns null for a layout id it does not know. getLayoutId maps a tag back to its layout id,
 * answering 0 for an unknown one.
 */
package co.valmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import co.valmera.stdy.R;
import edu.app.core.databinding.ActivityLiveSessionBinding;
import edu.app.core.databinding.ActivitySignupV2Binding;

/** The app's data-binding mapper: which binding class a tagged layout root gets, and what it refuses. */
@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DataBinderMapperImpl mapper = new DataBinderMapperImpl();

    @Test
    public void dataBindingUtilInflatesTheMappedBindingClass() {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.activity_live_session, null, false);
        assertTrue(binding instanceof ActivityLiveSessionBinding);
        ActivityLiveSessionBinding live = (ActivityLiveSessionBinding) binding;
        assertEquals(R.id.tv_video_status, live.tvVideoStatus.getId());
        // The binding is stored on its root view, so getBinding on the root returns the same
        // instance.
        assertSame(live, DataBindingUtil.getBinding(live.getRoot()));
    }

    @Test
    public void generatedInflateBindsTheViews() {
        ActivitySignupV2Binding binding = ActivitySignupV2Binding.inflate(LayoutInflater.from(context));
        assertNotNull(binding.etName);
        // In the signup layout the name field sits inside its own container, as this parent check
        // shows.
        assertSame(binding.etName.getParent(), binding.llName);
        assertEquals(R.id.btn_submit, binding.btnSubmit.getId());
    }

    @Test
    public void aWrongTagIsRejected() {
        View root = new View(context);
        root.setTag("layout/item_language_0");
        try {
            // The tag names item_language while the id asked for is activity_live_session, so the
            // mapper throws an IllegalArgumentException whose message names both.
            mapper.getDataBinder(null, root, R.layout.activity_live_session);
            fail("a root tagged for another layout must not bind");
        } catch (IllegalArgumentException e) {
            assertEquals("The tag for activity_live_session is invalid. Received: layout/item_language_0",
                    e.getMessage());
        }
    }

    @Test
    public void aKnownLayoutWithoutTagFailsAndAnUnknownLayoutIsNotMapped() {
        try {
            // A bare View carries no tag. For a layout the mapper knows, that is a
            // RuntimeException, checked here by its message.
            mapper.getDataBinder(null, new View(context), R.layout.item_language);
            fail("a known layout's root without tag must fail");
        } catch (RuntimeException e) {
            assertEquals("view must have a tag", e.getMessage());
        }
        View other = new View(context);
        other.setTag("layout/other_0");
        // Layout id 0 is not mapped, so the mapper returns null instead of throwing.
        assertNull(mapper.getDataBinder(null, other, 0));
        assertEquals(R.layout.item_language, mapper.getLayoutId("layout/item_language_0"));
        assertEquals(0, mapper.getLayoutId("layout/other_0"));
    }
}
