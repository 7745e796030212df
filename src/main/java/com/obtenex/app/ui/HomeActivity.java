/*
 * Home screen that shows an auto-scrolling advert banner, a category nav pager and a tabbed feed
 * whose tabs are built from fetched feed categories, with a recommended tab always placed first.
 * preparedCreate registers with EventBus and sets the layout, initView binds views and builds the
 * three pagers, setListener wires the header buttons, and initData starts the async advert and
 * category loads and shows a first-run guide. EventBus events for login, logout, feed edits and
 * publishing rebuild the tabs or close the publish popup. The header floats over the tab lists:
 * each list reports its scroll through ScrollTabHolder callbacks, and the header is moved by
 * translationY, or by relayout before Honeycomb.
 */
package com.obtenex.app.ui;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.android.core.activity.BaseMenuFragmentActivity;
import com.android.core.adapter.ViewPageFragmentAdapter;
import com.android.core.adapter.ViewPageInfo;
import com.android.core.bean.common.CommonListResult;
import com.android.core.fragment.ScrollTabHolder;
import com.android.core.task.BaseListAsyncTask;
import com.android.core.widget.infiniteviewpager.InfiniteViewPager;
import com.android.core.widget.infiniteviewpager.indicator.CirclePageIndicator;
import com.android.core.widget.infiniteviewpager.indicator.LinePageIndicator;
import com.nineoldandroids.view.ViewHelper;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Advert;
import com.obtenex.app.bean.Category;
import com.obtenex.app.bean.event.LoginEvent;
import com.obtenex.app.bean.event.TopicEvent;
import com.obtenex.app.bean.event.UserEvent;
import com.obtenex.app.bean.event.WebEvent;
import com.obtenex.app.task.GetAdvertTask;
import com.obtenex.app.task.GetFeedCategoryTask;
import com.obtenex.app.ui.adapter.AdvertPagerAdapter;
import com.obtenex.app.ui.adapter.TabPagerAdapter;
import com.obtenex.app.ui.fragment.home.HomeCateFragment;
import com.obtenex.app.ui.fragment.home.TabListFragment;
import com.obtenex.app.ui.view.PublishWindow;
import com.obtenex.app.util.CommonUtil;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;
import com.dorvavia.view.sliding.PagerSlidingTabStrip;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HomeActivity extends BaseMenuFragmentActivity implements
		ViewPager.OnPageChangeListener, ScrollTabHolder {

	// header
	private View view_search;
	private ImageView iv_publish;
	private ImageView iv_user_feed;
	private ImageView iv_follow;

	/**
	 * Build.VERSION.SDK is a string, so it is parsed here; when true (below API 11), the header is
	 * moved with layout() calls instead of translationY, and headerTop tracks its position.
	 */
	public final static boolean NEED_RELAYOUT = (Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB);
	protected ViewPageFragmentAdapter mNavPagerAdapter; // 头部分页
	private TabPagerAdapter adapter;
	protected EventBus eventBus;
	private ObteNexApplication sApplication;
	private PublishWindow mPublishWindow;

	// banner
	private InfiniteViewPager mViewPager;
	private AdvertPagerAdapter advertPagerAdapter;
	private LinePageIndicator mLineIndicator;

	// nav
	private ViewPager nav_pager;
	private CirclePageIndicator mNavIndicator;
	private HomeCateFragment homeCateFragment;

	/**
	 * Passed as the last GetAdvertTask argument; the literal 6 before it is a separate value.
	 */
	private int ADMAX = 6;
	/**
	 * Stored as "place" in every nav page bundle built by getBundle(int).
	 */
	private int HOME_NAV_PLACE = 1;

	/**
	 * Used by getScrollY to add the header's height once the list is scrolled past its first two
	 * rows.
	 */
	private int headerHeight;
	/**
	 * Negative floor for the header offset, so the header can never move up further than this.
	 */
	private int headerTranslationDis;
	private LinearLayout header;
	private View viewpager_layout;
	private View indicator_view;
	/**
	 * Set on page change so that the first onScroll from the new page is skipped when no pull
	 * offset is active.
	 */
	private boolean reLocation = false;
	/**
	 * Last value from onHeaderScroll; added to scroll at list position 0 and checked by onScroll.
	 */
	private int headerScrollSize = 0;
	/**
	 * Header top in relayout mode, read by onPageSelected to tell a new page the visible header
	 * extent.
	 */
	private int headerTop = 0;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		// The onEvent methods are found by EventBus; this registration is matched by the
		// unregister in onDestroy.
		eventBus = EventBus.getDefault();
		eventBus.register(this);
		sApplication = (ObteNexApplication) mApplication;
		setContentView(R.layout.activity_home);
	}

	@Override
	protected void initView() {
		// Must run before any list scroll callbacks, since getScrollY and onScroll read these
		// dimensions.
		getHeaderHeight();
		tabs = (PagerSlidingTabStrip) findViewById(R.id.home_tabs);
		viewPager = (ViewPager) findViewById(R.id.pager);
		header = (LinearLayout) findViewById(R.id.header);
		view_search = findViewById(R.id.view_search);
		iv_publish = (ImageView) findViewById(R.id.iv_publish);
		iv_follow = (ImageView) findViewById(R.id.iv_follow);
		iv_user_feed = (ImageView) findViewById(R.id.iv_user_feed);
		view_search.setVisibility(View.VISIBLE);
		iv_publish.setVisibility(View.VISIBLE);
		initAdvertView();
		initNavPager();
		// Creates the tab adapter that initFeedTabs, setFeedTabs and the TOPICLIST_REFRESH event
		// use, so it must exist before initData runs.
		setupPager();
	}

	@Override
	protected void setListener() {
		view_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance, "trade_search");
				LinkHelper.showSearch(thisInstance);
			}
		});

		iv_user_feed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(thisInstance, "home_feed");
				LinkHelper.showUserFeedActivity(thisInstance);
			}
		});

		iv_publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Publishing requires a logged-in user; otherwise the login screen opens and the
				// popup is not shown.
				if (((ObteNexApplication) thisInstance.getApplication())
						.getLoginUser() == null) {
					LinkHelper.showUserLogin(thisInstance, 0);
					return;
				}
				MobclickAgent.onEvent(thisInstance, "home_publish");
				showPublishWindow(v);
			}
		});
	}

	@Override
	protected void initData() {
		showBannerAd();
		initFeedTabs(false);
		initGuideFeed();
	}

	// /////////////////////////////Event/////////////////////////////////////
	public void onEvent(UserEvent event) {
		if (event != null) {
			if ("USER_FEED_FINISH".equals(event.getAction())) {
				if (sApplication.getLoginUser() != null) {
					initFeedTabs(true);
				}
			}
		}
	}

	/**
	 * Same trigger as the UserEvent handler, but rebuilds the tabs without registering push tags.
	 */
	public void onEvent(WebEvent event) {
		if (event != null) {
			if ("USER_FEED_FINISH".equals(event.getAction())) {
				if (sApplication.getLoginUser() != null) {
					initFeedTabs(false);
				}
			}
		}
	}

	public void onEvent(LoginEvent event) {
		if (event != null) {
			// Login and logout both rebuild the tabs, because the fetched categories are reloaded
			// for the new user state.
			if ("com.obtenex.app.action.USER_LOGIN".equals(event.getAction())) { // 登录
				initFeedTabs(false);
			} else if ("com.obtenex.app.action.USER_LOGOUT"
					.equals(event.getAction())) { // 注销
				initFeedTabs(false);
			}
		}
	}

	public void onEvent(TopicEvent event) {
		if (event == null)
			return;
		if ("com.obtenex.app.action.PUBLISH_COMPLETE".equals(event.getAction())) {
			hidePublishWindow();
			// Expects the event to carry a topic; the publish popup is closed before its group
			// opens.
			LinkHelper.showGroupClick(thisInstance, event.getTopic().getGroup());
		} else if ("com.obtenex.app.action.PUBLISH_COMPLETE_AUCTION".equals(event.getAction())) {
			hidePublishWindow();
		} else if ("com.obtenex.app.action.TOPICLIST_REFRESH".equals(event.getAction())) { // 刷新帖子
			adapter.notifyDataSetChanged();
		} else if ("com.obtenex.app.action.HOME_GUIDE".equals(event.getAction())) {
		}
	}

	// //////////////////////////////////init
	private void initAdvertView() {
		viewpager_layout = findViewById(R.id.viewpager_layout);
		indicator_view = findViewById(R.id.indicator_view);
		mViewPager = (InfiniteViewPager) findViewById(R.id.viewpager);
		mLineIndicator = (LinePageIndicator) findViewById(R.id.indicator);

		advertPagerAdapter = new AdvertPagerAdapter(thisInstance);
		mViewPager.setAdapter(advertPagerAdapter);
		mViewPager.setAutoScrollTime(3000L);
		mViewPager.startAutoScroll();
		mLineIndicator.setViewPager(mViewPager);
	}

	// /////////////////////////////////navigation////////
	private void initNavPager() {
		nav_pager = (ViewPager) findViewById(R.id.nav_pager);
		mNavIndicator = (CirclePageIndicator) findViewById(R.id.nav_indicator);

		mNavPagerAdapter = new ViewPageFragmentAdapter(
				getSupportFragmentManager(), nav_pager);
		// The nav pager holds one HomeCateFragment page, with the bundle place=1, page=1.
		mNavPagerAdapter.addTab("nav_1", "home_all", HomeCateFragment.class,
				getBundle(1));

		mNavIndicator.setViewPager(nav_pager);
		// With the indicator hidden and a touch listener that always returns true, touches are
		// consumed before the ViewPager handles them, so the user cannot swipe this pager.
		mNavIndicator.setVisibility(View.GONE);
		nav_pager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	private void initHomeNav() {
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		if (homeCateFragment == null) {
			homeCateFragment = new HomeCateFragment();
		}
		trans.replace(R.id.nav_container, homeCateFragment);
		trans.commitAllowingStateLoss();
	}

	// ------------------util
	private Bundle getBundle(int page_index, String pid, String cid) {
		// Arguments for each feed tab fragment: tab position, parent and category ids, and a fixed
		// type of 5.
		Bundle bundle = new Bundle();
		bundle.putInt("page_index", page_index);
		bundle.putString("pid", pid);
		bundle.putString("cid", cid);
		bundle.putInt("type", 5);
		return bundle;
	}

	private Bundle getBundle(int page) {
		Bundle bundle = new Bundle();
		bundle.putInt("place", HOME_NAV_PLACE);
		bundle.putInt("page", page);
		return bundle;
	}

	/**
	 * With one advert the indicator is hidden; with none the banner becomes INVISIBLE and keeps
	 * its space. onFail leaves the banner's visibility unchanged.
	 */
	private void showBannerAd() {
		GetAdvertTask getAdvertTask = new GetAdvertTask(thisInstance,
				6, ADMAX);
		getAdvertTask
				.setOnCompleteExecute(new GetAdvertTask.GetAdvertOnCompleteExecute() {
					@Override
					public void onComplete(List<Advert> adverts) {
						if (adverts != null && adverts.size() > 0) {
							if (adverts.size() == 1) {
								indicator_view.setVisibility(View.GONE);
							} else {
								indicator_view.setVisibility(View.VISIBLE);
							}
							advertPagerAdapter.addAll(adverts);
							advertPagerAdapter.notifyDataSetChanged();
							viewpager_layout.setVisibility(View.VISIBLE);
						} else {
							viewpager_layout.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onFail() {
					}
				});
		getAdvertTask.executeOnExecutor(BaseListAsyncTask.FULL_TASK_EXECUTOR);

	}

	private void getHeaderHeight() {
		headerHeight = getResources().getDimensionPixelSize(
				R.dimen.max_header_height);
		// Max amount the header can translate minus a little to be able to show
		// it
		headerTranslationDis = -(getResources()
				.getDimensionPixelSize(R.dimen.header_offset_dis));
	}

	// 分页
	private PagerSlidingTabStrip tabs;
	private ViewPager viewPager;

	private void setupPager() {
		adapter = new TabPagerAdapter(getSupportFragmentManager(), tabs,
				viewPager);
		adapter.setTabHolderScrollingListener(this);
		viewPager.setAdapter(adapter);
		// Keeps as many pages alive off screen as the adapter caches, so their fragments are kept
		// while the user switches tabs.
		viewPager.setOffscreenPageLimit(adapter.getCacheCount());
		viewPager.addOnPageChangeListener(this);
	}

	private void initFeedTabs(final boolean isSetPushTag) {
		GetFeedCategoryTask getFeedCategoryTask = new GetFeedCategoryTask(
				thisInstance);
		getFeedCategoryTask
				.setOnCompleteExecute(new GetFeedCategoryTask.GetFeedCategoryOnCompleteExecute() {
					@Override
					public void onComplete(CommonListResult<Category> list) {
						// A copy is passed, so the recommended tab inserted by setFeedTabs does
						// not enter the push tag set below, which holds only the fetched names.
						setFeedTabs(list != null && list.getResultData() != null
								? new ArrayList<Category>(list.getResultData()) : null);
						if (isSetPushTag) {
							Set<String> tagSets = new HashSet<String>();
							if (list != null) {
								for (Category cate : list.getResultData()) {
									tagSets.add(cate.getName());
								}
								CommonUtil.regPushTags(thisInstance, tagSets);
							}
						}
					}

					@Override
					public void onFail() {
						// On failure the feed still shows the recommended tab alone.
						setFeedTabs(null);
					}
				});
		getFeedCategoryTask.executeOnExecutor(BaseListAsyncTask.FULL_TASK_EXECUTOR);
	}

	private void setFeedTabs(List<Category> userFeedCategorys) {
		// A null list becomes empty, so the recommended tab is still added.
		if(userFeedCategorys == null){
			userFeedCategorys = new ArrayList<Category>();
		}
		// Inserted at index 0, so the recommended tab with id "0" is always first. This changes
		// the list passed in.
		userFeedCategorys.add(0, new Category("0", "推荐"));
		initUserCategoryTabs(userFeedCategorys);
		tabs.setShouldExpand(false);
		// Rebinds the strip so it shows the tabs the adapter has just rebuilt.
		tabs.setViewPager(viewPager);
	}

	private void initUserCategoryTabs(List<Category> userCategorys) {
		if (userCategorys != null) {
			// Clears existing tabs so that repeated rebuilds after login, logout or feed edits do
			// not duplicate them.
			adapter.removeAll();
			int position = 0;
			for (Category category : userCategorys) {
				// Position is both the tab index and the page_index argument; for [推荐, A, B] the
				// tabs get 0, 1 and 2.
				adapter.addTab(position, category.getName(),
						category.getId(), TabListFragment.class,
						getBundle(position, category.getParent_id(),
								category.getId()));
				position++;
			}
		}
	}
	
	private void initGuideFeed(){
		// Keyed by the class's toString(); the flag is cleared right after showing, so the guide
		// appears only while the flag for that key is set.
		boolean isFirstVersion = mApplication.isFirstVersion(HomeActivity.this.getClass().toString());
		if (isFirstVersion) {
			final Dialog dialog = new Dialog(thisInstance, R.style.guide_group_dialog);
			dialog.setContentView(R.layout.dialog_home_guide);
			dialog.findViewById(R.id.guide_home_feed).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			mApplication.setIsFirstVersion(HomeActivity.this.getClass().toString(), false);
		}
	}
	
	// 分页滑动
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// The activity is registered as the pager's listener, so it forwards each callback to the
		// tab strip.
		tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		// UM 统计帖子分类浏览
		ViewPageInfo curPageInfo = adapter.getTabItem(position);
		if (curPageInfo != null) {
			// Reports one analytics event per selected tab, named from the tab's tag.
			MobclickAgent.onEvent(thisInstance, "feed_tag_" + curPageInfo.tag);
		}
		tabs.onPageSelected(position);
		// Lets onScroll skip the scroll that the new page reports while it is being adjusted, so
		// the header does not jump.
		reLocation = true;
		ScrollTabHolder currentHolder;
		currentHolder = adapter.getScrollTabHolder(position);
		if (currentHolder != null) {
			if (NEED_RELAYOUT) {
				// Passes the visible header extent; for example, a 400px header moved to -150
				// gives 250.
				currentHolder.adjustScroll(header.getHeight() + headerTop);
			} else {
				currentHolder
						.adjustScroll((int) (header.getHeight() + ViewHelper
								.getTranslationY(header)));
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		tabs.onPageScrollStateChanged(state);
	}

	// 头部滑动接口
	@Override
	public void adjustScroll(int scrollHeight) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
		// Check that the reporting page is the active one
		if (viewPager.getCurrentItem() == pagePosition) {
			if (headerScrollSize == 0 && reLocation) {
				reLocation = false;
			} else {
				reLocation = false;

				int scrollY = getScrollY(view);
				// Negates and clamps the scroll; with a floor of -150, a 60px scroll gives -60 and
				// a 500px scroll gives -150.
				scrollY = Math.max(-scrollY, headerTranslationDis);

				if (NEED_RELAYOUT) {
					headerTop = scrollY;
					// The layout is deferred to the UI queue, and headerTop is read when the
					// runnable runs.
					header.post(new Runnable() {
						@Override
						public void run() {
							header.layout(0, headerTop, header.getWidth(),
									headerTop + header.getHeight());
						}
					});
				} else {
					ViewHelper.setTranslationY(header, scrollY);
				}
			}
		}
	}

	/**
	 * Estimates how far the list has scrolled from its first visible child. For position 0 it adds
	 * the pull offset; for later positions it assumes each row past the second is as tall as that
	 * child and adds headerHeight. For example, position 4, child top -30, height 100 and
	 * headerHeight 400 give 30+200+400=630. It returns 0 when the list has no children.
	 */
	public int getScrollY(AbsListView view) {
		// header 的偏移量
		int scrollY = 0;
		View c = view.getChildAt(0);
		if (c != null) {
			int top = c.getTop();
			int firstVisiblePosition = view.getFirstVisiblePosition();
			if (firstVisiblePosition == 0) {
				scrollY = -top + headerScrollSize;
			} else if (firstVisiblePosition == 1) {
				scrollY = -top;
			} else {
				scrollY = -top + (firstVisiblePosition - 2) * c.getHeight()
						+ headerHeight;
			}
		}
		return scrollY;
	}

	@Override
	public void onHeaderScroll(boolean isRefreashing, int value, int pagePosition) {
		if (viewPager.getCurrentItem() == pagePosition) {
			// Stored for getScrollY and for the reLocation check in onScroll.
			headerScrollSize = value;
			if (NEED_RELAYOUT) {
				header.post(new Runnable() {
					@Override
					public void run() {
						header.layout(0, -headerScrollSize, header.getWidth(),
								-headerScrollSize + header.getHeight());
					}
				});
			} else {
				// Moves the header up by the pull offset; the value is negated so that a positive
				// value means upward.
				ViewHelper.setTranslationY(header, -value);
			}
		}
	}

	private void showPublishWindow(View view) {
		// The popup is created and initialised once, then reused on each later tap.
		if (mPublishWindow == null) {
			mPublishWindow = new PublishWindow(thisInstance);
			mPublishWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
			mPublishWindow.init();
		}
		mPublishWindow.showPublishWindow(view, 100);
	}

	private void hidePublishWindow() {
		if (mPublishWindow != null) {
			mPublishWindow.dismiss();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mViewPager != null) {
			mViewPager.startAutoScroll();
		}
	}

	@Override
	public void onStop() {
		// Auto-scroll stops before super.onStop, and onStart restarts it, so the banner only
		// scrolls while the screen is visible.
		if (mViewPager != null) {
			mViewPager.stopAutoScroll();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters here, so no event handlers run after the activity is destroyed.
		if (eventBus != null)
			eventBus.unregister(this);
	}

}
