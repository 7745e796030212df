package com.obtenex.app.task;

import com.android.core.bean.common.CommonListResult;
import com.android.core.bean.common.CommonResult;
import com.android.core.util.RefreshInfo;
import com.dorvavia.view.pulltorefresh.PullToRefreshListView;
import com.obtenex.app.bean.FriendUser;
import com.obtenex.app.bean.User;

import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Accounts through the app's tasks: codes, registering, logging in, profile, follows, sign-in. */
public class AccountTasksTest extends BackendTaskTest {

    @Test
    public void loginChecksThePassword() {
        signUp("13800000001");
        app.clearUserToken();
        final String[] failed = new String[1];
        UserLoginTask wrong = new UserLoginTask(activity, "13800000001", "wrong-pw");
        wrong.setOnCompleteExecute(new UserLoginTask.UserLoginOnCompleteExecute() {
            public void onComplete(CommonResult<User> result) {
            }

            public void onError() {
            }

            public void onFail(String message) {
                failed[0] = message;
            }
        });
        call(wrong);
        assertEquals("Wrong user name or password", failed[0]);
        assertEquals("", app.getUserToken());

        User user = ok(new UserLoginTask(activity, "13800000001", BackendTaskTest.PASSWORD));
        assertEquals(user.getToken(), app.getUserToken());
        assertEquals(user.getId(), app.getUserId_2());
        assertEquals("13800000001", app.getUser_2().getPhone());
    }

    @Test
    public void registeringNeedsTheCodeSentToThePhone() {
        refused(new UserRegisterTask(activity, "13800000002", PASSWORD, "123456"), "Wrong verification code");
        String code = ok(new SendAuthCodeTask(activity, "13800000002"));
        assertEquals(BackendServer.lastCode("13800000002"), code);
        refused(new UserRegisterTask(activity, "13800000002", PASSWORD, code.equals("000000") ? "111111" : "000000"),
                "Wrong verification code");
        User user = ok(new UserRegisterTask(activity, "13800000002", PASSWORD, code));
        assertEquals("13800000002", app.getUser_2().getPhone());
        assertEquals(user.getId(), app.getUser_2().getId());
        refused(new SendAuthCodeTask(activity, "13800000002"), "This phone number is registered already");
    }

    @Test
    public void forgottenPasswordIsResetWithACode() {
        signUp("13800000003");
        refused(new SendAuthCodeTask(activity, "13800000009", 1), "This phone number is not registered");
        call(new SendAuthCodeTask(activity, "13800000003", 1));
        ok(new ForgetPwdTask(activity, 0, "13800000003", "newpass1", BackendServer.lastCode("13800000003")));
        CommonResult<User> old = call(new UserLoginTask(activity, "13800000003", PASSWORD));
        assertEquals("Wrong user name or password", old.getErrorMsg());
        ok(new UserLoginTask(activity, "13800000003", "newpass1"));
    }

    @Test
    public void profileUpdateStoresFieldsAndTheAvatar() throws Exception {
        signUp("13800000004");
        File avatar = File.createTempFile("avatar", ".jpg");
        Files.write(avatar.toPath(), new byte[]{7, 8, 9});
        User user = ok(new UpdateUserInfoTask(activity, Collections.singletonMap("nickname", "Collector"), avatar));
        assertEquals("Collector", user.getNickname());
        try (InputStream in = new URL(user.getAvatar()).openStream()) {
            assertArrayEquals(new byte[]{7, 8, 9}, in.readAllBytes());
        }
    }

    @Test
    public void followingShowsInFansAndCounts() {
        String star = signUp("13800000005");
        signUp("13800000006");
        User followed = ok(new AddFollowTask(activity, star));
        assertEquals(1, followed.getIs_follow());
        assertEquals(1, followed.getFans_count());
        refused(new AddFollowTask(activity, star), "You follow this user already");
        CommonListResult<FriendUser> fans = call(new GetFansListTask(activity, (PullToRefreshListView) null,
                new RefreshInfo(), null, star));
        assertEquals(1, fans.getResultTotal());
        assertEquals(app.getUserId_2(), fans.getResultData().get(0).getUid());

        ok(new RemoveFollowTask(activity, star));
        fans = call(new GetFansListTask(activity, (PullToRefreshListView) null, new RefreshInfo(), null, star));
        assertTrue(fans.getResultData().isEmpty());
    }

    @Test
    public void signingInEarnsPointsOnceADay() {
        signUp("13800000007");
        ok(new UserSigninTask(activity));
        refused(new UserSigninTask(activity), "You have signed in today already");
        User me = ok(new GetUserInfoTask(activity, app.getUserId_2()));
        assertEquals("5", me.getIntegral());
    }
}
