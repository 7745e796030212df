package com.obtenex.app.ui;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * @功能描述 : 新浪界面回调可以在此文件进行修改
 */
public class WBShareActivity extends WBShareCallBackActivity {

}
