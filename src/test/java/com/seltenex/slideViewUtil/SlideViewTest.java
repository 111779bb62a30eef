package com.seltenex.slideViewUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.seltenex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlideViewTest {
    @Test
    public void rowShowsItsContentAndActionText() {
        SlideView row = new SlideView(Robolectric.buildActivity(Activity.class).setup().get());
        TextView content = new TextView(row.getContext());
        row.setContentView(content);
        row.setButtonText("Delete");

        assertSame(row.findViewById(R.id.view_content), content.getParent());
        assertEquals("Delete", ((TextView) row.findViewById(R.id.item_delete)).getText().toString());
    }
}
