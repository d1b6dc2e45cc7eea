/*
 * Binds the delete-users adapter's first row directly, with no activity or list, to check what a
 * row shows. One fixture user parsed from JSON serves both tests. Select mode decides between the
 * checkbox group and the delete icon, and the user's mobile and type decide the number and role
 * text.
 */
package co.valmera.app.ui.tutor.deleteuser;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import co.valmera.app.data.model.user.DeleteUserModel;
import co.valmera.stdy.R;

@RunWith(RobolectricTestRunner.class)
public class DeleteUserAdapterTest {

    private DeleteUserAdapter.ViewHolder bindFirst(DeleteUserAdapter adapter) {
        Context context = RuntimeEnvironment.getApplication();
        // A bare FrameLayout is enough as the parent for inflating the row, and binding position 0
        // fills it with the single fixture user.
        DeleteUserAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder;
    }

    private static ArrayList<DeleteUserModel> users() {
        // In this fixture type 3 must show as the parent label, and the mobile carries a
        // country-code prefix that the row is expected to drop.
        return new Gson().fromJson("[{\"name\":\"Asha Rao\",\"mobile\":\"919876543210\",\"type\":3}]",
                new TypeToken<ArrayList<DeleteUserModel>>() {
                }.getType());
    }

    @Test
    public void rowShowsCheckboxInSelectModeAndDeleteIconOtherwise() {
        // The last constructor argument starts the adapter in select mode, which the first pair of
        // assertions checks.
        DeleteUserAdapter adapter = new DeleteUserAdapter(RuntimeEnvironment.getApplication(), users(), null, true);
        DeleteUserAdapter.ViewHolder holder = bindFirst(adapter);
        assertEquals(View.VISIBLE, holder.ll_select.getVisibility());
        assertEquals(View.GONE, holder.iv_delete.getVisibility());

        adapter.setSelectMode(false);
        // Rebinding the same holder after setSelectMode(false) shows the mode is read at bind
        // time, so rows already on screen change only once they are rebound.
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.ll_select.getVisibility());
        assertEquals(View.VISIBLE, holder.iv_delete.getVisibility());
    }

    @Test
    public void rowShowsNumberWithoutCountryCodeAndTheRole() {
        DeleteUserAdapter adapter = new DeleteUserAdapter(RuntimeEnvironment.getApplication(), users(), null, false);
        DeleteUserAdapter.ViewHolder holder = bindFirst(adapter);
        // Twelve digits in, ten out: the two-digit country code is stripped from the front of the
        // stored mobile.
        assertEquals("9876543210", holder.tv_number.getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.parent), holder.tv_user_type.getText().toString());
    }
}
