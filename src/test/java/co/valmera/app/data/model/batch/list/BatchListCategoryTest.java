/*
 * Round-trips a Gson-parsed batch through a Parcel, then checks fields from both the base model
 * and the list class on the copy.
 */
package co.valmera.app.data.model.batch.list;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A batch's category, course and subjects (kept by BatchBaseModel) come from the server's JSON
 * and survive the parcel between screens together with the list's own fields.
 */
@RunWith(RobolectricTestRunner.class)
public class BatchListCategoryTest {

    @Test
    public void categoryCourseAndSubjectsParseAndParcel() {
        BatchList batch = new Gson().fromJson("{\"batchCode\":\"math10\",\"batchId\":7,\"isArchive\":1,"
                + "\"categoryId\":1,\"categoryName\":\"School\",\"courseName\":\"CBSE\","
                + "\"subjects\":[{\"id\":3,\"name\":\"Maths\"},{\"id\":4,\"name\":\"Physics\"}]}", BatchList.class);

        Parcel parcel = Parcel.obtain();
        batch.writeToParcel(parcel, 0);
        // The read position must be rewound to 0 first, or CREATOR would start reading at the end
        // of the written data.
        parcel.setDataPosition(0);
        BatchList copy = BatchList.CREATOR.createFromParcel(parcel);
        // The copy is already built, so the parcel can go back to the pool.
        parcel.recycle();

        assertEquals("School", copy.getCategoryName());
        assertEquals(1, copy.getCategoryId());
        assertEquals("CBSE", copy.getCourseName());
        // The list's string form shows Maths then Physics, so both entries and their order survive
        // the parcel.
        assertEquals("[Maths, Physics]", copy.getSubjects().toString());
        assertEquals(7, copy.getBatchId());
        assertEquals(1, copy.getIsArchive());
    }
}
