package com.obtenex.app.task;

import com.android.core.bean.common.CommonListResult;
import com.android.core.bean.common.CommonResult;
import com.android.core.util.RefreshInfo;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obtenex.app.bean.Deposit;
import com.obtenex.app.bean.LastAuction;
import com.obtenex.app.bean.Order;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.User;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Trades, orders, payment and auctions through the app's tasks. */
public class TradeTasksTest extends BackendTaskTest {

    private Topic trade() throws Exception {
        AddTopicTask task = new AddTopicTask(activity, 0, "", "Song dynasty coin", upload());
        task.setType(5);
        task.setTrade_price("50");
        task.setPost_price("10");
        return ok(task);
    }

    private Topic auction(long endsInSeconds) throws Exception {
        AddTopicTask task = new AddTopicTask(activity, 0, "", "Qing stamp", upload());
        task.setType(3);
        task.setStart_price("10");
        task.setStep_price("5");
        task.setFixed_price("100");
        task.setEnd_time(String.valueOf(System.currentTimeMillis() / 1000 + endsInSeconds));
        return ok(task);
    }

    private Order update(String id, String... kv) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        return ok(new UpdateOrderTask(activity, params));
    }

    private int status(String orderId) {
        Order order = ok(new GetOrderInfoTask(activity, orderId));
        return order.getStatus();
    }

    /** Pays by a channel: answers the charge's id, for the payment service's report. */
    private String charge(int type, String id, double amount) {
        String charge = ok(new OrderPayTask(activity, type, id, "alipay", "", amount));
        JsonObject json = JsonParser.parseString(charge).getAsJsonObject();
        assertFalse(json.get("paid").getAsBoolean());
        return json.get("id").getAsString();
    }

    @Test
    public void orderMovesFromCreatedToRated() throws Exception {
        signUp("13700000001");
        Topic trade = trade();
        signUp("13700000002");
        Order order = ok(new AddOrderTask(activity, trade.getId()));
        assertEquals(0, order.getStatus());
        assertEquals(60.0, order.getTotal_price(), 0.001);
        refused(new AddOrderTask(activity, trade.getId()), "This trade is sold");

        Map<String, String> noAddress = new HashMap<>();
        noAddress.put("id", order.getId());
        noAddress.put("status", "1");
        refused(new UpdateOrderTask(activity, noAddress), "Add a delivery address");
        update(order.getId(), "status", "1", "address_realname", "Li", "address_mobile", "13700000002",
                "address_address", "1 Long Road");
        assertEquals(1, status(order.getId()));

        CommonResult<String> balance = call(new OrderPayTask(activity, 1, order.getId(), "balance", "123456", 60));
        assertEquals("Set a payment password first", balance.getErrorMsg());
        String charge = charge(1, order.getId(), 60);
        assertEquals(1, status(order.getId()));
        BackendServer.chargeSucceeded(charge);
        assertEquals(2, status(order.getId()));

        logIn("13700000001");
        Map<String, String> receipt = new HashMap<>();
        receipt.put("id", order.getId());
        receipt.put("receipted", "1");
        refused(new UpdateOrderTask(activity, receipt), "You may not do this");
        assertEquals(3, update(order.getId(), "deliveryed", "1").getStatus());

        logIn("13700000002");
        assertEquals(4, update(order.getId(), "receipted", "1").getStatus());
        ok(new AddRateTask(activity, order.getId(), 2, "5", "Fast"));
        refused(new AddRateTask(activity, order.getId(), 2, "5", "Again"), "You rated this order already");
        assertEquals(5, ((Order) ok(new GetOrderInfoTask(activity, order.getId()))).getBuyer_rate());

        logIn("13700000001");
        assertEquals("60.00", ok(new GetUserBalanceTask(activity)));
    }

    @Test
    public void cancellingAnUnpaidOrderPutsTheTradeBackOnSale() throws Exception {
        signUp("13700000003");
        Topic trade = trade();
        signUp("13700000004");
        Order order = ok(new AddOrderTask(activity, trade.getId()));
        assertEquals(7, update(order.getId(), "rsreson", "Changed my mind").getStatus());
        GetMyOrderListTask orders = new GetMyOrderListTask(activity, (PullToRefreshListView) null, new RefreshInfo(), null);
        orders.setType(1);
        orders.setFlag(1);
        assertEquals(0, ((CommonListResult<Order>) call(orders)).getResultTotal());
        assertEquals(0, ((Topic) ok(new GetTopicInfoTask(activity, trade.getId()))).getStatus());
        ok(new AddOrderTask(activity, trade.getId()));
    }

    @Test
    public void bidsNeedTheDepositAndRaiseThePriceUntilTheFixedPriceBuys() throws Exception {
        signUp("13700000005");
        Topic auction = auction(3600);
        signUp("13700000006");
        refused(new AddCommentTask(activity, "10", auction.getId(), false), "Pay the deposit before bidding");

        Deposit deposit = ok(new GetDepositInfoTask(activity, auction.getId()));
        BackendServer.chargeSucceeded(charge(2, "", deposit.getAmount()));
        assertEquals(100, ((User) ok(new GetUserInfoTask(activity, app.getUserId_2()))).getDeposit());

        refused(new AddCommentTask(activity, "8", auction.getId(), false), "The bid must be at least 10");
        ok(new AddCommentTask(activity, "10", auction.getId(), false));
        refused(new AddCommentTask(activity, "12", auction.getId(), false), "The bid must be at least 15");
        LastAuction last = ok(new GetLastAuctionPriceTask(activity, auction.getId()));
        assertEquals(10, last.getCur_price());

        Topic bought = ok(new AddCommentTask(activity, "100", auction.getId(), true));
        assertEquals(3, bought.getStatus());
        assertEquals(100, bought.getCur_price());
        refused(new AddCommentTask(activity, "105", auction.getId(), false), "This auction is over");
        GetMyOrderListTask orders = new GetMyOrderListTask(activity, (PullToRefreshListView) null, new RefreshInfo(), null);
        orders.setType(1);
        CommonListResult<Order> mine = call(orders);
        assertEquals(100.0, mine.getResultData().get(0).getPrice(), 0.001);
    }

    @Test
    public void auctionGoesToTheHighestBidWhenItsTimeIsOver() throws Exception {
        signUp("13700000007");
        Topic auction = auction(2);
        signUp("13700000008");
        BackendServer.chargeSucceeded(charge(2, "", 100));
        ok(new AddCommentTask(activity, "10", auction.getId(), false));
        Thread.sleep(2500);
        Topic closed = ok(new GetTopicInfoTask(activity, auction.getId()));
        assertEquals(3, closed.getStatus());
        GetMyOrderListTask orders = new GetMyOrderListTask(activity, (PullToRefreshListView) null, new RefreshInfo(), null);
        orders.setType(1);
        assertEquals(10.0, ((CommonListResult<Order>) call(orders)).getResultData().get(0).getPrice(), 0.001);
    }
}
