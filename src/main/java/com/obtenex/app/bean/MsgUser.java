package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

/**
 * A user one has messages with.
 */
public class MsgUser extends BaseBean {
}
