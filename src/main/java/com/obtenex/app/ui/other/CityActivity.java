/*
 * Lets the user pick a city from a grouped, alphabetically indexed expandable list and returns it
 * to the caller. The area list comes from the application's cache when non-empty, otherwise from
 * GetAreaTask, whose result is stored back into that cache. setCityAdapter puts the logged-in
 * user's city at the head of the list, has initPineData build section letters and start offsets,
 * and wires the adapter and the letter index; onDestroy removes the inserted head entry again.
 * Clicks on a childless group or on a child record the selection, and the right-hand title button
 * returns it with RESULT_OK.
 */
package com.obtenex.app.ui.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivity;
import com.android.core.view.pinned.PinnedHeaderExpandListView;
import com.android.core.view.pinned.QuickAlphabeticView;
import com.android.core.view.pinned.SectionListItem;
import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.AreaInfo;
import com.obtenex.app.bean.User;
import com.obtenex.app.task.GetAreaTask;
import com.obtenex.app.ui.adapter.AreaExpandAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * Description: 城市选择
 */
public class CityActivity extends BaseCommonActivity {
    public static final String CHOSED_AREA="chosedArea";
    /**
     * Matches a string starting with an ASCII letter or a comma; String.matches needs the whole
     * string to match, so it is applied to a single character, and initials failing it go into the
     * "#" section.
     */
    private static final String FORMAT = "^[A-Z,a-z]";

    private ImageView btn_back;
    private TextView btn_submit;
    private TextView top_title;

    private AreaExpandAdapter listAdapter;
    private QuickAlphabeticView letterView;
    /**
     * The list on screen; it is the same object passed to setCityAdapter, so the head entry added
     * there is visible here and is what onDestroy removes.
     */
    private List<AreaInfo> areaList;
    private ObteNexApplication sApplication;


    private ArrayList<SectionListItem> sectionS;
    private PinnedHeaderExpandListView pinnedlistView;
    /**
     * Section keys, sorted in initPineData; "#" sorts before the letters because its code point is
     * lower.
     */
    private ArrayList<String> mSections;
    /**
     * Section key to the initials of the areas in that section, in list order.
     */
    private HashMap<String, List<String>> mMap;
    /**
     * Start offset of each section in the flattened item list, parallel to mSections.
     */
    private ArrayList<Integer> mPositions;
    /**
     * Section key to its start offset, handed to the letter index so a tapped letter can jump to
     * its first item.
     */
    private HashMap<String, Integer> mIndex;
    /**
     * Last clicked selectable area; null until a childless group or a child is clicked, and the
     * submit button refuses to return while it is null.
     */
    private AreaInfo chosedArea=null;
    // 是否已将用户城市插入列表顶部
    private boolean userAreaAdded = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // For request code 30, any result code other than 30 closes this screen too; other
            // request codes are ignored.
            case 30:
                if (resultCode != 30) {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_city);
        sApplication = (ObteNexApplication) mApplication;
    }

    @Override
    protected void initView() {
        top_title = (TextView) findViewById(R.id.top_title);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_submit = (TextView) findViewById(R.id.btn_right);
        btn_submit.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.VISIBLE);
        top_title.setText(R.string.text_city_choose);
        pinnedlistView = (PinnedHeaderExpandListView) findViewById(R.id.pinned_listview);
        pinnedlistView.setGroupIndicator(null);
        letterView = (QuickAlphabeticView) findViewById(R.id.fast_scroll);
    }

    /**
     * 移除放在最顶的用户城市
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // userAreaAdded limits removal to the case where setCityAdapter inserted an entry, so no
        // real area is dropped; this list was stored in or read from the application's city cache,
        // so leaving the entry would make the next open insert the user city a second time.
        if (areaList != null && userAreaAdded) {
            areaList.remove(0);
        }
    }

    private void setCityAdapter(List<AreaInfo> Areas) {
        List<List<AreaInfo>> childlist = new ArrayList<>();

        /**
         * 将上次的选择地址放在最顶
         */
        if (sApplication.getLoginUser() != null) {
            User user = sApplication.getLoginUser();
            if (user.getCity_id() > 0) {
                // The user's saved city goes to index 0 with "#" as the third constructor
                // argument; a city_id of 0 or below means no saved city, and nothing is inserted.
                Areas.add(0, new AreaInfo(user.getCity_id() + "", user.getCity_name(), "#"));
                userAreaAdded = true;
            }
        }

        // Collects each area's child list in the same order as Areas, skipping null entries.
        for (int i = 0; i < Areas.size(); i++) {
            AreaInfo item = Areas.get(i);
            if (item != null) {
                childlist.add(item.getChild());
            }
        }

        letterView.setListView(pinnedlistView);
        letterView.setVisibility(View.VISIBLE);
        // initPineData reads areaList rather than the Areas parameter; both callers pass the list
        // they also store in areaList, and mSections must be built before setDefineStr reads it on
        // the next line.
        initPineData();
        letterView.setDefineStr(mSections.toArray(new String[0]));
        letterView.init(findViewById(R.id.pinned_layout));
        letterView.setAlphaIndexer(mIndex);
        // The adapter receives the areas, their parallel child lists, and the section items built
        // by initPineData.
        listAdapter = new AreaExpandAdapter(CityActivity.this, Areas, childlist);
        listAdapter.addAll(sectionS);
        listAdapter.notifyDataSetChanged();
        pinnedlistView.setAdapter(listAdapter);
    }


    @Override
    protected void initData() {
        // A non-empty cache skips the network task; the toast reports that the cached list is
        // being used.
        if (sApplication.getCitys() != null && sApplication.getCitys().size() > 0) {
            showToast("有城市缓存");
            areaList = sApplication.getCitys();
            setCityAdapter(areaList);
        } else {
            // On failure the screen shows a no-data toast and closes; on success the fetched list
            // is cached in the application, kept in areaList and shown.
            GetAreaTask getAreaTask = new GetAreaTask(this, 2);
            getAreaTask.setOnCompleteExecute(new GetAreaTask.GetAreaTaskOnCompleteExecute() {
                @Override
                public void onFail() {
                    showToast(R.string.text_area_nodata);
                    finish();
                }

                @Override
                public void onComplete(List<AreaInfo> list) {
                    sApplication.setCitys(list);
                    areaList = list;
                    setCityAdapter(list);
                }
            });
            getAreaTask.execute();
        }
    }

    /**
     * Groups areas by the uppercased first character of their initial: initials "beijing",
     * "Baoding", "shanghai" and "9x" give sections B (2), S (1) and # (1), sorted to [#, B, S]
     * with start offsets #=0, B=1, S=3. Null areas and empty initials are skipped, so they get no
     * section item.
     */
    private void initPineData() {
        mSections = new ArrayList<String>();
        mMap = new HashMap<String, List<String>>();
        mPositions = new ArrayList<Integer>();
        mIndex = new HashMap<String, Integer>();
        String firstName;
        if (areaList != null) {
            String v_item;
            AreaInfo item;
            for (int i = 0; i < areaList.size(); i++) {
                item = areaList.get(i);
                if (item != null) {
                    v_item = item.getArea_initial();
                    if (!TextUtils.isEmpty(v_item)) {
                        // Uppercasing first lets "b" and "B" share one section.
                        firstName = v_item.substring(0, 1).toUpperCase();
                        if (firstName.matches(FORMAT)) {
                            if (mSections.contains(firstName)) {
                                mMap.get(firstName).add(v_item);
                            } else {
                                mSections.add(firstName);
                                List<String> list = new ArrayList<String>();
                                list.add(v_item);
                                mMap.put(firstName, list);
                            }
                        } else {
                            if (mSections.contains("#")) {
                                mMap.get("#").add(v_item);
                            } else {
                                mSections.add("#");
                                List<String> list = new ArrayList<String>();
                                list.add(v_item);
                                mMap.put("#", list);
                            }
                        }
                    }
                }
            }
        }
        // Only this sort orders the sections; within a section, items keep their areaList order.
        Collections.sort(mSections);
        int position = 0;
        // Offsets accumulate section sizes, so each key maps to the index of its first item in
        // sectionS.
        for (int i = 0; i < mSections.size(); i++) {
            mIndex.put(mSections.get(i), position);
            mPositions.add(position);
            position += mMap.get(mSections.get(i)).size();
        }
        sectionS = new ArrayList<SectionListItem>();
        String head;
        List<String> head_letters;
        Iterator<Map.Entry<String, List<String>>> iter;
        SectionListItem item;
        // Emits one SectionListItem per initial, section by section in sorted order; the inner
        // scan over all map entries only uses the entry whose key equals the current section.
        for (int i = 0; i < mSections.size(); i++) {
            head = mSections.get(i);
            iter = mMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, List<String>> entry = iter.next();
                if (entry.getKey().equals(head)) {
                    head_letters = entry.getValue();
                    for (int j = 0; j < head_letters.size(); j++) {
                        item = new SectionListItem(head_letters.get(j),
                                head);
                        sectionS.add(item);
                    }
                }
            }
        }
    }

    /**
     * Gives the letter index the view's laid-out height each time window focus changes, a point at
     * which layout has normally already run.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        letterView.setHight(letterView.getHeight());
    }


    @Override
    protected void setListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards on chosedArea but returns the adapter's selection under "choose_area";
                // the click handlers below always set both together.
                if (chosedArea==null) {
                    showToast(R.string.text_unchoose);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("choose_area", listAdapter.getChosedArea());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        pinnedlistView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Only a group without children can be chosen; returning false leaves the
                // ExpandableListView's default expand or collapse handling in place.
                AreaInfo group = (AreaInfo) listAdapter.getGroup(groupPosition);
                if (group != null && (group.getChild() == null || group.getChild().isEmpty())) {
                    chosedArea = group;
                    listAdapter.setChosedArea(chosedArea);
                    listAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });

        pinnedlistView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Any non-null child becomes the selection and the adapter is refreshed to mark
                // it; returning false reports the click as not consumed.
                AreaInfo child = (AreaInfo) listAdapter.getChild(groupPosition, childPosition);
                if (child != null) {
                    chosedArea=child;
                    listAdapter.setChosedArea(chosedArea);
                    listAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });

    }



}
