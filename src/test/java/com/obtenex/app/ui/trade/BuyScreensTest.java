package com.obtenex.app.ui.trade;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.obtenex.app.R;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.util.LinkHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Buy requests (timed auctions of a round): publish in the members' listing, see it in its round and in detail. */
public class BuyScreensTest extends TradeScreenTest {

    @Test
    public void publishedBuyShowsInItsRoundAndDetail() throws Exception {
        signUp("13800000101");
        activity.startActivity(LinkHelper.getBuyListIntent(activity, ""));
        FragmentActivity screen = open(activity);
        View root = screen.getWindow().getDecorView();
        ((RadioButton) root.findViewById(R.id.rb_two)).setChecked(true); // members' listing
        root.findViewById(R.id.iv_publish).performClick();
        Fragment form = await(() -> page(screen).getChildFragmentManager().findFragmentByTag("add_auction_dialog"));
        View v = form.getView();
        ((EditText) v.findViewById(R.id.et_content)).setText("Wanted: Tang mirror");
        addPhoto(screen, form);
        ((EditText) v.findViewById(R.id.et_start_price)).setText("20");
        ((Spinner) v.findViewById(R.id.sp_step_price)).setSelection(2);
        ((Spinner) v.findViewById(R.id.sp_round)).setSelection(0); // 10:00, the next round
        ((RadioButton) v.findViewById(R.id.rb_trade_post_1)).setChecked(true);
        v.findViewById(R.id.btn_right).performClick();
        assertEquals(app.getString(R.string.text_trade_way_hint), toast());
        ((RadioButton) v.findViewById(R.id.rb_trade_way_2)).setChecked(true);
        v.findViewById(R.id.btn_right).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.second_view).getVisibility());
        ((EditText) v.findViewById(R.id.et_use_point)).setText("0");
        until(() -> text(v, R.id.text_auction_ranking).endsWith("1"));
        v.findViewById(R.id.btn_right).performClick();

        Topic shown = (Topic) await(() -> item(root, "Wanted: Tang mirror"));
        assertEquals("10:00", shown.getRound());
        click(root, "Wanted: Tang mirror");
        FragmentActivity detail = open(screen);
        assertEquals("com.obtenex.app.ui.topic.BuyDetailActivity", detail.getClass().getName());
        View d = detail.getWindow().getDecorView();
        until(() -> !text(d, R.id.tv_right_price).isEmpty());
        assertEquals("Current price 20", text(d, R.id.tv_right_price));
    }
}
