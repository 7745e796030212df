/*
 * Shows a dialog for picking a category, with drill-down in place. At level 2, tapping a category
 * that has children swaps the list for those children and records the parent's name. Tapping a
 * category with no children, or any category when level is not 2, ends the pick. If a callback is
 * set, the category's name gets the recorded parent prefix and the category goes to the callback;
 * either way the dialog then dismisses. The caller sets the list, the level and the callback
 * through setters before the view is created, and all state lives only in fields.
 */
package com.obtenex.app.ui.fragment.choose;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.adapter.BaseListAdapter;
import com.obtenex.app.R;
import com.obtenex.app.bean.Category;

import java.util.List;

/**
 * 分类选择界面
 */
public class CategoryListFragment extends DialogFragment {
	private TextView top_title;
	private ImageView btn_back;
	private TextView btn_submit;
	private List<Category> categoryList;
	private Category chooseCate;
	private ListView categoryListView;
	private ChooseCateAdapter categoryAdapter;
	/**
	 * Empty until a drill-down records the name of the tapped parent. Once it is non-empty, the
	 * final pick's name gets this as a prefix. It is never reset, so it holds the most recently
	 * expanded category's name.
	 */
	private String parentName = "";
	/**
	 * Defaults to 2, and drill-down happens only while it equals 2. Any other value makes every
	 * tap a final pick.
	 */
	private int level = 2;

	private ChooseOnCallBack onCallBack;

	public Category getChooseCate() {
		return chooseCate;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setChooseCate(Category chooseCate) {
		this.chooseCate = chooseCate;
	}

	public List<Category> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<Category> categoryList) {
		this.categoryList = categoryList;
	}

	public ChooseOnCallBack getOnCallBack() {
		return onCallBack;
	}

	public void setOnCallBack(ChooseOnCallBack onCallBack) {
		this.onCallBack = onCallBack;
	}

	public interface ChooseOnCallBack {
		void onCallBack(Category category);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here because setStyle only takes effect if it is called before the dialog is
		// created.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.right_come_dialog);
		// The list and callback come only through the setters, so a dialog the system rebuilds
		// (after a rotation, say) has neither: it closes rather than stay open with an empty list,
		// and the caller opens a full one again.
		if (savedInstanceState != null) {
			dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initFragment must find the widgets and create the adapter before initData and
		// setListener use those fields.
		View view = createView(inflater, container, savedInstanceState);
		initFragment(view);
		initData();
		setListener();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the layout params written on the XML root are not applied.
		return inflater.inflate(R.layout.activity_choose_listview, null);
	}

	protected void initFragment(View view) {
		top_title = (TextView) view.findViewById(R.id.top_title);
		btn_back = (ImageView) view.findViewById(R.id.btn_back);
		btn_submit = (TextView) view.findViewById(R.id.btn_right);
		top_title.setText(R.string.title_about);
		btn_submit.setVisibility(View.GONE);

		btn_back.setVisibility(View.VISIBLE);
		// This replaces the title set above, so the hint string is what shows.
		top_title.setText(R.string.text_category_hint);
		categoryListView = (ListView) view.findViewById(R.id.list_view);
		categoryAdapter = new ChooseCateAdapter(getActivity());
	}

	protected void initData() {
		categoryListView.setAdapter(categoryAdapter);
		categoryAdapter.addAll(getCategoryList());
		categoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Also makes the list visible again, undoing the hide the row handler applies before a
	 * drill-down. It needs categoryAdapter, so call it only after onCreateView.
	 */
	public void refreshData() {
		categoryAdapter.clear();
		categoryAdapter.addAll(getCategoryList());
		categoryListView.setVisibility(View.VISIBLE);
		categoryAdapter.notifyDataSetChanged();
	}

	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CategoryListFragment.this.dismiss();
			}
		});

		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				chooseCate = categoryAdapter.getItem(position);
				// 如果是2级 我要展开3级
				if (getLevel() == 2 && chooseCate.getChild() != null
						&& chooseCate.getChild().size() > 0) {

					// The list is hidden while its rows are swapped, and refreshData shows it
					// again. level stays 2, so a child that has children of its own can expand in
					// turn and overwrite parentName.
					categoryListView.setVisibility(View.GONE);
					// Replaces categoryList with the child list, so the previous level is no
					// longer held. The back arrow then dismisses rather than going up a level.
					setCategoryList(chooseCate.getChild());
					refreshData();
					parentName = chooseCate.getName();
				} else {
					if (onCallBack != null) {
						if (!TextUtils.isEmpty(parentName)) {
							// Sets the prefixed name on the chosen Category object itself; for
							// example, parent "Phones" and child "Android" give "Phones -
							// Android". This happens only when a callback is set.
							chooseCate.setName(parentName + " - "
									+ chooseCate.getName());

						}
						onCallBack.onCallBack(chooseCate);
					}
					// Dismisses whether or not a callback is set.
					dismiss();
				}
			}
		});
	}

	/**
	 * Returns a bare instance with level 2. Set the list and the callback before showing it.
	 */
	public static CategoryListFragment newInstance() {

		CategoryListFragment f = new CategoryListFragment();
		return f;
	}

	/**
	 * Draws rows the same way as CategoryFragment's adapter, but skips the title and the arrow
	 * when getItem returns null.
	 */
	class ChooseCateAdapter extends BaseListAdapter<Category> {
		public ChooseCateAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_choose, null);
			}
			TextView item_title = (TextView) view.findViewById(R.id.tv_title);
			ImageView item_chosed = (ImageView) view
					.findViewById(R.id.item_chosed);
			ImageView ic_arrow = (ImageView) view.findViewById(R.id.ic_arrow);
			Category item = (Category) getItem(position);
			// A null item leaves the title and the arrow as the recycled row had them.
			if (item != null) {
				item_title.setText("" + item.getName());
				ic_arrow.setVisibility(View.VISIBLE);
			}
			// The check mark is hidden on every bind so a recycled row never shows it.
			item_chosed.setVisibility(View.GONE);
			return view;
		}

	}
}
