package com.obtenex.app.bean;

import com.android.core.bean.BaseBean;

/**
 * What a share of the user's page shows.
 */
public class ShareInfo extends BaseBean {
}
