package com.android.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.core.helper.Downloadhelper;

/**
 * Downloads the new version of the app (extras apk_name, apk_url, apk_path) and starts its install
 * when the download completes.
 */
public class UpgradeService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            new Downloadhelper(this, true).downLoadFile(intent.getStringExtra("apk_name"),
                    intent.getStringExtra("apk_url"), intent.getStringExtra("apk_path"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
