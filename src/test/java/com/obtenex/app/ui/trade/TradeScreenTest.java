package com.obtenex.app.ui.trade;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.obtenex.app.R;
import com.obtenex.app.bean.Order;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.task.AddTopicTask;
import com.obtenex.app.ui.ScreenTest;
import com.obtenex.app.wxapi.WXPayEntryActivity;
import com.pingplusplus.android.PaymentActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the trade screens' tests. The phone's clock stands at about 08:00 local time (its
 * time zone is chosen so), so the day's auction rounds from 10:00 on are all still to come.
 */
public abstract class TradeScreenTest extends ScreenTest {

    protected static final int OK = DialogInterface.BUTTON_POSITIVE;

    private TimeZone zone;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    @Before
    public void morning() {
        zone = TimeZone.getDefault();
        clock(8);
    }

    /** Sets the phone's clock (by its time zone) to hour o'clock and the minutes of now. */
    protected static void clock(int hour) {
        int hours = (hour - (int) (System.currentTimeMillis() / 3600000 % 24) + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", hours > 14 ? hours - 24 : hours)));
    }

    @After
    public void restoreClock() {
        TimeZone.setDefault(zone);
    }

    /** Lets the screens run until cond holds (10 s at most). */
    protected static void until(Callable<Boolean> cond) throws Exception {
        assertNotNull(await(() -> cond.call() ? Boolean.TRUE : null));
    }

    /** The screen the last LinkHelper call from {@code from} started, built as the system does. */
    protected FragmentActivity open(Activity from) throws Exception {
        Intent intent = next(from);
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        screens.add(screen);
        return (FragmentActivity) screen.get();
    }

    /** Closes the screens the test opened, as the system does when the user leaves them. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Presses the button of the dialog shown last. */
    protected static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    /** Chooses a row of the list dialog shown last. */
    protected static void choose(int row) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
    }

    /** The shown list under root with an item whose text (a topic's, an order's topic's) holds text, else null. */
    protected static AdapterView<?> list(View root, String text) {
        if (root instanceof AdapterView && root.isShown() && at((AdapterView<?>) root, text) >= 0) return (AdapterView<?>) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            AdapterView<?> l = list(((ViewGroup) root).getChildAt(i), text);
            if (l != null) return l;
        }
        return null;
    }

    private static int at(AdapterView<?> l, String text) {
        for (int i = 0; i < l.getCount(); i++) {
            Object o = l.getItemAtPosition(i);
            if (o instanceof Order) o = ((Order) o).getTopic();
            String s = o instanceof Topic ? ((Topic) o).getContent() : String.valueOf(o);
            if (s != null && s.contains(text)) return i;
        }
        return -1;
    }

    /** The item shown under root whose text holds text, else null. */
    protected static Object item(View root, String text) {
        AdapterView<?> l = list(root, text);
        return l == null ? null : l.getItemAtPosition(at(l, text));
    }

    /** Clicks the item shown under root whose text holds text, as a finger does. */
    protected static void click(View root, String text) {
        AdapterView<?> l = list(root, text);
        l.performItemClick(null, at(l, text), 0);
    }

    /**
     * Answers the payment screen that host started for a result: the stand-in answers as it does
     * by itself (unpaid) unless the test chose otherwise; paid also has the payment service report
     * the charge to the server.
     */
    protected void payScreen(Activity host, boolean paid) throws Exception {
        ShadowActivity.IntentForResult asked = await(() -> {
            ShadowActivity.IntentForResult i = shadowOf(host).getNextStartedActivityForResult();
            while (i != null && !i.intent.hasExtra(PaymentActivity.EXTRA_CHARGE)) i = shadowOf(host).getNextStartedActivityForResult();
            return i;
        });
        String charge = asked.intent.getStringExtra(PaymentActivity.EXTRA_CHARGE);
        if (paid) {
            PaymentActivity.setTestPayResult(app, "success");
            reported(charge);
        }
        Activity pay = Robolectric.buildActivity(WXPayEntryActivity.class, asked.intent).create().get();
        shadowOf(host).receiveResult(asked.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Pays the order shown under list with text from its detail screen, paid by the payment service: answers that screen. */
    protected FragmentActivity payFromDetail(View list, String text) throws Exception {
        click(list, text);
        FragmentActivity detail = open(activity);
        View o = detail.getWindow().getDecorView();
        until(() -> o.findViewById(R.id.btn_pay).isShown());
        o.findViewById(R.id.btn_pay).performClick();
        dialog(detail, "pay_dialog").findViewById(R.id.alipay_view).performClick();
        payScreen(detail, true);
        assertEquals(app.getString(R.string.text_pay_success), toast());
        return detail;
    }

    /** The payment service reports the charge (JSON, as the server gave it) paid. */
    protected static void reported(String charge) {
        BackendServer.chargeSucceeded(JsonParser.parseString(charge).getAsJsonObject().get("id").getAsString());
    }

    /** The view of the platform dialog fragment the screen shows under tag, once shown. */
    protected static View dialog(Activity screen, String tag) throws Exception {
        return await(() -> {
            screen.getFragmentManager().executePendingTransactions();
            android.app.Fragment f = screen.getFragmentManager().findFragmentByTag(tag);
            return f == null || f.getView() == null ? null : f.getView();
        });
    }

    /** Enters a receiving address in the screen's address dialog. */
    protected static void address(Activity screen, View opener) throws Exception {
        opener.performClick();
        View v = dialog(screen, "update_user_receiveinfo");
        ((EditText) v.findViewById(R.id.et_name)).setText("Li Lei");
        ((EditText) v.findViewById(R.id.et_phone)).setText("13811112222");
        ((EditText) v.findViewById(R.id.et_address)).setText("1 Long Road");
        v.findViewById(R.id.btn_submit).performClick();
    }

    /** A trade on sale (its publishing is the posts' job): answers it. */
    protected Topic trade(String content, String price) throws Exception {
        AddTopicTask task = new AddTopicTask(activity, 0, "", content, upload());
        task.setType(5);
        task.setTrade_price(price);
        task.setPost_price("10");
        return ok(task);
    }
}
