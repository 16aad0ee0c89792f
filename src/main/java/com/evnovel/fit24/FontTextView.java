package com.evnovel.fit24;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView used for screen titles; it shows its text in bold.
 */
public class FontTextView extends TextView {
    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fake bold thickens the strokes while drawing, so no bold typeface is needed.
        getPaint().setFakeBoldText(true);
    }
}
