package com.tencent;

/** Stand-in for the Tencent IM SDK (not served): connection listener; the in-memory IM never disconnects, so it is never called. */
public interface TIMConnListener {
}
