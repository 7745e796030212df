/*
 * Hosts two ranking pages in a ViewPager, each a TopUserListFragment that receives its ranking
 * type through a "type" argument of 1 or 2. A RadioGroup of two tabs and the pager are kept in
 * step: checking a tab moves the pager, and selecting a page checks the matching tab. The adapter
 * is created in initFragment and the tabs are added in initData, so initFragment must run first.
 */
package com.obtenex.app.ui.fragment.viewpager;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.android.core.adapter.ViewPageFragmentAdapter;
import com.android.core.fragment.BaseListFragment;
import com.obtenex.app.R;
import com.obtenex.app.ui.fragment.user.TopUserListFragment;

public class TopUserViewPagerFragment extends BaseListFragment {
	private RadioGroup mTabGroup;
	protected ViewPager mViewPager;
	protected ViewPageFragmentAdapter mTabsAdapter;
	private ImageView iv_back;
	
	@Override
	public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_topuser, null);
	}
	
	@Override
	protected void initFragment(View view) {
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
		mTabGroup = (RadioGroup) view.findViewById(R.id.tab_group);
		// The child fragment manager makes the page fragments belong to this fragment rather than
		// to the activity.
		mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(), mViewPager);
		mTabGroup.setOnCheckedChangeListener(new CheckedChangeListener());
		mViewPager.addOnPageChangeListener(new PageChangeListener());
		// With only two pages, a limit of 2 keeps both pages created while swiping, so a page's
		// loaded list is not rebuilt on return.
		mViewPager.setOffscreenPageLimit(2);
	}

	@Override
	protected void initData() {
		initFilter();
		onSetupTabAdapter(mTabsAdapter);
	}
	
	@Override
	protected void setListener() {
		iv_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	private void initFilter() {
	}
	
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
		// Tab order matches the radio buttons: page 0 goes with rb_one and page 1 with rb_two.
		adapter.addTab("富豪榜", "1", TopUserListFragment.class,getBundle(1));
		adapter.addTab("达人榜", "2", TopUserListFragment.class,getBundle(2));
	}
	
	/**
	 * Each page reads its ranking type from the "type" key of this bundle.
	 */
	private Bundle getBundle(int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		return bundle;
	}

	private class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_one:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.rb_two:
				mViewPager.setCurrentItem(1);
				break;
			default:
				break;
			}
		}
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				// Checking the tab from here also fires CheckedChangeListener, which sets the
				// pager to the page it is already on.
				mTabGroup.check(R.id.rb_one);
				break;
			case 1:
				mTabGroup.check(R.id.rb_two);
				break;
			default:
				break;
			}
		}
	}
}
