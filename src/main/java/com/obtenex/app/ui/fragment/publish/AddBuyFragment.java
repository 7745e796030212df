/*
 * A two-step publishing dialog for an auction topic. Step one takes content, photos, start price,
 * step price, round, postage and trade way; saveTopicFirst checks them and switches to step two.
 * Step two takes a grade limit and points to spend, and asks the server for a ranking whenever the
 * points text changes. Final submit sends everything through AddTopicTask. The submit and back
 * handlers are swapped as the steps change, and isLastStep records which step is shown. Draft
 * values are written to the inherited tempTopic by onSetTempTopic and restored by onInitTempTopic.
 */
package com.obtenex.app.ui.fragment.publish;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.core.bean.common.CommonResult;
import com.android.core.photoselector.model.PhotoModel;
import com.android.core.util.ActivityUtil;
import com.obtenex.app.R;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.task.AddTopicTask;
import com.obtenex.app.task.GetAuctionRankingTask;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.LinkHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends AddTopicFragment and relies on its inherited state (btn_submit, btn_back, et_content,
 * pics, content, tempTopic, eventBus), so the parent's initFragment must run before this class
 * uses those fields.
 */
public class AddBuyFragment extends AddTopicFragment {
	protected AddBuyOnCallBack onAuctionCallBack;
	private View first_view, second_view, price_start_view;
	private TextView tv_explain, text_auction_point, text_auction_ranking;
	private EditText et_use_point;
	private Spinner sp_step_price, sp_round,sp_grade_limit;
	private EditText et_start_price, et_fixed_price, et_post_price;
	private ArrayAdapter startPriceAdapter, stepPriceAdapter, endTimeAdapter,gradeAdapter;
	private RadioGroup rg_trade_post, rg_trade_way;
	private RadioButton rb_trade_post_1, rb_trade_post_2, rb_trade_way_1,
			rb_trade_way_2;

	/**
	 * These values are filled from the controls, by spinner and radio listeners or when a step is
	 * submitted, and stay null until then; the validation in saveTopicFirst depends on that.
	 */
	protected String start_price;
	protected String step_price;
	protected String round;
	protected String fixed_price;
	protected String trade_post;
	protected String post_price;
	protected String trade_way;
	protected String grade_limit;
	protected String use_point;
	protected List<String> trade_ways;
	/**
	 * Offset taken from the application in initFragment and used only to drop rounds that have
	 * already passed.
	 */
	private long timeDiff = 0L;
	/**
	 * True while step two is shown; the back button reads it to choose between stepping back and
	 * closing the activity.
	 */
	private boolean isLastStep = false;
	/**
	 * Replaced in initFragment by the filtered array, so the round spinner's listener indexes the
	 * same array the adapter shows.
	 */
	private String[] roundItems = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(0, R.style.AddDialog);
		thisInstance = this;
		// Passed to AddTopicTask.setType in saveTopic after an earlier setType(3).
		type = 6;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views must be found in initFragment before initData and setListener touch them.
		View view = createView(inflater, container, savedInstanceState);
		initFragment(view);
		initData();
		setListener();
		return view;
	}

	public AddBuyOnCallBack getOnAuctionCallBack() {
		return onAuctionCallBack;
	}

	public void setOnAuctionCallBack(AddBuyOnCallBack onAuctionCallBack) {
		this.onAuctionCallBack = onAuctionCallBack;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_publish_buy, null);
	}

	/**
	 * 初始化视图控件
	 */
	@Override
	protected void initFragment(View view) {
		super.initFragment(view);
		// Must be read before the round list below is filtered, because isAvailableRound uses it.
		timeDiff = obteNexApplication.getTimeDiff();

		first_view = view.findViewById(R.id.first_view);
		second_view = view.findViewById(R.id.second_view);
		tv_explain = (TextView) view.findViewById(R.id.tv_explain);

		et_start_price = (EditText) view.findViewById(R.id.et_start_price);
		et_fixed_price = (EditText) view.findViewById(R.id.et_fixed_price);
		sp_step_price = (Spinner) view.findViewById(R.id.sp_step_price);
		et_post_price = (EditText) view.findViewById(R.id.et_post_price);
		sp_round = (Spinner) view.findViewById(R.id.sp_round);
		price_start_view = view.findViewById(R.id.price_start_view);
		// 是否有运费
		rg_trade_post = (RadioGroup) view.findViewById(R.id.rg_trade_post);
		rb_trade_post_1 = (RadioButton) view.findViewById(R.id.rb_trade_post_1);
		rb_trade_post_2 = (RadioButton) view.findViewById(R.id.rb_trade_post_2);
		// 面交还是邮寄
		rg_trade_way = (RadioGroup) view.findViewById(R.id.rg_trade_way);
		rb_trade_way_1 = (RadioButton) view.findViewById(R.id.rb_trade_way_1);
		rb_trade_way_2 = (RadioButton) view.findViewById(R.id.rb_trade_way_2);
		//限制等级
		sp_grade_limit=(Spinner)view.findViewById(R.id.sp_grade_limit);
		et_use_point = (EditText) view.findViewById(R.id.et_use_point);

		// Display texts and values are parallel arrays: the selected position picks the value at
		// the same index, so both must have equal length.
		String[] stepPriceItems = getResources().getStringArray(
				R.array.choose_price_step_text);
		final String[] stepPriceVals = getResources().getStringArray(
				R.array.choose_price_step_val);
		stepPriceAdapter = new ArrayAdapter(getActivity(),
				R.layout.item_spinner, stepPriceItems);
		stepPriceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_step_price.setAdapter(stepPriceAdapter);
		sp_step_price
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Stores the value entry, not the label the user sees.
						step_price = stepPriceVals[position];
					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		roundItems = getResources().getStringArray(
				R.array.choose_auction_round_val);
		List<String> availableRoundItems = new ArrayList<String>();

		// Keeps only non-empty rounds whose distance time is still positive, so rounds already
		// past are never offered.
		for (int i = 0; i < roundItems.length; i++) {
			if (isAvailableRound(roundItems[i])) {
				availableRoundItems.add(roundItems[i]);
			}
		}
		// Reassigning the field keeps the listener's index in step with the filtered adapter; with
		// the unfiltered array a position would name the wrong round.
		roundItems = availableRoundItems.toArray(new String[availableRoundItems
				.size()]);

		endTimeAdapter = new ArrayAdapter(getActivity(), R.layout.item_spinner,
				roundItems);
		endTimeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_round.setAdapter(endTimeAdapter);
		sp_round.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				round = roundItems[position];
			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		//限制等级
		final String[] gradeItems = getResources().getStringArray(
				R.array.user_grade);
		gradeAdapter= new ArrayAdapter(getActivity(),
				R.layout.item_spinner, gradeItems);
		gradeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_grade_limit.setAdapter(gradeAdapter);
		sp_grade_limit
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id) {
						grade_limit = gradeItems[position];
						// Strips the letter L from the label, so an item "L3" is stored as "3".
						grade_limit=grade_limit.replace("L","");
					}

					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		text_auction_point = (TextView) view
				.findViewById(R.id.text_auction_point);
		text_auction_ranking = (TextView) view
				.findViewById(R.id.text_auction_ranking);

		// The dialog always opens on step one, so the button reads next.
		btn_submit.setText(R.string.text_next);

		// Each change to the points text, including text set while restoring a draft, sends a new
		// ranking request.
		et_use_point.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				getAuctionRanking();
			}
		});
	}

	/**
	 * Empty strings are rejected first; otherwise the round is available only when its distance
	 * time is greater than zero.
	 */
	private boolean isAvailableRound(String round) {
		if (TextUtils.isEmpty(round)) {
			return false;
		}
		long distanceTime = CommonUtil.getDistanceTime(round, timeDiff);
		return distanceTime > 0;
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		trade_ways = new ArrayList<String>();
		super.initData();
	}

	@Override
	protected void setListener() {
		super.setListener();
		// On step two, back returns to step one and restores its submit handler; on step one it
		// closes the hosting activity.
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLastStep) {
					btn_submit.setText(R.string.text_next);
					second_view.setVisibility(View.GONE);
					first_view.setVisibility(View.VISIBLE);
					isLastStep = false;
					// Needed because saveTopicFirst replaced the submit handler with the step-two
					// one; without this, next would submit the topic directly.
					btn_submit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							saveTopicFirst();
						}
					});
				} else {
					getActivity().finish();
				}
			}
		});

		// Runs on both focus gain and loss, because the focus flag is ignored.
		et_start_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				et_start_price.selectAll();
			}
		});

		et_fixed_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				et_fixed_price.selectAll();
			}
		});

		// 状态改变时获得当前状态。
		rg_trade_post.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// trade_post holds the button's display text, which later validation and draft
				// restore compare against; the second option shows the postage price field.
				if (checkedId == rb_trade_post_1.getId()) {
					trade_post = rb_trade_post_1.getText().toString();
					et_post_price.setVisibility(View.GONE);
				} else if (checkedId == rb_trade_post_2.getId()) {
					trade_post = rb_trade_post_2.getText().toString();
					et_post_price.setVisibility(View.VISIBLE);
				}
			}
		});

		// 状态改变时获得当前状态。
		rg_trade_way.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == rb_trade_way_1.getId()) {
					trade_way = rb_trade_way_1.getText().toString();
				} else if (checkedId == rb_trade_way_2.getId()) {
					trade_way = rb_trade_way_2.getText().toString();
				}
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveTopicFirst();
			}
		});
	}

	/**
	 * Reads the fields, then checks them in order and shows a toast for the first one that fails;
	 * only when all pass does the dialog move to step two.
	 */
	private void saveTopicFirst() {
		pics = getUploadIds();
		content = et_content.getText().toString();
		start_price = et_start_price.getText().toString();
		fixed_price = et_fixed_price.getText().toString();
		post_price = et_post_price.getText().toString();
		if (TextUtils.isEmpty(content)) {
			ActivityUtil.showToast(getActivity(),
					R.string.text_publish_content_hint);
		} else if (TextUtils.isEmpty(pics)) {
			ActivityUtil.showToast(getActivity(), R.string.text_upload_hint);
		} else if (!checkUploadIds()) {
			ActivityUtil.showToast(getActivity(), R.string.text_upload_no_finish);
		} else if (TextUtils.isEmpty(start_price)) {
			ActivityUtil.showToast(getActivity(),
					R.string.text_auction_price_start_hint);
		} else if (TextUtils.isEmpty(step_price)) {
			ActivityUtil.showToast(getActivity(),
					R.string.text_auction_price_step_hint);
		} else if (TextUtils.isEmpty(round)) {
			ActivityUtil.showToast(getActivity(),
					R.string.text_auction_round_hint);
		} else if (TextUtils.isEmpty(trade_post)) {
			ActivityUtil.showToast(getActivity(),
					R.string.text_trade_post_hint);
		} else if (TextUtils.isEmpty(trade_way)) {
			ActivityUtil.showToast(getActivity(), R.string.text_trade_way_hint);
		} else if (!TextUtils.isEmpty(trade_post)
				&& trade_post.equals(getActivity().getResources().getString(
						R.string.text_post_type_2))
				&& TextUtils.isEmpty(post_price)) {
			ActivityUtil.showToast(getActivity(),
					R.string.text_trade_post_price_hint);
		} else {

			// Switches to step two and fills in the point and ranking labels.
			btn_submit.setText(R.string.text_complete);
			second_view.setVisibility(View.VISIBLE);
			first_view.setVisibility(View.GONE);
			isLastStep = true;
			initAuctionRanking();
			// Step-two handler: grade limit and points must both be non-empty before saveTopic
			// runs.
			btn_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					use_point = et_use_point.getText().toString();
					if(TextUtils.isEmpty(grade_limit)){
						ActivityUtil.showToast(getActivity(),
								R.string.text_auction_grade_limit_hint);
					}else if (TextUtils.isEmpty(use_point)) {
						ActivityUtil.showToast(getActivity(),
								R.string.text_auction_use_point_hint);
					} else {
						saveTopic();
					}
				}
			});
		}
	}

	/**
	 * With no logged-in user both labels keep their layout text; otherwise the user's integral is
	 * shown and the ranking starts at "0".
	 */
	private void initAuctionRanking() {
		if (obteNexApplication.getLoginUser() != null) {
			text_auction_point.setText(getActivity()
					.getResources()
					.getString(R.string.text_auction_point,
							obteNexApplication.getLoginUser().getIntegral()));
			text_auction_ranking.setText(getActivity().getResources()
					.getString(R.string.text_auction_ranking, "0"));
		}
	}

	/**
	 * Sends the current round and the points text; the result data string is shown as the ranking.
	 */
	private void getAuctionRanking() {
		use_point = et_use_point.getText().toString();
		GetAuctionRankingTask getAuctionRanking = new GetAuctionRankingTask(
				getActivity(), round, use_point);
		getAuctionRanking
				.setOnListener(new GetAuctionRankingTask.GetAuctionRankingOnListener() {
					@Override
					public void onFinish(CommonResult<String> cs) {
						text_auction_ranking.setText(getActivity()
								.getResources().getString(
										R.string.text_auction_ranking,
										cs.getResultData()));
					}
				});
		getAuctionRanking.execute();
	}

	private void saveTopic() {
		// Disabling the button keeps repeated taps from sending the topic twice while the task
		// runs.
		btn_submit.setEnabled(false);
		btn_submit.setText(R.string.text_saveing);
		AddTopicTask addTopicTask = new AddTopicTask(getActivity(),
				R.string.text_saveing, gid, content, pics);
		addTopicTask.setType(3);
		// Location is attached only when the draft has a positive latitude and the location switch
		// is on.
		if (tempTopic.getLat() > 0 && switch_location.isChecked()) {
			addTopicTask.setLat(tempTopic.getLat());
			addTopicTask.setLng(tempTopic.getLng());
			addTopicTask.setProvince(tempTopic.getProvince());
			addTopicTask.setCity(tempTopic.getCity());
			addTopicTask.setAddress(tempTopic.getAddress());
		}
		addTopicTask.setFixed_price(fixed_price);
		addTopicTask.setTrade_post(trade_post);
		addTopicTask.setTrade_way(trade_way);
		addTopicTask.setType(type);
		addTopicTask.setStart_price(start_price);
		addTopicTask.setStep_price(step_price);
		addTopicTask.setRound(round);
		addTopicTask.setPost_price(post_price);
		addTopicTask.setLimit_grade(grade_limit);
		addTopicTask.setUsedpoint(use_point);
		addTopicTask
				.setOnFinishExecute(new AddTopicTask.ReleaseOnFinishExecute() {
					// On success: posts a TopicEvent with the created topic, clears the draft,
					// hands the chosen photos to the callback, refreshes user info, then closes
					// the dialog.
					@Override
					public void onSuccess(CommonResult<Topic> cs) {
						if (eventBus != null) {
							TopicEvent topicEvent = new TopicEvent(
									"com.obtenex.app.action.PUBLISH_COMPLETE_BUY");
							topicEvent.setTopic(cs.getResultData());
							eventBus.post(topicEvent);
						}
						clearTempTopic();
						if (onAuctionCallBack != null) {
							onAuctionCallBack.onCallBack(choosePhotos);
						}
						LinkHelper.refreshUserInfo(getActivity());
						dismissAllowingStateLoss();
					}

					@Override
					public void onError() {
						// On failure the button is enabled again with its step-two label, so the
						// user can retry.
						btn_submit.setEnabled(true);
						btn_submit.setText(R.string.text_complete);
					}
				});
		addTopicTask.execute();
	}

	/**
	 * 清除临时内容
	 */
	@Override
	protected void clearTempTopic() {
		super.clearTempTopic();
		et_start_price.setText("0");
		et_fixed_price.setText("0");
		et_post_price.setText("0");
		sp_step_price.setSelection(0);
		sp_round.setSelection(0);
		rb_trade_post_1.setChecked(false);
		rb_trade_post_2.setChecked(false);
		rb_trade_way_1.setChecked(false);
		rb_trade_way_2.setChecked(false);
	}

	/**
	 * 初始化临时内容
	 */
	@Override
	protected void onInitTempTopic() {
		super.onInitTempTopic();
		if (tempTopic != null) {
			// Concatenating with "" gives a non-empty string, so the stored prices are written to
			// the fields even when they are zero.
			if (!TextUtils.isEmpty("" + tempTopic.getStart_price())) {
				et_start_price.setText("" + tempTopic.getStart_price());
			}
			if (!TextUtils.isEmpty("" + tempTopic.getFixed_price())) {
				et_fixed_price.setText("" + tempTopic.getFixed_price());
			}
			if (!TextUtils.isEmpty(tempTopic.getTrade_post())) {
				// Matching is done on button text, the same form the radio listener stores.
				if (tempTopic.getTrade_post().equals(
						rb_trade_post_1.getText().toString())) {
					rb_trade_post_1.setChecked(true);
					et_post_price.setVisibility(View.GONE);
				}
				if (tempTopic.getTrade_post().equals(
						rb_trade_post_2.getText().toString())) {
					rb_trade_post_2.setChecked(true);
					et_post_price.setVisibility(View.VISIBLE);
					et_post_price.setText(""+tempTopic.getPost_price());
				}
			}
			if (!TextUtils.isEmpty(tempTopic.getTrade_way())) {
				if (tempTopic.getTrade_way().equals(
						rb_trade_way_1.getText().toString())) {
					rb_trade_way_1.setChecked(true);
				}
				if (tempTopic.getTrade_way().equals(
						rb_trade_way_2.getText().toString())) {
					rb_trade_way_2.setChecked(true);
				}
			}
			// Copied straight from the draft so validation sees it even if no radio button text
			// matched.
			trade_post = tempTopic.getTrade_post();
			sp_step_price.setSelection(tempTopic.getPrice_extent_val());
			sp_round.setSelection(tempTopic.getRound());
			// Spinner positions are restored from the draft; the position stored for sp_round
			// indexes the current filtered list.
			sp_grade_limit.setSelection(tempTopic.getLimit_grade());
			// Points are restored only when positive, and setting the text triggers a ranking
			// request.
			if (tempTopic.getUsedpoint() > 0) {
				et_use_point.setText(""+tempTopic.getUsedpoint());
			}
		}
	}

	/**
	 * 设置临时内容
	 */
	@Override
	protected void onSetTempTopic() {
		super.onSetTempTopic();
		// start_price is set only by saveTopicFirst, so a draft saved before step one was
		// submitted keeps its stored start price; parseInt throws on non-numeric text.
		if (!TextUtils.isEmpty(start_price)) {
			tempTopic.setStart_price(Integer.parseInt(start_price));
		}
		int price_step_val = sp_step_price.getSelectedItemPosition();
		// Both values are spinner positions, not values. For sp_round the position indexes the
		// filtered list, so the same position can name a different round once earlier rounds
		// expire. A spinner with no selection is not stored, so the value saved earlier is kept.
		int round_val = sp_round.getSelectedItemPosition();
		if (price_step_val >= 0) {
			tempTopic.setPrice_extent_val(price_step_val);
		}
		if (round_val >= 0) {
			tempTopic.setRound(round_val);
		}
	}

	/**
	 * Factory with no arguments; callers set the callback separately.
	 */
	public static AddBuyFragment newInstance() {
		AddBuyFragment f = new AddBuyFragment();
		return f;
	}

	/**
	 * 回调事件加载
	 * 
	 */
	public interface AddBuyOnCallBack {
		/**
		 * Receives the parent's selected photos after a successful publish.
		 */
		void onCallBack(List<PhotoModel> choosePhotos);
	}

}
