/*
 * A Robolectric check that SlideMenu measures its first child at its own 300-pixel width on a
 * 720x1280 layout, across two measure and layout passes.
 */
package com.seltenex.slideViewUtil;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The menu (first child) is measured at its own width, also after it has been placed left of the content. */
@RunWith(RobolectricTestRunner.class)
public class SlideMenuTest {

    @Test
    public void theMenuKeepsItsWidthAcrossLayouts() {
        SlideMenu menu = new SlideMenu(RuntimeEnvironment.getApplication());
        menu.addView(new View(menu.getContext()), new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.MATCH_PARENT));
        menu.addView(new View(menu.getContext()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The second pass runs after the first has placed the menu, so it checks that an earlier
        // layout does not change how the menu is measured.
        for (int pass = 0; pass < 2; pass++) {
            menu.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            menu.layout(0, 0, 720, 1280);
            assertEquals(300, menu.getChildAt(0).getWidth());
        }
    }
}
