/*
 * Provides the auction publishing dialog, built on the shared topic-publishing fragment it
 * extends. onCreateView binds the views, then loads data, then attaches listeners. The spinners
 * and the trade controls copy their choices into fields as the user edits. On submit, saveTopic
 * reads the text inputs, checks the required values and sends everything through AddTopicTask as
 * type 3. Draft state moves through tempTopic: onSetTempTopic writes the current inputs into it,
 * onInitTempTopic reads them back, and clearTempTopic resets the inputs after a successful
 * publish. The category picker uses the list cached in the application and fetches it with
 * GetCategoryTask when that list is null or empty.
 */
package com.obtenex.app.ui.fragment.publish;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.core.bean.common.CommonListResult;
import com.android.core.bean.common.CommonResult;
import com.android.core.photoselector.model.PhotoModel;
import com.android.core.task.CommonAsyncTask;
import com.android.core.util.ActivityUtil;
import com.android.core.util.TextUtil;
import com.obtenex.app.R;
import com.obtenex.app.bean.Category;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.task.AddTopicTask;
import com.obtenex.app.task.GetCategoryTask;
import com.obtenex.app.ui.fragment.choose.CategoryListFragment;
import com.obtenex.app.util.LinkHelper;

import java.util.ArrayList;
import java.util.List;

public class AddAuctionFragment extends AddTopicFragment {
	private EditText et_start_price;
	private EditText et_fixed_price;
	private Spinner sp_step_price;
	private Spinner sp_end_time;

	protected String start_price;
	protected String fixed_price;
	private View price_start_view;
	private RadioGroup rg_trade_post;
	private RadioButton rb_trade_post_1;
	private RadioButton rb_trade_post_2;
	private CheckBox cb_trade_way_1;
	private CheckBox cb_trade_way_2;
	private CheckBox cb_trade_way_3;
	private EditText et_post_price;
	private View view_choose_cate;

	protected String trade_way;
	protected String trade_post;
	/**
	 * Holds the labels of the checked trade-way checkboxes; it is joined into trade_way on submit
	 * and when a draft is saved.
	 */
	protected List<String> trade_ways;
	/**
	 * Set only by the category picker callback; saveTopic refuses to submit while it is empty.
	 */
	private String cid;
	protected String post_price;
	/**
	 * step_price and end_time hold entries from the value arrays at the selected spinner position,
	 * not the visible text.
	 */
	protected String step_price;
	protected String end_time;

	private TextView tv_choose_cate;

	private ArrayAdapter endTimeAdapter;

	private ArrayAdapter stepPriceAdapter;

	private ArrayAdapter startPriceAdapter;

	private List<Category> categoryList;
	private CategoryListFragment categoryChooseFragment;

	protected AddAuctionOnCallBack onAuctionCallBack;
	/**
	 * Uses each checkbox's own text as the key, so the stored trade ways are the visible labels
	 * that onInitTempTopic later matches against.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener=new CompoundButton.OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if(isChecked){
				 trade_ways.add(buttonView.getText().toString());
			}else
			{
				trade_ways.remove(buttonView.getText().toString());
			}
		}
	};
	/**
	 * Invoked after a successful publish with the photos that were chosen, so the host can react
	 * to them.
	 */
	public interface AddAuctionOnCallBack {
		public void onCallBack(List<PhotoModel> choosePhotos);
	}

	public AddAuctionOnCallBack getOnAuctionCallBack() {
		return onAuctionCallBack;
	}

	public void setOnAuctionCallBack(AddAuctionOnCallBack onAuctionCallBack) {
		this.onAuctionCallBack = onAuctionCallBack;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置样式
		setStyle(0, R.style.AddDialog);
		thisInstance = this;
		// Marks this dialog as an auction; the same value 3 is passed to AddTopicTask.setType and
		// tempTopic.setType.
		type = 3;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The order matters: views must be bound before initData and setListener touch them.
		View view = createView(inflater, container, savedInstanceState);
		initFragment(view);
		initData();
		setListener();
		return view;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_publish_auction, null);
	}

	@Override
	protected void initFragment(View view) {
		super.initFragment(view);
		et_start_price = (EditText) view.findViewById(R.id.et_start_price);
		et_fixed_price = (EditText) view.findViewById(R.id.et_fixed_price);
		sp_step_price = (Spinner) view.findViewById(R.id.sp_step_price);
		sp_end_time = (Spinner) view.findViewById(R.id.sp_end_time);
		price_start_view = view.findViewById(R.id.price_start_view);
		rg_trade_post = (RadioGroup) view.findViewById(R.id.rg_trade_post);
		rb_trade_post_1 = (RadioButton) view.findViewById(R.id.rb_trade_post_1);
		rb_trade_post_2 = (RadioButton) view.findViewById(R.id.rb_trade_post_2);
		cb_trade_way_1 = (CheckBox) view.findViewById(R.id.cb_trade_way_1);
		cb_trade_way_2 = (CheckBox) view.findViewById(R.id.cb_trade_way_2);
		cb_trade_way_3 = (CheckBox) view.findViewById(R.id.cb_trade_way_3);
		et_post_price = (EditText) view.findViewById(R.id.et_post_price);
		tv_choose_cate = (TextView) view.findViewById(R.id.tv_choose_cate);
		view_choose_cate = view.findViewById(R.id.view_choose_cate);
		// Text and value arrays are parallel: selecting position 2 stores stepPriceVals[2]. Both
		// arrays need the same length, or a position can fall outside the value array.
		final String[] stepPriceItems = getResources().getStringArray(
				R.array.choose_price_step_text);
		final String[] stepPriceVals = getResources().getStringArray(
				R.array.choose_price_step_val);

		stepPriceAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.item_spinner, stepPriceItems);
		stepPriceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_step_price.setAdapter(stepPriceAdapter);
		sp_step_price.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A Spinner normally reports its initial selection once laid out, so step_price
				// gets the first value without any user action.
				step_price = stepPriceVals[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		final String[] endTimeItems = getResources().getStringArray(
				R.array.choose_auction_round_text);
		final String[] endTimeVals = getResources().getStringArray(
				R.array.choose_auction_round_val);
		endTimeAdapter = new ArrayAdapter<String>(getActivity(),
				R.layout.item_spinner, endTimeItems);
		endTimeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_end_time.setAdapter(endTimeAdapter);
		sp_end_time.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// end_time is filled from endTimeVals the same way; saveTopic passes it both as
				// end time and as round.
				end_time = endTimeVals[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	protected void initData() {
		
		// The list is created before the base initData runs, so it exists before any checkbox
		// change can reach the shared listener.
		trade_ways = new ArrayList<String>();
		super.initData();
	   // The group chooser is hidden because saveTopic always sends a fixed group id.
	   view_choose_group.setVisibility(View.GONE);
		

	}

	@Override
	protected void setListener() {
		// The submit listener below is set after the base listeners, so it replaces any click
		// listener the base gave btn_submit, since a View keeps only one.
		super.setListener();
		et_start_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on both gaining and losing focus; selecting all lets typing replace the
				// default "0" written by clearTempTopic.
				et_start_price.selectAll();
			}
		});
		et_fixed_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				et_fixed_price.selectAll();
			}
		});
		rg_trade_post.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stores the button's label rather than its id; onInitTempTopic restores the
				// choice by comparing against these labels.
				if (checkedId == rb_trade_post_1.getId()) {
					trade_post = rb_trade_post_1.getText().toString();
				} else if (checkedId == rb_trade_post_2.getId()) {
					trade_post = rb_trade_post_2.getText().toString();
				}

			}
		});
		cb_trade_way_1.setOnCheckedChangeListener(checkedChangeListener);
		cb_trade_way_2.setOnCheckedChangeListener(checkedChangeListener);
		cb_trade_way_3.setOnCheckedChangeListener(checkedChangeListener);
		// 修改分类
		view_choose_cate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initSortChoose();
			}
		});

		// 提交
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveTopic();
			}
		});
	}
	// 初始化分类选择
		private void initChooseFragment(List<Category> categoryList) {
			// Opens a level-1 picker; its callback updates both the shown name and cid, which
			// saveTopic requires.
			categoryChooseFragment = CategoryListFragment
					.newInstance();
			categoryChooseFragment.setLevel(1);
			categoryChooseFragment.setCategoryList(categoryList);
			categoryChooseFragment
					.setOnCallBack(new CategoryListFragment.ChooseOnCallBack() {
						@Override
						public void onCallBack(Category chooseCate) {
							tv_choose_cate.setText(chooseCate.getName());
							cid = chooseCate.getId();
						}
					});
			categoryChooseFragment.show(getActivity().getFragmentManager(),
					"choose_category");
		}

	private void saveTopic() {

		// All inputs are read before validation, so the fields hold the latest values even when a
		// check fails.
		pics = getUploadIds();
		content = et_content.getText().toString();
		start_price = et_start_price.getText().toString();
		fixed_price = et_fixed_price.getText().toString();
		trade_way = TextUtil.listToString(trade_ways);
		
		post_price = et_post_price.getText().toString();

		// Checks run in order: content, picture ids, finished uploads, step price, end time,
		// category. The first failure shows a toast and stops. Prices, postage and trade options
		// are not checked.
		if (TextUtils.isEmpty(content)) {
			ActivityUtil.showToast(getActivity(),
					R.string.text_publish_content_hint);
			return;
		}
		if (TextUtils.isEmpty(pics)) {
			ActivityUtil.showToast(getActivity(), R.string.text_upload_hint);
			return;
		}
		if (!checkUploadIds()) {
			ActivityUtil.showToast(getActivity(),
					R.string.text_upload_no_finish);
			return;
		}
		if (TextUtils.isEmpty(step_price)) {
			ActivityUtil.showToast(getActivity(),
					R.string.text_auction_price_step_hint);
			return;
		}
		if (TextUtils.isEmpty(end_time)) {
			ActivityUtil.showToast(getActivity(),
					R.string.text_auction_end_time_hint);
			return;
		}
		if (TextUtils.isEmpty(cid)) {
			ActivityUtil.showToast(getActivity(), R.string.text_auction_cid_hint);
			return;
		}
		// Disabling the button blocks repeat submissions while the task runs; only onError enables
		// it again.
		btn_submit.setEnabled(false);
		btn_submit.setText(R.string.text_saveing);
		// Auctions always go to group "7", which is why the group chooser is hidden.
		gid = "7";
		AddTopicTask addTopicTask = new AddTopicTask(getActivity(),
				R.string.text_saveing, gid, content, pics);
		addTopicTask.setType(3);
		// Location fields are sent only when the draft latitude is greater than zero.
		if (tempTopic.getLat() > 0) {
			addTopicTask.setLat(tempTopic.getLat());
			addTopicTask.setLng(tempTopic.getLng());
			addTopicTask.setProvince(tempTopic.getProvince());
			addTopicTask.setCity(tempTopic.getCity());
			addTopicTask.setAddress(tempTopic.getAddress());
		}
		addTopicTask.setCid(cid);
		addTopicTask.setFixed_price(fixed_price);
		addTopicTask.setTrade_way(trade_way);
		addTopicTask.setTrade_post(trade_post);
		addTopicTask.setPost_price(post_price);
		addTopicTask.setStart_price(start_price);
		addTopicTask.setStep_price(step_price);
		addTopicTask.setEnd_time(end_time);
		addTopicTask.setRound(end_time);
		addTopicTask
				.setOnFinishExecute(new AddTopicTask.ReleaseOnFinishExecute() {
					@Override
					public void onSuccess(CommonResult<Topic> result) {
						// Other screens listening on the event bus receive the new topic under the
						// auction-complete action.
						if (eventBus != null) {
							eventBus.post(new TopicEvent(
									"com.obtenex.app.action.PUBLISH_COMPLETE_AUCTION", result
											.getResultData()));
						}
						// On success the draft is cleared, the host callback gets the photos, and
						// user info is refreshed. The activity is then finished and the detail
						// screen is opened with the new topic's id.
						clearTempTopic();
						if (onAuctionCallBack != null) {
							onAuctionCallBack.onCallBack(choosePhotos);
						}
						LinkHelper.refreshUserInfo(getActivity());
						getActivity().finish();
						LinkHelper.showAuctionDetail(getActivity(),
								result.getResultData().getId(), true);
					}

					@Override
					public void onError() {
						// Only restores the button; no error message is shown here.
						btn_submit.setEnabled(true);
						btn_submit.setText(R.string.text_publish);
					}
				});
		// Runs on CommonAsyncTask's FULL_TASK_EXECUTOR rather than through plain execute().
		addTopicTask.executeOnExecutor(CommonAsyncTask.FULL_TASK_EXECUTOR);
	}

	private void initSortChoose() {
		// A null or empty cache triggers a fetch; the result is stored in the application and then
		// shown, so later opens skip the network.
		if (obteNexApplication.getCategory() == null
				|| obteNexApplication.getCategory().size() <= 0) {
			GetCategoryTask getCategoryTask = new GetCategoryTask(getActivity());
			getCategoryTask
					.setOnCompleteExecute(new GetCategoryTask.GetCategoryOnCompleteExecute() {
						@Override
						public void onComplete(CommonListResult<Category> result) {
							categoryList = result.getResultData();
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

		} else {
			categoryList = obteNexApplication.getCategory();
			initChooseFragment(categoryList);
		}
	}

	@Override
	protected void clearTempTopic() {
		super.clearTempTopic();
		// Prices go back to "0" and both spinners to their first entry. Unchecking the checkboxes
		// fires the shared listener, which removes their labels from trade_ways.
		et_start_price.setText("0");
		et_fixed_price.setText("0");
		sp_step_price.setSelection(0);
		sp_end_time.setSelection(0);
		et_post_price.setText("");
		rb_trade_post_1.setChecked(false);
		rb_trade_post_2.setChecked(false);
		cb_trade_way_1.setChecked(false);
		cb_trade_way_2.setChecked(false);
		cb_trade_way_3.setChecked(false);
	}

	@Override
	protected void onInitTempTopic() {
		super.onInitTempTopic();
		if (tempTopic != null) {
			// Concatenating with "" turns the stored number into text, so 0 is shown as "0".
			if (!TextUtils.isEmpty(tempTopic.getStart_price() + "")) {
				et_start_price.setText(tempTopic.getStart_price() + "");
			}
			if (!TextUtils.isEmpty(tempTopic.getFixed_price() + "")) {
				et_fixed_price.setText(tempTopic.getFixed_price() + "");
			}
			if (!TextUtils.isEmpty(tempTopic.getTrade_post())) {
				if (tempTopic.getTrade_post().equals(
						rb_trade_post_1.getText().toString())) {
					rb_trade_post_1.setChecked(true);
				}
				if (tempTopic.getTrade_post().equals(
						rb_trade_post_2.getText().toString())) {
					rb_trade_post_2.setChecked(true);
				}
			}
			if (!TextUtils.isEmpty(tempTopic.getTrade_way())) {
				// Replaces trade_ways with the list parsed from the draft. A checkbox is ticked
				// for each label in it that matches that checkbox's text.
				trade_ways = TextUtil.StringToList(tempTopic.getTrade_way());
				if(trade_ways!=null){
					if (trade_ways.contains(cb_trade_way_1.getText().toString())) {
						cb_trade_way_1.setChecked(true);
					}
					if (trade_ways.contains(cb_trade_way_2.getText().toString())) {
						cb_trade_way_2.setChecked(true);
					}
					if (trade_ways.contains(cb_trade_way_3.getText().toString())) {
						cb_trade_way_3.setChecked(true);
					}
				}
			}
			if (!TextUtils.isEmpty(tempTopic.getPost_price())) {
				et_post_price.setText(tempTopic.getPost_price() + "");
			}
			// trade_post is copied from the draft as is, so the submitted value matches the
			// restored radio button.
			trade_post = tempTopic.getTrade_post();
			// The spinner positions restore the indexes that onSetTempTopic stored from
			// getSelectedItemPosition.
			sp_step_price.setSelection(tempTopic.getPrice_extent_val());
			sp_end_time.setSelection(tempTopic.getTime_step_val());
		}
	}

	@Override
	protected void onSetTempTopic() {
		super.onSetTempTopic();
		tempTopic.setType(3);
		// Non-empty price text must parse as an int before it is stored in the draft.
		start_price = et_start_price.getText().toString();
		fixed_price = et_fixed_price.getText().toString();
		post_price = et_post_price.getText().toString();
		if (!TextUtils.isEmpty(start_price)) {
			tempTopic.setStart_price(Integer.parseInt(start_price));
		}
		if (!TextUtils.isEmpty(fixed_price)) {
			tempTopic.setFixed_price(Integer.parseInt(fixed_price));
		}
		int price_step_val = sp_step_price.getSelectedItemPosition();
		int time_step_val = sp_end_time.getSelectedItemPosition();
		// No selection (-1) is not written back, so the draft keeps whatever it held before.
		if (price_step_val >= 0) {
			tempTopic.setPrice_extent_val(price_step_val);
		}
		if (time_step_val >= 0) {
			tempTopic.setTime_step_val(time_step_val);
		}
		if (!TextUtils.isEmpty(trade_post)) {
			tempTopic.setTrade_post(trade_post);
		}
		// trade_way is rebuilt from the current list so the draft reflects the checkboxes as they
		// are now.
		trade_way = TextUtil.listToString(trade_ways);
		if (!TextUtils.isEmpty(trade_way)) {
			tempTopic.setTrade_way(trade_way);
		}

	}

	/**
	 * Creates the dialog with no arguments; callers attach the callback through
	 * setOnAuctionCallBack.
	 */
	public static AddAuctionFragment newInstance() {
		AddAuctionFragment f = new AddAuctionFragment();
		return f;
	}

}
