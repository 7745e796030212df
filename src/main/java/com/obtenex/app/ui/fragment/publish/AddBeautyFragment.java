/*
 * Provides a publishing dialog for beauty posts on top of the shared topic fragment. In onCreate
 * it sets type 4 and allows a single upload. Its submit handler, saveBeauty, requires content and
 * picture ids and then sends AddBeautyTask. On success it clears the draft, notifies the host
 * callback, refreshes user info and dismisses the dialog. On error it re-enables the button and
 * shows a toast.
 */
package com.obtenex.app.ui.fragment.publish;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.core.bean.common.CommonResult;
import com.android.core.photoselector.model.PhotoModel;
import com.android.core.util.ActivityUtil;
import com.obtenex.app.R;
import com.obtenex.app.bean.Beauty;
import com.obtenex.app.task.AddBeautyTask;
import com.obtenex.app.util.LinkHelper;

import java.util.List;

public class AddBeautyFragment extends AddTopicFragment {
	
	/**
	 * When set, it receives the chosen photos after a successful post.
	 */
	protected AddBeautyOnCallBack onBeautyCallBack;

    public AddBeautyOnCallBack getOnBeautyCallBack() {
		return onBeautyCallBack;
	}

	public void setOnBeautyCallBack(AddBeautyOnCallBack onBeautyCallBack) {
		this.onBeautyCallBack = onBeautyCallBack;
	}

	public interface AddBeautyOnCallBack {
		public void onCallBack(List<PhotoModel> choosePhotos);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置样式
		setStyle(0, R.style.AddDialog);
		thisInstance = this;
		// Set in onCreate, before the view is built, so the upload limit of one is in place when
		// the base fragment sets up its photo picking.
		MAX_UPLOAD_NUM=1;
		type=4;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = createView(inflater, container, savedInstanceState);
		initFragment(view);
		initData();
		setListener();
		return view;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_publish_beauty, null);
	}

	@Override
	protected void initFragment(View view) {
		super.initFragment(view);
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void setListener() {
		// The submit listener is registered after the base listeners, so it replaces any click
		// handler the base put on btn_submit.
		super.setListener();
		// 提交
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveBeauty();
			}
		});
	}

	private void saveBeauty() {
		pics = getUploadIds();
		content = et_content.getText().toString();
		// Only content and picture ids are checked; the first empty one shows its toast and stops
		// the submit.
		if (TextUtils.isEmpty(content)) {
			ActivityUtil.showToast(getActivity(),
					R.string.text_add_beauty_content_hint);
			return;
		}
		if (TextUtils.isEmpty(pics)) {
			ActivityUtil.showToast(getActivity(), R.string.text_upload_hint);
			return;
		}
		// The button stays disabled until the task reports an error.
		btn_submit.setEnabled(false);
		btn_submit.setText(R.string.text_saveing);
		AddBeautyTask addBeautyTask = new AddBeautyTask(getActivity(),"1", content, pics);
		addBeautyTask.setOnFinishExecute(new AddBeautyTask.AddBeautyOnFinishExecute() {
					@Override
					public void onSuccess(CommonResult<Beauty> result) {
						clearTempTopic();
						if (onBeautyCallBack != null) {
							onBeautyCallBack.onCallBack(choosePhotos);
						}
						LinkHelper.refreshUserInfo(getActivity());
						// Closes only this dialog, even if the host state is already saved; the
						// hosting activity keeps running.
						dismissAllowingStateLoss();
					}

					@Override
					public void onError() {
						btn_submit.setEnabled(true);
						btn_submit.setText(R.string.text_publish);
						ActivityUtil.showToast(getActivity(),
								R.string.text_add_beauty_error);
					}
				});
		addBeautyTask.execute();
	}
	@Override
	protected void onInitTempTopic() {
		super.onInitTempTopic();
	}
	@Override
	protected void onSetTempTopic() {
		super.onSetTempTopic();
		
	}
	public static AddBeautyFragment newInstance() {
		AddBeautyFragment f = new AddBeautyFragment();
		return f;
	}
}
