package com.tencent;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the Tencent IM SDK (not served): the IM client, here with the IM "server" in memory: the
 * conversations of every user who logged in within this process are kept in static state, so a
 * message user A sends shows in user B's list once B logs in. The user signature is not checked
 * (no sign-in service is rebuilt). */
public class TIMManager {
    private static final TIMManager instance = new TIMManager();
    static String loginUser;
    /** Each user's conversations, in the order they were opened. */
    private static final Map<String, List<TIMConversation>> conversations = new HashMap<>();

    public static TIMManager getInstance() {
        return instance;
    }

    static synchronized TIMConversation conversation(String owner, TIMConversationType type, String peer) {
        List<TIMConversation> list = conversations.get(owner);
        if (list == null) {
            list = new ArrayList<>();
            conversations.put(owner, list);
        }
        for (TIMConversation c : list) {
            if (c.getType() == type && c.getPeer().equals(peer)) {
                return c;
            }
        }
        TIMConversation c = new TIMConversation(owner, type, peer);
        list.add(c);
        return c;
    }

    public void setLogPrintEanble(boolean enable) {
    }

    public void setLogLevel(TIMLogLevel level) {
    }

    public String getVersion() {
        return "in-memory stand-in";
    }

    public void setEnv(int env) {
    }

    public void init(Context context, int sdkAppId, String accountType) {
    }

    public void setConnectionListener(TIMConnListener listener) {
    }

    public void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack callBack) {
        if (user == null || user.getIdentifier() == null || user.getIdentifier().isEmpty()) {
            callBack.onError(6011, "invalid identifier");
            return;
        }
        loginUser = user.getIdentifier();
        callBack.onSuccess();
    }

    public void logout() {
        loginUser = null;
    }

    /** The logged-in identifier, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    /** The logged-in user's conversation with peer (made when new); a detached one when no one is
     * logged in, on which every call fails. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return loginUser == null ? new TIMConversation(null, type, peer) : conversation(loginUser, type, peer);
    }

    /** The logged-in user's conversations that hold messages. */
    public List<TIMConversation> getConversationList() {
        List<TIMConversation> result = new ArrayList<>();
        synchronized (TIMManager.class) {
            List<TIMConversation> list = loginUser == null ? null : conversations.get(loginUser);
            if (list != null) {
                for (TIMConversation c : list) {
                    if (!c.messages.isEmpty()) {
                        result.add(c);
                    }
                }
            }
        }
        return result;
    }

    public long getConversationCount() {
        return getConversationList().size();
    }

    public TIMConversation getConversationByIndex(long index) {
        return getConversationList().get((int) index);
    }

    /** Deletes the logged-in user's conversation with peer and its messages. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        synchronized (TIMManager.class) {
            List<TIMConversation> list = loginUser == null ? null : conversations.get(loginUser);
            if (list != null) {
                for (TIMConversation c : list) {
                    if (c.getType() == type && c.getPeer().equals(peer)) {
                        return list.remove(c);
                    }
                }
            }
        }
        return false;
    }
}
