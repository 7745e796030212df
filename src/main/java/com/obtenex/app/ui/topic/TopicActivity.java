/*
 * Two-tab screen whose ViewPager holds two pull-to-refresh lists of Topic rows. Each list has its
 * own TopicAdapter and RefreshInfo and is loaded by GetTopicListTask; the second tab's task is
 * given type 3. Both loads read the shared fields gid, sortord, keyword and city_id. Selecting a
 * page animates the cursor and calls setTabChange, which sets type to 1 or 3. That type decides
 * which filter list the title popup shows and which tab a chosen filter reloads. A broadcast
 * receiver is registered when the activity is created and unregistered in onDestroy; on its action
 * it resets sortord and reloads both tabs.
 */
package com.obtenex.app.ui.topic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.common.CommonListResult;
import com.android.core.util.RefreshInfo;
import com.android.core.util.ViewUtil;
import com.obtenex.app.R;
import com.obtenex.app.bean.Category;
import com.obtenex.app.bean.Group;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.task.GetTopicListTask;
import com.obtenex.app.ui.adapter.CategoryAdapter;
import com.obtenex.app.ui.adapter.MyViewPagerAdapter;
import com.obtenex.app.ui.adapter.TopicAdapter;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.view.pulltorefresh.PullToRefreshBase;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TopicActivity extends BaseCommonActivity {
	/**
	 * Set only by setTabChange: 1 for page 0, 3 for any other page. Before that it is 0, which the
	 * type == 3 checks treat like the first tab.
	 */
	private int type;// 当前状态
	
	private String city_id;
	private String city_name;
	/**
	 * Copied from curGroup before each load when a group was passed; otherwise stays null.
	 */
	private String gid;//分组id
	/**
	 * Id of the chosen filter entry, 1-based from the resource arrays, or 0 after the refresh
	 * broadcast. Both tabs share it, so a filter picked on one tab also applies to the other tab's
	 * next load.
	 */
	private int sortord;//排序
	private String keyword;//关键字

	private Group curGroup;
	

	private ImageView btn_back;
	private TextView top_title;
	private TextView btn_more;
	private ImageView btn_search;
	private ImageView btn_add;
	private View icon_top;
	private View icon_top2;
	
	private ViewPager mViewPager;
	private ImageView tab_cursor;
	private TextView tab_group,tab_auction;// tab

	private PullToRefreshListView groupListView,auctionListView;
	private View top_tab,group_nodata_layout,auction_nodata_layout;
	private ImageView group_iv_icon,auction_iv_icon;
	private TextView group_tv_nodata_title,auction_tv_nodata_title;
	private TextView group_tv_nodata_remark,auction_tv_nodata_remark;
	
	private TopicAdapter groupAdapter,auctionAdapter;	

	private RefreshInfo groupRefreshInfo,auctionRefreshInfo;
	private View viewGroup,viewAuction;
	private List<View> views;

	/**
	 * currIndex is the page the cursor was last animated to; onPageSelected and moveCursor both
	 * update it.
	 */
	private int offset = 0;// 动画图片偏移量
	private int bmpW;// 动画图片宽度
	private int currIndex = 0;// 当前页卡编号

	/**
	 * Built in initData with ids "1", "2", ... in array order; showFiterMenu shows one of them
	 * depending on type.
	 */
	private List<Category> cateFilter,auctionFilter;
	private CategoryAdapter filterAdapter;
	private ListView filterListView;
	
	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		// The refresh receiver is registered right after the layout is set and is unregistered in
		// onDestroy.
		setContentView(R.layout.activity_topic_frame);
		// 注册广播
		registerReceiver(mRefreshTopicReceiver, new IntentFilter("com.obtenex.app.action.TOPICLIST_REFRESH"));
	}

	@Override
	protected void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		
		top_title = (TextView) findViewById(R.id.top_title);
		btn_back.setVisibility(View.VISIBLE);
		btn_more = (TextView) findViewById(R.id.btn_more);
		btn_more.setVisibility(View.VISIBLE);
		icon_top = (View)findViewById(R.id.icon_top);
		icon_top2 = (View)findViewById(R.id.icon_top2);

		tab_group = (TextView) findViewById(R.id.tab_group);
		tab_auction = (TextView) findViewById(R.id.tab_auction);
		tab_cursor = (ImageView) findViewById(R.id.tab_cursor);

		// InitViewPager creates both lists and adapters, which setListener and initData use.
		InitViewPager();
		InitImageView();
	}

	@Override
	protected void initData() {
		// 判断当前进入第几页面
		int curIndex = getIntent().getIntExtra("index", 0);
		// initData ends with setTabChange(curIndex), so the cursor and type match this starting
		// page.
		mViewPager.setCurrentItem(curIndex);
		city_id = getIntent().getStringExtra("city_id");
		city_name = getIntent().getStringExtra("city_name");
		curGroup = (Group)getIntent().getExtras().get("group");
		//初始化分组
		if(curGroup!=null) {
			// A city name, checked next, replaces this group title.
			top_title.setText(curGroup.getName());
		}
		
		// With a city name the title background is cleared, and the title click listener no longer
		// opens the filter popup.
		if(!TextUtils.isEmpty(city_name)) {
			top_title.setText(city_name);
			top_title.setBackgroundResource(0);
		}
		
		String[] cateFilters = getResources().getStringArray(R.array.action_cate_filter);		
		cateFilter = new ArrayList<Category>();
		for(int i=0;i<cateFilters.length;i++) {
			// i+1 is added as ints before the string concatenation, so i = 0 gives id "1", not
			// "01".
			cateFilter.add(new Category(i+1+"", cateFilters[i]));
		}
		
		String[] auctionFilters = getResources().getStringArray(R.array.action_auction_filter);		
		auctionFilter = new ArrayList<Category>();
		for(int i=0;i<auctionFilters.length;i++) {
			auctionFilter.add(new Category(i+1+"", auctionFilters[i]));
		}
		
		if(type==3) {
			
		}
		
		// Reloads both tabs from the start.
		refreshData();
		setTabChange(curIndex);
	}
	
	private void refreshData() {
		refreshGroupData(true);
		refreshAuctionData(true);
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		top_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(city_name)) {
					showFiterMenu(top_title);
				}
			}
		});
		
		icon_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance, "group_topic_refresh");
				refreshGroupData(true);
			}
		});
		

		icon_top2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance, "auction_topic_refresh");
				refreshAuctionData(true);
			}
		});
		

		tab_group.setOnClickListener(new MyOnClickListener(0));
		tab_auction.setOnClickListener(new MyOnClickListener(1));
		
		groupListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: first visible row 2 with 4 rows visible gives 6 > 5, so the icon shows;
				// at the top with 5 rows visible the sum is 5 and the icon is hidden.
				if (firstVisibleItem + visibleItemCount > 5) {
					icon_top.setVisibility(View.VISIBLE);
				} else {
					icon_top.setVisibility(View.GONE);
				}
			}
		});
		
		auctionListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem + visibleItemCount > 5) {
					icon_top2.setVisibility(View.VISIBLE);
				} else {
					icon_top2.setVisibility(View.GONE);
				}
			}
		});
		
		groupListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshGroupData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshGroupData(false);
			}
		});
		groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Topic topic = groupAdapter.getItem(position);
				LinkHelper.showTopicDetail(thisInstance, topic);
			}
		});

		auctionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshAuctionData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshAuctionData(false);
			}
		});
		auctionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Topic topic = auctionAdapter.getItem(position);
				LinkHelper.showTopicDetail(thisInstance, topic);
			}
		});
		
	}

	private void InitViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		views = new ArrayList<View>();

		LayoutInflater inflater = getLayoutInflater();
		// Both pages inflate the same layout, so the ids repeat. Each lookup below goes through
		// its own page root to get that page's widget.
		viewGroup = inflater.inflate(R.layout.view_pager_listview, null);
		viewAuction = inflater.inflate(R.layout.view_pager_listview, null);
		//listview
		groupListView = (PullToRefreshListView) viewGroup.findViewById(R.id.list_view);
		auctionListView = (PullToRefreshListView) viewAuction.findViewById(R.id.list_view);
		// Comes from the activity layout, not from a page.
		top_tab = (View)findViewById(R.id.top_tab);
		group_nodata_layout = (View)viewGroup.findViewById(R.id.nodata_layout);
		auction_nodata_layout = (View)viewAuction.findViewById(R.id.nodata_layout);
		group_iv_icon = (ImageView)viewGroup.findViewById(R.id.iv_nodata_icon);
		group_tv_nodata_title = (TextView)viewGroup.findViewById(R.id.tv_nodata_title);
		group_tv_nodata_remark = (TextView)viewGroup.findViewById(R.id.tv_nodata_remark);

		auction_iv_icon = (ImageView)viewAuction.findViewById(R.id.iv_nodata_icon);
		auction_tv_nodata_title = (TextView)viewAuction.findViewById(R.id.tv_nodata_title);
		auction_tv_nodata_remark = (TextView)viewAuction.findViewById(R.id.tv_nodata_remark);
		
		
	
		//添加到viewpager
		views.add(viewGroup);
		views.add(viewAuction);
		
		// Page order is group first, then auction; MyOnClickListener indices and setTabChange use
		// the same order.
		mViewPager.setAdapter(new MyViewPagerAdapter(views));
		mViewPager.setCurrentItem(0);
		mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());

		groupRefreshInfo = new RefreshInfo();		
		groupAdapter = new TopicAdapter(this);
		groupListView.setAdapter(groupAdapter);
	
		auctionRefreshInfo = new RefreshInfo();		
		auctionAdapter = new TopicAdapter(this);
		auctionListView.setAdapter(auctionAdapter);
		
		// Both lists are shown and the no-data views hidden before any load runs.
		refreshListView();
		
	}
	
	private void noGroupData() {
		groupListView.setVisibility(View.GONE);
		group_nodata_layout.setVisibility(View.VISIBLE);
		group_tv_nodata_title.setText(R.string.text_nodata_topic);
	}
	
	private void noAuctionData() {
		auctionListView.setVisibility(View.GONE);
		auction_nodata_layout.setVisibility(View.VISIBLE);
		auction_tv_nodata_title.setText(R.string.text_nodata_auction);
	}
	
	private void refreshListView() {
		groupListView.setVisibility(View.VISIBLE);	
		group_nodata_layout.setVisibility(View.GONE);	
		auctionListView.setVisibility(View.VISIBLE);	
		auction_nodata_layout.setVisibility(View.GONE);	
		top_tab.setVisibility(View.VISIBLE);
	}
	

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		tab_cursor = (ImageView) findViewById(R.id.tab_cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tab_strip_long).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW  = dm.widthPixels;
		// Example: a 1080 px wide screen and a 200 px bitmap give (540 - 200) / 2 = 170, which
		// centres the cursor in the left half.
		offset = (screenW / 2 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		tab_cursor.setImageMatrix(matrix);
	}
	
	private void refreshGroupData(boolean isRefresh) {
		groupRefreshInfo.refresh = isRefresh;
		// A full reload first scrolls the list back to its first row.
		if(isRefresh)groupListView.getRefreshableView().setSelection(0);
		if(curGroup!=null) {
			gid = curGroup.getId();
		}
		GetTopicListTask getTopicListTask = new GetTopicListTask(this,groupListView,groupRefreshInfo,groupAdapter,gid,"",sortord,keyword,city_id);		
		getTopicListTask.setOnCompleteExecute(new GetTopicListTask.TopicListOnCompleteExecute() {
			@Override
			public void onComplete(CommonListResult<Topic> v) {
				// The choice rests on the total count. When more rows are loaded, a page with no
				// rows while total > 0 shows the "no more" toast.
				if(v.getResultTotal() > 0){
					groupListView.setVisibility(View.VISIBLE);
					group_nodata_layout.setVisibility(View.GONE);
					if(!groupRefreshInfo.refresh &&v.getResultData().size()==0) {
						showToast(R.string.text_nomore);
					}
				} else {
					// The list stays hidden until a later load returns total > 0. onFail does
					// nothing, so the views stay as they were.
					noGroupData();
				}
			}
			
			@Override
			public void onFail() {
			}
		});	
		getTopicListTask.execute();
	}
	
	private void refreshAuctionData(boolean isRefresh) {
		if(isRefresh)auctionListView.getRefreshableView().setSelection(0);
		auctionRefreshInfo.refresh = isRefresh;
		if(curGroup!=null) {
			gid = curGroup.getId();
		}
		GetTopicListTask getTopicListTask = new GetTopicListTask(this,auctionListView,auctionRefreshInfo,auctionAdapter,gid,"",sortord,keyword,city_id);		
		// This type is the only difference from the first tab's request.
		getTopicListTask.setType(3);
		getTopicListTask.setOnCompleteExecute(new GetTopicListTask.TopicListOnCompleteExecute() {
			@Override
			public void onComplete(CommonListResult<Topic> v) {
				if(v.getResultTotal() > 0){
					auctionListView.setVisibility(View.VISIBLE);
					auction_nodata_layout.setVisibility(View.GONE);
					if(!auctionRefreshInfo.refresh && v.getResultData().size()==0) {
						showToast(R.string.text_nomore);
					}
				} else {
					noAuctionData();
				}
			}
			
			@Override
			public void onFail() {
			}
		});	
		getTopicListTask.execute();
	}
	

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// one is the distance between the two cursor slots. Example: offset 170 and bmpW 200
			// give 540, half of a 1080 px screen. The animation runs from the old slot to the new
			// one, and fill-after keeps the cursor there.
			int one = offset * 2 + bmpW;
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);

			currIndex = arg0;
			animation.setFillAfter(true);
			animation.setDuration(300);

			tab_cursor.startAnimation(animation);

			setTabChange(arg0);
		}

	}

	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * Pager page to show when the tab is clicked.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
			
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	}

	
	/**
	 * Same slot arithmetic as onPageSelected but with a 100 ms duration; reached through
	 * setTabChange, including for the starting page from initData.
	 */
	private void moveCursor(int position) {
		int one = offset * 2 + bmpW;
		Animation animation = new TranslateAnimation(one * currIndex, one * position, 0, 0);
		currIndex = position;
		animation.setFillAfter(true);
		animation.setDuration(100);
		tab_cursor.startAnimation(animation);
	}
	
	/**
	 * Position 0 selects the first tab and sets type 1; any other position selects the second tab
	 * and sets type 3.
	 */
	private void setTabChange(int position) {
		moveCursor(position);
		if (position == 0) {
			tab_group.setSelected(true);
			tab_auction.setSelected(false);
			type = 1;
		} else  {
			tab_group.setSelected(false);
			tab_auction.setSelected(true);
			type = 3;
		}
	}
	
	private void showFiterMenu(View v) {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		
		View popView = getLayoutInflater().inflate(R.layout.slidingmenu, null);

		// create a popupwindow
		int pop_w = ViewUtil.dip2pix(mApplication.getMetrics(), 120);
		// Sizes are converted from dp: 120 dp wide, shifted 20 dp left and 4 dp up from the
		// anchor.
		int pop_x = ViewUtil.dip2pix(mApplication.getMetrics(), -20);
		int pop_y = ViewUtil.dip2pix(mApplication.getMetrics(), -4);

		// A focusable popup takes touches while it is open.
		final PopupWindow popWin = new PopupWindow(popView, pop_w, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popWin.setOutsideTouchable(true);
		popWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		popWin.setOutsideTouchable(false);
		popWin.setAnimationStyle(android.R.style.Animation_Dialog);
		popWin.update();

		filterListView = (ListView)popView.findViewById(R.id.cate_list_view);
		filterAdapter = new CategoryAdapter(thisInstance);
		filterListView.setAdapter(filterAdapter);
		
		// Second tab shows the auction filters; type 1 and the initial 0 show the category
		// filters.
		if(type ==3) {
			filterAdapter.addAll(auctionFilter);
		} else {
			filterAdapter.addAll(cateFilter);
		}
		filterAdapter.notifyDataSetChanged();

		popWin.showAsDropDown(v, pop_x, pop_y);
		
		filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Category cate = filterAdapter.getItem(position);
				// Ids are matched, so only the clicked entry stays checked and all others are
				// cleared.
				for (Category c : filterAdapter.getList()) {
					if (cate.getId().equals(c.getId())) {
						cate.setChecked(true);
					} else {
						c.setChecked(false);
					}
				}
				// Ids come from the numeric strings built in initData, so parsing cannot fail for
				// them.
				sortord = Integer.parseInt(cate.getId());
				if(type == 3) {
					refreshAuctionData(true);
				} else {
					refreshGroupData(true);
				}
				
				// The reload has already started when the popup closes.
				popWin.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 取消注册广播
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mRefreshTopicReceiver);
	}
	
	/**
	 * Keeps gid, keyword and city_id, clears sortord to 0 and reloads both tabs from the start.
	 */
	private BroadcastReceiver mRefreshTopicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.obtenex.app.action.TOPICLIST_REFRESH")) {
            	sortord = 0;
                refreshData();
            }
        }
    };

}
