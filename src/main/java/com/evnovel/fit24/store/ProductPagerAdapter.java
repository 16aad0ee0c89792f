/*
 * Supplies one page per product to the store's ViewPager, reading the list from its
 * ProductPagerFragment. Each page inflates the sale item layout, decodes the product's image file
 * and sizes the photo to the shared thumbnail size. While that size is still zero, a
 * ThumbnailSizer posted to the image view measures it after layout. The page's button carries the
 * product as its tag for ItemDetailClickListener.
 */
package com.evnovel.fit24.store;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evnovel.fit24.ItemImageView;
import com.evnovel.fit24.R;

class ProductPagerAdapter extends PagerAdapter {

    final ProductPagerFragment fragment;

    ProductPagerAdapter(ProductPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.products.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns each page's own view as its key, so identity decides the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        SaleItem product = fragment.products.get(position);
        View result = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.sale_item_layout, null);
        ItemImageView imageView = result.findViewById(R.id.sale_photo);
        Bitmap bitmap = BitmapFactory.decodeFile(product.imagePath);
        // Either dimension at zero means no size has been stored yet. Posting runs the sizer after
        // the view has been laid out and has a real width and height.
        if (ProductPagerFragment.buttonHeight == 0 || ProductPagerFragment.buttonWidth == 0) {
            imageView.post(new ThumbnailSizer(this, imageView, bitmap));
        } else {
            imageView.setImageBitmap(bitmap);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                    (ProductPagerFragment.buttonWidth, ProductPagerFragment.buttonHeight);
            imageView.setLayoutParams(layoutParams);
        }
        Button button = result.findViewById(R.id.sale_photo_btn);
        button.setTag(product);
        button.setOnClickListener(new ItemDetailClickListener(this));
        ((ViewPager)container).addView(result);
        return result;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView((View)object);
    }
}
