/*
 * Holds one user's profile, account, device, social, trade and address data as plain mutable
 * fields, each read and written through a matching get/set pair with no checks or conversion.
 * Nothing is computed and no member depends on another, so every setter replaces one field and
 * every getter returns it as stored. Int fields read 0 and object fields read null until set, and
 * callers cannot tell these apart from an explicit zero or null.
 */
package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

import java.util.List;

/**
 * Declares no constructor, so an instance starts from the implicit no-argument one with every
 * field at its default and is filled only through the setters.
 */
public class User extends BaseBean {

    /**
     * The id is a String while city_id and province_id are ints, so comparing ids needs equals
     * rather than ==.
     */
    private String id;

    /**
     * Kept apart from the token field further down; the two are never synced, so writing one
     * leaves the other as it was.
     */
    private String user_token;//用户的token值
    private String lean_id;

    private String username; //用户名
    private String avatar; //头像地址
    private String nickname;//用户昵称
    private String sign;//个人签名
    private String cert_org;
    private String city_name;//城市名称
    /**
     * Reads 0 until set, the same as an explicit 0, so code cannot tell a missing city from a city
     * with id 0.
     */
    private int city_id;//城市id
    private int province_id;
    private String phone;//电话
    /**
     * sex is free text; no set of allowed values is enforced.
     */
    private String sex;
    private String jb_url;
    private String weixin;//微信号
    private String backgroud;//用户的背景
    /**
     * Null until set; the setter stores the caller's list object itself and the getter hands that
     * same object back, so edits through either reference show up in this User.
     */
    private List<String> thumb_pics;
    /**
     * Kept as raw text with no date parsing here; the getter returns it exactly as it was set.
     */
    private String add_time;//注册时间
    /**
     * The points value is a String, separate from the int credits field; neither is derived from
     * the other.
     */
    private String integral;//积分
    private String api_key;
    private String open_source;
    private String open_uid;
    private int reliable_red_count;

    /**
     * The login and device fields below are plain Strings copied in and out unchanged, including
     * login_num, which a caller must parse before any arithmetic.
     */
    private String last_login_time;
    private String last_login_version;
    private String os_version;
    private String os_model;
    private String device_id;//设备号
    private String uuid;
    private String login_num;

    private String qcloud_sign;//腾讯云签名
    /**
     * sell_num and rate_num are Strings too, unlike the int counts such as fans_count, so numeric
     * use needs parsing first.
     */
    private String sell_num;//出售量
    private String rate_num;//评分的数量
    private String wallet;
    private String tags;
    /**
     * The is_ fields are ints rather than booleans, and no setter checks the range, so whatever
     * int is set is returned unchanged.
     */
    private int is_certify;//是否认证
    private int is_setpwd;//是否设置密码
    /**
     * deposit is an int here, unrelated to the Deposit object carried by DepositEvent; nothing in
     * this class links them.
     */
    private int deposit;
    private int unread_count;
    private int is_private;
    private String contact_info;
    private int is_follow;
    private int is_auth;
    private int is_vip;//是否是vip
    private int status;
    private String token;
    private int certify_level;//用户认证等级
    private int credits;
    /**
     * Null until setShare is called; the getter returns the stored ShareInfo reference itself.
     */
    private ShareInfo share;
    private String feeds;

    /**
     * Null until set and stored by reference like thumb_pics; it is a separate field from
     * admin_power, and changing one never touches the other.
     */
    private List<GroupPower> group_power;
    private int admin_power;//管理员的权限
    private int topic_count;//话题数量
    private int grade;//用户等级
    private int is_signin;//用户是否已经签到

    /**
     * This class never changes these counts itself; they change only through their setters.
     */
    private int fans_count;//粉丝数量
    private int follow_count;//关注数量
    /**
     * address and the three address_ fields are independent; setting address leaves
     * address_realname, address_mobile and address_address unchanged, and the reverse.
     */
    private String address;
    private String address_realname;
    private String address_mobile;
    private String address_address;

    /**
     * Plain int counters with no lower bound; a negative value passed in is kept as is.
     */
    private int undo_num_buy;
    private int undo_num_sell;
    private int trade_guarantee;

    public String getLean_id() {
        return lean_id;
    }

    public void setLean_id(String lean_id) {
        this.lean_id = lean_id;
    }

    /**
     * Returns user_token, not token; getToken further down reads the other field.
     */
    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }


    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCert_org() {
        return cert_org;
    }

    public void setCert_org(String cert_org) {
        this.cert_org = cert_org;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public int getFans_count() {
        return fans_count;
    }

    public void setFans_count(int fans_count) {
        this.fans_count = fans_count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }


    /**
     * May return null on a fresh User, since id has no default value.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public String getLast_login_version() {
        return last_login_version;
    }

    public void setLast_login_version(String last_login_version) {
        this.last_login_version = last_login_version;
    }

    public String getLogin_num() {
        return login_num;
    }

    public void setLogin_num(String login_num) {
        this.login_num = login_num;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getOs_model() {
        return os_model;
    }

    public void setOs_model(String os_model) {
        this.os_model = os_model;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getApi_key() {
        return api_key;
    }

    public void setApi_key(String api_key) {
        this.api_key = api_key;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public int getReliable_red_count() {
        return reliable_red_count;
    }

    public void setReliable_red_count(int reliable_red_count) {
        this.reliable_red_count = reliable_red_count;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getIs_private() {
        return is_private;
    }

    public void setIs_private(int is_private) {
        this.is_private = is_private;
    }

    public String getContact_info() {
        return contact_info;
    }

    public void setContact_info(String contact_info) {
        this.contact_info = contact_info;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public String getOpen_source() {
        return open_source;
    }

    public void setOpen_source(String open_source) {
        this.open_source = open_source;
    }

    public String getOpen_uid() {
        return open_uid;
    }

    public void setOpen_uid(String open_uid) {
        this.open_uid = open_uid;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBackgroud() {
        return backgroud;
    }

    public void setBackgroud(String backgroud) {
        this.backgroud = backgroud;
    }

    public int getIs_auth() {
        return is_auth;
    }

    public void setIs_auth(int is_auth) {
        this.is_auth = is_auth;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public String getJb_url() {
        return jb_url;
    }

    public void setJb_url(String jb_url) {
        this.jb_url = jb_url;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Returns the live list, or null if it was never set; iterating it without a null check throws
     * NullPointerException in that case.
     */
    public List<String> getThumb_pics() {
        return thumb_pics;
    }

    public void setThumb_pics(List<String> thumb_pics) {
        this.thumb_pics = thumb_pics;
    }

    public int getAdmin_power() {
        return admin_power;
    }

    public void setAdmin_power(int admin_power) {
        this.admin_power = admin_power;
    }

    /**
     * Same by-reference behaviour as getThumb_pics: null until set, otherwise the exact list
     * passed to setGroup_power.
     */
    public List<GroupPower> getGroup_power() {
        return group_power;
    }

    public void setGroup_power(List<GroupPower> group_power) {
        this.group_power = group_power;
    }


    public int getTopic_count() {
        return topic_count;
    }

    public void setTopic_count(int topic_count) {
        this.topic_count = topic_count;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getIs_signin() {
        return is_signin;
    }

    public void setIs_signin(int is_signin) {
        this.is_signin = is_signin;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress_realname() {
        return address_realname;
    }

    public void setAddress_realname(String address_realname) {
        this.address_realname = address_realname;
    }

    public String getAddress_mobile() {
        return address_mobile;
    }

    public void setAddress_mobile(String address_mobile) {
        this.address_mobile = address_mobile;
    }

    public String getAddress_address() {
        return address_address;
    }

    public void setAddress_address(String address_address) {
        this.address_address = address_address;
    }


    public int getUndo_num_buy() {
        return undo_num_buy;
    }

    public void setUndo_num_buy(int undo_num_buy) {
        this.undo_num_buy = undo_num_buy;
    }

    public int getUndo_num_sell() {
        return undo_num_sell;
    }

    public void setUndo_num_sell(int undo_num_sell) {
        this.undo_num_sell = undo_num_sell;
    }

    public String getQcloud_sign() {
        return qcloud_sign;
    }

    public void setQcloud_sign(String qcloud_sign) {
        this.qcloud_sign = qcloud_sign;
    }

    public String getSell_num() {
        return sell_num;
    }

    public void setSell_num(String sell_num) {
        this.sell_num = sell_num;
    }

    public String getRate_num() {
        return rate_num;
    }

    public void setRate_num(String rate_num) {
        this.rate_num = rate_num;
    }

    public int getIs_certify() {
        return is_certify;
    }

    public void setIs_certify(int is_certify) {
        this.is_certify = is_certify;
    }

    public int getIs_setpwd() {
        return is_setpwd;
    }

    public void setIs_setpwd(int is_setpwd) {
        this.is_setpwd = is_setpwd;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }

    public int getDeposit() {
        return deposit;
    }

    public void setDeposit(int deposit) {
        this.deposit = deposit;
    }

    /**
     * Returns token, which is set only through setToken and is independent of user_token.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getTrade_guarantee() {
        return trade_guarantee;
    }

    public void setTrade_guarantee(int trade_guarantee) {
        this.trade_guarantee = trade_guarantee;
    }

    public int getCertify_level() {
        return certify_level;
    }

    public void setCertify_level(int certify_level) {
        this.certify_level = certify_level;
    }

    /**
     * credits is an int kept apart from the String integral; no method converts between them.
     */
    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    public ShareInfo getShare() {
        return share;
    }

    /**
     * Accepts null, which clears any ShareInfo held before.
     */
    public void setShare(ShareInfo share) {
        this.share = share;
    }

    /**
     * feeds is held as a single String; any structure inside it is not parsed here.
     */
    public String getFeeds() {
        return feeds;
    }

    public void setFeeds(String feeds) {
        this.feeds = feeds;
    }
}
