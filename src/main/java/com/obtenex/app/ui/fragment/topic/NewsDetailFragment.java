/*
 * Shows one news topic as a web page above a paged comment list with a comment box. initData takes
 * the Topic from the arguments, or fetches it by tid. initTopicInfo then loads the topic's URL
 * into the WebView and the first comment page; tid is the key that every later comment call uses.
 * refreshCommentData reuses one RefreshInfo, so a footer tap loads the next page and a posted
 * comment reloads from the first. A loading view covers the screen until the page finishes
 * loading.
 */
package com.obtenex.app.ui.fragment.topic;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.core.bean.common.CommonListResult;
import com.android.core.bean.common.CommonResult;
import com.android.core.fragment.BaseFragment;
import com.android.core.util.ActivityUtil;
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.android.core.view.MyScrollView;
import com.android.core.view.ProgressWebView;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Comment;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.task.AddCommentTask;
import com.obtenex.app.task.GetCommentListTask;
import com.obtenex.app.task.GetTopicInfoTask;
import com.obtenex.app.task.ShareCompleteTask;
import com.obtenex.app.ui.adapter.CommentAdapter;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;

public class NewsDetailFragment extends BaseFragment {

	private ImageView ic_share;
	private ListView listView;
	private CommentAdapter commentListAdapter;
	/**
	 * Shared by every comment load; refreshCommentData only flips its refresh flag, so paging
	 * state carries over between calls.
	 */
	private RefreshInfo refreshInfo = new RefreshInfo();
	private ListFooterView footerView;

	private TextView top_title;
	private View top_header;
	private ImageView btn_back;
	private EditText et_comment;
	private ImageView iv_vip;
	private Button btn_comment_send;
	private Button btn_comment;
	private PopupWindow replyPopupWin;
	private String comment_content;
	private ProgressWebView webView;
	private MyScrollView scroll_view;
	private View loading_layout;
	private TextView tv_comment_num;
	private int uid = 0;

	private Topic curTopic;
	/**
	 * Key for all comment requests, taken from the arguments or replaced with the id of the Topic
	 * argument.
	 */
	private String tid;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_news, null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void initFragment(View view) {
		top_header = view.findViewById(R.id.top_header);
		btn_back = (ImageView) view.findViewById(R.id.btn_back);
		ic_share = (ImageView) view.findViewById(R.id.ic_share);
		ic_share.setVisibility(View.VISIBLE);
		loading_layout = view.findViewById(R.id.loading_layout);
		// Stays visible until onPageFinished swaps it for the scroll view.
		loading_layout.setVisibility(View.VISIBLE);
		scroll_view = (MyScrollView) view.findViewById(R.id.scroll_view);
		top_title = (TextView) view.findViewById(R.id.top_title);
		tv_comment_num = (TextView) view.findViewById(R.id.tv_comment_num);
		top_title.setText(R.string.title_news_detial);
		et_comment = (EditText) view.findViewById(R.id.et_comment);
		btn_comment_send = (Button) view.findViewById(R.id.btn_comment_send);

		listView = (ListView) view.findViewById(R.id.listview);
		footerView = new ListFooterView(getActivity());
		// Hidden until noCommentData turns it into a no-comment label; it is added before
		// setAdapter, as older ListView releases require.
		footerView.setVisibility(View.GONE);
		listView.addFooterView(footerView);
		refreshInfo = new RefreshInfo();
		commentListAdapter = new CommentAdapter(getActivity(), CommentAdapter.COMMENT_TOPIC);
		commentListAdapter.setType(3);
		listView.setAdapter(commentListAdapter);

		webView = (ProgressWebView) view.findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		// Script and DOM storage are enabled so the loaded page can run its scripts, including
		// calls into the bridge registered below.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// Wide viewport with overview mode fits the page width to the screen.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// Page script can call obtenex.close() to finish the activity. Only methods marked
		// @JavascriptInterface are reachable from the page.
		webView.addJavascriptInterface(new JsObject(), "obtenex");
		webSettings.setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				scroll_view.setVisibility(View.VISIBLE);
				loading_layout.setVisibility(View.GONE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Web links open in the in-app browser, other schemes go to the system
				if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
					LinkHelper.showWebActivity(getActivity(), "", url);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						// No installed app handles this scheme; stay on the page.
					}
				}
				// Returning true means the WebView never navigates by itself, so the loaded
				// article stays on screen whichever link is tapped.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

	}

	@Override
	protected void initData() {
		Bundle bd = getArguments();
		if (bd != null) {
			tid = bd.getString("tid");
			curTopic = (Topic) bd.getSerializable("topic");
		}
		// A passed Topic wins over a passed tid, and its id replaces tid so that comment calls
		// match the shown topic. With neither, a toast is shown and the screen closes.
		if (curTopic != null) {
			tid=curTopic.getId();
			initTopicInfo(curTopic);
		} else if (!TextUtils.isEmpty(tid)) {
			getTopicByTid(tid);
		} else {
			ActivityUtil.showToast(getActivity(), R.string.text_no_news);
			getActivity().finish();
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

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer sits right after the last comment: load the next page
				if (position == commentListAdapter.getCount()) {
					// With no header rows, 10 comments put the footer at position 10, which equals
					// getCount().
					refreshCommentData(tid, false);
				}
			}
		});

		ic_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "topic_share");
			}
		});
		btn_comment_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Posting needs a logged-in user; otherwise the login screen opens.
				if (((ObteNexApplication) getActivity().getApplication()).getLoginUser() == null) {
					ActivityUtil.showToast(getActivity(), R.string.text_no_login);
					LinkHelper.showUserLogin(getActivity(), 34);
				} else {
					submitComment();
				}
			}
		});

		et_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// The send button is visible and enabled only while the box has text;
				// submitComment still checks for empty input.
				if(charSequence.length()>0){
					btn_comment_send.setEnabled(true);
					btn_comment_send.setVisibility(View.VISIBLE);
				}else{
					btn_comment_send.setEnabled(false);
					btn_comment_send.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	private void shareTopicComplete(String tid) {
		ShareCompleteTask shareCompleteTask = new ShareCompleteTask(getActivity(), tid, "news");
		shareCompleteTask.setOnFinishExecute(new ShareCompleteTask.ShareOnFinishExecute() {
			@Override
			public void onSuccess(CommonResult<String> cs) {
			}

			@Override
			public void onError() {

			}
		});
		shareCompleteTask.execute();
	}

	private void submitComment() {
		String message = et_comment.getText().toString();
		if (TextUtils.isEmpty(message)) {
			ActivityUtil.showToast(getActivity(), R.string.text_comment_hint);
		} else {
			AddCommentTask releaseTopicTask = new AddCommentTask(getActivity(), message, "", tid, false);
			releaseTopicTask.setOnCompleteExecute(new AddCommentTask.AddCommentOnCompleteExecute() {
				@Override
				public void onComplete(CommonResult<Topic> cs) {
					// On completion the box is cleared, the server message is toasted and comments
					// reload from the first page.
					et_comment.setText("");
					ActivityUtil.showToast(getActivity(), cs.getErrorMsg());
					refreshCommentData(tid, true);
				}
			});
			releaseTopicTask.execute();
		}
	}

	private void getTopicByTid(String tid) {
		GetTopicInfoTask getTopicInfoTask = new GetTopicInfoTask(getActivity(), tid);
		getTopicInfoTask.setOnFinishExecute(new GetTopicInfoTask.GetTopicInfoTaskOnFinishExecute() {
			@Override
			public void onSuccess(CommonResult<Topic> cs) {
				// The fetched topic becomes curTopic in initTopicInfo; onError closes the screen.
				initTopicInfo(cs.getResultData());
			}

			@Override
			public void onError() {
				getActivity().finish();
			}
		});
		getTopicInfoTask.execute();
	}

	private void initTopicInfo(Topic topic) {
		// curTopic is set before the comment load, which reads the id from it.
		this.curTopic = topic;
		refreshUI(topic);
		refreshCommentData(curTopic.getId(), true);
	}

	private void refreshUI(Topic topic) {
		// Loading the URL leads to onPageFinished, which reveals the content.
		webView.loadUrl(topic.getUrl());
	}

	class JsObject {
		@JavascriptInterface
		public void close() {
			getActivity().finish();
		}
	}

	public void refreshCommentData(String tid, boolean isRefresh) {
		// isRefresh true restarts at the first page; false requests the next one.
		refreshInfo.refresh = isRefresh;
		GetCommentListTask getCommentTask = new GetCommentListTask(getActivity(), listView, footerView, refreshInfo, commentListAdapter, tid, null, false);
		getCommentTask.setOnCompleteExecute(new GetCommentListTask.CommentListOnCompleteExecute() {
			@Override
			public void onFail() {
				// A failed load shows the same footer as an empty one, which can be tapped to
				// retry.
				noCommentData();
			}

			@Override
			public void onComplete(CommonListResult<Comment> v) {
				// A total of 0 shows the no-comment footer. A positive total, for example 12, is
				// formatted into text_comment_num and shown, and a negative total hides the count.
				if (v.getResultTotal() == 0) {
					noCommentData();
				} else if (v.getResultTotal() > 0) {
					String comment_num_text = getResources().getString(R.string.text_comment_num, v.getResultTotal());
					tv_comment_num.setText(comment_num_text);
					tv_comment_num.setVisibility(View.VISIBLE);
				} else {
					tv_comment_num.setVisibility(View.GONE);
				}
			}
		});
		getCommentTask.execute();
	}

	private void noCommentData() {
		// Padding is cleared so the label fills the footer; tapping it reloads from the first
		// page.
		footerView.setPadding(0, 0, 0, 0);
		footerView.setTextView(R.string.text_no_comment);
		footerView.setVisibility(View.VISIBLE);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshCommentData(tid, true);
			}
		});
	}
}
