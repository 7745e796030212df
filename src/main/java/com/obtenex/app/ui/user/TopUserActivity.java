/*
 * Shows one of two ranked-user lists in the content frame, switched by two tab buttons or by a
 * broadcast. Each tab has its own TopUserListFragment, created once in initView. On first use
 * showTab gives that fragment a "type" argument (1 or 2) and puts it in the frame with replace;
 * after that it only shows it. showTopTypeOne and showTopTypeTwo pair that switch with the
 * buttons' selected states, and the receiver calls the same two methods. initView must run before
 * initData, which opens the first tab.
 */
package com.obtenex.app.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.core.activity.BaseCommonActivityWithFragment;
import com.obtenex.app.R;
import com.obtenex.app.ui.fragment.TopUserListFragment;

public class TopUserActivity extends BaseCommonActivityWithFragment implements View.OnClickListener {

    private ImageView bt_back;
    private Button tab_type_1;
    private Button tab_type_2;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private TopUserListFragment topUserListFragment;
    private TopUserListFragment topUserListFragment2;


    private TextView top_title;
    private FrameLayout mContent;

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_topuser);
        // This registration pairs with the unregister in onDestroy. onReceive checks the same
        // action string again.
        registerReceiver(mTopUserRefreshReceiver, new IntentFilter("com.obtenex.app.action.UPDATE_TOPUSERLIST"));
    }


    @Override
    protected void initView() {
        mContent = (FrameLayout) findViewById(R.id.content);
        bt_back = (ImageView) findViewById(R.id.btn_back);
        bt_back.setVisibility(View.VISIBLE);

        top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText(R.string.title_topuser);


        tab_type_1 = (Button) findViewById(R.id.tab_type_1);
        tab_type_2 = (Button) findViewById(R.id.tab_type_2);

        tab_type_1.setOnClickListener(this);
        tab_type_2.setOnClickListener(this);

        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        fragmentManager = getSupportFragmentManager();

        // The two instances let each tab keep its own list. Each one gets its type only when
        // showTab first attaches it.
        topUserListFragment = new TopUserListFragment();
        topUserListFragment2 = new TopUserListFragment();

        fragmentTransaction = fragmentManager.beginTransaction();

    }

    @Override
    protected void initData() {
        showTopTypeOne();
    }


    @Override
    protected void setListener() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_type_1:
                showTopTypeOne();
                break;
            case R.id.tab_type_2:
                showTopTypeTwo();
                break;
            default:
                break;
        }
    }

    private void showTopTypeOne() {
        showTab(0);
        tab_type_1.setSelected(true);
        tab_type_2.setSelected(false);
    }

    private void showTab(int idx) {
        // A new transaction is begun on every call because a committed transaction cannot be
        // committed again.
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (idx) {
            case 0:
                // A fragment that is already attached keeps the arguments it was given, so here it
                // is only shown.
                if (topUserListFragment.isAdded()) {
                    fragmentTransaction.show(topUserListFragment);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    topUserListFragment.setArguments(bundle);
                    // replace takes out whatever else is in R.id.content, so the other tab's
                    // fragment is removed, not hidden.
                    fragmentTransaction.replace(R.id.content, topUserListFragment);
                }
                break;
            case 1:
                if (topUserListFragment2.isAdded()) {
                    fragmentTransaction.show(topUserListFragment2);
                } else {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("type", 2);
                    topUserListFragment2.setArguments(bundle2);
                    fragmentTransaction.replace(R.id.content, topUserListFragment2);
                }
                break;
            default:
                break;
        }
        // The switch still goes through when it comes after the activity state was saved, for
        // example from a broadcast, but the change is then not kept in the saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void showTopTypeTwo() {
        showTab(1);
        tab_type_2.setSelected(true);
        tab_type_1.setSelected(false);
    }


    private BroadcastReceiver mTopUserRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.obtenex.app.action.UPDATE_TOPUSERLIST")) {
                // A missing extra defaults to 1 and opens the first tab. Any other value, such as
                // 2 or 0, opens the second.
                int type = intent.getIntExtra("type", 1);
                if (type == 1) {
                    showTopTypeOne();
                } else {
                    showTopTypeTwo();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is assigned when the activity is constructed, so this check passes whenever
        // onDestroy runs.
        if (mTopUserRefreshReceiver != null) {
            unregisterReceiver(mTopUserRefreshReceiver);
        }
    }
}
