/*
 * Queues one download with the system DownloadManager into a given file and returns its id, with a
 * notification that stays after completion. When built with openWhenDone, it also registers a
 * receiver on the application context for the completion broadcast. That receiver waits for this
 * id, unregisters itself and opens the file if it exists.
 */
package com.android.core.helper;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.android.core.util.intent.IntentHelper;

import java.io.File;

/**
 * Downloads a file through the system download manager, with its notification; when asked to,
 * opens the file (e.g. installs the apk) once it is there.
 */
public class Downloadhelper {

    private final Context context;
    private final boolean openWhenDone;

    public Downloadhelper(Context context) {
        this(context, false);
    }

    /**
     * @param openWhenDone open the downloaded file when the download completes
     */
    public Downloadhelper(Context context, boolean openWhenDone) {
        // The application context is kept so the receiver registered later does not hold on to an
        // activity passed in.
        this.context = context.getApplicationContext();
        this.openWhenDone = openWhenDone;
    }

    public long downLoadFile(String title, String url, String path) {
        final File file = new File(path);
        // Creates the parent folders and removes any old file at the path, so the exists() check
        // in the receiver reflects this download rather than an earlier file.
        file.getParentFile().mkdirs();
        file.delete();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setDestinationUri(Uri.fromFile(file));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        final long id = dm.enqueue(request);
        if (openWhenDone) {
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    // The completion broadcast comes for every finished download, so only the one
                    // with this id is handled; -1 stands for a missing extra.
                    if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == id) {
                        // Unregisters before opening, so each download is handled once and the
                        // receiver does not stay registered.
                        context.unregisterReceiver(this);
                        if (file.exists()) {
                            IntentHelper.openFileByType(context, file);
                        }
                    }
                }
            }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        return id;
    }
}
