/*
 * Exercises CategoryAdapter.updateCategory on rows built by the category helper, with a listener
 * that records every name reported through onDuplicateCategory.
 */
package shared.app.core.ui.common.course.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.data.model.videostore.categories.CategoryResponseModel;

/**
 * A category can sit on one row only; choosing a new one for a row clears its sub-categories.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryAdapterTest {

    /**
     * JUnit makes a new test instance per test, so this list starts empty each time.
     */
    private final ArrayList<String> duplicates = new ArrayList<>();

    private final CategoryAdapter.Listener listener = new CategoryAdapter.Listener() {
        @Override
        public void onDuplicateCategory(String name) {
            duplicates.add(name);
        }

        @Override
        public void onSubCategoryClick(int catId, int subCatId, ArrayList<NameId> selectedSubCatList) {
        }

        @Override
        public void onCategoryClick(int position) {
        }
    };

    /**
     * Sub-categories go into a growable ArrayList rather than the fixed-size Arrays.asList view,
     * so the list can be emptied.
     */
    private static CategoryResponseModel.CategoryResponse category(int id, String name, NameId... subCats) {
        CategoryResponseModel.CategoryResponse category = new CategoryResponseModel.CategoryResponse();
        category.setId(id);
        category.setName(name);
        category.setSubCat(new ArrayList<>(Arrays.asList(subCats)));
        return category;
    }

    @Test
    public void categoryOnAnotherRowIsRefusedAndReported() {
        // Row 0 holds Maths with id 1, and row 1 holds a Select entry with id -1.
        CategoryAdapter adapter = new CategoryAdapter(new ArrayList<>(Arrays.asList(
                category(1, "Maths"), category(-1, "Select"))), listener);

        // Id 1 already sits on row 0, so row 1 is refused, Maths is reported once, and row 1 keeps
        // id -1.
        adapter.updateCategory(1, category(1, "Maths"));

        assertEquals(Collections.singletonList("Maths"), duplicates);
        assertEquals(-1, adapter.getCategories().get(1).getId());
    }

    @Test
    public void newCategoryForARowClearsItsSubCategories() {
        CategoryAdapter adapter = new CategoryAdapter(new ArrayList<>(Collections.singletonList(
                category(1, "Maths", new NameId("Algebra", 11)))), listener);

        // Physics has id 2, found on no other row, so it replaces Maths; even the Optics
        // sub-category it arrived with is gone afterwards.
        adapter.updateCategory(0, category(2, "Physics", new NameId("Optics", 21)));

        assertTrue(duplicates.isEmpty());
        assertEquals(2, adapter.getCategories().get(0).getId());
        assertTrue(adapter.getCategories().get(0).getSubCat().isEmpty());
    }
}
