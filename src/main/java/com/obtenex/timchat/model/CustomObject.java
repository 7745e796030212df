/*
 * Holds the data of a custom message, filled from JSON by CustomMessage; attrs maps keys such as
 * pic, price and summary to strings and may be null.
 */
package com.obtenex.timchat.model;

import java.util.Map;

/**
 * 自定义消息内容，以JSON发送：类型与属性（id, pic, price, summary）
 */
public class CustomObject {
    private CustomType customType;
    private Map<String, String> attrs;

    public CustomType getCustomType() {
        return customType;
    }

    public void setCustomType(CustomType customType) {
        this.customType = customType;
    }

    public Map<String, String> getAttrs() {
        return attrs;
    }

    public void setAttrs(Map<String, String> attrs) {
        this.attrs = attrs;
    }
}
