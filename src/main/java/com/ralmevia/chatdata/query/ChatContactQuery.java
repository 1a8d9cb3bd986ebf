package com.ralmevia.chatdata.query;

/**
 * 会话列表的查询条件
 */
public class ChatContactQuery {
}
