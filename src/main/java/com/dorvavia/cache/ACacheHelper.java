/*
 * Keeps one shared instance holding the application Context of the first caller; getInstance
 * creates it on the first call and afterwards returns that same instance, whatever context is
 * passed.
 */
package com.dorvavia.cache;

import android.content.Context;

public class ACacheHelper {
	/**
	 * 对象实例
	 */
	private static ACacheHelper mCacheHelper = null;
	private Context mAppContext;
	
	/**
	 * 构造函数
	 * @param context
	 */
	public ACacheHelper(Context context) {
		mAppContext = context.getApplicationContext();
	}

	/**
	 * 单例模式
	 * @param context
	 * @return
	 */
	public static ACacheHelper getInstance(Context context){
		if(mCacheHelper == null){
			synchronized (context) {
				mCacheHelper = new ACacheHelper(context);
			}
		}
		return mCacheHelper;
	}
}
