/*
 * Collects and validates a trade listing (text, price, postage, quantity, category and up to two
 * tag checkboxes) and sends it to the server, either as a new post or as an edit of an existing
 * one. Field setup, listeners and draft restore extend the parent's hooks, and the submit button
 * routes through saveTopic, which picks add or update by whether tid is set. A draft copy in
 * tempTopic is filled by onSetTempTopic and read back by onInitTempTopic. pid and cid are shared
 * by the category chooser, the draft and both submit paths, so all three must set them
 * consistently.
 */
package com.obtenex.app.ui.fragment.publish;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.core.bean.common.CommonListResult;
import com.android.core.bean.common.CommonResult;
import com.android.core.photoselector.model.PhotoModel;
import com.android.core.task.CommonAsyncTask;
import com.android.core.util.ActivityUtil;
import com.android.core.util.TextUtil;
import com.android.core.view.pickerview.OptionsPopupWindow;
import com.obtenex.app.R;
import com.obtenex.app.bean.Category;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.task.AddTopicTask;
import com.obtenex.app.task.GetCategoryTask;
import com.obtenex.app.task.UpdateTopicTask;
import com.obtenex.app.ui.fragment.choose.CategoryListFragment;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs as a dialog fragment; the trade-specific values sit in fields next to the inherited topic
 * fields (tid, gid, content, pics) and are read from the views only at submit or draft-save time.
 */
public class AddTradeFragment extends AddTopicFragment {
	private EditText et_price;
	private EditText et_post_price;
	private EditText et_trade_num;
	private CheckBox cb_trade_tag_1;
	private CheckBox cb_trade_tag_2;
	private TextView tv_choose_cate;
	private View view_choose_cate;
	protected AddTradeOnCallBack onTradeCallBack;
	/**
	 * Price and postage stay raw text as typed; the only numeric-looking check is against the
	 * exact string "0".
	 */
	protected String trade_price;
	protected String trade_post_price;
	// 交易方式
	protected String trade_post;
	// 交易标签
	protected List<String> trade_tags;
	/**
	 * Comma-style joined form of trade_tags produced by TextUtil.listToString, rebuilt before each
	 * send or draft save.
	 */
	private String trade_tag;
	protected String trade_num;

	private LayoutInflater inflater;
	/**
	 * Created empty in initData; nothing shown here adds to it.
	 */
	protected List<String> trade_ways;
	// 分类
	private CategoryListFragment categoryChooseFragment;
	private List<Category> categoryList;
	/**
	 * Parent category id; sent with cid so the server gets both levels of the chosen category.
	 */
	private String pid;
	private String cid;
	// 分类
	OptionsPopupWindow pwOptions;

	/**
	 * The four options lists are parallel: index i of the name lists and of the value lists
	 * describe the same parent, and options2 entries hold that parent's children in the same
	 * order.
	 */
	private ArrayList<String> options1Items = new ArrayList<String>();
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
	private ArrayList<String> options1ItemsVal = new ArrayList<String>();
	private ArrayList<ArrayList<String>> options2ItemsVal = new ArrayList<ArrayList<String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Style 0 is DialogFragment.STYLE_NORMAL, so the look comes entirely from the AddDialog
		// theme.
		setStyle(0, R.style.AddDialog);
		thisInstance = this;
		// Type 5 marks a trade topic; the same value is also set on the add task and on the saved
		// draft.
		type = 5;
	}

	public AddTradeOnCallBack getOnTradeCallBack() {
		return onTradeCallBack;
	}

	public void setOnTradeCallBack(AddTradeOnCallBack onTradeCallBack) {
		this.onTradeCallBack = onTradeCallBack;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so layout params of the root element are not applied from a
		// container.
		return inflater
				.inflate(R.layout.fragment_publish_trade, null);
	}

	protected void initFragment(View view) {
		// The parent runs first so its shared views exist before the trade views are looked up.
		super.initFragment(view);
		
		et_price = (EditText) view.findViewById(R.id.et_price);
		et_post_price = (EditText) view.findViewById(R.id.et_post_price);
		et_trade_num = (EditText) view.findViewById(R.id.et_trade_num);
		cb_trade_tag_1 = (CheckBox) view.findViewById(R.id.cb_trade_tag_1);
		cb_trade_tag_2 = (CheckBox) view.findViewById(R.id.cb_trade_tag_2);
		tv_choose_cate = (TextView) view.findViewById(R.id.tv_choose_cate);
		view_choose_cate = view.findViewById(R.id.view_choose_cate);
	}

	@Override
	protected void initData() {
		super.initData();
		// Must be created before any checkbox change or draft restore can touch the list.
		trade_tags = new ArrayList<String>();
		trade_ways = new ArrayList<String>();
		// Group choosing is hidden for trades; gid instead comes from the parent or, when editing,
		// from the topic.
		view_choose_group.setVisibility(View.GONE);
	}

	protected void setListener() {
		super.setListener();
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logs a Umeng analytics event whose name ends with the current group id, before
				// any validation.
				MobclickAgent.onEvent(getActivity(), "group_publish_"
						+ gid);
				saveTopic();
			}
		});

		// Both checkboxes share one listener, which keys tags by the checkbox label text.
		cb_trade_tag_1.setOnCheckedChangeListener(tagCheckedChangeListener);
		cb_trade_tag_2.setOnCheckedChangeListener(tagCheckedChangeListener);
		//增加设置分类
		view_choose_cate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initSortChoose();
			}
		});
	}

	/**
	 * The chooser reports the picked child category; its parent_id becomes pid and its own id
	 * becomes cid, and the label shows its name.
	 */
	private void initChooseFragment(List<Category> categoryList) {
		categoryChooseFragment = CategoryListFragment.newInstance();
		categoryChooseFragment.setCategoryList(categoryList);
		categoryChooseFragment
				.setOnCallBack(new CategoryListFragment.ChooseOnCallBack() {
					@Override
					public void onCallBack(Category chooseCate) {
						tv_choose_cate.setText(chooseCate.getName());
						pid = chooseCate.getParent_id();
						cid = chooseCate.getId();
					}
				});
		categoryChooseFragment.show(getActivity().getFragmentManager(),
				"choose_category");
	}

	/**
	 * Checking a box triggered by setChecked during edit or draft restore also comes through here.
	 */
	private CompoundButton.OnCheckedChangeListener tagCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				// Tags are kept as the checkbox label text, so that text is what gets joined and
				// sent. Editing checks the boxes of tags already in the list, so each is added once.
				if (!trade_tags.contains(buttonView.getText().toString())) {
					trade_tags.add(buttonView.getText().toString());
				}
			} else {
				trade_tags.remove(buttonView.getText().toString());
			}
		}
	};

	private void saveTopic() {
		// A non-empty tid means an existing topic is being edited.
		if (!TextUtils.isEmpty(tid)) {
			updateTopic();
		} else {
			addTopic();
		}
	}

	/**
	 * Edit path: photos are not re-sent, only text, prices, quantity, category and tags.
	 */
	private void updateTopic() {
		content = et_content.getText().toString();
		trade_price = et_price.getText().toString();
		trade_post_price = et_post_price.getText().toString();
		trade_tag = TextUtil.listToString(trade_tags);
		trade_num = et_trade_num.getText().toString();

		// Checks run in order and stop at the first failure, showing one toast; e.g. empty content
		// with no category only reports the content hint.
		if (TextUtils.isEmpty(content)) {
			ActivityUtil.showToast(getActivity(),
					R.string.text_publish_content_hint);
		} else if (TextUtils.isEmpty(cid)) {
			ActivityUtil.showToast(getActivity(),
					R.string.text_category_hint);
		} else if (TextUtils.isEmpty(trade_price) || "0".equals(trade_price)) {
			ActivityUtil
					.showToast(getActivity(), R.string.text_trade_price_hint);
		} else if (TextUtils.isEmpty(trade_num) || "0".equals(trade_num)) {
			ActivityUtil.showToast(getActivity(),
					R.string.text_trade_number_hint);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", tid);
			params.put("content", content);
			params.put("trade_price", trade_price);
			params.put("post_price", trade_post_price);
			params.put("trade_num", trade_num);
			params.put("pid", pid);
			params.put("cid", cid);
			params.put("tags", trade_tag);
			UpdateTopicTask updateTask = new UpdateTopicTask(getActivity(), true);
			updateTask.setParams(params);
			updateTask
					.setOnFinishExecute(new UpdateTopicTask.UpdateTopicTaskOnFinishExecute() {

						@Override
						public void onSuccess(CommonResult<Topic> cs) {
							// 刷新列表
							if (eventBus != null) {
								// Asks list screens to refresh, then the whole hosting activity is
								// closed rather than just the dialog.
								eventBus.post(new TopicEvent(
										"com.obtenex.app.action.TOPICLIST_REFRESH"));
							}
							ActivityUtil.showToast(getActivity(),
									cs.getErrorMsg());
							clearTempTopic();
							getActivity().finish();
						}

						@Override
						public void onError() {
							// Restores the button so the user can retry after a failed edit.
							btn_submit.setEnabled(true);
							btn_submit.setText(R.string.text_edit);
						}
					});

			updateTask.execute();
		}
	}

	/**
	 * New-post path: uploaded picture ids are required and every upload must be finished before
	 * sending.
	 */
	private void addTopic() {
		pics = getUploadIds();
		content = et_content.getText().toString();
		trade_price = et_price.getText().toString();
		trade_post_price = et_post_price.getText().toString();
		trade_tag = TextUtil.listToString(trade_tags);

		if (TextUtils.isEmpty(content)) {
			ActivityUtil.showToast(getActivity(),
					R.string.text_publish_content_hint);
		} else if (TextUtils.isEmpty(pics)) {
			ActivityUtil.showToast(getActivity(),
					R.string.text_upload_hint);
		} else if (!checkUploadIds()) {
			ActivityUtil.showToast(getActivity(),
					R.string.text_upload_no_finish);
		}else if (TextUtils.isEmpty(cid)) {
			ActivityUtil.showToast(getActivity(),
					R.string.text_category_hint);
		} else if (TextUtils.isEmpty(trade_price) || "0".equals(trade_price)) {
			ActivityUtil.showToast(getActivity(),
					R.string.text_trade_price_hint);
		} else {
			// The button is disabled before the task starts and is re-enabled only from onError,
			// so a double tap cannot send twice.
			btn_submit.setEnabled(false);
			btn_submit.setText(R.string.text_saveing);
			AddTopicTask addTopicTask = new AddTopicTask(getActivity(),
					R.string.text_publish_loading, gid, content, pics);
			addTopicTask.setType(5);
			// Location is copied only when the draft holds a positive latitude; with 0 the task is
			// sent without any location.
			if (tempTopic.getLat() > 0) {
				addTopicTask.setLat(tempTopic.getLat());
				addTopicTask.setLng(tempTopic.getLng());
				addTopicTask.setProvince(tempTopic.getProvince());
				addTopicTask.setCity(tempTopic.getCity());
				addTopicTask.setAddress(tempTopic.getAddress());
			}
			addTopicTask.setTrade_price(trade_price);
			addTopicTask.setTrade_post(trade_post);
			addTopicTask.setCid(cid);
			addTopicTask.setPid(pid);
			addTopicTask.setPost_price(trade_post_price);
			addTopicTask.setTags(trade_tag);
			addTopicTask
					.setOnFinishExecute(new AddTopicTask.ReleaseOnFinishExecute() {
						@Override
						public void onSuccess(CommonResult<Topic> cs) {
							if (eventBus != null) {
								// Posts the created topic so listeners can add it without
								// refetching.
								eventBus.post(new TopicEvent(
										"com.obtenex.app.action.PUBLISH_COMPLETE", cs
												.getResultData()));
							}
							clearTempTopic();
							if (onTradeCallBack != null) {
								// Hands the photos chosen for this post to the host, then closes
								// the dialog even if state was already saved.
								onTradeCallBack.onCallBack(choosePhotos);
							}
							LinkHelper.refreshUserInfo(getActivity());
							dismissAllowingStateLoss();
						}

						@Override
						public void onError() {
							btn_submit.setEnabled(true);
							btn_submit.setText(R.string.text_publish);
						}
					});
			// Runs on the shared full executor rather than the default serial one.
			addTopicTask
					.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);

		}
	}

	protected void clearTempTopic() {
		// Unchecking the boxes fires the tag listener, which removes their labels from trade_tags.
		super.clearTempTopic();
		et_price.setText("");
		et_post_price.setText("");
		cb_trade_tag_1.setChecked(false);
		cb_trade_tag_2.setChecked(false);
	}

	@Override 
	protected void onInitUpdateTopic(Topic topic) {
		gid = topic.getGid();
		if (!TextUtils.isEmpty(topic.getTrade_price())) {
			et_price.setText("" + topic.getTrade_price());
		}
		if (topic.getPost_price() > 0){
			et_post_price.setText("" + topic.getPost_price());
		}
		if (!TextUtils.isEmpty(topic.getTags())) {
			// Replaces the tag list; checking a box afterwards finds its label already present and
			// does not add it again.
			trade_tags = TextUtil.StringToList(topic.getTags());
			if (trade_tags != null) {
				if (trade_tags
						.contains(cb_trade_tag_1.getText().toString())) {
					cb_trade_tag_1.setChecked(true);
				}
				if (trade_tags
						.contains(cb_trade_tag_2.getText().toString())) {
					cb_trade_tag_2.setChecked(true);
				}
			}
		}
		// Category ids and label come straight from the topic, so validation of cid passes without
		// reopening the chooser.
		pid = topic.getPid();
		cid = topic.getCid();
		tv_choose_cate.setText(""+topic.getCid_text());
	}
	/**
	 * Restores an unsent draft after the parent restores its own fields; trade_post is only ever
	 * set here.
	 */
	protected void onInitTempTopic() {
		super.onInitTempTopic();
		if (tempTopic != null) {
			if (!TextUtils.isEmpty(tempTopic.getTrade_price())) {
				et_price.setText("" + tempTopic.getTrade_price());
			}
			if (!TextUtils.isEmpty(tempTopic.getPost_price())) {
				et_post_price.setText("" + tempTopic.getPost_price());
			}
			if (!TextUtils.isEmpty(tempTopic.getCategory_text())) {
				tv_choose_cate.setText(tempTopic.getCategory_text());
			}
			if (!TextUtils.isEmpty(tempTopic.getTags())) {
				trade_tags = TextUtil.StringToList(tempTopic.getTags());
				if (trade_tags != null) {
					if (trade_tags
							.contains(cb_trade_tag_1.getText().toString())) {
						cb_trade_tag_1.setChecked(true);
					}
					if (trade_tags
							.contains(cb_trade_tag_2.getText().toString())) {
						cb_trade_tag_2.setChecked(true);
					}
				}
			}
			// A draft may hold null ids, in which case submit stops at the category hint.
			pid = tempTopic.getPid();
			cid = tempTopic.getCid();
			trade_post = tempTopic.getTrade_post();
		}
	}

	@Override
	protected void onSetTempTopic() {
		// Stores the current form as a type 5 draft; the quantity field is not part of it.
		super.onSetTempTopic();
		tempTopic.setType(5);
		trade_price = et_price.getText().toString();
		trade_post_price = et_post_price.getText().toString();
		tempTopic.setTrade_price(trade_price);
		tempTopic.setPost_price(trade_post_price);
		tempTopic.setPid(pid);
		tempTopic.setCid(cid);
		tempTopic.setCategory_text(tv_choose_cate.getText().toString());
		trade_tag = TextUtil.listToString(trade_tags);
		// An empty tag list leaves whatever tags the draft already holds.
		if (!TextUtils.isEmpty(trade_tag)) {
			tempTopic.setTags(trade_tag);
		}
		
	}

	private void initSortChoose() {
		// Reuses the category list cached on the application object; otherwise fetches it once,
		// caches it and then opens the chooser.
		if (obteNexApplication.getCategory() != null && obteNexApplication.getCategory().size()>0) {
			categoryList = obteNexApplication.getCategory();
			initChooseFragment(categoryList);
		} else {
			GetCategoryTask getCategoryTask = new GetCategoryTask(getActivity());
			getCategoryTask
					.setOnCompleteExecute(new GetCategoryTask.GetCategoryOnCompleteExecute() {
						@Override
						public void onComplete(CommonListResult<Category> cs) {
							// The fetched list is cached before display, so later taps skip the
							// request.
							categoryList = cs.getResultData();
							obteNexApplication.setCategory(categoryList);
							initChooseFragment(categoryList);
						}

						@Override
						public void onFail() {
							ActivityUtil.showToast(getActivity(),
									R.string.text_cate_nodata);
						}
					});
			getCategoryTask.execute();
		}
	}
	
	/**
	 * Builds a two-level picker from parents and their children; each parent's getChild list must
	 * be non-null for the loop.
	 */
	public void setCategoryOption(List<Category> categoryList){
		pwOptions = new OptionsPopupWindow(getActivity());

		for (Category cate : categoryList) {
			options1Items.add(cate.getName());
			options1ItemsVal.add(cate.getId());
			ArrayList<String> options_child = new ArrayList<String>();
			ArrayList<String> options_child_val = new ArrayList<String>();
			for (Category child : cate.getChild()) {
				options_child.add(child.getName());
				options_child_val.add(child.getId());
			}
			options2Items.add(options_child);
			options2ItemsVal.add(options_child_val);
		}
		pwOptions.setPicker(options1Items, options2Items, true);
		pwOptions.setSelectOptions(0, 0);
		pwOptions
				.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						// 返回的分别是三个级别的选中位置
						String tx = options1Items.get(options1)
								+ "-"
								+ options2Items.get(options1).get(
										option2);
						tv_choose_cate.setText(tx);
						pid = options1ItemsVal.get(options1);
						cid = options2ItemsVal.get(options1).get(option2);
					}
				});
	}

	/**
	 * Implemented by the host to receive the photos of a successfully published trade.
	 */
	public interface AddTradeOnCallBack {
		void onCallBack(List<PhotoModel> photos);
	}
	
	/**
	 * Takes no arguments; edit or draft state is supplied through the parent's setup, not a
	 * bundle.
	 */
	public static AddTradeFragment newInstance() {
		AddTradeFragment f = new AddTradeFragment();
		return f;
	}
}
