/*
 * Shows the signed-in user's own comments in a pull-to-refresh list, switching among a loading
 * view, the list, an empty placeholder and a not-logged-in prompt. Loads go through
 * refreshCommentData, which runs a GetMyCommentListTask on the adapter and gets a callback, so
 * hasCommentData can pick the list or the empty view. The fragment registers with the default
 * EventBus in onCreate and unregisters in onDestroy. Login and logout events in between reset the
 * views, and a login also reloads the list.
 */
package com.obtenex.app.ui.fragment.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.bean.common.CommonListResult;
import com.android.core.fragment.BaseListFragment;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Comment;
import com.obtenex.app.bean.event.LoginEvent;
import com.obtenex.app.task.GetMyCommentListTask;
import com.obtenex.app.ui.adapter.CommentAdapter;
import com.obtenex.app.util.LinkHelper;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

/**
 * 我的评论
 */
public class MyCommentListFragment extends BaseListFragment{
	/**
	 * Set by each task callback from whether the last result held any rows; hasCommentData reads
	 * it to choose the list or the empty view.
	 */
	protected boolean isHaveData=false;
	// 我的评论
	private PullToRefreshListView commentListView;
	private ImageView iv_icon;// 无数据时显示
	private TextView tv_nodata_title,tv_nodata_remark;
	/**
	 * Shared with every GetMyCommentListTask; its refresh flag is written before each task starts,
	 * true for a reload from the top and false for loading more.
	 */
	private RefreshInfo commentRefreshInfo;
	protected ImageView btn_back;
	private CommentAdapter commentAdapter;
	private View nodata_layout,loading_layout,nologin_view;
	// 顶部标题
	protected View top_header;
	protected TextView top_title;
	//未登陆状态
	private TextView nologin_btn;
	private EventBus eventBus;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		eventBus = EventBus.getDefault();
		eventBus.register(this);
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragement_listview, null);
	}

	@Override
	protected void initFragment(View view) {
		top_header=view.findViewById(R.id.top_header);
		top_title=(TextView) view.findViewById(R.id.top_title);
		btn_back=(ImageView) view.findViewById(R.id.btn_back);

		top_title.setText(R.string.title_my_comment);
		top_header.setVisibility(View.VISIBLE);


		commentListView=(PullToRefreshListView) view.findViewById(R.id.list_view);
		nodata_layout=view.findViewById(R.id.nodata_layout);
		loading_layout=view.findViewById(R.id.loading_layout);

		nologin_view = view.findViewById(R.id.nologin_layout);

		// Starts in the loading state with the list hidden; hasCommentData or the login checks
		// replace this state later.
		loading_layout.setVisibility(View.VISIBLE);
		commentListView.setVisibility(View.GONE);
		// BOTH enables pull down, which reloads from the top, and pull up, which loads more, as
		// wired in the listener below.
		commentListView.setMode(PullToRefreshBase.Mode.BOTH);
		iv_icon=(ImageView) view.findViewById(R.id.iv_nodata_icon);
		tv_nodata_title=(TextView) view.findViewById(R.id.tv_nodata_title);
		tv_nodata_remark=(TextView) view.findViewById(R.id.tv_nodata_remark);

		// 我的评论
		commentRefreshInfo=new RefreshInfo();
		commentAdapter=new CommentAdapter(getActivity(), CommentAdapter.COMMENT_MY);
		commentListView.setAdapter(commentAdapter);
		commentListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {// 刷新监听中调用这些方法

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshCommentData(true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refreshCommentData(false);
					}

				});

		// Runs after the views are bound, so a signed-out user sees the login prompt instead of
		// the loading view.
		isHaveLogin();
	}
	
	@Override
	protected void initData() {
		// 我的评论
		refreshCommentData(true);
	}

	public void onEvent(LoginEvent event) {
		if (event != null) {
			// On login the views are reset for a signed-in user before the first page is reloaded;
			// on logout only the prompt is shown, and the adapter keeps its rows.
			if ("com.obtenex.app.action.USER_LOGIN".equals(event.getAction())) {
				isHaveLogin();
				refreshCommentData(true);
			} else if ("com.obtenex.app.action.USER_LOGOUT".equals(event.getAction())) {
				noLogin();
			}
		}
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		nologin_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the login screen with this fragment as host; the list reloads when a
				// USER_LOGIN event arrives.
				LinkHelper.showUserLogin(thisInstance, 34);
			}
		});

		// Tapping the empty placeholder retries a first-page load.
		nodata_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshCommentData(true);
			}
		});
	}

	/*************************
	 * 我的评论
	 *************************/
	// 刷新评论数据
	private void refreshCommentData(boolean refresh) {
		// 仅在已登录时加载
		if (((ObteNexApplication) getActivity().getApplication()).getLoginUser() != null){
			// When no user is signed in, nothing is requested and the views stay as they are. The
			// flag is written into the shared info before the task is built, so the task sees
			// which page to load.
			commentRefreshInfo.refresh=refresh;
			final boolean firstPage=refresh;
			GetMyCommentListTask getMyCommentListTask=new GetMyCommentListTask(getActivity(), commentListView, commentRefreshInfo, commentAdapter);
			getMyCommentListTask.setOnCompleteExecute(new GetMyCommentListTask.MyCommentListOnCompleteExecute() {

				@Override
				public void onFail() {
					// Runs for a failed load of any page, so the list is swapped for the empty
					// placeholder.
					isHaveData=false;
					hasCommentData();
				}

				@Override
				public void onComplete(CommonListResult<Comment> list) {
					// A null or empty result counts as no data; for example, a later page with
					// zero rows sets the flag false but leaves the views alone.
					if (list.getResultData()!=null&&list.getResultData().size() > 0) {
						isHaveData=true;
					}else {
						isHaveData=false;
					}
					// Only a first-page load switches between the list and the empty view. An
					// appended page that returns nothing leaves the current list shown. The flag is
					// taken when this call starts, so a later call does not change it.
					if(firstPage){
						hasCommentData();
					}
				}
			});getMyCommentListTask.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
		}
	}
	
	
	/**
	 * Always hides the loading view, then shows either the list or the placeholder with the
	 * no-comments title, never both.
	 */
	private void hasCommentData(){
		loading_layout.setVisibility(View.GONE);
		if (isHaveData) {
			commentListView.setVisibility(View.VISIBLE);
			nodata_layout.setVisibility(View.GONE);
		}else {
			commentListView.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.VISIBLE);
			tv_nodata_title.setText(R.string.text_nodata_comment);
		}
	}
	
	
	/**
	 * Checks the same login user as refreshCommentData. When signed out it hides every other view
	 * so only the prompt remains; when signed in it shows the list and leaves the loading view
	 * untouched.
	 */
	private void isHaveLogin(){
		if (((ObteNexApplication) getActivity().getApplication()).getLoginUser() != null){
			commentListView.setVisibility(View.VISIBLE);
			nologin_view.setVisibility(View.GONE);
		}else{
			nologin_view.setVisibility(View.VISIBLE);
			commentListView.setVisibility(View.GONE);
			nodata_layout.setVisibility(View.GONE);
			loading_layout.setVisibility(View.GONE);
		}
	}
	/**
	 * Gives the same end state as the signed-out branch of isHaveLogin, but without checking the
	 * user.
	 */
	private void noLogin(){
		loading_layout.setVisibility(View.GONE);
		commentListView.setVisibility(View.GONE);
		nodata_layout.setVisibility(View.GONE);
		nologin_view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops LoginEvent delivery after the fragment is destroyed; the null check
		// skips a bus that was never assigned.
		if (eventBus != null)
			eventBus.unregister(this);
	}
}
