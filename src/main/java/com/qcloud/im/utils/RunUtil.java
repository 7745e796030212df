/*
 * Measures wall-clock time between start() and end() using one static field, and prints the
 * elapsed milliseconds.
 */
package com.qcloud.im.utils;

/**
 * 本地运行时间测试类
 */
public class RunUtil {
	
	/**
	 * Initialized when the class loads, so end() without a prior start() reports the time since
	 * the class was first used.
	 */
	private static long startTime = System.currentTimeMillis();
	/**记录程序运行的开始时间*/
	public static void start() {
		startTime = System.currentTimeMillis();
	}
	/**打印程序运行的用时*/
	public static void end() {
		long endTime = System.currentTimeMillis();
		// 计算用时
		long consumingTime = endTime - startTime;
		System.out.println("run time is " + consumingTime +"豪秒");
	}
}
