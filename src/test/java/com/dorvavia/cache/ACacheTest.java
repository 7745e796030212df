/*
 * Tests ACache and ACacheUtil. Strings and serializable objects come back by key, and ACacheUtil
 * stores list results under a namespace and a key. Namespaces are kept apart, cacheClear empties
 * only the namespace it names, and a value stored with a lifetime disappears once that time has
 * passed.
 */
package com.dorvavia.cache;

import android.content.Context;

import com.android.core.bean.common.CommonListResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    @Test
    public void valuesComeBackPerNamespaceUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        ACache cache = ACache.get(context);
        cache.put("word", "hello");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("c1", "{}");
        // Stored with a lifetime of 3600; the expiry test, where 1 runs out within 1100 ms, shows
        // the unit is seconds.
        cache.put("map", map, 3600);
        assertEquals("hello", cache.getAsString("word"));
        assertEquals("{}", ((HashMap<?, ?>) cache.getAsObject("map")).get("c1"));

        CommonListResult<String> page = new CommonListResult<String>();
        page.setResultData(Arrays.asList("a", "b"));
        ACacheUtil.setCacheResult(context, "trades", "p1", page);
        assertEquals(Arrays.asList("a", "b"), ACacheUtil.getCacheResult(context, "trades", "p1").getResultData());
        // Reading "p1" without the "trades" namespace finds nothing.
        assertNull("namespaces are apart", ACacheUtil.getCacheResult(context, "p1"));
        assertEquals("an empty namespace is the default cache", "hello", ACache.get(context, "").getAsString("word"));

        // Clearing "trades" removes its entry, while the default cache keeps "word".
        ACacheUtil.cacheClear(context, "trades");
        assertNull(ACacheUtil.getCacheResult(context, "trades", "p1"));
        assertEquals("hello", cache.getAsString("word"));
    }

    @Test
    public void aValueExpiresAfterItsTime() throws Exception {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication(), "short");
        cache.put("k", "v", 1);
        assertEquals("v", cache.getAsString("k"));
        // A real 1100 ms wait outlasts the one-second lifetime, so this test takes over a second.
        Thread.sleep(1100);
        assertNull(cache.getAsString("k"));
    }
}
