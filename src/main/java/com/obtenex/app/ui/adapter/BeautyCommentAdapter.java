/*
 * Shows the comments on a beauty post and lets a logged-in user reply to any of them from a popup
 * at the bottom of the screen. getView binds the nickname, relative time, avatar, VIP badge and
 * content, and routes taps on the row, the content and the reply label to showReplyPop.
 * showReplyPop records the target comment's id and post id in fields, builds the popup with
 * initReplyPopWin on first use, and shows the same popup again afterwards. saveReply reads those
 * fields to post the reply, then closes the popup and broadcasts a refresh so the comment list can
 * reload.
 */
package com.obtenex.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.core.adapter.BaseCacheListAdapter;
import com.android.core.bean.common.CommonResult;
import com.qcloud.im.listener.UrlClickableSpanListener;
import com.android.core.util.ActivityUtil;
import com.android.core.util.HtmlUtil;
import com.android.core.util.TimeUtil;
import com.android.core.view.CircularImage;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.BeautyComment;
import com.obtenex.app.task.AddBeautyCommentTask;
import com.obtenex.app.util.LinkHelper;
import com.obtenex.app.util.UIHelper;

/**
 * 化妆品评论列表
 */
public class BeautyCommentAdapter extends BaseCacheListAdapter<BeautyComment> {
	
	/**
	 * Created once in the constructor and used to inflate every new row.
	 */
	private LayoutInflater inflater;
	/**
	 * comment_id and bid hold the comment being replied to and its post. showReplyPop sets them
	 * and saveReply reads them, so a send always targets the comment tapped last.
	 */
	private String comment_id;
	private String bid;
	/**
	 * popView, et_message and replyPopupWin are created on first use and then shared by every row
	 * of the list.
	 */
	private View popView;
	private EditText et_message;
	private PopupWindow replyPopupWin;
	
	public BeautyCommentAdapter(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Without a recycled row, a new one is inflated and its views are cached in a holder kept
		// in the tag; a recycled row reuses that holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_comment, null);
			holder = new ViewHolder();
			holder.iv_avatar = (CircularImage) convertView.findViewById(R.id.iv_avatar);
			holder.tv_nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.iv_vip = (ImageView) convertView.findViewById(R.id.iv_vip);
			holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
			holder.item_view = convertView.findViewById(R.id.item_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final BeautyComment comment = list.get(position);
		holder.tv_time.setText(TimeUtil.getBetween(comment.getAdd_time()));
		holder.tv_nickname.setText(comment.getNickname());
		setCacheImage(holder.iv_avatar, comment.getAvatar(), R.drawable.ic_default_avatar);
		
		StringBuffer sb = new StringBuffer();
		sb.append(comment.getContent());
		// When the comment replies to another comment, the text_topic_reply format is filled with
		// the parent's nickname and this comment's content and rendered as HTML. Otherwise, the
		// content goes through HtmlUtil.dealContent, whose link taps open a web page.
		if(comment.getComment() != null){
			String parent_comment = context.getResources().getString(R.string.text_topic_reply, 
					comment.getComment().getNickname(), comment.getContent());
			holder.tv_content.setText(Html.fromHtml(parent_comment));
		}else{
			holder.tv_content.setText(HtmlUtil.dealContent(context, holder.tv_content, sb.toString(),
					new UrlClickableSpanListener() {
						@Override
						public void onClick(String type, String id, String url) {
							LinkHelper.showWebActivity(context, "", url);
						}
					}));
		}
		
		holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Anonymous comments (is_anonymous other than 0) do not open the author's page.
				if(comment.getIs_anonymous() == 0)
					LinkHelper.showUserMain(context, comment.getUid()); 
			}
		});
		// The badge shows only when the author is VIP and did not post anonymously; for example,
		// an anonymous VIP comment hides it.
		if(comment.getIs_vip()>0 && comment.getIs_anonymous() == 0){
			holder.iv_vip.setVisibility(View.VISIBLE);
		}else{
			holder.iv_vip.setVisibility(View.GONE);
		}
		
		// Taps on the row, on the text and on the reply label all open the same reply popup for
		// this comment.
		holder.item_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				showReplyPop(v, comment);
			}
		});
		holder.tv_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				showReplyPop(v, comment);
			}
		});
		//回复
		holder.tv_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				showReplyPop(v, comment);
			}
		});
		
		return convertView;
	}
	
	 /**
     * 显示回复弹窗
     */
    private void showReplyPop(View v, BeautyComment comment) {
    	// With no logged-in user, the login screen opens instead of the popup and no target is
    	// recorded.
    	if(((ObteNexApplication)application).getLoginUser() == null){
			LinkHelper.showUserLogin((Activity) context, 34);
    	}else{
	    	// Records the target comment and post for saveReply; a later tap on another comment
	    	// overwrites them.
	    	comment_id = comment.getId();
	    	bid = comment.getBid();
	        String msg = context.getResources().getString(R.string.text_topic_comment_reply, comment.getNickname());
	        // On first use, initReplyPopWin creates and shows the popup and assigns et_message, so
	        // the hint can only be set after that call. Later calls just show the existing popup
	        // again.
	        if (replyPopupWin == null) {
	            initReplyPopWin(v, comment);
	            et_message.setHint(msg);
			}else{
				replyPopupWin.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				et_message.setHint(msg);
			}
    	}
    }

   
    /**
     * Builds the reply popup and shows it at the bottom of the given view's window. Because this
     * runs only once, the dismiss listener keeps the view from the first call and hides the
     * keyboard through that view's window token.
     */
    private void initReplyPopWin(final View view, final BeautyComment comment) {
		if (popView == null) {
			popView = LayoutInflater.from(context).inflate(R.layout.pop_msg_reply, null);
		}
		if (replyPopupWin == null) {
			replyPopupWin = new PopupWindow(popView,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		}

		replyPopupWin.setFocusable(true);
		replyPopupWin.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
		replyPopupWin.setOutsideTouchable(true);
		replyPopupWin.setAnimationStyle(R.style.menu_tool);

		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Resizes the popup window when the keyboard opens, so the input stays above the keyboard.
		replyPopupWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		replyPopupWin.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		
		// Closes the keyboard whenever the popup goes away, whether by a send or by an outside
		// touch.
		replyPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				//隐藏键盘
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		});
		replyPopupWin.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets every touch continue to the popup's normal handling.
				return false;
			}
		});
		Button btn_send = (Button) popView.findViewById(R.id.btn_send);
		et_message = (EditText) popView.findViewById(R.id.et_message);
		// Limits replies to 200 characters as they are typed.
		InputFilter[] filters = { new InputFilter.LengthFilter(200) };
		et_message.setFilters(filters);
		et_message.setFocusable(true);
		et_message.setFocusableInTouchMode(true);
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//回复

				if(((ObteNexApplication)application).getLoginUser() == null){
					ActivityUtil.showToast(context, R.string.text_no_login);
					LinkHelper.showUserLogin((Activity) context, 34);
		        }else{
					saveReply(replyPopupWin, et_message);
		        }
			}
		});
		et_message.setFocusable(true);
		// Focuses the input so the user can start typing at once; ActivityUtil.onFocusChange
		// receives the current focus state.
		et_message.requestFocus();
		ActivityUtil.onFocusChange(et_message, et_message.isFocused());
		et_message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		
		et_message.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
    
    private void saveReply(final PopupWindow popwin, final EditText et_message){
		String message = et_message.getText().toString();
		// TextUtils.isEmpty is true only for null or zero length. So an empty field shows an error
		// toast and sends nothing, while a message of only spaces is sent.
		if (TextUtils.isEmpty(message)) {
			ActivityUtil.showToast(context, R.string.text_reply_error);
			return;
		}
		// The reply goes to the post bid and the comment comment_id, as recorded by the last call
		// to showReplyPop.
		AddBeautyCommentTask releaseTopicTask = new AddBeautyCommentTask(context, bid, message, 
				comment_id, false);
		releaseTopicTask.setOnCompleteExecute(new AddBeautyCommentTask.AddBeautyCommentOnCompleteExecute() {
			@Override
			public void onComplete(CommonResult<BeautyComment> cs) {
				popwin.dismiss();
				// Clearing the field matters because the same popup and EditText are reused for
				// the next reply.
				et_message.setText("");
				// Shows the message text from the result; this single callback handles the result
				// of every send.
				ActivityUtil.showToast(context, cs.getErrorMsg());
				//通知评论刷新
				UIHelper.sendBroadcast((Activity)context, "com.obtenex.app.action.COMMENT_REFRESH");
				LinkHelper.refreshUserInfo((Activity) context);
			}
		});
		
		releaseTopicTask.execute();
	}
	
	/**
	 * Caches a row's child views so that a recycled row skips the lookups.
	 */
	private static class ViewHolder {
		private CircularImage iv_avatar;
		private TextView tv_nickname;
		private TextView tv_time;
		private TextView tv_content;
		private View iv_vip;
		private View item_view;
		private TextView tv_reply;
	}
}
