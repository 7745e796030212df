/*
 * Drives the trade screens end to end under Robolectric. Each test starts from a fresh sign-up and
 * opens screens through LinkHelper. open takes the activity that was just started, and await polls
 * until a view reaches a state. Trades are published through the form where the form is under
 * test, and through trade elsewhere. Later steps read them back from the list, the detail or the
 * user's own trade page. The filter method below drives the filter popups and waits for the list
 * to reload, so assertions after it see the filtered rows.
 */
package com.obtenex.app.ui.posts;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.obtenex.app.R;
import com.obtenex.app.bean.FragmentBackPage;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.ui.topic.TradeDetailActivity;
import com.obtenex.app.util.LinkHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trades as posts: publish, the list with its filters, the detail, my trades (edit, refresh). */
public class TradeScreensTest extends PostsScreenTest {

    /** Picks the entries of a filter popup of the trade list, one per level. */
    private void filter(FragmentActivity list, int button, String... entries) throws Exception {
        // The popup is read only after the click, so the latest popup window is the one this
        // button just showed, not one left from an earlier call.
        list.findViewById(button).performClick();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        // Each entry goes to the list of its own level in order, so entries[0] picks the top level
        // and entries[1] the level it opens, e.g. Coins then Ancient coins.
        for (int i = 0; i < entries.length; i++) click(lists(popup).get(i), entries[i]);
        final View loading = list.findViewById(R.id.search_progress);
        // Waits until the search progress view is no longer visible, which means the list has
        // reloaded with the new filter; the lambda gives null while it is still showing.
        assertNotNull(await(() -> loading.getVisibility() == View.VISIBLE ? null : loading));
    }

    @Test
    public void publishedTradeShowsInTheListByCategoryAndCity() throws Exception {
        signUp("13900000021");
        // The test location makes Guangzhou the current city, which the area filter later offers
        // as its current-city entry.
        LocationManagerProxy.setTestLocation(app, 23.1, 113.3, "Guangdong", "Guangzhou", "1 Main Road");
        LinkHelper.showTradeListTask(activity, "");
        FragmentActivity list = open(activity);
        list.findViewById(R.id.iv_publish).performClick();
        final FragmentActivity form = open(list);
        View v = page(form).getView();
        ((EditText) v.findViewById(R.id.et_content)).setText("Song dynasty coin");
        ((EditText) v.findViewById(R.id.et_price)).setText("120");
        // Tag 2 is checked here and is read back from the listed topic's tags further down.
        v.findViewById(R.id.cb_trade_tag_2).performClick();
        v.findViewById(R.id.view_choose_cate).performClick();
        // The category chooser is a fragment tagged choose_category, and its view is polled until
        // the fragment has been added.
        View cates = await(() -> form.getFragmentManager().findFragmentByTag("choose_category") == null ? null
                : form.getFragmentManager().findFragmentByTag("choose_category").getView());
        click(cates, "Coins");
        click(cates, "Ancient coins");
        // The two picks are joined as parent and child with a dash, and the label shows that
        // joined text.
        assertEquals("Coins - Ancient coins", ((TextView) v.findViewById(R.id.tv_choose_cate)).getText().toString());
        addPhoto(form, page(form));
        v.findViewById(R.id.btn_right).performClick();
        // Submitting finishes the form once the trade is saved. The list is then opened again so
        // that it loads the new trade.
        assertNotNull(await(() -> form.isFinishing() ? form : null));

        LinkHelper.showTradeListTask(activity, "");
        list = open(activity);
        final View root = list.getWindow().getDecorView();
        filter(list, R.id.popbtn_sort, "Coins", "Ancient coins");
        assertNotNull(awaitItem(root, "Song dynasty"));
        assertEquals(app.getString(R.string.text_trade_tag_2), ((Topic) item(root, "Song dynasty")).getTags());
        // Filters add up: the category stays Coins - Ancient coins while the area changes. So
        // Beijing empties the list, 全部 brings the trade back, and switching the category to stamps
        // empties it again.
        filter(list, R.id.popbtn_area, "Guangzhou(当前城市)");
        assertNotNull(item(root, "Song dynasty"));
        filter(list, R.id.popbtn_area, "Beijing", "Beijing");
        assertTrue(list.findViewById(R.id.nodata_layout).isShown());
        filter(list, R.id.popbtn_area, "全部");
        assertFalse(list.findViewById(R.id.nodata_layout).isShown());
        filter(list, R.id.popbtn_sort, "Stamps", "Classic stamps");
        assertTrue(list.findViewById(R.id.nodata_layout).isShown());
    }

    @Test
    public void tradeDetailShowsItsPriceAndOffersChatToOthersOnly() throws Exception {
        signUp("13900000022");
        // The trade is made by the user just signed up, so on the detail that user is its owner.
        Topic t = trade("Qing coin", "88");
        LinkHelper.showTradeListTask(activity, "");
        FragmentActivity list = open(activity);
        View root = list.getWindow().getDecorView();
        assertNotNull(awaitItem(root, "Qing coin"));
        click(root, "Qing coin");
        FragmentActivity detail = open(list);
        assertEquals(TradeDetailActivity.class, detail.getClass());
        assertNotNull(awaitText(detail.findViewById(R.id.tv_price), "¥88"));
        // The owner sees the chat button disabled. After a second sign-up switches the user, the
        // same trade's detail enables it.
        assertFalse(detail.findViewById(R.id.btn_chat).isEnabled());

        signUp("13900000023");
        LinkHelper.showTradeDetail(activity, t.getId());
        detail = open(activity);
        assertNotNull(awaitText(detail.findViewById(R.id.tv_price), "¥88"));
        assertTrue(detail.findViewById(R.id.btn_chat).isEnabled());
    }

    @Test
    public void myTradeIsEditedAndRefreshedOncePerDay() throws Exception {
        signUp("13900000024");
        trade("Ming coin", "88");
        trade("Qing coin", "66");
        LinkHelper.showFragmentBack(activity, FragmentBackPage.MYTRADE_PAGE);
        FragmentActivity mine = open(activity);
        final View root = page(mine).getView();
        assertNotNull(awaitItem(root, "Ming coin"));
        row(root, "Ming coin").findViewById(R.id.view_edit).performClick();
        final FragmentActivity form = open(mine);
        View v = page(form).getView();
        // The edit form opens filled with the trade's current price, 88, before any field is
        // changed.
        assertNotNull(awaitText(v, "88"));
        ((EditText) v.findViewById(R.id.et_price)).setText("99");
        ((EditText) v.findViewById(R.id.et_trade_num)).setText("3");
        v.findViewById(R.id.btn_right).performClick();
        assertNotNull(await(() -> form.isFinishing() ? form : null));
        // Element 2 of what find returns is the row's Topic. The wait lasts until the saved price
        // 99 reaches the list, after which the trade number 3 can be checked directly.
        assertNotNull(await(() -> "99".equals(((Topic) find(root, "Ming coin")[2]).getTrade_price()) ? root : null));
        assertEquals("3", ((Topic) find(root, "Ming coin")[2]).getTrade_num());

        // refreshed, each leaves the list, though both are sent before either answers; a second
        // refresh the same day is refused
        row(root, "Qing coin").findViewById(R.id.view_refresh).performClick();
        row(root, "Ming coin").findViewById(R.id.view_refresh).performClick();
        assertNotNull(await(() -> item(root, "Ming coin") == null && item(root, "Qing coin") == null ? root : null));
        LinkHelper.showFragmentBack(activity, FragmentBackPage.MYTRADE_PAGE);
        // A freshly opened page reloads the list, so Ming coin is back after it left the earlier
        // list.
        View again = page(open(activity)).getView();
        assertNotNull(awaitItem(again, "Ming coin"));
        row(again, "Ming coin").findViewById(R.id.view_refresh).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("You can refresh a post once a day"));
        assertNotNull(item(again, "Ming coin"));
    }

    @Test
    public void priceFilterRefusesAReversedRange() throws Exception {
        signUp("13900000025");
        trade("Yuan coin", "120");
        LinkHelper.showTradeListTask(activity, "");
        final FragmentActivity list = open(activity);
        assertNotNull(awaitItem(list.getWindow().getDecorView(), "Yuan coin"));
        list.findViewById(R.id.popbtn_filter).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View v = popup.getContentView();
        ((EditText) v.findViewById(R.id.start_price)).setText("200");
        ((EditText) v.findViewById(R.id.end_price)).setText("50");
        v.findViewById(R.id.btn_cancel).performClick();
        // Pressing btn_cancel applies the range. With 200 above 50 it shows the error and leaves
        // the popup open.
        assertEquals("The lowest price must not exceed the highest", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());

        ((EditText) v.findViewById(R.id.end_price)).setText("500");
        v.findViewById(R.id.btn_cancel).performClick();
        assertFalse(popup.isShowing());
        // With the range 200 to 500, the only trade, priced 120, falls below the lowest price, so
        // the list shows its no-data layout.
        assertNotNull(await(() -> list.findViewById(R.id.nodata_layout).isShown() ? list : null));
    }
}
