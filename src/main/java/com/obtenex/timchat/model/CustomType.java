/*
 * The kind of a custom message card; Order changes the summary prefix.
 */
package com.obtenex.timchat.model;

/**
 * 自定义消息的类型：商品（话题）卡片、订单卡片
 */
public enum CustomType {
    Trade, Order
}
