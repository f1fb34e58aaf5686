/*
 * Countdown that ticks once a second, ignores the ticks and calls Callback.timeFinish when the
 * time runs out.
 */
package com.garrovio.freesdk.myview;

import android.os.CountDownTimer;

public class YLMyCountDownView extends CountDownTimer {

	private Callback callback;

	public YLMyCountDownView(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public YLMyCountDownView(int millisInFuture, Callback callback) {
		// Only this constructor stores a callback for onFinish to call.
		super(millisInFuture, 1000);
		this.callback = callback;
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}

	@Override
	public void onFinish() {
		callback.timeFinish();
	}

	public interface Callback {
		void timeFinish();
	}

}
