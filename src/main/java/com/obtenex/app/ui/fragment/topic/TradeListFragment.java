/*
 * Runs a trade listing screen: it loads pages of trade topics with the current filters and shows
 * them either as a list or as a two-column grid, with an empty-state view when nothing comes back.
 * The area, category, price-sort and filter-popup controls each write into shared filter fields
 * (city_id, pid, cid, sortord, keyword, price range and the two switch flags) and then call
 * refreshTopicData, which builds a GetTradeListTask from whatever those fields hold at that
 * moment. The task's callbacks fill the grid adapter and then resetNoDataView decides which view
 * is visible. A map location callback can add a "current city" entry to the area list. Both the
 * event-bus subscription and the location updates are released in onDestroy.
 */
package com.obtenex.app.ui.fragment.topic;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.core.bean.common.CommonListResult;
import com.android.core.fragment.BaseListFragment;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.ActivityUtil;
import com.android.core.util.HtmlUtil;
import com.android.core.util.RefreshInfo;
import com.android.core.util.ViewUtil;
import com.android.core.view.ListFooterView;
import com.android.core.view.Switch;
import com.android.core.view.popupfilter.PopupButton;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.AreaInfo;
import com.obtenex.app.bean.Category;
import com.obtenex.app.bean.FragmentBackPage;
import com.obtenex.app.bean.Group;
import com.obtenex.app.bean.SearchWord;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.task.GetAreaTask;
import com.obtenex.app.task.GetCategoryTask;
import com.obtenex.app.task.GetTradeListTask;
import com.obtenex.app.ui.adapter.TopicGridAdapter;
import com.obtenex.app.ui.adapter.TradeListAdapter;
import com.obtenex.app.ui.adapter.popup.AreaPopupAdapter;
import com.obtenex.app.ui.adapter.popup.CategoryPopupAdapter;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.util.LoadUtils;
import com.dorvavia.util.LogUtils;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshGridView;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易专区
 *
 */
public class TradeListFragment extends BaseListFragment implements
		AMapLocationListener{

	/**
	 * True only when the last load returned at least one topic; resetNoDataView reads it to choose
	 * between the data views and the empty-state layout.
	 */
	protected boolean isTopicData = false;
	/**
	 * Display mode: false shows the list view and true shows the grid; it starts false to match
	 * iv_list being selected in initFragment.
	 */
	protected boolean isGridView = false;

	private EventBus eventBus;
	protected TradeListAdapter topicAdapter;
	protected TopicGridAdapter topicGridAdapter;
	/**
	 * Paging state for the list view, passed to GetTradeListTask; its refresh flag tells the
	 * callbacks whether the load was a first page or a load-more.
	 */
	protected RefreshInfo refreshInfo;
	/**
	 * Separate paging state for the grid, so the grid and the list keep their own page positions
	 * while both are fed from the same request.
	 */
	protected RefreshInfo refreshInfoGrid;

	/**
	 * Key under which search history is stored and grouped; it is set in initData before the first
	 * load.
	 */
	protected String searchType = "";

	protected PullToRefreshListView topic_listview;
	protected PullToRefreshGridView topic_gridview;

	protected View nologin_layout, nodata_layout, loading_layout;
	protected ImageView iv_back, search_del, iv_publish, iv_list;
	protected EditText et_keyword;
	protected ProgressBar search_progress;
	private View view_price_sort, top_filter, icon_top;
	private TextView tv_price_sort, tv_nodata_remark, tv_nodata_title;
	private ImageView iv_icon;
	protected ListFooterView footerView;

	private PopupButton popbtn_area, popbtn_sort, popbtn_filter;
	private List<Category> categoryList, childCategoryList;
	private List<AreaInfo> areaList;

	private LayoutInflater inflater;

	private PopupWindow popupWindow;

	/**
	 * Label of the synthetic first entry that is added to both the area and category lists; the
	 * area click handler compares names against it to detect that entry.
	 */
	private String btn_all_text = "全部";
	/**
	 * Marker text: the province click handler treats any entry whose name contains this text as
	 * the location-based city entry and strips it out before showing the name on the button.
	 */
	private String btn_location_text = "(当前城市)";

	/** 交易筛选 */
	protected String start_price, end_price;
	/**
	 * Switch flags sent with each request as "1" or "0"; they stay null until the user first
	 * toggles a switch, and null is then what gets sent.
	 */
	protected String is_unsale, is_certify;
	protected List<String> trade_tags;

	// 分类一级列表
	private CategoryPopupAdapter parentAdapter;
	// 分类二级列表
	private CategoryPopupAdapter childAdapter;
	// 一级城市
	private AreaPopupAdapter provinceAdapter;
	// 二级城市
	private AreaPopupAdapter cityAdapter;

	// 当前城市id
	private String city_id;

	// 位置信息
	private LocationManagerProxy mLocationManagerProxy;
	/**
	 * Read from the "group" fragment argument when arguments are present; it is null otherwise.
	 */
	protected Group curGroup;

	private ObteNexApplication sApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers with EventBus here so that onEvent receives TopicEvent posts for the
		// fragment's whole life; onDestroy does the matching unregister.
		super.onCreate(savedInstanceState);
		eventBus = EventBus.getDefault();
		eventBus.register(this);
		sApplication = (ObteNexApplication) getActivity().getApplication();
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with a null parent, so the root's layout params from the XML are not applied
		// against the container.
		return inflater.inflate(R.layout.trade_listview, null);
	}

	@Override
	protected void initFragment(View view) {
		if (getArguments() != null) {
			curGroup = (Group) getArguments().getSerializable("group");
		}

		// Runs before the other view lookups; it also starts the area and category data loads and
		// the location request, so those callbacks can arrive later at any time.
		initFilter(view);
		search_del = (ImageView) view.findViewById(R.id.search_del);
		et_keyword = (EditText) view.findViewById(R.id.et_keyword);
		search_progress = (ProgressBar) view.findViewById(R.id.search_progress);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		iv_publish = (ImageView) view.findViewById(R.id.iv_publish);
		iv_list = (ImageView) view.findViewById(R.id.iv_list);
		top_filter = view.findViewById(R.id.top_filter);
		icon_top = view.findViewById(R.id.icon_top);
		topic_listview = (PullToRefreshListView) view
				.findViewById(R.id.topic_listview);
		topic_gridview = (PullToRefreshGridView) view
				.findViewById(R.id.topic_gridview);
		nologin_layout = view.findViewById(R.id.nologin_layout);
		nodata_layout = view.findViewById(R.id.nodata_layout);
		loading_layout = view.findViewById(R.id.loading_layout);
		// Only the loading layout is visible at first; resetNoDataView swaps it for the data view
		// or the empty-state layout after the first request finishes or fails.
		loading_layout.setVisibility(View.VISIBLE);
		topic_gridview.setVisibility(View.GONE);
		topic_listview.setVisibility(View.GONE);
		iv_icon = (ImageView) view.findViewById(R.id.iv_nodata_icon);
		tv_nodata_title = (TextView) view.findViewById(R.id.tv_nodata_title);
		tv_nodata_remark = (TextView) view.findViewById(R.id.tv_nodata_remark);
		// BOTH enables pull-down, which reloads from the first page, and pull-up, which loads the
		// next page; setListener wires these to refreshTopicData(true) and
		// refreshTopicData(false).
		topic_listview.setMode(PullToRefreshBase.Mode.BOTH);
		topic_gridview.setMode(PullToRefreshBase.Mode.BOTH);
		// A selected icon means list mode, matching isGridView being false.
		iv_list.setSelected(true);

		refreshInfo = new RefreshInfo();
		refreshInfo.setAvgpage(RefreshInfo.PAGE_SIZE);
		footerView = new ListFooterView(thisInstance);

		topicAdapter = new TradeListAdapter(thisInstance);
		topic_listview.setAdapter(topicAdapter);

		refreshInfoGrid = new RefreshInfo();
		refreshInfoGrid.setAvgpage(RefreshInfo.PAGE_SIZE);
		// The grid uses two columns; the scroll handler in setListener uses a fixed count of
		// visible items rather than rows.
		topic_gridview.getRefreshableView().setNumColumns(2);

		topicGridAdapter = new TopicGridAdapter(thisInstance);
		topic_gridview.setAdapter(topicGridAdapter);
	}

	/**
	 * 初始化筛选区域
	 * 
	 * @param v
	 *            void
	 */
	private void initFilter(View v) {
		// Builds the four filter controls; the inflater kept here is reused by the area and
		// category popups.
		inflater = LayoutInflater.from(thisInstance);
		popbtn_area = (PopupButton) v.findViewById(R.id.popbtn_area);
		popbtn_sort = (PopupButton) v.findViewById(R.id.popbtn_sort);
		popbtn_filter = (PopupButton) v.findViewById(R.id.popbtn_filter);
		tv_price_sort = (TextView) v.findViewById(R.id.tv_price_sort);
		view_price_sort = v.findViewById(R.id.view_price_sort);
		initAreaFilter();
		initSortFilter();
		initPriceFilter();
		initTagFilter();
	}

	/***
	 * 初始化价格筛选
	 * 
	 * 
	 * void
	 */
	private void initPriceFilter() {
		view_price_sort.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "search_trade_price");
				// Cycles the price sort on each tap, 0 → 3 → 4 → 0. Any other value, such as one
				// left by another sort, drops back to 0. For example, from 3 a tap gives 4, which
				// shows the down arrow in blue.
				if (sortord == 0)
					sortord = 3;
				else if (sortord == 3)
					sortord = 4;
				else if (sortord == 4)
					sortord = 0;
				else
					sortord = 0;
				if (sortord == 3) {
					tv_price_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.ic_price_sort_up, 0);
					tv_price_sort.setTextColor(getResources().getColor(
							R.color.blue_normal));
				} else if (sortord == 4) {
					tv_price_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.ic_price_sort_down, 0);
					tv_price_sort.setTextColor(getResources().getColor(
							R.color.blue_normal));
				} else {
					tv_price_sort.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.ic_price_sort_normal, 0);
					tv_price_sort.setTextColor(getResources().getColor(
							R.color.deep_black));
				}
				// A new sort order always reloads from the first page.
				refreshTopicData(true);
			}
		});
	}

	private void initAreaFilter() {
		View areaFilterView = inflater.inflate(R.layout.filter_popup_two, null);
		ListView provinceListView = (ListView) areaFilterView
				.findViewById(R.id.parent_lv);
		final ListView cityListView = (ListView) areaFilterView
				.findViewById(R.id.child_lv);
		provinceAdapter = new AreaPopupAdapter(thisInstance, R.layout.popup_item,
				R.drawable.filter_normal, R.drawable.filter_press2);
		cityAdapter = new AreaPopupAdapter(thisInstance, R.layout.popup_item,
				R.drawable.filter_press2, R.drawable.filter_press);
		// Highlights row 0, the "all" entry, before any data has arrived.
		provinceAdapter.setPressPostion(0);
		provinceListView.setAdapter(provinceAdapter);
		cityListView.setAdapter(cityAdapter);

		provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(getActivity(), "search_trade_area");
				AreaInfo areaInfo = provinceAdapter.getItem(position);
				// The "all" entry clears the area id and also clears pid and cid, so the category
				// filter is reset at the same time; the city column is emptied and the list
				// reloads.
				if (areaInfo.getArea_name().equals(btn_all_text)) {
					pid = "";
					cid = "";
					city_id = "";
					provinceAdapter.setPressPostion(position);
					provinceAdapter.notifyDataSetChanged();
					initAllCity(areaList);
					popbtn_area.setText(provinceAdapter.getItem(position)
							.getArea_name());
					popbtn_area.hidePopup();
					refreshTopicData(true);
				} else if (areaInfo.getArea_name().contains(btn_location_text)) {
					MobclickAgent.onEvent(getActivity(), "search_trade_location");
					String location_text = provinceAdapter.getItem(position)
							.getArea_name();
					location_text = location_text.replace(btn_location_text, "");
					popbtn_area.setText(HtmlUtil.filterHtml(location_text));
					popbtn_area.hidePopup();
					city_id = provinceAdapter.getItem(position).getArea_id();
					refreshTopicData(true);
					popbtn_area.hidePopup();
				} else {
					// A plain province only fills the city column with its children and clears the
					// city highlight. No request is made until a city is picked.
					provinceAdapter.setPressPostion(position);
					provinceAdapter.notifyDataSetChanged();
					cityAdapter.clear();
					cityAdapter.addAll(provinceAdapter.getItem(position)
							.getChild());
					cityAdapter.notifyDataSetChanged();
					cityAdapter.setPressPostion(-1);
					cityListView.setSelection(0);
				}
			}
		});
		// Picking a city sets city_id, labels the button with the city name, closes the popup and
		// reloads from page one.
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cityAdapter.setPressPostion(position);
				cityAdapter.notifyDataSetChanged();
				popbtn_area.setText(cityAdapter.getItem(position)
						.getArea_name());
				popbtn_area.hidePopup();
				city_id = cityAdapter.getItem(position).getArea_id();
				refreshTopicData(true);
			}
		});
		popbtn_area.setPopupView(areaFilterView, 0);
		// Area data is loaded before location is requested; onLocationChanged does nothing to the
		// list while areaList is still null.
		initAreaData();
		initLocation();
	}

	private void initAreaData() {
		// Uses the list cached on the application object when it is non-empty; otherwise it
		// fetches the areas and caches the result.
		if (sApplication.getAreas() != null
				&& sApplication.getAreas().size() > 0) {
			areaList = sApplication.getAreas();
			areaList.add(0, new AreaInfo("", btn_all_text, ""));
			provinceAdapter.addAll(areaList);
			provinceAdapter.notifyDataSetChanged();
			initAllCity(areaList);
		} else {
			GetAreaTask getAreaTask = new GetAreaTask(thisInstance, 1);
			getAreaTask
					.setOnCompleteExecute(new GetAreaTask.GetAreaTaskOnCompleteExecute() {
						@Override
						public void onFail() {
							ActivityUtil.showToast(thisInstance,
									R.string.text_area_nodata);
						}

						@Override
						public void onComplete(List<AreaInfo> list) {
							areaList = list;
							sApplication.setAreas(areaList);
							// The "all" entry is inserted at index 0 after the list has been
							// cached. Because the same list object is stored on the application,
							// the cached list receives it too.
							areaList.add(0, new AreaInfo("", btn_all_text, ""));
							provinceAdapter.addAll(areaList);
							provinceAdapter.notifyDataSetChanged();
							initAllCity(areaList);
						}
					});
			getAreaTask.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
		}
	}

	/**
	 * 初始化全部城市
	 * 
	 * void
	 */
	private void initAllCity(List<AreaInfo> areaList) {
		// Only clears the city column; the list argument is not read.
		cityAdapter.clear();
		cityAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化分类
	 * 
	 * void
	 */
	private void initSortFilter() {
		// Builds the two-column category popup the same way as the area popup: the parent list
		// sets pid and the child list sets cid.
		final View cateFilterView = inflater.inflate(R.layout.filter_popup_two, null);
		final ListView parentListView = (ListView) cateFilterView
				.findViewById(R.id.parent_lv);
		final ListView childListView = (ListView) cateFilterView
				.findViewById(R.id.child_lv);
		parentAdapter = new CategoryPopupAdapter(thisInstance,
				R.layout.popup_item, R.drawable.filter_normal,
				R.drawable.filter_press2);
		childAdapter = new CategoryPopupAdapter(thisInstance,
				R.layout.popup_item, R.drawable.filter_press2,
				R.drawable.filter_press);
		// Row 0 is the "all" category entry with id "0", which the parent click handler checks by
		// position.
		parentAdapter.setPressPostion(0);
		parentListView.setAdapter(parentAdapter);
		childAdapter.setCid(cid);
		childListView.setAdapter(childAdapter);

		parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MobclickAgent.onEvent(getActivity(), "search_trade_sort");
				// Position 0 clears pid and cid and reloads. Other rows record pid and show their
				// children, but do not reload until a child is picked.
				if (position == 0) {
					pid = "";
					cid = "";
					popbtn_sort.setText(parentAdapter.getItem(position).getName());
					parentAdapter.setPressPostion(position);
					initAllSort(categoryList);
					popbtn_sort.hidePopup();
					refreshTopicData(true);
				} else {
					parentAdapter.setPressPostion(position);
					parentAdapter.notifyDataSetChanged();
					childAdapter.clear();
					childAdapter.addAll(parentAdapter.getItem(position)
							.getChild());
					childAdapter.notifyDataSetChanged();
					childAdapter.setPressPostion(-1);
					childListView.setSelection(0);
					pid = parentAdapter.getItem(position).getId();

				}
			}
		});

		// Choosing a child sets cid, labels the button with that child's name, and reloads from
		// page one with both pid and cid.
		childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				childAdapter.setPressPostion(position);
				childAdapter.notifyDataSetChanged();
				popbtn_sort.setText(childAdapter.getItem(position).getName());
				popbtn_sort.hidePopup();
				cid = childAdapter.getItem(position).getId();
				refreshTopicData(true);
			}
		});
		if (sApplication.getCategory() != null
				&& sApplication.getCategory().size() > 0) {
			categoryList = sApplication.getCategory();
			categoryList.add(0, new Category("0", btn_all_text));
			parentAdapter.addAll(categoryList);
			parentAdapter.notifyDataSetChanged();
			initAllSort(categoryList);
			// The popup is attached only after the data is in the adapter, because its height is
			// measured from the filled parent list; the sort button has no popup until categories
			// have loaded.
			popbtn_sort.setPopupView(cateFilterView,
					ViewUtil.setListViewHeight(parentListView));
			setSortChoose();
		} else {
			// On failure only a toast is shown and the sort popup is never attached.
			GetCategoryTask getCategoryTask = new GetCategoryTask(thisInstance);
			getCategoryTask
					.setOnCompleteExecute(new GetCategoryTask.GetCategoryOnCompleteExecute() {
						@Override
						public void onComplete(CommonListResult<Category> cs) {
							categoryList = cs.getResultData();
							sApplication.setCategory(categoryList);
							categoryList.add(0, new Category("0", btn_all_text));
							parentAdapter.addAll(categoryList);
							parentAdapter.notifyDataSetChanged();
							initAllSort(categoryList);
							popbtn_sort.setPopupView(cateFilterView,
									ViewUtil.setListViewHeight(parentListView));
							setSortChoose();
						}

						@Override
						public void onFail() {
							ActivityUtil.showToast(thisInstance,
									R.string.text_cate_nodata);
						}
					});
			getCategoryTask
					.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
		}
	}

	/**
	 * 初始化全部分类
	 * 
	 * void
	 */
	private void initAllSort(List<Category> cateList) {
		childAdapter.clear();
		childAdapter.notifyDataSetChanged();
	}

	private void setSortChoose() {

	}

	private void initTagFilter() {
		// A new empty list is created on every call.
		trade_tags = new ArrayList<String>();

		// The filter popup is built only once; later calls just rewire the button's click
		// listener.
		if (popupWindow == null) {
			View popView = LayoutInflater.from(thisInstance).inflate(
					R.layout.pop_tarde_filter, null);
			LinearLayout layout = new LinearLayout(thisInstance);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			popView.setLayoutParams(params);
			layout.addView(popView);
			// The full-screen wrapper is tinted a translucent black (alpha 60 of 255) behind the
			// form. Tapping the tint dismisses the popup.
			layout.setBackgroundColor(Color.argb(60, 0, 0, 0));
			popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, false);
			popupWindow.setFocusable(true);
			// An empty background drawable together with outside-touchable lets touches outside
			// the popup close it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable(thisInstance
					.getResources(), (Bitmap) null));
			popupWindow.setOutsideTouchable(true);
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			popupWindow.setAnimationStyle(R.style.popup_win);
			TextView btn_cancel = (TextView) popView
					.findViewById(R.id.btn_cancel);
			EditText et_start_price = (EditText) popView
					.findViewById(R.id.start_price);
			EditText et_end_price = (EditText) popView
					.findViewById(R.id.end_price);
			Switch switch_trade_filter_1 = (Switch) popView
					.findViewById(R.id.switch_trade_filter_1);
			Switch switch_trade_filter_2 = (Switch) popView
					.findViewById(R.id.switch_trade_filter_2);
			// Each switch only records "1" or "0" and logs an analytics event when turned on; the
			// values take effect on the next request.
			switch_trade_filter_1
					.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(Switch s1, boolean isChecked) {
							if (isChecked){
								MobclickAgent.onEvent(getActivity(), "filter_un_sale");
								is_unsale = "1";
							} else{
								is_unsale = "0";
							}
						}
					});
			switch_trade_filter_2
					.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(Switch s1, boolean isChecked) {
							if (isChecked){
								MobclickAgent.onEvent(getActivity(), "filter_have_certify");
								is_certify = "1";
							} else{
								is_certify = "0";
							}
						}
					});
			// Only afterTextChanged is used, so start_price always holds the field's latest full
			// text, including an empty string after clearing.
			et_start_price.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					start_price = s.toString();
				}
			});
			et_end_price.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					end_price = s.toString();
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This button confirms the filter. If both prices are set and the start is
					// greater than the end, for example 500 and 100, a toast is shown and the
					// popup stays open. Otherwise the popup closes and the list reloads from page
					// one with the loading layout shown.
					if (!TextUtils.isEmpty(start_price)
							&& !TextUtils.isEmpty(end_price)
							&& Integer.parseInt(start_price) > Integer
									.parseInt(end_price)) {
						ActivityUtil.showToast(thisInstance,
								R.string.text_trade_price_error);
					} else {
						popupWindow.dismiss();
						loading_layout.setVisibility(View.VISIBLE);
						refreshTopicData(true);
					}
				}
			});

			// Every dismissal, whether by confirm, backdrop tap or outside touch, resets the
			// filter button's pressed state.
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					popbtn_filter.setStatus(false);
				}
			});
		}
		popbtn_filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "search_trade_filter");
				// The button toggles the popup, which drops below the top filter bar.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popbtn_filter.setStatus(false);
				} else {
					popupWindow.showAsDropDown(top_filter);
					popbtn_filter.setStatus(true);
				}
			}
		});
	}

	@Override
	protected void initData() {
		// If the keyword is already set at this point, the search box is pre-filled with it before
		// the first load.
		searchType = "apicache_search_topic";
		if (!TextUtils.isEmpty(keyword)) {
			et_keyword.setText(keyword);
		}
		refreshTopicData(true);
	}

	@Override
	protected void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		nodata_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				refreshTopicData(true);
			}
		});
		iv_publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishing requires a logged-in user; without one the login screen is opened
				// instead.
				if (((ObteNexApplication) getActivity().getApplication())
						.getLoginUser() == null) {
					LinkHelper.showUserLogin(getActivity(), 0);
				} else {
					MobclickAgent.onEvent(getActivity(), "trade_publish");
					LinkHelper.showPublishFragment(getActivity(),
							FragmentBackPage.PUBLISH_TRADE);
				}
			}
		});
		search_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing the search text also clears keyword and reloads, so the search stops
				// applying.
				et_keyword.setText("");
				search_del.setVisibility(View.GONE);
				keyword = "";
				refreshTopicData(true);
			}
		});
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the IME search action is handled. An empty keyword shows a hint toast and
				// makes no request.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keyword = et_keyword.getText().toString();
					if (!TextUtils.isEmpty(keyword)) {
						refreshTopicData(true);
						ActivityUtil.onFocusChange(et_keyword, false);
					} else {
						ActivityUtil.showToast(thisInstance,
								R.string.text_search_keyword_hint);
					}
				}
				// Returning false leaves the editor action to the default handling as well.
				return false;
			}
		});
		topic_gridview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The back-to-top icon appears once more than 8 items have been reached; for
				// example, first visible 3 plus 6 visible gives 9, which shows it.
				final int curitemcount = firstVisibleItem + visibleItemCount;
				if (curitemcount > 8) {
					icon_top.setVisibility(View.VISIBLE);
				} else {
					icon_top.setVisibility(View.GONE);
				}
			}
		});
		topic_gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-down reloads the first page and pull-up requests the next page; both go
				// through the same shared request.
				refreshTopicData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshTopicData(false);
			}
		});
		topic_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				final int curitemcount = firstVisibleItem + visibleItemCount;
				if (curitemcount > 8) {
					icon_top.setVisibility(View.VISIBLE);
				} else {
					icon_top.setVisibility(View.GONE);
				}
			}
		});
		topic_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshTopicData(true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refreshTopicData(false);
			}
		});
		topic_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Topic topic = topicGridAdapter.getItem(position);
				LinkHelper.showTopicDetail(getActivity(), topic, position);
			}
		});
		topic_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's click positions are one ahead of the adapter, so position 0 is
				// ignored and position p opens item p-1. The grid uses its position as is.
				if (position > 0) {
					Topic topic = topicAdapter.getItem(position - 1);
					LinkHelper.showTradeDetail(getActivity(), topic.getId());
				}
			}
		});
		icon_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			  MobclickAgent.onEvent(getActivity(), "topic_list_gotop");
				// Both views are scrolled to the top, because either one may be the visible view.
				topic_listview.getRefreshableView().setSelection(0);
				topic_gridview.getRefreshableView().setSelection(0);
			}
		});
		iv_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between list and grid and then re-shows the data view; the adapters are
				// not reloaded.
				if (isGridView) {
					isGridView = false;
					iv_list.setSelected(true);
				} else {
					isGridView = true;
					iv_list.setSelected(false);
				}
				showDataView();
			}
		});
		nologin_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinkHelper.showUserLogin(thisInstance, 34);
			}
		});
	}

	/**
	 * EventBus delivers TopicEvent posts here. UPDATE changes the favourite flag of the list item
	 * at the event's position, and REFRESH reloads from page one.
	 */
	public void onEvent(TopicEvent event) {
		if (event != null) {
			if ("com.obtenex.app.action.TRADELIST_UPDATE".equals(event.getAction())) {
				Topic topic = topicAdapter.getItem(event.getPosition());
				// Only the list adapter's copy is changed; the grid adapter is not touched.
				topic.setIs_fav(event.is_fav() ? 1 : 0);
				topicAdapter.notifyDataSetChanged();
			} else if ("com.obtenex.app.action.TRADELIST_REFRESH".equals(event.getAction())) {
				refreshTopicData(true);
			}
		}
	}

	/**
	 * 保存搜索记录
	 * 
	 * @param keyword
	 *            void
	 */
	protected void setHistory(String keyword) {
		// Only non-empty keywords are saved, filed under the current searchType.
		if (!TextUtils.isEmpty(keyword)) {
			SearchWord sw = new SearchWord();
			sw.setTitle(keyword);
			sw.setType(searchType);
			sApplication.addKeySearchHistroy(sw, searchType);
		}
	}

	/**
	 * Shared loader for both views. It sets the refresh flag on both paging states, creating them
	 * if needed: true means the first page and false means the next page.
	 */
	public void refreshTopicData(boolean isRefresh) {
		if (refreshInfo != null) {
			refreshInfo.refresh = isRefresh;
		} else {
			refreshInfo = new RefreshInfo();
			refreshInfo.refresh = isRefresh;
		}
		if (refreshInfoGrid != null) {
			refreshInfoGrid.refresh = isRefresh;
		} else {
			refreshInfoGrid = new RefreshInfo();
			refreshInfoGrid.refresh = isRefresh;
		}
		// The task receives the list view, list adapter and list paging state, plus a snapshot of
		// every filter field; any filter changed later only applies to the next call.
		GetTradeListTask getTradeTask = new GetTradeListTask(getActivity(),
				topic_listview, refreshInfo, topicAdapter, sortord, "",
				city_id, pid, cid, keyword, is_unsale, is_certify, start_price,
				end_price);
		getTradeTask
				.setOnFinishExecute(new GetTradeListTask.GetTradeListOnCompleteExecute() {
					@Override
					public void onBefore() {
						// Before the request, the grid is put into its loading state and the
						// delete icon is swapped for the search spinner.
						LoadUtils.onPreLoadingGridData(refreshInfoGrid,
								topic_gridview, topicGridAdapter);
						search_progress.setVisibility(View.VISIBLE);
						search_del.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(CommonListResult<Topic> list) {
						// A non-empty result marks data present and is appended to, or replaces,
						// the grid; an empty result marks no data.
						if (list.getResultData() != null
								&& list.getResultData().size() > 0) {
							isTopicData = true;
							LoadUtils.onGridDataComplete(getActivity(),
									list.getResultData(), refreshInfoGrid,
									topicGridAdapter, topic_gridview);
						} else {
							isTopicData = false;
						}
						// On a first-page load the whole screen state is recomputed. On a
						// load-more only the spinner and delete icon are restored, so an empty
						// next page leaves the current view as it is.
						if (refreshInfo.refresh) {
							resetNoDataView();
						} else {
							search_progress.setVisibility(View.GONE);
							if (!TextUtils.isEmpty(et_keyword.getText())) {
								search_del.setVisibility(View.VISIBLE);
							}
						}
						// A successful keyword search is saved to history and the keyboard focus
						// is dropped.
						if (!TextUtils.isEmpty(keyword)) {
							setHistory(keyword);
							search_progress.setVisibility(View.GONE);
							ActivityUtil.onFocusChange(et_keyword, false);
						}
					}

					@Override
					public void onError() {
						// A failed first-page load shows the empty-state view; a failed load-more
						// only restores the search icons.
						if (refreshInfo.refresh) {
							isTopicData = false;
							resetNoDataView();
						} else {
							search_progress.setVisibility(View.GONE);
							if (!TextUtils.isEmpty(et_keyword.getText())) {
								search_del.setVisibility(View.VISIBLE);
							}
						}
					}
				});
		getTradeTask.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
	}

	/**
	 * Ends the loading state: it hides the loader and spinner, shows the delete icon only when
	 * there is search text, and then shows either the data or the empty-state view.
	 */
	protected void resetNoDataView() {
		loading_layout.setVisibility(View.GONE);
		search_progress.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(et_keyword.getText())) {
			search_del.setVisibility(View.VISIBLE);
		} else {
			search_del.setVisibility(View.GONE);
		}
		// With data, both views are scrolled to the top so that a new result set starts at its
		// first item.
		if (isTopicData) {
			topic_listview.getRefreshableView().setSelection(0);
			topic_gridview.getRefreshableView().setSelection(0);
			showDataView();
		} else {
			noDataView();
		}
	}

	private void noDataView() {
		topic_listview.setVisibility(View.GONE);
		topic_gridview.setVisibility(View.GONE);
		nodata_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows only the view that matches isGridView and hides the other one and the empty-state
	 * layout.
	 */
	private void showDataView() {
		nodata_layout.setVisibility(View.GONE);
		if (isGridView) {
			topic_gridview.setVisibility(View.VISIBLE);
			topic_listview.setVisibility(View.GONE);
		} else {
			topic_listview.setVisibility(View.VISIBLE);
			topic_gridview.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (eventBus != null)
			eventBus.unregister(this);
		// Location updates are removed and the proxy destroyed, so that no callbacks arrive after
		// the fragment is destroyed.
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(this);
			mLocationManagerProxy.destroy();
		}
	}

	private void initLocation() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(getActivity());
		mLocationManagerProxy.setGpsEnable(false);
		// Requests network-based location every 60 * 1000 ms (one minute) with a minimum distance
		// of 15, with GPS disabled just above.
		mLocationManagerProxy.requestLocationData(
				"lbs", 60 * 1000, 15, this);
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Error code 0 means a valid fix. Any other result, or a null location, rebuilds the
		// province list from areaList unchanged.
		if (amapLocation != null
				&& amapLocation.getAMapException().getErrorCode() == 0) {
			String location_id = "";
			String location_text = "";
			// Needs both the loaded area list and a city name. The id is looked up from the
			// province and city names, and the label comes from a string resource that includes
			// the city.
			if (areaList != null && !TextUtils.isEmpty(amapLocation.getCity())) {
				location_id = CommonUtil.findAreaId(amapLocation.getProvince(),
						amapLocation.getCity(), areaList);
				location_text = thisInstance.getResources().getString(
						R.string.text_location_city, amapLocation.getCity());
				// The entry is added at index 0 only when the current first row does not already
				// have this label, so repeated fixes for the same city do not stack; the "all"
				// entry then moves to row 1.
				if (!provinceAdapter.getItem(0).getArea_name()
						.equals(location_text.toString())) {
					areaList.add(0, new AreaInfo(location_id, location_text
							.toString(), ""));
					provinceAdapter.clear();
					provinceAdapter.addAll(areaList);
					provinceAdapter.notifyDataSetChanged();
				}
			}
			LogUtils.d("Location info :" + location_text);
		} else {
			if (areaList != null) {
				provinceAdapter.clear();
				provinceAdapter.addAll(areaList);
				provinceAdapter.notifyDataSetChanged();
				LogUtils.d("Location info no");
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

}
