/*
 * Sends a comment, a reply or a price bid on a topic in the background. Each of the four
 * constructors fills a different subset of fields and leaves the rest null or false.
 * onDoInBackgroup sends all of them in one API call, choosing bid_price over price_value when it
 * is set. A result with error code 0 goes to the listener's onComplete, any other non-null result
 * is toasted, and a failure makes no callback.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonAsyncTask;
import com.android.core.util.ActivityUtil;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Topic;

public class AddCommentTask extends CommonAsyncTask<CommonResult<Topic>> {

	/**
	 * Set true only through the bid constructor; every other constructor leaves it false.
	 */
	private boolean							is_flatly	= false;
	private String								comment_id;
	private String								content;
	private String								tid;
	private String								cid;
	private String								bid_price;
	private String								price_value;
	private boolean							is_anonymous;

	private AddCommentOnCompleteExecute	onCompleteExecute;

	/**
	 * Plain comment: cid, prices and comment_id stay null, and is_anonymous stays false.
	 */
	public AddCommentTask(Context context, String tid, String content) {
		super(context, R.string.text_reply_loading);
		this.content = content;
		this.tid = tid;
	}

	/**
	 * price_value set here is sent only because bid_price stays null in this form.
	 */
	public AddCommentTask(Context context, String tid, String cid, String content, String price_value, String comment_id, boolean is_anonymous) {
		super(context, R.string.text_reply_loading);
		this.tid = tid;
		this.cid = cid;
		this.content = content;
		this.price_value = price_value;
		this.comment_id = comment_id;
		this.is_anonymous = is_anonymous;
	}

	/**
	 * Parameter order is content, comment_id, tid, unlike the first constructor's tid, content.
	 * All three are Strings, so a swapped call still compiles.
	 */
	public AddCommentTask(Context context, String content, String comment_id, String tid, boolean is_anonymous) {
		super(context, R.string.text_reply_loading);
		this.content = content;
		this.tid = tid;
		this.comment_id = comment_id;
		this.is_anonymous = is_anonymous;
	}

	/**
	 * Bid form uses the vote-saving loading text. content, cid and comment_id stay null.
	 */
	public AddCommentTask(Context context, String bid_price, String tid, boolean is_flatly) {
		super(context, R.string.text_vote_saveing);
		this.bid_price = bid_price;
		this.tid = tid;
		this.is_flatly = is_flatly;
	}

	public String getComment_id() {
		return comment_id;
	}

	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	public AddCommentOnCompleteExecute getOnCompleteExecute() {
		return onCompleteExecute;
	}

	public void setOnCompleteExecute(AddCommentOnCompleteExecute onCompleteExecute) {
		this.onCompleteExecute = onCompleteExecute;
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<Topic> r) {
		if (r != null && r.getErrorCode() == 0) {
			if (onCompleteExecute != null) {
				onCompleteExecute.onComplete(r);
			}
		} else {
			if (r != null) {
				ActivityUtil.showToast(context, r.getErrorMsg());
			}
		}
	}

	@Override
	public CommonResult<Topic> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// For example, the bid constructor with bid_price "50" sends "50". The seven-argument
		// constructor leaves bid_price null, so its price_value is sent instead.
		return ((ObteNexApplication) mApplication).getApi().addComment(tid, cid, content,
				bid_price != null ? bid_price : price_value, comment_id, is_anonymous, is_flatly);
	}

	/**
	 * Only a success callback exists; errors surface as a toast alone.
	 */
	public static interface AddCommentOnCompleteExecute {
		public void onComplete(CommonResult<Topic> r);
	}

}
