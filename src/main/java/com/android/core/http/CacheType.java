/*
 * Integer codes for how a request uses the network, the cache, or both.
 */
package com.android.core.http;

public @interface CacheType {
    /*不缓存*/
    int ONLY_NETWORK = 0;
    /*只缓存*/
    int ONLY_CACHED = 1;
    /*先使用缓存，无缓存请求网络*/
    int CACHED_ELSE_NETWORK = 2;
    /*先请求网络，请求网络失败请求缓存*/
    int NETWORK_ELSE_CACHED = 3;
}
