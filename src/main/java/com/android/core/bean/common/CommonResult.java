/*
 * Generic server reply for one object, unpacked into errorCode, errorMsg and resultData by
 * whatever parses the JSON; it serializes only when T does.
 */
package com.android.core.bean.common;

import java.io.Serializable;

/**
 * Server answer for one object: {"errorCode":0,"errorMsg":"","resultData":...}. errorCode 0 means
 * success; otherwise errorMsg says why.
 */
public class CommonResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private int errorCode;
    private String errorMsg;
    /**
     * Null unless the reply carried data or setResultData was called.
     */
    private T resultData;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public T getResultData() {
        return resultData;
    }

    public void setResultData(T resultData) {
        this.resultData = resultData;
    }
}
