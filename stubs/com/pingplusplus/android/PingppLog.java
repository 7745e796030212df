// Stand-in for Ping++'s PingppLog (SDK not served here): its log switch, which nothing reads.
package com.pingplusplus.android;

public class PingppLog {
    public static boolean DEBUG = false;
}
