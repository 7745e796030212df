/*
 * Fetches public conversations from the application API and reports the outcome to an optional
 * listener. The request always asks for page 1, so this task does not page. onAfterRefresh runs
 * the base refresh handling, then calls onComplete for a non-null result and onFail for a null
 * one.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.bean.common.CommonListResult;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.CommonListAsyncTask;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.PublicConversation;

public class GetPublicConversationListTask extends CommonListAsyncTask<PublicConversation> {
	
	/**
	 * Callback pair: onComplete gets the non-null result, onFail is called when the request
	 * returned null.
	 */
	public interface PublicConversationListOnCompleteExecute{
		public void onComplete(CommonListResult<PublicConversation> resultData);
		public void onFail();
	}
	private PublicConversationListOnCompleteExecute onCompleteExecute;
	

	public PublicConversationListOnCompleteExecute getOnCompleteExecute() {
		return onCompleteExecute;
	}

	public void setOnCompleteExecute(
			PublicConversationListOnCompleteExecute onCompleteExecute) {
		this.onCompleteExecute = onCompleteExecute;
	}

	public GetPublicConversationListTask(Context context) {
		super(context);
	}

	@Override
	public CommonListResult<PublicConversation> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		// The page argument is fixed at 1 regardless of any refresh state.
		CommonListResult<PublicConversation> conversationListResult = ((ObteNexApplication)mApplication).getApi().getPublicConversation(1);
		if(conversationListResult==null){
			conversationListResult=null;
		}		
		return conversationListResult;
	}
	
	@Override
	protected void onAfterRefresh(CommonListResult<PublicConversation> result) {
		super.onAfterRefresh(result);
		// Only null counts as failure; an empty list is passed to onComplete.
		if (result != null) {
			if(onCompleteExecute!=null){
				onCompleteExecute.onComplete(result);
			}
		}else{
			if(onCompleteExecute!=null){
				onCompleteExecute.onFail();
			}
		}
	}
}
