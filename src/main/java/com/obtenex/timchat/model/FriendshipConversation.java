package com.obtenex.timchat.model;

/**
 * 好友关系通知的会话；本应用不列出这类会话，只引用其类型
 */
public abstract class FriendshipConversation extends Conversation {
}
