/*
 * The shared instance only clears the group cache held by CacheService; other instances carry a
 * group's id and name, for which this class has no setters.
 */
package com.obtenex.timchat.model;

import com.qcloud.im.c2c.CacheService;

/**
 * 群信息：getInstance()管理缓存的群，其它实例是一个群的id与名称
 */
public class GroupInfo {

    private static GroupInfo instance = new GroupInfo();

    private String id;
    private String name;

    public static GroupInfo getInstance() {
        return instance;
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Forgets the cached groups. */
    public void clear() {
        CacheService.getGroupID2Info().clear();
    }
}
