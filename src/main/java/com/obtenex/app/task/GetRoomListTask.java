/*
 * Fetches the chat room list through a ConversationManager in the background and reports it to an
 * optional listener. Unlike the appraisal and vote tasks, it returns a plain list and treats both
 * a null and an empty list as failure. onDoInBackgroup yields null when no manager was given or
 * when the fetch throws, so those cases also end in onFail.
 */
package com.obtenex.app.task;

import android.content.Context;

import com.android.core.adapter.BaseListAdapter;
import com.android.core.http.exception.HtppApiException;
import com.android.core.http.exception.HttpParseException;
import com.android.core.http.exception.NetworkUnavailableException;
import com.android.core.task.BaseListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.android.core.view.pulltorefresh.PullToRefreshListView;
import com.avos.avoscloud.AVException;
import com.avoscloud.chat.service.ConversationManager;
import com.avoscloud.leanchatlib.model.Room;

import java.util.List;

public class GetRoomListTask extends BaseListAsyncTask<Room> {
	private RoomListOnCompleteExecute onCompleteExecute;
	private ConversationManager conversationManager;

	public RoomListOnCompleteExecute getOnCompleteExecute() {
		return onCompleteExecute;
	}

	public void setOnCompleteExecute(
			RoomListOnCompleteExecute onCompleteExecute) {
		this.onCompleteExecute = onCompleteExecute;
	}

	public GetRoomListTask(Context context, ConversationManager conversationManager) {
		super(context);
		this.conversationManager = conversationManager;
	}

	/**
	 * This constructor leaves conversationManager null, so tasks built with it always return null
	 * and report onFail.
	 */
	public GetRoomListTask(Context context, PullToRefreshListView listView,
			RefreshInfo listRefresh, BaseListAdapter adapter) {
		super(context, listView, listRefresh, adapter);
	}

	public GetRoomListTask(Context context, PullToRefreshListView listView,
			RefreshInfo listRefresh, BaseListAdapter adapter, ConversationManager conversationManager) {
		super(context, listView, listRefresh, adapter);
		this.conversationManager = conversationManager;
	}

	@Override
	public List<Room> onDoInBackgroup()
			throws NetworkUnavailableException, HtppApiException,
			HttpParseException {
		List<Room> tryFindAndCacheRooms = null;
		// AVException and InterruptedException are only printed, and the method then returns null
		// instead of rethrowing, so the caller sees the failure through onFail rather than as an
		// exception.
		try {
			if(conversationManager != null) {
				tryFindAndCacheRooms = conversationManager.findAndCacheRooms();
			}
		} catch (AVException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return tryFindAndCacheRooms;
	}

	@Override
	protected void onAfterRefresh(List<Room> result) {
		super.onAfterRefresh(result);
		// An empty list is routed to onFail; for example, a fetch returning zero rooms calls
		// onFail, not onComplete.
		if (result != null&&result.size()>0) {
			if (onCompleteExecute != null) {
				onCompleteExecute.onComplete(result);
			}
		} else {
			if (onCompleteExecute != null) {
				onCompleteExecute.onFail();
			}
		}
	}

	public interface RoomListOnCompleteExecute {

		public void onComplete(final List<Room> result);

		public void onFail();
	}
}
