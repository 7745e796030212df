/*
 * Shows the logged-in user's chat conversations in a list whose header holds a second list of
 * public notices loaded from the server, and switches between loading, empty, not-logged-in and
 * list states. The ConversationView callbacks (initView, updateMessage, removeConversation,
 * updateGroupInfo, refresh) edit conversationList in place, which is the same list object the
 * ConversationAdapter draws, and then notify the adapter. EventBus login, logout and refresh
 * events trigger reloads; registration happens in onCreate and ends in onDestroy. Because the
 * notice list sits in a header row, positions on the main list are one ahead of conversationList
 * indexes.
 */
package com.obtenex.app.ui.fragment.message;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.bean.common.CommonListResult;
import com.android.core.fragment.BaseListFragment;
import com.android.core.util.RefreshInfo;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.PublicConversation;
import com.obtenex.app.bean.event.LoginEvent;
import com.obtenex.app.bean.event.MessageEvent;
import com.obtenex.app.task.GetPublicConversationListTask;
import com.obtenex.app.ui.adapter.PublicConversationAdapter;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.UIHelper;
import com.obtenex.timchat.adapters.ConversationAdapter;
import com.obtenex.timchat.model.Conversation;
import com.obtenex.timchat.model.FriendshipConversation;
import com.obtenex.timchat.model.GroupManageConversation;
import com.obtenex.timchat.model.MessageFactory;
import com.obtenex.timchat.model.NomalConversation;
import com.qcloud.im.utils.PushUtil;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMMessage;
import com.tencent.qcloud.presentation.presenter.ConversationPresenter;
import com.tencent.qcloud.presentation.presenter.FriendshipManagerPresenter;
import com.tencent.qcloud.presentation.presenter.GroupManagerPresenter;
import com.tencent.qcloud.presentation.viewfeatures.ConversationView;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.cache.ACache;
import com.dorvavia.util.JsonUtil;
import com.dorvavia.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Acts as the ConversationView for a ConversationPresenter, so the presenter's results arrive
 * through the overridden view methods lower down.
 */
public class MyConversationFragment extends BaseListFragment implements ConversationView {
    private View headerView;
    private ListView messageListView;
    private View loading_layout;
    private View nodata_layout;
    private TextView tv_nodata_title;
    private ImageView iv_icon;
    private View nologin_view;
    private TextView nologin_btn;
    private RefreshInfo messageRefreshInfo;

    private ListView publicMessageListView;
    private PublicConversationAdapter publicConversationAdapter;

    private static long conversation_num = 0;
    /**
     * Holds the last value passed to onHiddenChanged, for when the fragment is shown or hidden
     * through fragment transactions.
     */
    private boolean mHidden = false;
    protected ImageView btn_back;
    protected TextView top_title;
    protected View top_header;

    private EventBus eventBus;

    /**
     * Registering here lets this object's onEvent(LoginEvent) and onEvent(MessageEvent) methods
     * receive posts on the default bus; onDestroy undoes the registration.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus = EventBus.getDefault();
        eventBus.register(this);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null root means the XML root's layout attributes are not resolved against a parent
        // container.
        return inflater.inflate(R.layout.conversation_listview, null);
    }

    /**
     * The order matters: initHeaderView needs messageListView already found and adds the header
     * before setAdapter is called, and the presenter is built only after the adapter exists
     * because its callbacks notify that adapter.
     */
    @Override
    protected void initFragment(View view) {
        top_header = view.findViewById(R.id.top_header);
        top_title = (TextView) view.findViewById(R.id.top_title);
        btn_back = (ImageView) view.findViewById(R.id.btn_back);
        btn_back.setVisibility(View.GONE);
        top_header.setVisibility(View.VISIBLE);
        top_title.setText(R.string.title_my_message);
        messageListView = (ListView) view.findViewById(R.id.list_view);
        nodata_layout = view.findViewById(R.id.nodata_layout);
        loading_layout = view.findViewById(R.id.loading_layout);
        nologin_view = view.findViewById(R.id.nologin_layout);
        messageListView.setVisibility(View.GONE);
        iv_icon = (ImageView) view.findViewById(R.id.iv_nodata_icon);
        tv_nodata_title = (TextView) view.findViewById(R.id.tv_nodata_title);

        messageRefreshInfo = new RefreshInfo();

        initHeaderView(view);

        // The adapter is given this exact list object, so the callbacks change conversationList in
        // place rather than building new lists.
        adapter = new ConversationAdapter(getActivity(), R.layout.item_conversation, conversationList);
        messageListView.setAdapter(adapter);
        presenter = new ConversationPresenter(this);
        isHaveLogin();
    }

    /**
     * The notice list is a ListView nested inside the header row, so its height is set explicitly
     * by setHeaderHeight; it stays GONE until a load succeeds.
     */
    private void initHeaderView(View view) {
        // 初始化Header内容

        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.top_listview, null, false);
        publicMessageListView = (ListView) headerView.findViewById(R.id.list_view);
        publicMessageListView.setVisibility(View.GONE);
        publicConversationAdapter = new PublicConversationAdapter(thisInstance);
        publicMessageListView.setAdapter(publicConversationAdapter);

        //添加Header到ListView
        messageListView.addHeaderView(headerView);

        //禁用分割线
        publicMessageListView.setHeaderDividersEnabled(false);
        publicMessageListView.setFooterDividersEnabled(false);

    }

    @Override
    protected void initData() {
        loadConversationData();
    }


    @Override
    protected void setListener() {

        // The position here is within the notice list itself and needs no header offset.
        publicMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.d("publicMessageListView item:" + position);
                PublicConversation publicConversation = publicConversationAdapter.getItem(position);
                // The analytics event id is built from the notice id, so a notice with id 7 is
                // counted as public_conversation_7.
                MobclickAgent.onEvent(thisInstance, "public_conversation_" + publicConversation.getId());
                UIHelper.openActionTask(thisInstance, publicConversation.getRelevant_type(), publicConversation.getRelevant_id(),
                        publicConversation.getTitle(), publicConversation.getRelevant_link());
            }
        });


        // Header row excluded, position 3 is conversationList index 2.
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.d("messageListView item:" + position);
                // 第0项是Header
                if (position > 0) {
                    conversationList.get(position - 1).navToDetail(getActivity());
                }

            }
        });

        messageListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                createContextMenu(menu, v, menuInfo);
            }
        });

        nologin_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkHelper.showUserLogin(thisInstance, 34);
            }
        });

        // Tapping the empty view retries the conversation load.
        nodata_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshConversationData();
            }
        });
    }

    private void loadConversationData() {
        // Loading happens only while getLoginUser() is non-null. haveData hides the loading view once
        // conversations arrive, and noData hides it when the list is empty.
        if (((ObteNexApplication) thisInstance.getApplication()).getLoginUser() != null) {
            // The loading view stays up until haveData or noData hides it.
            loading_layout.setVisibility(View.VISIBLE);
            refreshConversationData();
        }
    }

    /**
     * The current list is replaced only when the cache yields at least one conversation; a null or
     * empty result leaves it as it is.
     */
    private void loadConversationCache() {
        if (((ObteNexApplication) thisInstance.getApplication()).getLoginUser() != null) {
            List<Conversation> conversations = getCacheConversations(thisInstance);
            if (conversations != null && conversations.size() > 0) {
                conversationList = conversations;
                LogUtils.d("refreshConversationData cache size: " + conversations.size());
                haveData();
            }
        }
    }

    /**
     * 缓存话题
     *
     * @param context
     */
    public void addConversationCache(Context context, Conversation conversation) {
        String key = "conversations";
        ACache mCache = ACache.get(context);
        HashMap<String, String> conversationMaps = (HashMap) mCache.getAsObject(key);
        if (conversationMaps == null) {
            conversationMaps = new HashMap<>();
        }
        //保存或更新当前话题
        String conversationJson = JsonUtil.toJson(conversation);
        conversationMaps.put(conversation.getIdentify(), conversationJson);
        //设置缓存1小时
        mCache.put(key, conversationMaps, 60 * 60);
    }

    /**
     * 获取话题
     *
     * @param context
     * @return
     */
    public LinkedList<Conversation> getCacheConversations(Context context) {
        String key = "conversations";
        ACache mCache = ACache.get(context);
        HashMap<String, String> conversationMaps = (HashMap) mCache.getAsObject(key);
        LinkedList<Conversation> conversations = new LinkedList<>();
        // With no braces, the whole try/catch is the body of this if.
        if (conversationMaps != null)
            try {
                Set<String> set = conversationMaps.keySet();
                Iterator<String> it = set.iterator();
                while (it.hasNext()) {
                    String conversationJson = conversationMaps.get(it.next());
                    Conversation conversation = JsonUtil.fromJson(conversationJson, Conversation.class);
                    conversations.add(conversation);
                }
                return conversations;
            } catch (Exception e) {
                e.printStackTrace();
            }
        return null;
    }

    /**
     * Builds each of the first size rows through the adapter, measures it and sums the heights;
     * for example, three rows of 120px give a header list 360px tall. Callers must pass a size no
     * larger than the adapter's count.
     */
    private void setHeaderHeight(int size) {
        if (publicConversationAdapter.getCount() >= 0) {
            float totalHeight = 0;
            for (int i = 0; i < size; i++) {
                View mView = publicConversationAdapter.getView(i, null, publicMessageListView);

                // A MeasureSpec of 0 is UNSPECIFIED, so each row reports its natural height with
                // no width or height limit.
                mView.measure(0, 0);

                totalHeight += mView.getMeasuredHeight();

            }

            ViewGroup.LayoutParams params = publicMessageListView.getLayoutParams();
            // The float total is truncated to whole pixels, and divider heights are not included.
            params.height = (int) totalHeight;
            publicMessageListView.setLayoutParams(params);
        }
    }

    /**
     * Runs the notice request asynchronously. A non-null result replaces the adapter contents,
     * resizes the header and shows both lists. A null result changes nothing, and a failure hides
     * only the notice list.
     */
    private void loadPublicConversationData() {
        GetPublicConversationListTask getPublicConversationListTask = new GetPublicConversationListTask(thisInstance);
        getPublicConversationListTask.setOnCompleteExecute(new GetPublicConversationListTask.PublicConversationListOnCompleteExecute() {

            public void onComplete(CommonListResult<PublicConversation> list) {
                if (list.getResultData() != null) {
                    LogUtils.d("loadPublicConversationData is Complete");
                    publicConversationAdapter.clear();
                    publicConversationAdapter.addAll(list.getResultData());
                    // The heights come straight from adapter.getView, so they can be measured
                    // before notifyDataSetChanged runs.
                    setHeaderHeight(list.getResultData().size());
                    publicMessageListView.requestLayout();
                    publicConversationAdapter.notifyDataSetChanged();
                    publicMessageListView.setVisibility(View.VISIBLE);
                    messageListView.setVisibility(View.VISIBLE);
                    // The public rows are the page's content, so the empty view must not cover them.
                    if (list.getResultData().size() > 0) {
                        nodata_layout.setVisibility(View.GONE);
                    }

                    // Redraws the conversation list as well, since its header row has just changed
                    // size.
                    refresh();
                }


            }

            public void onFail() {
                publicMessageListView.setVisibility(View.GONE);
            }
        });
        getPublicConversationListTask.execute();
    }

    /**
     * Only the not-logged-in view is toggled; list, loading and empty views are left as they are.
     */
    private void isHaveLogin() {

        if (((ObteNexApplication) thisInstance.getApplication()).getLoginUser() != null) {
            nologin_view.setVisibility(View.GONE);
        } else {
            nologin_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the list and empty view but leaves conversationList and the loading view untouched.
     */
    private void noLogin() {
        messageListView.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.GONE);
        nologin_view.setVisibility(View.VISIBLE);
    }

    /**
     * Login re-checks the login state and reloads conversations without the loading view; logout
     * switches to the not-logged-in state. Other actions on this event type, including the
     * unread-count events this fragment posts itself, match neither branch and are ignored.
     */
    public void onEvent(LoginEvent event) {
        LogUtils.d("MyConversationFragment LoginEvent onEvent:" + event.getAction());
        if (event != null) {
            if ("com.obtenex.app.action.USER_LOGIN".equals(event.getAction())) {
                isHaveLogin();
                refreshConversationData();
            } else if ("com.obtenex.app.action.USER_LOGOUT".equals(event.getAction())) {
                noLogin();
            }
        }
    }

    /**
     * The user refresh reloads without the loading view and without a login check; the comment
     * refresh goes through loadConversationData, which checks login and shows the loading view
     * first; the notice refresh reloads only the header list.
     */
    public void onEvent(MessageEvent event) {
        LogUtils.d("MyConversationFragment MessageEvent onEvent:" + event.getAction());
        if (event != null) {
            if ("com.obtenex.app.action.MESSAGE_USER_REFRESH".equals(event.getAction())) {
                refreshConversationData();
            } else if ("com.obtenex.app.action.COMMENT_REFRESH".equals(event.getAction())) {
                loadConversationData();
            } else if ("com.obtenex.app.action.NOTICE_REFRESH".equals(event.getAction())) {
                loadPublicConversationData();
            }
        }
    }


    private ConversationAdapter adapter;
    private List<Conversation> conversationList = new LinkedList<>();

    // 对话相关的presenter
    private ConversationPresenter presenter;
    private FriendshipManagerPresenter friendshipManagerPresenter;
    private GroupManagerPresenter groupManagerPresenter;
    // 好友管理信息
    private FriendshipConversation friendshipConversation;
    // 群管理信息
    private GroupManageConversation groupManageConversation;
    // 群列表
    private List<String> groupList;

    /**
     * Events can arrive off the main thread, so the presenter call is posted to the UI thread;
     * runOnUiThread runs it at once when already on that thread. Unlike loadConversationData, this
     * does not check for a logged-in user.
     */
    public void refreshConversationData() {
        LogUtils.d("refreshConversationData start load");
        thisInstance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presenter.loadConversation();
            }
        });
    }

    /**
     * Clears every overlay but leaves the list's own visibility and data alone.
     */
    private void refreshListAll() {
        loading_layout.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.GONE);
        nologin_view.setVisibility(View.GONE);
    }

    /**
     * Makes the list visible and redraws it before hiding the overlays.
     */
    private void haveData() {
        refreshList();
        loading_layout.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.GONE);
        nologin_view.setVisibility(View.GONE);
    }

    private void refreshList() {
        messageListView.requestLayout();
        adapter.notifyDataSetChanged();
        messageListView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the empty view remains visible.
     */
    private void noData() {
        loading_layout.setVisibility(View.GONE);
        nologin_view.setVisibility(View.GONE);
        messageListView.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mHidden = hidden;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (((ObteNexApplication) thisInstance.getApplication()).getLoginUser() != null) {
            // The public list is reloaded on every resume while getLoginUser() is non-null.
            loadPublicConversationData();
        }
        // The push counter is reset on every resume, whether or not a user is logged in.
        PushUtil.resetPushNum();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventBus != null) {
            eventBus.unregister(this);
        }
    }

    /**
     * Rebuilds the shared list in place, keeping only C2C and group conversations and dropping any
     * other type. It neither notifies the adapter nor calls haveData. The parameter shadows the
     * field, so this. picks the field.
     */
    @Override
    public void initView(List<TIMConversation> conversationList) {
        // The field is initialized where it is declared, so this check passes unless the field has
        // been set to null.
        if (this.conversationList != null) {
            this.conversationList.clear();
            //首先把会话添加到list中
            groupList = new ArrayList<>();
            for (TIMConversation item : conversationList) {
                switch (item.getType()) {
                    case C2C:
                    case Group:
                        this.conversationList.add(new NomalConversation(item));
                        groupList.add(item.getPeer());
                        break;
                    default:
                        break;
                }
            }
        }
        // This tests the incoming SDK list, not the filtered one: three system conversations leave
        // the shown list empty without calling noData.
        if (conversationList.size() == 0)
            noData();
    }

    @Override
    public void updateMessage(TIMMessage message) {
        // A null message only redraws the current rows.
        if (message == null) {
            adapter.notifyDataSetChanged();
        } else {
            // System conversations never enter the list, which matches the filter in initView.
            if (message.getConversation().getType() == TIMConversationType.System) {
                //忽略系统消息
                return;
            }
            // If an equal conversation is already listed, that existing object is reused, so its
            // name and other state survive, and it is removed first so adding it back does not
            // create a duplicate.
            NomalConversation conversation = new NomalConversation(message.getConversation());
            //如果会话已经存在，更新会话
            Iterator<Conversation> iterator = conversationList.iterator();
            while (iterator.hasNext()) {
                Conversation c = iterator.next();
                if (conversation.equals(c)) {
                    conversation = (NomalConversation) c;
                    iterator.remove();
                    break;
                }
            }

            //把此会话放置到栈顶
            conversation.setLastMessage(MessageFactory.getMessage(message));
            conversationList.add(conversation);

            // The order comes from Conversation's compareTo, so the position of the updated
            // conversation depends on how it compares after its last message changes.
            Collections.sort(conversationList);
            if (conversationList.size() > 0) {
                haveData();
                if (eventBus != null) {
                    // Tells other subscribers to recount unread messages after each incoming
                    // message.
                    eventBus.post(new LoginEvent("com.obtenex.app.action.CONVERSATION_UNREADNUM"));
                }
            } else {
                noData();
            }
        }
    }

    @Override
    public void updateFriendshipMessage() {
    }

    /**
     * Removes only the first conversation whose identify matches; entries with a null identify are
     * skipped, and an unknown id changes nothing. The empty view is not shown even if the list
     * becomes empty.
     */
    @Override
    public void removeConversation(String identify) {
        Iterator<Conversation> iterator = conversationList.iterator();
        while (iterator.hasNext()) {
            Conversation conversation = iterator.next();
            if (conversation.getIdentify() != null && conversation.getIdentify().equals(identify)) {
                iterator.remove();
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Updates only the first matching conversation; an empty group name falls back to the group
     * id, so name "" with id g1 displays as g1.
     */
    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info) {
        for (Conversation conversation : conversationList) {
            if (conversation.getIdentify() != null && conversation.getIdentify().equals(info.getGroupInfo().getGroupId())) {
                String name = info.getGroupInfo().getGroupName();
                if (name.equals("")) name = info.getGroupInfo().getGroupId();
                conversation.setName(name);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Item id 1 deletes the conversation and id 2 marks it read; onContextItemSelected switches on
     * these ids. The menu is also built for the header row, which onContextItemSelected filters
     * out.
     */
    public void createContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        menu.add(0, 1, 0, getString(R.string.conversation_del));
        menu.add(0, 2, 0, getString(R.string.conversation_read));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Position 0 is the notice header, which has no conversation behind it.
        if (info.position < 1) {
            return super.onContextItemSelected(item);
        }
        // The cast relies on the list holding NomalConversation objects, which are the only type
        // initView and updateMessage insert.
        NomalConversation conversation = (NomalConversation) conversationList.get(info.position - 1);
        switch (item.getItemId()) {
            case 1:
                //删除会话
                if (presenter.delConversation(conversation.getType(), conversation.getIdentify())) {
                    conversationList.remove(info.position - 1);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                //消除所有未读
                conversation.readAllMessage();
                adapter.notifyDataSetChanged();
                if (eventBus != null) {
                    // Asks other subscribers to recount unread messages now that this conversation
                    // has none.
                    eventBus.post(new LoginEvent("com.obtenex.app.action.CONVERSATION_UNREADNUM_REFRESH"));
                }
                break;
            default:
                break;
        }
        // The superclass result is returned even after one of the items above has been handled
        // here.
        return super.onContextItemSelected(item);
    }
}
