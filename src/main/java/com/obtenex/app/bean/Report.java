package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

/**
 * A report filed on a topic.
 */
public class Report extends BaseBean {
}
