package com.tencent;

/** Stand-in for the Tencent IM SDK (not served): kinds of the stored copies of a sent image. */
public enum TIMImageType {
    Original, Thumb
}
