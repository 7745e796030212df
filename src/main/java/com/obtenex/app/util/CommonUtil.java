package com.obtenex.app.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.core.application.BaseApplication;
import com.android.core.photoselector.model.PhotoModel;
import com.android.core.util.ActivityUtil;
import com.android.core.util.TextUtil;
import com.dorvavia.util.UrlUtils;
import com.obtenex.app.R;
import com.obtenex.app.api.HttpApi;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.Advert;
import com.obtenex.app.bean.AreaInfo;
import com.obtenex.app.bean.Group;
import com.obtenex.app.bean.GroupPower;
import com.obtenex.app.bean.Topic;
import com.obtenex.app.bean.User;
import com.qcloud.im.QcloudHelper;
import com.tencent.TIMCallBack;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Helpers of the app: prices, countdowns, groups, areas, push alias and tags, copy, URLs.
 */
public class CommonUtil {

    /** "¥" and the price without trailing zeros (12 → ¥12, 12.50 → ¥12.5); text that is no number stays as it is. */
    public static String formatPrice(String price) {
        try {
            return formatPrice(Double.parseDouble(price.trim()));
        } catch (RuntimeException e) {
            return price;
        }
    }

    public static String formatPrice(double price) {
        BigDecimal d = BigDecimal.valueOf(price).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return "¥" + (d.scale() < 0 ? d.setScale(0) : d).toPlainString();
    }

    /** "¥" and the price with two decimals (12 → ¥12.00). */
    public static String formatFullPrice(String price) {
        try {
            return "¥" + BigDecimal.valueOf(Double.parseDouble(price.trim())).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return price;
        }
    }

    /**
     * Milliseconds from the server's now to time ("yyyy-MM-dd HH:mm[:ss]", or "HH:mm" today);
     * timeDiff is the server clock minus the device clock in seconds. 0 when time can't be read.
     */
    public static long getDistanceTime(String time, long timeDiff) {
        long at = parseTime(time);
        return at == 0 ? 0 : at - now(timeDiff);
    }

    /** Milliseconds from the server's now to end_time (seconds since 1970). */
    public static long getDistanceTime(long end_time, long timeDiff) {
        return end_time * 1000L - now(timeDiff);
    }

    private static long now(long timeDiff) {
        return System.currentTimeMillis() + timeDiff * 1000L;
    }

    private static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) return 0;
        time = time.trim();
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "HH:mm"};
        for (String p : patterns) {
            if (p.length() != time.length()) continue;
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
                f.setLenient(false);
                Calendar c = Calendar.getInstance();
                c.setTime(f.parse(time));
                if (p.equals("HH:mm")) {
                    Calendar today = Calendar.getInstance();
                    today.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY));
                    today.set(Calendar.MINUTE, c.get(Calendar.MINUTE));
                    today.set(Calendar.SECOND, 0);
                    today.set(Calendar.MILLISECOND, 0);
                    return today.getTimeInMillis();
                }
                return c.getTimeInMillis();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return 0;
    }

    /** Shows seconds as hours, minutes and seconds, two digits each, in tv_times[0..2]. */
    public static void showCountdownView(TextView[] tv_times, long seconds) {
        if (seconds < 0) seconds = 0;
        long[] parts = {seconds / 3600, seconds % 3600 / 60, seconds % 60};
        for (int i = 0; i < 3 && i < tv_times.length; i++) {
            if (tv_times[i] != null) {
                tv_times[i].setText(String.format(Locale.US, "%02d", parts[i]));
            }
        }
    }

    /** The admin entry of group gid, or null. */
    public static GroupPower getAdminPower(String gid, List<GroupPower> powers) {
        if (gid == null || powers == null) return null;
        for (GroupPower gp : powers) {
            if (gid.equals(gp.getGid())) {
                return gp;
            }
        }
        return null;
    }

    /** The groups shown at place. */
    public static List<Group> extractGroupListByPlace(List<Group> groups, int place) {
        List<Group> list = new ArrayList<Group>();
        for (Group g : groups) {
            if (g.getPlace() == place) {
                list.add(g);
            }
        }
        return list;
    }

    /**
     * The groups with a header entry (only its section_label set) before the followed ones and
     * before the others.
     */
    public static List<Group> convertGroupToSection(List<Group> groups) {
        List<Group> followed = new ArrayList<Group>();
        List<Group> others = new ArrayList<Group>();
        for (Group g : groups) {
            if (TextUtils.isEmpty(g.getSection_label())) {
                (g.getIs_followed() > 0 ? followed : others).add(g);
            }
        }
        List<Group> list = new ArrayList<Group>();
        addSection(list, R.string.text_group_section_followed, followed);
        addSection(list, R.string.text_group_section_more, others);
        return list;
    }

    private static void addSection(List<Group> list, int labelRes, List<Group> groups) {
        if (groups.isEmpty()) return;
        Group head = new Group();
        head.setSection_label(ObteNexApplication.getContext().getString(labelRes));
        list.add(head);
        list.addAll(groups);
    }

    /** The focus news (is_top) as adverts of the banner: their recommend picture (or picture) opening the news. */
    public static List<Advert> convertTopicToAdvert(List<Topic> topics) {
        List<Advert> list = new ArrayList<Advert>();
        for (Topic t : topics) {
            if (t.getIs_top() > 0) {
                Advert a = new Advert();
                a.setTitle(t.getTitle());
                a.setPic(TextUtils.isEmpty(t.getTj_pic()) ? t.getPic() : t.getTj_pic());
                a.setRelevant_type("news");
                a.setRelevant_id(t.getId());
                list.add(a);
            }
        }
        return list;
    }

    /** The news that are no focus news (see convertTopicToAdvert). */
    public static List<Topic> filterNewsFocus(List<Topic> topics) {
        List<Topic> list = new ArrayList<Topic>();
        for (Topic t : topics) {
            if (t.getIs_top() <= 0) {
                list.add(t);
            }
        }
        return list;
    }

    /** The id of city (or, failing that, province) in the area tree; names match with or without their 省/市 ending. */
    public static String findAreaId(String province, String city, List<AreaInfo> areas) {
        for (AreaInfo p : areas) {
            if (sameArea(p.getArea_name(), province) || sameArea(p.getArea_name(), city)) {
                if (p.getChild() != null) {
                    for (AreaInfo c : p.getChild()) {
                        if (sameArea(c.getArea_name(), city)) {
                            return c.getArea_id();
                        }
                    }
                }
                return p.getArea_id();
            }
        }
        return "";
    }

    private static boolean sameArea(String a, String b) {
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) return false;
        return a.equals(b) || a.startsWith(b) || b.startsWith(a);
    }

    /** The pictures at urls, for the photo viewer. */
    public static ArrayList<PhotoModel> conventPhotos(List<String> urls) {
        ArrayList<PhotoModel> list = new ArrayList<PhotoModel>();
        if (urls != null) {
            for (String url : urls) {
                PhotoModel pm = new PhotoModel();
                pm.setOriginalPath(url);
                pm.setUrl(url);
                list.add(pm);
            }
        }
        return list;
    }

    /** Copies text to the clipboard and says so. */
    public static void copyText(Context context, String text) {
        TextUtil.copy(context, text == null ? "" : text);
        ActivityUtil.showToast(context, R.string.text_copy_success);
    }

    /** Registers the push alias of the user ("" clears it). */
    public static void regPushAlias(Context context, String alias) {
        JPushInterface.setAlias(context, alias == null ? "" : alias, null);
    }

    public static void regPushTags(Context context, Set<String> tags) {
        JPushInterface.setTags(context, tags, null);
    }

    /** url with the common params of the server (token, uid) appended. */
    public static String appendUrl(BaseApplication application, String url) {
        HttpApi api = (HttpApi) application.getApi();
        Map<String, String> params = api.addCommonParams(new HashMap<String, String>());
        params.remove("app");
        return api.genrateUrl(url, params);
    }

    /** The customer service page for the user: clientid, name and remark (when given) appended to url. */
    public static String serviceUrl(String url, String clientid, String name, String remark) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (!TextUtils.isEmpty(clientid)) params.put("clientid", clientid);
        if (!TextUtils.isEmpty(name)) params.put("name", name);
        if (!TextUtils.isEmpty(remark)) params.put("remark", remark);
        return UrlUtils.jointParams(url, params);
    }

    /** Logs the user in to the chat server with its chat signature. */
    public static void leanCloudLogin(Activity activity, User user, TIMCallBack callBack) {
        if (callBack == null) {
            callBack = new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                }

                @Override
                public void onSuccess() {
                }
            };
        }
        QcloudHelper.loginIMServerThread(activity, user.getId(), user.getQcloud_sign(), callBack);
    }
}
