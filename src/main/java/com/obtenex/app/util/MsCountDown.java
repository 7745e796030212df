package com.obtenex.app.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.obtenex.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 秒数倒计时
 * 
 */
public class MsCountDown extends CountDownTimer {

	private TextView tv;

	public MsCountDown(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public MsCountDown(long millisInFuture, long countDownInterval,
			TextView tv) {
		super(millisInFuture, countDownInterval);
		this.tv = tv;
	}
	
	private MsCountDownListener listener;
	
	

	/**
	 * @return the listener
	 */
	public MsCountDownListener getListener() {
		return listener;
	}
	/**
	 * @param listener the listener to set
	 */
	public void setListener(MsCountDownListener listener) {
		this.listener = listener;
	}

	@Override
	public void onFinish() {
		// tv is optional; with the two-argument constructor only the listener is told.
		if (tv != null) {
			tv.setText(R.string.text_auction_over);
			tv.setEnabled(true);
		}
		if (listener != null) {
			listener.onTimeOver();
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (tv != null) {
			// The text view stays disabled while counting and is enabled again in onFinish.
			tv.setEnabled(false);
			// Whole hours are counted from the remaining milliseconds; minutes and seconds are
			// formatted as a time of day, so 25h 1m 1s shows as 25时 01分 01秒.
			SimpleDateFormat sdf = new SimpleDateFormat("mm分 ss秒");
			// format the remaining duration, not a local clock time
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			String timeStr = String.format("%02d时 ", millisUntilFinished / 3600000L)
					+ sdf.format(new Date(millisUntilFinished)).toString();
			tv.setText(timeStr);
		}
		
		if (listener != null) {
			listener.onTimeTick();
		}
	}
	
	/**
	 * 时间回调
	 *
	 */
	public interface MsCountDownListener{
		public void onTimeOver();
		public void onTimeTick();
	}

}
