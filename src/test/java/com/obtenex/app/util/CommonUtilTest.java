/*
 * Robolectric unit tests for CommonUtil and for model classes that rely on it. They cover a
 * round's status over time, countdowns with a server clock offset, price text, area ids, group
 * sections and the keyword search history. The tests build inputs directly rather than through
 * server tasks.
 */
package com.obtenex.app.util;

import com.obtenex.app.R;
import com.obtenex.app.application.ObteNexApplication;
import com.obtenex.app.bean.AreaInfo;
import com.obtenex.app.bean.Group;
import com.obtenex.app.bean.Round;
import com.obtenex.app.bean.SearchWord;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The rules of CommonUtil and of the model code resting on it that no task reaches. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    /**
     * The Robolectric application cast to the app's own class, used for string resources and the
     * search history.
     */
    private static ObteNexApplication app() {
        return (ObteNexApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Formats now plus offsetMillis in the pattern the rounds' times use; a negative offset gives
     * a past time.
     */
    private static String at(long offsetMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    @Test
    public void roundStatusFollowsItsStartTime() {
        // Starting in an hour gives status 1, 20 minutes ago gives 2, and two hours ago gives 3; a
        // time that cannot be parsed also gives 3.
        assertEquals(1, new Round(at(3600000)).getStatusBuy(0));
        assertEquals(2, new Round(at(-1200000)).getStatusBuy(0));
        assertEquals(3, new Round(at(-7200000)).getStatusBuy(0));
        assertEquals(3, new Round("soon").getStatusBuy(0));
        // end times come in seconds; the server clock may run ahead of the device's
        long end = System.currentTimeMillis() / 1000 + 100;
        long left = CommonUtil.getDistanceTime(end, 0);
        // A 60 second server offset takes 60000 ms off the countdown; the 1000 ms tolerance allows
        // for the clock moving between the two calls.
        assertEquals(left - 60000, CommonUtil.getDistanceTime(end, 60), 1000);
    }

    @Test
    public void pricesDropTrailingZerosUnlessFull() {
        // "12.50" becomes ¥12.5, 12.0 becomes ¥12, and 0.049 rounds to ¥0.05; a non-numeric text
        // such as "free" passes through unchanged, while formatFullPrice always keeps two
        // decimals.
        assertEquals("¥12.5", CommonUtil.formatPrice("12.50"));
        assertEquals("¥12", CommonUtil.formatPrice(12.0));
        assertEquals("¥0.05", CommonUtil.formatPrice(0.049));
        assertEquals("free", CommonUtil.formatPrice("free"));
        assertEquals("¥12.00", CommonUtil.formatFullPrice("12"));
    }

    @Test
    public void areaIdIsTheCityElseTheProvince() {
        AreaInfo city = new AreaInfo("330100", "杭州", "H");
        AreaInfo province = new AreaInfo("33", "浙江", "Z");
        // The city 330100 is the province's only child; the lookup names below carry a province or
        // city suffix that the stored names lack.
        province.setChild(new ArrayList<AreaInfo>(Arrays.asList(city)));
        List<AreaInfo> areas = Arrays.asList(province);
        assertEquals("330100", CommonUtil.findAreaId("浙江省", "杭州市", areas));
        // A city that is not found falls back to the province id, and an unknown province gives an
        // empty string.
        assertEquals("33", CommonUtil.findAreaId("浙江省", "宁波市", areas));
        assertEquals("", CommonUtil.findAreaId("江苏省", "南京市", areas));
    }

    @Test
    public void groupsGetAHeadBeforeFollowedAndOthers() {
        Gson gson = new Gson();
        Group followed = gson.fromJson("{\"id\":\"1\",\"is_followed\":1}", Group.class);
        Group other = gson.fromJson("{\"id\":\"2\",\"is_followed\":0}", Group.class);
        // The input is given in the order other, followed, but the output puts the followed
        // section first: a header, the followed group, a second header, then the other group,
        // which makes 4 entries.
        List<Group> list = CommonUtil.convertGroupToSection(Arrays.asList(other, followed));
        assertEquals(4, list.size());
        assertEquals(app().getString(R.string.text_group_section_followed), list.get(0).getSection_label());
        assertSame(followed, list.get(1));
        assertEquals(app().getString(R.string.text_group_section_more), list.get(2).getSection_label());
        assertSame(other, list.get(3));
    }

    @Test
    public void searchHistoryKeepsEachKeywordOnceNewestLast() {
        ObteNexApplication app = app();
        // lamp is added twice, with the same id each time because the id comes from its hashCode.
        for (String k : new String[]{"lamp", "vase", "lamp"}) {
            SearchWord w = new SearchWord();
            w.setId("" + k.hashCode());
            w.setTitle(k);
            app.addKeySearchHistroy(w, "trade");
        }
        List<SearchWord> history = app.getKeySearchHistory("trade");
        // The repeated lamp is kept only once and moves to the end, after vase.
        assertEquals(2, history.size());
        assertEquals("vase", history.get(0).getTitle());
        assertEquals("lamp", history.get(1).getTitle());
    }
}
