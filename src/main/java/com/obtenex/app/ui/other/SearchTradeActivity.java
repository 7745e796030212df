/*
 * Trade search screen built on the topic-search activity. It swaps in its own layout, loads hot
 * words in the background into a tag cloud, and lists past keywords stored under the
 * "apicache_search_trade" key. Every search path ends in doSearch: the search button, the keyboard
 * search action, a hot-word tag and a history item. doSearch saves the keyword to history and then
 * opens the trade list page. History is reloaded in onResume, so a keyword saved before navigating
 * away shows up on return.
 */
package com.obtenex.app.ui.other;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.core.bean.common.CommonListResult;
import com.android.core.task.CommonListAsyncTask;
import com.android.core.util.ActivityUtil;
import com.android.core.view.TagCloudView;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.FragmentBackPage;
import com.obtenex.app.bean.SearchWord;
import com.obtenex.app.task.GetHotWordTask;
import com.obtenex.app.util.LinkHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.List;

public class SearchTradeActivity extends SearchTopicActivity {
	/**
	 * Stays null until the hot-word task completes with data. A tag's position indexes this list
	 * because the same list is handed to the tag cloud.
	 */
	private List<String> hotwords;
	private TagCloudView hotword_tag;
	private View hotword_view, history_view;

	@Override
	protected void preparedCreate(Bundle savedInstanceState) {
		// Uses the trade layout in place of the parent's, so every findViewById in initView runs
		// against this layout.
		setContentView(R.layout.activity_search_trade);
	}

	@Override
	protected void initView() {
		super.initView();
		hotword_view = findViewById(R.id.hotword_view);
		history_view = findViewById(R.id.history_view);
		hotword_tag = (TagCloudView) findViewById(R.id.hotword_tag);

		// The same hint string is shown as a toast when a search is tried with empty input.
		et_keyword.setHint(R.string.text_search_trade_hint);
		et_keyword.setFocusable(true);
		et_keyword.setFocusableInTouchMode(true);
		// Focus and the soft keyboard are requested at once so the user can type without tapping
		// the field first.
		ActivityUtil.toggleSoftInput(et_keyword, true);
	}

	@Override
	protected void initData() {
		// All history reads and writes in this class use this key, which keeps trade keywords
		// apart from other search kinds.
		searchType = "apicache_search_trade";
		initHotWord();
	}

	@Override
	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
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
			public void onClick(View view) {
				// Hiding the delete button here is required, because afterTextChanged only ever
				// shows it.
				et_keyword.setText("");
				search_del.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				nodata_layout.setVisibility(View.GONE);
			}
		});

		et_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSearch();
				}
				// Returning false leaves the editor free to run its default handling after the
				// search starts.
				return false;
			}
		});

		et_keyword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only shows the button, so deleting text from the keyboard leaves it visible
				// until search_del is tapped.
				if (s.length() > 0)
					search_del.setVisibility(View.VISIBLE);
			}
		});

		hotword_tag.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
			@Override
			public void onTagClick(int position) {
				// Guards against a tap arriving before the hot-word list has been set.
				if (hotwords != null) {
					MobclickAgent.onEvent(thisInstance, "search_hot_word");
					et_keyword.setText("" + hotwords.get(position));
					doSearch();
				}
			}
		});

		hitoryFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ObteNexApplication) mApplication).cleanKeySearchHistroy(searchType);
				// Clears both the stored history for this search type and the rows on screen.
				hitoryAdapter.clear();
				hitoryAdapter.notifyDataSetChanged();
				hitoryFooterView.setVisibility(View.GONE);
				// A negative top padding equal to footerView's height pulls the footer up out of
				// view. initSearchHistoryData resets it to zero.
				hitoryFooterView.setPadding(0, -footerView.getHeight(), 0, 0);
				history_view.setVisibility(View.GONE);
			}
		});

		history_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String word = hitoryAdapter.getItem(position).getTitle();
				et_keyword.setText(word);
				// Puts the cursor after the restored word instead of at the start.
				et_keyword.setSelection(word.length());
				doSearch();
			}
		});
	}

	private void initHotWord() {
		GetHotWordTask getHotWordTask = new GetHotWordTask(thisInstance);
		getHotWordTask.setCache(true);
		getHotWordTask.setOnCompleteExecute(new GetHotWordTask.GetHotWordOnCompleteExecute() {
			@Override
			public void onComplete(CommonListResult<String> cs) {
				hotwords = cs.getResultData();
				// A null or empty result hides the whole hot-word section, the same as onFail
				// does.
				if (hotwords != null && hotwords.size() > 0) {
					hotword_tag.setTags(hotwords);
					hotword_tag.setVisibility(View.VISIBLE);
					hotword_view.setVisibility(View.VISIBLE);
				} else {
					hotword_view.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFail() {
				hotword_view.setVisibility(View.GONE);
			}
		});
		// Runs on CommonListAsyncTask's FULL_TASK_EXECUTOR instead of the executor that plain
		// execute() uses.
		getHotWordTask.executeOnExecutor(CommonListAsyncTask.FULL_TASK_EXECUTOR);
	}

	@Override
	protected void doSearch() {
		String keyword = et_keyword.getText().toString();
		// Empty input saves nothing and only shows the hint toast. Input "phone", for example, is
		// saved to history and opens the trade list with type 5 and keyword "phone".
		if (!TextUtils.isEmpty(keyword)) {
			setHistory(keyword);
			Bundle baBundle = new Bundle();
			baBundle.putInt("type", 5);
			baBundle.putString("keyword", keyword);
			LinkHelper.showFragmentBack(thisInstance, FragmentBackPage.TRADE_LIST, baBundle);
		} else {
			showToast(R.string.text_search_trade_hint);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initSearchHistoryData();
	}

	@Override
	protected void initSearchHistoryData() {
		// Any exception while reading history is printed and then treated as no history at all.
		List<SearchWord> historys = null;
		try {
			historys = ((ObteNexApplication) mApplication).getKeySearchHistory(searchType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (historys != null && historys.size() > 0) {
			// The adapter is cleared before addAll, so each resume replaces the rows instead of
			// adding to them.
			hitoryAdapter.clear();
			hitoryFooterView.setVisibility(View.VISIBLE);
			// Reverses the returned list in place before display, so rows appear in the opposite
			// of the stored order.
			Collections.reverse(historys);
			hitoryAdapter.addAll(historys);
			hitoryAdapter.notifyDataSetChanged();
			history_list_view.setVisibility(View.VISIBLE);
			// Hides the results list so that the history shows in its place. The zero padding
			// undoes the negative padding set when history was cleared.
			listView.setVisibility(View.GONE);
			hitoryFooterView.setPadding(0, 0, 0, 0);
			history_view.setVisibility(View.VISIBLE);
		} else {
			history_view.setVisibility(View.GONE);
		}
	}
}
