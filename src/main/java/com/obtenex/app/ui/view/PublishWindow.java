package com.obtenex.app.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obtenex.app.R;
import com.obtenex.app.bean.FragmentBackPage;
import com.obtenex.app.util.LinkHelper;

/**
 * The publish choices (topic, trade, auction) in a popup; a choice opens its publish form.
 */
public class PublishWindow extends PopupWindow {

    private final Activity activity;

    public PublishWindow(Activity activity) {
        super(View.inflate(activity, R.layout.screens_shell_pop_publish, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
    }

    /** Binds the choices to their forms. */
    public void init() {
        setBackgroundDrawable(new ColorDrawable(0));
        bind(R.id.publish_topic, FragmentBackPage.PUBLISH_TOPIC);
        bind(R.id.publish_trade, FragmentBackPage.PUBLISH_TRADE);
        bind(R.id.publish_auction, FragmentBackPage.PUBLISH_AUCTION);
    }

    private void bind(int viewId, final FragmentBackPage page) {
        getContentView().findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkHelper.showPublishFragment(activity, page);
            }
        });
    }

    /** Shows the choices at the bottom of the screen, bottomMargin pixels up. */
    public void showPublishWindow(View anchor, int bottomMargin) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, bottomMargin);
    }
}
