package com.tencent;

/** Stand-in for the Tencent IM SDK (not served): group details; the in-memory IM has no groups, so none is made. */
public class TIMGroupDetailInfo {
    private String groupId;
    private String groupName;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
