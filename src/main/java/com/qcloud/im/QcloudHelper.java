/*
 * Sets up the TIM SDK for the app and provides static login and logout helpers. init runs at most
 * once per instance under a lock: it stores the application context, loads IMData settings,
 * configures logging and initialises TIMManager through initTIMSDK, then reads the last user
 * identifier from TLSService and starts Foreground. The login helpers build a TIMUser from the
 * TLSConfig values and record the uid in TLSHelper.userID. logout later reads that uid to clear
 * stored user info before it empties the CacheService caches.
 */
package com.qcloud.im;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.qcloud.im.c2c.CacheService;
import com.qcloud.im.data.IMData;
import com.obtenex.timchat.utils.Foreground;
import com.tencent.TIMCallBack;
import com.tencent.TIMConnListener;
import com.tencent.TIMLogLevel;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tencent.tls.service.TLSService;

public class QcloudHelper {
    private static final String TAG = QcloudHelper.class.getSimpleName();

    /**
     * Assigned only in init and null until then.
     */
    public static TLSService tlsService;
    // 当前用户的ID
    public static String userID = null;

    /**
     * Created eagerly. The private constructor makes this the only instance that getInstance
     * returns.
     */
    private static QcloudHelper instance = new QcloudHelper();

    /**
     * These codes are compared with IMData.getLogLevel() in initTIMSDK to pick a TIMLogLevel.
     */
    public static final int LOG_OFF   = 1;
    public static final int LOG_ERROR = 2;
    public static final int LOG_WARN  = 3;
    public static final int LOG_INFO  = 4;
    public static final int LOG_DEBUG = 5;
    public static boolean debug = false;

    boolean isClientStart = true;
    boolean bSDKInited = false;

    /**
     * Set only by init. getContext and the path helpers read it, so getAbsolutePath throws
     * NullPointerException if it is called before init.
     */
    private static Context mContext;

    private IMData imdata = null;

    private QcloudHelper() {}

    public static Context getContext() {
        return mContext;
    }

    /**
     * The path sits under the app's private files directory and ends with a slash, so callers can
     * append a file name directly.
     */
    public static String getAbsolutePath(){
        return getContext().getFilesDir().getAbsolutePath() + "/ORG_IMG/";
    }

    public static String getThumbPath(){
        return  getAbsolutePath()+ "/TH_IMG/";
    }

    public static String getOriginalPath(){
        return  getAbsolutePath()+ "/ORG_IMG/";
    }

    public static String getCameraPath(){
        // Unlike the other paths, this one is on external storage, not in app-private files.
        return Environment.getExternalStorageDirectory() +  "/tencent/IMG/";
    }


    public static QcloudHelper getInstance(){
    	return instance;
    }

    /**
     * synchronized plus the bSDKInited flag turn every call after the first into a no-op, so a
     * different debug value passed later is ignored.
     */
    public synchronized void init(Application context, boolean debug) {
        if (!bSDKInited) {
            mContext = context;

            imdata = new IMData(context);

            initTIMSDK(context, imdata, debug);

            tlsService = TLSService.getInstance();
            // This runs after initTIMSDK, so userID holds whatever identifier TLSService last
            // stored, or its result when there is none.
            userID = tlsService.getLastUserIdentifier();
            Foreground.init(context);
            bSDKInited = true;
        }
    }

    public void initTIMSDK(Context context, IMData imdata, boolean isDebug) {
        // set logInfo
        TIMManager.getInstance().setLogPrintEanble(imdata.getLogConsole());
        int loglevel = imdata.getLogLevel();

        // The level starts at DEBUG, so a stored level outside 1 to 5, such as 0 or 7, matches no
        // branch and stays DEBUG. A stored 3 gives WARN.
        TIMLogLevel timLevel = TIMLogLevel.DEBUG;
        if (loglevel == LOG_OFF){
            timLevel = TIMLogLevel.OFF;
        } else if (loglevel == LOG_ERROR){
            timLevel = TIMLogLevel.ERROR;
        } else if (loglevel == LOG_WARN) {
            timLevel = TIMLogLevel.WARN;
        } else if (loglevel == LOG_INFO){
            timLevel = TIMLogLevel.INFO;
        } else if (loglevel == LOG_DEBUG){
            timLevel = TIMLogLevel.DEBUG;
        }

        // isDebug overrides the stored setting. With isDebug true and a stored LOG_OFF, the level
        // is still DEBUG.
        if(isDebug){
            timLevel = TIMLogLevel.DEBUG;
        }

        Log.d(TAG, "set log level:" + timLevel);
        Log.d(TAG, "TIMManager version:" + TIMManager.getInstance().getVersion());
        TIMManager.getInstance().setLogLevel(timLevel);

        if (debug) {
            TIMManager.getInstance().setEnv(1); //接入SDK测试环境
        }

        // Integer.valueOf throws NumberFormatException unless SDK_APPID is a decimal integer.
        TIMManager.getInstance().init(context, Integer.valueOf(TLSConfig.SDK_APPID), TLSConfig.ACCOUNT_TYPE);

    }

    /**
     * Runs TIMManager.init again with the same app id and account type before it registers the
     * listener.
     */
    public void setConnectionListener(Context context, TIMConnListener connListener){
        TIMManager.getInstance().init(context, Integer.valueOf(TLSConfig.SDK_APPID), TLSConfig.ACCOUNT_TYPE);

        TIMManager.getInstance().setConnectionListener(connListener);
    }

	public boolean getClientStarted() {
		return this.isClientStart;
	}


	/**
	 * Besides building the user, this overwrites TLSHelper.userID as a side effect.
	 */
	private static TIMUser getTIMUser(String uid) {
		TLSHelper.userID = uid;
		TIMUser user = new TIMUser();
        user.setAccountType(TLSConfig.ACCOUNT_TYPE);
        user.setAppIdAt3rd(TLSConfig.SDK_APPID);
        user.setIdentifier(uid);
		return user;
	}

	public static void loginIMServer(final String uid, final String use_sign, final TIMCallBack imCallBack){
		TLSHelper.userID = uid;
		TIMUser user = getTIMUser(uid);

		// The login result arrives only through imCallBack. This method returns without waiting
		// for it.
		TIMManager.getInstance().login(Integer.parseInt(TLSConfig.SDK_APPID), user, use_sign, imCallBack);
	}

	/**
	 * Returns at once. The new thread does nothing but post the login to the activity's UI thread,
	 * so TIMManager.login itself runs on the main thread.
	 */
	public static void loginIMServerThread(final Activity thisInstance, final String uid, final String use_sign, final TIMCallBack imCallBack){
		TLSHelper.userID = uid;

		new Thread(new Runnable(){
			@Override
			public void run() {
				thisInstance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TLSHelper.userID = uid;
						TIMUser user = getTIMUser(uid);
						TIMManager.getInstance().login(Integer.parseInt(TLSConfig.SDK_APPID), user, use_sign, imCallBack);

					}
				});
			}
		}).start();
	}

	/**
	 * Order matters: the SDK logs out first, then TLSService clears the info for TLSHelper.userID,
	 * and only then are the in-memory caches emptied.
	 */
	public static void logout() {
        TIMManager.getInstance().logout();
        TLSService.getInstance().clearUserInfo(TLSHelper.userID);
        Log.d(TAG, "log out:" + TLSHelper.userID);
        CacheService.clearData();
    }

}
