/*
 * Checks against Robolectric's resources that each of three DrawableIds constants names the
 * drawable entry of the same name, and that the drawable loads.
 */
package com.rallarel.animres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableIdsTest {

    @Test
    public void pinnedDrawablesResolveToTheHeldIds() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int[] ids = {DrawableIds.cancel, DrawableIds.layout_controller_down_btn, DrawableIds.layout_controller_up_btn};
        String[] names = {"cancel", "layout_controller_down_btn", "layout_controller_up_btn"};
        // ids and names are parallel arrays, so the index pairs each constant with its expected
        // entry name.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(names[i], res.getResourceEntryName(ids[i]));
            assertNotNull(res.getDrawable(ids[i], null));
        }
    }
}
