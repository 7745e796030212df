/*
 * Holds the mutable state of one upload: a status code, total and current byte counts, the
 * HttpPost request and the response text. No method derives or checks anything; each getter
 * returns what its setter last stored.
 */
package com.android.updown.upload;

import org.apache.http.client.methods.HttpPost;

public class UploaderInfo {
	
	/**
	 * 上传完成
	 */
	public final static int UPLOAD_STATUS_COMPLETED = 0;

	/**
	 * 上传错误
	 */
	public final static int UPLOAD_STATUS_ERROR = 1;

	/**
	 * 上传中
	 */
	public final static int UPLOAD_STATUS_INPROCESS = 2;

	/**
	 * Fourth status value; setStatus accepts any int, not only these constants.
	 */
	public final static int UPLOAD_STATUS_CANCEL = 3;

	/**
	 * Both byte counts start at zero until set.
	 */
	private long maxSize = 0;

	private long nowSize = 0;

	private boolean isDownloading = true;
	
	private int status;

	private HttpPost	httpPost;
	
	private String httpReponse;
	
	/**
	 * Defaults to the creation time in milliseconds, so two instances made in the same millisecond
	 * share an id unless setId changes it.
	 */
	private long id = System.currentTimeMillis();

	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isDownloading() {
		return isDownloading;
	}

	public void setDownloading(boolean isDownloading) {
		this.isDownloading = isDownloading;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public HttpPost getHttpPost() {
		return httpPost;
	}

	public void setHttpPost(HttpPost httpPost) {
		this.httpPost = httpPost;
	}

	public long getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(long maxSize) {
		this.maxSize = maxSize;
	}

	public long getNowSize() {
		return nowSize;
	}

	public void setNowSize(long nowSize) {
		this.nowSize = nowSize;
	}

	public String getHttpReponse() {
		return httpReponse;
	}

	public void setHttpReponse(String httpReponse) {
		this.httpReponse = httpReponse;
	}
}
