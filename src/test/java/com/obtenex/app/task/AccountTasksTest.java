/*
 * Follows and then unfollows a user through the app's tasks, and checks that the followed user is
 * left with no fans.
 */
package com.obtenex.app.task;

import com.android.core.bean.common.CommonListResult;
import com.android.core.util.RefreshInfo;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;
import com.obtenex.app.bean.FriendUser;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Accounts through the app's tasks where no screen test goes: unfollowing. */
public class AccountTasksTest extends BackendTaskTest {

    @Test
    public void unfollowingTakesTheFollowerOutOfTheFans() {
        String star = signUp("13800000005");
        // This sign-up leaves the second user logged in, so the follow and the unfollow below are
        // made by them on star.
        signUp("13800000006");
        ok(new AddFollowTask(activity, star));
        ok(new RemoveFollowTask(activity, star));
        CommonListResult<FriendUser> fans = call(new GetFansListTask(activity, (PullToRefreshListView) null,
                new RefreshInfo(), null, star));
        assertTrue(fans.getResultData().isEmpty());
    }
}
