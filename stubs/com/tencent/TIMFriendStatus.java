package com.tencent;

/** Stand-in for the Tencent IM SDK (not served): result of a blacklist change for one identifier. */
public enum TIMFriendStatus {
    TIM_FRIEND_STATUS_SUCC,
    /** the identifier is empty or the caller itself, or is not in the list it should leave */
    TIM_FRIEND_STATUS_UNKNOWN
}
