/*
 * Shows the store's products as a swipeable pager, with one dot indicator per product and detail
 * and buy buttons. createContentView loads the items, restores the cached thumbnail size and
 * builds the dots with the first one lit. When the activity names a product id, it jumps to the
 * first item whose catalog key starts with that id. onPageSelected keeps currentIndex, which the
 * detail and buy buttons read, in step with the visible page.
 */
package com.evnovel.fit24.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnovel.fit24.R;
import com.evnovel.fit24.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ProductPagerFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * Reloaded on each createContentView; the adapter and both button listeners index into it.
     */
    List<SaleItem> products;
    ProductPagerAdapter adapter;
    List<ImageView> indicators;
    /**
     * Index of the selected page, starting at 0.
     */
    int currentIndex = 0;

    /**
     * Thumbnail size shared by all pages, zero until measured. It is loaded from
     * "device_info.pref" and written by ThumbnailSizer.
     */
    static int buttonWidth = 0;
    static int buttonHeight = 0;

    public ProductPagerFragment() {
        // The adapter is built once per fragment instance and reused whenever the view is
        // recreated.
        adapter = new ProductPagerAdapter(this);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        SharedPreferences sharedPref = getActivity()
                .getSharedPreferences("device_info.pref", Context.MODE_PRIVATE);
        buttonHeight = sharedPref.getInt("btn_height", 0);
        buttonWidth = sharedPref.getInt("btn_width", 0);

        products = SaleItem.loadItems(getActivity());
        View result = inflater.inflate(R.layout.store_view, container, false);
        ViewPager vp = result.findViewById(R.id.sv_vp);
        vp.setAdapter(adapter);
        vp.setOnPageChangeListener(this);
        LinearLayout indicator = result.findViewById(R.id.sv_indicator);
        // Dots are kept in page order, so onPageSelected can light the one at the selected index.
        indicators = new ArrayList<>(products.size());
        for ( int i = 0; i < products.size(); i++) {
            ImageView dot = new ImageView(getActivity());
            dot.setPadding(5, 0, 5, 0);
            dot.setImageResource(i == 0? R.drawable.store_dot_indicator_t: R.drawable.store_dot_indicator_f);
            indicator.addView(dot);
            indicators.add(dot);
        }

        Button detailButton = result.findViewById(R.id.store_detail);
        detailButton.setOnClickListener(new DetailButtonListener(this));
        Button buyButton = result.findViewById(R.id.store_buy);
        buyButton.setOnClickListener(new BuyButtonListener(this));

        // This is a prefix match: an id "A1" selects the first item whose catalog starts with
        // "A1", such as "A1-black". If nothing matches, the pager stays on page 0.
        StoreActivity parentActivity = (StoreActivity)getActivity();
        if ( parentActivity.productId != null) {
            for (SaleItem item : products) {
                if (item.catalog.startsWith(parentActivity.productId)) {
                    vp.setCurrentItem(products.indexOf(item));
                    break;
                }
            }
        }

        return result;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        // Only the dot at the selected position gets the lit drawable, and every other dot is
        // reset.
        for (int i = 0; i < products.size(); i++ ){
            ImageView ivDot = indicators.get(i);
            if ( ivDot != null) {
                ivDot.setImageResource(i == position ? R.drawable.store_dot_indicator_t : R.drawable.store_dot_indicator_f);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
