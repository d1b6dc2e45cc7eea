/*
 * Runs two model checks under Robolectric so that android.os.Parcel is real. CustomDateValidator
 * must keep an inclusive min–max range and survive a parcel round trip, and a PriceBundleItem read
 * back from a parcel must equal the one written.
 */
package co.valmera.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.valmera.app.data.model.bundlerecommendation.PriceBundleItem;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    @Test
    public void dateValidatorAcceptsItsBoundsAndKeepsThemThroughAParcel() {
        CustomDateValidator validator = new CustomDateValidator(100L, 200L);
        // Both ends are inclusive: 100 and 200 pass, while one step past either side (99, 201)
        // fails.
        assertTrue(validator.isValid(100L));
        assertTrue(validator.isValid(200L));
        assertFalse(validator.isValid(99L));
        assertFalse(validator.isValid(201L));
        // A 0..0 validator rejects 1, so a max of zero still bounds the range.
        assertFalse(new CustomDateValidator(0L, 0L).isValid(1L));

        Parcel parcel = Parcel.obtain();
        validator.writeToParcel(parcel, 0);
        // The parcel must be rewound to 0 before reading; otherwise the creator starts reading at
        // the end of the written data.
        parcel.setDataPosition(0);
        CustomDateValidator copy = CustomDateValidator.CREATOR.createFromParcel(parcel);
        assertEquals(100L, copy.getMinDate());
        assertEquals(200L, copy.getMaxDate());
    }

    @Test
    public void priceBundleItemSurvivesAParcel() {
        PriceBundleItem item = new PriceBundleItem("Course", "499", true, false, 18.5f);
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(item, PriceBundleItem.CREATOR.createFromParcel(parcel));
    }
}
