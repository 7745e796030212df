/*
 * Follows orders between a seller and a buyer under Robolectric, switching accounts with signUp
 * and logIn. The first test buys through the trade detail and the confirm screen. The others start
 * from order, which creates and confirms an order through tasks, and then open detail with type 1
 * for the buyer or 2 for the seller. Shipping and refund requests happen on the outside website.
 * For these, the test checks only the URL that the app opens, then makes their server-side effect
 * with UpdateOrderTask so the app's screens can be checked against it.
 */
package com.obtenex.app.ui.trade;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.obtenex.app.R;
import com.obtenex.app.bean.Order;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.task.AddOrderTask;
import com.obtenex.app.task.OrderPayTask;
import com.obtenex.app.task.UpdateOrderTask;
import com.obtenex.app.ui.adapter.OrderAdapter;
import com.obtenex.app.util.LinkHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders: buy and confirm, pay, the order's life for buyer and seller, rating, cancelling, lists and search. */
public class OrderScreensTest extends TradeScreenTest {

    @Test
    public void boughtTradeIsPaidOnlyWhenThePaymentServiceReportsIt() throws Exception {
        signUp("13800000201");
        Topic trade = trade("Song dynasty coin", "50");
        signUp("13800000202");
        LinkHelper.showTradeDetail(activity, trade.getId());
        FragmentActivity detail = open(activity);
        // The buy button is awaited until it is enabled, after the detail has loaded the trade.
        until(() -> detail.findViewById(R.id.btn_buy).isEnabled());
        detail.findViewById(R.id.btn_buy).performClick();
        FragmentActivity confirm = open(detail);
        View c = confirm.getWindow().getDecorView();
        until(() -> c.findViewById(R.id.btn_submit).isEnabled());
        // The order amount is ten above the trade price: 50 gives ¥60, just as the edited price 45
        // gives ¥55 further down.
        assertEquals("¥60", text(c, R.id.tv_order_amount));

        c.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.title_receive_hint), toast());
        address(confirm, c.findViewById(R.id.view_address));
        c.findViewById(R.id.btn_submit).performClick(); // before the profile has saved the address
        until(() -> !app.getLoginUser().getAddress_address().isEmpty()); // saved with the profile
        View pay = dialog(confirm, "pay_dialog");
        // balance needs a payment password, which only the outside website sets
        assertEquals(app.getString(R.string.input_pay_pwd_hint), text(pay, R.id.tv_balance_pay_remark));
        pay.findViewById(R.id.balance_view).performClick();
        // No payment password is set, so choosing balance shows the payment-password tip toast.
        assertEquals(app.getString(R.string.input_pay_pwd_tip), toast());
        pay.findViewById(R.id.alipay_view).performClick();
        payScreen(confirm, false);
        assertEquals(app.getString(R.string.text_pay_error), toast());
        // Unlike the deposit screen, the confirm screen finishes even when the payment comes back
        // unpaid, and the order it made is listed as to pay.
        assertTrue(confirm.isFinishing());

        View toPay = open(confirm).getWindow().getDecorView(); // my bought orders, "to pay"
        Order order = (Order) await(() -> item(toPay, "Song dynasty coin"));
        // The unpaid order has status 1. After it is paid from its detail, the to-ship list shows
        // it with status 2.
        assertEquals(1, order.getStatus());
        FragmentActivity orderDetail = payFromDetail(toPay, "Song dynasty coin");

        View toShip = open(orderDetail).getWindow().getDecorView();
        order = (Order) await(() -> item(toShip, "Song dynasty coin"));
        assertEquals(2, order.getStatus());
    }

    /**
     * The accounts are fixed so that tests can switch between seller and buyer with logIn after
     * order has signed both up.
     */
    private static final String SELLER = "13800000301", BUYER = "13800000302";

    /** An order of BUYER for SELLER's trade, confirmed with an address (and paid if asked); BUYER stays logged in. */
    private Order order(String content, boolean paid) throws Exception {
        signUp(SELLER);
        Topic trade = trade(content, "50");
        signUp(BUYER);
        // The order is created on the buyer's account for the seller's trade id.
        Order order = ok(new AddOrderTask(activity, trade.getId()));
        Map<String, String> confirm = new HashMap<>();
        confirm.put("id", order.getId());
        // Status 1 together with the address confirms the order, as the confirm screen does in the
        // first test.
        confirm.put("status", "1");
        confirm.put("address_realname", "Li Lei");
        confirm.put("address_mobile", BUYER);
        confirm.put("address_address", "1 Long Road");
        ok(new UpdateOrderTask(activity, confirm));
        if (paid) {
            // 60 is the order amount: the price 50 plus ten.
            reported(ok(new OrderPayTask(activity, 1, order.getId(), "alipay", "", 60)));
        }
        return order;
    }

    /** The order's detail screen (1 buyer, 2 seller), once it shows the order. */
    private FragmentActivity detail(String id, int type) throws Exception {
        LinkHelper.showOrderDetail(activity, id, type);
        FragmentActivity o = open(activity);
        // The amount label stays empty until the order loads. Returning only once it is filled
        // lets callers check buttons right away.
        return await(() -> text(o, R.id.tv_order_amount).isEmpty() ? null : o);
    }

    @Test
    public void sellerShipsOnTheWebsiteThenBuyerReceivesAndRates() throws Exception {
        String id = order("Han jade", true).getId();
        logIn(SELLER);
        LinkHelper.showMySellOrder(activity, 2);
        View toShip = open(activity).getWindow().getDecorView();
        until(() -> item(toShip, "Han jade") != null);
        click(toShip, "Han jade");
        View seller = open(activity).getWindow().getDecorView();
        until(() -> seller.findViewById(R.id.btn_deliver).isShown());
        seller.findViewById(R.id.btn_deliver).performClick();
        String page = next(activity).getStringExtra("url"); // shipping lives on the outside website
        // The page URL must name the delivery action and this order's id.
        assertTrue(page, page.contains("act=delivery") && page.contains("id=" + id));
        Map<String, String> shipped = new HashMap<>(); // what that page has the server do
        shipped.put("id", id);
        shipped.put("deliveryed", "1");
        shipped.put("post_comp", "SF");
        shipped.put("post_numb", "SF123");
        // These values mark the order as delivered with a courier and a tracking number, and the
        // buyer's detail then shows the number.
        ok(new UpdateOrderTask(activity, shipped));

        logIn(BUYER);
        FragmentActivity buyer = detail(id, 1);
        assertEquals("SF123", text(buyer, R.id.tv_express_no));
        // A shipped order offers the buyer a refund button as well as receipt.
        assertTrue(buyer.findViewById(R.id.btn_refund).isShown());
        buyer.findViewById(R.id.btn_receipted).performClick();
        press(OK);
        // Confirming receipt finishes the detail. Opening it again shows the received order with
        // its rate button.
        until(() -> buyer.isFinishing());

        FragmentActivity received = detail(id, 1);
        assertEquals(app.getString(R.string.action_rate_seller), text(received, R.id.btn_rate));
        received.findViewById(R.id.btn_rate).performClick();
        FragmentActivity rate = open(activity);
        rate.findViewById(R.id.btn_submit).performClick();
        // The rating form checks the content first, then the grade, showing one hint per submit.
        assertEquals(app.getString(R.string.text_rate_content_hint), toast());
        ((EditText) rate.findViewById(R.id.et_content)).setText("Fast and well packed");
        rate.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.text_rate_grade_hint), toast());
        ((RadioButton) rate.findViewById(R.id.rb_rate_1)).setChecked(true);
        rate.findViewById(R.id.btn_submit).performClick();
        until(() -> rate.isFinishing());
        assertTrue(ShadowToast.showedToast("Thanks for your rating"));
        // The received order's screen, still open, hides its rate button once the rating is saved.
        until(() -> !received.findViewById(R.id.btn_rate).isShown());
    }

    @Test
    public void sellerEditsThePriceThenBuyerCancelsWithAReason() throws Exception {
        Order order = order("Tang coin", false);
        logIn(SELLER);
        FragmentActivity seller = detail(order.getId(), 2);
        assertFalse(seller.findViewById(R.id.btn_pay).isShown());
        assertTrue(seller.findViewById(R.id.btn_edit).isShown());
        seller.findViewById(R.id.btn_edit).performClick();
        EditText price = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        price.setText("45");
        press(OK);
        // The new price 45 plus ten gives the ¥55 amount.
        until(() -> "¥55".equals(text(seller, R.id.tv_order_amount)));

        logIn(BUYER);
        FragmentActivity buyer = detail(order.getId(), 1);
        assertEquals("¥55", text(buyer, R.id.tv_order_amount));
        assertFalse(buyer.findViewById(R.id.btn_edit).isShown());
        buyer.findViewById(R.id.btn_cancel).performClick();
        // choose(0) picks the first cancel reason offered.
        choose(0);
        until(() -> buyer.isFinishing());
        LinkHelper.showTradeDetail(activity, order.getTopic().getId());
        FragmentActivity trade = open(activity);
        // After the cancel, the trade's buy button is enabled again.
        until(() -> trade.findViewById(R.id.btn_buy).isEnabled()); // on sale again
    }

    @Test
    public void myOrdersAndOrderSearchOpenTheOrder() throws Exception {
        Order order = order("Yuan porcelain", false);
        LinkHelper.showUserOrderTask(activity);
        View mine = open(activity).getWindow().getDecorView();
        until(() -> item(mine, "Yuan porcelain") != null);
        click(mine, "Yuan porcelain");
        // The user's order list opens the detail with the order's id in its fragment arguments.
        assertEquals(order.getId(), page(open(activity)).getArguments().getString("id"));

        logIn(SELLER);
        LinkHelper.showMySellOrder(activity, 1);
        FragmentActivity sold = open(activity);
        sold.findViewById(R.id.btn_more).performClick(); // search
        FragmentActivity search = open(sold);
        EditText keyword = (EditText) search.findViewById(R.id.et_keyword);
        keyword.setText("vase");
        search.findViewById(R.id.btn_search).performClick();
        // No order matches vase, so the search shows no data; porcelain then finds the order.
        until(() -> search.findViewById(R.id.nodata_layout).isShown());
        keyword.setText("porcelain");
        search.findViewById(R.id.btn_search).performClick();
        View found = search.getWindow().getDecorView();
        until(() -> item(found, "Yuan porcelain") != null);
        click(found, "Yuan porcelain");
        Fragment shown = page(open(search));
        assertEquals(order.getId(), shown.getArguments().getString("id"));
        // Opened from the seller's search, the detail gets type 2, the seller's view.
        assertEquals(2, shown.getArguments().getInt("type"));
    }

    @Test
    public void refundAskedOnTheWebsiteIsAgreedBySellerThenReturnedByPost() throws Exception {
        String id = order("Qing snuff bottle", true).getId();
        logIn(SELLER);
        Map<String, String> shipped = new HashMap<>(); // shipped on the website (see above)
        shipped.put("id", id);
        shipped.put("deliveryed", "1");
        // Only the delivered flag is set here, and that is enough for the buyer's refund button to
        // show.
        ok(new UpdateOrderTask(activity, shipped));

        logIn(BUYER);
        detail(id, 1).findViewById(R.id.btn_refund).performClick();
        String page = next(activity).getStringExtra("url"); // refunds are asked on the outside website
        // The page URL must name the refund action and this order's id.
        assertTrue(page, page.contains("act=refund") && page.contains("id=" + id));
        Map<String, String> asked = new HashMap<>(); // what that page has the server do
        asked.put("id", id);
        asked.put("refund", "1");
        ok(new UpdateOrderTask(activity, asked));
        FragmentActivity buyer = detail(id, 1);
        // While a refund is asked, the buyer can cancel the request but not confirm receipt, and
        // the seller is not offered delivery.
        assertTrue(buyer.findViewById(R.id.btn_refund_cancel).isShown());
        assertFalse(buyer.findViewById(R.id.btn_receipted).isShown());

        logIn(SELLER);
        FragmentActivity seller = detail(id, 2);
        assertFalse(seller.findViewById(R.id.btn_deliver).isShown());
        seller.findViewById(R.id.btn_refund_confirm).performClick();
        press(OK);
        // Agreeing to the refund finishes the seller's detail.
        until(() -> seller.isFinishing());

        logIn(BUYER);
        FragmentActivity returning = detail(id, 1);
        // After the agreement, the buyer's detail shows the return-express button and hides
        // btn_service.
        assertTrue(returning.findViewById(R.id.btn_refund_express).isShown());
        assertFalse(returning.findViewById(R.id.btn_service).isShown());
    }

    @Test
    public void orderRowReusedForAnotherOrderRefundsNotTheOneShownBefore() throws Exception {
        Gson json = new Gson(); // as the server sends them: a received order, then one whose refund is asked
        Order received = json.fromJson("{id:'41',status:4}", Order.class);
        Order refunding = json.fromJson("{id:'42',status:6}", Order.class);
        OrderAdapter rows = new OrderAdapter(activity); // the buyer's list
        rows.addMoreItems(Arrays.asList(received, refunding));
        // getView for position 1 is given the row built for position 0, as a ListView does when it
        // reuses a row.
        View row = rows.getView(1, rows.getView(0, null, null), null); // the list reuses the first row
        row.findViewById(R.id.btn_refund).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // Either nothing opens, or the opened URL does not carry the first order's id, 41.
        assertTrue(opened == null || !opened.getStringExtra("url").contains("id=41"));
    }
}
