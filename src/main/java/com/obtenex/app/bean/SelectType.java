package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

/**
 * A search type to choose from.
 */
public class SelectType extends BaseBean {
}
