package com.evnovel.fit24;

import android.graphics.Bitmap;

/**
 * Makes scaled copies of bitmaps.
 */
public abstract class BitmapScaler {
    /**
     * Returns a copy of the bitmap with both sides multiplied by scale (at least 1 pixel each);
     * the source bitmap is left as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // Rounding can give 0 for a tiny bitmap or scale, and createScaledBitmap rejects sizes
        // below 1, so each side is raised to at least 1.
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
