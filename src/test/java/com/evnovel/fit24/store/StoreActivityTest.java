package com.evnovel.fit24.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnovel.fit24.R;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The store: catalog update, browsing, order and inquiry, against the stand-in shop.php. With no
 * account on the device, DeviceInfo sends an empty deviceId, so the server keeps it under "".
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class StoreActivityTest {
    StubServer server;
    Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StubServer.start(0);
        System.setProperty("fit24.server", server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty("fit24.server");
        server.stop();
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // 200 × 50 ms, about 10 s, running the main looper each time so results posted back from
        // background work are handled.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Opens the store and waits until the catalog update ended (readme shown or error dialog). */
    StoreActivity open(String init) throws Exception {
        Intent intent = new Intent(context, StoreActivity.class);
        if (init != null) {
            intent.putExtra("init", init);
        }
        final StoreActivity activity = Robolectric.buildActivity(StoreActivity.class, intent).setup().get();
        // The readme on top or an alert showing: either way the update has ended.
        waitFor(() -> top(activity) != null || alertShown());
        return activity;
    }

    /** An alert (not the progress dialog) is showing. */
    static boolean alertShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ProgressDialog extends AlertDialog, so it has to be ruled out explicitly.
        return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing();
    }

    static Fragment top(StoreActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static void click(StoreActivity activity, int id) {
        // Only views inside the top fragment are reached; ids on fragments below are not searched.
        top(activity).getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the store (updating the catalog) and goes past the readme to the product pages. */
    ProductPagerFragment pages(String init) throws Exception {
        StoreActivity activity = open(init);
        click(activity, R.id.store_readme_ok);
        return (ProductPagerFragment) top(activity);
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Throws ClassCastException if the latest dialog is not an AlertDialog.
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    /** Clicks send, checks the one error dialog it brings and closes it with OK. */
    static void expectError(StoreActivity activity, int send, String message) {
        // Counted before the click, so exactly one new dialog is required.
        int shown = ShadowDialog.getShownDialogs().size();
        click(activity, send);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(message, latestMessage());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    String fillIn(int resId) {
        // cae_error_msg with the field's label filled in.
        return context.getString(R.string.cae_error_msg, context.getString(resId));
    }

    /** Clicks send and waits for the confirmation dialog. */
    static AlertDialog sendAndConfirm(final StoreActivity activity, int send) throws Exception {
        click(activity, send);
        // Waits because the confirmation comes only after the post has gone over the network.
        waitFor(() -> alertShown());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void catalogUpdateSavesEveryProductAndIsSkippedOnceDone() throws Exception {
        StoreActivity activity = open(null);
        assertTrue(top(activity) instanceof ReadmeFragment);
        SharedPreferences prefs = context.getSharedPreferences("store.pref", 0);
        // Product keys joined by '|', in the server's order.
        assertEquals("dretec_bs_157|pedometer_pw_210|kitchen_scale_ks_30", prefs.getString("store_catelog_new", null));
        assertFalse(SaleItem.needsUpdate(context));
        assertTrue(SaleItem.hasCatalog(context));
        SaleItem item = SaleItem.loadItems(context).get(0);
        assertEquals("Body Fat Scale BS-157", item.displayName);
        assertTrue(new File(item.imagePath).length() > 0);
        assertTrue(item.htmlPath.endsWith(".html") && new File(item.htmlPath).length() > 0);
        // The first update makes four requests; the second start below must add none.
        assertEquals(4, server.device("").received.size());

        // Catalog saved and up to date: the readme comes at once and the server is not asked.
        int dialogs = ShadowDialog.getShownDialogs().size();
        StoreActivity again = Robolectric.buildActivity(StoreActivity.class).setup().get();
        assertTrue(top(again) instanceof ReadmeFragment);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(4, server.device("").received.size());
    }

    @Test
    public void failedUpdateShowsErrorWhoseOkClosesTheStore() throws Exception {
        int port;
        // Bound and closed at once, so nothing listens on this port and the update fails to
        // connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("fit24.server", "http://127.0.0.1:" + port);
        StoreActivity activity = open(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The failed update's alert carries store_updating_msg as its message.
        assertEquals(context.getString(R.string.store_updating_msg), shadowOf(dialog).getMessage().toString());
        assertFalse(SaleItem.hasCatalog(context));
        // OK on this error finishes the store.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void browseFromReadmeToPagesAndDetail() throws Exception {
        ProductPagerFragment pager = pages(null);
        StoreActivity activity = (StoreActivity) pager.getActivity();
        List<SaleItem> items = SaleItem.loadItems(context);
        LinearLayout dots = pager.getView().findViewById(R.id.sv_indicator);
        // One dot per product, three products.
        assertEquals(3, dots.getChildCount());
        ViewPager vp = pager.getView().findViewById(R.id.sv_vp);
        vp.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The shown page's dot uses the _t drawable, the others _f.
        assertEquals(R.drawable.store_dot_indicator_t, shadowOf(((ImageView) dots.getChildAt(2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.store_dot_indicator_f, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());

        // The detail button opens the shown product's html page.
        click(activity, R.id.store_detail);
        WebView web = top(activity).getView().findViewById(R.id.store_detail_web);
        // The detail page loads the saved html file from local storage.
        assertEquals("file://" + items.get(2).htmlPath, shadowOf(web).getLastLoadedUrl());
        click(activity, R.id.store_detail_buy);
        assertTrue(top(activity) instanceof StoreBuyFragment);
        assertEquals("Kitchen Scale KS-30", ((TextView) top(activity).getView().findViewById(R.id.store_type)).getText().toString());
        // Back from the buy form leads to the detail page, where contact is pressed next.
        click(activity, R.id.store_back);
        click(activity, R.id.store_detail_contact);
        assertTrue(top(activity) instanceof ContactFragment);
        // Two pops: the contact form, then the detail page, leaving the pager on top.
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.getSupportFragmentManager().popBackStackImmediate();

        // The photo on a page opens that product's page too.
        pager = (ProductPagerFragment) top(activity);
        vp = pager.getView().findViewById(R.id.sv_vp);
        // Child 0 of a ViewPager need not be page 0, so the expected url comes from the button's
        // tag.
        vp.getChildAt(0).findViewById(R.id.sale_photo_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        web = top(activity).getView().findViewById(R.id.store_detail_web);
        assertEquals("file://" + ((SaleItem) vp.getChildAt(0).findViewById(R.id.sale_photo_btn).getTag()).htmlPath,
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void initExtraPreselectsTheFirstMatchingProduct() throws Exception {
        // "pedometer" first matches the second product key, index 1.
        ProductPagerFragment pager = pages("pedometer");
        assertEquals(1, ((ViewPager) pager.getView().findViewById(R.id.sv_vp)).getCurrentItem());
        assertEquals(1, pager.currentIndex);
        click((StoreActivity) pager.getActivity(), R.id.store_buy);
        assertEquals("Pedometer PW-210", ((TextView) top((StoreActivity) pager.getActivity()).getView()
                .findViewById(R.id.store_type)).getText().toString());

        // With no match the first product stays selected.
        pager = pages("no_such_sku");
        assertEquals(0, pager.currentIndex);
    }

    @Test
    public void orderFormChecksFieldsInOrder() throws Exception {
        StoreActivity activity = (StoreActivity) pages(null).getActivity();
        click(activity, R.id.store_buy);
        View form = top(activity).getView();
        // Each send reports only the first empty required field, in the order number, receiver,
        // phone, address, time, then data.
        expectError(activity, R.id.store_send, fillIn(R.string.store_number));
        type(form, R.id.store_number, "1");
        expectError(activity, R.id.store_send, fillIn(R.string.store_reciver));
        type(form, R.id.store_receiver, "Ann");
        expectError(activity, R.id.store_send, fillIn(R.string.store_phone));
        type(form, R.id.store_phone, "0912");
        expectError(activity, R.id.store_send, fillIn(R.string.store_address));
        type(form, R.id.store_address, "1 Main St");
        expectError(activity, R.id.store_send, fillIn(R.string.store_time));
        click(activity, R.id.store_time_evening);
        expectError(activity, R.id.store_send, fillIn(R.string.store_data));

        // The company fields show only for the company invoice.
        View company = form.findViewById(R.id.store_company_area);
        assertEquals(View.GONE, company.getVisibility());
        // The store_three invoice shows the company fields; store_two hides them again.
        click(activity, R.id.store_three);
        assertEquals(View.VISIBLE, company.getVisibility());
        click(activity, R.id.store_two);
        assertEquals(View.GONE, company.getVisibility());
    }

    @Test
    public void orderPostsTaggedFieldsAndRemembersThem() throws Exception {
        StoreActivity activity = (StoreActivity) pages(null).getActivity();
        click(activity, R.id.store_buy);
        View form = top(activity).getView();
        type(form, R.id.store_number, "2");
        type(form, R.id.store_receiver, "Ann Lee");
        type(form, R.id.store_line, "annlee");
        type(form, R.id.store_phone, "0912345678");
        type(form, R.id.store_address, "1 Main St");
        click(activity, R.id.store_time_morning);
        click(activity, R.id.store_three);
        type(form, R.id.store_company, "Lee Ltd");
        type(form, R.id.store_no, "12345678");
        AlertDialog confirm = sendAndConfirm(activity, R.id.store_send);
        assertEquals(context.getString(R.string.buy_confirm, context.getString(R.string.store_title_buy)),
                shadowOf(confirm).getMessage().toString());

        Map<String, String> order = ((List<Map<String, String>>) server.device("").state.get("orders")).get(0);
        assertEquals("dretec_bs_157", order.get("model"));
        assertEquals("2", order.get("number"));
        assertEquals("Ann Lee", order.get("receiver"));
        assertEquals("annlee", order.get("line"));
        // Empty optional fields are sent as empty strings, not left out.
        assertEquals("", order.get("email"));
        assertEquals("0912345678", order.get("phone"));
        assertEquals("1 Main St", order.get("address"));
        assertEquals("morning", order.get("contactTime"));
        // The store_three choice is sent as gui "3".
        assertEquals("3", order.get("gui"));
        assertEquals("Lee Ltd", order.get("company"));
        assertEquals("12345678", order.get("companyNo"));

        // OK goes back to the pages; the next order form starts with the fields remembered.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof ProductPagerFragment);
        click(activity, R.id.store_buy);
        form = top(activity).getView();
        // The quantity starts empty again; receiver and company number are remembered.
        assertEquals("", ((EditText) form.findViewById(R.id.store_number)).getText().toString());
        assertEquals("Ann Lee", ((EditText) form.findViewById(R.id.store_receiver)).getText().toString());
        assertEquals("12345678", ((EditText) form.findViewById(R.id.store_no)).getText().toString());
    }

    /** Opens the inquiry form from the first product's detail page. */
    StoreActivity contactForm() throws Exception {
        StoreActivity activity = (StoreActivity) pages(null).getActivity();
        click(activity, R.id.store_detail);
        click(activity, R.id.store_detail_contact);
        return activity;
    }

    @Test
    public void inquiryFormChecksFieldsInOrder() throws Exception {
        StoreActivity activity = contactForm();
        View form = top(activity).getView();
        expectError(activity, R.id.store_contact_send, fillIn(R.string.store_name));
        type(form, R.id.store_contact_name, "Ann");
        // After the name, a phone or a line id is required; a line id alone passes on to the time
        // check.
        expectError(activity, R.id.store_contact_send, context.getString(R.string.ccac_phone_required));
        type(form, R.id.store_contact_line, "annlee");
        expectError(activity, R.id.store_contact_send, fillIn(R.string.store_time));
    }

    @Test
    public void inquiryPostsTaggedFieldsAndRemembersThem() throws Exception {
        StoreActivity activity = contactForm();
        View form = top(activity).getView();
        type(form, R.id.store_contact_name, "Ann Lee");
        type(form, R.id.store_contact_phone, "0912345678");
        click(activity, R.id.store_time_afternoon);
        AlertDialog confirm = sendAndConfirm(activity, R.id.store_contact_send);
        assertEquals(context.getString(R.string.buy_confirm, context.getString(R.string.store_title_contact)),
                shadowOf(confirm).getMessage().toString());

        Map<String, String> inquiry = ((List<Map<String, String>>) server.device("").state.get("inquiries")).get(0);
        assertEquals("dretec_bs_157", inquiry.get("model"));
        assertEquals("Ann Lee", inquiry.get("name"));
        assertEquals("0912345678", inquiry.get("phone"));
        // The blank line field is still sent, as "".
        assertEquals("", inquiry.get("line"));
        assertEquals("afternoon", inquiry.get("contactTime"));

        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK returns to the detail page the form was opened from.
        assertTrue(top(activity) instanceof DetailFragment);
        click(activity, R.id.store_detail_contact);
        assertEquals("Ann Lee", ((EditText) top(activity).getView().findViewById(R.id.store_contact_name)).getText().toString());
    }

    @Test
    public void recreatedStoreKeepsEachPageWithItsProduct() throws Exception {
        // This first store only saves the catalog, so the controlled one below opens on it without
        // updating.
        open(null);
        ActivityController<StoreActivity> c = Robolectric.buildActivity(StoreActivity.class).setup();
        click(c.get(), R.id.store_readme_ok);
        ((ViewPager) top(c.get()).getView().findViewById(R.id.sv_vp)).setCurrentItem(2);
        click(c.get(), R.id.store_detail);
        // After recreation the detail page must still show product 2, not the first.
        c.recreate();
        WebView web = top(c.get()).getView().findViewById(R.id.store_detail_web);
        assertEquals("file://" + SaleItem.loadItems(context).get(2).htmlPath, shadowOf(web).getLastLoadedUrl());
        // Pairs of the button to press and the label that must still name product 2 after
        // recreation.
        int[][] pages = {{R.id.store_detail_buy, R.id.store_type}, {R.id.store_detail_contact, R.id.store_contact_type}};
        for (int[] page : pages) {
            click(c.get(), page[0]);
            c.recreate();
            assertEquals("Kitchen Scale KS-30", ((TextView) top(c.get()).getView().findViewById(page[1])).getText().toString());
            // Pop back to the detail page for the next pair.
            c.get().getSupportFragmentManager().popBackStackImmediate();
        }
    }
}
