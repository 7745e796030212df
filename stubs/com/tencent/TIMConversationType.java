package com.tencent;

/** Stand-in for the Tencent IM SDK (not served): conversation types. */
public enum TIMConversationType {
    C2C, Group, System
}
