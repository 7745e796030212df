/*
 * Application entry point that starts push, instant messaging, analytics and social sharing when
 * the process starts, then acts as the app-wide store for login state and cached lists. Everything
 * persistent goes through the inherited sharedPrefsUtil under fixed string keys, and most cache
 * keys begin with apicache_, so clearCache can drop them together. onAppCreate must run first: it
 * sets the static instance and context and reads the debug flag that registerPush and initChat
 * pass on. setUser writes the user under the key user, and initChat reads it back through
 * getLoginUser to log into the IM server.
 */
package com.obtenex.app.application;

import android.app.Notification;
import android.content.Context;
import android.media.AudioManager;
import android.os.StrictMode;
import android.text.TextUtils;

import biz.source_code.base64Coder.Base64Coder;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.android.core.application.BaseApplication;
import com.android.core.constant.CorePreferences;
import com.android.core.util.TextUtil;
import com.android.core.util.store.SharedPreferenceException;
import com.growingio.android.sdk.collection.GrowingIO;
import com.obtenex.app.R;
import com.obtenex.app.api.HttpApi;
import com.obtenex.app.bean.AreaInfo;
import com.obtenex.app.bean.Category;
import com.obtenex.app.bean.Channel;
import com.obtenex.app.bean.Group;
import com.obtenex.app.bean.SearchWord;
import com.obtenex.app.bean.TempTopic;
import com.obtenex.app.bean.User;
import com.obtenex.app.helper.SocialHelper;
import com.obtenex.timchat.model.UserInfo;
import com.obtenex.timchat.utils.Foreground;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.qcloud.im.QcloudHelper;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.dorvavia.util.LogUtils;
import com.dorvavia.cache.ACacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Application全局
 *
 */
public class ObteNexApplication extends BaseApplication<HttpApi> {
    /**
     * Set in onAppCreate; getInstance returns null before that has run.
     */
    public static ObteNexApplication ctx;
    private static Context context;
    /**
     * Defaults to true and is replaced by the stored core config in onAppCreate, before push and
     * chat are started with it.
     */
    public static boolean debug = true;
    public static ObteNexApplication getInstance(){
        return ctx;
    }

    public static Context getContext(){
        return context;
    }


    @Override
    protected void onAppCreate() {
        // Statics are set before any SDK init so later code can reach the application through
        // getInstance or getContext.
        ctx = this;
        context = getApplicationContext();
        Foreground.init(this);
        debug = CorePreferences.getInstance(getApplicationContext()).getCoreConfig().isDebug();
        // Push registration depends on isEnablePushNotification; chat, analytics and social setup
        // below run either way.
        if(((ObteNexApplication)getApplicationContext()).isEnablePushNotification()){
            registerPush();
        }
        initChat();
        initAnalysis();
        SocialHelper.initPlatformsConfig();
    }


    /**
     * 聊天：初始化IM，并以已登录用户的腾讯云签名登录IM
     */
    private void initChat() {
        // IM setup runs even with no stored user, so a later setUser only has to log in.
        QcloudHelper.getInstance().init(this, debug);
        // Read from preferences, so a user stored in an earlier process session is logged in again
        // at startup.
        final User chatUser = getLoginUser();
        if (chatUser != null) {
            // Logs in with the stored user id and its Qcloud signature; failure is only logged and
            // nothing is retried.
            QcloudHelper.loginIMServer(chatUser.getId(), chatUser.getQcloud_sign(), new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    LogUtils.d("IM login failed: " + code + " " + desc);
                }

                @Override
                public void onSuccess() {
                    // On success the user's id, nickname and avatar are copied to the chat side;
                    // null is passed for the profile callbacks, so their results are not observed.
                    UserInfo.getInstance().setId(chatUser.getId());
                    TIMFriendshipManager.getInstance().setNickName(chatUser.getNickname(), null);
                    TIMFriendshipManager.getInstance().setFaceUrl(chatUser.getAvatar(), null);
                }
            });
        }
    }

    private void initAnalysis() {
        GrowingIO.startTracing(this, "YOUR_GROWINGIO_ACCOUNT_ID"); //    ACCOUNT_ID 是您在growingio.com上注册生成的
        GrowingIO.setScheme("growing." + "YOUR_URL_SCHEME"); //    URL_SCHEME 是一个字符串，作为应用的唯一标记（必须先添加到GrowingIO的URL Scheme Set)

        //友盟
        GrowingIO.getInstance().setChannel(getAppMetaValueByKey("UMENG_CHANNEL"));
    }

    /** The UMeng share controller of the app. */
    public UMSocialService getShareController() {
        return UMServiceFactory.getUMSocialService("com.umeng.share");
    }

    /**
     * 推送
     */
    private void registerPush() {
        // Any exception is caught and dropped, so a push setup failure does not stop onAppCreate
        // from starting chat and analytics.
        try {
            JPushInterface.setDebugMode(debug);    // 设置开启日志,发布时请关闭日志
            JPushInterface.init(this);            // 初始化 JPush
            initNotificationBuilder();
        } catch (Exception e) {

        }
    }


    /**
     * 严苛模式
     */
    public void openStrictMode() {
        // 开启线程策略
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork() // 探测磁盘读写以及网络操作
                .penaltyLog().build()); // 打印log
        // 开启虚拟机策略
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects() // 探测sqlite泄露
                .detectLeakedClosableObjects() // 探测Closable对象泄露，是否释放数据库对象等
                .penaltyLog().build());
    }
    /**
     * 自定义推送样式
     */
    private void initNotificationBuilder() {
        // The three view ids name the icon, title and text views inside the custom layout that the
        // push library fills in.
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
                getApplicationContext(), R.layout.customer_notitfication_layout,
                R.id.icon, R.id.title, R.id.text);
        builder.layoutIconDrawable = R.drawable.ic_notification_big;
        builder.statusBarDrawable = R.drawable.ic_notification;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS; // 设置为铃声、震动、呼吸灯闪烁都要
        // Registered under builder id 1, so only pushes that ask for builder 1 get this layout and
        // these flags.
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    @Override
    protected void onAppDestory() {
    }

    @Override
    public void onAppCancel() {
    }

    @Override
    protected HttpApi instanceApi() {
        return new HttpApi(sharedPrefsUtil, this);
    }

    @Override
    public String getCityName() {
        return null;
    }

    public void clearCache(){
        super.cleanAllFile();
        // Entries whose key carries the apicache_ prefix are targeted here; user, user_id,
        // user_token and news_channel do not carry it.
        sharedPrefsUtil.cleanContain("apicache_");

        ACacheUtil.cacheClear(ctx);
        ACacheUtil.cacheClear(ctx,"GetRecommendTradeList");
    }

     private User user;

    /**
     * Always reads from preferences rather than the user field, and returns null when nothing is
     * stored or reading fails for any reason.
     */
    public User getLoginUser(){
        User tempUser=null;
        try {
            tempUser=sharedPrefsUtil.getObject("user", User.class);
        } catch (SharedPreferenceException e) {
            tempUser=null;
        } catch (Throwable e) {
            tempUser=null;
        }
        return tempUser;
    }

    public void setUser(User use){
        this.user =use;
        // Storing happens before initChat, which reads the user back from preferences to log in.
        sharedPrefsUtil.putObject("user", this.user);
        // Keeps the user and logs the IM in as that user.
        if (use != null) {
            // A null user is stored but triggers no IM login.
            initChat();
        }
    }

    public void clearUser(){
        this.user =null;
        sharedPrefsUtil.clean("user");
    }

    public void setUserId(String userid){
        // Null or empty ids are ignored, so this setter cannot clear the id; clearUserId does
        // that.
        if(!TextUtils.isEmpty(userid)){
            sharedPrefsUtil.putString("user_id", userid);
        }
    }

    public String getLoginUserId(){
       // Returns an empty string when no id is stored, the same value clearUserId writes.
       return sharedPrefsUtil.getString("user_id", "");
    }

    public void clearUserId(){
        sharedPrefsUtil.putString("user_id", "");
    }

    public void setUserToken(String userToken){
        if(!TextUtils.isEmpty(userToken)){
            sharedPrefsUtil.putString("user_token", userToken);
        }
    }

    public String getUserToken(){
       return sharedPrefsUtil.getString("user_token", "");
    }

    public void clearUserToken(){
        sharedPrefsUtil.putObject("user_token", "");
    }

    public void setLoginInfo(String username,String password){
        // The password is stored Base64-encoded; getPassword reverses this.
        AppConfig.setUserInfo(sharedPrefsUtil.getSharedPreferences(),username,Base64Coder.encodeString(password));
    }

    public void setOpenUserInfo(String phone,String open_source,String open_uid ){
        AppConfig.setOpenInfo(sharedPrefsUtil.getSharedPreferences(), phone, open_source, open_uid);
    }

    public String getCity(){
        return AppConfig.getCity(sharedPrefsUtil.getSharedPreferences());
    }

    public void setCity(String city){
        AppConfig.setCity(sharedPrefsUtil.getSharedPreferences(),city);
    }

    public String getUsername(){
       return  AppConfig.getUsername(sharedPrefsUtil.getSharedPreferences());
    }

    public String getPassword(){
        String pass =  AppConfig.getPassword(sharedPrefsUtil.getSharedPreferences());
       // Decodes the Base64 text written by setLoginInfo back to the plain password.
       return Base64Coder.decodeString(pass);
    }

    public String getOpenSource(){
       return  AppConfig.getOpenSource(sharedPrefsUtil.getSharedPreferences());
    }

    public String getOpenUid(){
        return AppConfig.getOpenUid(sharedPrefsUtil.getSharedPreferences());
    }

    /**
     * Returns null when the list is missing or cannot be read.
     */
    public List<AreaInfo> getAreas(){
        List<AreaInfo> areas=null;
        try {
            areas=sharedPrefsUtil.getListWithCast(AreaInfo[].class, "apicache_area_2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areas;
    }

    public void setAreas(List<AreaInfo> areanodes){
        sharedPrefsUtil.putList("apicache_area_2", areanodes);
    }

    public void setCitys(List<AreaInfo> areanodes){
        sharedPrefsUtil.putList("apicache_city_2", areanodes);
    }

    public List<AreaInfo> getCitys(){
        List<AreaInfo> areas=null;
        try {
            areas=sharedPrefsUtil.getListWithCast(AreaInfo[].class, "apicache_city_2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areas;
    }

    public List<Category> getCategory(){
        List<Category> categorys=null;
        try {
            categorys=sharedPrefsUtil.getListWithCast(Category[].class, "apicache_category_2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categorys;
    }

    public void setCategory(List<Category> categorys){
        // A null list is ignored, so the stored categories stay as they were.
        if(categorys!=null)
         sharedPrefsUtil.putList("apicache_category_2", categorys);
    }

    public List<Category> getInterestTag(){
        List<Category> categorys=null;
        try {
            categorys=sharedPrefsUtil.getListWithCast(Category[].class, "apicache_interest_tag_2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categorys;
    }

    public void setInterestTag(List<Category> categorys){
        if(categorys!=null)
            sharedPrefsUtil.putList("apicache_interest_tag_2", categorys);
    }

    public List<Group> getGroups(){
        List<Group> categorys=null;
        try {
            categorys=sharedPrefsUtil.getListWithCast(Group[].class, "apicache_group");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categorys;
    }

    public void setGroups(List<Group> categorys){
        if(categorys!=null)
            sharedPrefsUtil.putList("apicache_group",categorys);
    }

    public List<Channel> getChannel(){
        List<Channel> categorys=null;
        try {
            categorys=sharedPrefsUtil.getListWithCast(Channel[].class, "news_channel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categorys;
    }

    public void setChannel(List<Channel> categorys){
        if(categorys!=null)
            sharedPrefsUtil.putList("news_channel",categorys);
    }

    public int getTopicTotal(){
        return AppConfig.getTopicTotal(sharedPrefsUtil.getSharedPreferences());
    }

    public void setTopicTotal(int total){
        AppConfig.setTopicTotal(sharedPrefsUtil.getSharedPreferences(), total);
    }

    public void setTempTopic(TempTopic tempTopic){
        // A topic with type above 0 goes to its own key, for example type 3 is stored under
        // apicache_temp_topic_3; null or type 0 or below go to the shared key.
        if(tempTopic!=null&&tempTopic.getType()>0)
            sharedPrefsUtil.putObject("apicache_temp_topic_"+tempTopic.getType(),tempTopic);
        else
            sharedPrefsUtil.putObject("apicache_temp_topic",tempTopic);
    }

    public void clearTempTopic(){
        sharedPrefsUtil.clean("apicache_temp_topic");
    }

    public void clearTempTopic(int type){
        // Builds the same key as setTempTopic for that type, so clearTempTopic(3) removes
        // apicache_temp_topic_3.
        sharedPrefsUtil.clean("apicache_temp_topic"+"_"+type);
    }

    public TempTopic getTempTopic(){
        TempTopic tempTopic=null;
        try {
            // Only a SharedPreferenceException is caught; the result is null if none is stored or
            // it fails.
            tempTopic=sharedPrefsUtil.getObject("apicache_temp_topic", TempTopic.class);
        }catch (SharedPreferenceException e){
            e.printStackTrace();
        }
        return tempTopic;
    }

    public TempTopic getTempTopic(int type){
        TempTopic tempTopic=null;
        try {
            tempTopic=sharedPrefsUtil.getObject("apicache_temp_topic"+"_"+type, TempTopic.class);
        }catch (SharedPreferenceException e){
            e.printStackTrace();
        }
        return tempTopic;
    }

    public void setLastTopicList(String topicList){
        sharedPrefsUtil.putString("apicache_last_topic_list",topicList);
    }

    public String getLastTopicList(){
        String topiclist=null;
        try {
            // Returns an empty string when nothing is stored and null if reading throws.
            topiclist= sharedPrefsUtil.getString("apicache_last_topic_list", "");
        }catch (Exception e){
            e.printStackTrace();
        }
        return topiclist;
    }
    //-------------------------关键词搜索---------------------------
    private String getKeyWordsSearch(String search_type){
        // Each search type gets its own history list, for example type goods maps to
        // apicache_temp_search_goods.
        return  "apicache_temp_search_"+search_type;
    }
    /**
     * 清空搜索历史
     */
    public void cleanKeySearchHistroy(String search_type) {
        sharedPrefsUtil.clean(getKeyWordsSearch(search_type));
    }

    /**
     * 判断搜索记录是否存在
     *
     * @param history
     */
    public boolean hasKeyHistory(SearchWord history,String search_type) {
        return sharedPrefsUtil.hasListItem(getKeyWordsSearch(search_type), SearchWord[].class, history);
    }

    /**
     * 删除搜索记录
     *
     * @param history
     */
    public void delKeyHistory(SearchWord history,String search_type) {
         sharedPrefsUtil.removeListItem(getKeyWordsSearch(search_type), SearchWord[].class, history);
    }

    /**
     * 获取查询历史记录
     */
    public List<SearchWord> getKeySearchHistory(String search_type) {
        // Unlike the other list readers, this one has no try block, so read errors reach the
        // caller.
        return sharedPrefsUtil.getListWithCast(SearchWord[].class, getKeyWordsSearch(search_type));
    }

    /**
     * 添加查询记录历史存根
     *
     * @param histroy
     */
    public void addKeySearchHistroy(SearchWord histroy,String search_type) {
        // An entry already present is removed first, so adding it again moves it to the end as the
        // most recent.
        if (hasKeyHistory(histroy,search_type)) {
            delKeyHistory(histroy,search_type);
        }
        int hcount=0;
        List<SearchWord> histroys =null;
        try {
             histroys = sharedPrefsUtil.getListWithCast(SearchWord[].class, getKeyWordsSearch(search_type));
             // If the list is missing or the read throws, hcount stays 0 and the trim below is
             // skipped.
             hcount=histroys.size();
        }catch (Exception e){
            e.printStackTrace();
        }
        // 最多保留10条，超出时移除最早的一条
        if(hcount>=10) {
            sharedPrefsUtil.removeListItem(getKeyWordsSearch(search_type), SearchWord[].class, histroys.get(0));
            histroys.remove(0);
        }
        // A null word still triggers the duplicate and trim steps above but adds nothing.
        if(histroy != null){
            if(histroys==null){
                histroys=new ArrayList<>();
            }
            histroys.add(histroy);
            // Duplicates are removed again before the list is written back whole.
            histroys= TextUtil.removeDuplicate(histroys);
            sharedPrefsUtil.putList(getKeyWordsSearch(search_type),histroys);
        }
    }
    //------------------------------------------------------------------------------------------
    public boolean hasPushInfoHistory(String pushId) {
        // Push ids are kept in one string array so callers can skip an id already recorded.
        return this.sharedPrefsUtil.isHasString("apicache_temp_pushinfo", pushId);
    }

    public void addPushInfoHistroy(String pushId) {
        // Adds each id at most once.
        if (!hasPushInfoHistory(pushId)){
            this.sharedPrefsUtil.addArrayString("apicache_temp_pushinfo", pushId);
        }
    }
    //----------------------轨迹点------------------------------------------------------
    public boolean hasTrackPointHistroy(String tp_id) {
        return this.sharedPrefsUtil.isHasString("apicache_temp_trackpoint", tp_id);
    }

    public void addTrackPointHistroy(String tp_id) {
        // Same check-then-add rule as push ids, under a separate key.
        if (!hasTrackPointHistroy(tp_id)){
            this.sharedPrefsUtil.addArrayString("apicache_temp_trackpoint", tp_id);
        }
    }
    //----------------------------------------------------------------------

    public boolean isVoice(){
        // Always false, so isAppSound is always false whatever the ringer mode is.
        return false;
    }

    //----------------------------------------------------------------------
    public boolean isAudioNormal() {
        AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // True only in normal ringer mode; silent and vibrate both give false.
        return mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    public boolean isAppSound(){
        return isAudioNormal() && isVoice();
    }

    public long getTimeDiff(){
        // Returns 0 when no difference has been stored.
        return  sharedPrefsUtil.getLong("apicache_temp_time_diff",0);
    }

    public void setTimeDiff(long timediff){
         sharedPrefsUtil.putLong("apicache_temp_time_diff",timediff);
    }
}
