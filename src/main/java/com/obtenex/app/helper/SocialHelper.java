/*
 * Logs a user in through a social platform and opens share boards. socialLogin asks UMeng for the
 * platform account, turns the returned map into server params, and runs UserSocialLoginTask, whose
 * user goes to the listener. initPlatformsConfig registers the platform keys used by those calls.
 * The instance is a lazily built singleton with no fields of its own.
 */
package com.obtenex.app.helper;

import android.app.Activity;
import android.content.Context;

import com.android.core.bean.common.CommonResult;
import com.android.core.util.ActivityUtil;
import com.obtenex.app.R;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.User;
import com.obtenex.app.task.UserSocialLoginTask;
import com.obtenex.app.ui.view.CustomShareBoard;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Social login (WeChat, Weibo, QQ) through UMeng: reads the account of the platform, then logs it
 * in to the app's server (open_source = platform name, open_uid, nickname, avatar).
 */
public class SocialHelper {

    private static SocialHelper instance;

    /**
     * Creates the shared instance on the first call; it is synchronized so that two threads
     * calling at once cannot each make one.
     */
    public static synchronized SocialHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SocialHelper();
        }
        return instance;
    }

    /** The platforms' app keys. */
    public static void initPlatformsConfig() {
        // Sets WeChat, Weibo and QQ credentials on UMeng's PlatformConfig, which the auth and
        // share calls below rely on.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    public void socialLogin(Activity activity, SHARE_MEDIA platform, SocialLoginListener listener) {
        // Uses the UMShareAPI tied to this activity; the other overload accepts any shareAPI.
        socialLogin(activity, UMShareAPI.get(activity), platform, listener);
    }

    /** listener hears the user when the server has logged the account in. */
    public void socialLogin(final Activity activity, UMShareAPI shareAPI, SHARE_MEDIA platform,
                            final SocialLoginListener listener) {
        // getPlatformInfo answers later, through one of the three callbacks below, while
        // socialLogin itself returns at once.
        shareAPI.getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Map<String, String> params = new HashMap<String, String>();
                // open_source is the enum constant's name, so SHARE_MEDIA.QQ sends "QQ".
                params.put("open_source", platform.name());
                // A key missing from data gives a null value here, and the task receives it as
                // null.
                params.put("open_uid", data.get("uid"));
                params.put("nickname", data.get("name"));
                params.put("avatar", data.get("iconurl"));
                // The completion handler is set before execute, so the task's outcome has a
                // receiver when it arrives.
                UserSocialLoginTask task = new UserSocialLoginTask(activity, params);
                task.setOnCompleteExecute(new UserSocialLoginTask.UserSocialLoginOnCompleteExecute() {
                    @Override
                    public void onComplete(CommonResult<User> result) {
                        // The listener hears only a result that carries a user; any other outcome
                        // ends here without calling it.
                        if (listener != null && result.getResultData() != null) {
                            listener.onComplete(result.getResultData());
                        }
                    }
                });
                task.execute();
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // On an auth error or cancel the user sees a toast and the listener is never
                // called, so callers can't wait on it to learn of failures.
                ActivityUtil.showToast(activity, R.string.text_social_auth_fail);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                ActivityUtil.showToast(activity, R.string.text_social_auth_cancel);
            }
        });
    }

    /** Shares a topic: its title, summary, page and picture; listener (may be null) hears the end. */
    public void setShareTopic(Activity activity, Topic topic, CustomShareBoard.SharePostListener listener) {
        // CustomShareBoard takes the title, summary, page address, picture and listener, in that
        // order.
        new CustomShareBoard(activity, topic.getTitle(), topic.getSummary(), topic.getUrl(), topic.getPic(), listener).show();
    }

    /** Shares the app's page. */
    public void setShareApp(Activity activity) {
        // The app share has no picture and no listener; its text and address come from string
        // resources.
        new CustomShareBoard(activity, activity.getString(R.string.app_name),
                activity.getString(R.string.screens_shell_share_app_text),
                activity.getString(R.string.screens_shell_share_app_url), null, null).show();
    }

    /** Shares a web page. */
    public void setShareUrl(Activity activity, String url, String pic, String title, String content) {
        // The parameters come in url, pic, title, content order, but the board takes title,
        // content, url, pic, so they are reordered here.
        new CustomShareBoard(activity, title, content, url, pic, null).show();
    }
}
