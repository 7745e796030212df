package com.tencent.qcloud.presentation.presenter;

/** Stand-in for the Tencent IM demo's group presenter (not served); the app names the type only. */
public class GroupManagerPresenter {
}
