package com.seltenex.offline.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A status stamp: a TextView whose text and background are drawn turned by 45 degrees about its
 * centre (the sync status of an offline request, the status of an overtime bank row).
 */
public class RotateTextView extends TextView {
    private static final float DEGREES = -45f;

    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.rotate(DEGREES, getWidth() / 2f, getHeight() / 2f);
        super.draw(canvas);
        canvas.restore();
    }
}
