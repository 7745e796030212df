package com.tencent;

/** Stand-in for the Tencent IM SDK (not served): log levels. */
public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG
}
