package com.tencent;

/** Stand-in for the Tencent IM SDK (not served): callback of a call that returns no value. */
public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
