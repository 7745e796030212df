package com.android.core.bean.common;

import java.io.Serializable;
import java.util.List;

/**
 * Server answer for one page of a list: resultData holds the page, resultTotal the number of items
 * over all pages.
 */
public class CommonListResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private int errorCode;
    private String errorMsg;
    private List<T> resultData;
    private int resultTotal;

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

    public List<T> getResultData() {
        return resultData;
    }

    public void setResultData(List<T> resultData) {
        this.resultData = resultData;
    }

    public int getResultTotal() {
        return resultTotal;
    }
}
