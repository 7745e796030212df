/*
 * Searches topics by keyword through GetTopicListTask, optionally limited by a group passed in the
 * intent, and shows matches in a list under a title header, with stored keyword history shown when
 * the input gains focus. doSearch, reached from the search button, the keyboard's search action or
 * a history row, calls searchData with refresh true. searchData passes the keyword to the adapter,
 * records the mode in refreshInfo and calls refreshData, which cancels any earlier task and starts
 * a new one whose callback switches between list, empty view and progress. The footer row loads
 * more. History is keyed by searchType, set in initData.
 */
package com.obtenex.app.ui.other;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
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
import com.obtenex.app.bean.Group;
import com.obtenex.app.bean.SearchWord;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.task.GetTopicListTask;
import com.obtenex.app.ui.adapter.SearchAdapter;
import com.obtenex.app.ui.adapter.SearchHistoryAdapter;
import com.obtenex.app.util.LinkHelper;

import java.util.Collections;
import java.util.List;

/**
 * 主题搜索
 */

public class SearchTopicActivity extends BaseCommonActivity{

	protected ImageView btn_back,search_del;
	private ImageView iv_icon;
	protected EditText et_keyword;
	protected Button btn_search;
	protected ProgressBar search_progress;
	protected View moredata_layout,nodata_layout;
	protected ListView listView,history_list_view;
	private TextView tv_moredata,tv_nodata_title,tv_nodata_remark;
	protected RefreshInfo refreshInfo;
	protected SearchAdapter adapter;
	protected SearchHistoryAdapter hitoryAdapter;
	protected ListFooterView footerView,hitoryFooterView;
	/**
	 * Id of the group from the intent, handed to every task; it stays empty when no group was
	 * passed.
	 */
	private String gid = ""; 
	private Group curGroup;
	private ActionBar actionBar;
	/**
	 * Latest task: cancelled when a newer search starts, and checked so load-more taps are ignored
	 * while it runs.
	 */
	private GetTopicListTask topicTask;
	/**
	 * Key for this screen's keyword history; empty until initData runs.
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
		et_keyword.setHint(R.string.text_search_topic_hint);
		
		btn_search = (Button) findViewById(R.id.btn_search);
		search_progress = (ProgressBar) findViewById(R.id.search_progress);
		moredata_layout = findViewById(R.id.moredata_layout);
		tv_moredata = (TextView) findViewById(R.id.tv_moredata);
		
		listView = (ListView) findViewById(R.id.list_view);
		history_list_view = (ListView) findViewById(R.id.history_list_view); 
		
		nodata_layout = findViewById(R.id.nodata_layout);
		iv_icon = (ImageView) findViewById(R.id.iv_nodata_icon);
		tv_nodata_title = (TextView) findViewById(R.id.tv_nodata_title);
		tv_nodata_remark = (TextView) findViewById(R.id.tv_nodata_remark);
		
		// History stays hidden until initSearchHistoryData finds stored keywords.
		history_list_view.setVisibility(View.GONE);
		
		// Acts as the clear-history row; its click handler removes the stored keywords.
		hitoryFooterView = new ListFooterView(this);
		hitoryFooterView.setBackgroundResource(R.color.white);
		hitoryFooterView.getTextView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_search_delete, 0, 0, 0);
 
		//添加空行数据
		footerView = new ListFooterView(this);
		footerView.setBackgroundResource(R.color.white);
		
		TextView headerTitle = new TextView(this);
		// setPadding takes pixels, so this spacing does not scale with screen density.
		headerTitle.setPadding(18, 12, 6, 12);
		headerTitle.setTextColor(Color.GRAY);
		headerTitle.setText(R.string.text_search_group_title);
		
		// The header shifts every row position by one, which the item click listener allows for;
		// header and footer are added before setAdapter, as older Android versions require.
		listView.addHeaderView(headerTitle);
		listView.addFooterView(footerView);
		
		refreshInfo = new RefreshInfo();
		adapter = new SearchAdapter(this);
		listView.setAdapter(adapter);

		hitoryFooterView.setTextView(R.string.text_clear_search);
		history_list_view.addFooterView(hitoryFooterView);
		hitoryAdapter = new SearchHistoryAdapter(this);
		history_list_view.setAdapter(hitoryAdapter);
		
	}

	@Override
	protected void initData() {
		searchType = "apicache_search_topic";
		String subjectName = "";
		// Without extras curGroup stays null, leaving gid empty and the hint's subject name blank.
		if(getIntent().getExtras()!=null){
			// The "group" extra must be a Group or absent, otherwise this cast throws.
			curGroup = (Group) getIntent().getExtras().get("group");
		}
		if(curGroup!=null){
			gid = curGroup.getId();
			subjectName = curGroup.getName();
		}
		String more_data_str = getResources().getString(R.string.text_search_more_hint, subjectName);
		tv_moredata.setText(more_data_str);
	}
	
	protected void showNoData(String keyword){
		moredata_layout.setVisibility(View.GONE);
	    listView.setVisibility(View.GONE);
	    nodata_layout.setVisibility(View.VISIBLE);
	    // Escaping the keyword keeps characters such as "<" from being read as markup by
	    // Html.fromHtml.
	    tv_nodata_title.setText(Html.fromHtml(getResources().getString(R.string.text_nodata_search, TextUtils.htmlEncode(keyword))));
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
			// On any exception historys stays null and is treated as no history.
			historys = ((ObteNexApplication) mApplication).getKeySearchHistory(searchType);
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}
		// When no history exists, nothing on screen changes.
		if(historys != null && historys.size() > 0)
		{
			hitoryAdapter.clear();
			hitoryFooterView.setVisibility(View.VISIBLE);
			// Reverses the returned list in place so the most recently stored keyword is at the
			// top.
			Collections.reverse(historys);
			hitoryAdapter.addAll(historys);
			hitoryAdapter.notifyDataSetChanged();;
			moredata_layout.setVisibility(View.GONE);
			history_list_view.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			
			// Undoes the negative padding set when history was cleared.
			hitoryFooterView.setPadding(0, 0, 0, 0);
		}

	}
    /**
     * isRefresh true empties the list for a new search; false keeps the rows and appends the next
     * page.
     */
    private void searchData(final String keyword,final boolean isRefresh)
    {
		// A load-more tap while a search still runs is ignored, so no page is skipped or added twice.
		if(isRefresh == false && topicTask != null && topicTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			return;
		}
    	// Any search, new or load-more, hides the history list.
    	history_list_view.setVisibility(View.GONE);
		
    	if(isRefresh == true)
    	{
    		//清空数据
			adapter.clear();
			adapter.notifyDataSetChanged();
    	}
		// The adapter gets the keyword on every call, load-more included, before the task starts.
		adapter.setKeyword(keyword);
    	search_progress.setVisibility(View.VISIBLE);
    	search_del.setVisibility(View.GONE);
    	
    	// Stored on the shared refreshInfo because the callbacks read it when the task finishes.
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
		// Stops a running search before its replacement starts; only load-more calls are blocked
		// earlier in searchData.
		if(topicTask != null)
		{
			topicTask.cancel(true);
		}
		// gid comes from the group extra; the list, footer, refreshInfo and adapter are handed to
		// the task, and the callbacks below only handle visibility and history.
		GetTopicListTask getTopicListTask = new GetTopicListTask(SearchTopicActivity.this, listView, footerView,refreshInfo, adapter,"",gid);
		topicTask = getTopicListTask;
		// The keyword is set before execute so the task has it when it runs.
		getTopicListTask.setKeyword(keyword);
		getTopicListTask.setOnCompleteExecute(new GetTopicListTask.TopicListOnCompleteExecute() {

			@Override
			public void onFail() {
				// Only a failed new search swaps in the empty view; a failed load-more keeps the
				// rows shown.
				if(refreshInfo.refresh == true)
				{
					showNoData(keyword);
				}
				search_progress.setVisibility(View.GONE);
    	    	search_del.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onComplete(CommonListResult<Topic> list) {
				// Null or empty result data both go to the no-results branch.
				if(list.getResultData() != null && list.getResultData().size() > 0){ 
					
					// Only keywords that return topics are saved, once per non-empty page.
					setHistory(keyword);
					
					if(refreshInfo.refresh == true)
					{
						listView.setVisibility(View.VISIBLE);
						nodata_layout.setVisibility(View.GONE);
					}
					moredata_layout.setVisibility(View.GONE);
				} 
				else{
					// An empty load-more page changes nothing but the progress state.
					if(refreshInfo.refresh == true)
					{
						showNoData(keyword);
					}  
				}
				search_progress.setVisibility(View.GONE);
    	    	search_del.setVisibility(View.VISIBLE);
			}
		});

		getTopicListTask.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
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
 
					// Shows the hint text only when no history rows are loaded; the history list
					// itself stays as it was.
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
				
				// Each focus gain reloads history from storage.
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
				// Only the keyboard's search action triggers a search; false is returned for every
				// action.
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
				// The icon is only shown here; clearing the field does not hide it.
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
				// Reads 0 if the results footer has not been laid out yet; initSearchHistoryData
				// sets the padding back to 0.
				int footerH = footerView.getHeight();
				hitoryFooterView.setPadding(0, -footerH, 0, 0);
			}
		});
		
		history_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header on the history list, so position indexes the adapter directly.
				String word = hitoryAdapter.getItem(position).getTitle();
				
				//填充历史记录
				et_keyword.setText(word);
				et_keyword.setSelection(word.length());
				
				//搜索改历史word
				doSearch();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header takes position 0, so with 10 topics: 0 is the header, 1–10 map to
				// adapter items 0–9 via position-1, and 11 is the footer that loads more.
				if(position == adapter.getCount() + 1){
					//加载更多
					String keyword = et_keyword.getText().toString();
					searchData(keyword, false);
				} else if(position > 0 && position <= adapter.getCount()){
					Topic topic = adapter.getItem(position-1);
					LinkHelper.showTopicDetail(thisInstance, topic);
				}
			} 
		});
	}

	protected void doSearch()
	{
		String keyword = et_keyword.getText().toString();
		// An empty keyword only shows a toast.
		if(!TextUtils.isEmpty(keyword))
		{
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard so the results list is not covered.
			imm.hideSoftInputFromWindow(et_keyword.getWindowToken(), 0);
		
			searchData(keyword, true);
		}
		else
		{
			showToast(R.string.text_search_hint);
		} 
		
	}
}
