package com.qcloud.im.activity;

import android.app.Activity;

/**
 * 聊天界面的基类
 */
public class MyBaseActivity extends Activity {
}
