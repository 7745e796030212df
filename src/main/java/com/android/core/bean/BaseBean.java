package com.android.core.bean;

import java.io.Serializable;

/**
 * Base of the data beans: serializable so they travel in intents, preferences and caches.
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;
}
