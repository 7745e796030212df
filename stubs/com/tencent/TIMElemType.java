package com.tencent;

/** Stand-in for the Tencent IM SDK (not served): message element types. */
public enum TIMElemType {
    Text, Image, Sound, Custom, File, GroupTips, Face, Video
}
