package com.obtenex.app.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.obtenex.app.R;

/**
 * 秒数倒计时
 */
public class MyCountDown extends CountDownTimer {

	private TextView tv;

	public MyCountDown(long millisInFuture, long countDownInterval,
			TextView tv) {
		super(millisInFuture, countDownInterval);
		this.tv = tv;
	}

	@Override
	public void onFinish() {
		tv.setText(R.string.text_reg_security_code);
		tv.setEnabled(true);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		tv.setEnabled(false);
		// tv must be non-null. The count shows whole seconds, so 59999 ms left shows 59.
		tv.setText(tv.getResources().getString(R.string.text_get_security_code,
				millisUntilFinished / 1000));
	}

}
