/*
 * Reuses OrderListFragment's order list as it is, and only shows the inherited top header with the
 * my-sell title.
 */
package com.obtenex.app.ui.fragment.my;

import android.view.View;

import com.obtenex.app.R;
import com.obtenex.app.ui.fragment.order.OrderListFragment;

public class MySellListFragment extends OrderListFragment
{

    @Override
    protected void initFragment(View view)
    {
        // super must run first, because it is what finds top_header and top_title.
        super.initFragment(view);
        
        top_header.setVisibility(View.VISIBLE);

        top_title.setText(R.string.title_user_mysell);
    }

}
