/*
 * Drives the shop screens under Robolectric. One test carries a single search result from
 * ProductListActivity into DetailsActivity, then through EvaluateAdapter into EvaluateActivity,
 * checks a search with no match and lets PayingDialog's timer run out. The other two tests open
 * the payment from buy now and leave the payment early. Robolectric records started activities
 * instead of launching them, so each step reads the recorded Intent and builds the next activity
 * from it; the name and price asserted on each screen therefore also prove the extras carried them
 * across.
 */
package com.dorveno.ynybzbiz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.adapter.EvaluateAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The shop module: product list and search, details, evaluation and the payment wait. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Casts the found view to TextView, so an id that names another kind of view fails here with a
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void searchDetailsEvaluateAndPay() {
        ProductListActivity list = Robolectric.buildActivity(ProductListActivity.class).setup().get();
        ListView products = (ListView) list.findViewById(R.id.lv_products);
        // Eight rows are the full list before any search; the keyword search below narrows it to
        // one product.
        assertEquals(8, products.getAdapter().getCount());

        ((TextView) list.findViewById(R.id.search_autocompletetextview)).setText("奶瓶");
        click(list, R.id.btn_search);
        assertEquals(1, products.getAdapter().getCount());

        // performItemClick needs a row view, so the adapter builds one for position 0; the Intent
        // this starts is then read back and not followed.
        products.performItemClick(products.getAdapter().getView(0, null, products), 0, 0);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), opened.getComponent().getClassName());
        // Building from the captured Intent hands DetailsActivity exactly the extras the list put
        // in.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, opened).setup().get();
        assertEquals("宽口径玻璃奶瓶 240ml", text(details, R.id.pd_name));
        assertEquals("￥68.0", text(details, R.id.pd_price));
        // The count stays at 1, where subtract hides itself until add brings it back.
        click(details, R.id.subtract_button);
        assertEquals("1", text(details, R.id.paynum_editview));
        assertEquals(View.GONE, details.findViewById(R.id.subtract_button).getVisibility());
        click(details, R.id.add_button);
        click(details, R.id.add_button);
        assertEquals(View.VISIBLE, details.findViewById(R.id.subtract_button).getVisibility());
        // The two adds take the count from 1 to 3, so this one subtract leaves 2.
        click(details, R.id.subtract_button);
        assertEquals("2", text(details, R.id.paynum_editview));
        click(details, R.id.go_cart);
        // isFinishing shows only that finish was called on the details screen.
        assertTrue(details.isFinishing());

        // No screen of the app shows EvaluateAdapter; a plain activity hosts it over
        // the searched items.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView rows = new ListView(host);
        // The adapter is given list.productList, which after the search holds only the one
        // product, so row 0 is that product.
        EvaluateAdapter adapter = new EvaluateAdapter(host, list.productList);
        rows.setAdapter(adapter);
        adapter.getView(0, null, rows).findViewById(R.id.evaluate_button).performClick();
        Intent evaluate = shadowOf(host).getNextStartedActivity();
        assertEquals(EvaluateActivity.class.getName(), evaluate.getComponent().getClassName());
        EvaluateActivity evaluating = Robolectric.buildActivity(EvaluateActivity.class, evaluate).setup().get();
        assertEquals("宽口径玻璃奶瓶 240ml", text(evaluating, R.id.prod_name));
        assertEquals("￥68.0", text(evaluating, R.id.prod_price));

        // A search with no match keeps the last result on screen and says so.
        ((TextView) list.findViewById(R.id.search_autocompletetextview)).setText("手机");
        click(list, R.id.btn_search);
        assertEquals("没有符合要求的商品", ShadowToast.getTextOfLatestToast());
        assertEquals(1, products.getAdapter().getCount());

        // Created only: showing the window moves the looper clock on by about a second.
        PayingDialog paying = Robolectric.buildActivity(PayingDialog.class).create().get();
        // After 9900 ms of idle the dialog is still open, and the next 100 ms shows the success
        // text and finishes it, so the timer ends between 9.9 s and 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
        assertFalse(paying.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("付款成功！", text(paying, R.id.pay_textView));
        assertTrue(paying.isFinishing());
    }

    @Test
    public void buyNowOpensThePayment() {
        // Supplies by hand the extras DetailsActivity reads, so the screen opens without going
        // through the product list.
        Intent product = new Intent().putExtra("proId", 5).putExtra("proName", "宽口径玻璃奶瓶 240ml")
                .putExtra("proPrice", 68.0).putExtra("proImage", "");
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, product).setup().get();
        click(details, R.id.buy_now);
        Intent opened = shadowOf(details).getNextStartedActivity();
        assertEquals(PayingDialog.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void leavingThePaymentBeforeItEndsReportsNoSuccess() {
        ActivityController<PayingDialog> controller = Robolectric.buildActivity(PayingDialog.class).create();
        PayingDialog paying = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Back is pressed at 3 s and the activity destroyed; after 10 s more the timer's time has
        // passed, yet the text is still the paying string, so no success is shown once the screen
        // is left.
        paying.onBackPressed();
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(paying.getString(R.string.paying), text(paying, R.id.pay_textView));
    }
}
