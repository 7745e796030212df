package com.tencent;

/** Stand-in for the Tencent IM SDK (not served): cached group info; the in-memory IM has no groups, so none is made. */
public class TIMGroupCacheInfo {
    private TIMGroupDetailInfo groupInfo;

    public TIMGroupDetailInfo getGroupInfo() {
        return groupInfo;
    }
}
