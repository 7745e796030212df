package com.obtenex.timchat.model;

/**
 * 群管理通知的会话；本应用不列出这类会话，只引用其类型
 */
public abstract class GroupManageConversation extends Conversation {
}
