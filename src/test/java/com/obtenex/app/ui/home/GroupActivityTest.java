package com.obtenex.app.ui.home;

import android.content.Intent;
import android.widget.ListView;

import com.obtenex.app.R;
import com.obtenex.app.bean.Group;
import com.obtenex.app.ui.ScreenTest;
import com.obtenex.app.ui.group.GroupActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The groups tab: asks a visitor to log in, lists the server's topic groups, opens a group's topics. */
public class GroupActivityTest extends ScreenTest {

    @Test
    public void groupsTabListsGroupsAndOpensOne() throws Exception {
        ShadowActivity visitor = shadowOf(start(new Intent(app, GroupActivity.class)));
        ShadowActivity.IntentForResult login = visitor.getNextStartedActivityForResult();
        assertEquals("com.obtenex.app.ui.user.LoginActivity", login.intent.getComponent().getClassName());
        assertEquals(34, login.requestCode);

        signUp("13400000001");
        GroupActivity groups = (GroupActivity) start(new Intent(app, GroupActivity.class));
        ListView list = (ListView) ((com.dorvavia.view.pulltorefresh.PullToRefreshListView)
                groups.findViewById(R.id.listview)).getRefreshableView();
        int headers = list.getHeaderViewsCount();
        await(() -> list.getAdapter().getCount() - headers - list.getFooterViewsCount() == 3 ? list : null);
        assertEquals(app.getString(R.string.text_group_section_more), ((Group) list.getItemAtPosition(headers)).getSection_label());
        Group collecting = (Group) list.getItemAtPosition(headers + 2);
        assertEquals("Collecting", collecting.getName());

        list.performItemClick(null, headers + 2, 0);
        Intent topics = shadowOf(groups).getNextStartedActivity();
        assertEquals(1, topics.getIntExtra("BUNDLE_KEY_PAGE", -1)); // TOPIC_LIST
        assertEquals("2", topics.getBundleExtra("BUNDLE_KEY_ARGS").getString("gid"));
    }
}
