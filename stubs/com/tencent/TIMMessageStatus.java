package com.tencent;

/** Stand-in for the Tencent IM SDK (not served): message states. */
public enum TIMMessageStatus {
    Sending, SendSucc, SendFail, HasDeleted
}
