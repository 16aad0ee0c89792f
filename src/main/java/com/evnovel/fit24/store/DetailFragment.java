/*
 * Shows a product's description page from a local HTML file, with buy and contact buttons. The
 * product comes from the SaleItem constructor or, after a rebuild through the empty constructor,
 * from the "catalog" argument. The HTML is loaded from the item's htmlPath as a file URL, and both
 * buttons share one DetailClickListener that opens the next screen.
 */
package com.evnovel.fit24.store;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.evnovel.fit24.R;
import com.evnovel.fit24.BaseFragment;

public class DetailFragment extends BaseFragment {

    /**
     * Read by DetailClickListener, which passes it on to the buy or contact screen.
     */
    SaleItem product;

    public DetailFragment() {

    }

    public DetailFragment(SaleItem product) {
        this.product = product;
        // The catalog key outlives a rebuild through the empty constructor.
        Bundle args = new Bundle();
        args.putString("catalog", product.catalog);
        setArguments(args);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A rebuild through the empty constructor leaves product null, and the saved catalog key
        // recreates it here.
        if (product == null && getArguments() != null)
            product = new SaleItem(getActivity(), getArguments().getString("catalog"));
        View result = inflater.inflate(R.layout.store_detail, container, false);
        WebView webView = result.findViewById(R.id.store_detail_web);
        webView.setBackgroundColor(Color.WHITE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // The web view is switched to software layering only on API 11 and later, where
        // setLayerType exists.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // htmlPath is joined directly after the file scheme, so it has to be an absolute path.
        webView.loadUrl("file://" + product.htmlPath);

        Button buyButton = result.findViewById(R.id.store_detail_buy);
        Button contactButton = result.findViewById(R.id.store_detail_contact);
        DetailClickListener clickListener = new DetailClickListener(this);
        buyButton.setOnClickListener(clickListener);
        contactButton.setOnClickListener(clickListener);

        return result;

    }
}
