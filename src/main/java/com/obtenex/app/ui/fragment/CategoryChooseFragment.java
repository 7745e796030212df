/*
 * A full-screen dialog that lets the user pick up to two category names from a list and returns
 * the picks through a callback on confirm. Callers supply the categories, any preselected names
 * and the callback through the setters before showing it. onCreateView then inflates the layout,
 * loads the categories into the adapter and wires the buttons. A row tap toggles that category's
 * name in chooseCate, which the adapter reads on every redraw to set the check marks. Confirm
 * passes that same list to the callback, while back just closes.
 */
package com.obtenex.app.ui.fragment;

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
import com.android.core.util.ActivityUtil;
import com.obtenex.app.R;
import com.obtenex.app.bean.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣爱好选择
 *
 */
public class CategoryChooseFragment extends DialogFragment {

    /**
     * Selected names, not Category objects, so two categories with the same name toggle together.
     * The setter keeps the caller's list, and taps add to or remove from it in place, even if the
     * user later presses back.
     */
    private List<String> chooseCate;
    private List<Category> categoryList;

    private ChooseOnCallBack onCallBack;

    private TextView top_title;
    private ImageView btn_back;
    private TextView btn_submit;

    private ListView categoryListView;
    private ChooseCateAdapter categoryAdapter;

    /**
     * With two names already chosen, tapping an unselected row shows a toast that includes this
     * number and changes nothing.
     */
    private static final int MAXCHOOSENUM = 2; //兴趣爱好最多选择个数

    public List<String> getChooseCate() {
        return chooseCate;
    }

    public void setChooseCate(List<String> chooseCate) {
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the dialog full screen with no title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        // The list, selection and callback come only through the setters, so a dialog the system
        // rebuilds (after a rotation, say) has none of them: it closes rather than stay open empty
        // with a submit that does nothing, and the next tap on the caller opens a full one.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initData needs the adapter made in initFragment, and setListener
        // needs the views found there.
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

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_choose_listview, null);
    }

    protected void initFragment(View view) {
        top_title = (TextView) view.findViewById(R.id.top_title);
        btn_back = (ImageView) view.findViewById(R.id.btn_back);
        btn_submit = (TextView) view.findViewById(R.id.btn_right);

        btn_submit.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.VISIBLE);

        top_title.setText(R.string.text_hobby);
        btn_submit.setText(R.string.text_sure);

        categoryListView = (ListView) view.findViewById(R.id.list_view);
        categoryAdapter = new ChooseCateAdapter(getActivity());
    }

    protected void initData() {
        categoryListView.setAdapter(categoryAdapter);
        // Loads whatever list was given to setCategoryList, so it must be set before the dialog's
        // view is created.
        categoryAdapter.addAll(getCategoryList());
        categoryAdapter.notifyDataSetChanged();
    }

    protected void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryChooseFragment.this.dismiss();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCallBack != null) {
                    // The callback gets the live chooseCate reference; it is null if none was
                    // preset and no row was tapped.
                    onCallBack.onCallBack(chooseCate);
                }
                CategoryChooseFragment.this.dismiss();
            }
        });


        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Trace: with ["A","B"] chosen, tapping C fails the size check (2 < 2 is false)
                // and shows a toast, while tapping A removes it, leaving ["B"]. If chooseCate is
                // null, the first tap creates a list holding just that name.
                Category category = categoryAdapter.getItem(position);
                if (category != null) {
                    if (chooseCate != null) {
                        if (chooseCate.contains(category.getName())) {
                            chooseCate.remove(category.getName());
                        } else {
                            if (chooseCate.size() < MAXCHOOSENUM) {
                                chooseCate.add(category.getName());
                            } else {
                                String str = getActivity().getResources().getString(R.string.text_max_choosenum, MAXCHOOSENUM);
                                ActivityUtil.showToast(getActivity(), str);
                            }
                        }
                    } else {
                        chooseCate = new ArrayList<String>();
                        chooseCate.add(category.getName());
                    }
                    // Redraws so getView re-reads chooseCate and updates every check mark.
                    categoryAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 类描述：兴趣适配器
     */
    class ChooseCateAdapter extends BaseListAdapter<Category> {

        public ChooseCateAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses a recycled row when one is given, inflating only for new rows.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_choose, null);
            }
            TextView item_title = (TextView) view.findViewById(R.id.tv_title);
            ImageView item_chosed = (ImageView) view.findViewById(R.id.item_chosed);
            Category item = (Category) getItem(position);
            item_title.setText("" + item.getName());
            // The mark is shown and then hidden again when no selection list exists, so no marks
            // appear until one does.
            item_chosed.setVisibility(View.VISIBLE);
            if (chooseCate != null) {
                if (chooseCate.contains(item.getName())) {
                    item_chosed.setSelected(true);
                } else {
                    item_chosed.setSelected(false);
                }
            } else {
                item_chosed.setVisibility(View.GONE);
            }
            return view;
        }
    }

    public interface ChooseOnCallBack {
        public void onCallBack(List<String> chooseCate);
    }

}
