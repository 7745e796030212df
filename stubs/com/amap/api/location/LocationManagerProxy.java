// Stand-in for AMap location SDK's LocationManagerProxy (SDK not served here). No positioning: each
// request answers, on the main thread, the location a test's own call (setTestLocation) or the
// setting "amap_location" of the default preferences ("lat,lng,province,city,address") gives,
// else an error (code 12, no location).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

public class LocationManagerProxy {
    private static Context testApp;
    private static AMapLocation testLocation;

    private final Context context;
    private final Set<AMapLocationListener> listeners = new HashSet<AMapLocationListener>();

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /** Test hook (no main code calls it): the location this app's requests answer. */
    public static void setTestLocation(Context context, double lat, double lng, String province, String city, String address) {
        testApp = context.getApplicationContext();
        testLocation = AMapLocation.fix("lbs", lat, lng, province, city, address);
    }

    public void setGpsEnable(boolean enable) {
    }

    public void requestLocationData(final String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) listener.onLocationChanged(locate(provider));
            }
        });
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        listeners.clear();
    }

    private AMapLocation locate(String provider) {
        if (context == testApp && testLocation != null) return testLocation;
        String s = PreferenceManager.getDefaultSharedPreferences(context).getString("amap_location", "");
        String[] p = s.split(",", 5);
        if (p.length == 5) {
            try {
                return AMapLocation.fix(provider, Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()),
                        p[2].trim(), p[3].trim(), p[4].trim());
            } catch (NumberFormatException e) {
                // falls through to the error answer
            }
        }
        return AMapLocation.error(provider, 12, "no location");
    }
}
