/*
 * Covers buy requests under Robolectric. One test publishes a buy through the dialog of the
 * members' listing, then checks its round, what each row's tap opens, and its detail. The other
 * test creates a buy in a round with AddTopicTask. It sets the clock so that the round is running,
 * and bids on the buy from a second account.
 */
package com.obtenex.app.ui.trade;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.obtenex.app.R;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.task.AddTopicTask;
import com.obtenex.app.task.OrderPayTask;
import com.obtenex.app.util.LinkHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Buy requests (timed auctions of a round): publish in the members' listing, see it in its round and in detail, bid in its round. */
public class BuyScreensTest extends TradeScreenTest {

    @Test
    public void publishedBuyShowsInItsRoundAndDetail() throws Exception {
        signUp("13800000101");
        activity.startActivity(LinkHelper.getBuyListIntent(activity, ""));
        FragmentActivity screen = open(activity);
        View root = screen.getWindow().getDecorView();
        ((RadioButton) root.findViewById(R.id.rb_two)).setChecked(true); // members' listing
        root.findViewById(R.id.iv_publish).performClick();
        // The publish form is a child fragment of the listing page, found by its tag
        // add_auction_dialog once it has been added.
        Fragment form = await(() -> page(screen).getChildFragmentManager().findFragmentByTag("add_auction_dialog"));
        View v = form.getView();
        ((EditText) v.findViewById(R.id.et_content)).setText("Wanted: Tang mirror");
        addPhoto(screen, form);
        ((EditText) v.findViewById(R.id.et_start_price)).setText("20");
        ((Spinner) v.findViewById(R.id.sp_step_price)).setSelection(2);
        ((Spinner) v.findViewById(R.id.sp_round)).setSelection(0); // 10:00, the next round
        ((RadioButton) v.findViewById(R.id.rb_trade_post_1)).setChecked(true);
        v.findViewById(R.id.btn_right).performClick();
        // No trade way has been chosen yet, so the first submit shows the trade-way hint.
        assertEquals(app.getString(R.string.text_trade_way_hint), toast());
        ((RadioButton) v.findViewById(R.id.rb_trade_way_2)).setChecked(true);
        v.findViewById(R.id.btn_right).performClick();
        // With the first step complete, submit shows the second view with points and ranking
        // instead of publishing.
        assertEquals(View.VISIBLE, v.findViewById(R.id.second_view).getVisibility());
        ((EditText) v.findViewById(R.id.et_use_point)).setText("0");
        // The ranking is awaited until it ends in 1. The submit after that publishes the buy.
        until(() -> text(v, R.id.text_auction_ranking).endsWith("1"));
        v.findViewById(R.id.btn_right).performClick();

        Topic shown = (Topic) await(() -> item(root, "Wanted: Tang mirror"));
        assertEquals("10:00", shown.getRound());
        // each row opens its own buy with its place in the round's rows, the countdown row none
        ListView rows = (ListView) list(root, "Wanted: Tang mirror");
        for (int i = 0; i < rows.getCount(); i++) {
            Intent opened = tapRow(screen, rows, i);
            Topic row = (Topic) rows.getItemAtPosition(i);
            // Both sides are null for the countdown row; for every other row, the opened topic has
            // the row's id.
            assertEquals(row == null ? null : row.getId(), opened == null ? null : ((Topic) opened.getSerializableExtra("topic")).getId());
            // The position extra indexes the wrapped adapter, which has no header rows, so it must
            // fetch the same object that list position i shows.
            if (row != null) assertSame(row, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getItem(opened.getIntExtra("position", -1)));
        }
        click(root, "Wanted: Tang mirror");
        FragmentActivity detail = open(screen);
        assertEquals("com.obtenex.app.ui.topic.BuyDetailActivity", detail.getClass().getName());
        View d = detail.getWindow().getDecorView();
        until(() -> !text(d, R.id.tv_right_price).isEmpty());
        assertEquals("Current price 20", text(d, R.id.tv_right_price));
    }

    @Test
    public void timedAuctionTakesABidDuringItsRound() throws Exception {
        clock(11); // the 10:00 round runs till the 12:00 one starts
        signUp("13800000111");
        AddTopicTask buy = new AddTopicTask(activity, 0, "", "Wanted: Ming bowl", upload());
        // Type 6 and round 10:00 put this buy in that round. No start price is set, so the first
        // bid lands on the step, 5.
        buy.setType(6);
        buy.setStep_price("5");
        buy.setRound("10:00");
        Topic running = ok(buy);
        signUp("13800000112");
        reported(ok(new OrderPayTask(activity, 2, "", "alipay", "", 100))); // the deposit
        activity.startActivity(LinkHelper.getBuyDetailIntent(activity, running.getId()));
        View d = open(activity).getWindow().getDecorView();
        until(() -> !text(d, R.id.tv_right_price).isEmpty());
        assertTrue(d.findViewById(R.id.btn_bid).isEnabled());
        d.findViewById(R.id.btn_bid).performClick();
        // OK confirms the bid in its dialog.
        press(OK);
        until(() -> "Current price 5".equals(text(d, R.id.tv_right_price)));
    }
}
