/*
 * Posts a reply to a beauty entry in the background and reports the server's answer. The
 * constructors store the request values. onDoInBackgroup sends them through the API held by the
 * application object. onAfterDoInBackgroup passes a result with error code 0 to the listener and
 * toasts the server's message for any other result. A failed request makes no listener callback,
 * so callers only hear about success.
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
import com.obtenex.app.api.HttpApi;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.BeautyComment;

public class AddBeautyCommentTask extends CommonAsyncTask<CommonResult<BeautyComment>> {

	private String		comment_id;
	private String		content;
	private String		bid;
	private boolean		is_anonymous;

	private AddBeautyCommentOnCompleteExecute	onCompleteExecute;

	/**
	 * Short form: comment_id stays null and is_anonymous stays false, and both are sent that way.
	 */
	public AddBeautyCommentTask(Context context, String bid, String content) {
		super(context, R.string.text_reply_loading);
		this.content = content;
		this.bid = bid;
	}

	/**
	 * Full form, with comment_id and an anonymity flag forwarded unchanged to the API.
	 */
	public AddBeautyCommentTask(Context context, String bid, String content, String comment_id, boolean is_anonymous) {
		super(context, R.string.text_reply_loading);
		this.content = content;
		this.bid = bid;
		this.comment_id = comment_id;
		this.is_anonymous = is_anonymous;
	}

	public AddBeautyCommentOnCompleteExecute getOnCompleteExecute() {
		return onCompleteExecute;
	}

	public void setOnCompleteExecute(AddBeautyCommentOnCompleteExecute onCompleteExecute) {
		this.onCompleteExecute = onCompleteExecute;
	}

	@Override
	public void onAfterDoInBackgroup(CommonResult<BeautyComment> r) {
		// Only error code 0 counts as success. A null result shows no toast and calls nothing.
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
	public CommonResult<BeautyComment> onDoInBackgroup() throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// The application must be a ObteNexApplication, or the cast throws ClassCastException.
		return ((ObteNexApplication) mApplication).getApi().addBeautyComment(bid, content, comment_id,
				is_anonymous);
	}

	/**
	 * Called only on success; there is no error method to implement.
	 */
	public static interface AddBeautyCommentOnCompleteExecute {
		public void onComplete(CommonResult<BeautyComment> r);
	}

}
