/*
 * Formats message timestamps given in seconds, and decides whether two timestamps are far enough
 * apart to show a time label.
 */
package com.qcloud.im.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateHelper {
	
	public final static long DIS_INTERVAL = 5*60;//5分钟的时间间隔才显示时间
	
	/*
     * 功能：根据UTC时间获得需要的时间格式
     * @param tt：UTC时间
     */
    public static String GetStringFormat(long tt)
    {
    	SimpleDateFormat sdf= new SimpleDateFormat("MM月dd HH:mm");
    	// Input is in seconds, hence the multiply by 1000; the date is formatted in the device's
    	// default time zone.
    	Date dt= new java.sql.Date(tt * 1000);
        return sdf.format(dt);
    }
	
	/*
     * 功能：判断两条消息的时间间隔是否足够大，以决定是否将其展示在UI界面上
     * @param tcurrent：较晚的UTC时间
     * @param tlast：较早的UTC时间
     */
    public static boolean LongInterval(long tcurrent, long tlast)
    {
    	// The comparison is strict: with tlast 1000, a tcurrent of 1300 gives 300 and returns
    	// false, while 1301 returns true.
    	if(tcurrent - tlast > DateHelper.DIS_INTERVAL){
    		return true;
    	}
    	return false;
    }
}
