package com.evnovel.fit24;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The product photo on a store page (sale_item_layout); ProductPagerAdapter and ThumbnailSizer
 * give it its bitmap and size.
 */
public class ItemImageView extends ImageView {

    public ItemImageView(Context context) {
        super(context);
    }

    public ItemImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The three standard View constructors let the view be built in code or inflated from XML,
     * with or without a style.
     */
    public ItemImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
