/*
 * Measures the photo view once it is laid out and fits the product image inside it, keeping the
 * image's aspect ratio. The result becomes the shared thumbnail size in ProductPagerFragment and
 * is saved to "device_info.pref", so later pages and launches skip measuring. It is then applied
 * to this view together with the bitmap.
 */
package com.evnovel.fit24.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.evnovel.fit24.ItemImageView;

// get buttonWidth and buttonHeight(thumbnail size) and dump this information to preference
class ThumbnailSizer implements Runnable{
    private final ItemImageView photoView;
    private final Bitmap bitmap;
    final ProductPagerAdapter adapter;

    ThumbnailSizer(ProductPagerAdapter adapter, ItemImageView view, Bitmap bitmap) {
        this.adapter = adapter;
        this.photoView = view;
        this.bitmap = bitmap;
    }

    public void run() {
        ProductPagerFragment.buttonWidth = photoView.getWidth();
        ProductPagerFragment.buttonHeight = photoView.getHeight();

        // The box shrinks along one side to match the image. A 400x200 view (ratio 2.0) holding a
        // 300x300 image (ratio 1.0) becomes 200x200, and a 200x400 view with the same image gets a
        // height of 200.
        float ratio = (float) ProductPagerFragment.buttonWidth / ProductPagerFragment.buttonHeight;
        float bRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        if ( ratio > bRatio) {
            ProductPagerFragment.buttonWidth = (int)(ProductPagerFragment.buttonHeight * bRatio);
        } else {
            ProductPagerFragment.buttonHeight = (int) (ProductPagerFragment.buttonWidth / bRatio);
        }
        SharedPreferences sharedPref =
                adapter.fragment.getActivity().getSharedPreferences("device_info.pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("btn_width",  ProductPagerFragment.buttonWidth);
        editor.putInt("btn_height", ProductPagerFragment.buttonHeight);
        // commit writes synchronously, so the size is stored before the view is updated.
        editor.commit();
        //reset imageview
        photoView.setImageBitmap(bitmap);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (ProductPagerFragment.buttonWidth, ProductPagerFragment.buttonHeight);
        photoView.setLayoutParams(layoutParams);
    }
}
