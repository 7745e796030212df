/*
 * Runs a keyword search over orders through GetMyOrderListTask and shows the matching rows in a
 * list, with a stored keyword history shown in a second list when the input gains focus. The
 * search button, the keyboard's search action and a history row all call doSearch, which hides the
 * keyboard and calls searchData with refresh true. searchData prepares the views and records the
 * mode in the shared refreshInfo, then refreshData cancels any earlier task and starts a new one
 * whose callback switches between the list, the empty view and the progress bar. Tapping the list
 * footer calls searchData with refresh false to load more. History reads and writes are keyed by
 * searchType, which stays empty until initData sets it.
 */
package com.obtenex.app.ui.other;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.bean.common.CommonListResult;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.RefreshInfo;
import com.android.core.view.ListFooterView;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Order;
import com.obtenex.app.bean.SearchWord;
import com.obtenex.app.task.GetMyOrderListTask;
import com.obtenex.app.ui.adapter.OrderAdapter;
import com.obtenex.app.ui.adapter.SearchHistoryAdapter;
import com.obtenex.app.util.LinkHelper;

import java.util.Collections;
import java.util.List;

/**
 * 订单搜索
 */

public class SearchOrderActivity extends BaseCommonActivity{

	protected ImageView btn_back,search_del,iv_icon;
	protected EditText et_keyword;
	protected Button btn_search;
	protected ProgressBar search_progress;
	protected View moredata_layout,nodata_layout;
	protected ListView listView,history_list_view;
	private TextView tv_moredata,tv_nodata_title;
	/**
	 * Shared with every task; its refresh flag tells the callbacks whether a result started a new
	 * search or extended the current one.
	 */
	protected RefreshInfo refreshInfo;
	private  OrderAdapter adapter;
	protected SearchHistoryAdapter hitoryAdapter;
	protected ListFooterView footerView,hitoryFooterView;
	/**
	 * Read from the intent extra "type" (default 1) and passed both to the search task and to the
	 * order detail screen.
	 */
	private int type;
	/**
	 * The most recent task: cancelled when a newer one starts, and checked so a load-more tap is
	 * ignored while it runs.
	 */
	private GetMyOrderListTask orderTask;
	
	/**
	 * Key under which keywords are stored, read and cleared in the application's history.
	 */
	protected String searchType = "";

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_topic);
	}

	@Override
	protected void initView() {
		btn_back = (ImageView) findViewById(R.id.btn_back);
		search_del = (ImageView) findViewById(R.id.search_del);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		
		//设置提示文本
		et_keyword.setHint(R.string.text_search_order_hint);
		
		btn_search = (Button) findViewById(R.id.btn_search);
		search_progress = (ProgressBar) findViewById(R.id.search_progress);
		moredata_layout = findViewById(R.id.moredata_layout);
		tv_moredata = (TextView) findViewById(R.id.tv_moredata);
		
		listView = (ListView) findViewById(R.id.list_view);
		history_list_view = (ListView) findViewById(R.id.history_list_view); 
		
		nodata_layout = findViewById(R.id.nodata_layout);
		iv_icon = (ImageView) findViewById(R.id.iv_nodata_icon);
		tv_nodata_title = (TextView) findViewById(R.id.tv_nodata_title);
		
		// The history list starts hidden; only initSearchHistoryData shows it, and only when
		// stored history is non-empty.
		history_list_view.setVisibility(View.GONE);
		
		// This footer acts as the clear-history row: its click handler wipes the stored keywords,
		// and the delete icon sits to the left of its text.
		hitoryFooterView = new ListFooterView(this);
		hitoryFooterView.setBackgroundResource(R.color.white);
		hitoryFooterView.getTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_delete, 0, 0, 0);
		
		//添加空行数据
		footerView = new ListFooterView(this);
		footerView.setBackgroundResource(R.color.white);
		
		// The footer is added before setAdapter, which older Android versions require; with no
		// header it sits at position adapter.getCount(), which the item click listener treats as a
		// load-more tap.
		listView.addFooterView(footerView);
		
		refreshInfo = new RefreshInfo();
		adapter = new OrderAdapter(this);
		listView.setAdapter(adapter);

		hitoryFooterView.setTextView(R.string.text_clear_search);
		history_list_view.addFooterView(hitoryFooterView);
		hitoryAdapter = new SearchHistoryAdapter(this);
		history_list_view.setAdapter(hitoryAdapter);
		
	}

	@Override
	protected void initData() {
		searchType = "apicache_search_order";
		String subjectName = "";
		type = getIntent().getIntExtra("type", 1);
		// subjectName is always empty here, so the format argument inserted into the hint is
		// blank.
		String more_data_str = getResources().getString(R.string.text_search_more_order_hint, subjectName);
		tv_moredata.setText(more_data_str);
	}

	 
	
	protected void showNoData(String keyword){
		moredata_layout.setVisibility(View.GONE);
	    listView.setVisibility(View.GONE);
	    nodata_layout.setVisibility(View.VISIBLE);
	    // The keyword is HTML-escaped before Html.fromHtml, so a keyword such as "a<b" is shown as
	    // literal text ("a&lt;b") rather than parsed as markup.
	    tv_nodata_title.setText(Html.fromHtml(getResources().getString(R.string.text_nodata_search_order, TextUtils.htmlEncode(keyword))));
	}
	
	/**
	 * 初始化搜索历史数据
	 */
	protected void initSearchHistoryData()
	{
		//显示历史数据
		List<SearchWord> historys = null;
		try
		{
			// Any exception here leaves historys null, which is handled the same as an empty
			// history.
			historys = ((ObteNexApplication) mApplication).getKeySearchHistory(searchType);
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}
		// With no stored history nothing changes, so whatever results or hint are on screen stay
		// visible.
		if(historys != null && historys.size() > 0)
		{
			hitoryAdapter.clear();
			hitoryFooterView.setVisibility(View.VISIBLE);
			// Reverses the returned list in place, so the last stored entry is shown first.
			Collections.reverse(historys);
			hitoryAdapter.addAll(historys);
			hitoryAdapter.notifyDataSetChanged();;
			moredata_layout.setVisibility(View.GONE);
			history_list_view.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			
			// Clears the negative top padding that the clear-history click sets, so the footer
			// shows at full size again.
			hitoryFooterView.setPadding(0, 0, 0, 0);
		}

	}
    private void searchData(final String keyword,final boolean isRefresh)
    {
    	// isRefresh true clears the results for a new search; false keeps them and loads more.
    	// refreshInfo.refresh records which mode it is, because the completion callback reads it.
		// A load-more tap while a search still runs is ignored, so no page is skipped or added twice.
		if(isRefresh == false && orderTask != null && orderTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			return;
		}
    	// The history list is hidden for every search, whether it is a new search or a load-more.
    	history_list_view.setVisibility(View.GONE);
     
    	if(isRefresh == true)
    	{
    		//清空数据 
    		adapter.clear();
    		adapter.notifyDataSetChanged();
    	}
    	
    	// Progress stays visible and the delete icon hidden until one of the task callbacks sets
    	// them back.
    	search_progress.setVisibility(View.VISIBLE);
    	search_del.setVisibility(View.GONE);
    	
    	refreshInfo.refresh = isRefresh;
    	refreshData(keyword);
    	
    	
    }
    /**
     * 保存历史记录
     * @param keyword
     */
    protected void setHistory(String keyword)
    {

		//保存历史
		if(!TextUtils.isEmpty(keyword))
		{
			SearchWord sw = new SearchWord();
			// The id comes from the keyword's hashCode, so the same keyword always gets the same
			// id; for example "abc" gives "96354".
			sw.setId(keyword.hashCode()+"");
			sw.setTitle(keyword);
			sw.setType(searchType);
			try
			{
				((ObteNexApplication) mApplication).addKeySearchHistroy(sw,searchType);
			} 
			catch (Exception e) 
			{

				e.printStackTrace();
			}
		}    	
    }
    
    protected void refreshData(final String keyword)
    {
		// A new refresh cancels a running task rather than running beside it; the searchData guard
		// only blocks load-more calls, so this is where a running search is cut short.
		if(orderTask != null)
		{
			orderTask.cancel(true);
		}
		// The list, footer, refreshInfo and adapter go to the task itself; the callbacks below
		// only switch visibility and save history.
		GetMyOrderListTask getMyOrderListTask = new GetMyOrderListTask(SearchOrderActivity.this, listView, footerView,refreshInfo, adapter,type,keyword);
		orderTask = getMyOrderListTask;
		getMyOrderListTask.setOnCompleteExecute(new GetMyOrderListTask.MyOrderListOnCompleteExecute() {
			
			@Override
			public void onFail() {
				// A failed new search shows the empty view; a failed load-more leaves the rows
				// already shown.
				if(refreshInfo.refresh == true)
				{
					showNoData(keyword);
				}
				search_progress.setVisibility(View.GONE);
    	    	search_del.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onComplete(CommonListResult<Order> list) {
				// Null result data counts as no results, the same as an empty list.
				if(list.getResultData() != null && list.getResultData().size() > 0){
					
					// A keyword is saved only when it returns rows, and again on each non-empty
					// load-more page.
					setHistory(keyword);
					
					if(refreshInfo.refresh == true)
					{
						listView.setVisibility(View.VISIBLE);
						nodata_layout.setVisibility(View.GONE);
					}
					moredata_layout.setVisibility(View.GONE);
				} 
				else{
					// An empty load-more page leaves the current list and views as they are.
					if(refreshInfo.refresh == true)
					{
						showNoData(keyword);
					}  
				}
				// Runs after both branches, so progress ends whatever the result.
				search_progress.setVisibility(View.GONE);
    	    	search_del.setVisibility(View.VISIBLE);
			}
		});

		getMyOrderListTask.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
    }

	@Override
	protected void setListener() {
  
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				doSearch();
			} 
		});

		search_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				et_keyword.setText("");
				adapter.clear();
				adapter.notifyDataSetChanged();
				search_del.setVisibility(View.GONE);
 
					// With history rows already loaded the hint text is hidden; with none the hint
					// layout is shown. The history list itself is not shown here.
					if(hitoryAdapter.getCount() > 0)
					{
						tv_moredata.setVisibility(View.GONE);
					}
					else
					{
						//说明没有历史
						tv_moredata.setVisibility(View.VISIBLE);
						moredata_layout.setVisibility(View.VISIBLE);
					}
					listView.setVisibility(View.GONE);
					nodata_layout.setVisibility(View.GONE);
			}
		});
		
		et_keyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				// History is reloaded from storage each time the field gains focus.
				if(hasFocus)
				{
					//显示历史数据
					initSearchHistoryData();
				}
			}
		});
		
		
		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId)
				{
				// Only the keyboard's search action starts a search; returning false reports every
				// action as not handled.
				case EditorInfo.IME_ACTION_SEARCH:
					 doSearch(); 
				}
				return false;
			}
		});
		

		et_keyword.addTextChangedListener(new TextWatcher() {


			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) { 
				// Only shows the icon; emptying the field does not hide it, which happens through
				// the clear button and while a search runs.
				if(s.length() > 0)
				{
					search_del.setVisibility(View.VISIBLE);
				}
			}
		});
		
		
		hitoryFooterView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//移除历史
				((ObteNexApplication) mApplication).cleanKeySearchHistroy(searchType); 
				
				hitoryAdapter.clear();
				hitoryAdapter.notifyDataSetChanged();
				hitoryFooterView.setVisibility(View.GONE);
				// getHeight is 0 until the results footer has been laid out, and the padding is
				// then 0; initSearchHistoryData resets it to 0 when history is shown again.
				int footerH = footerView.getHeight();
				hitoryFooterView.setPadding(0, -footerH, 0, 0);
			}
		});
		
		history_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The history list has no header, so a row's position is its adapter index.
				String word = hitoryAdapter.getItem(position).getTitle();
				
				//填充历史记录
				et_keyword.setText(word);
				// Puts the cursor after the filled-in text.
				et_keyword.setSelection(word.length());
				
				//搜索改历史word
				doSearch();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no header, rows are 0 to count-1 and the footer is at count; with 10
				// orders, positions 0–9 open details and 10 loads more.
				if(position == adapter.getCount()){
					//加载更多
					String keyword = et_keyword.getText().toString();
					// The keyword for load-more is read from the field again, not from the search
					// that produced the rows.
					searchData(keyword, false);
				} else if(position >= 0 && position < adapter.getCount()){
					Order order = adapter.getItem(position);
					LinkHelper.showOrderDetail(thisInstance, order.getId(), type);
				}
			} 
		});
	}

	protected void doSearch()
	{
		String keyword = et_keyword.getText().toString();
		// An empty keyword only shows a toast and leaves the screen unchanged.
		if(!TextUtils.isEmpty(keyword))
		{
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before the search starts.
			imm.hideSoftInputFromWindow(et_keyword.getWindowToken(), 0);
		
			searchData(keyword, true);
		}
		else
		{
			showToast(R.string.text_search_hint);
		} 
		
	}
}
