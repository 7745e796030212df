/*
 * Maps each page to an int value, a title string resource and the fragment class that shows it, so
 * a caller holding only a value can find the page's title and fragment. getPageByValue scans the
 * constants in declaration order and returns the first one whose value matches, or null. The
 * getters read per-constant fields, and the setters change those fields on the shared enum
 * constant for the whole process.
 */
package com.obtenex.app.bean;

import com.obtenex.app.R;
import com.obtenex.app.ui.fragment.home.HomeListFragment;
import com.obtenex.app.ui.fragment.message.MyCommentListFragment;
import com.obtenex.app.ui.fragment.message.MyConversationFragment;
import com.obtenex.app.ui.fragment.my.MySoldOutFragment;
import com.obtenex.app.ui.fragment.my.MyTradeListFragment;
import com.obtenex.app.ui.fragment.my.TaTradeListFragment;
import com.obtenex.app.ui.fragment.publish.AddAuctionFragment;
import com.obtenex.app.ui.fragment.publish.AddTopicFragment;
import com.obtenex.app.ui.fragment.publish.AddTradeFragment;
import com.obtenex.app.ui.fragment.topic.AuctionListFragment;
import com.obtenex.app.ui.fragment.topic.NewsDetailFragment;
import com.obtenex.app.ui.fragment.topic.TradeListFragment;
import com.obtenex.app.ui.fragment.user.MyFollowListFragment;
import com.obtenex.app.ui.fragment.viewpager.BeautyViewPagerFragment;
import com.obtenex.app.ui.fragment.viewpager.BuyViewPagerFragment;
import com.obtenex.app.ui.fragment.viewpager.FollowViewPagerFragment;
import com.obtenex.app.ui.fragment.viewpager.GroupViewPagerFragment;
import com.obtenex.app.ui.fragment.viewpager.MessageViewPagerFragment;
import com.obtenex.app.ui.fragment.viewpager.MyBuyViewPagerFragment;
import com.obtenex.app.ui.fragment.viewpager.MyFavViewPagerFragment;
import com.obtenex.app.ui.fragment.viewpager.MyJoinViewPagerFragment;
import com.obtenex.app.ui.fragment.viewpager.MyPublishViewPagerFragment;
import com.obtenex.app.ui.fragment.viewpager.MySellViewPagerFragment;
import com.obtenex.app.ui.fragment.viewpager.NewsViewPagerFragment;
import com.obtenex.app.ui.fragment.viewpager.OrderViewPagerFragment;
import com.obtenex.app.ui.fragment.viewpager.TopicViewPagerFragment;
import com.obtenex.app.ui.fragment.viewpager.UserAuctionViewPagerFragment;
import com.obtenex.app.ui.fragment.viewpager.UserOrderViewPagerFragment;
import com.obtenex.app.ui.fragment.viewpager.UserTopicViewPagerFragment;

public enum FragmentBackPage {

    /**
     * Values run 0 to 6, then 8 to 31, so there is no page for 7 and the 31 constants have 31
     * distinct values; a new constant needs an unused value because lookup stops at the first
     * match.
     */
    HOME_PAGE(0, R.string.title_home, HomeListFragment.class),//首页
    TOPIC_LIST(1, R.string.title_topic_list, TopicViewPagerFragment.class),//分享列表
    /**
     * AUCTION_LIST and AUCTION_LIST_SEARCH both use AuctionListFragment, and TOPIC_DETAL and
     * NEWS_DETAL both use NewsDetailFragment, so the fragment class alone cannot tell these pages
     * apart; the value can.
     */
    AUCTION_LIST(2, R.string.title_topic_list, AuctionListFragment.class),//拍卖列表
    NEWS_LIST(3, R.string.title_topic_list, NewsViewPagerFragment.class),//活动列表
    TOPIC_DETAL(4, R.string.title_topic_detial, NewsDetailFragment.class),//分享详情
    NEWS_DETAL(5, R.string.title_news_detial, NewsDetailFragment.class),//活动详情
    /**
     * Many entries share R.string.title_topic_list as their title, so getTitle alone does not tell
     * these pages apart either.
     */
    MESSAGE_PAGE(6, R.string.title_topic_list, MessageViewPagerFragment.class),//我的信息
    MYPUBLISH_PAGE(8, R.string.title_topic_list, MyPublishViewPagerFragment.class),//我发布的
    MYJOIN_PAGE(9, R.string.title_topic_list, MyJoinViewPagerFragment.class),//我参与的
    BEAUTY_LIST(10, R.string.title_topic_list, BeautyViewPagerFragment.class),//首页美丽列表
    MYFAV_LIST(11, R.string.title_topic_list, MyFavViewPagerFragment.class),//我收藏
    BUY_LIST(12, R.string.title_topic_list, BuyViewPagerFragment.class),//限时抢购列表
    TRADE_LIST(13, R.string.title_topic_list, TradeListFragment.class),//二手交易列表
    PUBLISH_TOPIC(14, R.string.title_topic_list, AddTopicFragment.class),//发布分享
    PUBLISH_TRADE(15, R.string.title_topic_list, AddTradeFragment.class),//发布二手交易
    PUBLISH_AUCTION(16, R.string.title_topic_list, AddAuctionFragment.class),//发布拍卖
    USER_ORDER(17, R.string.title_user_order, UserOrderViewPagerFragment.class),//我的订单
    MYTRADE_PAGE(18, R.string.title_topic_list, MyTradeListFragment.class),//我的二手交易
    MYSELL_PAGE(19, R.string.title_topic_list, MySellViewPagerFragment.class),//我卖出
    MYBUY_PAGE(20, R.string.title_topic_list, MyBuyViewPagerFragment.class),//我买到
    TATRADE_PAGE(21, R.string.title_topic_list, TaTradeListFragment.class),//他/她的二手交易
    ORDER_DETAL(22, R.string.title_order_detail, OrderViewPagerFragment.class),//订单详情
    MYFOLLOW_LIST(23, R.string.title_follow, FollowViewPagerFragment.class),//我关注的
    GROUP_PAGE(24, R.string.title_group, GroupViewPagerFragment.class),//用户组
    MYSOLD_PAGE(25, R.string.title_user_sold, MySoldOutFragment.class),//我售出完的
    MYCOMMENT_LIST(26, R.string.title_my_comment, MyCommentListFragment.class),//我的评论
    MEMESSAGE_PAGE(27, R.string.title_topic_list, MyConversationFragment.class),//消息列表
    AUCTION_LIST_SEARCH(28, R.string.title_auction, AuctionListFragment.class),//拍卖列表
    USER_TOPIC_LIST(29, R.string.title_topic, UserTopicViewPagerFragment.class),//用户分享列表
    USER_AUCTION_LIST(30, R.string.title_auction, UserAuctionViewPagerFragment.class),//用户拍卖列表
    USER_FOLLOW_LIST(31, R.string.title_user_follow, MyFollowListFragment.class);//我关注的

    /**
     * Not final: each constant is created once, so a setter call on it changes what every later
     * caller reads.
     */
    private int value;
    private int title;
    private Class<?> clz;

    private FragmentBackPage(int value, int title, Class<?> clz) {
        this.value = value;
        this.title = title;
        this.clz = clz;
    }

    public int getTitle() {
        return title;
    }

    /**
     * Setting a title here lasts until the process ends and affects every screen that reads this
     * constant, not just the caller.
     */
    public void setTitle(int title) {
        this.title = title;
    }

    public Class<?> getClz() {
        return clz;
    }

    public void setClz(Class<?> clz) {
        this.clz = clz;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Example: getPageByValue(22) returns ORDER_DETAL and getPageByValue(7) returns null, so
     * callers must handle null before calling getClz or getTitle.
     */
    public static FragmentBackPage getPageByValue(int val) {
        for (FragmentBackPage page : values()) {
            if (page.getValue() == val) {
                return page;
            }
        }
        return null;
    }
}
