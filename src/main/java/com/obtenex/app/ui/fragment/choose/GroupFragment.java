/*
 * Shows a dialog that lists groups the caller supplies and returns the one the user taps. A row
 * tap passes that Group to the callback, if one is set, and dismisses the dialog. Before the list
 * is shown, the group the caller marked as chosen is handed to ChooseGroupAdapter. All inputs come
 * through setters and must be in place before the view is created, because initFragment and
 * initData read them only once.
 */
package com.obtenex.app.ui.fragment.choose;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obtenex.app.R;
import com.obtenex.app.bean.Group;
import com.obtenex.app.ui.adapter.ChooseGroupAdapter;

import java.util.List;

/**
 * 分组选择界面
 */
public class GroupFragment extends DialogFragment {
	private TextView top_title;
	private ImageView btn_back;
	private TextView btn_submit;
	private List<Group> groupList;
	/**
	 * Read once in initFragment and handed to the adapter, so it must be set before the view is
	 * created. Row taps do not change it; they pass the tapped group straight to the callback.
	 */
	private Group chooseGroup;
	private ListView categoryListView;
	private ChooseGroupAdapter chooseGroupAdapter;
	private ChooseOnCallBack onCallBack;

	public Group getChooseGroup() {
		return chooseGroup;
	}

	public void setChooseGroup(Group chooseGroup) {
		this.chooseGroup = chooseGroup;
	}

	public List<Group> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<Group> groupList) {
		this.groupList = groupList;
	}

	public ChooseOnCallBack getOnCallBack() {
		return onCallBack;
	}

	public void setOnCallBack(ChooseOnCallBack onCallBack) {
		this.onCallBack = onCallBack;
	}

	public interface ChooseOnCallBack {
		void onCallBack(Group group);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		return inflater.inflate(R.layout.activity_choose_listview, null);
	}

	protected void initFragment(View view) {
		top_title = (TextView) view.findViewById(R.id.top_title);
		btn_back = (ImageView) view.findViewById(R.id.btn_back);
		btn_submit = (TextView) view.findViewById(R.id.btn_right);

		btn_submit.setVisibility(View.VISIBLE);
		btn_back.setVisibility(View.VISIBLE);
		top_title.setText(R.string.text_choose_group);
		btn_submit.setText(R.string.text_sure);
		// The last visibility call wins, so the submit button ends up hidden despite the earlier
		// VISIBLE.
		btn_submit.setVisibility(View.GONE);

		categoryListView = (ListView) view.findViewById(R.id.list_view);
		chooseGroupAdapter = new ChooseGroupAdapter(getActivity());
		// The adapter receives the current choice before it is attached to the ListView.
		chooseGroupAdapter.setChooseGroup(chooseGroup);
		// Unlike the two category dialogs, this one attaches the adapter in initFragment, and
		// initData only fills it.
		categoryListView.setAdapter(chooseGroupAdapter);
	}

	protected void initData() {
		initGroupData();
	}

	protected void setListener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GroupFragment.this.dismiss();
			}
		});

		btn_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (onCallBack != null) {
					// Passes chooseGroup as the caller set it, not a tapped row.
					onCallBack.onCallBack(chooseGroup);
				}
				dismiss();
			}
		});

		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the tapped row's group rather than chooseGroup, and dismisses whether or
				// not a callback is set.
				Group group = chooseGroupAdapter.getItem(position);
				if (onCallBack != null) {
					onCallBack.onCallBack(group);
				}
				dismiss();
			}
		});

	}

	/**
	 * Clears first so that a repeated call does not duplicate rows. With a null list the adapter
	 * stays empty and no change notice is sent.
	 */
	private void initGroupData() {
		chooseGroupAdapter.clear();
		if (getGroupList() != null) {
			chooseGroupAdapter.addAll(getGroupList());
			chooseGroupAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns a bare instance. Call setGroupList, setChooseGroup and setOnCallBack before showing
	 * it.
	 */
	public static GroupFragment newInstance() {

		GroupFragment f = new GroupFragment();
		return f;
	}

}
