/*
 * Exercises the auction screens under Robolectric, with the seller and the buyer as separate
 * sign-ups. publish goes through the real form and returns the detail screen the form opens.
 * auction instead creates a one-hour auction directly with AddTopicTask, so the bidding tests
 * start from a known start price of 10 and a step of 5. The buyer signs up after the seller, so
 * each of those tests acts as a second user on the seller's auction. Deposit, address and payment
 * are driven on their own screens only in the bid test. The remind test sets them up through tasks
 * so that it reaches the detail at once.
 */
package com.obtenex.app.ui.trade;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.dorvavia.view.pulltorefresh.PullToRefreshListView;
import com.obtenex.app.R;
import com.obtenex.app.bean.Comment;
import com.obtenex.app.bean.FragmentBackPage;
import com.obtenex.app.bean.Order;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.task.AddTopicTask;
import com.obtenex.app.task.OrderPayTask;
import com.obtenex.app.task.UpdateUserInfoTask;
import com.obtenex.app.util.LinkHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Auctions: publish, the list with its rounds and filters, deposit, bids, remind, fixed-price buy and its order. */
public class AuctionScreensTest extends TradeScreenTest {

    /** Publishes an auction through its form: answers the detail screen the form opens. */
    private FragmentActivity publish(String content, String start, String fixed) throws Exception {
        // Opens the publish page in its auction mode. The form runs in its own activity, whose
        // page fragment holds the fields.
        LinkHelper.showPublishFragment(activity, FragmentBackPage.PUBLISH_AUCTION);
        FragmentActivity form = open(activity);
        Fragment page = page(form);
        View v = page.getView();
        ((EditText) v.findViewById(R.id.et_content)).setText(content);
        addPhoto(form, page);
        ((EditText) v.findViewById(R.id.et_start_price)).setText(start);
        ((EditText) v.findViewById(R.id.et_fixed_price)).setText(fixed);
        ((Spinner) v.findViewById(R.id.sp_step_price)).setSelection(2); // 5
        ((Spinner) v.findViewById(R.id.sp_end_time)).setSelection(1); // 10:00
        ((RadioButton) v.findViewById(R.id.rb_trade_post_1)).setChecked(true);
        ((CheckBox) v.findViewById(R.id.cb_trade_way_1)).setChecked(true);
        v.findViewById(R.id.view_choose_cate).performClick();
        ListView cates = (ListView) await(() -> form.getFragmentManager().findFragmentByTag("choose_category")).getView()
                .findViewById(R.id.list_view);
        // Clicking row 0 of the chooser's list picks the top category, Coins, which the label then
        // shows alone.
        cates.performItemClick(null, 0, 0);
        assertEquals("Coins", text(v, R.id.tv_choose_cate));
        v.findViewById(R.id.btn_right).performClick();
        // Blocks until the form finishes after a successful submit. Only then has it started the
        // detail screen that open(form) picks up.
        until(() -> form.isFinishing());
        return open(form);
    }

    @Test
    public void publishedAuctionShowsInItsRoundOfTheList() throws Exception {
        signUp("13800000001");
        FragmentActivity detail = publish("Qing dynasty stamp", "10", "100");
        assertEquals("com.obtenex.app.ui.topic.AuctionDetailActivity", detail.getClass().getName());
        // Before any bid, the current price equals the start price, 10.
        assertEquals("Current price 10", text(detail, R.id.tv_right_price));
        assertEquals("Free shipping", text(detail, R.id.tv_content_post));

        LinkHelper.showAuctionListTask(activity, "");
        FragmentActivity list = open(activity);
        View root = list.getWindow().getDecorView();
        Topic shown = (Topic) await(() -> item(root, "Qing dynasty stamp"));
        // The round shown in the list follows from end time choice 1 made in publish.
        assertEquals("10:00", shown.getRound());
        click(root, "Qing dynasty stamp");
        // next reads the intent that the list started. Its topic extra must be the same auction,
        // matched by id.
        assertEquals(shown.getId(), ((Topic) next(list).getSerializableExtra("topic")).getId());

        // a start price above it filters it out
        root.findViewById(R.id.popbtn_price).performClick();
        PopupWindow prices = shadowOf(app).getLatestPopupWindow();
        ListView rows = (ListView) prices.getContentView().findViewById(R.id.list_view_filter);
        rows.performItemClick(null, rows.getCount() - 1, 0);
        until(() -> item(root, "Qing dynasty stamp") == null);
    }

    @Test
    public void auctionFormAsksForWhatIsMissingInTurn() throws Exception {
        signUp("13800000041");
        LinkHelper.showPublishFragment(activity, FragmentBackPage.PUBLISH_AUCTION);
        FragmentActivity form = open(activity);
        Fragment page = page(form);
        View v = page.getView();
        View submit = v.findViewById(R.id.btn_right);
        // Each submit with something missing shows one hint toast, for the first missing field in
        // the order content, photo, step price, end time, category. Filling that field moves the
        // toast on to the next one.
        submit.performClick();
        assertEquals(app.getString(R.string.text_publish_content_hint), toast());
        ((EditText) v.findViewById(R.id.et_content)).setText("Ming vase");
        submit.performClick();
        assertEquals(app.getString(R.string.text_upload_hint), toast());
        addPhoto(form, page);
        submit.performClick();
        assertEquals(app.getString(R.string.text_auction_price_step_hint), toast());
        ((Spinner) v.findViewById(R.id.sp_step_price)).setSelection(1);
        submit.performClick();
        assertEquals(app.getString(R.string.text_auction_end_time_hint), toast());
        ((Spinner) v.findViewById(R.id.sp_end_time)).setSelection(2);
        submit.performClick();
        assertEquals(app.getString(R.string.text_auction_cid_hint), toast());
        // No category is ever chosen, so the form stays open.
        assertFalse(form.isFinishing());
    }

    /** An auction of the seller's that ends in an hour (publishing it is the test above). */
    private Topic auction(String seller, String fixed) throws Exception {
        signUp(seller);
        AddTopicTask task = new AddTopicTask(activity, 0, "", "Song dynasty coin", upload());
        // Type 3 is the type that this helper gives the topic it describes as an auction.
        task.setType(3);
        task.setStart_price("10");
        task.setStep_price("5");
        task.setFixed_price(fixed);
        // The end time is in Unix seconds: current milliseconds divided by 1000, plus 3600, which
        // is one hour ahead.
        task.setEnd_time(String.valueOf(System.currentTimeMillis() / 1000 + 3600));
        // The created Topic is returned so that callers can open its detail by id.
        return ok(task);
    }

    @Test
    public void bidNeedsTheDepositPaidThenRaisesThePrice() throws Exception {
        Topic auction = auction("13800000011", "0");
        signUp("13800000012");
        LinkHelper.showAuctionDetail(activity, auction.getId());
        FragmentActivity detail = open(activity);
        View d = detail.getWindow().getDecorView();
        // The price label stays empty until the detail has loaded the auction, so the test waits
        // on it before pressing anything.
        until(() -> !text(d, R.id.tv_right_price).isEmpty());
        d.findViewById(R.id.btn_bid).performClick();
        FragmentActivity deposit = open(detail);
        View p = deposit.getWindow().getDecorView();
        until(() -> !text(p, R.id.tv_deposit_amount).isEmpty());

        // The first submit has no address yet, so it is refused with the receipt hint.
        p.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.title_receive_hint), toast());
        address(deposit, p.findViewById(R.id.view_receipt));
        assertEquals("1 Long Road", text(p, R.id.tv_receipt_address));
        p.findViewById(R.id.btn_submit).performClick();
        View pay = dialog(deposit, "pay_dialog");
        pay.findViewById(R.id.alipay_view).performClick();
        payScreen(deposit, false); // the payment screen answers unpaid by itself
        assertEquals(app.getString(R.string.text_pay_error), toast());
        // An unpaid result leaves the deposit screen open, so the payment can be tried again from
        // the same dialog.
        assertFalse(deposit.isFinishing());
        pay.findViewById(R.id.alipay_view).performClick();
        payScreen(deposit, true);
        assertEquals(app.getString(R.string.text_deposit_pay_success), toast());
        // Only the paid result finishes the deposit screen and returns to the detail, where the
        // bid button now leads to a bid.
        assertTrue(deposit.isFinishing());

        d.findViewById(R.id.btn_bid).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The bid is sent only after OK is pressed in its confirmation dialog.
        press(OK);
        until(() -> app.getString(R.string.text_auction_bid_ok).equals(toast()));
        // The bid is made at the shown bid price, 10 + 5 = 15. So the current price becomes 15 and
        // the next bid price 15 + 5 = 20.
        until(() -> text(d, R.id.tv_right_price).endsWith("15"));
        assertEquals("Current price 15", text(d, R.id.tv_right_price));
        assertEquals("20", text(d, R.id.tv_bid_price));
        d.findViewById(R.id.iv_cut_price).performClick(); // 15 is no longer above the current price
        assertEquals("20", text(d, R.id.tv_bid_price));

        d.findViewById(R.id.view_bid_title).performClick();
        FragmentActivity log = open(detail);
        // The bid log's ListView is the refreshable view inside its pull-to-refresh wrapper,
        // awaited until the log screen has built it.
        ListView bids = (ListView) await(() -> ((PullToRefreshListView) log.findViewById(R.id.list_view)).getRefreshableView());
        // Two entries are awaited, and the one at position 1 holds the offer of 15.
        until(() -> bids.getCount() == 2);
        assertEquals(15, ((Comment) bids.getItemAtPosition(1)).getOffer_price());
    }

    /** The auction's detail screen, once its topic is shown. */
    private FragmentActivity detail(Topic auction) throws Exception {
        LinkHelper.showAuctionDetail(activity, auction.getId());
        FragmentActivity detail = open(activity);
        View d = detail.getWindow().getDecorView();
        // Waits until the price label is filled, so callers can read prices and buttons straight
        // away.
        until(() -> !text(d, R.id.tv_right_price).isEmpty());
        return detail;
    }

    @Test
    public void remindAndFixedPriceBuyMakeAnOrderToPay() throws Exception {
        Topic auction = auction("13800000021", "100");
        signUp("13800000022");
        Map<String, String> address = new HashMap<>(); // what the deposit screen saves (see above)
        address.put("address_realname", "Li Lei");
        address.put("address_mobile", "13811112222");
        address.put("address_address", "1 Long Road");
        // Saving the address and paying the deposit through tasks sets up the state that the
        // deposit screen would have left, so the test goes straight to the detail.
        UpdateUserInfoTask saved = new UpdateUserInfoTask(activity, false);
        saved.setParams(address);
        ok(saved);
        reported(ok(new OrderPayTask(activity, 2, "", "alipay", "", 100))); // the deposit (paid on its screen above)
        FragmentActivity detail = detail(auction);
        View d = detail.getWindow().getDecorView();

        d.findViewById(R.id.iv_remind).performClick();
        until(() -> "We will remind you before it ends".equals(toast()));
        // A second press on remind reports the reminder already set instead of confirming a new
        // one.
        d.findViewById(R.id.iv_remind).performClick();
        until(() -> "You will be reminded already".equals(toast()));

        // With a fixed price of 100 the buy-now button shows; the last test checks that it is
        // hidden for a fixed price of 0.
        assertTrue(d.findViewById(R.id.iv_rush).isShown());
        d.findViewById(R.id.iv_rush).performClick();
        press(OK);
        until(() -> app.getString(R.string.text_auction_rush_ok).equals(toast()));
        assertFalse(d.findViewById(R.id.iv_rush).isShown());
        // The detail is opened again to show the sold state after the buy, with bidding closed.
        detail = detail(auction);
        assertTrue(detail.findViewById(R.id.icon_status).isShown()); // sold
        assertFalse(detail.findViewById(R.id.btn_bid).isEnabled());

        LinkHelper.showMyBuyOrder(activity, 1);
        View orders = open(activity).getWindow().getDecorView();
        Order order = (Order) await(() -> item(orders, "Song dynasty coin"));
        // The order made by the buy-now is priced at the fixed price, 100.
        assertEquals(100.0, order.getPrice(), 0.001);
        payFromDetail(orders, "Song dynasty coin");
    }

    @Test
    public void bidStaysAboveTheCurrentPriceAndBuyNowOnlyWithAFixedPrice() throws Exception {
        Topic auction = auction("13800000031", "0");
        signUp("13800000032");
        View d = detail(auction).getWindow().getDecorView();
        assertFalse(d.findViewById(R.id.iv_rush).isShown());
        // The bid price starts one step above the current price: 10 + 5 = 15.
        assertEquals("15", text(d, R.id.tv_bid_price));
        d.findViewById(R.id.iv_cut_price).performClick();
        // Cutting to 10 would not be above the current price of 10, so the cut is refused with an
        // error toast and the cut button is disabled.
        assertEquals(app.getString(R.string.text_auction_price_error), toast());
        assertEquals("15", text(d, R.id.tv_bid_price));
        assertFalse(d.findViewById(R.id.iv_cut_price).isEnabled());
        d.findViewById(R.id.iv_add_price).performClick();
        d.findViewById(R.id.iv_add_price).performClick();
        // Two raises add a step each, 15 + 5 + 5 = 25. One cut then gives 20, which is still above
        // 10 and so is allowed.
        assertEquals("25", text(d, R.id.tv_bid_price));
        d.findViewById(R.id.iv_cut_price).performClick();
        assertEquals("20", text(d, R.id.tv_bid_price));
    }
}
