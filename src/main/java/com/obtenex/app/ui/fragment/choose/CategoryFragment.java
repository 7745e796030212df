/*
 * Shows a full-screen dialog that lists categories the caller supplies. Tapping a row records that
 * category and passes its id, with the hosting activity, to LinkHelper.showTradeList, and the
 * dialog stays open. The caller fills the dialog through setCategoryList and setOnCallBack before
 * its view is created. onCreateView then builds the widgets, fills the adapter from that list and
 * wires the handlers, in that order. The back arrow dismisses the dialog.
 */
package com.obtenex.app.ui.fragment.choose;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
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
import com.obtenex.app.util.LinkHelper;

import java.util.List;

/**
 * 分类选择界面
 */
public class CategoryFragment extends DialogFragment {
	private TextView top_title;
	private ImageView btn_back;
	private TextView btn_submit;
	/**
	 * Set by the caller and read when the view is built or when refreshData runs.
	 * onSaveInstanceState only calls super, so this list is not saved.
	 */
	private List<Category> categoryList;
	/**
	 * Changed only by a row tap or by setChooseCate. The submit handler passes it on as it is, so
	 * it is null if neither has happened.
	 */
	private Category chooseCate;
	private ListView categoryListView;
	private ChooseCateAdapter categoryAdapter;
	private ChooseOnCallBack onCallBack;

	public Category getChooseCate() {
		return chooseCate;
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

	/**
	 * Gives the caller the chosen category. In this class only the submit button's handler calls
	 * it.
	 */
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
		// The order matters: initFragment must find the widgets and create the adapter before
		// initData attaches the adapter and setListener adds handlers to those same fields.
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
		// This later setText replaces the title set two lines up, so the hint string is what
		// shows.
		top_title.setText(R.string.text_category_hint);
		categoryListView = (ListView) view.findViewById(R.id.list_view);
		categoryAdapter = new ChooseCateAdapter(getActivity());
	}

	protected void initData() {
		categoryListView.setAdapter(categoryAdapter);
		categoryAdapter.addAll(getCategoryList());
		// Redraws the ListView so the added rows appear.
		categoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Replaces the rows with whatever getCategoryList returns now. Call it only after
	 * onCreateView, because categoryAdapter is null until initFragment runs.
	 */
	public void refreshData() {
		categoryAdapter.clear();
		categoryAdapter.addAll(getCategoryList());
		categoryAdapter.notifyDataSetChanged();
	}

	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CategoryFragment.this.dismiss();
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onCallBack != null) {
					onCallBack.onCallBack(chooseCate);
					
				}
				 // Dismisses whether or not a callback is set.
				 dismiss();
			}
		});

		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records the tapped row without closing the dialog, so a later submit would pass
				// this category.
				chooseCate = categoryAdapter.getItem(position);
				LinkHelper.showTradeList(getActivity(),chooseCate.getId());
			}
		});
	}

	/**
	 * Returns a bare instance with no arguments. Fill it through the setters before showing it.
	 */
	public static CategoryFragment newInstance() {
		
		CategoryFragment f = new CategoryFragment();
		return f;
	}

	/**
	 * Draws every category alike: its name, the arrow shown and the check mark hidden, whatever
	 * chooseCate holds.
	 */
	class ChooseCateAdapter extends BaseListAdapter<Category> {
		public ChooseCateAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Inflates item_choose only when the ListView has no recycled row to reuse. The child
			// views are looked up again on every call.
			if (view == null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_choose, null);
			}
			TextView item_title = (TextView) view.findViewById(R.id.tv_title);
			ImageView item_chosed = (ImageView) view
					.findViewById(R.id.item_chosed);
			ImageView ic_arrow = (ImageView) view.findViewById(R.id.ic_arrow);
			Category item = (Category) getItem(position);
			// Concatenating with an empty string turns a null name into the text "null" rather
			// than passing null to setText.
			item_title.setText("" + item.getName());
			ic_arrow.setVisibility(View.VISIBLE);
			// Visibility is set on every bind because a recycled row keeps whatever state it had
			// before.
			item_chosed.setVisibility(View.GONE);
			return view;
		}

	}
}
