package com.tencent;

/** Stand-in for the Tencent IM SDK (not served): result of a blacklist change for one identifier. */
public class TIMFriendResult {
    private final String identifier;
    private final TIMFriendStatus status;

    TIMFriendResult(String identifier, TIMFriendStatus status) {
        this.identifier = identifier;
        this.status = status;
    }

    public String getIdentifer() {
        return identifier;
    }

    public TIMFriendStatus getStatus() {
        return status;
    }
}
