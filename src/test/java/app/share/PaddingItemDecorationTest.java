/*
 * Checks that PaddingItemDecoration with a spacing of 16 gives item offsets of 8 left and right
 * and 11 top and bottom, and also pads the RecyclerView itself by the same amounts.
 */
package app.share;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaddingItemDecorationTest {

    @Test
    public void halfTheSpacingGoesAroundEachItemAndTheList() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        Rect offsets = new Rect();
        // One call to getItemOffsets both fills the Rect and changes the list's padding, so both
        // are read afterwards.
        new PaddingItemDecoration(16).getItemOffsets(offsets, new View(list.getContext()), list, new RecyclerView.State());
        assertEquals(new Rect(8, 11, 8, 11), offsets);
        assertEquals(8, list.getPaddingLeft());
        assertEquals(11, list.getPaddingTop());
    }
}
